/*
 * Renders three overlay images for a video and saves them as PNG files under the app cache folder:
 * a location-and-date card, a telemetry strip and a map trace. It then builds the effect
 * descriptors that place those files, an optional watermark and optional black fade layers on a
 * 1920 by 1080 canvas. Both public entry points read flight data and feature flags from static
 * fields on MVDroneComposerEngine. makeResource sets the shared resourceDir and writes the files,
 * so it has to run before getEffectDescriptions, whose descriptors point at fixed file names under
 * that folder. The three convert helpers turn the flight duration and speed into the strings drawn
 * on the telemetry strip.
 */
package com.dranoto.mvdronecomposer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.text.format.DateFormat;
import android.util.Log;

import com.dranoto.dsg.mmap.api.videoeditor.AnimSeg;
import com.dranoto.dsg.mmap.api.videoeditor.EffectID;
import com.dranoto.dsg.mmap.api.videoeditor.EffectParam;
import com.dranoto.dsg.mmap.api.videoeditor.EffectsDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.Interval;
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds;
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds.MVVEEffects_MultiLayerParams;
import com.dranoto.dsg.mmap.api.videoeditor.Resource;
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;
import com.dranoto.mvdronecomposer.SettingsParam;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so the layout sizes, the text size that the fit loop changes and the
 * resource folder are shared by all callers. No instance state exists.
 */
public class quadrant {

    /**
     * Tag used for every log line, taken from the fully qualified class name.
     */
    private static String logTag = quadrant.class.getName();
    /**
     * Pixel size of the location-and-date card bitmap. getEffectDescriptions reuses these two
     * values for the overlay's object size and position, so changing them moves and resizes the
     * overlay as well as the drawing.
     */
    private static int featureNameBgHeight = 120;
    private static int featureNameBgWidth = 604;
    /**
     * The shrink-to-fit loop in makeResource lowers this field. That method resets it to 48 before
     * each use; without the reset, a long place name on one call would leave every later card with
     * smaller text.
     */
    private static float featureNameTextSize = 48.0f;
    /**
     * Fixed size for the date line under the place name. Unlike the name, it is never shrunk to
     * fit.
     */
    private static float dateTextSize = 30.0f;
    /**
     * Pixel size of the telemetry strip bitmap. The height also serves as the left inset of the
     * first value and as the base for vertically centring every value.
     */
    private static int telemetryBgHeight = 70;
    private static int telemetryBgWidth = 603;
    /**
     * Numbers are drawn at 42 and their units at 30, so each unit reads smaller beside the value
     * it follows.
     */
    private static float telemetryValueTextSize = 42.0f;
    private static float telemetryUnitTextSize = 30.0f;
    /**
     * Square size asked of the map bitmap source and used for the fallback drawing.
     * getEffectDescriptions also uses it for the map overlay's size and position.
     */
    private static int mapTraceBgHeight = 400;
    private static int mapTraceBgWidth = 400;
    private static int defaultPanelHeight = 96;
    private static int defaultPanelWidth = 55;
    /**
     * Set only by makeResource, from the engine's internal cache folder. Every font, icon, output
     * and overlay path in this class is resolved against it, so getEffectDescriptions depends on
     * makeResource having run first.
     */
    private static File resourceDir;

    /**
     * Draws and saves the three overlay PNGs in a fixed order: location and date, telemetry, map
     * trace. The location card and the map trace are skipped when the engine's startIndex is -1,
     * because both read locationArray at that index; the telemetry strip is produced in every
     * case. Each image is written under a timestamped name and then renamed to its fixed name.
     * Exceptions from geocoding and from saving are caught and printed, so in those cases a file
     * from an earlier run can remain at the fixed name.
     */
    public static void makeResource(Context context) {

        // Start time for the duration line logged at the end of the method.
        long startTimeMs = System.currentTimeMillis();
        // Has to come first, because every font, icon and output path below is built under this
        // folder.
        resourceDir = MVDroneComposerEngine.getInternalAppCacheFolder(context);

        Paint paintBg = new Paint();
        // Card background: black with alpha 0x99 (153 of 255), so the video shows through the
        // rounded rectangle.
        paintBg.setColor(0x99000000);
        paintBg.setAntiAlias(true);

        Typeface tfs = null;
        Typeface tfd = null;
        // The semibold face is used for the place name; the medium face is used for the date and
        // all telemetry text. When a font file is absent the variable stays null, and passing null
        // to Paint.setTypeface leaves the paint on the default typeface.
        File srcFont = new File(resourceDir,"/styles/quadrant/rajdhani_semibold.ttf");
        if (srcFont.exists()) {
            tfs = Typeface.createFromFile(srcFont);
        }

        srcFont = new File(resourceDir,"/styles/quadrant/rajdhani_medium.ttf");
        if (srcFont.exists()) {
            tfd = Typeface.createFromFile(srcFont);
        }

        // make location and date overlay
        if (MVDroneComposerEngine.startIndex == -1) {
            // A startIndex of -1 is treated as missing location data. No card is drawn, and
            // getEffectDescriptions leaves out the card's overlay under the same test.
            Log.e(logTag,"::getEffectDescriptions:: location data wrong, not drawing LocationAndDate!!");
        } else {
            Log.i(logTag,"::makeResource:: Location and Date ++");

            // Reset because the fit loop below lowers this static field on each call.
            featureNameTextSize = 48.0f;
            File srcImg = new File(resourceDir,"/styles/quadrant/icn_position.png");
            Bitmap bmIconPosition = BitmapFactory.decodeFile(srcImg.getAbsolutePath());
            // The coordinate text is the fallback label. It stays in use if geocoding throws or
            // returns nothing in all ten tries. It is also kept if the address has neither a
            // differing locality and country pair, a feature name nor a country.
            String featureName = String.format("Lat: %f, Long: %f",
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());

            // Starts at the full 48 size; bounds are measured with this paint before any
            // shrinking.
            Paint paintFeatureName = new Paint();
            paintFeatureName.setColor(Color.WHITE);
            paintFeatureName.setTextSize(featureNameTextSize);
            paintFeatureName.setAntiAlias(true);
            paintFeatureName.setTypeface(tfs);
            Rect boundsFeatureName= new Rect();

            try {
                Geocoder geocoder;
                List<Address> addresses = null;
                geocoder = new Geocoder(context, Locale.getDefault());
                // Only logged. The lookup is still attempted, and any exception it raises is
                // caught below with the coordinate label kept.
                if (!Geocoder.isPresent()) {
                    Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
                }

                // Makes up to ten lookups, each asking for a single result, and stops at the first
                // one that returns at least one address. If all ten return null or an empty list,
                // addresses stays unusable and the coordinate label stays in place.
                for (int i=0; i<10; i++) {
                    addresses = geocoder.getFromLocation(
                            MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                            MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(),
                            1);
                    // A non-null, non-empty list ends the retries; the number of attempts used is
                    // logged.
                    if ((addresses!= null) && (addresses.size()>0)) {
                        Log.i(logTag,"::makeResource:: tried "+(i+1)+" times for getting location");
                        break;
                    }
                }

                // Checked again because the loop can end after all ten tries without a usable
                // result.
                if ((addresses!= null) && (addresses.size()>0)) {
                    Address address = addresses.get(0);
                    // Saved so the last branch can fall back to coordinates when the address has
                    // neither a feature name nor a country name.
                    String fallbackName = featureName;
                    featureName = address.getFeatureName(); // Only if available else return NULL
                    String locality = address.getLocality();
                    String subThoroughfare = address.getSubThoroughfare();
                    String adminArea = address.getAdminArea();
                    String subAdminArea = address.getSubAdminArea();
                    String countryName = address.getCountryName();
                    Log.i(logTag, "::makeResource:: featureName: " + featureName + ", locality: " + locality + ", subThoroughfare: " + subThoroughfare + ", adminArea: " + adminArea + ", subAdminArea: " + subAdminArea + ", countryName: " + countryName);

                    // The label is chosen in this order: locality and country when both exist and
                    // differ, so locality "Town" with country "Land" gives "Town, Land". Next
                    // comes the feature name cut at its first comma, followed by the country.
                    // After that, the country alone, and last the coordinate string. A locality
                    // equal to the country name skips the first branch.
                    if ((locality!=null) && (countryName!=null) && (!countryName.equals(locality))) {
                        featureName = locality + ", " + countryName;
                    } else if ((featureName != null) && (featureName.length() > 1)) {
                        // For a feature name "Main Square, Old Town" with country "Land", the
                        // comma sits at index 11, and the label becomes "Main Square, Land".
                        int index = featureName.indexOf(",");
                        featureName = featureName.substring(0, index) + ", " + countryName;
                    } else {
                        featureName = (countryName != null) ? countryName : fallbackName;
                    }
                } else {
                    Log.i(logTag, "::makeResource:: addresses is NULL!!!");
                }
            } catch (Exception e) {
                // Every geocoding or address exception lands here. featureName keeps whatever
                // value it had when the exception occurred, which is the coordinate string unless
                // the address branch had already reassigned it.
                e.printStackTrace();
            }

            // Measured first at 48, the size the card layout is designed for.
            paintFeatureName.getTextBounds(featureName, 0, featureName.length(), boundsFeatureName);

            // Shrinks the text in 5-point steps until its width fits within 504 pixels: the
            // 604-pixel card width minus the 100-pixel left margin kept for the icon. Text width
            // scales roughly with size, so a name 560 wide at 48 is about 502 wide at 43 and the
            // loop stops after one step. An empty label has width 0 and skips the loop.
            while(boundsFeatureName.width() > (featureNameBgWidth - 100.0f)) {
                featureNameTextSize -= 5.0f;
                paintFeatureName.setTextSize(featureNameTextSize);
                paintFeatureName.getTextBounds(featureName, 0, featureName.length(), boundsFeatureName);
            }

            // New ARGB_8888 bitmap of the card size. Everything below draws into it through
            // tempCanvas, and the finally block recycles it after saving.
            Bitmap tempBitmap = Bitmap.createBitmap(featureNameBgWidth, featureNameBgHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);

            // The measured height and width and the width offset only feed the log line below. The
            // height offset of 25 sets the name baseline.
            int textFeatureNameHeight = boundsFeatureName.height();
            int textFeatureNameWidth = boundsFeatureName.width();
            float offsetFeatureNameHeight = 25f;
            float offsetFeatureNameWidth = 100f;
            Log.i(logTag, "::makeResource:: bgFeatureNameHeight: " + featureNameBgHeight + ", bgFeatureNameWidth: " + featureNameBgWidth +
                    ", textFeatureNameHeight: " + textFeatureNameHeight + ", textFeatureNameWidth: " + textFeatureNameWidth +
                    ", offsetFeatureNameHeight: " + offsetFeatureNameHeight + ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);

            // Fills the whole bitmap with fully transparent pixels, so the corners outside the
            // rounded rectangle stay see-through.
            tempCanvas.drawARGB(0, 0, 0, 0);
            Rect rect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            RectF rectF = new RectF(rect);
            // Rounded rectangle with corner radius 10, covering the full 604 by 120 card in the
            // semi-transparent paint.
            tempCanvas.drawRoundRect(rectF, 10.0f, 10.0f, paintBg);
            // The icon is drawn unscaled at its own size, with its left edge at x 0 and its top at
            // y 11.
            tempCanvas.drawBitmap(bmIconPosition,0f,11f,null);
            // The name's baseline sits at 120 - 25 = 95, and the text starts at x 100 to clear the
            // icon.
            tempCanvas.drawText(featureName,100f,(float)featureNameBgHeight - offsetFeatureNameHeight,paintFeatureName);

            // dataStartTime is read as seconds and multiplied by 1000, since DateFormat.format
            // takes milliseconds. The cast to long comes before the multiply, so the product is
            // computed in long arithmetic and does not overflow int.
            long millis = (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000;
            // The pattern gives a two-digit day and month, a four-digit year, two spaces, then the
            // hour, a literal H and the minutes. The quotes keep that H from being read as a
            // pattern letter. DateFormat.format renders in the device's default time zone.
            String startTime = DateFormat.format("dd.MM.yyyy  HH'H'mm", millis).toString();
            Log.i(logTag, "::makeResource:: dataStartTime : " + millis + ", startTime: " + startTime );

            Paint paintDate = new Paint();
            paintDate.setColor(Color.WHITE);
            paintDate.setTextSize(dateTextSize);
            paintDate.setAntiAlias(true);
            paintDate.setTypeface(tfd);
            Rect boundsDate= new Rect();
            // The height from these bounds decides where the date line sits, as worked out below.
            paintDate.getTextBounds(startTime,0,startTime.length(),boundsDate);
            int textDateHeight = boundsDate.height();
            int textDateWidth = boundsDate.width();
            // The baseline below is 120 minus this value, so the date baseline ends up
            // textDateHeight + 22 pixels from the top. For a 22-pixel-tall date string that is y
            // 44, well above the name baseline at 95.
            float offsetDataHeight = featureNameBgHeight - textDateHeight - 22;
            float offsetDataWidth = 100f;

            Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight + ", textDateWidth: " + textDateWidth +
                    ", offsetDateHeight: " + offsetDataHeight + ", offsetDateWidth: " + offsetDataWidth);

            // Starts at x 100, the same left edge as the name, so both lines align next to the
            // icon.
            tempCanvas.drawText(startTime,100f,(float)featureNameBgHeight - offsetDataHeight,paintDate);
            try {
                // The card is written under a timestamped name first. After compression, the file
                // with the fixed name is deleted and the new file is renamed onto it. PNG is
                // lossless, so the quality argument of 100 has no effect.
                String filename = "/styles/quadrant/img_location_and_date_" + System.currentTimeMillis() + ".png";
                File imageFile = new File(resourceDir, filename);
                FileOutputStream out = new FileOutputStream(imageFile);
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                // This fixed name is the path getEffectDescriptions gives to the location overlay.
                File targetImageFile = new File(resourceDir, "/styles/quadrant/img_location_and_date.png");
                targetImageFile.delete();
                imageFile.renameTo(targetImageFile);

                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycling frees the pixel memory of the card and the icon; neither bitmap may be
                // drawn or saved after this point.
                if (tempBitmap!=null) tempBitmap.recycle();
                if (bmIconPosition!=null) bmIconPosition.recycle();
            }

            Log.i(logTag,"::makeResource:: Location and Date ++");
        }


        // make telemetry overlay
        Log.i(logTag,"::makeResource:: Telemetry ++");
        // The telemetry strip starts from this panel background image, drawn unscaled at the
        // origin of the 603 by 70 result bitmap.
        File srcBitmap = new File(resourceDir , "/styles/quadrant/bottom_panel_databg.png");
        Bitmap bitmapTelemetryPanel = BitmapFactory.decodeFile(srcBitmap.getAbsolutePath());
        Bitmap resultBitmap = Bitmap.createBitmap(telemetryBgWidth, telemetryBgHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);
        // Clears to fully transparent before the panel image is drawn, so areas the image leaves
        // uncovered stay see-through.
        resultCanvas.drawARGB(0, 0, 0, 0);
        resultCanvas.drawBitmap(bitmapTelemetryPanel,0f,0f,null);

        // Values are laid out left to right. The first part holds hours, "H", minutes and a
        // minutes unit; max speed starts at x 281 and max altitude at x 487. Each value is centred
        // vertically by its own text height.
        String hours = convertSecondsToHH((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);
        Paint paintHours = new Paint();
        paintHours.setColor(Color.WHITE);
        paintHours.setTextSize(telemetryValueTextSize);
        paintHours.setAntiAlias(true);
        paintHours.setTypeface(tfd);
        Rect boundsHours= new Rect();
        // The glyph bounds height from this call, not the font size, drives the vertical centring
        // below.
        paintHours.getTextBounds(hours,0,hours.length(),boundsHours);
        int textHourHeight = boundsHours.height();
        int textHourWidth = boundsHours.width();
        // Baseline = 70 - (70 - h) / 2 = 35 + h / 2, which centres the glyph bounds in the
        // 70-pixel strip. For text 30 pixels tall the offset is 20 and the baseline is y 50.
        float offsetHourHeight = (telemetryBgHeight - textHourHeight)/2.0f;
        // The left inset of 70 reuses the strip height rather than a separate constant.
        float offsetHourWidth = telemetryBgHeight;
        resultCanvas.drawText(hours, offsetHourWidth, telemetryBgHeight - offsetHourHeight, paintHours);

        // For durations under one hour, convertSecondsToHH returns "", so both the hour value and
        // its unit draw as empty strings. The extra 10-pixel gaps are skipped too, which pulls the
        // minutes left to x 70.
        String hours_text = "";
        if (hours.length() > 0) {
            hours_text = "H";
        }
        Paint paintHoursText = new Paint();
        paintHoursText.setColor(Color.WHITE);
        paintHoursText.setTextSize(telemetryUnitTextSize);
        paintHoursText.setAntiAlias(true);
        paintHoursText.setTypeface(tfd);
        Rect boundsHoursText= new Rect();
        paintHoursText.getTextBounds(hours_text,0,hours_text.length(),boundsHoursText);
        int textHourUnitWidth = boundsHoursText.width();
        // x moves past the hour digits, plus a 10-pixel gap only if hours were drawn. With hour
        // digits 25 pixels wide, the unit starts at 70 + 25 + 10 = 105.
        offsetHourWidth = offsetHourWidth + textHourWidth;
        if (hours.length() > 0) {
            offsetHourWidth += 10.0f;
        }
        resultCanvas.drawText(hours_text, offsetHourWidth, telemetryBgHeight - offsetHourHeight, paintHours);
        // The next x position adds the unit width measured with the 30-size unit paint.
        offsetHourWidth += textHourUnitWidth;

        // Minutes past the hour, 0 to 59, padded to two characters.
        String minutes = convertSecondsToMM((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);
        Paint paintMinutes = new Paint();
        paintMinutes.setColor(Color.WHITE);
        paintMinutes.setTextSize(telemetryValueTextSize);
        paintMinutes.setAntiAlias(true);
        paintMinutes.setTypeface(tfd);
        Rect boundsMinutes= new Rect();
        // Minutes are measured with their own paint so their width can place the unit that
        // follows.
        paintMinutes.getTextBounds(minutes,0,minutes.length(),boundsMinutes);
        int textMinuteHeight = boundsMinutes.height();
        int textMinuteWidth = boundsMinutes.width();
        float offsetMinuteHeight = (telemetryBgHeight - textMinuteHeight)/2.0f;
        float offsetMinuteWidth = offsetHourWidth;
        // With hours present, another 10-pixel gap comes before the minutes; without hours, the
        // minutes start right at x 70.
        if (hours.length() > 0) {
            offsetMinuteWidth += 10.0f;
        }
        resultCanvas.drawText(minutes, offsetMinuteWidth, telemetryBgHeight - offsetMinuteHeight, paintMinutes);
        offsetMinuteWidth += textMinuteWidth;

        // The long unit "MIN" is used when only minutes are shown. The short "M" is used when an
        // hour value comes first, matching the one-letter "H".
        String minutes_text = "MIN";
        if (hours.length() > 0) {
            minutes_text = "M";
        }
        Paint paintMinuteText = new Paint();
        paintMinuteText.setColor(Color.WHITE);
        paintMinuteText.setTextSize(telemetryUnitTextSize);
        paintMinuteText.setAntiAlias(true);
        paintMinuteText.setTypeface(tfd);
        Rect boundsMinuteText= new Rect();
        paintMinuteText.getTextBounds(minutes_text,0,minutes_text.length(),boundsMinuteText);
        // The unit sits 10 pixels right of the minute digits, at the smaller unit size but on the
        // same baseline as the digits.
        resultCanvas.drawText(minutes_text, offsetMinuteWidth + 10.0f, telemetryBgHeight - offsetMinuteHeight, paintMinuteText);

        Log.i(logTag, "::makeResource:: bgTelemetryHeight: " + telemetryBgHeight + ", bgTelemetryWidth: " + telemetryBgWidth);

        // maxSpeed is treated as km/h and shown as whole metres per second.
        String maxSpeed = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);
        Paint paintMaxSpeed = new Paint();
        paintMaxSpeed.setColor(Color.WHITE);
        paintMaxSpeed.setTextSize(telemetryValueTextSize);
        paintMaxSpeed.setAntiAlias(true);
        paintMaxSpeed.setTypeface(tfd);
        Rect boundsMaxSpeed= new Rect();
        // The width measured here places the "M/S" unit after the speed digits.
        paintMaxSpeed.getTextBounds(maxSpeed,0,maxSpeed.length(),boundsMaxSpeed);
        int textMaxSpeedHeight = boundsMaxSpeed.height();
        int textMaxSpeedWidth = boundsMaxSpeed.width();
        float offsetMaxSpeedHeight = (telemetryBgHeight - textMaxSpeedHeight)/2.0f;
        // 603 / 3 is 201 in integer division, so the speed column starts at 201 + 70 + 10 = 281.
        // That is one third of the way across, plus the same 70-pixel inset and a 10-pixel gap.
        float offsetMaxSpeedWidth = ((telemetryBgWidth / 3) + telemetryBgHeight) + 10;
        resultCanvas.drawText(maxSpeed, offsetMaxSpeedWidth, telemetryBgHeight - offsetMaxSpeedHeight, paintMaxSpeed);

        // The unit label is fixed and does not depend on the value.
        String maxSpeed_text = "M/S";
        Paint paintMaxSpeedText = new Paint();
        paintMaxSpeedText.setColor(Color.WHITE);
        paintMaxSpeedText.setTextSize(telemetryUnitTextSize);
        paintMaxSpeedText.setAntiAlias(true);
        paintMaxSpeedText.setTypeface(tfd);
        Rect boundsMaxSpeedText= new Rect();
        paintMaxSpeed.getTextBounds(maxSpeed_text,0,maxSpeed_text.length(),boundsMaxSpeedText);
        // The unit is placed 10 pixels after the speed digits' measured width, on the same
        // baseline.
        resultCanvas.drawText(maxSpeed_text, offsetMaxSpeedWidth + textMaxSpeedWidth + 10.0f, telemetryBgHeight - offsetMaxSpeedHeight, paintMaxSpeedText);
        Log.i(logTag, "::makeResource:: bgTelemetryHeight: " + telemetryBgHeight + ", bgTelemetryWidth: " + telemetryBgWidth +
                ", textMaxSpeedHeight: " + textMaxSpeedHeight + ", textMaxSpeedWidth: " + textMaxSpeedWidth + ", offsetMaxSpeedHeight: " + offsetMaxSpeedHeight + ", offsetMaxSpeedWidth: " + offsetMaxSpeedWidth);

        // The int cast truncates altitude toward zero, so 123.9 shows as "123". No unit conversion
        // is applied before the "M" label.
        String maxAltitude = Integer.toString((int)MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude);
        Paint paintMaxAltitude = new Paint();
        paintMaxAltitude.setColor(Color.WHITE);
        paintMaxAltitude.setTextSize(telemetryValueTextSize);
        paintMaxAltitude.setAntiAlias(true);
        paintMaxAltitude.setTypeface(tfd);
        Rect boundsMaxAltitude= new Rect();
        paintMaxAltitude.getTextBounds(maxAltitude,0,maxAltitude.length(),boundsMaxAltitude);
        int textMaxAltitudeHeight = boundsMaxAltitude.height();
        int textMaxAltitudeWidth = boundsMaxAltitude.width();
        float offsetMaxAltitudeHeight = (telemetryBgHeight - textMaxAltitudeHeight)/2.0f;
        // Evaluated as 201 * 2 + 70 + 15 = 487: two thirds across, plus the inset and a 15-pixel
        // gap.
        float offsetMaxAltitudeWidth = ((telemetryBgWidth / 3 * 2) + telemetryBgHeight + 15);
        resultCanvas.drawText(maxAltitude, offsetMaxAltitudeWidth, telemetryBgHeight - offsetMaxAltitudeHeight, paintMaxAltitude);

        String maxAltitude_text = "M";
        Paint paintMaxAltitudeText = new Paint();
        paintMaxAltitudeText.setColor(Color.WHITE);
        paintMaxAltitudeText.setTextSize(telemetryUnitTextSize);
        paintMaxAltitudeText.setAntiAlias(true);
        paintMaxAltitudeText.setTypeface(tfd);
        Rect boundsMaxAltitudeText= new Rect();
        paintMaxAltitude.getTextBounds(maxAltitude_text,0,maxAltitude_text.length(),boundsMaxAltitudeText);
        // The altitude unit follows the digits with the same 10-pixel gap as the speed unit.
        resultCanvas.drawText(maxAltitude_text, offsetMaxAltitudeWidth + textMaxAltitudeWidth + 10.0f, telemetryBgHeight - offsetMaxAltitudeHeight, paintMaxAltitudeText);
        Log.i(logTag, "::makeResource:: bgTelemetryHeight: " + telemetryBgHeight + ", bgTelemetryWidth: " + telemetryBgWidth +
                ", textMaxAltitudeHeight: " + textMaxAltitudeHeight + ", textMaxAltitudeWidth: " + textMaxAltitudeWidth + ", offsetMaxAltitudeHeight: " + offsetMaxAltitudeHeight + ", offsetMaxAltitudeWidth: " + offsetMaxAltitudeWidth);

        try {
            // Uses the same temp-name-then-rename save as the card, ending at img_telemetry.png,
            // the path the telemetry overlay references.
            String filename = "/styles/quadrant/img_telemetry_" + System.currentTimeMillis() + ".png";
            File imageFile = new File(resourceDir, filename);
            FileOutputStream out = new FileOutputStream(imageFile);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File targetImageFile = new File(resourceDir, "/styles/quadrant/img_telemetry.png");
            targetImageFile.delete();
            imageFile.renameTo(targetImageFile);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the strip and the panel background are released after saving, whether or not
            // the save succeeded.
            if (resultBitmap!=null) resultBitmap.recycle();
            if (bitmapTelemetryPanel!=null) bitmapTelemetryPanel.recycle();
        }
        Log.i(logTag,"::makeResource:: Telemetry --");

        // make map trace overlay
        if (MVDroneComposerEngine.startIndex == -1) {
            // Same startIndex guard as the card; getEffectDescriptions also drops the map overlay
            // in this case.
            Log.e(logTag,"::getEffectDescriptions:: location data wrong, not drawing Map Trace!!");
        } else {
            Log.i(logTag,"::makeResource:: Map Trace ++");
            // A non-null bitmap from diagonal.getBitmapFromURL is saved as the map trace as is. A
            // null result switches to drawing the trace locally from the engine's projected
            // points.
            Bitmap bm = diagonal.getBitmapFromURL(mapTraceBgWidth, mapTraceBgHeight, false);
            if (bm != null) {
                try {
                    // Same temp-name-then-rename save, targeting img_map_trace.png.
                    String filename = "/styles/quadrant/img_map_trace_" + System.currentTimeMillis() + ".png";
                    File imageFile = new File(resourceDir, filename);
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    File targetImageFile = new File(resourceDir, "/styles/quadrant/img_map_trace.png");
                    targetImageFile.delete();
                    imageFile.renameTo(targetImageFile);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bm != null) bm.recycle();
                }

            } else {
                // Start and end pin icons for the locally drawn trace.
                File srcImgA = new File(resourceDir, "/styles/quadrant/pin_a.png");
                File srcImgB = new File(resourceDir, "/styles/quadrant/pin_b.png");
                Bitmap bmIconA = BitmapFactory.decodeFile(srcImgA.getAbsolutePath());
                Bitmap bmIconB = BitmapFactory.decodeFile(srcImgB.getAbsolutePath());

                Paint paintLine = new Paint();
                paintLine.setColor(Color.WHITE);
                paintLine.setAntiAlias(true);
                paintLine.setStrokeWidth(4.0f);

                // Transparent 400 by 400 canvas, the same size the map overlay declares in
                // getEffectDescriptions.
                Bitmap mapTrace = Bitmap.createBitmap(mapTraceBgWidth, mapTraceBgHeight, Bitmap.Config.ARGB_8888);
                Canvas canvasMapTrace = new Canvas(mapTrace);
                canvasMapTrace.drawARGB(0, 0, 0, 0);

                // The map panel background is drawn unscaled at the origin, under the route.
                File srcBitmapMapBg = new File(resourceDir, "/styles/quadrant/bottom_panel_mapbg.png");
                Bitmap bitmapMapBg = BitmapFactory.decodeFile(srcBitmapMapBg.getAbsolutePath());
                canvasMapTrace.drawBitmap(bitmapMapBg, 0f, 0f, null);
                Log.i(logTag, "::makeResource:: bgMapTraceHeight: " + mapTraceBgHeight + ", bgMapTraceWidth: " + mapTraceBgWidth);

                // Called before the loop, with the 400 by 400 target size. The loop then reads
                // drawblePointX, drawblePointY and pointXYindex from the engine.
                MVDroneComposerEngine.setDrawblePointXY(mapTraceBgWidth, mapTraceBgHeight);

                // Draws pointXYindex segments, each from point i to point i + 1, so it reads
                // indices 0 through pointXYindex. When pointXYindex is 0 the body never runs, and
                // neither the line nor the pins are drawn.
                for (int i = 0; i < MVDroneComposerEngine.pointXYindex; i++) {
                    Log.i(logTag, "::makeResource:: drawblePointX[" + i + "]: " + MVDroneComposerEngine.drawblePointX[i] + ", drawblePointY[" + i + "]: " + MVDroneComposerEngine.drawblePointY[i] +
                            ", drawblePointX[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointX[i + 1] + ", drawblePointY[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointY[i + 1]);
                    canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[i], (float) MVDroneComposerEngine.drawblePointY[i], (float) MVDroneComposerEngine.drawblePointX[i + 1], (float) MVDroneComposerEngine.drawblePointY[i + 1], paintLine);
                    // The pins are drawn inside the loop after each segment, so they end up above
                    // every line segment. Each pin is shifted 8 pixels up and left from its point.
                    canvasMapTrace.drawBitmap(bmIconA, (float) MVDroneComposerEngine.drawblePointX[0] - 8f, (float) MVDroneComposerEngine.drawblePointY[0] - 8f, null);
                    // Pin B marks the last point, at index pointXYindex.
                    canvasMapTrace.drawBitmap(bmIconB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 8f, (float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 8f, null);
                }
                try {
                    // The trace is saved the same way as the other images, so both map paths end
                    // at the same fixed file name.
                    String filename = "/styles/quadrant/img_map_trace_" + System.currentTimeMillis() + ".png";
                    File imageFile = new File(resourceDir, filename);
                    FileOutputStream out = new FileOutputStream(imageFile);
                    mapTrace.compress(Bitmap.CompressFormat.PNG, 100, out);
                    File targetImageFile = new File(resourceDir, "/styles/quadrant/img_map_trace.png");
                    targetImageFile.delete();
                    imageFile.renameTo(targetImageFile);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // All four bitmaps of the local drawing are released after saving.
                    if (mapTrace != null) mapTrace.recycle();
                    if (bitmapMapBg != null) bitmapMapBg.recycle();
                    if (bmIconA != null) bmIconA.recycle();
                    if (bmIconB != null) bmIconB.recycle();
                }
            }
            Log.i(logTag,"::makeResource:: Map Trace --");
        }

        // Logs the wall-clock time for the whole method, including geocoding retries.
        Log.i(logTag,"::makeResource:: taken time : "+(System.currentTimeMillis()-startTimeMs)+" milliseconds");
    }


    /**
     * Builds the descriptor array for the video editor. Optional fade-in and fade-out multi-layer
     * effects come first, then graphic overlays for location and date, telemetry, map trace and
     * watermark, in that order. The array length is counted from the same conditions that later
     * fill it, and i walks the slots. Each count adjustment must stay in step with its fill block.
     * outputLength - startOffset, cast to int, is the end of every overlay interval.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam settingsParam, long outputLength, long startOffset) {

        // Starts at the four overlays. Each overlay that is disabled or lacks location data
        // subtracts one, and each enabled fade adds one. With all settings on, both fades on and
        // startIndex -1, this gives 4 - 1 - 1 + 2 = 4 slots: fade-in, fade-out, telemetry and
        // watermark.
        int overlayNum = 4;
        // The condition reduces to "disabled or startIndex is -1". It is the negation of the test
        // the location block uses below, so the count and the fill agree.
        if (settingsParam.isDisableLocationAndDate()||(!settingsParam.isDisableLocationAndDate()&&(MVDroneComposerEngine.startIndex==-1))) {
            overlayNum--;
        }
        if (settingsParam.isDisableTelemetry()) {
            overlayNum--;
        }
        // Same reduced form as the location test, matched by the map trace block below.
        if (settingsParam.isDisableMapTrace() ||(!settingsParam.isDisableMapTrace()&&(MVDroneComposerEngine.startIndex==-1))) {
            overlayNum--;
        }
        if (settingsParam.isDisableWatermark()) {
            overlayNum--;
        }
        // Fade layers come from engine constants, not from settingsParam, so they apply to every
        // output of this style.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            overlayNum++;
        }
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            overlayNum++;
        }
        Log.i(logTag,"::getEffectDescriptions:: effectNum: " + overlayNum);

        EffectsDescriptor overlayDescriptions[] = new EffectsDescriptor[overlayNum];
        // Starts at -1 so the first i++ selects slot 0. Every block increments before writing, and
        // slots fill in block order.
        int i = -1;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            i++;
            // multi-layer effect for fading in
            overlayDescriptions[i] = new EffectsDescriptor();

            // Unlike the graphic overlays, the fade layers set no resourceList and use the
            // MultiLayer parameter set instead of the OverlayObject one.
            overlayDescriptions[i].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The fade-in layer covers the start of the output, from 0 to VIDEO_FADE_IN_DURATION.
            overlayDescriptions[i].edlInterval = new Interval(0, MVDroneComposerEngine.VIDEO_FADE_IN_DURATION);
            // Twelve parameters, each a single constant key except opacity, which has two keys
            // over time.
            overlayDescriptions[i].paramList = new EffectParam[12];

            // EMultiLayer_InputR1
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[0].seg[0].value = -1;

            // EMultiLayer_RGBColorR1
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[1].seg[0].value = 0; // Color: Black

            // EMultiLayer_ColorIntensityR1
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[2].seg[0].value = 100;

            // EMultiLayer_ColorLayer
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = 2;

            // EMultiLayer_PositionXR1
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            // A value scale of 1000 applies to both position X and Y and to both scales. Position
            // 500 is the middle of that scale, and scale 1000 is its full value.
            overlayDescriptions[i].paramList[4].setValueScale(1000);
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 500;

            // EMultiLayer_PositionYR1
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            overlayDescriptions[i].paramList[5].setValueScale(1000);
            overlayDescriptions[i].paramList[5].numSeg = 1;
            overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[5].seg[0].value = 500;

            // EMultiLayer_PositionZR1
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            // Z is 10 here, compared with 1 in the fade-out layer and 30 for every graphic
            // overlay.
            overlayDescriptions[i].paramList[6].seg[0].value = 10;

            // EMultiLayer_ScaleXR1
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            overlayDescriptions[i].paramList[7].setValueScale(1000);
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1000;

            // EMultiLayer_ScaleYR1
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            overlayDescriptions[i].paramList[8].setValueScale(1000);
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[8].seg[0].value = 1000;

            // EMultiLayer_OpacityR1
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Opacity goes from 100 at time 0 to 0 at time 1000, so the black layer clears over
            // the fade-in interval. Time 1000 is also the last key of the overlay opacity tracks.
            overlayDescriptions[i].paramList[9].numSeg = 2;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[2];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].time = 0;
            overlayDescriptions[i].paramList[9].seg[0].value = 100;
            overlayDescriptions[i].paramList[9].seg[1] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[1].time = 1000;
            overlayDescriptions[i].paramList[9].seg[1].value = 0;

            // EMultiLayer_EffectType
            overlayDescriptions[i].paramList[10] = new EffectParam();
            overlayDescriptions[i].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            overlayDescriptions[i].paramList[10].numSeg = 1;
            overlayDescriptions[i].paramList[10].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[10].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[10].seg[0].value = 8;

            // EMultiLayer_KeepAspectRatio
            overlayDescriptions[i].paramList[11] = new EffectParam();
            overlayDescriptions[i].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[11].numSeg = 1;
            overlayDescriptions[i].paramList[11].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[11].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[11].seg[0].value = 0;
        }

        // Same twelve parameters as the fade-in block apart from the interval, a Z of 1 and
        // reversed opacity keys. A change to one fade block usually has to be mirrored in the
        // other.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            i++;
            // multi-layer effect for fading out
            overlayDescriptions[i] = new EffectsDescriptor();

            overlayDescriptions[i].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The interval ends where the overlays end. For example, outputLength 60000,
            // startOffset 2000 and VIDEO_FADE_OUT_DURATION 1000 give 57000 to 58000.
            overlayDescriptions[i].edlInterval = new Interval((int)(outputLength-startOffset-MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION), (int)(outputLength-startOffset));
            overlayDescriptions[i].paramList = new EffectParam[12];

            // EMultiLayer_InputR1
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[0].seg[0].value = -1;

            // EMultiLayer_RGBColorR1
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[1].seg[0].value = 0; // Color: Black

            // EMultiLayer_ColorIntensityR1
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[2].seg[0].value = 100;

            // EMultiLayer_ColorLayer
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = 2;

            // EMultiLayer_PositionXR1
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            overlayDescriptions[i].paramList[4].setValueScale(1000);
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 500;

            // EMultiLayer_PositionYR1
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            overlayDescriptions[i].paramList[5].setValueScale(1000);
            overlayDescriptions[i].paramList[5].numSeg = 1;
            overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[5].seg[0].value = 500;

            // EMultiLayer_PositionZR1
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            // Z of 1, lower than the 10 used by the fade-in layer.
            overlayDescriptions[i].paramList[6].seg[0].value = 1;

            // EMultiLayer_ScaleXR1
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            overlayDescriptions[i].paramList[7].setValueScale(1000);
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1000;

            // EMultiLayer_ScaleYR1
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            overlayDescriptions[i].paramList[8].setValueScale(1000);
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[8].seg[0].value = 1000;

            // EMultiLayer_OpacityR1
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            overlayDescriptions[i].paramList[9].numSeg = 2;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[2];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].time = 0;
            // The reverse of the fade-in pair: opacity 0 at time 0, rising to 100 at time 1000.
            overlayDescriptions[i].paramList[9].seg[0].value = 0;
            overlayDescriptions[i].paramList[9].seg[1] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[1].time = 1000;
            overlayDescriptions[i].paramList[9].seg[1].value = 100;

            // EMultiLayer_EffectType
            overlayDescriptions[i].paramList[10] = new EffectParam();
            overlayDescriptions[i].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            overlayDescriptions[i].paramList[10].numSeg = 1;
            overlayDescriptions[i].paramList[10].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[10].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[10].seg[0].value = 8;

            // EMultiLayer_KeepAspectRatio
            overlayDescriptions[i].paramList[11] = new EffectParam();
            overlayDescriptions[i].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[11].numSeg = 1;
            overlayDescriptions[i].paramList[11].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[11].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[11].seg[0].value = 0;
        }

        // Each overlay block tests the same condition used for the count above. Each one points at
        // a PNG that makeResource wrote under resourceDir.
        if ((!settingsParam.isDisableLocationAndDate())&&(MVDroneComposerEngine.startIndex!=-1)) {
            i++;
            //graphic overlay of Location and Date
            overlayDescriptions[i] = new EffectsDescriptor();
            overlayDescriptions[i].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
            // Covers the whole output, from 0 to outputLength - startOffset.
            overlayDescriptions[i].edlInterval = new Interval(0, (int)(outputLength-startOffset));

            Resource resourceOverlay = new Resource();
            // The single resource is registered against the GraphicID parameter, whose value is
            // set to 0 in the parameter list below.
            resourceOverlay.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            resourceOverlay.mediaInterval = new Interval(0, 0);
            // Rebuilt from resourceDir, so it names the fixed file makeResource renamed the card
            // to. It is only meaningful after makeResource has run.
            resourceOverlay.resourcePath = new File(resourceDir,"/styles/quadrant/img_location_and_date.png").getAbsolutePath();
            Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resourceOverlay.resourcePath);
            overlayDescriptions[i].resourceList = new Resource[]{resourceOverlay};

            // Ten overlay parameters in a fixed order: CoordX, CoordY, ObjectWidth, ObjectHeight,
            // GraphicID, Opacity, CanvasWidth, CanvasHeight, TranslateZ, KeepAspectRatio. All four
            // overlay blocks share this layout.
            overlayDescriptions[i].paramList = new EffectParam[10];
            // EOverlayObject_CoordX;
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            // CoordX is 604 / 2 + 70 = 372 on the 1920 by 1080 canvas. The half-width term ties
            // the position to the card size set in the field.
            overlayDescriptions[i].paramList[0].seg[0].value = featureNameBgWidth / 2 + 70;
            // EOverlayObject_CoordY;
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            // CoordY is 120 / 2 + 60 = 120.
            overlayDescriptions[i].paramList[1].seg[0].value = featureNameBgHeight / 2 + 60;
            // EOverlayObject_ObjectWidth;
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            // The object size equals the card bitmap's own 604 by 120, so the card is placed
            // without stretching.
            overlayDescriptions[i].paramList[2].seg[0].value = featureNameBgWidth;
            // EOverlayObject_ObjectHeight;
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = featureNameBgHeight;
            // EOverlayObject_GraphicID;
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 0;
            // EOverlayObject_Opacity;
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            // With fade-in enabled, opacity has four keys: 0 at time 0, 100 at
            // getSegValueForFadeIn(), 100 at getSegValueForFadeOut() and 0 at 1000. Otherwise it
            // is a constant 100. The final drop to 0 depends only on the fade-in flag, not on the
            // fade-out flag.
            if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
                overlayDescriptions[i].paramList[5].numSeg = 4;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[4];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].time = 0;
                overlayDescriptions[i].paramList[5].seg[0].value = 0;
                overlayDescriptions[i].paramList[5].seg[1] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
                overlayDescriptions[i].paramList[5].seg[1].value = 100;
                overlayDescriptions[i].paramList[5].seg[2] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
                overlayDescriptions[i].paramList[5].seg[2].value = 100;
                overlayDescriptions[i].paramList[5].seg[3] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[3].time = 1000;
                overlayDescriptions[i].paramList[5].seg[3].value = 0;
            } else {
                overlayDescriptions[i].paramList[5].numSeg = 1;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].value = 100;
            }
            // EOverlayObject_CanvasWidth;
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            // The canvas is given as 1920 by 1080 in every overlay; the coordinates and object
            // sizes above are measured in that frame.
            overlayDescriptions[i].paramList[6].seg[0].value = 1920;
            // EOverlayObject_Canvas Height;
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1080;
            // EOverlayObject_TranslateZ;
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            // A TranslateZ of 30 is shared by all four graphic overlays.
            overlayDescriptions[i].paramList[8].seg[0].value = 30;
            // EOverlayObject_KeepAspectRatio;
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[9].numSeg = 1;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].value = 0;
        }

        if (!settingsParam.isDisableTelemetry()) {
            i++;
            //graphic overlay of Telemetry
            overlayDescriptions[i] = new EffectsDescriptor();
            overlayDescriptions[i].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
            // Spans the full output, like the other overlays.
            overlayDescriptions[i].edlInterval = new Interval(0, (int)(outputLength-startOffset));

            Resource resourceOverlay = new Resource();
            resourceOverlay.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            resourceOverlay.mediaInterval = new Interval(0, 0);
            // Points at img_telemetry.png, written in every makeResource call whatever the
            // location state.
            resourceOverlay.resourcePath = new File(resourceDir,"/styles/quadrant/img_telemetry.png").getAbsolutePath();
            Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resourceOverlay.resourcePath);
            overlayDescriptions[i].resourceList = new Resource[]{resourceOverlay};

            overlayDescriptions[i].paramList = new EffectParam[10];
            // EOverlayObject_CoordX;
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            // CoordX is 603 / 2 + 70 = 371 with integer division, one pixel left of the card's
            // 372.
            overlayDescriptions[i].paramList[0].seg[0].value = telemetryBgWidth / 2 + 70;
            // EOverlayObject_CoordY;
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            // 1026 - 70 / 2 = 991, and the map trace uses 1026 - 400 / 2 = 826. Both overlays sit
            // at 1026 minus half their height, which keeps their bottom edges aligned if the
            // coordinate marks the object centre.
            overlayDescriptions[i].paramList[1].seg[0].value = 1026 - telemetryBgHeight / 2;
            // EOverlayObject_ObjectWidth;
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            // The object size matches the 603 by 70 strip bitmap.
            overlayDescriptions[i].paramList[2].seg[0].value = telemetryBgWidth;
            // EOverlayObject_ObjectHeight;
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = telemetryBgHeight;
            // EOverlayObject_GraphicID;
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 0;
            // EOverlayObject_Opacity;
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
                overlayDescriptions[i].paramList[5].numSeg = 4;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[4];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].time = 0;
                overlayDescriptions[i].paramList[5].seg[0].value = 0;
                overlayDescriptions[i].paramList[5].seg[1] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
                overlayDescriptions[i].paramList[5].seg[1].value = 100;
                overlayDescriptions[i].paramList[5].seg[2] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
                overlayDescriptions[i].paramList[5].seg[2].value = 100;
                overlayDescriptions[i].paramList[5].seg[3] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[3].time = 1000;
                overlayDescriptions[i].paramList[5].seg[3].value = 0;
            } else {
                overlayDescriptions[i].paramList[5].numSeg = 1;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].value = 100;
            }
            // EOverlayObject_CanvasWidth;
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[6].seg[0].value = 1920;
            // EOverlayObject_Canvas Height;
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1080;
            // EOverlayObject_TranslateZ;
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[8].seg[0].value = 30;
            // EOverlayObject_KeepAspectRatio;
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[9].numSeg = 1;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].value = 0;
        }

        if ((!settingsParam.isDisableMapTrace())&&(MVDroneComposerEngine.startIndex!=-1)) {
            i++;
            //graphic overlay of Map Trace
            overlayDescriptions[i] = new EffectsDescriptor();
            overlayDescriptions[i].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
            overlayDescriptions[i].edlInterval = new Interval(0, (int)(outputLength-startOffset));

            Resource resourceOverlay = new Resource();
            resourceOverlay.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            resourceOverlay.mediaInterval = new Interval(0, 0);
            // Points at img_map_trace.png, written either from the fetched bitmap or from the
            // local drawing.
            resourceOverlay.resourcePath = new File(resourceDir,"/styles/quadrant/img_map_trace.png").getAbsolutePath();
            Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resourceOverlay.resourcePath);
            overlayDescriptions[i].resourceList = new Resource[]{resourceOverlay};

            overlayDescriptions[i].paramList = new EffectParam[10];
            // EOverlayObject_CoordX;
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            // 1838 - 400 / 2 = 1638, which puts the right edge at 1838 if the coordinate is the
            // centre.
            overlayDescriptions[i].paramList[0].seg[0].value = 1838 - mapTraceBgWidth / 2;
            // EOverlayObject_CoordY;
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[1].seg[0].value = 1026 - mapTraceBgHeight / 2;
            // EOverlayObject_ObjectWidth;
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            // The object size matches the 400 by 400 map bitmap.
            overlayDescriptions[i].paramList[2].seg[0].value = mapTraceBgWidth;
            // EOverlayObject_ObjectHeight;
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = mapTraceBgHeight;
            // EOverlayObject_GraphicID;
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 0;
            // EOverlayObject_Opacity;
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
                overlayDescriptions[i].paramList[5].numSeg = 4;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[4];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].time = 0;
                overlayDescriptions[i].paramList[5].seg[0].value = 0;
                overlayDescriptions[i].paramList[5].seg[1] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
                overlayDescriptions[i].paramList[5].seg[1].value = 100;
                overlayDescriptions[i].paramList[5].seg[2] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
                overlayDescriptions[i].paramList[5].seg[2].value = 100;
                overlayDescriptions[i].paramList[5].seg[3] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[3].time = 1000;
                overlayDescriptions[i].paramList[5].seg[3].value = 0;
            } else {
                overlayDescriptions[i].paramList[5].numSeg = 1;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].value = 100;
            }
            // EOverlayObject_CanvasWidth;
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[6].seg[0].value = 1920;
            // EOverlayObject_Canvas Height;
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1080;
            // EOverlayObject_TranslateZ;
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[8].seg[0].value = 30;
            // EOverlayObject_KeepAspectRatio;
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[9].numSeg = 1;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].value = 0;
        }

        if (!settingsParam.isDisableWatermark()){
            i++;
            //graphic overlay of watermark
            overlayDescriptions[i] = new EffectsDescriptor();
            overlayDescriptions[i].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
            // Spans the full output, like the other overlays.
            overlayDescriptions[i].edlInterval = new Interval(0, (int) (outputLength - startOffset));

            Resource resourceOverlay = new Resource();
            resourceOverlay.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            resourceOverlay.mediaInterval = new Interval(0, 0);
            // The only overlay whose image path comes from the engine rather than from
            // resourceDir; makeResource does not produce it.
            resourceOverlay.resourcePath = MVDroneComposerEngine.getWatermarkPath();
            Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resourceOverlay.resourcePath);
            overlayDescriptions[i].resourceList = new Resource[]{resourceOverlay};

            overlayDescriptions[i].paramList = new EffectParam[10];
            // EOverlayObject_CoordX;
            overlayDescriptions[i].paramList[0] = new EffectParam();
            overlayDescriptions[i].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
            overlayDescriptions[i].paramList[0].numSeg = 1;
            overlayDescriptions[i].paramList[0].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[0].seg[0] = new AnimSeg();
            // The x coordinate is watermarkPosX - 28 for this one droneType string and
            // watermarkPosX - 26 for every other value.
            if (MVDroneComposerEngine.currentFlightAnalyserResult.droneType.equals("Bebop 2")) {
                overlayDescriptions[i].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 31 + 3;
            } else {
                overlayDescriptions[i].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 29 + 3;
            }
            // EOverlayObject_CoordY;
            overlayDescriptions[i].paramList[1] = new EffectParam();
            overlayDescriptions[i].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
            overlayDescriptions[i].paramList[1].numSeg = 1;
            overlayDescriptions[i].paramList[1].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[1].seg[0] = new AnimSeg();
            // Placed 20 pixels further along y than the engine's watermarkPosY.
            overlayDescriptions[i].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY + 20;
            // EOverlayObject_ObjectWidth;
            overlayDescriptions[i].paramList[2] = new EffectParam();
            overlayDescriptions[i].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
            overlayDescriptions[i].paramList[2].numSeg = 1;
            overlayDescriptions[i].paramList[2].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[2].seg[0] = new AnimSeg();
            // The size comes from the engine's watermark dimensions, not from the constants in
            // this class.
            overlayDescriptions[i].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;
            // EOverlayObject_ObjectHeight;
            overlayDescriptions[i].paramList[3] = new EffectParam();
            overlayDescriptions[i].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
            overlayDescriptions[i].paramList[3].numSeg = 1;
            overlayDescriptions[i].paramList[3].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[3].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;
            // EOverlayObject_GraphicID;
            overlayDescriptions[i].paramList[4] = new EffectParam();
            overlayDescriptions[i].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
            overlayDescriptions[i].paramList[4].numSeg = 1;
            overlayDescriptions[i].paramList[4].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[4].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[4].seg[0].value = 0;
            // EOverlayObject_Opacity;
            overlayDescriptions[i].paramList[5] = new EffectParam();
            overlayDescriptions[i].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
                overlayDescriptions[i].paramList[5].numSeg = 4;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[4];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].time = 0;
                overlayDescriptions[i].paramList[5].seg[0].value = 0;
                overlayDescriptions[i].paramList[5].seg[1] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
                overlayDescriptions[i].paramList[5].seg[1].value = 100;
                overlayDescriptions[i].paramList[5].seg[2] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
                overlayDescriptions[i].paramList[5].seg[2].value = 100;
                overlayDescriptions[i].paramList[5].seg[3] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[3].time = 1000;
                overlayDescriptions[i].paramList[5].seg[3].value = 0;
            } else {
                overlayDescriptions[i].paramList[5].numSeg = 1;
                overlayDescriptions[i].paramList[5].seg = new AnimSeg[1];
                overlayDescriptions[i].paramList[5].seg[0] = new AnimSeg();
                overlayDescriptions[i].paramList[5].seg[0].value = 100;
            }
            // EOverlayObject_CanvasWidth;
            overlayDescriptions[i].paramList[6] = new EffectParam();
            overlayDescriptions[i].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
            overlayDescriptions[i].paramList[6].numSeg = 1;
            overlayDescriptions[i].paramList[6].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[6].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[6].seg[0].value = 1920;
            // EOverlayObject_Canvas Height;
            overlayDescriptions[i].paramList[7] = new EffectParam();
            overlayDescriptions[i].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
            overlayDescriptions[i].paramList[7].numSeg = 1;
            overlayDescriptions[i].paramList[7].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[7].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[7].seg[0].value = 1080;
            // EOverlayObject_TranslateZ;
            overlayDescriptions[i].paramList[8] = new EffectParam();
            overlayDescriptions[i].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
            overlayDescriptions[i].paramList[8].numSeg = 1;
            overlayDescriptions[i].paramList[8].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[8].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[8].seg[0].value = 30;
            // EOverlayObject_KeepAspectRatio;
            overlayDescriptions[i].paramList[9] = new EffectParam();
            overlayDescriptions[i].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
            overlayDescriptions[i].paramList[9].numSeg = 1;
            overlayDescriptions[i].paramList[9].seg = new AnimSeg[1];
            overlayDescriptions[i].paramList[9].seg[0] = new AnimSeg();
            overlayDescriptions[i].paramList[9].seg[0].value = 0;
        }
        return overlayDescriptions;

    }

    /**
     * Whole hours within a day: (seconds / 3600) % 24, so 5400 gives 1, and 90000 (25 hours) also
     * gives 1. Zero hours returns an empty string, which the telemetry layout uses to drop the
     * hour column. Any other value is right-aligned in two characters, for example " 1".
     */
    public static String convertSecondsToHH(long seconds) {
        long hours = (seconds / 3600) % 24;
        String out = "";
        if (hours != 0) {
            out = String.format("%2d", hours);
        }
        return out;
    }

    /**
     * Minutes past the hour, (seconds / 60) % 60, always formatted to width 2. 5400 gives "30",
     * 300 gives " 5" and 0 gives " 0".
     */
    public static String convertSecondsToMM(long seconds) {
        long minutes = (seconds / 60) % 60;
        return String.format("%2d", minutes);
    }

    // convert the speed unit from (km per hour) to (m per second)
    public static String convertKphToMs(float maxSpeed) {
        // Multiplying by 1000 / 3600 converts km/h to m/s: 36 gives 10.0, and 50 gives about
        // 13.89.
        float speedMs = 1000 * maxSpeed / 3600;
        Log.i(logTag, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f", maxSpeed, speedMs));
        // Math.round on a float returns an int rounded half up, so 13.89 prints as "14" and 2.5 as
        // "3". The value is logged before rounding.
        return String.format("%d", Math.round(speedMs));
    }
}
