/*
 * Builds the on-screen overlay for the blinds style of a flight video, in two steps that share the
 * static cacheFolder. makeResource reads the engine's current flight result and reverse-geocodes
 * the start point. It draws location, date, hour, max speed, max altitude and flight time as text
 * bitmaps, adds a map trace image, and saves them all as PNGs with fixed names under styles/blinds
 * in the app cache folder. getEffectDescriptions then returns editor effect descriptors: optional
 * fade-in and fade-out layers, an animated eleven-layer data panel that loads those PNGs, and a
 * watermark overlay. makeResource must run first, because it sets cacheFolder and writes the files
 * the panel loads.
 */
package com.dranoto.mvdronecomposer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
 * Keeps all state in static fields. Every call to makeResource therefore reads and writes the same
 * sizes, text sizes, cache folder and fixed output file names, and getEffectDescriptions builds
 * its resource paths from whatever cacheFolder the last makeResource call left behind.
 */
public class blinds {
    /**
     * Log tag built from the fully qualified class name; every Log call in the class uses it, so
     * filtering on it shows both the resource and the effect steps.
     */
    static private String logTag = blinds.class.getName();
    /**
     * Set only inside makeResource. getEffectDescriptions resolves every styles/blinds path
     * against it, so if makeResource has not run yet in this process the paths are built from a
     * null parent and are not placed under the cache folder.
     */
    static private File cacheFolder;

    /**
     * Pixel size of the location text bitmap. The width also serves as the limit the shrink loop
     * in makeResource fits the location string into.
     */
    static private int locationBgHeight = 98;
    static private int locationBgWidth = 508;

    /**
     * Starting text size for the location label. makeResource overwrites it with 60 at the start
     * of each run and then lowers it in steps of 5 until the text fits.
     */
    static private float locationTextSize = 50f;

    /**
     * Pixel size of the date bitmap. The hour label copies these values through timeBgHeight and
     * timeBgWidth, so both labels share one box size.
     */
    static private int dateBgHeight = 65;
    static private int dateBgWidth = 504;

    /**
     * Date text is drawn at this fixed size with no shrink loop, unlike the location text.
     */
    static private float dateTextSize = 50f;

    /**
     * Defaults shared by the three flight-data labels. Max speed and max altitude read them
     * through the flightDataValue fields, and flight time reads them through the flightTime
     * fields.
     */
    static private int defaultFlightDataValueHeight = 98;
    static private int defaultFlightDataValueWidth = 508;

    static private float defaultFlightDataValueTextSize = 50f;

    /**
     * Copied once from the defaults at class initialisation. Later changes to the default fields
     * do not reach these copies.
     */
    static private int flightDataValueHeight = defaultFlightDataValueHeight;
    static private int flightDataValueWidth = defaultFlightDataValueWidth;

    static private float flightDataValueTextSize = defaultFlightDataValueTextSize;

    /**
     * The hour label box is copied from the date box when the class initialises. This works only
     * because the date fields are declared above, since static initialisers run in text order.
     */
    static private int timeBgHeight = dateBgHeight;
    static private int timeBgWidth = dateBgWidth;

    static private float timeTextSize = dateTextSize;

    /**
     * Flight time box and text size start from the same defaults as the speed and altitude values,
     * so all three data labels render into 508 by 98 bitmaps.
     */
    static private int flightTimeBgHeight = defaultFlightDataValueHeight;
    static private int flightTimeBgWidth = defaultFlightDataValueWidth;

    static private float flightTimeTextSize = defaultFlightDataValueTextSize;

    /**
     * Map trace bitmap size, used both for the fetched map image and for the locally drawn
     * fallback trace.
     */
    static private int mapTraceHeight = 265;

    static private int mapTraceWidth = 364;

    static private int pinWidth = 96;
    static private int pinHeight = 55;

    /**
     * Renders every text and map bitmap for the blinds style and stores each as a PNG under
     * styles/blinds. It reads MVDroneComposerEngine.currentFlightAnalyserResult, startIndex and
     * the drawblePoint arrays, and sets the static cacheFolder. Each section follows the same
     * pattern: build a string, measure it with a Paint, draw it centred into a fixed-size
     * ARGB_8888 bitmap, write it to a timestamped file, then move that file to a fixed name.
     * Exceptions inside a section are printed and do not stop the later sections.
     */
    public static void makeResource(Context context) {

        // Wall-clock start, used only by the "taken time" log at the end of the method.
        long startTimeTmp = System.currentTimeMillis();

        // Stored in the static field so that getEffectDescriptions, called later, resolves the
        // same styles/blinds paths this method writes.
        cacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);

        // The cast to long is applied before the multiplication, so the seconds-to-milliseconds
        // product is computed in 64-bit arithmetic. An epoch value of about 1.6 billion seconds
        // becomes about 1.6 trillion milliseconds without overflowing int.
        long startTime = (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000;

        // Generate location text
        
        Log.i(logTag, "::makeResource:: Location ++");

        // All location parts start as empty strings. If nothing later assigns them, the location
        // label is drawn as an empty string.
        String featureName = "";
        String sLocation = "";
        String subThoroughfare = "";
        String locality = "";
        String subAdminArea = "";
        String countryName = "";
        String adminArea = "";

        // Resets the static size on every run. The shrink loop below lowers this shared field, so
        // without the reset a later run would start from the previous run's reduced size.
        locationTextSize = 60f;

        // startIndex of -1 marks missing location data. In that case featureName stays empty, and
        // the fallback label is empty too.
        if (MVDroneComposerEngine.startIndex != -1) {
            // Fallback label used when geocoding yields no address or throws. String.format
            // without a Locale uses the default locale, so the decimal separator of %f follows the
            // device settings.
            featureName = String.format("Lat: %f, Long: %f",
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
        }

        Paint textLocationPaint = new Paint();

        // ARGB value with alpha 0xff, so the location text is fully opaque. All other labels in
        // this method are drawn in white.
        int color = 0xff4d4d66;
        textLocationPaint.setColor(color);
        textLocationPaint.setTextSize(locationTextSize);
        textLocationPaint.setAntiAlias(true);

        Rect textLocationBound = new Rect();

        try {
            // Uses the device's default locale, so locality and country names come back in the
            // device language.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // The result is only logged. The lookup loop below still runs when no geocoder backend
            // is present.
            boolean isPresent = Geocoder.isPresent();

            if(!isPresent){
                Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
            }

            // Counts lookup attempts. The loop ends at the first non-empty result or after 10
            // tries, whichever comes first.
            int tryCount = 0;
            List<Address> addresses = null;

            // retry the reverse geocoding up to 10 times
            while(tryCount <10){

                // Asks for at most one address at the start point. Geocoder.getFromLocation is a
                // blocking call, so up to ten of them can make this method slow. Any exception it
                // throws skips the rest of the try block and falls back to the coordinate string.
                addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);

                // A null or empty list counts as a miss and leads to another attempt. The first
                // list with at least one address ends the loop early.
                if(addresses != null && addresses.size() > 0){
                    Log.i(logTag, "::makeResource:: tried " + (tryCount + 1) + " times for getting location");
                    break;
                }

                tryCount++;
            }

            // The same test as in the loop. After ten misses addresses is still null or empty, and
            // the else branch uses the coordinate text.
            if(addresses != null && addresses.size() > 0) {
                // Only the first address is used, matching the maxResults of 1 in the request.
                Address address = addresses.get(0);

                featureName = address.getFeatureName();
                locality = address.getLocality();
                subThoroughfare = address.getSubThoroughfare();
                adminArea = address.getAdminArea();
                subAdminArea = address.getSubAdminArea();
                countryName = address.getCountryName();

                Log.i(logTag, "::makeResource:: featureName: " + featureName
                        + ", locality: " + locality
                        + ", subThoroughfare: " + subThoroughfare
                        + ", adminArea: " + adminArea
                        + ", subAdminArea: " + subAdminArea
                        + ", countryName: " + countryName);

                // Picks the label. With locality "Lyon" and country "France" the result is "Lyon,
                // France". When locality is missing or equals the country name, as in a
                // city-state, the text before the first comma of the feature name is paired with
                // the country. Otherwise the country name alone, or an empty string, is used.
                if (locality != null && countryName != null && !countryName.equals(locality)) {
                    sLocation = locality + ", " + countryName;
                } else if (featureName != null && featureName.length() > 1) {
                    sLocation = featureName.substring(0, featureName.indexOf(",")) + ", " + countryName;
                } else {
                    // Last choice: the country name, or an empty label when even that is null.
                    sLocation = countryName != null ? countryName : "";
                }

            }else{
                Log.i(logTag, "::makeResource:: addresses is NULL!!!");
                // No address after all attempts. The label becomes the "Lat: ..., Long: ..." text,
                // or stays empty when startIndex was -1.
                sLocation = featureName;
            }
        } catch (Exception e) {
            // Any exception in the geocoding block, whether it comes from the lookup or from
            // building the label, lands here and uses the same coordinate fallback as the
            // empty-result path.
            sLocation = featureName;

            e.printStackTrace();
        }

        // check text width is fit in BG
        textLocationPaint.getTextBounds(sLocation, 0, sLocation.length(), textLocationBound);

        // Shrinks the font in 5-point steps until the measured width fits locationBgWidth of 508.
        // For example, a string 620 px wide at size 60 is remeasured at 55, 50 and so on until it
        // is 508 or narrower. An empty string measures 0 wide and skips the loop.
        while (textLocationBound.width() > locationBgWidth){
            locationTextSize = locationTextSize - 5f;
            textLocationPaint.setTextSize(locationTextSize);
            textLocationPaint.getTextBounds(sLocation, 0, sLocation.length(), textLocationBound);
        }

        // Measured after shrinking, so the centring below uses the final text size.
        int textFeatureNameHeight = textLocationBound.height();
        int textFeatureNameWidth = textLocationBound.width();

        // Baseline offset from the bottom edge. The baseline y becomes 98 - ((98 - h) / 2 + 7) =
        // (98 + h) / 2 - 7. For a text height of 40 that is 69 - 7 = 62, which is 7 px above where
        // a vertically centred box would end.
        float offsetFeatureNameHeight = (locationBgHeight - textFeatureNameHeight ) / 2.0f + 7;
        // Horizontal start that centres the measured text width. For example, a width of 300 in
        // the 508 px box gives an x of 104.
        float offsetFeatureNameWidth = (locationBgWidth - textFeatureNameWidth ) / 2.0f;

        // Generate bg_location text

        Bitmap b1Location = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
        // The Canvas draws straight into b1Location, so the pixels that are compressed below are
        // exactly what drawText produced.
        Canvas cLocation = new Canvas(b1Location);

        Log.i(logTag, "::makeResource:: bgLocationHeight: " + locationBgHeight
                + ", bgLocationWidth: " + locationBgWidth
                + ", textFeatureNameHeight: " + textFeatureNameHeight
                + ", textFeatureNameWidth: "+ textFeatureNameWidth
                + ", offsetFeatureNameHeight: " + offsetFeatureNameHeight
                + ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);

        // drawText takes the baseline as its y coordinate, which is why the bottom-based offset is
        // subtracted from the box height rather than used directly.
        cLocation.drawText(sLocation,
                offsetFeatureNameWidth,
                locationBgHeight - offsetFeatureNameHeight,
                textLocationPaint);

        try {

            // A unique temporary name based on the current milliseconds. The image is written
            // there first and then moved to the fixed name.
            File fLocation = new File(cacheFolder, "/styles/blinds/txt_location_" + System.currentTimeMillis() + ".png");
            // The styles/blinds folder must already exist under the cache folder. Otherwise this
            // constructor throws, the catch only prints the trace, and no new location image is
            // produced.
            FileOutputStream fosLocation = new FileOutputStream(fLocation);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            b1Location.compress(Bitmap.CompressFormat.PNG, 100, fosLocation);

            // Fixed name that getEffectDescriptions binds to the fifth resource, GraphicID5.
            File dir = new File(cacheFolder, "/styles/blinds/txt_location.png");
            // Removes the previous run's file, so the rename leaves this run's image under the
            // fixed name.
            dir.delete();
            fLocation.renameTo(dir);

            fosLocation.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the bitmap's pixel memory once it has been saved. It runs on the failure path
            // too, and the bitmap cannot be drawn on after this.
            if(b1Location != null) {
                b1Location.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Location --");

        Log.i(logTag, "::makeResource:: Date ++");

        // Formats the start time as two-digit day, two-digit month and four-digit year separated
        // by slashes. android.text.format.DateFormat uses the device's default time zone.
        String startDate = DateFormat.format("dd/MM/yyyy", startTime).toString();
        Log.i(logTag, "::makeResource:: dataStartTime : " + startTime + ", startTime: " + startDate);

        Paint textPaint = new Paint();

        // Date, hour, speed, altitude and flight time are all drawn in white. The location label
        // is the only one with the darker colour.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dateTextSize);
        textPaint.setAntiAlias(true);

        Rect textBound = new Rect();

        // Measured once at the fixed dateTextSize. The date box is not fitted by a shrink loop
        // like the location box.
        textPaint.getTextBounds(startDate, 0, startDate.length(), textBound);

        Bitmap b1 = Bitmap.createBitmap(dateBgWidth, dateBgHeight,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b1);

        int textDateHeight = textBound.height();
        int textDateWidth = textBound.width();

        // The same bottom-based centring as the location label: the baseline lands at (65 + h) / 2
        // - 7 in the 65 px high date box.
        float offsetDateHeight = (dateBgHeight - textDateHeight ) / 2.0f + 7;
        float offsetDateWidth = (dateBgWidth - textDateWidth ) / 2.0f;

        Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight
                + ", textDateWidth: " + textDateWidth
                + ", offsetDateHeight: " + offsetDateHeight
                + ", offsetDateWidth: "+ offsetDateWidth);

        // Drawn at the computed baseline. Nothing narrows the text, so any text wider than 504 px
        // is clipped at the bitmap edge.
        c.drawText(startDate, offsetDateWidth, dateBgHeight - offsetDateHeight, textPaint);

        try {

            // Same write-then-rename pattern as the location image, under a separate timestamped
            // name.
            File fDate = new File(cacheFolder, "/styles/blinds/txt_date_" + System.currentTimeMillis() + ".png");
            FileOutputStream fosDate = new FileOutputStream(fDate);
            b1.compress(Bitmap.CompressFormat.PNG, 100, fosDate);

            // Fixed name bound to GraphicID6 in getEffectDescriptions.
            File dir = new File(cacheFolder, "/styles/blinds/txt_date.png");
            dir.delete();
            fDate.renameTo(dir);

            fosDate.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releases the date bitmap whether or not saving succeeded.
            if(b1 != null) {
                b1.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Date --");

        Log.i(logTag, "::makeResource:: max speed value ++");

        // The engine's maximum speed in km/h is converted to whole metres per second. For example,
        // 54 km/h gives "Max. Speed 15m/s".
        String maxSpeedString = "Max. Speed " + convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);

        Paint textMaxSpeedValuePaint = new Paint();

        textMaxSpeedValuePaint.setColor(Color.WHITE);
        // Starts at the default size of 50 and is never shrunk, so a long value has to fit the 508
        // px box as it is.
        textMaxSpeedValuePaint.setTextSize(flightDataValueTextSize);
        textMaxSpeedValuePaint.setAntiAlias(true);

        Rect textMaxSpeedValueBound = new Rect();

        textMaxSpeedValuePaint.getTextBounds(maxSpeedString, 0, maxSpeedString.length(), textMaxSpeedValueBound);

        Bitmap b1MaxSpeedValue = Bitmap.createBitmap(flightDataValueWidth, flightDataValueHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cMaxSpeedValue = new Canvas(b1MaxSpeedValue);

        int textMaxSpeedValueHeight = textMaxSpeedValueBound.height();
        int textMaxSpeedValueWidth = textMaxSpeedValueBound.width();

        // Uses +10 instead of +7, so this baseline sits at (98 + h) / 2 - 10, which is 3 px higher
        // than the altitude label in the same-sized box.
        float offsetMaxSpeedValueHeight = (flightDataValueHeight - textMaxSpeedValueHeight ) / 2.0f + 10;
        float offsetMaxSpeedValueWidth = (flightDataValueWidth - textMaxSpeedValueWidth ) / 2.0f;

        Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + flightDataValueHeight
                + ", bgFlightDataValueWidth: " + flightDataValueWidth
                + ", textMaxSpeedValueHeight: " + textMaxSpeedValueHeight
                + ", textMaxSpeedValueWidth: "+ textMaxSpeedValueWidth
                + ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight
                + ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValueWidth);

        // Drawn with the baseline computed from the bottom edge, in the same way as the location
        // text.
        cMaxSpeedValue.drawText(maxSpeedString, offsetMaxSpeedValueWidth, flightDataValueHeight - offsetMaxSpeedValueHeight, textMaxSpeedValuePaint);

        try {
            // Same temporary-file pattern, under the max speed prefix.
            File f = new File(cacheFolder, "/styles/blinds/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(f);
            b1MaxSpeedValue.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Fixed name bound to GraphicID8 in getEffectDescriptions.
            File dir = new File(cacheFolder, "/styles/blinds/txt_max_speed_value.png");
            dir.delete();
            f.renameTo(dir);

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releases the speed bitmap after saving, or after a failed save.
            if(b1MaxSpeedValue != null) {
                b1MaxSpeedValue.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max speed value --");

        Log.i(logTag, "::makeResource:: max altitude value ++");

        // The cast truncates toward zero: a maximum altitude of 123.9 is shown as "Max. Altitude
        // 123m".
        String maxAltitudeString = "Max. Altitude " + Integer.toString((int)MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";

        Paint textMaxAltitudeValuePaint = new Paint();

        textMaxAltitudeValuePaint.setColor(Color.WHITE);
        textMaxAltitudeValuePaint.setTextSize(flightDataValueTextSize);
        textMaxAltitudeValuePaint.setAntiAlias(true);

        Rect textMaxAltitudeValueBound = new Rect();

        textMaxAltitudeValuePaint.getTextBounds(maxAltitudeString, 0, maxAltitudeString.length(), textMaxAltitudeValueBound);

        Bitmap b1MaxAltitudeValue = Bitmap.createBitmap(flightDataValueWidth, flightDataValueHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cMaxAltitudeValue = new Canvas(b1MaxAltitudeValue);

        int textMaxAltitudeValueHeight = textMaxAltitudeValueBound.height();
        int textMaxAltitudeValueWidth = textMaxAltitudeValueBound.width();

        // Keeps the +7 offset. The baseline is (98 + h) / 2 - 7.
        float offsetMaxAltitudeValueHeight = (flightDataValueHeight - textMaxAltitudeValueHeight ) / 2.0f + 7;
        float offsetMaxAltitudeValueWidth = (flightDataValueWidth - textMaxAltitudeValueWidth ) / 2.0f;

        Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + flightDataValueHeight
                + ", bgFlightDataValueWidth: " + flightDataValueWidth
                + ", textMaxAltitudeValueHeight: " + textMaxAltitudeValueHeight
                + ", textMaxAltitudeValueWidth: "+ textMaxAltitudeValueWidth
                + ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight
                + ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValueWidth);

        cMaxAltitudeValue.drawText(maxAltitudeString, offsetMaxAltitudeValueWidth, flightDataValueHeight - offsetMaxAltitudeValueHeight, textMaxAltitudeValuePaint);

        try {
            // Same temporary-file pattern, under the max altitude prefix.
            File f = new File(cacheFolder, "/styles/blinds/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(f);
            b1MaxAltitudeValue.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Fixed name bound to GraphicID9 in getEffectDescriptions.
            File dir = new File(cacheFolder, "/styles/blinds/txt_max_altitude_value.png");
            dir.delete();
            f.renameTo(dir);

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releases the altitude bitmap after saving, or after a failed save.
            if(b1MaxAltitudeValue != null) {
                b1MaxAltitudeValue.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: max altitude value --");

        Log.i(logTag, "::makeResource:: time ++");

        // Pattern "hhA" gives the 12-hour hour with two digits, followed by the AM/PM marker. For
        // example, 14:30 becomes "02PM". Minutes are not included.
        String startTimeString = DateFormat.format("hhA", startTime).toString();
        Log.i(logTag, "::makeResource:: dataStartTime : " + startTime + ", startTime: " + startTimeString);

        Paint textTimePaint = new Paint();

        textTimePaint.setColor(Color.WHITE);
        // timeTextSize was copied from dateTextSize at class initialisation, so both are drawn at
        // size 50.
        textTimePaint.setTextSize(timeTextSize);
        textTimePaint.setAntiAlias(true);

        Rect textTimeBound = new Rect();

        textTimePaint.getTextBounds(startTimeString, 0, startTimeString.length(), textTimeBound);

        Bitmap b1Time = Bitmap.createBitmap(timeBgWidth, timeBgHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cTime = new Canvas(b1Time);

        int textTimeHeight = textTimeBound.height();
        int textTimeWidth = textTimeBound.width();

        // The same +7 bottom offset as the date, in the same 504 by 65 box, so the hour and date
        // baselines line up.
        float offsetTimeHeight = (timeBgHeight - textTimeHeight ) / 2.0f + 7;
        float offsetTimeWidth = (timeBgWidth - textTimeWidth ) / 2.0f;

        Log.i(logTag, "::makeResource:: textTimeHeight: " + textTimeHeight
                + ", textTimeWidth: " + textTimeWidth
                + ", offsetTimeHeight: " + offsetTimeHeight
                + ", offsetTimeWidth: "+ offsetTimeWidth);

        // Drawn at the computed baseline inside the shared date-sized box.
        cTime.drawText(startTimeString, offsetTimeWidth, timeBgHeight - offsetTimeHeight, textTimePaint);

        try {
            // Same temporary-file pattern, under the time prefix.
            File f = new File(cacheFolder, "/styles/blinds/txt_time_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(f);
            b1Time.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Fixed name bound to GraphicID7 in getEffectDescriptions.
            File dir = new File(cacheFolder, "/styles/blinds/txt_time.png");
            dir.delete();
            f.renameTo(dir);

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releases the time bitmap after saving, or after a failed save.
            if(b1Time != null) {
                b1Time.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: time --");

        Log.i(logTag, "::makeResource:: Flight time ++");

        // dataDuration is cast to whole seconds and then formatted as hours and minutes. For
        // example, 3725 seconds becomes "Flight Time 1h2".
        String flightTimeString = "Flight Time " + convertSecondsToHMmSs((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);

        Paint textFlightTimePaint = new Paint();

        textFlightTimePaint.setColor(Color.WHITE);
        textFlightTimePaint.setTextSize(flightTimeTextSize);
        textFlightTimePaint.setAntiAlias(true);

        Rect textFlightTimeBound = new Rect();

        textFlightTimePaint.getTextBounds(flightTimeString, 0, flightTimeString.length(), textFlightTimeBound);

        Bitmap b1FlightTime = Bitmap.createBitmap(flightTimeBgWidth, flightTimeBgHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cFlightTime = new Canvas(b1FlightTime);

        int textFlightTimeHeight = textFlightTimeBound.height();
        int textFlightTimeWidth = textFlightTimeBound.width();

        // Uses the +10 offset, the same as the max speed label, so its baseline is (98 + h) / 2 -
        // 10.
        float offsetFlightTimeHeight = (flightTimeBgHeight - textFlightTimeHeight ) / 2.0f + 10;
        float offsetFlightTimeWidth = (flightTimeBgWidth - textFlightTimeWidth ) / 2.0f;

        Log.i(logTag, "::makeResource:: bgFlightTimeHeight: " + flightTimeBgHeight
                + ", bgFlightTimeWidth: " + flightTimeBgWidth
                + ", textFlightTimeValueHeight: " + textFlightTimeHeight
                + ", textFlightTimeValueWidth: "+ textFlightTimeWidth
                + ", offsetFlightTimeValueHeight: " + offsetFlightTimeHeight
                + ", offsetFlightTimeValueWidth: " + offsetFlightTimeWidth);

        // Drawn at the computed baseline.
        cFlightTime.drawText(flightTimeString, offsetFlightTimeWidth, flightTimeBgHeight - offsetFlightTimeHeight, textFlightTimePaint);

        try {
            // Same temporary-file pattern, under the flight time prefix.
            File f = new File(cacheFolder, "/styles/blinds/txt_flight_time_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(f);
            b1FlightTime.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Fixed name bound to GraphicID10 in getEffectDescriptions.
            File dir = new File(cacheFolder, "/styles/blinds/txt_flight_time.png");
            dir.delete();
            f.renameTo(dir);

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releases the flight time bitmap after saving, or after a failed save.
            if(b1FlightTime != null) {
                b1FlightTime.recycle();
            }
        }

        Log.i(logTag, "::makeResource:: Flight time --");

        Log.i(logTag, "::makeResource:: map trace ++");

        // Asks diagonal.getBitmapFromURL for a map image at the trace size of 364 by 265. A
        // non-null result is saved as is. A null result switches to drawing the flight path
        // locally.
        Bitmap bmp = diagonal.getBitmapFromURL(mapTraceWidth,mapTraceHeight, false);

        // Both branches end by writing img_map_trace.png, the file bound to GraphicID11, so the
        // panel has a map trace image either way.
        if(bmp != null) {

            try {
                // Same temporary-file pattern, under the map trace prefix.
                File f = new File(cacheFolder, "/styles/blinds/img_map_trace_" + System.currentTimeMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

                File dir = new File(cacheFolder, "/styles/blinds/img_map_trace.png");
                dir.delete();
                f.renameTo(dir);

                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The fetched bitmap is recycled after it has been written, on both the success
                // and the failure path.
                if(bmp != null) {
                    bmp.recycle();
                }
            }
        }else {

            // The pin images are read from the diagonal style's folder, not from styles/blinds.
            // BitmapFactory.decodeFile returns null when a file cannot be decoded.
            File pinAFile = new File(cacheFolder, "/styles/diagonal/pin_a.png");
            File pinBFile = new File(cacheFolder, "/styles/diagonal/pin_b.png");

            Bitmap pinA = BitmapFactory.decodeFile(pinAFile.getAbsolutePath());
            Bitmap pinB = BitmapFactory.decodeFile(pinBFile.getAbsolutePath());

            // Route line paint: white, anti-aliased, 4 px stroke.
            Paint trackPaint = new Paint();

            trackPaint.setColor(Color.WHITE);
            trackPaint.setAntiAlias(true);
            trackPaint.setStrokeWidth(4);

            // Fallback canvas with the same 364 by 265 size as the fetched map, so either source
            // fits the same panel layer.
            Bitmap b1TraceMap = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas cTraceMap = new Canvas(b1TraceMap);

            // Without a start index nothing is drawn, and the bitmap below is saved with no line
            // or pins. In that case getEffectDescriptions gives the map layers opacity 0.
            if (MVDroneComposerEngine.startIndex != -1) {

                Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + mapTraceWidth
                        + ", bgMapTraceHeight: " + mapTraceHeight );

                // Called with this bitmap's width and height before the drawblePoint arrays and
                // pointXYindex are read below.
                MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth, mapTraceHeight);

                //draw line
                for (int i = 0; i < MVDroneComposerEngine.pointXYindex; i++) {

                    // Draws segment i from point i to point i+1 for i from 0 to pointXYindex - 1,
                    // so the arrays are read at indexes 0 through pointXYindex. With pointXYindex
                    // of 0 no line is drawn, and both pins land on the same point.
                    Log.i(logTag, "::makeResource:: drawblePointX[" + i + "]: " + MVDroneComposerEngine.drawblePointX[i]
                            + ", drawblePointY[" + i + "]: " + MVDroneComposerEngine.drawblePointY[i]
                            + ", drawblePointX[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointX[i + 1]
                            + ", drawblePointY[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointY[i + 1]);

                    cTraceMap.drawLine((float) MVDroneComposerEngine.drawblePointX[i], (float) MVDroneComposerEngine.drawblePointY[i], (float) MVDroneComposerEngine.drawblePointX[i + 1], (float) MVDroneComposerEngine.drawblePointY[i + 1], trackPaint);
                }

                // Pin A goes at the first point. Its top-left corner is placed 16 px left of and
                // 32 px above that point.
                cTraceMap.drawBitmap(pinA, (float) MVDroneComposerEngine.drawblePointX[0] - 16f, (float) MVDroneComposerEngine.drawblePointY[0] - 32f, null);
                // Pin B goes at the last drawn point, index pointXYindex, with the same 16 and 32
                // px offsets as pin A.
                cTraceMap.drawBitmap(pinB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16f, (float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32f, null);
            } else {
                // Logged only. Execution continues, and the empty trace bitmap is still written
                // below.
                Log.e(logTag, "::makeResource:: location data wrong!!");
            }

            try {
                // Same temporary-file pattern as the fetched map, written to the same fixed file
                // name.
                File f = new File(cacheFolder, "/styles/blinds/img_map_trace_" + System.currentTimeMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(f);
                b1TraceMap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                File dir = new File(cacheFolder, "/styles/blinds/img_map_trace.png");
                dir.delete();
                f.renameTo(dir);

                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the trace canvas bitmap and both pin bitmaps, guarding each one against
                // null.
                if(b1TraceMap != null) {
                    b1TraceMap.recycle();
                }
                if(pinA != null) {
                    pinA.recycle();
                }
                if(pinB != null) {
                    pinB.recycle();
                }
            }
        }

        Log.i(logTag, "::makeResource:: map trace --");

        // Elapsed time for the whole method, geocoding retries included.
        Log.i(logTag, "::makeResource:: taken time : " + (System.currentTimeMillis() - startTimeTmp) + " milliseconds");
    }

    /**
     * Returns the editor effects for one clip. Times are milliseconds relative to the clip start,
     * with a duration of outTime - inTime. The array is ordered as optional fade-in, optional
     * fade-out, the flight data panel when enough time remains, and the watermark overlay last.
     * Its size is counted up front from the same three conditions that later fill it. The panel's
     * resource paths point at the files makeResource wrote, resolved against the static
     * cacheFolder.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam settingsParam, long outTime, long inTime) {

        // the watermark overlay is always added
        int effectNo = 1;
        // Length in ms of the fade-in effect, or 0 without one. It also delays the start of the
        // data panel and reduces the time counted toward the 8000 ms threshold.
        int beginTime = 0;
        // Length in ms of the fade-out effect, or 0 without one. The fade-out interval ends
        // exactly at the clip duration.
        int endingTime = 0;

        // Each enabled flag adds one slot to the array size counted in effectNo.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectNo++;
            beginTime = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectNo++;
            endingTime = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }

        // The data panel is included only when at least 8000 ms remain after the fade-in. For
        // example, a 10000 ms clip with a 1000 ms fade-in leaves 9000 ms, so the panel is
        // included, while a 7000 ms clip leaves too little and gets no panel.
        if((outTime - inTime - beginTime) >= 8000) {
            effectNo++;
        }

        Log.i(logTag, "::getEffectDescriptions:: effectNum: " + effectNo);

        // Fill cursor. Each block increments it before writing, so the filled slots run from 0 to
        // effectNo - 1 without gaps.
        int lastEffectNo = -1;

        // Sized exactly to the counted effects. Every condition that increments lastEffectNo below
        // must match the corresponding count above, or a slot is left null or an index runs past
        // the end.
        EffectsDescriptor[] effects = new EffectsDescriptor[effectNo];

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {

            // Set fade in effect id is 0, please put the fade in effect in front of other effect.
            lastEffectNo++;
            // The fade-in effect, filled only when the fade-in flag is on.
            effects[lastEffectNo] = new EffectsDescriptor();

            effects[lastEffectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The fade-in runs from the clip start to beginTime, for example 0 to 1000 when the
            // fade-in duration is 1000.
            effects[lastEffectNo].edlInterval = new Interval(0, beginTime);

            // Twelve parameters, indexes 0 to 11. Adding one here requires enlarging this array.
            effects[lastEffectNo].paramList = new EffectParam[12];
            effects[lastEffectNo].paramList[0] = new EffectParam();
            // Input -1 is the value used for every InputR parameter in this method.
            effects[lastEffectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effects[lastEffectNo].paramList[0].numSeg = 1;
            effects[lastEffectNo].paramList[0].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[0].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[0].seg[0].value = -1;

            effects[lastEffectNo].paramList[1] = new EffectParam();
            effects[lastEffectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effects[lastEffectNo].paramList[1].numSeg = 1;
            effects[lastEffectNo].paramList[1].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[1].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[1].seg[0].value = 0;

            effects[lastEffectNo].paramList[2] = new EffectParam();
            effects[lastEffectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effects[lastEffectNo].paramList[2].numSeg = 1;
            effects[lastEffectNo].paramList[2].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[2].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[2].seg[0].value = 100;

            effects[lastEffectNo].paramList[3] = new EffectParam();
            // A colour layer: ColorLayer 2 with RGBColor 0 and intensity 100. The fade-out block
            // repeats these exact values, and the two effects differ only in interval and opacity
            // direction.
            effects[lastEffectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effects[lastEffectNo].paramList[3].numSeg = 1;
            effects[lastEffectNo].paramList[3].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[3].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[3].seg[0].value = 2;

            effects[lastEffectNo].paramList[4] = new EffectParam();
            effects[lastEffectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            // setValueScale(1000) is set on each position and scale parameter in this method, and
            // their values are given on that scale, as with 500 here.
            effects[lastEffectNo].paramList[4].setValueScale(1000);
            effects[lastEffectNo].paramList[4].numSeg = 1;
            effects[lastEffectNo].paramList[4].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[4].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[4].seg[0].value = 500;

            effects[lastEffectNo].paramList[5] = new EffectParam();
            effects[lastEffectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effects[lastEffectNo].paramList[5].setValueScale(1000);
            effects[lastEffectNo].paramList[5].numSeg = 1;
            effects[lastEffectNo].paramList[5].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[5].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[0].value = 500;

            effects[lastEffectNo].paramList[6] = new EffectParam();
            effects[lastEffectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effects[lastEffectNo].paramList[6].numSeg = 1;
            effects[lastEffectNo].paramList[6].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[6].seg[0] = new AnimSeg();
            // Z value of 1. Every layer of the data panel uses 10 instead.
            effects[lastEffectNo].paramList[6].seg[0].value = 1;

            effects[lastEffectNo].paramList[7] = new EffectParam();
            effects[lastEffectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effects[lastEffectNo].paramList[7].setValueScale(1000);
            effects[lastEffectNo].paramList[7].numSeg = 1;
            effects[lastEffectNo].paramList[7].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[7].seg[0] = new AnimSeg();
            // Scale 1000 on X and Y, on the same 1000 scale as the position values.
            effects[lastEffectNo].paramList[7].seg[0].value = 1000;

            effects[lastEffectNo].paramList[8] = new EffectParam();
            effects[lastEffectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effects[lastEffectNo].paramList[8].setValueScale(1000);
            effects[lastEffectNo].paramList[8].numSeg = 1;
            effects[lastEffectNo].paramList[8].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[8].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[8].seg[0].value = 1000;

            effects[lastEffectNo].paramList[9] = new EffectParam();
            effects[lastEffectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Two opacity keyframes, 100 at time 0 and 0 at time 1000. The layer starts fully
            // opaque and clears over the fade-in interval. The keyframe times in this method range
            // from 0 to 1000.
            effects[lastEffectNo].paramList[9].numSeg = 2;
            effects[lastEffectNo].paramList[9].seg = new AnimSeg[2];
            effects[lastEffectNo].paramList[9].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[9].seg[0].time = 0;
            effects[lastEffectNo].paramList[9].seg[0].value = 100;
            effects[lastEffectNo].paramList[9].seg[1] = new AnimSeg();
            effects[lastEffectNo].paramList[9].seg[1].time = 1000;
            effects[lastEffectNo].paramList[9].seg[1].value = 0;


            effects[lastEffectNo].paramList[10] = new EffectParam();
            effects[lastEffectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effects[lastEffectNo].paramList[10].numSeg = 1;
            effects[lastEffectNo].paramList[10].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[10].seg[0] = new AnimSeg();
            // EffectType 8 is the value used by every multilayer effect in this method.
            effects[lastEffectNo].paramList[10].seg[0].value = 8;

            effects[lastEffectNo].paramList[11] = new EffectParam();
            effects[lastEffectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effects[lastEffectNo].paramList[11].numSeg = 1;
            effects[lastEffectNo].paramList[11].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[11].seg[0] = new AnimSeg();
            // KeepAspectRatio 0, the same value used by each effect in this method.
            effects[lastEffectNo].paramList[11].seg[0].value = 0;
        }

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {

            //region Fade out effect

            lastEffectNo++;

            // The fade-out effect takes the next slot: index 1 after a fade-in, or index 0 without
            // one.
            effects[lastEffectNo] = new EffectsDescriptor();

            effects[lastEffectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Covers the last endingTime ms of the clip. For example, a 20000 ms clip with a 1000
            // ms fade-out gets the interval 19000 to 20000. The long difference is cast to int.
            effects[lastEffectNo].edlInterval = new Interval((int) (outTime - inTime - endingTime), (int) (outTime - inTime));

            // Twelve parameters laid out exactly like the fade-in. Only the interval and the
            // opacity keyframes differ.
            effects[lastEffectNo].paramList = new EffectParam[12];
            effects[lastEffectNo].paramList[0] = new EffectParam();
            effects[lastEffectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effects[lastEffectNo].paramList[0].numSeg = 1;
            effects[lastEffectNo].paramList[0].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[0].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[0].seg[0].value = -1;

            effects[lastEffectNo].paramList[1] = new EffectParam();
            effects[lastEffectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effects[lastEffectNo].paramList[1].numSeg = 1;
            effects[lastEffectNo].paramList[1].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[1].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[1].seg[0].value = 0;

            effects[lastEffectNo].paramList[2] = new EffectParam();
            effects[lastEffectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effects[lastEffectNo].paramList[2].numSeg = 1;
            effects[lastEffectNo].paramList[2].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[2].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[2].seg[0].value = 100;

            effects[lastEffectNo].paramList[3] = new EffectParam();
            effects[lastEffectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effects[lastEffectNo].paramList[3].numSeg = 1;
            effects[lastEffectNo].paramList[3].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[3].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[3].seg[0].value = 2;

            effects[lastEffectNo].paramList[4] = new EffectParam();
            effects[lastEffectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effects[lastEffectNo].paramList[4].setValueScale(1000);
            effects[lastEffectNo].paramList[4].numSeg = 1;
            effects[lastEffectNo].paramList[4].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[4].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[4].seg[0].value = 500;

            effects[lastEffectNo].paramList[5] = new EffectParam();
            effects[lastEffectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effects[lastEffectNo].paramList[5].setValueScale(1000);
            effects[lastEffectNo].paramList[5].numSeg = 1;
            effects[lastEffectNo].paramList[5].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[5].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[0].value = 500;

            effects[lastEffectNo].paramList[6] = new EffectParam();
            effects[lastEffectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effects[lastEffectNo].paramList[6].numSeg = 1;
            effects[lastEffectNo].paramList[6].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[6].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[6].seg[0].value = 1;

            effects[lastEffectNo].paramList[7] = new EffectParam();
            effects[lastEffectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effects[lastEffectNo].paramList[7].setValueScale(1000);
            effects[lastEffectNo].paramList[7].numSeg = 1;
            effects[lastEffectNo].paramList[7].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[7].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[7].seg[0].value = 1000;

            effects[lastEffectNo].paramList[8] = new EffectParam();
            effects[lastEffectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effects[lastEffectNo].paramList[8].setValueScale(1000);
            effects[lastEffectNo].paramList[8].numSeg = 1;
            effects[lastEffectNo].paramList[8].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[8].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[8].seg[0].value = 1000;

            effects[lastEffectNo].paramList[9] = new EffectParam();
            effects[lastEffectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effects[lastEffectNo].paramList[9].numSeg = 2;
            effects[lastEffectNo].paramList[9].seg = new AnimSeg[2];
            effects[lastEffectNo].paramList[9].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[9].seg[0].time = 0;
            // The mirror of the fade-in: opacity rises from 0 at time 0 to 100 at time 1000, so
            // the colour layer covers the picture by the clip end.
            effects[lastEffectNo].paramList[9].seg[0].value = 0;
            effects[lastEffectNo].paramList[9].seg[1] = new AnimSeg();
            effects[lastEffectNo].paramList[9].seg[1].time = 1000;
            effects[lastEffectNo].paramList[9].seg[1].value = 100;

            effects[lastEffectNo].paramList[10] = new EffectParam();
            effects[lastEffectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effects[lastEffectNo].paramList[10].numSeg = 1;
            effects[lastEffectNo].paramList[10].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[10].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[10].seg[0].value = 8;

            effects[lastEffectNo].paramList[11] = new EffectParam();
            effects[lastEffectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effects[lastEffectNo].paramList[11].numSeg = 1;
            effects[lastEffectNo].paramList[11].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[11].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[11].seg[0].value = 0;

            //endregion
        }

        // Must stay identical to the counting test above, because the array has a slot for this
        // effect only when that test passed.
        if((outTime - inTime - beginTime) >= 8000) {

            //region flight data effects

            lastEffectNo++;

        // Logs the slot index used by the flight data panel.
        Log.i(logTag, "::getEffectDescriptions:: Flight data info++ effectNo: " + lastEffectNo);

        effects[lastEffectNo] = new EffectsDescriptor();
        effects[lastEffectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
        // Java evaluates the arguments left to right. The start uses beginTime + 2000 before the
        // compound assignment adds 7000, so with beginTime 1000 the interval is 3000 to 8000. The
        // panel always lasts 5000 ms.
        effects[lastEffectNo].edlInterval = new Interval(beginTime + 2000, beginTime += 7000);

        // Eleven image resources, one per GraphicID1 to GraphicID11. A mediaInterval of 0 to 0 is
        // used for each still image.
        Resource resource1 = new Resource();
        resource1.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
        resource1.mediaInterval = new Interval(0, 0);
        // The four background images, img_location_bg, img_datetime_bg, img_data_bg and img_mapbg,
        // are not written by makeResource. They must already be at these paths under the cache
        // folder.
        resource1.resourcePath = new File(cacheFolder, "/styles/blinds/img_location_bg.png").getAbsolutePath();

        Resource resource2 = new Resource();
        resource2.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
        resource2.mediaInterval = new Interval(0, 0);
        resource2.resourcePath = new File(cacheFolder, "/styles/blinds/img_datetime_bg.png").getAbsolutePath();

        Resource resource3 = new Resource();
        resource3.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
        resource3.mediaInterval = new Interval(0, 0);
        resource3.resourcePath = new File(cacheFolder, "/styles/blinds/img_data_bg.png").getAbsolutePath();

        Resource resource4 = new Resource();
        resource4.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
        resource4.mediaInterval = new Interval(0, 0);
        resource4.resourcePath = new File(cacheFolder, "/styles/blinds/img_mapbg.png").getAbsolutePath();

        Resource resource5 = new Resource();
        resource5.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
        resource5.mediaInterval = new Interval(0, 0);
        // Resources 5 to 11 are the files makeResource writes under fixed names: location, date,
        // time, max speed, max altitude, flight time and map trace, in that order.
        resource5.resourcePath = new File(cacheFolder, "/styles/blinds/txt_location.png").getAbsolutePath();

        Resource resource6 = new Resource();
        resource6.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
        resource6.mediaInterval = new Interval(0, 0);
        resource6.resourcePath = new File(cacheFolder, "/styles/blinds/txt_date.png").getAbsolutePath();

        Resource resource7 = new Resource();
        resource7.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
        resource7.mediaInterval = new Interval(0, 0);
        resource7.resourcePath = new File(cacheFolder, "/styles/blinds/txt_time.png").getAbsolutePath();

        Resource resource8 = new Resource();
        resource8.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
        resource8.mediaInterval = new Interval(0, 0);
        resource8.resourcePath = new File(cacheFolder, "/styles/blinds/txt_max_speed_value.png").getAbsolutePath();

        Resource resource9 = new Resource();
        resource9.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
        resource9.mediaInterval = new Interval(0, 0);
        resource9.resourcePath = new File(cacheFolder, "/styles/blinds/txt_max_altitude_value.png").getAbsolutePath();

        Resource resource10 = new Resource();
        resource10.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
        resource10.mediaInterval = new Interval(0, 0);
        resource10.resourcePath = new File(cacheFolder, "/styles/blinds/txt_flight_time.png").getAbsolutePath();

        Resource resource11 = new Resource();
        resource11.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
        resource11.mediaInterval = new Interval(0, 0);
        resource11.resourcePath = new File(cacheFolder, "/styles/blinds/img_map_trace.png").getAbsolutePath();

        // Resource order matches the GraphicID numbers 1 to 11 assigned above.
        effects[lastEffectNo].resourceList = new Resource[11];
        effects[lastEffectNo].resourceList[0] = resource1;
        effects[lastEffectNo].resourceList[1] = resource2;
        effects[lastEffectNo].resourceList[2] = resource3;
        effects[lastEffectNo].resourceList[3] = resource4;
        effects[lastEffectNo].resourceList[4] = resource5;
        effects[lastEffectNo].resourceList[5] = resource6;
        effects[lastEffectNo].resourceList[6] = resource7;
        effects[lastEffectNo].resourceList[7] = resource8;
        effects[lastEffectNo].resourceList[8] = resource9;
        effects[lastEffectNo].resourceList[9] = resource10;
        effects[lastEffectNo].resourceList[10] = resource11;

        // Ninety-two parameters. Every index from 0 to 91 is filled below, in groups numbered R1
        // to R11 like the resources, followed by the shared EffectType and KeepAspectRatio
        // entries.
        effects[lastEffectNo].paramList = new EffectParam[92];
        effects[lastEffectNo].paramList[0] = new EffectParam();
        // Group R1 starts here: input, position, Z, scale, opacity and texture offset. R1 is gated
        // by the same setting as the location and date texts.
        effects[lastEffectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
        effects[lastEffectNo].paramList[0].numSeg = 1;
        effects[lastEffectNo].paramList[0].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[0].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[0].seg[0].value = -1;

        effects[lastEffectNo].paramList[1] = new EffectParam();
        effects[lastEffectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
        effects[lastEffectNo].paramList[1].setValueScale(1000);
        effects[lastEffectNo].paramList[1].numSeg = 1;
        effects[lastEffectNo].paramList[1].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[1].seg[0] = new AnimSeg();
        // X position of 238, the value also used by groups R2, R5, R6 and R7.
        effects[lastEffectNo].paramList[1].seg[0].value = 238;

        effects[lastEffectNo].paramList[2] = new EffectParam();
        effects[lastEffectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
        effects[lastEffectNo].paramList[2].setValueScale(1000);
        // Five keyframes: Y holds at 150 until time 10, moves to 240 by 70, holds until 920, then
        // returns to 150 at 1000. The texture Y keyframes at index 7 use the same times.
        effects[lastEffectNo].paramList[2].numSeg = 5;
        effects[lastEffectNo].paramList[2].seg = new AnimSeg[5];
        effects[lastEffectNo].paramList[2].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[0].time = 0;
        effects[lastEffectNo].paramList[2].seg[0].value = 150;

        effects[lastEffectNo].paramList[2].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[1].time = 10;
        effects[lastEffectNo].paramList[2].seg[1].value = 150;

        effects[lastEffectNo].paramList[2].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[2].time = 70;
        effects[lastEffectNo].paramList[2].seg[2].value = 240;

        effects[lastEffectNo].paramList[2].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[3].time = 920;
        effects[lastEffectNo].paramList[2].seg[3].value = 240;

        effects[lastEffectNo].paramList[2].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[4].time = 1000;
        effects[lastEffectNo].paramList[2].seg[4].value = 150;

        effects[lastEffectNo].paramList[3] = new EffectParam();
        effects[lastEffectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
        effects[lastEffectNo].paramList[3].numSeg = 1;
        effects[lastEffectNo].paramList[3].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[3].seg[0] = new AnimSeg();
        // Z value of 10. All eleven groups of the panel use it.
        effects[lastEffectNo].paramList[3].seg[0].value = 10;

        effects[lastEffectNo].paramList[4] = new EffectParam();
        effects[lastEffectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
        effects[lastEffectNo].paramList[4].setValueScale(1000);
        effects[lastEffectNo].paramList[4].numSeg = 1;
        effects[lastEffectNo].paramList[4].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[4].seg[0] = new AnimSeg();
        // Scale 265 by 91, also used by groups R3, R5, R8, R9 and R10.
        effects[lastEffectNo].paramList[4].seg[0].value = 265;

        effects[lastEffectNo].paramList[5] = new EffectParam();
        effects[lastEffectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
        effects[lastEffectNo].paramList[5].setValueScale(1000);
        effects[lastEffectNo].paramList[5].numSeg = 1;
        effects[lastEffectNo].paramList[5].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[5].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[5].seg[0].value = 91;

        effects[lastEffectNo].paramList[6] = new EffectParam();
        effects[lastEffectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
        effects[lastEffectNo].paramList[6].numSeg = 1;
        effects[lastEffectNo].paramList[6].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[6].seg[0] = new AnimSeg();

        // Hidden with opacity 0 when location and date are disabled or no start index exists.
        // Otherwise it is fully opaque for the whole effect.
        if (settingsParam.isDisableLocationAndDate() ||MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[6].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[6].seg[0].value = 100;

        effects[lastEffectNo].paramList[7] = new EffectParam();
        // Texture Y offset moves from 0 to 100 during the same 10 to 70 window as R1's slide, and
        // back during 920 to 1000.
        effects[lastEffectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY31.ordinal();
        effects[lastEffectNo].paramList[7].numSeg = 5;
        effects[lastEffectNo].paramList[7].seg = new AnimSeg[5];
        effects[lastEffectNo].paramList[7].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[0].time = 0;
        effects[lastEffectNo].paramList[7].seg[0].value = 0;

        effects[lastEffectNo].paramList[7].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[1].time = 10;
        effects[lastEffectNo].paramList[7].seg[1].value = 0;

        effects[lastEffectNo].paramList[7].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[2].time = 70;
        effects[lastEffectNo].paramList[7].seg[2].value = 100;

        effects[lastEffectNo].paramList[7].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[3].time = 920;
        effects[lastEffectNo].paramList[7].seg[3].value = 100;

        effects[lastEffectNo].paramList[7].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[4].time = 1000;
        effects[lastEffectNo].paramList[7].seg[4].value = 0;

        effects[lastEffectNo].paramList[8] = new EffectParam();
        // Group R2, also gated by the location and date setting, with a scale of 263 by 60.
        effects[lastEffectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
        effects[lastEffectNo].paramList[8].numSeg = 1;
        effects[lastEffectNo].paramList[8].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[8].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[8].seg[0].value = -1;

        effects[lastEffectNo].paramList[9] = new EffectParam();
        effects[lastEffectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
        effects[lastEffectNo].paramList[9].setValueScale(1000);
        effects[lastEffectNo].paramList[9].numSeg = 1;
        effects[lastEffectNo].paramList[9].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[9].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[9].seg[0].value = 238;

        effects[lastEffectNo].paramList[10] = new EffectParam();
        effects[lastEffectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
        effects[lastEffectNo].paramList[10].setValueScale(1000);
        // Y holds at 228 until 80, moves to 168 by 140, holds until 920, and returns to 228 at
        // 1000. It starts later than R1's 10 to 70 move.
        effects[lastEffectNo].paramList[10].numSeg = 5;
        effects[lastEffectNo].paramList[10].seg = new AnimSeg[5];
        effects[lastEffectNo].paramList[10].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[10].seg[0].time = 0;
        effects[lastEffectNo].paramList[10].seg[0].value = 228;

        effects[lastEffectNo].paramList[10].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[10].seg[1].time = 80;
        effects[lastEffectNo].paramList[10].seg[1].value = 228;

        effects[lastEffectNo].paramList[10].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[10].seg[2].time = 140;
        effects[lastEffectNo].paramList[10].seg[2].value = 168;

        effects[lastEffectNo].paramList[10].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[10].seg[3].time = 920;
        effects[lastEffectNo].paramList[10].seg[3].value = 168;

        effects[lastEffectNo].paramList[10].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[10].seg[4].time = 1000;
        effects[lastEffectNo].paramList[10].seg[4].value = 228;

        effects[lastEffectNo].paramList[11] = new EffectParam();
        effects[lastEffectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
        effects[lastEffectNo].paramList[11].numSeg = 1;
        effects[lastEffectNo].paramList[11].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[11].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[11].seg[0].value = 10;

        effects[lastEffectNo].paramList[12] = new EffectParam();
        effects[lastEffectNo].paramList[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
        effects[lastEffectNo].paramList[12].setValueScale(1000);
        effects[lastEffectNo].paramList[12].numSeg = 1;
        effects[lastEffectNo].paramList[12].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[12].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[12].seg[0].value = 263;

        effects[lastEffectNo].paramList[13] = new EffectParam();
        effects[lastEffectNo].paramList[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
        effects[lastEffectNo].paramList[13].setValueScale(1000);
        effects[lastEffectNo].paramList[13].numSeg = 1;
        effects[lastEffectNo].paramList[13].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[13].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[13].seg[0].value = 60;

        effects[lastEffectNo].paramList[14] = new EffectParam();
        effects[lastEffectNo].paramList[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
        effects[lastEffectNo].paramList[14].numSeg = 1;
        effects[lastEffectNo].paramList[14].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[14].seg[0] = new AnimSeg();

        // Uses the same gate as R1: hidden when location and date are disabled or startIndex is
        // -1.
        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[14].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[14].seg[0].value = 100;

        effects[lastEffectNo].paramList[15] = new EffectParam();
        // Texture Y runs 100 to 0 over the same 80 to 140 window as R2's Y move, then back to 100
        // over 920 to 1000.
        effects[lastEffectNo].paramList[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY02.ordinal();
        effects[lastEffectNo].paramList[15].numSeg = 5;
        effects[lastEffectNo].paramList[15].seg = new AnimSeg[5];
        effects[lastEffectNo].paramList[15].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[15].seg[0].time = 0;
        effects[lastEffectNo].paramList[15].seg[0].value = 100;

        effects[lastEffectNo].paramList[15].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[15].seg[1].time = 80;
        effects[lastEffectNo].paramList[15].seg[1].value = 100;

        effects[lastEffectNo].paramList[15].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[15].seg[2].time = 140;
        effects[lastEffectNo].paramList[15].seg[2].value = 0;

        effects[lastEffectNo].paramList[15].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[15].seg[3].time = 920;
        effects[lastEffectNo].paramList[15].seg[3].value = 0;

        effects[lastEffectNo].paramList[15].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[15].seg[4].time = 1000;
        effects[lastEffectNo].paramList[15].seg[4].value = 100;

        effects[lastEffectNo].paramList[16] = new EffectParam();
        // Group R3, gated by the telemetry setting instead of location and date.
        effects[lastEffectNo].paramList[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
        effects[lastEffectNo].paramList[16].numSeg = 1;
        effects[lastEffectNo].paramList[16].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[16].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[16].seg[0].value = -1;

        effects[lastEffectNo].paramList[17] = new EffectParam();
        effects[lastEffectNo].paramList[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
        effects[lastEffectNo].paramList[17].setValueScale(1000);
        // Six keyframes: X holds at 240 until 140, slides to 500 by 220, holds until 830, returns
        // to 240 by 910, then holds to the end.
        effects[lastEffectNo].paramList[17].numSeg = 6;
        effects[lastEffectNo].paramList[17].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[17].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[0].time = 0;
        effects[lastEffectNo].paramList[17].seg[0].value = 240;

        effects[lastEffectNo].paramList[17].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[1].time = 140;
        effects[lastEffectNo].paramList[17].seg[1].value = 240;

        effects[lastEffectNo].paramList[17].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[2].time = 220;
        effects[lastEffectNo].paramList[17].seg[2].value = 500;

        effects[lastEffectNo].paramList[17].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[3].time = 830;
        effects[lastEffectNo].paramList[17].seg[3].value = 500;

        effects[lastEffectNo].paramList[17].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[4].time = 910;
        effects[lastEffectNo].paramList[17].seg[4].value = 240;

        effects[lastEffectNo].paramList[17].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[17].seg[5].time = 1000;
        effects[lastEffectNo].paramList[17].seg[5].value = 240;

        effects[lastEffectNo].paramList[18] = new EffectParam();
        effects[lastEffectNo].paramList[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
        effects[lastEffectNo].paramList[18].setValueScale(1000);
        effects[lastEffectNo].paramList[18].numSeg = 1;
        effects[lastEffectNo].paramList[18].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[18].seg[0] = new AnimSeg();
        // A fixed Y of 210 for R3. Only its X position and texture X are animated.
        effects[lastEffectNo].paramList[18].seg[0].value = 210;

        effects[lastEffectNo].paramList[19] = new EffectParam();
        effects[lastEffectNo].paramList[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
        effects[lastEffectNo].paramList[19].numSeg = 1;
        effects[lastEffectNo].paramList[19].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[19].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[19].seg[0].value = 10;

        effects[lastEffectNo].paramList[20] = new EffectParam();
        effects[lastEffectNo].paramList[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
        effects[lastEffectNo].paramList[20].setValueScale(1000);
        effects[lastEffectNo].paramList[20].numSeg = 1;
        effects[lastEffectNo].paramList[20].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[20].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[20].seg[0].value = 265;

        effects[lastEffectNo].paramList[21] = new EffectParam();
        effects[lastEffectNo].paramList[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
        effects[lastEffectNo].paramList[21].setValueScale(1000);
        effects[lastEffectNo].paramList[21].numSeg = 1;
        effects[lastEffectNo].paramList[21].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[21].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[21].seg[0].value = 91;

        effects[lastEffectNo].paramList[22] = new EffectParam();
        effects[lastEffectNo].paramList[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
        effects[lastEffectNo].paramList[22].numSeg = 1;
        effects[lastEffectNo].paramList[22].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[22].seg[0] = new AnimSeg();

        // Only the telemetry flag controls R3. startIndex is not checked here, unlike the location
        // and map groups.
        if (settingsParam.isDisableTelemetry()) {
            effects[lastEffectNo].paramList[22].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[22].seg[0].value = 100;

        effects[lastEffectNo].paramList[23] = new EffectParam();
        effects[lastEffectNo].paramList[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX03.ordinal();
        // Texture X runs 100 to 0 over 140 to 220 and back to 100 over 830 to 910, the same
        // windows as R3's X slide.
        effects[lastEffectNo].paramList[23].numSeg = 6;
        effects[lastEffectNo].paramList[23].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[23].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[0].time = 0;
        effects[lastEffectNo].paramList[23].seg[0].value = 100;

        effects[lastEffectNo].paramList[23].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[1].time = 140;
        effects[lastEffectNo].paramList[23].seg[1].value = 100;

        effects[lastEffectNo].paramList[23].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[2].time = 220;
        effects[lastEffectNo].paramList[23].seg[2].value = 0;

        effects[lastEffectNo].paramList[23].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[3].time = 830;
        effects[lastEffectNo].paramList[23].seg[3].value = 0;

        effects[lastEffectNo].paramList[23].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[4].time = 910;
        effects[lastEffectNo].paramList[23].seg[4].value = 100;

        effects[lastEffectNo].paramList[23].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[23].seg[5].time = 1000;
        effects[lastEffectNo].paramList[23].seg[5].value = 100;

        effects[lastEffectNo].paramList[24] = new EffectParam();
        // Group R4, placed at a fixed X of 850 and Y of 200 and gated by the map trace setting.
        effects[lastEffectNo].paramList[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
        effects[lastEffectNo].paramList[24].numSeg = 1;
        effects[lastEffectNo].paramList[24].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[24].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[24].seg[0].value = -1;

        effects[lastEffectNo].paramList[25] = new EffectParam();
        effects[lastEffectNo].paramList[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
        effects[lastEffectNo].paramList[25].setValueScale(1000);
        effects[lastEffectNo].paramList[25].numSeg = 1;
        effects[lastEffectNo].paramList[25].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[25].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[25].seg[0].value = 850;

        effects[lastEffectNo].paramList[26] = new EffectParam();
        effects[lastEffectNo].paramList[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
        effects[lastEffectNo].paramList[26].setValueScale(1000);
        effects[lastEffectNo].paramList[26].numSeg = 1;
        effects[lastEffectNo].paramList[26].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[26].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[26].seg[0].value = 200;

        effects[lastEffectNo].paramList[27] = new EffectParam();
        effects[lastEffectNo].paramList[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
        effects[lastEffectNo].paramList[27].numSeg = 1;
        effects[lastEffectNo].paramList[27].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[27].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[27].seg[0].value = 10;

        effects[lastEffectNo].paramList[28] = new EffectParam();
        effects[lastEffectNo].paramList[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
        effects[lastEffectNo].paramList[28].setValueScale(1000);
        effects[lastEffectNo].paramList[28].numSeg = 1;
        effects[lastEffectNo].paramList[28].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[28].seg[0] = new AnimSeg();
        // A fixed X scale of 190. Only the Y scale is animated below.
        effects[lastEffectNo].paramList[28].seg[0].value = 190;

        effects[lastEffectNo].paramList[29] = new EffectParam();
        effects[lastEffectNo].paramList[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
        effects[lastEffectNo].paramList[29].setValueScale(1000);
        // Y scale grows from 0 to 245 between 110 and 190, holds until 890, and shrinks back to 0
        // by 970. R4 therefore has zero height at both ends of the panel.
        effects[lastEffectNo].paramList[29].numSeg = 6;
        effects[lastEffectNo].paramList[29].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[29].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[0].time = 0;
        effects[lastEffectNo].paramList[29].seg[0].value = 0;

        effects[lastEffectNo].paramList[29].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[1].time = 110;
        effects[lastEffectNo].paramList[29].seg[1].value = 0;

        effects[lastEffectNo].paramList[29].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[2].time = 190;
        effects[lastEffectNo].paramList[29].seg[2].value = 245;

        effects[lastEffectNo].paramList[29].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[3].time = 890;
        effects[lastEffectNo].paramList[29].seg[3].value = 245;

        effects[lastEffectNo].paramList[29].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[4].time = 970;
        effects[lastEffectNo].paramList[29].seg[4].value = 0;

        effects[lastEffectNo].paramList[29].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[29].seg[5].time = 1000;
        effects[lastEffectNo].paramList[29].seg[5].value = 0;

        effects[lastEffectNo].paramList[30] = new EffectParam();
        effects[lastEffectNo].paramList[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
        effects[lastEffectNo].paramList[30].numSeg = 1;
        effects[lastEffectNo].paramList[30].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[30].seg[0] = new AnimSeg();

        // Hidden when the map trace is disabled or startIndex is -1, the same condition that
        // leaves the fallback trace bitmap empty.
        if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[30].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[30].seg[0].value = 100;

        effects[lastEffectNo].paramList[31] = new EffectParam();
        // Group R5, at X 238 and gated by the location and date setting.
        effects[lastEffectNo].paramList[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
        effects[lastEffectNo].paramList[31].numSeg = 1;
        effects[lastEffectNo].paramList[31].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[31].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[31].seg[0].value = -1;

        effects[lastEffectNo].paramList[32] = new EffectParam();
        effects[lastEffectNo].paramList[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
        effects[lastEffectNo].paramList[32].setValueScale(1000);
        effects[lastEffectNo].paramList[32].numSeg = 1;
        effects[lastEffectNo].paramList[32].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[32].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[32].seg[0].value = 238;

        effects[lastEffectNo].paramList[33] = new EffectParam();
        effects[lastEffectNo].paramList[33].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
        effects[lastEffectNo].paramList[33].setValueScale(1000);
        // Four keyframes: Y moves from 150 to 240 between 10 and 70 and then stays at 240 to the
        // end. Unlike R1, it has no return move.
        effects[lastEffectNo].paramList[33].numSeg = 4;
        effects[lastEffectNo].paramList[33].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[33].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[33].seg[0].time = 0;
        effects[lastEffectNo].paramList[33].seg[0].value = 150;

        effects[lastEffectNo].paramList[33].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[33].seg[1].time = 10;
        effects[lastEffectNo].paramList[33].seg[1].value = 150;

        effects[lastEffectNo].paramList[33].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[33].seg[2].time = 70;
        effects[lastEffectNo].paramList[33].seg[2].value = 240;

        effects[lastEffectNo].paramList[33].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[33].seg[3].time = 1000;
        effects[lastEffectNo].paramList[33].seg[3].value = 240;

        effects[lastEffectNo].paramList[34] = new EffectParam();
        effects[lastEffectNo].paramList[34].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
        effects[lastEffectNo].paramList[34].numSeg = 1;
        effects[lastEffectNo].paramList[34].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[34].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[34].seg[0].value = 10;

        effects[lastEffectNo].paramList[35] = new EffectParam();
        effects[lastEffectNo].paramList[35].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
        effects[lastEffectNo].paramList[35].setValueScale(1000);
        effects[lastEffectNo].paramList[35].numSeg = 1;
        effects[lastEffectNo].paramList[35].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[35].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[35].seg[0].value = 265;

        effects[lastEffectNo].paramList[36] = new EffectParam();
        effects[lastEffectNo].paramList[36].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
        effects[lastEffectNo].paramList[36].setValueScale(1000);
        effects[lastEffectNo].paramList[36].numSeg = 1;
        effects[lastEffectNo].paramList[36].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[36].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[36].seg[0].value = 91;

        effects[lastEffectNo].paramList[37] = new EffectParam();
        effects[lastEffectNo].paramList[37].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
        // Opacity keyframes: the gated value is held from 0 until 890, then drops to 0 by 940 and
        // stays there. When the gate is closed, both gated keyframes are 0 and R5 stays invisible
        // throughout.
        effects[lastEffectNo].paramList[37].numSeg = 4;
        effects[lastEffectNo].paramList[37].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[37].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[37].seg[0].time = 0;

        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[37].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[37].seg[0].value = 100;

        effects[lastEffectNo].paramList[37].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[37].seg[1].time = 890;

        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[37].seg[1].value = 0;
        } else
            effects[lastEffectNo].paramList[37].seg[1].value = 100;

        effects[lastEffectNo].paramList[37].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[37].seg[2].time = 940;
        effects[lastEffectNo].paramList[37].seg[2].value = 0;

        effects[lastEffectNo].paramList[37].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[37].seg[3].time = 1000;
        effects[lastEffectNo].paramList[37].seg[3].value = 0;

        effects[lastEffectNo].paramList[38] = new EffectParam();
        effects[lastEffectNo].paramList[38].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY35.ordinal();
        // Texture Y goes from 0 to 100 over 10 to 70, matching R5's Y move, and holds there.
        effects[lastEffectNo].paramList[38].numSeg = 4;
        effects[lastEffectNo].paramList[38].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[38].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[38].seg[0].time = 0;
        effects[lastEffectNo].paramList[38].seg[0].value = 0;

        effects[lastEffectNo].paramList[38].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[38].seg[1].time = 10;
        effects[lastEffectNo].paramList[38].seg[1].value = 0;

        effects[lastEffectNo].paramList[38].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[38].seg[2].time = 70;
        effects[lastEffectNo].paramList[38].seg[2].value = 100;

        effects[lastEffectNo].paramList[38].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[38].seg[3].time = 1000;
        effects[lastEffectNo].paramList[38].seg[3].value = 100;

        effects[lastEffectNo].paramList[39] = new EffectParam();
        // Group R6, at X 238 and gated by the location and date setting. It uses the 263 by 60
        // scale, like R2.
        effects[lastEffectNo].paramList[39].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
        effects[lastEffectNo].paramList[39].numSeg = 1;
        effects[lastEffectNo].paramList[39].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[39].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[39].seg[0].value = -1;

        effects[lastEffectNo].paramList[40] = new EffectParam();
        effects[lastEffectNo].paramList[40].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
        effects[lastEffectNo].paramList[40].setValueScale(1000);
        effects[lastEffectNo].paramList[40].numSeg = 1;
        effects[lastEffectNo].paramList[40].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[40].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[40].seg[0].value = 238;

        effects[lastEffectNo].paramList[41] = new EffectParam();
        effects[lastEffectNo].paramList[41].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
        effects[lastEffectNo].paramList[41].setValueScale(1000);
        // Two slides: Y goes 228 to 168 between 80 and 140, then 168 to 118 between 390 and 440,
        // and holds to the end.
        effects[lastEffectNo].paramList[41].numSeg = 6;
        effects[lastEffectNo].paramList[41].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[41].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[0].time = 0;
        effects[lastEffectNo].paramList[41].seg[0].value = 228;

        effects[lastEffectNo].paramList[41].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[1].time = 80;
        effects[lastEffectNo].paramList[41].seg[1].value = 228;

        effects[lastEffectNo].paramList[41].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[2].time = 140;
        effects[lastEffectNo].paramList[41].seg[2].value = 168;

        effects[lastEffectNo].paramList[41].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[3].time = 390;
        effects[lastEffectNo].paramList[41].seg[3].value = 168;

        effects[lastEffectNo].paramList[41].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[4].time = 440;
        effects[lastEffectNo].paramList[41].seg[4].value = 118;

        effects[lastEffectNo].paramList[41].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[41].seg[5].time = 1000;
        effects[lastEffectNo].paramList[41].seg[5].value = 118;

        effects[lastEffectNo].paramList[42] = new EffectParam();
        effects[lastEffectNo].paramList[42].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
        effects[lastEffectNo].paramList[42].numSeg = 1;
        effects[lastEffectNo].paramList[42].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[42].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[42].seg[0].value = 10;

        effects[lastEffectNo].paramList[43] = new EffectParam();
        effects[lastEffectNo].paramList[43].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
        effects[lastEffectNo].paramList[43].setValueScale(1000);
        effects[lastEffectNo].paramList[43].numSeg = 1;
        effects[lastEffectNo].paramList[43].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[43].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[43].seg[0].value = 263;

        effects[lastEffectNo].paramList[44] = new EffectParam();
        effects[lastEffectNo].paramList[44].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
        effects[lastEffectNo].paramList[44].setValueScale(1000);
        effects[lastEffectNo].paramList[44].numSeg = 1;
        effects[lastEffectNo].paramList[44].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[44].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[44].seg[0].value = 60;

        effects[lastEffectNo].paramList[45] = new EffectParam();
        effects[lastEffectNo].paramList[45].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
        effects[lastEffectNo].paramList[45].numSeg = 1;
        effects[lastEffectNo].paramList[45].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[45].seg[0] = new AnimSeg();

        // A single opacity keyframe, gated by the location and date setting. R6 has no late fade,
        // unlike R5 and R7.
        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[45].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[45].seg[0].value = 100;

        effects[lastEffectNo].paramList[46] = new EffectParam();
        // Texture Y 100 to 0 over 80 to 140, matching R6's first slide.
        effects[lastEffectNo].paramList[46].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY06.ordinal();
        effects[lastEffectNo].paramList[46].numSeg = 4;
        effects[lastEffectNo].paramList[46].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[46].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[46].seg[0].time = 0;
        effects[lastEffectNo].paramList[46].seg[0].value = 100;

        effects[lastEffectNo].paramList[46].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[46].seg[1].time = 80;
        effects[lastEffectNo].paramList[46].seg[1].value = 100;

        effects[lastEffectNo].paramList[46].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[46].seg[2].time = 140;
        effects[lastEffectNo].paramList[46].seg[2].value = 0;

        effects[lastEffectNo].paramList[46].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[46].seg[3].time = 1000;
        effects[lastEffectNo].paramList[46].seg[3].value = 0;

        effects[lastEffectNo].paramList[47] = new EffectParam();
        // A second texture Y parameter, 100 to 0 over 390 to 440, matching R6's second slide.
        effects[lastEffectNo].paramList[47].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY36.ordinal();
        effects[lastEffectNo].paramList[47].numSeg = 4;
        effects[lastEffectNo].paramList[47].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[47].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[47].seg[0].time = 0;
        effects[lastEffectNo].paramList[47].seg[0].value = 100;

        effects[lastEffectNo].paramList[47].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[47].seg[1].time = 390;
        effects[lastEffectNo].paramList[47].seg[1].value = 100;

        effects[lastEffectNo].paramList[47].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[47].seg[2].time = 440;
        effects[lastEffectNo].paramList[47].seg[2].value = 0;

        effects[lastEffectNo].paramList[47].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[47].seg[3].time = 1000;
        effects[lastEffectNo].paramList[47].seg[3].value = 0;

        effects[lastEffectNo].paramList[48] = new EffectParam();
        // Group R7, at X 238 and gated by the location and date setting, with the 263 by 60 scale.
        effects[lastEffectNo].paramList[48].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
        effects[lastEffectNo].paramList[48].numSeg = 1;
        effects[lastEffectNo].paramList[48].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[48].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[48].seg[0].value = -1;

        effects[lastEffectNo].paramList[49] = new EffectParam();
        effects[lastEffectNo].paramList[49].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
        effects[lastEffectNo].paramList[49].setValueScale(1000);
        effects[lastEffectNo].paramList[49].numSeg = 1;
        effects[lastEffectNo].paramList[49].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[49].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[49].seg[0].value = 238;

        effects[lastEffectNo].paramList[50] = new EffectParam();
        effects[lastEffectNo].paramList[50].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
        effects[lastEffectNo].paramList[50].setValueScale(1000);
        // Y holds at 228 until 440, moves to 168 by 550, and stays there.
        effects[lastEffectNo].paramList[50].numSeg = 4;
        effects[lastEffectNo].paramList[50].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[50].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[50].seg[0].time = 0;
        effects[lastEffectNo].paramList[50].seg[0].value = 228;

        effects[lastEffectNo].paramList[50].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[50].seg[1].time = 440;
        effects[lastEffectNo].paramList[50].seg[1].value = 228;

        effects[lastEffectNo].paramList[50].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[50].seg[2].time = 550;
        effects[lastEffectNo].paramList[50].seg[2].value = 168;

        effects[lastEffectNo].paramList[50].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[50].seg[3].time = 1000;
        effects[lastEffectNo].paramList[50].seg[3].value = 168;

        effects[lastEffectNo].paramList[51] = new EffectParam();
        effects[lastEffectNo].paramList[51].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
        effects[lastEffectNo].paramList[51].numSeg = 1;
        effects[lastEffectNo].paramList[51].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[51].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[51].seg[0].value = 10;

        effects[lastEffectNo].paramList[52] = new EffectParam();
        effects[lastEffectNo].paramList[52].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
        effects[lastEffectNo].paramList[52].setValueScale(1000);
        effects[lastEffectNo].paramList[52].numSeg = 1;
        effects[lastEffectNo].paramList[52].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[52].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[52].seg[0].value = 263;

        effects[lastEffectNo].paramList[53] = new EffectParam();
        effects[lastEffectNo].paramList[53].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
        effects[lastEffectNo].paramList[53].setValueScale(1000);
        effects[lastEffectNo].paramList[53].numSeg = 1;
        effects[lastEffectNo].paramList[53].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[53].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[53].seg[0].value = 60;

        effects[lastEffectNo].paramList[54] = new EffectParam();
        effects[lastEffectNo].paramList[54].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
        // The same four-keyframe opacity as R5: the gated value until 890, then down to 0 by 940.
        effects[lastEffectNo].paramList[54].numSeg = 4;
        effects[lastEffectNo].paramList[54].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[54].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[54].seg[0].time = 0;

        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[54].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[54].seg[0].value = 100;

        effects[lastEffectNo].paramList[54].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[54].seg[1].time = 890;

        if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[54].seg[1].value = 0;
        } else
            effects[lastEffectNo].paramList[54].seg[1].value = 100;

        effects[lastEffectNo].paramList[54].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[54].seg[2].time = 940;
        effects[lastEffectNo].paramList[54].seg[2].value = 0;

        effects[lastEffectNo].paramList[54].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[54].seg[3].time = 1000;
        effects[lastEffectNo].paramList[54].seg[3].value = 0;

        effects[lastEffectNo].paramList[55] = new EffectParam();
        // Texture Y 100 to 0 over 440 to 550, matching R7's Y move.
        effects[lastEffectNo].paramList[55].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY07.ordinal();
        effects[lastEffectNo].paramList[55].numSeg = 4;
        effects[lastEffectNo].paramList[55].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[55].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[55].seg[0].time = 0;
        effects[lastEffectNo].paramList[55].seg[0].value = 100;

        effects[lastEffectNo].paramList[55].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[55].seg[1].time = 440;
        effects[lastEffectNo].paramList[55].seg[1].value = 100;

        effects[lastEffectNo].paramList[55].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[55].seg[2].time = 550;
        effects[lastEffectNo].paramList[55].seg[2].value = 0;

        effects[lastEffectNo].paramList[55].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[55].seg[3].time = 1000;
        effects[lastEffectNo].paramList[55].seg[3].value = 0;

        effects[lastEffectNo].paramList[56] = new EffectParam();
        // Group R8, gated by the telemetry setting, with the 265 by 91 scale.
        effects[lastEffectNo].paramList[56].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
        effects[lastEffectNo].paramList[56].numSeg = 1;
        effects[lastEffectNo].paramList[56].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[56].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[56].seg[0].value = -1;

        effects[lastEffectNo].paramList[57] = new EffectParam();
        effects[lastEffectNo].paramList[57].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
        effects[lastEffectNo].paramList[57].setValueScale(1000);
        // X slides from 240 to 500 between 140 and 220, the same window as R3, and stays at 500
        // with no return slide.
        effects[lastEffectNo].paramList[57].numSeg = 4;
        effects[lastEffectNo].paramList[57].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[57].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[57].seg[0].time = 0;
        effects[lastEffectNo].paramList[57].seg[0].value = 240;

        effects[lastEffectNo].paramList[57].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[57].seg[1].time = 140;
        effects[lastEffectNo].paramList[57].seg[1].value = 240;

        effects[lastEffectNo].paramList[57].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[57].seg[2].time = 220;
        effects[lastEffectNo].paramList[57].seg[2].value = 500;

        effects[lastEffectNo].paramList[57].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[57].seg[3].time = 1000;
        effects[lastEffectNo].paramList[57].seg[3].value = 500;

        effects[lastEffectNo].paramList[58] = new EffectParam();
        effects[lastEffectNo].paramList[58].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
        effects[lastEffectNo].paramList[58].setValueScale(1000);
        // Y drops from 210 to 130 between 340 and 390 and holds.
        effects[lastEffectNo].paramList[58].numSeg = 4;
        effects[lastEffectNo].paramList[58].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[58].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[58].seg[0].time = 0;
        effects[lastEffectNo].paramList[58].seg[0].value = 210;

        effects[lastEffectNo].paramList[58].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[58].seg[1].time = 340;
        effects[lastEffectNo].paramList[58].seg[1].value = 210;

        effects[lastEffectNo].paramList[58].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[58].seg[2].time = 390;
        effects[lastEffectNo].paramList[58].seg[2].value = 130;

        effects[lastEffectNo].paramList[58].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[58].seg[3].time = 1000;
        effects[lastEffectNo].paramList[58].seg[3].value = 130;

        effects[lastEffectNo].paramList[59] = new EffectParam();
        effects[lastEffectNo].paramList[59].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
        effects[lastEffectNo].paramList[59].numSeg = 1;
        effects[lastEffectNo].paramList[59].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[59].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[59].seg[0].value = 10;

        effects[lastEffectNo].paramList[60] = new EffectParam();
        effects[lastEffectNo].paramList[60].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
        effects[lastEffectNo].paramList[60].setValueScale(1000);
        effects[lastEffectNo].paramList[60].numSeg = 1;
        effects[lastEffectNo].paramList[60].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[60].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[60].seg[0].value = 265;

        effects[lastEffectNo].paramList[61] = new EffectParam();
        effects[lastEffectNo].paramList[61].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
        effects[lastEffectNo].paramList[61].setValueScale(1000);
        effects[lastEffectNo].paramList[61].numSeg = 1;
        effects[lastEffectNo].paramList[61].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[61].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[61].seg[0].value = 91;

        effects[lastEffectNo].paramList[62] = new EffectParam();
        effects[lastEffectNo].paramList[62].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
        effects[lastEffectNo].paramList[62].numSeg = 1;
        effects[lastEffectNo].paramList[62].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[62].seg[0] = new AnimSeg();

        // Controlled only by the telemetry flag, like R3.
        if (settingsParam.isDisableTelemetry()) {
            effects[lastEffectNo].paramList[62].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[62].seg[0].value = 100;

        effects[lastEffectNo].paramList[63] = new EffectParam();
        // Texture X 100 to 0 over 140 to 220, matching R8's X slide.
        effects[lastEffectNo].paramList[63].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX08.ordinal();
        effects[lastEffectNo].paramList[63].numSeg = 4;
        effects[lastEffectNo].paramList[63].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[63].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[63].seg[0].time = 0;
        effects[lastEffectNo].paramList[63].seg[0].value = 100;

        effects[lastEffectNo].paramList[63].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[63].seg[1].time = 140;
        effects[lastEffectNo].paramList[63].seg[1].value = 100;

        effects[lastEffectNo].paramList[63].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[63].seg[2].time = 220;
        effects[lastEffectNo].paramList[63].seg[2].value = 0;

        effects[lastEffectNo].paramList[63].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[63].seg[3].time = 1000;
        effects[lastEffectNo].paramList[63].seg[3].value = 0;

        effects[lastEffectNo].paramList[64] = new EffectParam();
        // Texture Y 100 to 0 over 340 to 390, matching R8's Y move.
        effects[lastEffectNo].paramList[64].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY38.ordinal();
        effects[lastEffectNo].paramList[64].numSeg = 4;
        effects[lastEffectNo].paramList[64].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[64].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[64].seg[0].time = 0;
        effects[lastEffectNo].paramList[64].seg[0].value = 100;

        effects[lastEffectNo].paramList[64].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[64].seg[1].time = 340;
        effects[lastEffectNo].paramList[64].seg[1].value = 100;

        effects[lastEffectNo].paramList[64].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[64].seg[2].time = 390;
        effects[lastEffectNo].paramList[64].seg[2].value = 0;

        effects[lastEffectNo].paramList[64].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[64].seg[3].time = 1000;
        effects[lastEffectNo].paramList[64].seg[3].value = 0;

        effects[lastEffectNo].paramList[65] = new EffectParam();
        // Group R9, at a fixed X of 500 and gated by the telemetry setting.
        effects[lastEffectNo].paramList[65].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
        effects[lastEffectNo].paramList[65].numSeg = 1;
        effects[lastEffectNo].paramList[65].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[65].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[65].seg[0].value = -1;

        effects[lastEffectNo].paramList[66] = new EffectParam();
        effects[lastEffectNo].paramList[66].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
        effects[lastEffectNo].paramList[66].setValueScale(1000);
        effects[lastEffectNo].paramList[66].numSeg = 1;
        effects[lastEffectNo].paramList[66].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[66].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[66].seg[0].value = 500;

        effects[lastEffectNo].paramList[67] = new EffectParam();
        effects[lastEffectNo].paramList[67].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
        effects[lastEffectNo].paramList[67].setValueScale(1000);
        // Two Y moves: 300 to 210 between 350 and 470, then 210 to 130 between 620 and 670,
        // holding in between and afterwards.
        effects[lastEffectNo].paramList[67].numSeg = 6;
        effects[lastEffectNo].paramList[67].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[67].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[0].time = 0;
        effects[lastEffectNo].paramList[67].seg[0].value = 300;

        effects[lastEffectNo].paramList[67].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[1].time = 350;
        effects[lastEffectNo].paramList[67].seg[1].value = 300;

        effects[lastEffectNo].paramList[67].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[2].time = 470;
        effects[lastEffectNo].paramList[67].seg[2].value = 210;

        effects[lastEffectNo].paramList[67].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[3].time = 620;
        effects[lastEffectNo].paramList[67].seg[3].value = 210;

        effects[lastEffectNo].paramList[67].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[4].time = 670;
        effects[lastEffectNo].paramList[67].seg[4].value = 130;

        effects[lastEffectNo].paramList[67].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[67].seg[5].time = 1000;
        effects[lastEffectNo].paramList[67].seg[5].value = 130;

        effects[lastEffectNo].paramList[68] = new EffectParam();
        effects[lastEffectNo].paramList[68].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
        effects[lastEffectNo].paramList[68].numSeg = 1;
        effects[lastEffectNo].paramList[68].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[68].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[68].seg[0].value = 10;

        effects[lastEffectNo].paramList[69] = new EffectParam();
        effects[lastEffectNo].paramList[69].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
        effects[lastEffectNo].paramList[69].setValueScale(1000);
        effects[lastEffectNo].paramList[69].numSeg = 1;
        effects[lastEffectNo].paramList[69].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[69].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[69].seg[0].value = 265;

        effects[lastEffectNo].paramList[70] = new EffectParam();
        effects[lastEffectNo].paramList[70].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
        effects[lastEffectNo].paramList[70].setValueScale(1000);
        effects[lastEffectNo].paramList[70].numSeg = 1;
        effects[lastEffectNo].paramList[70].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[70].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[70].seg[0].value = 91;

        effects[lastEffectNo].paramList[71] = new EffectParam();
        effects[lastEffectNo].paramList[71].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
        effects[lastEffectNo].paramList[71].numSeg = 1;
        effects[lastEffectNo].paramList[71].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[71].seg[0] = new AnimSeg();

        // Controlled only by the telemetry flag.
        if (settingsParam.isDisableTelemetry()) {
            effects[lastEffectNo].paramList[71].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[71].seg[0].value = 100;

        effects[lastEffectNo].paramList[72] = new EffectParam();
        effects[lastEffectNo].paramList[72].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY09.ordinal();
        // Texture Y reaches 0 by 470, matching R9's first Y move.
        effects[lastEffectNo].paramList[72].numSeg = 4;
        effects[lastEffectNo].paramList[72].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[72].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[72].seg[0].time = 100;
        effects[lastEffectNo].paramList[72].seg[0].value = 100;

        effects[lastEffectNo].paramList[72].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[72].seg[1].time = 350;
        effects[lastEffectNo].paramList[72].seg[1].value = 100;

        effects[lastEffectNo].paramList[72].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[72].seg[2].time = 470;
        effects[lastEffectNo].paramList[72].seg[2].value = 0;

        effects[lastEffectNo].paramList[72].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[72].seg[3].time = 1000;
        effects[lastEffectNo].paramList[72].seg[3].value = 0;

        effects[lastEffectNo].paramList[73] = new EffectParam();
        // Texture Y 100 to 0 over 620 to 670, matching R9's second Y move.
        effects[lastEffectNo].paramList[73].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY39.ordinal();
        effects[lastEffectNo].paramList[73].numSeg = 4;
        effects[lastEffectNo].paramList[73].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[73].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[73].seg[0].time = 0;
        effects[lastEffectNo].paramList[73].seg[0].value = 100;

        effects[lastEffectNo].paramList[73].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[73].seg[1].time = 620;
        effects[lastEffectNo].paramList[73].seg[1].value = 100;

        effects[lastEffectNo].paramList[73].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[73].seg[2].time = 670;
        effects[lastEffectNo].paramList[73].seg[2].value = 0;

        effects[lastEffectNo].paramList[73].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[73].seg[3].time = 1000;
        effects[lastEffectNo].paramList[73].seg[3].value = 0;

        effects[lastEffectNo].paramList[74] = new EffectParam();
        // Group R10, gated by the telemetry setting, with the 265 by 91 scale.
        effects[lastEffectNo].paramList[74].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
        effects[lastEffectNo].paramList[74].numSeg = 1;
        effects[lastEffectNo].paramList[74].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[74].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[74].seg[0].value = -1;

        effects[lastEffectNo].paramList[75] = new EffectParam();
        effects[lastEffectNo].paramList[75].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
        effects[lastEffectNo].paramList[75].setValueScale(1000);
        // X holds at 500 until 830, slides to 240 by 880, and holds. This is the reverse direction
        // of R8's slide.
        effects[lastEffectNo].paramList[75].numSeg = 4;
        effects[lastEffectNo].paramList[75].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[75].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[75].seg[0].time = 0;
        effects[lastEffectNo].paramList[75].seg[0].value = 500;

        effects[lastEffectNo].paramList[75].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[75].seg[1].time = 830;
        effects[lastEffectNo].paramList[75].seg[1].value = 500;

        effects[lastEffectNo].paramList[75].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[75].seg[2].time = 880;
        effects[lastEffectNo].paramList[75].seg[2].value = 240;

        effects[lastEffectNo].paramList[75].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[75].seg[3].time = 1000;
        effects[lastEffectNo].paramList[75].seg[3].value = 240;

        effects[lastEffectNo].paramList[76] = new EffectParam();
        effects[lastEffectNo].paramList[76].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
        effects[lastEffectNo].paramList[76].setValueScale(1000);
        // Y reaches 210 by 750 after holding at 300 until 630.
        effects[lastEffectNo].paramList[76].numSeg = 4;
        effects[lastEffectNo].paramList[76].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[76].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[76].seg[0].time = 100;
        effects[lastEffectNo].paramList[76].seg[0].value = 300;

        effects[lastEffectNo].paramList[76].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[76].seg[1].time = 630;
        effects[lastEffectNo].paramList[76].seg[1].value = 300;

        effects[lastEffectNo].paramList[76].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[76].seg[2].time = 750;
        effects[lastEffectNo].paramList[76].seg[2].value = 210;

        effects[lastEffectNo].paramList[76].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[76].seg[3].time = 1000;
        effects[lastEffectNo].paramList[76].seg[3].value = 210;

        effects[lastEffectNo].paramList[77] = new EffectParam();
        effects[lastEffectNo].paramList[77].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
        effects[lastEffectNo].paramList[77].numSeg = 1;
        effects[lastEffectNo].paramList[77].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[77].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[77].seg[0].value = 10;

        effects[lastEffectNo].paramList[78] = new EffectParam();
        effects[lastEffectNo].paramList[78].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
        effects[lastEffectNo].paramList[78].setValueScale(1000);
        effects[lastEffectNo].paramList[78].numSeg = 1;
        effects[lastEffectNo].paramList[78].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[78].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[78].seg[0].value = 265;

        effects[lastEffectNo].paramList[79] = new EffectParam();
        effects[lastEffectNo].paramList[79].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
        effects[lastEffectNo].paramList[79].setValueScale(1000);
        effects[lastEffectNo].paramList[79].numSeg = 1;
        effects[lastEffectNo].paramList[79].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[79].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[79].seg[0].value = 91;

        effects[lastEffectNo].paramList[80] = new EffectParam();
        effects[lastEffectNo].paramList[80].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
        effects[lastEffectNo].paramList[80].numSeg = 1;
        effects[lastEffectNo].paramList[80].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[80].seg[0] = new AnimSeg();

        // Controlled only by the telemetry flag.
        if (settingsParam.isDisableTelemetry()) {
            effects[lastEffectNo].paramList[80].seg[0].value = 0;
        } else
            effects[lastEffectNo].paramList[80].seg[0].value = 100;

        effects[lastEffectNo].paramList[81] = new EffectParam();
        // Texture X rises 0 to 100 over 830 to 880, matching R10's X slide.
        effects[lastEffectNo].paramList[81].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX010.ordinal();
        effects[lastEffectNo].paramList[81].numSeg = 4;
        effects[lastEffectNo].paramList[81].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[81].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[81].seg[0].time = 0;
        effects[lastEffectNo].paramList[81].seg[0].value = 0;

        effects[lastEffectNo].paramList[81].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[81].seg[1].time = 830;
        effects[lastEffectNo].paramList[81].seg[1].value = 0;

        effects[lastEffectNo].paramList[81].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[81].seg[2].time = 880;
        effects[lastEffectNo].paramList[81].seg[2].value = 100;

        effects[lastEffectNo].paramList[81].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[81].seg[3].time = 1000;
        effects[lastEffectNo].paramList[81].seg[3].value = 100;

        effects[lastEffectNo].paramList[82] = new EffectParam();
        // Texture Y falls to 0 by 750, matching R10's Y move.
        effects[lastEffectNo].paramList[82].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY010.ordinal();
        effects[lastEffectNo].paramList[82].numSeg = 4;
        effects[lastEffectNo].paramList[82].seg = new AnimSeg[4];
        effects[lastEffectNo].paramList[82].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[82].seg[0].time = 100;
        effects[lastEffectNo].paramList[82].seg[0].value = 100;

        effects[lastEffectNo].paramList[82].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[82].seg[1].time = 630;
        effects[lastEffectNo].paramList[82].seg[1].value = 100;

        effects[lastEffectNo].paramList[82].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[82].seg[2].time = 750;
        effects[lastEffectNo].paramList[82].seg[2].value = 0;

        effects[lastEffectNo].paramList[82].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[82].seg[3].time = 1000;
        effects[lastEffectNo].paramList[82].seg[3].value = 0;

        effects[lastEffectNo].paramList[83] = new EffectParam();
        // Group R11, at the same X 850 and Y 200 as R4 and gated by the map trace setting.
        effects[lastEffectNo].paramList[83].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
        effects[lastEffectNo].paramList[83].numSeg = 1;
        effects[lastEffectNo].paramList[83].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[83].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[83].seg[0].value = -1;

        effects[lastEffectNo].paramList[84] = new EffectParam();
        effects[lastEffectNo].paramList[84].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
        effects[lastEffectNo].paramList[84].setValueScale(1000);
        effects[lastEffectNo].paramList[84].numSeg = 1;
        effects[lastEffectNo].paramList[84].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[84].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[84].seg[0].value = 850;

        effects[lastEffectNo].paramList[85] = new EffectParam();
        effects[lastEffectNo].paramList[85].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
        effects[lastEffectNo].paramList[85].setValueScale(1000);
        effects[lastEffectNo].paramList[85].numSeg = 1;
        effects[lastEffectNo].paramList[85].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[85].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[85].seg[0].value = 200;

        effects[lastEffectNo].paramList[86] = new EffectParam();
        effects[lastEffectNo].paramList[86].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
        effects[lastEffectNo].paramList[86].numSeg = 1;
        effects[lastEffectNo].paramList[86].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[86].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[86].seg[0].value = 10;

        effects[lastEffectNo].paramList[87] = new EffectParam();
        effects[lastEffectNo].paramList[87].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
        effects[lastEffectNo].paramList[87].setValueScale(1000);
        effects[lastEffectNo].paramList[87].numSeg = 1;
        effects[lastEffectNo].paramList[87].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[87].seg[0] = new AnimSeg();
        // A fixed scale of 190 by 245, equal to R4's size once its Y scale has fully grown.
        effects[lastEffectNo].paramList[87].seg[0].value = 190;

        effects[lastEffectNo].paramList[88] = new EffectParam();
        effects[lastEffectNo].paramList[88].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
        effects[lastEffectNo].paramList[88].setValueScale(1000);
        effects[lastEffectNo].paramList[88].numSeg = 1;
        effects[lastEffectNo].paramList[88].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[88].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[88].seg[0].value = 245;

        effects[lastEffectNo].paramList[89] = new EffectParam();
        effects[lastEffectNo].paramList[89].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
        // Six opacity keyframes: 0 until 210, the gated value from 220 to 900, and 0 again from
        // 910. R11 shows only while R4 is at full height, which runs from 190 to 890.
        effects[lastEffectNo].paramList[89].numSeg = 6;
        effects[lastEffectNo].paramList[89].seg = new AnimSeg[6];
        effects[lastEffectNo].paramList[89].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[0].time = 0;
        effects[lastEffectNo].paramList[89].seg[0].value = 0;

        effects[lastEffectNo].paramList[89].seg[1] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[1].time = 210;
        effects[lastEffectNo].paramList[89].seg[1].value = 0;

        effects[lastEffectNo].paramList[89].seg[2] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[2].time = 220;

        // Both middle keyframes are gated on the map trace setting and startIndex, so with the
        // gate closed R11 stays at opacity 0 throughout.
        if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[89].seg[2].value = 0;
        } else
            effects[lastEffectNo].paramList[89].seg[2].value = 100;

        effects[lastEffectNo].paramList[89].seg[3] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[3].time = 900;

        if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
            effects[lastEffectNo].paramList[89].seg[3].value = 0;
        } else
            effects[lastEffectNo].paramList[89].seg[3].value = 100;

        effects[lastEffectNo].paramList[89].seg[4] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[4].time = 910;
        effects[lastEffectNo].paramList[89].seg[4].value = 0;

        effects[lastEffectNo].paramList[89].seg[5] = new AnimSeg();
        effects[lastEffectNo].paramList[89].seg[5].time = 1000;
        effects[lastEffectNo].paramList[89].seg[5].value = 0;

        effects[lastEffectNo].paramList[90] = new EffectParam();
        // The same EffectType 8 as the fade effects, set once for the whole panel.
        effects[lastEffectNo].paramList[90].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
        effects[lastEffectNo].paramList[90].numSeg = 1;
        effects[lastEffectNo].paramList[90].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[90].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[90].seg[0].value = 8;

        effects[lastEffectNo].paramList[91] = new EffectParam();
        effects[lastEffectNo].paramList[91].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
        effects[lastEffectNo].paramList[91].numSeg = 1;
        effects[lastEffectNo].paramList[91].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[91].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[91].seg[0].value = 0;

        //endregion
        }

        // The watermark always takes the last slot, effectNo - 1, because it was counted in the
        // initial value of 1.
        lastEffectNo++;

        //region Overlay effect for watermark

        effects[lastEffectNo] = new EffectsDescriptor();
        // A graphic overlay effect, not a multilayer one, so it uses the OverlayObject parameter
        // IDs.
        effects[lastEffectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        // Spans the whole clip, from 0 to the clip duration in ms.
        effects[lastEffectNo].edlInterval = new Interval(0, (int) (outTime - inTime));

        Resource resWatermarkSet0 = new Resource();
        resWatermarkSet0.effectParamID = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        resWatermarkSet0.mediaInterval = new Interval(0, 0);
        // The image path comes from the engine.
        resWatermarkSet0.resourcePath = MVDroneComposerEngine.getWatermarkPath();
        Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resWatermarkSet0.resourcePath);

        effects[lastEffectNo].resourceList = new Resource[]{
                resWatermarkSet0
        };

        effects[lastEffectNo].paramList = new EffectParam[10];
        effects[lastEffectNo].paramList[0] = new EffectParam();
        effects[lastEffectNo].paramList[0].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effects[lastEffectNo].paramList[0].numSeg = 1;
        effects[lastEffectNo].paramList[0].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[0].seg[0] = new AnimSeg();
        // Position and size are read from engine fields at call time, so the overlay uses whatever
        // values the engine holds when this method runs.
        effects[lastEffectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;

        effects[lastEffectNo].paramList[1] = new EffectParam();
        effects[lastEffectNo].paramList[1].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effects[lastEffectNo].paramList[1].numSeg = 1;
        effects[lastEffectNo].paramList[1].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[1].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;

        effects[lastEffectNo].paramList[2] = new EffectParam();
        effects[lastEffectNo].paramList[2].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effects[lastEffectNo].paramList[2].numSeg = 1;
        effects[lastEffectNo].paramList[2].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[2].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;

        effects[lastEffectNo].paramList[3] = new EffectParam();
        effects[lastEffectNo].paramList[3].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effects[lastEffectNo].paramList[3].numSeg = 1;
        effects[lastEffectNo].paramList[3].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[3].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;

        effects[lastEffectNo].paramList[4] = new EffectParam();
        effects[lastEffectNo].paramList[4].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effects[lastEffectNo].paramList[4].numSeg = 1;
        effects[lastEffectNo].paramList[4].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[4].seg[0] = new AnimSeg();
        // A GraphicID value of 0, paired with the single resource registered under the same
        // GraphicID parameter above.
        effects[lastEffectNo].paramList[4].seg[0].value = 0;

        // A disabled watermark still produces an effect, with constant opacity 0. This keeps the
        // array size counted at the top correct.
        if (settingsParam.isDisableWatermark()) {
            effects[lastEffectNo].paramList[5] = new EffectParam();
            effects[lastEffectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effects[lastEffectNo].paramList[5].numSeg = 1;
            effects[lastEffectNo].paramList[5].seg = new AnimSeg[1];
            effects[lastEffectNo].paramList[5].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[0].value = 0;
        } else {
            effects[lastEffectNo].paramList[5] = new EffectParam();
            effects[lastEffectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effects[lastEffectNo].paramList[5].numSeg = 4;
            effects[lastEffectNo].paramList[5].seg = new AnimSeg[4];
            effects[lastEffectNo].paramList[5].seg[0] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[0].time = 0;
            effects[lastEffectNo].paramList[5].seg[0].value = 0;

            effects[lastEffectNo].paramList[5].seg[1] = new AnimSeg();
            // Opacity fades in from 0 to 100 by the engine's fade-in keyframe time, holds until
            // the fade-out keyframe time, and reaches 0 at 1000.
            effects[lastEffectNo].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effects[lastEffectNo].paramList[5].seg[1].value = 100;

            effects[lastEffectNo].paramList[5].seg[2] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effects[lastEffectNo].paramList[5].seg[2].value = 100;

            effects[lastEffectNo].paramList[5].seg[3] = new AnimSeg();
            effects[lastEffectNo].paramList[5].seg[3].time = 1000;
            effects[lastEffectNo].paramList[5].seg[3].value = 0;
        }

        effects[lastEffectNo].paramList[6] = new EffectParam();
        effects[lastEffectNo].paramList[6].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effects[lastEffectNo].paramList[6].numSeg = 1;
        effects[lastEffectNo].paramList[6].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[6].seg[0] = new AnimSeg();
        // Canvas size of 1920 by 1080. The watermark position and size above are given against
        // this canvas.
        effects[lastEffectNo].paramList[6].seg[0].value = 1920;

        effects[lastEffectNo].paramList[7] = new EffectParam();
        effects[lastEffectNo].paramList[7].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effects[lastEffectNo].paramList[7].numSeg = 1;
        effects[lastEffectNo].paramList[7].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[7].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[7].seg[0].value = 1080;

        effects[lastEffectNo].paramList[8] = new EffectParam();
        effects[lastEffectNo].paramList[8].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effects[lastEffectNo].paramList[8].numSeg = 1;
        effects[lastEffectNo].paramList[8].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[8].seg[0] = new AnimSeg();
        // TranslateZ of 10, the same depth value used by the panel layers.
        effects[lastEffectNo].paramList[8].seg[0].value = 10;

        effects[lastEffectNo].paramList[9] = new EffectParam();
        effects[lastEffectNo].paramList[9].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effects[lastEffectNo].paramList[9].numSeg = 1;
        effects[lastEffectNo].paramList[9].seg = new AnimSeg[1];
        effects[lastEffectNo].paramList[9].seg[0] = new AnimSeg();
        effects[lastEffectNo].paramList[9].seg[0].value = 0;

        //endregion

        return effects;
    }

    /**
     * Formats whole seconds as hours and minutes, as in "%dh%d", with no zero padding. For
     * example, 3725 seconds gives h 1 and m 2, so the result is "1h2". Hours wrap at 24, so 90000
     * seconds (25 h) gives "1h0".
     */
    static public String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        // Minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2.
        long m = (seconds / 60) % 60;
        // Hours are taken modulo 24, so a full day or more is dropped from the result.
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%dh%d", h, m);
    }

    /**
     * Converts km/h to metres per second, rounded to the nearest whole number. For example, 36
     * km/h gives 36000 / 3600 = 10, returned as "10m/s", and 50 km/h gives 13.89, shown as
     * "14m/s".
     */
    static public String convertKphToMs(float kph) {
        float result = (kph * 1000)/3600;

        Log.i(logTag, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f", kph, result));

        // Math.round on a float returns an int, which is why the %d conversion accepts the result.
        return String.format("%dm/s", Math.round(result));
    }
}
