/*
 * Renders a lower-third telemetry overlay for a video segment and describes how to animate it, in
 * two steps that must run in order. makeResource reads the current flight analysis from
 * MVDroneComposerEngine's static fields and reverse-geocodes the start point. It then draws
 * location, date, speed, altitude, hour, flight-time and map-trace images and saves each as a PNG
 * under the cache's styles/lowerthird folder with a fixed file name. getEffectDescriptions then
 * returns effect descriptors that name those same files as layer resources. It also adds optional
 * fade-in and fade-out colour layers and always ends with a watermark overlay. The static
 * appCacheFolder, set by makeResource, links the two steps.
 */
package com.dranoto.mvdronecomposer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds.MVVEEffects_MultiLayerParams;
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds.MVVEEffects_OverlayObjectParams;
import com.dranoto.dsg.mmap.api.videoeditor.Resource;
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;
import com.dranoto.mvdronecomposer.SettingsParam;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so all callers share one set of sizes and one cache folder. The most
 * recent makeResource call decides the folder and location font size that later calls see.
 */
public class lowerthird {

    /**
     * Tag for every Log call in the class, built from the fully qualified class name, so log lines
     * carry com.dranoto.mvdronecomposer.theme.lowerthird.
     */
    private static String logTag = lowerthird.class.getName();
    /**
     * Set at the start of makeResource and read by getEffectDescriptions when it builds resource
     * paths. If getEffectDescriptions runs first, this is still null, and new File(null, child)
     * then resolves the child string on its own, so paths start at /styles/lowerthird.
     */
    private static File appCacheFolder;

    /**
     * Location strip: a 480 x 90 bitmap with 60 px bold text. Unlike the other sizes,
     * locationTextSize is rewritten by makeResource. It resets the size to 60 on entry and then
     * lowers it in 5 px steps until the place name fits the 480 px width.
     */
    private static int locationBgHeight = 90;
    private static int locationBgWidth = 480;
    private static float locationTextSize = 60.0f;

    /**
     * Date strip, 480 x 68 at 40 px. The date is measured once and never shrunk. A string wider
     * than 480 px would get a negative x and be cut off at the bitmap's left edge.
     */
    private static int dateBgHeight = 68;
    private static int dateBgWidth = 480;
    private static float dateTextSize = 40f;

    /**
     * Size for the fixed MAX.SPEED and MAX.ALTITUDE labels, drawn left-aligned at x = 0 in a 480 x
     * 68 bitmap.
     */
    private static int flightDataLabelBgHeight = 68;
    private static int flightDataLabelBgWidth = 480;
    private static float flightDataLabelTextSize = 40f;

    /**
     * Values use the same 68 px tall bitmap as the labels but a 70 px font. Vertical centring uses
     * the measured glyph bounds, not the font size, so glyphs 50 px tall give an offset of 9 and a
     * baseline at y = 59.
     */
    private static int flightDataValueBgHeight = 68;
    private static int flightDataValueBgWidth = 480;
    private static float flightDataValueTextSize = 70f;

    /**
     * Hour-of-day strip: black 40 px text, left-aligned in a 480 x 68 bitmap.
     */
    private static int timeBgHeight = 68;
    private static int timeBgWidth = 480;
    private static float timeTextSize = 40f;

    /**
     * Flight-time strip: two strings side by side, label then value, both at 40 px, in one 480 x
     * 68 bitmap.
     */
    private static int flightTimeBgHeight = 68;
    private static int flightTimeBgWidth = 480;
    private static float flightTimeTextSize = 40f;

    /**
     * Size of the map trace image, whether it comes from getBitmapFromURL or is drawn here from
     * track points. The same pair is passed to getBitmapFromURL and to setDrawblePointXY.
     */
    private static int mapTraceBgHeight = 250;
    private static int mapTraceBgWidth = 460;

    private static int bgLogoHeight = 96;
    private static int bgLogoWidth = 55;

    /**
     * Regenerates the nine lower-third images from
     * MVDroneComposerEngine.currentFlightAnalyserResult and startIndex. It must run before
     * getEffectDescriptions, whose resources point at these file names. Each section builds a
     * string and measures it with getTextBounds. It draws the string on a fresh ARGB bitmap,
     * writes a PNG to a timestamped temp file, moves that onto the fixed name and recycles the
     * bitmap. Write failures are printed and skipped, so one failed image does not stop the later
     * ones.
     */
    static public void makeResource (Context context) {

        // Wall-clock start, used only by the elapsed-time log at the end of the method.
        long start = System.currentTimeMillis();
        Bitmap bitmap;
        // Assigns the shared static before any file path below is built; getEffectDescriptions
        // reuses the same value later.
        appCacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);
        // dataStartTime is treated as seconds and multiplied by 1000 so DateFormat.format gets
        // milliseconds; 90 becomes 90000. The cast to long happens before the multiplication, so
        // the product is computed in long arithmetic rather than int.
        long dataStartTime = ((long) MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime)*1000L;
        // Starts empty. When startIndex is -1 and geocoding sets nothing, the location text stays
        // empty.
        String featureName = "";

        Log.i(logTag, "::makeResource:: Location ++");

        // locationTextSize is a static field that the shrink loop lowers. Without this reset, a
        // long name in an earlier call would make every later call start from the smaller size.
        locationTextSize = 60.0f; //init

        // A startIndex of -1 marks the absence of a usable start location. Otherwise the start
        // point's coordinates are formatted with six decimals each: latitude 12.5 and longitude
        // -3.25 give Lat: 12.500000, Long: -3.250000. String.format uses the default locale, so
        // the decimal separator follows the device.
        if (MVDroneComposerEngine.startIndex!= -1) {
            featureName = String.format("Lat: %f, Long: %f",
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
        }

        // White, anti-aliased, bold paint for the place name. Its text size is the only paint
        // setting this method changes after creation.
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(locationTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Reused by every getTextBounds call on the place name, so after the shrink loop it holds
        // the bounds at the final size.
        Rect bounds = new Rect();
        // Keeps the coordinate string, or the empty string, so the check after the try block can
        // restore it if the geocoding branches leave featureName null.
        String fallbackName = featureName;

        try {
            // Addresses come back in the device's default locale, so locality and country names
            // follow the user's language setting.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;

            // A missing geocoder is only logged. The lookup is still attempted, and any exception
            // it throws goes to the catch block below.
            if (!Geocoder.isPresent()) {
                Log.i(logTag,"::makeResource:: geocoder.isPresent() false!!");
            }

            // reverse geocoding may fail transiently, so retry a few times
            for(int i = 0; i < 10; i++) {
                // Asks for at most one address at the start point. A null or empty result triggers
                // another call, up to 10 calls in all. An exception is not retried; it leaves the
                // loop at once and goes to the catch block.
                addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
                if(addresses != null && addresses.size() > 0 ) {
                    // Logs the attempt count at the first non-empty answer; for example, tried 3
                    // times when the first two calls returned empty lists.
                    Log.i(logTag, "::makeResource:: tried "+(i+1)+" times for getting location");
                    break;
                }
            }

            // Checked again because the loop also ends after ten empty answers, in which case
            // featureName keeps the coordinate text.
            if (addresses!=null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String featureNameTemp = address.getFeatureName();
                // featureName takes the raw feature name first. If a later step throws, the catch
                // leaves this value in place. If the value is null, the check after the try block
                // restores the coordinates.
                featureName = featureNameTemp;
                String locality = address.getLocality();
                String subThoroughfare = address.getSubThoroughfare();
                String adminArea = address.getAdminArea();
                String subAmdinArea = address.getSubAdminArea();
                String countryName = address.getCountryName();

                Log.i(logTag, "::makeResource:: " +
                        "featureName: " + featureNameTemp +
                        ", locality: " + locality +
                        ", subThoroughfare: " + subThoroughfare +
                        ", adminArea: " + adminArea +
                        ", subAdminArea: " + subAmdinArea +
                        ", countryName: " + countryName);
                // Picks the label in three tiers. When locality and country are both known and
                // differ, the result is locality, country: Lyon and France give Lyon, France. A
                // place whose locality equals its country name, such as a city-state, drops to the
                // next tier.
                if (locality!=null && countryName!=null && !countryName.equals(locality)) {
                    featureName = locality + ", " + countryName;
                }else if (featureNameTemp.length() > 1) {
                    featureName = featureNameTemp.substring(0, featureNameTemp.indexOf(",")) + ", " + countryName;
                }else {
                    // Last tier, for feature names of zero or one characters: the country alone.
                    // If the country is null, the fallback check restores the coordinates.
                    featureName = countryName;
                }
            }else {
                Log.i(logTag, "::makeResource:: addresses is NULL!!!");
            }

        } catch (Exception e) {

            // Any exception from creating the geocoder, the lookup or the tier logic is printed
            // and swallowed. Rendering continues with whatever featureName holds at that point.
            e.printStackTrace();
        }

        // Restores the coordinate text whenever geocoding left null. One case: locality is null
        // and the feature name is empty, so the last tier assigns a null country name.
        if (featureName == null) {
            featureName = fallbackName;
        }

        // Measures at the starting 60 px size. An empty string measures 0 px wide and skips the
        // shrink loop.
        textPaint.getTextBounds(featureName, 0, featureName.length(), bounds);
        // shrink the font until the text fits into the background
        while (bounds.width()> locationBgWidth) {
            // Each pass lowers the size by 5 px and measures again, stopping at the first size
            // that measures at most 480 px wide. A name 600 px wide at 60 px still measures about
            // 500 px at 50 px, so the loop typically ends at 45 px.
            locationTextSize = locationTextSize -5f;
            textPaint.setTextSize(locationTextSize);
            textPaint.getTextBounds(featureName, 0, featureName.length(), bounds);
        }

        // Height and width come from the final bounds, so they describe the text at its shrunk
        // size.
        int textFeatureNameHeight = bounds.height();
        int textFeatureNameWidth = bounds.width();
        // Half of the spare height, used to centre the text's bounding box. A 44 px tall name in
        // the 90 px strip gives an offset of 23 and a baseline at y = 67.
        float offsetFeatureNameHeight = (float) (locationBgHeight - textFeatureNameHeight) / 2;
        // Right-aligns the name with a 5 px margin: a 300 px wide name starts at x = 480 - 300 - 5
        // = 175.
        float offsetFeatureNameWidth = (float) (locationBgWidth - bounds.width() - 5);
        // A new ARGB_8888 bitmap starts fully transparent, so only the glyphs are opaque in the
        // saved PNG.
        bitmap = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasLocation = new Canvas(bitmap);

        Log.i(logTag,"::makeResource:: "+
                "bgLocationHeight: "+locationBgHeight+
                ", bgLocationWidth: "+locationBgWidth+
                ", textFeatureNameHeight: "+textFeatureNameHeight+
                ", textFeatureNameWidth: "+textFeatureNameWidth+
                ", offsetFeatureNameHeight: "+offsetFeatureNameHeight+
                ", offsetFeatureNameWidth: "+offsetFeatureNameWidth);

        // drawText takes the baseline as y. locationBgHeight minus the offset equals (strip height
        // + text height) / 2, which centres the bounds box exactly only when the text has no
        // descenders; letters such as g or y shift it.
        canvasLocation.drawText(featureName, offsetFeatureNameWidth, locationBgHeight-offsetFeatureNameHeight, textPaint);

        try {
            // The PNG is first written to a name that carries the current time in milliseconds. It
            // is then moved onto the fixed txt_location.png name that getEffectDescriptions binds
            // to graphic 12.
            File txt_location_temp = new File(appCacheFolder, "/styles/lowerthird/txt_location_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_location_temp);
            // Quality 100 is passed, but PNG output is lossless and Bitmap.compress ignores the
            // quality value for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_location = new File(appCacheFolder, "/styles/lowerthird/txt_location.png");
            // The old file is deleted first because File.renameTo is not guaranteed to replace an
            // existing target. If either step fails, the fixed name holds the older image or no
            // file, and the temp file remains.
            txt_location.delete();
            txt_location_temp.renameTo(txt_location);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs whether or not the write failed, so the pixel memory is freed before the
            // variable is reassigned for the date image.
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Location --");
        //date
        Log.i(logTag, "::makeResource:: Date ++");
        // Formats in the device's default time zone, so the day shown depends on the zone setting.
        // MM is the month number, and the three fields are separated by spaces.
        String startTime = DateFormat.format("dd MM yyyy", dataStartTime).toString();
        Log.i(logTag,"::makeResource:: dataStartTime : "+dataStartTime+", startTime: "+startTime);

        Paint textDatePaint = new Paint();
        // Amber text, the only coloured text in the set; every other string is white or black.
        textDatePaint.setColor(Color.rgb(255, 186, 0));
        textDatePaint.setTextSize(dateTextSize);
        textDatePaint.setAntiAlias(true);

        Rect boundsDate = new Rect();
        // Measured once at a fixed 40 px. The ten-character dd MM yyyy string stays well under 480
        // px at that size.
        textDatePaint.getTextBounds(startTime, 0, startTime.length(), boundsDate);

        bitmap = Bitmap.createBitmap(dateBgWidth, dateBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasDate = new Canvas(bitmap);

        int textDateHeight = boundsDate.height();
        int textDateWidth = boundsDate.width();
        // Same centring rule as the location strip: for 29 px tall digits, (68 - 29) / 2 = 19.5,
        // so the baseline lands at 48.5.
        float offsetDateHeight = (float) (dateBgHeight - textDateHeight) / 2;
        // Right-aligned with a 5 px margin, like the location text.
        float offsetDateWidth = (float) (dateBgWidth - textDateWidth - 5);

        Log.i(logTag,"::makeResource:: "+
                "textDateHeight: "+textDateHeight+
                ", textDateWidth: "+textDateWidth+
                ", offsetDateHeight: "+offsetDateHeight+
                ", offsetDateWidth: "+offsetDateWidth);

        canvasDate.drawText(startTime, offsetDateWidth, dateBgHeight-offsetDateHeight, textDatePaint);

        try {
            // Saved the same way as the location image and ends up as txt_date.png, which
            // getEffectDescriptions binds to graphic 10.
            File txt_date_temp = new File(appCacheFolder, "/styles/lowerthird/txt_date_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_date_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_dateLabel = new File(appCacheFolder, "/styles/lowerthird/txt_date.png");
            txt_dateLabel.delete();
            txt_date_temp.renameTo(txt_dateLabel);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Date --");
        //max speed label
        Log.i(logTag, "::makeResource:: max speed label ++");
        // Fixed English label; only the value image beside it depends on flight data.
        String maxSpeedLabel = "MAX.SPEED";

        Paint textMaxSpeedLabelPaint = new Paint();
        textMaxSpeedLabelPaint.setColor(Color.WHITE);
        textMaxSpeedLabelPaint.setTextSize(flightDataLabelTextSize);
        textMaxSpeedLabelPaint.setAntiAlias(true);

        Rect boundsMaxSpeedLabel = new Rect();
        // The label is measured only to compute its vertical offset; its width matters only for
        // logging, because labels start at x = 0.
        textMaxSpeedLabelPaint.getTextBounds(maxSpeedLabel, 0, maxSpeedLabel.length(), boundsMaxSpeedLabel);

        bitmap = Bitmap.createBitmap(flightDataLabelBgWidth, flightDataLabelBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxSpeedLabel = new Canvas(bitmap);

        int textMaxSpeedLabelHeight = boundsMaxSpeedLabel.height();
        int textMaxSpeedLabelWidth = boundsMaxSpeedLabel.width();
        float offsetMaxSpeedLabelHeight = (float) (flightDataLabelBgHeight - textMaxSpeedLabelHeight) / 2;
        // Labels and values start at x = 0 (left-aligned), unlike the right-aligned location and
        // date strips.
        float offsetMaxSpeedLabelWidth = (float) 0;

        Log.i(logTag,"::makeResource:: "+
                "bgFlightDataLabelHeight: "+flightDataLabelBgHeight+
                ", bgFlightDataLabelWidth: "+flightDataLabelBgWidth+
                ", textMaxSpeedLabelHeight: "+textMaxSpeedLabelHeight+
                ", textMaxSpeedLabelWidth: "+textMaxSpeedLabelWidth+
                ", offsetMaxSpeedLabelHeight: "+offsetMaxSpeedLabelHeight+
                ", offsetMaxSpeedLabelWidth: "+offsetMaxSpeedLabelWidth);

        canvasMaxSpeedLabel.drawText(maxSpeedLabel, offsetMaxSpeedLabelWidth, flightDataLabelBgHeight-offsetMaxSpeedLabelHeight, textMaxSpeedLabelPaint);

        try {
            // Saved as txt_max_speed_label.png, which getEffectDescriptions binds to graphic 3.
            File txt_max_speed_label_temp = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_label_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_max_speed_label_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_max_speed_label = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_label.png");
            txt_max_speed_label.delete();
            txt_max_speed_label_temp.renameTo(txt_max_speed_label);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap!=null) {
               bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max speed label --");
        // max speed value
        Log.i(logTag, "::makeResource:: max speed value ++");
        // maxSpeed is treated as km/h and shown in whole metres per second through convertKphToMs;
        // 45 km/h becomes 12.5 and rounds to 13m/s.
        String maxSpeedValue = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);

        Paint textMaxSpeedValuePaint = new Paint();
        textMaxSpeedValuePaint.setColor(Color.WHITE);
        textMaxSpeedValuePaint.setTextSize(flightDataValueTextSize);
        textMaxSpeedValuePaint.setAntiAlias(true);

        Rect boundsMaxSpeedValue = new Rect();
        textMaxSpeedValuePaint.getTextBounds(maxSpeedValue, 0, maxSpeedValue.length(), boundsMaxSpeedValue);

        bitmap = Bitmap.createBitmap(flightDataValueBgWidth, flightDataValueBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxSpeedValue = new Canvas(bitmap);

        int textMaxSpeedValueHeight = boundsMaxSpeedValue.height();
        int textMaxSpeedValueWidth = boundsMaxSpeedValue.width();
        // The 70 px digits are taller than the label text, so this offset is smaller: bounds 51 px
        // tall give (68 - 51) / 2 = 8.5 and a baseline at 59.5.
        float offsetMaxSpeedValueHeight = (float) (flightDataValueBgHeight - textMaxSpeedValueHeight) / 2;
        float offsetMaxSpeedValueWidth = (float) 0;

        Log.i(logTag,"::makeResource:: "+
                "bgFlightDataValueHeight: "+flightDataValueBgHeight+
                ", bgFlightDataValueWidth: "+flightDataValueBgWidth+
                ", textMaxSpeedValueHeight: "+textMaxSpeedValueHeight+
                ", textMaxSpeedValueWidth: "+textMaxSpeedValueWidth+
                ", offsetMaxSpeedValueHeight: "+offsetMaxSpeedValueHeight+
                ", offsetMaxSpeedValueWidth: "+offsetMaxSpeedValueWidth);

        canvasMaxSpeedValue.drawText(maxSpeedValue, offsetMaxSpeedValueWidth, flightDataValueBgHeight-offsetMaxSpeedValueHeight, textMaxSpeedValuePaint);

        try {
            // Saved as txt_max_speed_value.png, graphic 4.
            File txt_max_speed_value_temp = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_value_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_max_speed_value_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_max_speed_value = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_value.png");
            txt_max_speed_value.delete();
            txt_max_speed_value_temp.renameTo(txt_max_speed_value);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max speed value --");
        // max altitude label
        Log.i(logTag, "::makeResource:: max altitude label ++");
        // Second fixed label, saved as txt_max_altitude_label.png for graphic 5.
        String maxAltitudeLabel = "MAX.ALTITUDE";

        Paint textMaxAltitudeLabelPaint = new Paint();
        textMaxAltitudeLabelPaint.setColor(Color.WHITE);
        textMaxAltitudeLabelPaint.setTextSize(flightDataLabelTextSize);
        textMaxAltitudeLabelPaint.setAntiAlias(true);

        Rect boundsMaxAltitudeLabel = new Rect();
        textMaxAltitudeLabelPaint.getTextBounds(maxAltitudeLabel, 0, maxAltitudeLabel.length(), boundsMaxAltitudeLabel);

        bitmap = Bitmap.createBitmap(flightDataLabelBgWidth, flightDataLabelBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxAltitudeLabel = new Canvas(bitmap);

        int textMaxAltitudeLabelHeight = boundsMaxAltitudeLabel.height();
        int textMaxAltitudeLabelWidth = boundsMaxAltitudeLabel.width();
        float offsetMaxAltitudeLabelHeight = (float) (flightDataLabelBgHeight - textMaxAltitudeLabelHeight) / 2;
        float offsetMaxAltitudeLabelWidth = (float) 0;

        Log.i(logTag,"::makeResource:: "+
                "bgFlightDataLabelHeight: "+flightDataLabelBgHeight+
                ", bgFlightDataLabelWidth: "+flightDataLabelBgWidth+
                ", textMaxAltitudeLabelHeight: "+textMaxAltitudeLabelHeight+
                ", textMaxAltitudeLabelWidth: "+textMaxAltitudeLabelWidth+
                ", offsetMaxAltitudeLabelHeight: "+offsetMaxAltitudeLabelHeight+
                ", offsetMaxAltitudeLabelWidth: "+offsetMaxAltitudeLabelWidth);

        canvasMaxAltitudeLabel.drawText(maxAltitudeLabel, offsetMaxAltitudeLabelWidth, flightDataLabelBgHeight-offsetMaxAltitudeLabelHeight, textMaxAltitudeLabelPaint);

        try {
            File txt_max_altitude_label_temp = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_label_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_max_altitude_label_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_max_altitude_label = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_label.png");
            txt_max_altitude_label.delete();
            txt_max_altitude_label_temp.renameTo(txt_max_altitude_label);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max altitude label --");
        // max altitude value
        Log.i(logTag, "::makeResource:: max altitude value ++");
        // The int cast truncates toward zero before the unit is appended: 120.9 becomes 120m and
        // -0.5 becomes 0m.
        String maxAltitudeValue = Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";

        Paint textMaxAltitudeValuePaint = new Paint();
        textMaxAltitudeValuePaint.setColor(Color.WHITE);
        textMaxAltitudeValuePaint.setTextSize(flightDataValueTextSize);
        textMaxAltitudeValuePaint.setAntiAlias(true);

        Rect boundsMaxAltitudeValue = new Rect();
        textMaxAltitudeValuePaint.getTextBounds(maxAltitudeValue, 0, maxAltitudeValue.length(), boundsMaxAltitudeValue);

        bitmap = Bitmap.createBitmap(flightDataValueBgWidth, flightDataValueBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxAltitudeValue = new Canvas(bitmap);

        int textMaxAltitudeValueHeight = boundsMaxAltitudeValue.height();
        int textMaxAltitudeValueWidth = boundsMaxAltitudeValue.width();
        float offsetMaxAltitudeValueHeight = (float) (flightDataValueBgHeight - textMaxAltitudeValueHeight) / 2;
        // Left-aligned at x = 0, like every other flight-data label and value.
        float offsetMaxAltitudeValueWidth = (float) 0;

        Log.i(logTag,"::makeResource:: "+
                "bgFlightDataValueHeight: "+flightDataValueBgHeight+
                ", bgFlightDataValueWidth: "+flightDataValueBgWidth+
                ", textMaxAltitudeValueHeight: "+textMaxAltitudeValueHeight+
                ", textMaxAltitudeValueWidth: "+textMaxAltitudeValueWidth+
                ", offsetMaxAltitudeValueHeight: "+offsetMaxAltitudeValueHeight+
                ", offsetMaxAltitudeValueWidth: "+offsetMaxAltitudeValueWidth);

        canvasMaxAltitudeValue.drawText(maxAltitudeValue, offsetMaxAltitudeValueWidth, flightDataValueBgHeight-offsetMaxAltitudeValueHeight, textMaxAltitudeValuePaint);

        try {
            // Saved as txt_max_altitude_value.png, graphic 6.
            File txt_max_altitude_value_temp = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_value_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_max_altitude_value_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_max_altitude_value = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_value.png");
            txt_max_altitude_value.delete();
            txt_max_altitude_value_temp.renameTo(txt_max_altitude_value);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max altitude value --");
        //time
        Log.i(logTag, "::makeResource:: time ++");
        // hh gives the hour on a 12-hour clock with two digits, and a gives the AM/PM marker, so a
        // start at 15:20 local time gives 03PM. Minutes are dropped, and the marker's text follows
        // the device locale.
        String startTimeHour = DateFormat.format("hha", dataStartTime).toString();
        Log.i(logTag,"::makeResource:: dataStartTime : "+dataStartTime+", startTime: "+startTimeHour);

        Paint textTimePaint = new Paint();
        // Black text, like the flight-time strip and unlike the white labels and values.
        textTimePaint.setColor(Color.BLACK);
        textTimePaint.setTextSize(timeTextSize);
        textTimePaint.setAntiAlias(true);

        Rect boundsTime = new Rect();
        textTimePaint.getTextBounds(startTimeHour, 0, startTimeHour.length(), boundsTime);

        bitmap = Bitmap.createBitmap(timeBgWidth, timeBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasTime = new Canvas(bitmap);

        int textTimeHeight = boundsTime.height();
        int textTimeWidth = boundsTime.width();
        float offsetTimeHeight = (float) (timeBgHeight - textTimeHeight) / 2;
        float offsetTimeWidth = (float) 0;

        Log.i(logTag,"::makeResource:: "+
                "textTimeHeight: "+textTimeHeight+
                ", textTimeWidth: "+textTimeWidth+
                ", offsetTimeHeight: "+offsetTimeHeight+
                ", offsetTimeWidth: "+offsetTimeWidth);

        // Drawn at x = 0 with the same vertical centring as the other 68 px strips.
        canvasTime.drawText(startTimeHour, offsetTimeWidth, timeBgHeight-offsetTimeHeight, textTimePaint);

        try {
            // Saved as txt_time.png, graphic 8.
            File txt_time_temp = new File(appCacheFolder, "/styles/lowerthird/txt_time_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_time_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_dateLabel = new File(appCacheFolder, "/styles/lowerthird/txt_time.png");
            txt_dateLabel.delete();
            txt_time_temp.renameTo(txt_dateLabel);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: time --");

        // flight time
        Log.i(logTag, "::makeResource:: Flight time ++");
        // dataDuration is cast to whole seconds and formatted as hours and minutes, so 3725
        // seconds gives 1h2 with no padding on the minutes.
        String flightTime = convertSecondsToHMmSs((long) MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);

        String flightTimeLabel = "FLIGHT TIME";

        Paint textFlightTimeLabelPaint = new Paint();
        textFlightTimeLabelPaint.setColor(Color.BLACK);
        textFlightTimeLabelPaint.setTextSize(flightTimeTextSize);
        textFlightTimeLabelPaint.setAntiAlias(true);

        Rect boundsFlightTimeLabel = new Rect();
        textFlightTimeLabelPaint.getTextBounds(flightTimeLabel, 0, flightTimeLabel.length(), boundsFlightTimeLabel);

        Paint textFlightTimeValuePaint = new Paint();
        textFlightTimeValuePaint.setColor(Color.BLACK);
        textFlightTimeValuePaint.setTextSize(flightTimeTextSize);
        textFlightTimeValuePaint.setAntiAlias(true);
        // Only the value paint is bold; label and value share the 40 px size.
        textFlightTimeValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Rect boundsFlightTimeValue = new Rect();
        textFlightTimeValuePaint.getTextBounds(flightTime, 0, flightTime.length(), boundsFlightTimeValue);

        bitmap = Bitmap.createBitmap(flightTimeBgWidth, flightTimeBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasFlightTime = new Canvas(bitmap);

        int textFlightTimeLabelHeight = boundsFlightTimeLabel.height();
        int textFlightTimeLabelWidth = boundsFlightTimeLabel.width();
        // Vertical centring for the label: caps 30 px tall give (68 - 30) / 2 = 19 and a baseline
        // at 49.
        float offsetFlightTimeLabelHeight = (float) (flightTimeBgHeight - textFlightTimeLabelHeight) / 2;
        float offsetFlightTimeLabelWidth = (float) 0;

        int textFlightTimeValueHeight = boundsFlightTimeLabel.height();
        int textFlightTimeValueWidth = boundsFlightTimeLabel.width();
        float offsetFlightTimeValueHeight = (float) (flightTimeBgHeight - textFlightTimeValueHeight) / 2;
        // The value starts 15 px after the measured label width, so a 220 px label puts it at x =
        // 235. Nothing limits this position to the 480 px bitmap width.
        float offsetFlightTimeValueWidth = (float) (textFlightTimeLabelWidth + 15);

        Log.i(logTag,"::makeResource:: "+
                "bgFlightTimeHeight: "+flightTimeBgHeight+
                ", bgFlightTimeWidth: "+flightTimeBgWidth+
                ", textFlightTimeLabelHeight: "+textFlightTimeLabelHeight+
                ", textFlightTimeLabelWidth: "+textFlightTimeLabelWidth+
                ", textFlightTimeLabelHeight: "+textFlightTimeValueHeight+
                ", textFlightTimeLabelWidth: "+textFlightTimeValueHeight+
                ", offsetFlightTimeLabelHeight: "+offsetFlightTimeLabelHeight+
                ", offsetFlightTimeLabelWidth: "+offsetFlightTimeLabelWidth+
                ", offsetFlightTimeValueHeight: "+offsetFlightTimeValueHeight+
                ", offsetFlightTimeValueWidth: "+offsetFlightTimeValueWidth);

        canvasFlightTime.drawText(flightTimeLabel, offsetFlightTimeLabelWidth, flightTimeBgHeight-offsetFlightTimeLabelHeight, textFlightTimeLabelPaint);
        // Both strings go onto one canvas, so txt_flight_time.png holds label and value together
        // as graphic 7.
        canvasFlightTime.drawText(flightTime, offsetFlightTimeValueWidth, flightTimeBgHeight-offsetFlightTimeValueHeight, textFlightTimeValuePaint);

        try {
            File txt_flight_time_temp = new File(appCacheFolder, "/styles/lowerthird/txt_flight_time_"+System.currentTimeMillis()+".png");
            FileOutputStream out = new FileOutputStream(txt_flight_time_temp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            File txt_flight_time = new File(appCacheFolder, "/styles/lowerthird/txt_flight_time.png");
            txt_flight_time.delete();
            txt_flight_time_temp.renameTo(txt_flight_time);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap!=null) {
                bitmap.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Flight time --");


        Log.i(logTag, "::makeResource:: map trace ++");

        // First asks for a map image at the trace size; the third argument is passed as false. A
        // non-null result is saved as it is, and none of the track drawing below runs.
        bitmap = diagonal.getBitmapFromURL(mapTraceBgWidth, mapTraceBgHeight, false);
        if (bitmap!=null) {

            try {
                // Saved the same way as the text images, ending up as img_map_trace.png, graphic
                // 11.
                File img_map_trace_temp = new File(appCacheFolder, "/styles/lowerthird/img_map_trace_"+System.currentTimeMillis()+".png");
                FileOutputStream out = new FileOutputStream(img_map_trace_temp);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                File img_map_trace = new File(appCacheFolder, "/styles/lowerthird/img_map_trace.png");
                img_map_trace.delete();
                img_map_trace_temp.renameTo(img_map_trace);
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap!=null) {
                    bitmap.recycle();
                }
            }

        }else{
            // no map image available: draw the flight path with start and end pins instead
            File imgPinA = new File(appCacheFolder, "/styles/diagonal/pin_a.png");
            File imgPinB = new File(appCacheFolder, "/styles/diagonal/pin_b.png");

            // Pin images are read from the diagonal style's folder in the same cache. decodeFile
            // returns null when a file cannot be decoded, and the finally block checks both pins
            // before recycling them.
            Bitmap pinA = BitmapFactory.decodeFile(imgPinA.getAbsolutePath());
            Bitmap pinB = BitmapFactory.decodeFile(imgPinB.getAbsolutePath());

            // White 4 px stroke for the segments that join consecutive track points.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);

            // Transparent canvas of the same 460 x 250 size. It is saved even when no track is
            // drawn, so img_map_trace.png always gets a new file on this path.
            Bitmap resultBitmap = Bitmap.createBitmap(mapTraceBgWidth, mapTraceBgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasMapTrace = new Canvas(resultBitmap);

            // Without a start location there is no track to plot, so the canvas stays blank.
            // getEffectDescriptions also sets layers 9 to 12 to opacity 0 in that case.
            if (MVDroneComposerEngine.startIndex != -1) {

                Log.i(logTag,"::makeResource:: "+
                        "bgMapTraceWidth: "+mapTraceBgWidth+
                        ", bgMapTraceHeight: "+mapTraceBgHeight);

                // Passes the canvas size first; the loop and the pins below read drawblePointX,
                // drawblePointY and pointXYindex after this call.
                MVDroneComposerEngine.setDrawblePointXY(mapTraceBgWidth, mapTraceBgHeight);

                // Draws pointXYindex segments, each from point i to point i + 1, so the arrays are
                // read up to index pointXYindex inclusive. With pointXYindex = 3, the lines join
                // points 0-1, 1-2 and 2-3.
                for (int i=0; i<MVDroneComposerEngine.pointXYindex; i++) {
                    Log.i(logTag,"::makeResource:: "+
                            "drawblePointX["+i+"]: "+MVDroneComposerEngine.drawblePointX[i]+
                            ", drawblePointY["+i+"]: "+MVDroneComposerEngine.drawblePointY[i] +
                            ", drawblePointX["+(i+1)+"]: "+MVDroneComposerEngine.drawblePointX[(i+1)] +
                            ", drawblePointY["+(i+1)+"]: "+MVDroneComposerEngine.drawblePointY[(i+1)]);
                    canvasMapTrace.drawLine(
                            (float) MVDroneComposerEngine.drawblePointX[i],
                            (float) MVDroneComposerEngine.drawblePointY[i],
                            (float) MVDroneComposerEngine.drawblePointX[(i+1)],
                            (float) MVDroneComposerEngine.drawblePointY[(i+1)],
                            paint);
                }

                // The start pin is drawn after the lines so it sits on top of them, shifted 16 px
                // left and 32 px up from point 0.
                canvasMapTrace.drawBitmap(pinA,
                        (float) MVDroneComposerEngine.drawblePointX[0]-16,
                        (float) MVDroneComposerEngine.drawblePointY[0]-32,
                        null);
                // The end pin goes at the last point, index pointXYindex, with the same 16 px and
                // 32 px shift. It is drawn last, so it covers the start pin where the two overlap.
                canvasMapTrace.drawBitmap(pinB,
                        (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex]-16,
                        (float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex]-32,
                        null);

            }else{
                // Logged as an error, but the blank canvas is still written below so the file name
                // stays current.
                Log.e(logTag, "::makeResource:: location data wrong!!");
            }

            try {
                File img_map_trace_temp = new File(appCacheFolder, "/styles/lowerthird/img_map_trace_"+System.currentTimeMillis()+".png");
                FileOutputStream out = new FileOutputStream(img_map_trace_temp);
                // resultBitmap, not bitmap, is compressed here, because bitmap is null on this
                // path.
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                File img_map_trace = new File(appCacheFolder, "/styles/lowerthird/img_map_trace.png");
                img_map_trace.delete();
                img_map_trace_temp.renameTo(img_map_trace);

                out.close();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {

                // All three bitmaps are released here, including the two pins decoded only for
                // this drawing.
                if (resultBitmap!=null) {
                    resultBitmap.recycle();
                }

                if (pinA!=null) {
                    pinA.recycle();
                }

                if (pinB!=null) {
                    pinB.recycle();
                }

            }
        }

        Log.i(logTag, "::makeResource:: map trace --");

        // Total time for geocoding, rendering and file writes.
        Log.i(logTag, "::makeResource:: taken time : " + (System.currentTimeMillis() - start) + " milliseconds");
    }

    /**
     * Builds the effect list for one video segment whose length is end_seg_ms minus start_seg_ms.
     * Descriptors go in a fixed order: fade-in, fade-out, flight data, watermark. The first three
     * appear only when their conditions hold. settingsParam only switches opacities, so a disabled
     * item is still described but drawn at opacity 0. The resource paths assume makeResource has
     * already written its images into appCacheFolder.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam settingsParam,long end_seg_ms, long start_seg_ms) {

        // seg_val holds the fade-in length, or 0 when fade-in is off. It sets the end of the
        // fade-in interval and delays the flight-data window.
        int seg_val = 0;
        // Starts at 1 for the watermark overlay, which is always present. Fade-in raises it to 2,
        // and fade-out adds one more.
        int scopeEffectNum = 1;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            scopeEffectNum = 2;
            seg_val = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }

        // Fade-out length, or 0 when fade-out is off. The fade-out interval ends at the segment's
        // end and starts this many ms earlier.
        int seg_endTime = 0;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            scopeEffectNum = scopeEffectNum + 1;
            seg_endTime = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }

        boolean existFlightData = false;
        int flightDataNum = 0;
        // The flight-data layer runs from seg_val + 200 to seg_val + 6200 ms, so requiring 7000 ms
        // after the fade-in leaves at least 800 ms after the layer closes. A 10000 ms segment with
        // a 1000 ms fade-in gives 9000 and passes. A 7500 ms segment with the same fade-in gives
        // 6500 and gets no telemetry layer.
        if (end_seg_ms-start_seg_ms-seg_val >= 7000) {
            existFlightData = true;
            flightDataNum = 1;
        }

        // Index of the last slot filled. Starting at -1 lets each optional block and the final
        // watermark step advance it by one, so the watermark always lands in the last slot.
        int effectNo = -1;
        int effectNum = scopeEffectNum+flightDataNum;
        Log.i(logTag, "::getEffectDescriptions:: effectNum: "+effectNum);

        // Sized exactly to the count above. A new descriptor added without raising effectNum would
        // push the watermark write past the end of the array.
        EffectsDescriptor[] effectsDescriptor = new EffectsDescriptor[effectNum];

        // Fade-in descriptor: layer 1 has no image resource. It is set up from colour parameters,
        // and its opacity falls from 100 to 0 across the fade-in interval.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectNo = 0;

            effectsDescriptor[effectNo] = new EffectsDescriptor();
            effectsDescriptor[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Runs from 0 to the fade-in length, for example 0 to 1000 ms when
            // VIDEO_FADE_IN_DURATION is 1000.
            effectsDescriptor[effectNo].edlInterval = new Interval(0,seg_val);

            // Indices 0 to 11 are all filled below, so another parameter needs a larger array.
            effectsDescriptor[effectNo].paramList = new EffectParam[12];
            effectsDescriptor[effectNo].paramList[0] = new EffectParam();

            // InputR1 -1, colour value 0, intensity 100 and colour layer 2 are the same four
            // settings the fade-out descriptor uses. This descriptor attaches no resourceList.
            effectsDescriptor[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptor[effectNo].paramList[0].numSeg = 1;
            effectsDescriptor[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[0].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[1] = new EffectParam();
            effectsDescriptor[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDescriptor[effectNo].paramList[1].numSeg = 1;
            effectsDescriptor[effectNo].paramList[1].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[2] = new EffectParam();
            effectsDescriptor[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDescriptor[effectNo].paramList[2].numSeg = 1;
            effectsDescriptor[effectNo].paramList[2].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[2].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[3] = new EffectParam();
            effectsDescriptor[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDescriptor[effectNo].paramList[3].numSeg = 1;
            effectsDescriptor[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[3].seg[0].value = 2;

            effectsDescriptor[effectNo].paramList[4] = new EffectParam();
            effectsDescriptor[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            // Position and scale parameters call setValueScale(1000), so their values are given
            // against 1000. Here the position is 500 on both axes and the scale is 1000 on both
            // axes.
            effectsDescriptor[effectNo].paramList[4].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[4].numSeg = 1;
            effectsDescriptor[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[4].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[5] = new EffectParam();
            effectsDescriptor[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptor[effectNo].paramList[5].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[5].numSeg = 1;
            effectsDescriptor[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[6] = new EffectParam();
            effectsDescriptor[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptor[effectNo].paramList[6].numSeg = 1;
            effectsDescriptor[effectNo].paramList[6].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[6].seg[0] = new AnimSeg();
            // Depth 1 for the fade layers, compared with 10 for the flight-data and watermark
            // layers.
            effectsDescriptor[effectNo].paramList[6].seg[0].value = 1;

            effectsDescriptor[effectNo].paramList[7] = new EffectParam();
            effectsDescriptor[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptor[effectNo].paramList[7].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[7].numSeg = 1;
            effectsDescriptor[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[7].seg[0].value = 1000;

            effectsDescriptor[effectNo].paramList[8] = new EffectParam();
            effectsDescriptor[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptor[effectNo].paramList[8].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[8].numSeg = 1;
            effectsDescriptor[effectNo].paramList[8].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[0].value = 1000;

            effectsDescriptor[effectNo].paramList[9] = new EffectParam();
            // Two keys on the 0 to 1000 time scale used by every keyframed track in this method:
            // opacity 100 at time 0 and 0 at time 1000.
            effectsDescriptor[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptor[effectNo].paramList[9].numSeg = 2;
            effectsDescriptor[effectNo].paramList[9].seg = new AnimSeg[2];

            effectsDescriptor[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[9].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[9].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[9].seg[1].time = 1000;
            effectsDescriptor[effectNo].paramList[9].seg[1].value = 0;

            effectsDescriptor[effectNo].paramList[10] = new EffectParam();
            // EffectType 8 and KeepAspectRatio 0 close both fade descriptors and also appear in
            // the flight-data descriptor at indices 62 and 63.
            effectsDescriptor[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal(); //10
            effectsDescriptor[effectNo].paramList[10].numSeg = 1;
            effectsDescriptor[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[10].seg[0].value = 8;

            effectsDescriptor[effectNo].paramList[11] = new EffectParam();
            effectsDescriptor[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptor[effectNo].paramList[11].numSeg = 1;
            effectsDescriptor[effectNo].paramList[11].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[11].seg[0].value = 0;
        }

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectNo = effectNo + 1;
            effectsDescriptor[effectNo] = new EffectsDescriptor();
            effectsDescriptor[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Starts one fade-out length before the segment end and ends at the segment end: a
            // 20000 ms segment with a 1000 ms fade-out gives 19000 to 20000. The long differences
            // are cast to int for Interval.
            effectsDescriptor[effectNo].edlInterval = new Interval((int) (end_seg_ms - start_seg_ms - seg_endTime), (int) (end_seg_ms - start_seg_ms));

            // Same twelve parameters as the fade-in descriptor; only the interval and the opacity
            // keys differ.
            effectsDescriptor[effectNo].paramList = new EffectParam[12];
            effectsDescriptor[effectNo].paramList[0] = new EffectParam();

            effectsDescriptor[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptor[effectNo].paramList[0].numSeg = 1;
            effectsDescriptor[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[0].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[1] = new EffectParam();
            effectsDescriptor[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDescriptor[effectNo].paramList[1].numSeg = 1;
            effectsDescriptor[effectNo].paramList[1].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[2] = new EffectParam();
            effectsDescriptor[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDescriptor[effectNo].paramList[2].numSeg = 1;
            effectsDescriptor[effectNo].paramList[2].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[2].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[3] = new EffectParam();
            effectsDescriptor[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDescriptor[effectNo].paramList[3].numSeg = 1;
            effectsDescriptor[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[3].seg[0].value = 2;

            effectsDescriptor[effectNo].paramList[4] = new EffectParam();
            effectsDescriptor[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDescriptor[effectNo].paramList[4].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[4].numSeg = 1;
            effectsDescriptor[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[4].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[5] = new EffectParam();
            effectsDescriptor[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptor[effectNo].paramList[5].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[5].numSeg = 1;
            effectsDescriptor[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[6] = new EffectParam();
            effectsDescriptor[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptor[effectNo].paramList[6].numSeg = 1;
            effectsDescriptor[effectNo].paramList[6].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[6].seg[0].value = 1;

            effectsDescriptor[effectNo].paramList[7] = new EffectParam();
            effectsDescriptor[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptor[effectNo].paramList[7].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[7].numSeg = 1;
            effectsDescriptor[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[7].seg[0].value = 1000;

            effectsDescriptor[effectNo].paramList[8] = new EffectParam();
            effectsDescriptor[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptor[effectNo].paramList[8].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[8].numSeg = 1;
            effectsDescriptor[effectNo].paramList[8].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[0].value = 1000;

            effectsDescriptor[effectNo].paramList[9] = new EffectParam();
            effectsDescriptor[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptor[effectNo].paramList[9].numSeg = 2;
            effectsDescriptor[effectNo].paramList[9].seg = new AnimSeg[2];

            effectsDescriptor[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[9].seg[0].time = 0;
            // Reversed opacity: 0 at the start of the interval, rising to 100 at its end.
            effectsDescriptor[effectNo].paramList[9].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[9].seg[1].time = 1000;
            effectsDescriptor[effectNo].paramList[9].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[10] = new EffectParam();
            effectsDescriptor[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal(); //10
            effectsDescriptor[effectNo].paramList[10].numSeg = 1;
            effectsDescriptor[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[10].seg[0].value = 8;

            effectsDescriptor[effectNo].paramList[11] = new EffectParam();
            effectsDescriptor[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptor[effectNo].paramList[11].numSeg = 1;
            effectsDescriptor[effectNo].paramList[11].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[11].seg[0].value = 0;
        }

        if (existFlightData) {
            effectNo = effectNo + 1;
            Log.i(logTag, "::getEffectDescriptions:: Flight data info++ effectNo: "+effectNo);

            effectsDescriptor[effectNo] = new EffectsDescriptor();
            effectsDescriptor[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Starts 200 ms after the fade-in ends and lasts 6000 ms; with no fade-in it runs from
            // 200 to 6200. Keyframe times below run from 0 to 1000.
            effectsDescriptor[effectNo].edlInterval = new Interval(seg_val+200,(seg_val+6200));

            // Each Resource binds one image file to a GraphicID parameter. mediaInterval 0 to 0 is
            // used for every still image in this list.
            Resource resBgDataBlack = new Resource();
            resBgDataBlack.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            resBgDataBlack.mediaInterval = new Interval(0,0);
            // bg_data_black.png, bg_data_yellow.png and bg_location.png are read from the same
            // folder. The other nine paths match the files makeResource writes.
            resBgDataBlack.resourcePath = new File(appCacheFolder, "/styles/lowerthird/bg_data_black.png").getAbsolutePath();

            Resource resBgDataYellow = new Resource();
            resBgDataYellow.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            resBgDataYellow.mediaInterval = new Interval(0,0);
            resBgDataYellow.resourcePath = new File(appCacheFolder, "/styles/lowerthird/bg_data_yellow.png").getAbsolutePath();

            Resource resTxtMaxSpeedLabel = new Resource();
            resTxtMaxSpeedLabel.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            resTxtMaxSpeedLabel.mediaInterval = new Interval(0,0);
            resTxtMaxSpeedLabel.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_label.png").getAbsolutePath();

            Resource resTxtMaxSpeedValue = new Resource();
            resTxtMaxSpeedValue.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            resTxtMaxSpeedValue.mediaInterval = new Interval(0,0);
            resTxtMaxSpeedValue.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_max_speed_value.png").getAbsolutePath();

            Resource resTxtMaxAltitudeLabel = new Resource();
            resTxtMaxAltitudeLabel.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            resTxtMaxAltitudeLabel.mediaInterval = new Interval(0,0);
            resTxtMaxAltitudeLabel.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_label.png").getAbsolutePath();

            Resource resTxtMaxAltitudeValue = new Resource();
            resTxtMaxAltitudeValue.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            resTxtMaxAltitudeValue.mediaInterval = new Interval(0,0);
            resTxtMaxAltitudeValue.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_max_altitude_value.png").getAbsolutePath();

            Resource resTxtFlightTime = new Resource();
            resTxtFlightTime.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            resTxtFlightTime.mediaInterval = new Interval(0,0);
            resTxtFlightTime.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_flight_time.png").getAbsolutePath();

            Resource resTxtTimeHour = new Resource();
            resTxtTimeHour.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            resTxtTimeHour.mediaInterval = new Interval(0,0);
            resTxtTimeHour.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_time.png").getAbsolutePath();

            Resource resBgLocation = new Resource();
            resBgLocation.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            resBgLocation.mediaInterval = new Interval(0,0);
            resBgLocation.resourcePath = new File(appCacheFolder, "/styles/lowerthird/bg_location.png").getAbsolutePath();

            Resource resTxtDate = new Resource();
            resTxtDate.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
            resTxtDate.mediaInterval = new Interval(0,0);
            resTxtDate.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_date.png").getAbsolutePath();

            Resource resImgMapTrace = new Resource();
            resImgMapTrace.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
            resImgMapTrace.mediaInterval = new Interval(0,0);
            resImgMapTrace.resourcePath = new File(appCacheFolder, "/styles/lowerthird/img_map_trace.png").getAbsolutePath();

            Resource resTxtLocation = new Resource();
            resTxtLocation.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID12.ordinal();
            resTxtLocation.mediaInterval = new Interval(0,0);
            resTxtLocation.resourcePath = new File(appCacheFolder, "/styles/lowerthird/txt_location.png").getAbsolutePath();

            // The order matches graphic IDs 1 to 12. Layer k's parameters use the names ending in
            // Rk and 0k: layer 3 uses InputR3 and TexPosX03, while layers 10 and 12 use TexPosX310
            // and TexPosX312. Moving a resource therefore means changing its parameter names too.
            effectsDescriptor[effectNo].resourceList = new Resource[]{
                    resBgDataBlack, // graphic ID 1
                    resBgDataYellow, // graphic ID 2
                    resTxtMaxSpeedLabel, // graphic ID 3
                    resTxtMaxSpeedValue, // graphic ID 4
                    resTxtMaxAltitudeLabel, // graphic ID 5
                    resTxtMaxAltitudeValue, // graphic ID 6
                    resTxtFlightTime, // graphic ID 7
                    resTxtTimeHour, // graphic ID 8
                    resBgLocation, // graphic ID 9
                    resTxtDate, // graphic ID 10
                    resImgMapTrace, // graphic ID 11
                    resTxtLocation}; // graphic ID 12

            // 94 slots, indices 0 to 93. Layers 1, 2, 9 and 11 take seven each: input, X, Y, Z,
            // scale X, scale Y and opacity. Layers 3 to 8, 10 and 12 take eight, adding a TexPosX
            // track. EffectType and KeepAspectRatio sit at 62 and 63.
            effectsDescriptor[effectNo].paramList = new EffectParam[94];

            // graphic ID 1
            effectsDescriptor[effectNo].paramList[0] = new EffectParam(); // 0
            effectsDescriptor[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptor[effectNo].paramList[0].numSeg = 1;
            effectsDescriptor[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[0].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[1] = new EffectParam(); // 1
            effectsDescriptor[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDescriptor[effectNo].paramList[1].setValueScale(1000);
            // Layer 1 slides on X. It holds 1250 until time 180, moves to 750 by 240 and holds
            // until 910. It returns to 1250 by 970 and stays there to 1000. Every six-key X track
            // in this descriptor has this hold, move in, hold, move out, hold shape; only the
            // times and the two positions differ.
            effectsDescriptor[effectNo].paramList[1].numSeg = 6;
            effectsDescriptor[effectNo].paramList[1].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[1].seg[0].value = 1250;

            effectsDescriptor[effectNo].paramList[1].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[1].time = 180;
            effectsDescriptor[effectNo].paramList[1].seg[1].value = 1250;

            effectsDescriptor[effectNo].paramList[1].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[2].time = 240;
            effectsDescriptor[effectNo].paramList[1].seg[2].value = 750;

            effectsDescriptor[effectNo].paramList[1].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[3].time = 910;
            effectsDescriptor[effectNo].paramList[1].seg[3].value = 750;

            effectsDescriptor[effectNo].paramList[1].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[4].time = 970;
            effectsDescriptor[effectNo].paramList[1].seg[4].value = 1250;

            effectsDescriptor[effectNo].paramList[1].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[1].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[1].seg[5].value = 1250;

            effectsDescriptor[effectNo].paramList[2] = new EffectParam(); // 2
            effectsDescriptor[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptor[effectNo].paramList[2].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[2].numSeg = 1;
            effectsDescriptor[effectNo].paramList[2].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[2].seg[0] = new AnimSeg();
            // Layers 1 and 2 share Y 230 and Z 10, so they sit at the same height. Layer 2 enters
            // later and parks at 870 rather than 750.
            effectsDescriptor[effectNo].paramList[2].seg[0].value = 230;

            effectsDescriptor[effectNo].paramList[3] = new EffectParam(); // 3
            effectsDescriptor[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptor[effectNo].paramList[3].numSeg = 1;
            effectsDescriptor[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[3].seg[0] = new AnimSeg();
            // Every flight-data layer uses depth 10.
            effectsDescriptor[effectNo].paramList[3].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[4] = new EffectParam(); // 4
            effectsDescriptor[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptor[effectNo].paramList[4].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[4].numSeg = 1;
            effectsDescriptor[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[4].seg[0] = new AnimSeg();
            // Scale 500 x 120 for layer 1, twice the 250 width that layer 2 and most text layers
            // use.
            effectsDescriptor[effectNo].paramList[4].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[5] = new EffectParam(); // 5
            effectsDescriptor[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptor[effectNo].paramList[5].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[5].numSeg = 1;
            effectsDescriptor[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[0].value = 120;

            effectsDescriptor[effectNo].paramList[6] = new EffectParam(); // 6
            effectsDescriptor[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptor[effectNo].paramList[6].numSeg = 1;
            effectsDescriptor[effectNo].paramList[6].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[6].seg[0] = new AnimSeg();
            // With telemetry disabled, the layer is still built but its opacity is 0. The same
            // switch applies to every layer from 1 to 8.
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[6].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[6].seg[0].value = 100;
            }

            // graphic ID 2
            effectsDescriptor[effectNo].paramList[7] = new EffectParam(); //7
            effectsDescriptor[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
            effectsDescriptor[effectNo].paramList[7].numSeg = 1;
            effectsDescriptor[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[7].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[8] = new EffectParam(); // 8
            effectsDescriptor[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
            effectsDescriptor[effectNo].paramList[8].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[8].numSeg = 6;
            effectsDescriptor[effectNo].paramList[8].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[0].time = 0;
            // Layer 2 moves from 1130 to 870 between times 280 and 340, and back between 940 and
            // 970. It enters after layer 1 and starts leaving after it.
            effectsDescriptor[effectNo].paramList[8].seg[0].value = 1130;

            effectsDescriptor[effectNo].paramList[8].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[1].time = 280;
            effectsDescriptor[effectNo].paramList[8].seg[1].value = 1130;

            effectsDescriptor[effectNo].paramList[8].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[2].time = 340;
            effectsDescriptor[effectNo].paramList[8].seg[2].value = 870;

            effectsDescriptor[effectNo].paramList[8].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[3].time = 940;
            effectsDescriptor[effectNo].paramList[8].seg[3].value = 870;

            effectsDescriptor[effectNo].paramList[8].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[4].time = 970;
            effectsDescriptor[effectNo].paramList[8].seg[4].value = 1130;

            effectsDescriptor[effectNo].paramList[8].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[8].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[8].seg[5].value = 1130;

            effectsDescriptor[effectNo].paramList[9] = new EffectParam(); // 9
            effectsDescriptor[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
            effectsDescriptor[effectNo].paramList[9].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[9].numSeg = 1;
            effectsDescriptor[effectNo].paramList[9].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[9].seg[0].value = 230;

            effectsDescriptor[effectNo].paramList[10] = new EffectParam(); // 10
            effectsDescriptor[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
            effectsDescriptor[effectNo].paramList[10].numSeg = 1;
            effectsDescriptor[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[10].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[11] = new EffectParam(); // 11
            effectsDescriptor[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
            effectsDescriptor[effectNo].paramList[11].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[11].numSeg = 1;
            effectsDescriptor[effectNo].paramList[11].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[11].seg[0] = new AnimSeg();
            // Width 250 at the same 120 height as layer 1.
            effectsDescriptor[effectNo].paramList[11].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[12] = new EffectParam(); // 12
            effectsDescriptor[effectNo].paramList[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
            effectsDescriptor[effectNo].paramList[12].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[12].numSeg = 1;
            effectsDescriptor[effectNo].paramList[12].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[12].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[12].seg[0].value = 120;

            effectsDescriptor[effectNo].paramList[13] = new EffectParam(); // 13
            effectsDescriptor[effectNo].paramList[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
            effectsDescriptor[effectNo].paramList[13].numSeg = 1;
            effectsDescriptor[effectNo].paramList[13].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[13].seg[0] = new AnimSeg();
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[13].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[13].seg[0].value = 100;
            }

            // graphic ID 3
            effectsDescriptor[effectNo].paramList[14] = new EffectParam(); // 14
            effectsDescriptor[effectNo].paramList[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
            effectsDescriptor[effectNo].paramList[14].numSeg = 1;
            effectsDescriptor[effectNo].paramList[14].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[14].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[14].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[15] = new EffectParam(); // 15
            effectsDescriptor[effectNo].paramList[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
            effectsDescriptor[effectNo].paramList[15].setValueScale(1000);
            // The max-speed label enters early and leaves mid-window. X goes from 370 to 640
            // between 220 and 320, back to 370 between 540 and 600, then holds to the end.
            effectsDescriptor[effectNo].paramList[15].numSeg = 6;
            effectsDescriptor[effectNo].paramList[15].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[15].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[15].seg[0].value = 370;

            effectsDescriptor[effectNo].paramList[15].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[1].time = 220;
            effectsDescriptor[effectNo].paramList[15].seg[1].value = 370;

            effectsDescriptor[effectNo].paramList[15].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[2].time = 320;
            effectsDescriptor[effectNo].paramList[15].seg[2].value = 640;

            effectsDescriptor[effectNo].paramList[15].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[3].time = 540;
            effectsDescriptor[effectNo].paramList[15].seg[3].value = 640;

            effectsDescriptor[effectNo].paramList[15].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[4].time = 600;
            effectsDescriptor[effectNo].paramList[15].seg[4].value = 370;

            effectsDescriptor[effectNo].paramList[15].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[15].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[15].seg[5].value = 370;

            effectsDescriptor[effectNo].paramList[16] = new EffectParam(); // 16
            effectsDescriptor[effectNo].paramList[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
            effectsDescriptor[effectNo].paramList[16].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[16].numSeg = 1;
            effectsDescriptor[effectNo].paramList[16].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[16].seg[0] = new AnimSeg();
            // Label at Y 260 and its value in layer 4 at Y 210. The altitude pair in layers 5 and
            // 6 reuses the same two heights.
            effectsDescriptor[effectNo].paramList[16].seg[0].value = 260;

            effectsDescriptor[effectNo].paramList[17] = new EffectParam(); // 17
            effectsDescriptor[effectNo].paramList[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
            effectsDescriptor[effectNo].paramList[17].numSeg = 1;
            effectsDescriptor[effectNo].paramList[17].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[17].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[17].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[18] = new EffectParam(); // 18
            effectsDescriptor[effectNo].paramList[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
            effectsDescriptor[effectNo].paramList[18].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[18].numSeg = 1;
            effectsDescriptor[effectNo].paramList[18].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[18].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[18].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[19] = new EffectParam(); // 19
            effectsDescriptor[effectNo].paramList[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
            effectsDescriptor[effectNo].paramList[19].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[19].numSeg = 1;
            effectsDescriptor[effectNo].paramList[19].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[19].seg[0] = new AnimSeg();
            // Layers 3 to 8 all use scale 250 x 60.
            effectsDescriptor[effectNo].paramList[19].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[20] = new EffectParam(); // 20
            effectsDescriptor[effectNo].paramList[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
            effectsDescriptor[effectNo].paramList[20].numSeg = 1;
            effectsDescriptor[effectNo].paramList[20].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[20].seg[0] = new AnimSeg();
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[20].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[20].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[21] = new EffectParam(); // 21
            // TexPosX03 moves in step with the X slide: 100 while the label is parked at 370 and 0
            // while it sits at 640, with the same key times 220, 320, 540 and 600. This track has
            // no setValueScale call, unlike the position tracks.
            effectsDescriptor[effectNo].paramList[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX03.ordinal();
            effectsDescriptor[effectNo].paramList[21].numSeg = 6;
            effectsDescriptor[effectNo].paramList[21].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[21].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[21].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[21].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[1].time = 220;
            effectsDescriptor[effectNo].paramList[21].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[21].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[2].time = 320;
            effectsDescriptor[effectNo].paramList[21].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[21].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[3].time = 540;
            effectsDescriptor[effectNo].paramList[21].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[21].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[4].time = 600;
            effectsDescriptor[effectNo].paramList[21].seg[4].value = 100;

            effectsDescriptor[effectNo].paramList[21].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[21].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[21].seg[5].value = 100;

            // graphic ID 4
            effectsDescriptor[effectNo].paramList[22] = new EffectParam(); // 22
            effectsDescriptor[effectNo].paramList[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
            effectsDescriptor[effectNo].paramList[22].numSeg = 1;
            effectsDescriptor[effectNo].paramList[22].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[22].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[22].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[23] = new EffectParam(); // 23
            effectsDescriptor[effectNo].paramList[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
            effectsDescriptor[effectNo].paramList[23].setValueScale(1000);
            // The max-speed value trails its label: 60 ms later on entry (370 to 640 over 280 to
            // 380) and 50 ms later on exit (back over 590 to 640).
            effectsDescriptor[effectNo].paramList[23].numSeg = 6;
            effectsDescriptor[effectNo].paramList[23].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[23].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[23].seg[0].value = 370;

            effectsDescriptor[effectNo].paramList[23].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[1].time = 280;
            effectsDescriptor[effectNo].paramList[23].seg[1].value = 370;

            effectsDescriptor[effectNo].paramList[23].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[2].time = 380;
            effectsDescriptor[effectNo].paramList[23].seg[2].value = 640;

            effectsDescriptor[effectNo].paramList[23].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[3].time = 590;
            effectsDescriptor[effectNo].paramList[23].seg[3].value = 640;

            effectsDescriptor[effectNo].paramList[23].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[4].time = 640;
            effectsDescriptor[effectNo].paramList[23].seg[4].value = 370;

            effectsDescriptor[effectNo].paramList[23].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[23].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[23].seg[5].value = 370;

            effectsDescriptor[effectNo].paramList[24] = new EffectParam(); // 24
            effectsDescriptor[effectNo].paramList[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
            effectsDescriptor[effectNo].paramList[24].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[24].numSeg = 1;
            effectsDescriptor[effectNo].paramList[24].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[24].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[24].seg[0].value = 210;

            effectsDescriptor[effectNo].paramList[25] = new EffectParam(); // 25
            effectsDescriptor[effectNo].paramList[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
            effectsDescriptor[effectNo].paramList[25].numSeg = 1;
            effectsDescriptor[effectNo].paramList[25].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[25].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[25].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[26] = new EffectParam(); // 26
            effectsDescriptor[effectNo].paramList[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
            effectsDescriptor[effectNo].paramList[26].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[26].numSeg = 1;
            effectsDescriptor[effectNo].paramList[26].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[26].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[26].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[27] = new EffectParam(); // 27
            effectsDescriptor[effectNo].paramList[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
            effectsDescriptor[effectNo].paramList[27].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[27].numSeg = 1;
            effectsDescriptor[effectNo].paramList[27].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[27].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[27].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[28] = new EffectParam(); // 28
            effectsDescriptor[effectNo].paramList[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
            effectsDescriptor[effectNo].paramList[28].numSeg = 1;
            effectsDescriptor[effectNo].paramList[28].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[28].seg[0] = new AnimSeg();
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[28].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[28].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[29] = new EffectParam(); // 29
            // Same 100 to 0 to 100 shape as TexPosX03, keyed to this value's own slide times.
            effectsDescriptor[effectNo].paramList[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX04.ordinal();
            effectsDescriptor[effectNo].paramList[29].numSeg = 6;
            effectsDescriptor[effectNo].paramList[29].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[29].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[29].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[29].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[1].time = 280;
            effectsDescriptor[effectNo].paramList[29].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[29].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[2].time = 380;
            effectsDescriptor[effectNo].paramList[29].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[29].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[3].time = 590;
            effectsDescriptor[effectNo].paramList[29].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[29].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[4].time = 640;
            effectsDescriptor[effectNo].paramList[29].seg[4].value = 100;

            effectsDescriptor[effectNo].paramList[29].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[29].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[29].seg[5].value = 100;

            // graphic ID 5
            effectsDescriptor[effectNo].paramList[30] = new EffectParam(); // 30
            effectsDescriptor[effectNo].paramList[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
            effectsDescriptor[effectNo].paramList[30].numSeg = 1;
            effectsDescriptor[effectNo].paramList[30].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[30].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[30].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[31] = new EffectParam(); // 31
            effectsDescriptor[effectNo].paramList[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
            effectsDescriptor[effectNo].paramList[31].setValueScale(1000);
            // Four-key track: the altitude label stays at 370 until 590, slides to 640 by 690 and
            // never returns. It stays in place until the window ends, and its exit is handled by
            // opacity instead.
            effectsDescriptor[effectNo].paramList[31].numSeg = 4;
            effectsDescriptor[effectNo].paramList[31].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[31].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[31].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[31].seg[0].value = 370;

            effectsDescriptor[effectNo].paramList[31].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[31].seg[1].time = 590;
            effectsDescriptor[effectNo].paramList[31].seg[1].value = 370;

            effectsDescriptor[effectNo].paramList[31].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[31].seg[2].time = 690;
            effectsDescriptor[effectNo].paramList[31].seg[2].value = 640;

            effectsDescriptor[effectNo].paramList[31].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[31].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[31].seg[3].value = 640;

            effectsDescriptor[effectNo].paramList[32] = new EffectParam(); // 32
            effectsDescriptor[effectNo].paramList[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
            effectsDescriptor[effectNo].paramList[32].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[32].numSeg = 1;
            effectsDescriptor[effectNo].paramList[32].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[32].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[32].seg[0].value = 260;

            effectsDescriptor[effectNo].paramList[33] = new EffectParam(); // 33
            effectsDescriptor[effectNo].paramList[33].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
            effectsDescriptor[effectNo].paramList[33].numSeg = 1;
            effectsDescriptor[effectNo].paramList[33].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[33].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[33].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[34] = new EffectParam(); // 34
            effectsDescriptor[effectNo].paramList[34].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
            effectsDescriptor[effectNo].paramList[34].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[34].numSeg = 1;
            effectsDescriptor[effectNo].paramList[34].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[34].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[34].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[35] = new EffectParam(); // 35
            effectsDescriptor[effectNo].paramList[35].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
            effectsDescriptor[effectNo].paramList[35].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[35].numSeg = 1;
            effectsDescriptor[effectNo].paramList[35].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[35].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[35].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[36] = new EffectParam(); // 36
            effectsDescriptor[effectNo].paramList[36].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
            // Opacity holds at 100, or 0 with telemetry disabled, until 870. It then drops to 0 by
            // 900 and stays there. Layers 5 to 8 all fade out this way before the window closes;
            // layers 1 to 4 have a single constant opacity key instead.
            effectsDescriptor[effectNo].paramList[36].numSeg = 4;
            effectsDescriptor[effectNo].paramList[36].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[36].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[36].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[36].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[36].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[36].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[36].seg[1].time = 870;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[36].seg[1].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[36].seg[1].value = 100;
            }

            effectsDescriptor[effectNo].paramList[36].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[36].seg[2].time = 900;
            effectsDescriptor[effectNo].paramList[36].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[36].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[36].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[36].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[37] = new EffectParam(); // 37
            // Goes from 100 to 0 over 590 to 690 with no return, matching the one-way slide.
            effectsDescriptor[effectNo].paramList[37].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX05.ordinal();
            effectsDescriptor[effectNo].paramList[37].numSeg = 4;
            effectsDescriptor[effectNo].paramList[37].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[37].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[37].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[37].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[37].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[37].seg[1].time = 590;
            effectsDescriptor[effectNo].paramList[37].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[37].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[37].seg[2].time = 690;
            effectsDescriptor[effectNo].paramList[37].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[37].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[37].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[37].seg[3].value = 0;

            // graphic ID 6
            effectsDescriptor[effectNo].paramList[38] = new EffectParam(); // 38
            effectsDescriptor[effectNo].paramList[38].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
            effectsDescriptor[effectNo].paramList[38].numSeg = 1;
            effectsDescriptor[effectNo].paramList[38].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[38].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[38].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[39] = new EffectParam(); // 39
            effectsDescriptor[effectNo].paramList[39].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
            effectsDescriptor[effectNo].paramList[39].setValueScale(1000);
            // The altitude value enters over 690 to 760, starting as its label finishes entering
            // at 690.
            effectsDescriptor[effectNo].paramList[39].numSeg = 4;
            effectsDescriptor[effectNo].paramList[39].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[39].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[39].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[39].seg[0].value = 370;

            effectsDescriptor[effectNo].paramList[39].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[39].seg[1].time = 690;
            effectsDescriptor[effectNo].paramList[39].seg[1].value = 370;

            effectsDescriptor[effectNo].paramList[39].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[39].seg[2].time = 760;
            effectsDescriptor[effectNo].paramList[39].seg[2].value = 640;

            effectsDescriptor[effectNo].paramList[39].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[39].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[39].seg[3].value = 640;

            effectsDescriptor[effectNo].paramList[40] = new EffectParam(); // 40
            effectsDescriptor[effectNo].paramList[40].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
            effectsDescriptor[effectNo].paramList[40].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[40].numSeg = 1;
            effectsDescriptor[effectNo].paramList[40].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[40].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[40].seg[0].value = 210;

            effectsDescriptor[effectNo].paramList[41] = new EffectParam(); // 41
            effectsDescriptor[effectNo].paramList[41].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
            effectsDescriptor[effectNo].paramList[41].numSeg = 1;
            effectsDescriptor[effectNo].paramList[41].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[41].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[41].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[42] = new EffectParam(); // 42
            effectsDescriptor[effectNo].paramList[42].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
            effectsDescriptor[effectNo].paramList[42].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[42].numSeg = 1;
            effectsDescriptor[effectNo].paramList[42].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[42].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[42].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[43] = new EffectParam(); // 43
            effectsDescriptor[effectNo].paramList[43].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
            effectsDescriptor[effectNo].paramList[43].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[43].numSeg = 1;
            effectsDescriptor[effectNo].paramList[43].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[43].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[43].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[44] = new EffectParam(); // 44
            effectsDescriptor[effectNo].paramList[44].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
            // Same fade-out keys as layer 5: full until 870, gone by 900.
            effectsDescriptor[effectNo].paramList[44].numSeg = 4;
            effectsDescriptor[effectNo].paramList[44].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[44].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[44].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[44].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[44].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[44].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[44].seg[1].time = 870;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[44].seg[1].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[44].seg[1].value = 100;
            }

            effectsDescriptor[effectNo].paramList[44].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[44].seg[2].time = 900;
            effectsDescriptor[effectNo].paramList[44].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[44].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[44].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[44].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[45] = new EffectParam();
            effectsDescriptor[effectNo].paramList[45].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX06.ordinal();
            effectsDescriptor[effectNo].paramList[45].numSeg = 4;
            effectsDescriptor[effectNo].paramList[45].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[45].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[45].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[45].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[45].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[45].seg[1].time = 690;
            effectsDescriptor[effectNo].paramList[45].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[45].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[45].seg[2].time = 760;
            effectsDescriptor[effectNo].paramList[45].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[45].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[45].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[45].seg[3].value = 0;

            // graphic ID 7
            effectsDescriptor[effectNo].paramList[46] = new EffectParam(); // 46
            effectsDescriptor[effectNo].paramList[46].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
            effectsDescriptor[effectNo].paramList[46].numSeg = 1;
            effectsDescriptor[effectNo].paramList[46].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[46].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[46].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[47] = new EffectParam(); // 47
            effectsDescriptor[effectNo].paramList[47].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
            effectsDescriptor[effectNo].paramList[47].setValueScale(1000);
            // Layers 7 and 8 slide one after the other on X from 600 to 880: flight time over 370
            // to 430, then the hour over 430 to 480. Both slides are one-way, like layers 5 and 6.
            effectsDescriptor[effectNo].paramList[47].numSeg = 4;
            effectsDescriptor[effectNo].paramList[47].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[47].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[47].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[47].seg[0].value = 600;

            effectsDescriptor[effectNo].paramList[47].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[47].seg[1].time = 370;
            effectsDescriptor[effectNo].paramList[47].seg[1].value = 600;

            effectsDescriptor[effectNo].paramList[47].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[47].seg[2].time = 430;
            effectsDescriptor[effectNo].paramList[47].seg[2].value = 880;

            effectsDescriptor[effectNo].paramList[47].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[47].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[47].seg[3].value = 880;

            effectsDescriptor[effectNo].paramList[48] = new EffectParam(); // 48
            effectsDescriptor[effectNo].paramList[48].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
            effectsDescriptor[effectNo].paramList[48].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[48].numSeg = 1;
            effectsDescriptor[effectNo].paramList[48].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[48].seg[0] = new AnimSeg();
            // Flight time and hour sit at Y 210 and 260, the same two heights used by the speed
            // and altitude pairs.
            effectsDescriptor[effectNo].paramList[48].seg[0].value = 210;

            effectsDescriptor[effectNo].paramList[49] = new EffectParam(); // 49
            effectsDescriptor[effectNo].paramList[49].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
            effectsDescriptor[effectNo].paramList[49].numSeg = 1;
            effectsDescriptor[effectNo].paramList[49].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[49].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[49].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[50] = new EffectParam(); // 50
            effectsDescriptor[effectNo].paramList[50].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
            effectsDescriptor[effectNo].paramList[50].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[50].numSeg = 1;
            effectsDescriptor[effectNo].paramList[50].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[50].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[50].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[51] = new EffectParam(); // 51
            effectsDescriptor[effectNo].paramList[51].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
            effectsDescriptor[effectNo].paramList[51].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[51].numSeg = 1;
            effectsDescriptor[effectNo].paramList[51].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[51].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[51].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[52] = new EffectParam(); // 52
            effectsDescriptor[effectNo].paramList[52].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
            effectsDescriptor[effectNo].paramList[52].numSeg = 4;
            effectsDescriptor[effectNo].paramList[52].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[52].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[52].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[52].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[52].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[52].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[52].seg[1].time = 870;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[52].seg[1].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[52].seg[1].value = 100;
            }

            effectsDescriptor[effectNo].paramList[52].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[52].seg[2].time = 900;
            effectsDescriptor[effectNo].paramList[52].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[52].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[52].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[52].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[53] = new EffectParam(); //53
            // Goes from 100 to 0 over the same 370 to 430 span as the flight-time slide.
            effectsDescriptor[effectNo].paramList[53].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX07.ordinal();
            effectsDescriptor[effectNo].paramList[53].numSeg = 4;
            effectsDescriptor[effectNo].paramList[53].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[53].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[53].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[53].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[53].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[53].seg[1].time = 370;
            effectsDescriptor[effectNo].paramList[53].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[53].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[53].seg[2].time = 430;
            effectsDescriptor[effectNo].paramList[53].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[53].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[53].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[53].seg[3].value = 0;

            // graphic ID 8
            effectsDescriptor[effectNo].paramList[54] = new EffectParam(); // 54
            effectsDescriptor[effectNo].paramList[54].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
            effectsDescriptor[effectNo].paramList[54].numSeg = 1;
            effectsDescriptor[effectNo].paramList[54].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[54].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[54].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[55] = new EffectParam(); // 55
            effectsDescriptor[effectNo].paramList[55].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
            effectsDescriptor[effectNo].paramList[55].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[55].numSeg = 4;
            effectsDescriptor[effectNo].paramList[55].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[55].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[55].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[55].seg[0].value = 600;

            effectsDescriptor[effectNo].paramList[55].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[55].seg[1].time = 430;
            effectsDescriptor[effectNo].paramList[55].seg[1].value = 600;

            effectsDescriptor[effectNo].paramList[55].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[55].seg[2].time = 480;
            effectsDescriptor[effectNo].paramList[55].seg[2].value = 880;

            effectsDescriptor[effectNo].paramList[55].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[55].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[55].seg[3].value = 880;

            effectsDescriptor[effectNo].paramList[56] = new EffectParam(); // 56
            effectsDescriptor[effectNo].paramList[56].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
            effectsDescriptor[effectNo].paramList[56].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[56].numSeg = 1;
            effectsDescriptor[effectNo].paramList[56].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[56].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[56].seg[0].value = 260;

            effectsDescriptor[effectNo].paramList[57] = new EffectParam(); // 57
            effectsDescriptor[effectNo].paramList[57].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
            effectsDescriptor[effectNo].paramList[57].numSeg = 1;
            effectsDescriptor[effectNo].paramList[57].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[57].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[57].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[58] = new EffectParam(); // 58
            effectsDescriptor[effectNo].paramList[58].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
            effectsDescriptor[effectNo].paramList[58].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[58].numSeg = 1;
            effectsDescriptor[effectNo].paramList[58].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[58].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[58].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[59] = new EffectParam(); // 59
            effectsDescriptor[effectNo].paramList[59].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
            effectsDescriptor[effectNo].paramList[59].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[59].numSeg = 1;
            effectsDescriptor[effectNo].paramList[59].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[59].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[59].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[60] = new EffectParam(); // 60
            effectsDescriptor[effectNo].paramList[60].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
            effectsDescriptor[effectNo].paramList[60].numSeg = 4;
            effectsDescriptor[effectNo].paramList[60].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[60].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[60].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[60].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[60].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[60].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[60].seg[1].time = 870;
            if (settingsParam.isDisableTelemetry()) {
                effectsDescriptor[effectNo].paramList[60].seg[1].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[60].seg[1].value = 100;
            }

            effectsDescriptor[effectNo].paramList[60].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[60].seg[2].time = 900;
            effectsDescriptor[effectNo].paramList[60].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[60].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[60].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[60].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[61] = new EffectParam(); //61
            // Goes from 100 to 0 over the hour's 430 to 480 slide and stays at 0.
            effectsDescriptor[effectNo].paramList[61].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX08.ordinal();
            effectsDescriptor[effectNo].paramList[61].numSeg = 4;
            effectsDescriptor[effectNo].paramList[61].seg = new AnimSeg[4];

            effectsDescriptor[effectNo].paramList[61].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[61].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[61].seg[0].value = 100;

            effectsDescriptor[effectNo].paramList[61].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[61].seg[1].time = 430;
            effectsDescriptor[effectNo].paramList[61].seg[1].value = 100;

            effectsDescriptor[effectNo].paramList[61].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[61].seg[2].time = 480;
            effectsDescriptor[effectNo].paramList[61].seg[2].value = 0;

            effectsDescriptor[effectNo].paramList[61].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[61].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[61].seg[3].value = 0;

            effectsDescriptor[effectNo].paramList[62] = new EffectParam(); // 62
            effectsDescriptor[effectNo].paramList[62].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDescriptor[effectNo].paramList[62].numSeg = 1;
            effectsDescriptor[effectNo].paramList[62].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[62].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[62].seg[0].value = 8;

            effectsDescriptor[effectNo].paramList[63] = new EffectParam(); // 63
            effectsDescriptor[effectNo].paramList[63].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptor[effectNo].paramList[63].numSeg = 1;
            effectsDescriptor[effectNo].paramList[63].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[63].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[63].seg[0].value = 0;

            // graphic ID 9
            effectsDescriptor[effectNo].paramList[64] = new EffectParam(); // 64
            effectsDescriptor[effectNo].paramList[64].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
            effectsDescriptor[effectNo].paramList[64].numSeg = 1;
            effectsDescriptor[effectNo].paramList[64].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[64].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[64].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[65] = new EffectParam(); // 65
            effectsDescriptor[effectNo].paramList[65].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
            effectsDescriptor[effectNo].paramList[65].setValueScale(1000);
            // The location background slides on X from -250 to 250 over 270 to 330, and back over
            // 900 to 960. It is the only flight-data layer that starts at a negative X.
            effectsDescriptor[effectNo].paramList[65].numSeg = 6;
            effectsDescriptor[effectNo].paramList[65].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[65].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[65].seg[0].value = -250;

            effectsDescriptor[effectNo].paramList[65].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[1].time = 270;
            effectsDescriptor[effectNo].paramList[65].seg[1].value = -250;

            effectsDescriptor[effectNo].paramList[65].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[2].time = 330;
            effectsDescriptor[effectNo].paramList[65].seg[2].value = 250;

            effectsDescriptor[effectNo].paramList[65].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[3].time = 900;
            effectsDescriptor[effectNo].paramList[65].seg[3].value = 250;

            effectsDescriptor[effectNo].paramList[65].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[4].time = 960;
            effectsDescriptor[effectNo].paramList[65].seg[4].value = -250;

            effectsDescriptor[effectNo].paramList[65].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[65].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[65].seg[5].value = -250;

            effectsDescriptor[effectNo].paramList[66] = new EffectParam(); // 66
            effectsDescriptor[effectNo].paramList[66].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
            effectsDescriptor[effectNo].paramList[66].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[66].numSeg = 1;
            effectsDescriptor[effectNo].paramList[66].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[66].seg[0] = new AnimSeg();
            // Layer 9 sits at Y 170 with scale 500 x 240. Its Y matches the map layer 11, also at
            // 170.
            effectsDescriptor[effectNo].paramList[66].seg[0].value = 170;

            effectsDescriptor[effectNo].paramList[67] = new EffectParam(); // 67
            effectsDescriptor[effectNo].paramList[67].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
            effectsDescriptor[effectNo].paramList[67].numSeg = 1;
            effectsDescriptor[effectNo].paramList[67].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[67].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[67].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[68] = new EffectParam(); // 68
            effectsDescriptor[effectNo].paramList[68].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
            effectsDescriptor[effectNo].paramList[68].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[68].numSeg = 1;
            effectsDescriptor[effectNo].paramList[68].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[68].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[68].seg[0].value = 500;

            effectsDescriptor[effectNo].paramList[69] = new EffectParam(); // 69
            effectsDescriptor[effectNo].paramList[69].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
            effectsDescriptor[effectNo].paramList[69].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[69].numSeg = 1;
            effectsDescriptor[effectNo].paramList[69].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[69].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[69].seg[0].value = 240;

            effectsDescriptor[effectNo].paramList[70] = new EffectParam(); // 70
            effectsDescriptor[effectNo].paramList[70].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
            effectsDescriptor[effectNo].paramList[70].numSeg = 1;
            effectsDescriptor[effectNo].paramList[70].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[70].seg[0] = new AnimSeg();
            // && binds tighter than ||, so this reads as (location and date disabled AND map trace
            // disabled) OR no start location. The background stays visible while either of those
            // two settings is enabled.
            if (settingsParam.isDisableLocationAndDate() && settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDescriptor[effectNo].paramList[70].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[70].seg[0].value = 100;
            }

            // graphic ID 10
            effectsDescriptor[effectNo].paramList[71] = new EffectParam(); // 71
            effectsDescriptor[effectNo].paramList[71].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
            effectsDescriptor[effectNo].paramList[71].numSeg = 1;
            effectsDescriptor[effectNo].paramList[71].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[71].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[71].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[72] = new EffectParam(); // 72
            effectsDescriptor[effectNo].paramList[72].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
            effectsDescriptor[effectNo].paramList[72].setValueScale(1000);
            // The date text slides on X from 630 to 360 over 280 to 380, and back over 860 to 900.
            effectsDescriptor[effectNo].paramList[72].numSeg = 6;
            effectsDescriptor[effectNo].paramList[72].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[72].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[72].seg[0].value = 630;

            effectsDescriptor[effectNo].paramList[72].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[1].time = 280;
            effectsDescriptor[effectNo].paramList[72].seg[1].value = 630;

            effectsDescriptor[effectNo].paramList[72].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[2].time = 380;
            effectsDescriptor[effectNo].paramList[72].seg[2].value = 360;

            effectsDescriptor[effectNo].paramList[72].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[3].time = 860;
            effectsDescriptor[effectNo].paramList[72].seg[3].value = 360;

            effectsDescriptor[effectNo].paramList[72].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[4].time = 900;
            effectsDescriptor[effectNo].paramList[72].seg[4].value = 630;

            effectsDescriptor[effectNo].paramList[72].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[72].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[72].seg[5].value = 630;

            effectsDescriptor[effectNo].paramList[73] = new EffectParam(); // 73
            effectsDescriptor[effectNo].paramList[73].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
            effectsDescriptor[effectNo].paramList[73].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[73].numSeg = 1;
            effectsDescriptor[effectNo].paramList[73].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[73].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[73].seg[0].value = 200;

            effectsDescriptor[effectNo].paramList[74] = new EffectParam(); // 74
            effectsDescriptor[effectNo].paramList[74].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
            effectsDescriptor[effectNo].paramList[74].numSeg = 1;
            effectsDescriptor[effectNo].paramList[74].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[74].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[74].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[75] = new EffectParam(); // 75
            effectsDescriptor[effectNo].paramList[75].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
            effectsDescriptor[effectNo].paramList[75].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[75].numSeg = 1;
            effectsDescriptor[effectNo].paramList[75].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[75].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[75].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[76] = new EffectParam(); // 76
            effectsDescriptor[effectNo].paramList[76].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
            effectsDescriptor[effectNo].paramList[76].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[76].numSeg = 1;
            effectsDescriptor[effectNo].paramList[76].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[76].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[76].seg[0].value = 60;

            effectsDescriptor[effectNo].paramList[77] = new EffectParam(); // 77
            effectsDescriptor[effectNo].paramList[77].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
            effectsDescriptor[effectNo].paramList[77].numSeg = 1;
            effectsDescriptor[effectNo].paramList[77].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[77].seg[0] = new AnimSeg();
            // Hidden by the location-and-date setting or by a missing start location; the
            // map-trace setting does not affect it.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDescriptor[effectNo].paramList[77].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[77].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[78] = new EffectParam();
            // Runs opposite to the TexPosX tracks of layers 3 to 8: 0 while parked off position,
            // 100 while shown, keyed to the same times as the date's X slide.
            effectsDescriptor[effectNo].paramList[78].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX310.ordinal();
            effectsDescriptor[effectNo].paramList[78].numSeg = 6;
            effectsDescriptor[effectNo].paramList[78].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[78].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[78].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[78].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[1].time = 280;
            effectsDescriptor[effectNo].paramList[78].seg[1].value = 0;

            effectsDescriptor[effectNo].paramList[78].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[2].time = 380;
            effectsDescriptor[effectNo].paramList[78].seg[2].value = 100;

            effectsDescriptor[effectNo].paramList[78].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[3].time = 860;
            effectsDescriptor[effectNo].paramList[78].seg[3].value = 100;

            effectsDescriptor[effectNo].paramList[78].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[4].time = 900;
            effectsDescriptor[effectNo].paramList[78].seg[4].value = 0;

            effectsDescriptor[effectNo].paramList[78].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[78].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[78].seg[5].value = 0;

            // graphic ID 11
            effectsDescriptor[effectNo].paramList[79] = new EffectParam(); // 79
            effectsDescriptor[effectNo].paramList[79].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
            effectsDescriptor[effectNo].paramList[79].numSeg = 1;
            effectsDescriptor[effectNo].paramList[79].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[79].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[79].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[80] = new EffectParam(); // 80
            effectsDescriptor[effectNo].paramList[80].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
            effectsDescriptor[effectNo].paramList[80].setValueScale(1000);
            // The map trace does not slide. X 135, Y 170 and Z 10 are constant, and it appears and
            // disappears through opacity alone.
            effectsDescriptor[effectNo].paramList[80].numSeg = 1;
            effectsDescriptor[effectNo].paramList[80].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[80].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[80].seg[0].value = 135;

            effectsDescriptor[effectNo].paramList[81] = new EffectParam(); // 81
            effectsDescriptor[effectNo].paramList[81].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
            effectsDescriptor[effectNo].paramList[81].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[81].numSeg = 1;
            effectsDescriptor[effectNo].paramList[81].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[81].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[81].seg[0].value = 170;

            effectsDescriptor[effectNo].paramList[82] = new EffectParam(); // 82
            effectsDescriptor[effectNo].paramList[82].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
            effectsDescriptor[effectNo].paramList[82].numSeg = 1;
            effectsDescriptor[effectNo].paramList[82].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[82].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[82].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[83] = new EffectParam(); // 83
            effectsDescriptor[effectNo].paramList[83].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
            effectsDescriptor[effectNo].paramList[83].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[83].numSeg = 1;
            effectsDescriptor[effectNo].paramList[83].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[83].seg[0] = new AnimSeg();
            // Equal 228 x 228 scale, while the bitmap makeResource writes is 460 x 250;
            // KeepAspectRatio is 0 in this descriptor.
            effectsDescriptor[effectNo].paramList[83].seg[0].value = 228;

            effectsDescriptor[effectNo].paramList[84] = new EffectParam(); // 84
            effectsDescriptor[effectNo].paramList[84].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
            effectsDescriptor[effectNo].paramList[84].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[84].numSeg = 1;
            effectsDescriptor[effectNo].paramList[84].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[84].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[84].seg[0].value = 228;

            effectsDescriptor[effectNo].paramList[85] = new EffectParam(); // 85
            effectsDescriptor[effectNo].paramList[85].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
            // Opacity steps rather than fades: 0 until 310, 100 at 320, held until 900, 0 by 910.
            // Both 10-unit ramps fall inside the background's slides, which reach X 250 at 330 and
            // start leaving at 900.
            effectsDescriptor[effectNo].paramList[85].numSeg = 6;
            effectsDescriptor[effectNo].paramList[85].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[85].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[85].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[85].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[1].time = 310;
            effectsDescriptor[effectNo].paramList[85].seg[1].value = 0;

            effectsDescriptor[effectNo].paramList[85].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[2].time = 320;
            // Both middle keys use the same test, so a disabled map trace or a missing start
            // location keeps every key at 0.
            if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDescriptor[effectNo].paramList[85].seg[2].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[85].seg[2].value = 100;
            }

            effectsDescriptor[effectNo].paramList[85].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[3].time = 900;
            if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDescriptor[effectNo].paramList[85].seg[3].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[85].seg[3].value = 100;
            }

            effectsDescriptor[effectNo].paramList[85].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[4].time = 910;
            effectsDescriptor[effectNo].paramList[85].seg[4].value = 0;

            effectsDescriptor[effectNo].paramList[85].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[85].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[85].seg[5].value = 0;

            // graphic ID 12
            effectsDescriptor[effectNo].paramList[86] = new EffectParam(); // 86
            effectsDescriptor[effectNo].paramList[86].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR12.ordinal();
            effectsDescriptor[effectNo].paramList[86].numSeg = 1;
            effectsDescriptor[effectNo].paramList[86].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[86].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[86].seg[0].value = -1;

            effectsDescriptor[effectNo].paramList[87] = new EffectParam(); // 87
            effectsDescriptor[effectNo].paramList[87].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR12.ordinal();
            effectsDescriptor[effectNo].paramList[87].setValueScale(1000);
            // The location text enters first among the strip texts, over 230 to 330, which is 50
            // ms ahead of the date. Both leave together over 860 to 900.
            effectsDescriptor[effectNo].paramList[87].numSeg = 6;
            effectsDescriptor[effectNo].paramList[87].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[87].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[87].seg[0].value = 630;

            effectsDescriptor[effectNo].paramList[87].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[1].time = 230;
            effectsDescriptor[effectNo].paramList[87].seg[1].value = 630;

            effectsDescriptor[effectNo].paramList[87].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[2].time = 330;
            effectsDescriptor[effectNo].paramList[87].seg[2].value = 360;

            effectsDescriptor[effectNo].paramList[87].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[3].time = 860;
            effectsDescriptor[effectNo].paramList[87].seg[3].value = 360;

            effectsDescriptor[effectNo].paramList[87].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[4].time = 900;
            effectsDescriptor[effectNo].paramList[87].seg[4].value = 630;

            effectsDescriptor[effectNo].paramList[87].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[87].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[87].seg[5].value = 630;

            effectsDescriptor[effectNo].paramList[88] = new EffectParam(); // 88
            effectsDescriptor[effectNo].paramList[88].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR12.ordinal();
            effectsDescriptor[effectNo].paramList[88].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[88].numSeg = 1;
            effectsDescriptor[effectNo].paramList[88].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[88].seg[0] = new AnimSeg();
            // Y 260, above the date's 200.
            effectsDescriptor[effectNo].paramList[88].seg[0].value = 260;

            effectsDescriptor[effectNo].paramList[89] = new EffectParam(); // 89
            effectsDescriptor[effectNo].paramList[89].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR12.ordinal();
            effectsDescriptor[effectNo].paramList[89].numSeg = 1;
            effectsDescriptor[effectNo].paramList[89].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[89].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[89].seg[0].value = 10;

            effectsDescriptor[effectNo].paramList[90] = new EffectParam(); // 90
            effectsDescriptor[effectNo].paramList[90].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR12.ordinal();
            effectsDescriptor[effectNo].paramList[90].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[90].numSeg = 1;
            effectsDescriptor[effectNo].paramList[90].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[90].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[90].seg[0].value = 250;

            effectsDescriptor[effectNo].paramList[91] = new EffectParam(); // 91
            effectsDescriptor[effectNo].paramList[91].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR12.ordinal();
            effectsDescriptor[effectNo].paramList[91].setValueScale(1000);
            effectsDescriptor[effectNo].paramList[91].numSeg = 1;
            effectsDescriptor[effectNo].paramList[91].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[91].seg[0] = new AnimSeg();
            // Y scale 83, compared with 60 for the other strips; the location bitmap is also the
            // taller one, at 90 px against 68.
            effectsDescriptor[effectNo].paramList[91].seg[0].value = 83;

            effectsDescriptor[effectNo].paramList[92] = new EffectParam(); // 92
            effectsDescriptor[effectNo].paramList[92].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR12.ordinal();
            effectsDescriptor[effectNo].paramList[92].numSeg = 1;
            effectsDescriptor[effectNo].paramList[92].seg = new AnimSeg[1];

            effectsDescriptor[effectNo].paramList[92].seg[0] = new AnimSeg();
            // Same visibility rule as the date in layer 10.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDescriptor[effectNo].paramList[92].seg[0].value = 0;
            }else{
                effectsDescriptor[effectNo].paramList[92].seg[0].value = 100;
            }

            effectsDescriptor[effectNo].paramList[93] = new EffectParam();
            // Same 0 to 100 to 0 shape as the date's TexPosX310, keyed to this layer's 230, 330,
            // 860 and 900 slide times.
            effectsDescriptor[effectNo].paramList[93].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX312.ordinal();
            effectsDescriptor[effectNo].paramList[93].numSeg = 6;
            effectsDescriptor[effectNo].paramList[93].seg = new AnimSeg[6];

            effectsDescriptor[effectNo].paramList[93].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[93].seg[0].value = 0;

            effectsDescriptor[effectNo].paramList[93].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[1].time = 230;
            effectsDescriptor[effectNo].paramList[93].seg[1].value = 0;

            effectsDescriptor[effectNo].paramList[93].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[2].time = 330;
            effectsDescriptor[effectNo].paramList[93].seg[2].value = 100;

            effectsDescriptor[effectNo].paramList[93].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[3].time = 860;
            effectsDescriptor[effectNo].paramList[93].seg[3].value = 100;

            effectsDescriptor[effectNo].paramList[93].seg[4] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[4].time = 900;
            effectsDescriptor[effectNo].paramList[93].seg[4].value = 0;

            effectsDescriptor[effectNo].paramList[93].seg[5] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[93].seg[5].time = 1000;
            effectsDescriptor[effectNo].paramList[93].seg[5].value = 0;
        }

        // The watermark descriptor is added in every case and always fills the last slot.
        effectNo = effectNo+1;

        effectsDescriptor[effectNo] = new EffectsDescriptor();
        effectsDescriptor[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        // Spans the whole segment, from 0 to its length in ms.
        effectsDescriptor[effectNo].edlInterval = new Interval(0,(int) (end_seg_ms - start_seg_ms));
        Resource resourceWatermark = new Resource();
        // A different effect type with its own parameter enum, MVVEEffects_OverlayObjectParams.
        // Its single resource is bound to EOverlayObject_GraphicID.
        resourceWatermark.effectParamID = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        resourceWatermark.mediaInterval = new Interval(0,0);
        // The watermark path, position and size all come from MVDroneComposerEngine statics, not
        // from this class's fields.
        resourceWatermark.resourcePath = MVDroneComposerEngine.getWatermarkPath();

        Log.i(logTag, "::getEffectDescriptions:: resourcePath: "+resourceWatermark.resourcePath);

        effectsDescriptor[effectNo].resourceList = new Resource[]{resourceWatermark};
        // Ten slots, indices 0 to 9, all filled on both branches of the watermark setting.
        effectsDescriptor[effectNo].paramList = new EffectParam[10];

        effectsDescriptor[effectNo].paramList[0] = new EffectParam();
        effectsDescriptor[effectNo].paramList[0].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effectsDescriptor[effectNo].paramList[0].numSeg = 1;
        effectsDescriptor[effectNo].paramList[0].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[0].seg[0] = new AnimSeg();
        // Position and size from the engine are single keys, constant for the whole segment, on
        // the 1920 x 1080 canvas set at indices 6 and 7.
        effectsDescriptor[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;

        effectsDescriptor[effectNo].paramList[1] = new EffectParam();
        effectsDescriptor[effectNo].paramList[1].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effectsDescriptor[effectNo].paramList[1].numSeg = 1;
        effectsDescriptor[effectNo].paramList[1].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[1].seg[0] = new AnimSeg();
        effectsDescriptor[effectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;

        effectsDescriptor[effectNo].paramList[2] = new EffectParam();
        effectsDescriptor[effectNo].paramList[2].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effectsDescriptor[effectNo].paramList[2].numSeg = 1;
        effectsDescriptor[effectNo].paramList[2].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[2].seg[0] = new AnimSeg();
        effectsDescriptor[effectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;

        effectsDescriptor[effectNo].paramList[3] = new EffectParam();
        effectsDescriptor[effectNo].paramList[3].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effectsDescriptor[effectNo].paramList[3].numSeg = 1;
        effectsDescriptor[effectNo].paramList[3].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[3].seg[0] = new AnimSeg();
        effectsDescriptor[effectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;

        effectsDescriptor[effectNo].paramList[4] = new EffectParam();
        effectsDescriptor[effectNo].paramList[4].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effectsDescriptor[effectNo].paramList[4].numSeg = 1;
        effectsDescriptor[effectNo].paramList[4].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[4].seg[0] = new AnimSeg();
        // GraphicID parameter value 0, alongside the single entry in resourceList.
        effectsDescriptor[effectNo].paramList[4].seg[0].value = 0;

        // Disabled watermark: one key at opacity 0 for the whole segment.
        if (settingsParam.isDisableWatermark()) {
            effectsDescriptor[effectNo].paramList[5] = new EffectParam();
            effectsDescriptor[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effectsDescriptor[effectNo].paramList[5].numSeg = 1;
            effectsDescriptor[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDescriptor[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[0].value = 0;
        }else{
            effectsDescriptor[effectNo].paramList[5] = new EffectParam();
            effectsDescriptor[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            // Enabled watermark: opacity 0 at time 0, 100 at getSegValueForFadeIn, held until
            // getSegValueForFadeOut, and 0 again at 1000. Every other track in this method lists
            // its key times in ascending order; these keys follow that order only when both engine
            // values lie between 0 and 1000 and the fade-in value is the smaller.
            effectsDescriptor[effectNo].paramList[5].numSeg = 4;
            effectsDescriptor[effectNo].paramList[5].seg = new AnimSeg[4];
            effectsDescriptor[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[0].time = 0;
            effectsDescriptor[effectNo].paramList[5].seg[0].value = 0;
            effectsDescriptor[effectNo].paramList[5].seg[1] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effectsDescriptor[effectNo].paramList[5].seg[1].value = 100;
            effectsDescriptor[effectNo].paramList[5].seg[2] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effectsDescriptor[effectNo].paramList[5].seg[2].value = 100;
            effectsDescriptor[effectNo].paramList[5].seg[3] = new AnimSeg();
            effectsDescriptor[effectNo].paramList[5].seg[3].time = 1000;
            effectsDescriptor[effectNo].paramList[5].seg[3].value = 0;
        }

        effectsDescriptor[effectNo].paramList[6] = new EffectParam();
        effectsDescriptor[effectNo].paramList[6].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effectsDescriptor[effectNo].paramList[6].numSeg = 1;
        effectsDescriptor[effectNo].paramList[6].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[6].seg[0] = new AnimSeg();
        // The canvas is fixed at 1920 x 1080 regardless of the video's own size.
        effectsDescriptor[effectNo].paramList[6].seg[0].value = 1920;

        effectsDescriptor[effectNo].paramList[7] = new EffectParam();
        effectsDescriptor[effectNo].paramList[7].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effectsDescriptor[effectNo].paramList[7].numSeg = 1;
        effectsDescriptor[effectNo].paramList[7].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[7].seg[0] = new AnimSeg();
        effectsDescriptor[effectNo].paramList[7].seg[0].value = 1080;

        effectsDescriptor[effectNo].paramList[8] = new EffectParam();
        effectsDescriptor[effectNo].paramList[8].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effectsDescriptor[effectNo].paramList[8].numSeg = 1;
        effectsDescriptor[effectNo].paramList[8].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[8].seg[0] = new AnimSeg();
        // Same Z value as the flight-data layers, higher than the fade layers' 1.
        effectsDescriptor[effectNo].paramList[8].seg[0].value = 10;

        effectsDescriptor[effectNo].paramList[9] = new EffectParam();
        effectsDescriptor[effectNo].paramList[9].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effectsDescriptor[effectNo].paramList[9].numSeg = 1;
        effectsDescriptor[effectNo].paramList[9].seg = new AnimSeg[1];
        effectsDescriptor[effectNo].paramList[9].seg[0] = new AnimSeg();
        effectsDescriptor[effectNo].paramList[9].seg[0].value = 0;

        // Entry order is fade-in, fade-out, flight data, watermark; absent entries leave no gap.
        return effectsDescriptor;

    }

    /**
     * Splits a seconds count into hours and minutes for display, with hours wrapping at 24. 3725 s
     * gives 1h2, and 90000 s (25 hours) gives 1h0.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        // %d applies no padding, so 2 minutes prints as 2 rather than 02.
        return String.format("%dh%d", h, m);
    }

    /**
     * Converts km/h to m/s by multiplying by 1000 and dividing by 3600, so 36 km/h gives 10.
     */
    public static String convertKphToMs(float kph) {
        float ms = kph * 1000.0f / 3600.0f;
        Log.i(logTag, "::convertKphToMs:: "+String.format("kph:  %f, result m/s:  %f", kph, ms));
        // Math.round on a float returns an int rounded half up: 12.5 gives 13, 12.49 gives 12 and
        // -2.5 gives -2. The result always ends in m/s with no decimals.
        return String.format("%dm/s", Math.round(ms));
    }

}
