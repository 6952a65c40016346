/*
 * Renders the travelogue style's overlay images and then describes the video effects that show
 * them, in two static steps that share fields and files. makeResource reads flight data from
 * static fields of MVDroneComposerEngine and draws the location, date, hour, three telemetry
 * labels with their values, and a map trace. Each is saved as a PNG with a fixed name under the
 * cache folder's styles/travelogue directory. getEffectDescriptions then returns the effect list:
 * optional fades, a start-of-video info animation, an end-of-video telemetry animation and a
 * watermark overlay, whose resources point at those fixed names. makeResource must run first,
 * because it sets cacheFolder and writes the files the descriptors name.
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
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds;
import com.dranoto.dsg.mmap.api.videoeditor.Resource;
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;
import com.dranoto.mvdronecomposer.SettingsParam;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and there is no instance state. The fields are shared by all callers:
 * cacheFolder links the two main methods, and locationTextSize carries a changed value from one
 * call to the next. The generated files are also shared, since every call writes the same fixed
 * names. Code that renders two videos at once would therefore read and write the same fields and
 * the same files.
 */
public class travelogue {

    /**
     * Log tag built from the fully qualified class name, so every message in this class is logged
     * under that one tag.
     */
    private static String TAG = travelogue.class.getName();
    /**
     * Root of the app's internal cache folder. It is set only at the start of makeResource, and
     * getEffectDescriptions builds every resource path from it. Until makeResource has run once it
     * is null, and then the descriptors would not point into the cache folder at all.
     */
    private static File cacheFolder;
    /**
     * Pixel size of the location bitmap, 1000 wide by 135 high. The location font is reduced until
     * the measured text is no wider than bgLocationWidth, so this width also caps how long a place
     * name can appear at full size.
     */
    private static int bgLocationHeight = 135, bgLocationWidth = 1000;
    /**
     * Starting font size for the location text. The fitting loop in makeResource lowers this
     * static field in steps of 5 and never raises it again, so makeResource sets it back to 90
     * before measuring. Without that reset, a long name in one render would shrink the text of
     * every later render.
     */
    private static float locationTextSize = 90;
    /**
     * The date and hour bitmaps share one size, 250 by 75 pixels. The hour fields copy the date
     * fields when the class loads, so editing the initial date values here changes both bitmaps.
     */
    private static int bgDateHeight = 75, bgDateWidth = 250, bgTimeHeight = bgDateHeight, bgTimeWidth = bgDateWidth;
    /**
     * Date and hour text are drawn at size 50. Unlike the location text, neither is fitted to the
     * bitmap width, so they always keep this size.
     */
    private static float dateTextSize = 50, timeTextSize = dateTextSize;
    /**
     * Label bitmaps for max speed and max altitude are both 300 by 75. The altitude values are
     * copied from the speed values when the class loads.
     */
    private static int bgMaxSpeedLabelHeight = 75, bgMaxSpeedLabelWidth = 300, bgMaxAltitudeLabelHeight = bgMaxSpeedLabelHeight, bgMaxAltitudeLabelWidth = bgMaxSpeedLabelWidth;
    /**
     * Label text size 50, shared by the speed label and the altitude label through the chained
     * initialiser.
     */
    private static float maxSpeedLabelTextSize = 50, maxAltitudeLabelTextSize = maxSpeedLabelTextSize;
    /**
     * Value bitmaps are 300 by 90, taller than the 75 pixel labels to leave room for the larger
     * value font. The altitude value copies the speed value size.
     */
    private static int bgMaxSpeedValueHeight = 90, bgMaxSpeedValueWidth = 300, bgMaxAltitudeValueHeight = bgMaxSpeedValueHeight, bgMaxAltitudeValueWidth = bgMaxSpeedValueWidth;
    /**
     * Value text size 90 for max speed and, by copy, max altitude. The flight time value also
     * copies it further down.
     */
    private static float maxSpeedValueTextSize = 90, maxAltitudeValueTextSize = maxSpeedValueTextSize;
    /**
     * Flight time bitmaps reuse the max speed sizes: 300 by 75 for the label and 300 by 90 for the
     * value.
     */
    private static int bgFlightTimeLabelHeight = bgMaxSpeedLabelHeight, bgFlightTimeLabelWidth = bgMaxSpeedLabelWidth, bgFlightTimeValueHeight = bgMaxSpeedValueHeight, bgFlightTimeValueWidth = bgMaxSpeedValueWidth;
    /**
     * Flight time text sizes copy the max speed ones: 50 for the label and 90 for the value.
     */
    private static float flightTimeLabelTextSize = maxSpeedLabelTextSize, flightTimeValueTextSize = maxSpeedValueTextSize;
    /**
     * Map trace size, 400 by 400 pixels. Both ways of building the trace receive these numbers:
     * they are passed to diagonal.getBitmapFromURL and to setDrawblePointXY, and they size the
     * bitmap drawn locally.
     */
    private static int bgMapTraceHeight = 400, bgMapTraceWidth = 400, reservedSizeLarge = 96, reservedSizeSmall = 55;

    /**
     * Draws and saves every generated image the travelogue effects load. Most blocks follow the
     * same steps: build the text, set up a white anti-aliased Paint, measure the text with
     * getTextBounds, draw it on a new transparent ARGB_8888 bitmap, save that bitmap through a
     * temporary file, and recycle it. Geocoding and saving errors are caught and printed, so they
     * do not stop the images that follow; after a failed save, the fixed name may still hold the
     * previous render's file or none. Flight values come from
     * MVDroneComposerEngine.currentFlightAnalyserResult and startIndex, which must be set before
     * the call.
     */
    public static void makeResource(Context act) {
        // Wall-clock start of the method, used only to log the total time at the end.
        final long startTime = System.currentTimeMillis();
        // Must come before any path below is built, and it is also the value getEffectDescriptions
        // later relies on to locate the same files.
        cacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(act);
        // dataStartTime is cast to long first and only then multiplied by 1000. A fractional part
        // is therefore dropped before scaling: 12.7 becomes 12 and then 12000. The result is the
        // millisecond value that DateFormat.format takes for both the date and the hour below.
        final long dataStartTime = (long) (MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime) * 1000;

        // Folder that holds the fonts and the stock images and receives every PNG written here.
        // Paths below repeat the leading '/styles/travelogue/' text; java.io.File joins such a
        // child onto its parent, so they land in this same folder.
        File EffectFolder = new File(cacheFolder, "/styles/travelogue/");

        //Create Marcellus font Face
        File font = new File(EffectFolder, "marcellussc_regular.ttf");
        // Stays null when the font file is missing. Paint.setTypeface(null) clears the typeface,
        // so the location text then draws in the default font instead of failing.
        Typeface MarcellusFont = null;
        if (font.exists())
            MarcellusFont = Typeface.createFromFile(font);


        //Create typeface
        File font2 = new File(EffectFolder, "pathwaygothicone_regular.ttf");
        // Same null fallback as the location font. This typeface is used for the date, the hour
        // and all six telemetry labels and values.
        Typeface PathwayGothiconeRegular = null;
        if (font2.exists())
            PathwayGothiconeRegular = Typeface.createFromFile(font2);


        //Draw Location Text

        Log.i(TAG, "::makeResource:: Location ++");


        // Resets the shared field that the fitting loop below shrinks, so each call starts
        // measuring at 90 again.
        locationTextSize = 90;
        // Starts empty. With no start point (startIndex of -1) the coordinates are never
        // formatted, so the location bitmap is saved blank. With a start point, the coordinate
        // text set below is what remains if geocoding yields no usable address.
        String txt = "";
        if (MVDroneComposerEngine.startIndex != -1) {
            // %f prints six decimal places using the default locale, for example 'Lat: 12.500000,
            // Long: -3.250000'. This string is only the fallback; the address lookup below
            // replaces it when it returns a result.
            txt = String.format("Lat: %f, Long: %f", MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
        }

        // One Paint per image keeps each block's size and typeface independent. The location paint
        // is the only one whose text size changes after setup, in the fitting loop.
        Paint paintLocation = new Paint();
        paintLocation.setColor(Color.WHITE);
        paintLocation.setTextSize(locationTextSize);
        paintLocation.setAntiAlias(true);
        paintLocation.setTypeface(MarcellusFont);

        // getTextBounds fills this with the tight box around the glyphs, measured from the
        // baseline, so its top is usually negative. Only its width and height are read below.
        Rect boundsLocation = new Rect();

        try {
            // The Geocoder is created with the device's default locale, so place and country names
            // come back in the user's language.
            Geocoder geocoder = new Geocoder(act, Locale.getDefault());

            // Only logged. The lookup is attempted even when no geocoding service is reported, and
            // whatever it then returns or throws is handled by the checks and the catch below.
            if (!Geocoder.isPresent()) {
                Log.i(TAG, "::makeResource:: geocoder.isPresent() false!!");
            }

            List<Address> addresses = null;

            // Counts attempts for the log message only; it does not limit the loop.
            int count = 0;
            // Up to 10 attempts, each asking for at most one address at the flight's start point
            // and stopping at the first non-empty result. Only empty or null results are retried.
            // An exception from getFromLocation leaves the loop at once and goes to the catch,
            // with no further attempts.
            for (int i = 0; i < 10; i++) {
                addresses = geocoder
                        .getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                                MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
                count++;
                if (addresses != null && (addresses.size() > 0)) {
                    Log.i(TAG, "::makeResource:: tried " + count + " times for getting location");
                    break;
                }
            }

            // Same test as inside the loop. After 10 empty results addresses is still null or
            // empty, and only the log line below runs, leaving txt as the coordinate text.
            if (addresses != null && addresses.size() > 0) {
                // Only the first address is used, since at most one was requested. txt now takes
                // the feature name, which may be null; the branches below may replace it.
                Address address = addresses.get(0);
                txt = address.getFeatureName();
                // These address parts feed both the text choice below and the diagnostic log line.
                String locality = address.getLocality();
                String sublocality = address.getSubLocality();
                // Holds getSubThoroughfare, not getThoroughfare. Like sublocality, adminArea and
                // subAdminArea, it is only logged and never shown.
                String thoroughfare = address.getSubThoroughfare();
                String adminArea = address.getAdminArea();
                String subAdminArea = address.getSubAdminArea();
                String countryName = address.getCountryName();


                // Logs all the parts considered, which helps to see why a given text was chosen
                // for a location.
                Log.i(TAG, "::makeResource:: featureName: " + txt + ", locality: " + locality + ", subLocality: " + sublocality + ", subThoroughfare: " + thoroughfare + ", adminArea: " + adminArea + ", subAdminArea: " + subAdminArea + ", countryName: " + countryName);


                // Preferred form is 'locality, country', used when both are known and differ. For
                // example, locality 'Riverton' and country 'Norland' give 'Riverton, Norland'.
                // When the two are equal, as for a city that shares its country's name, this
                // branch is skipped and the feature name is used.
                if (locality != null && countryName != null && !countryName.equals(locality)) {
                    txt = locality + ", " + countryName;
                } else if (txt.length() > 1) {
                    txt = txt.substring(0, txt.indexOf(",")) + ", " + countryName;
                } else {
                    // Country only. If the country is also null, txt ends up null here and is
                    // turned into an empty string after the try block.
                    txt = countryName;
                }
            } else {
                // Reached after all attempts returned nothing. txt keeps the coordinate text, or
                // stays empty when there is no start point.
                Log.i(TAG, "::makeResource:: addresses is NULL!!!");
            }

        } catch (Exception ex) {
            // Geocoding failures are printed and otherwise ignored. txt keeps whatever value it
            // held when the exception was thrown, which may be the coordinates or an address part
            // set before the failure.
            ex.printStackTrace();
        }


        // getTextBounds and drawText are given a non-null string from here on. An empty string
        // measures zero width and draws nothing, which yields a transparent location image.
        if (txt == null)
            txt = "";
        // First measurement at size 90. Its width decides whether the fitting loop runs at all.
        paintLocation.getTextBounds(txt, 0, txt.length(), boundsLocation);

        // Reduces the font by 5 until the text is no wider than 1000 pixels. Text width grows
        // roughly in step with font size, so text 1100 wide at 90 would measure about 1039 at 85
        // and about 978 at 80, and the loop stops at 80. Empty text measures 0 and skips the loop.
        while (boundsLocation.width() > bgLocationWidth) {
            locationTextSize = locationTextSize - 5;
            paintLocation.setTextSize(locationTextSize);
            paintLocation.getTextBounds(txt, 0, txt.length(), boundsLocation);
        }

        // Measured after fitting, so the vertical centring below uses the final font size.
        int textFeatureNameHeight = boundsLocation.height();
        int textFeatureNameWidth = boundsLocation.width();

        // drawText takes a baseline, placed at bgLocationHeight minus this offset, which is (135 +
        // h) / 2 − 10 for glyphs h high. That centres the glyphs and then lifts them 10 pixels.
        // For h = 60 the offset is 37.5 + 10 = 47.5 and the baseline sits at 87.5.
        float offsetFeatureNameHeight = (bgLocationHeight - textFeatureNameHeight) / 2f + 10f;//10 for adjust under
        // Fixed 20 pixel left margin: the location text is left-aligned, while the labels and
        // values further down are centred horizontally.
        float offsetFeatureNameWidth = 20;

        // Fresh transparent bitmap on every call; only the text pixels become opaque, so the video
        // shows around the letters.
        Bitmap bitmapFeatureName = Bitmap.createBitmap(bgLocationWidth, bgLocationHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_fn = new Canvas(bitmapFeatureName);

        Log.i(TAG, "::makeResource:: bgLocationHeight: " + bgLocationHeight + ", bgLocationWidth: " + bgLocationWidth + ", textFeatureNameHeight: " + textFeatureNameHeight + ", textFeatureNameWidth: " + textFeatureNameWidth + ", offsetFeatureNameHeight: " + offsetFeatureNameHeight + ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);
        // The y argument is the baseline, not the top of the text, which is why the offsets above
        // subtract from the bitmap height.
        canvas_fn.drawText(txt, offsetFeatureNameWidth, bgLocationHeight - offsetFeatureNameHeight, paintLocation);
        // Every image is saved the same way: written to a timestamped file, then the fixed name is
        // deleted and the new file is renamed onto it. getEffectDescriptions refers only to the
        // fixed names. PNG is lossless, so compress ignores the quality argument of 100.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_location_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_fn = new FileOutputStream(nf);
            bitmapFeatureName.compress(Bitmap.CompressFormat.PNG, 100, fos_fn);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_location.png");
            // Clears the fixed name so the rename that follows has no existing file in its way; a
            // missing old file is not an error for delete.
            faf.delete();
            nf.renameTo(faf);
            fos_fn.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling frees the bitmap's pixel memory right away rather than waiting for garbage
            // collection. It runs in finally, so it happens even when saving fails, and the bitmap
            // is not used afterwards.
            if (bitmapFeatureName != null) {
                bitmapFeatureName.recycle();
            }
        }

        // Closing marker for the location step; with the opening marker it brackets this step's
        // messages in the log.
        Log.i(TAG, "::makeResource:: Location --");

        //Draw Date
        Log.i(TAG, "::makeResource:: Date ++");

        // 'dd.MM.yyyy' prints day, month and year, with two-digit day and month, in the device's
        // time zone. Day 5 of month 3 prints as '05.03.' followed by the four-digit year.
        CharSequence dateValue = DateFormat.format("dd.MM.yyyy", dataStartTime);

        // txt is reused for each image in turn, so every block sets it before measuring and
        // drawing.
        txt = dateValue.toString();

        // Logs both the millisecond input and the formatted text, to check the unit conversion
        // made at the start of the method.
        Log.i(TAG, "::makeResource:: dataStartTime : " + dataStartTime + ", startTime: " + txt);

        // Date paint: white, anti-aliased, size dateTextSize (50), with the second font. Unlike
        // the location, its size is never adjusted.
        Paint paintDate = new Paint();
        paintDate.setColor(Color.WHITE);
        paintDate.setTextSize(dateTextSize);
        paintDate.setAntiAlias(true);
        paintDate.setTypeface(PathwayGothiconeRegular);

        // Receives the tight glyph box of the date text; only height and width are read.
        Rect boundsTimeDate = new Rect();

        paintDate.getTextBounds(txt, 0, txt.length(), boundsTimeDate);

        // The 250 by 75 bitmap is made before the offsets are computed, but its size does not
        // depend on the text.
        Bitmap bitmapTimeDate = Bitmap.createBitmap(bgDateWidth, bgDateHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_dt = new Canvas(bitmapTimeDate);

        int textDateHeight = boundsTimeDate.height();
        int textDateWidth = boundsTimeDate.width();

        // Centres the glyphs vertically with no extra shift. Text 36 high gives an offset of 19.5,
        // so the baseline sits at 75 − 19.5 = 55.5.
        float offsetDateHeight = (bgDateHeight - textDateHeight) / 2f;
        // Left margin of 20 pixels, the same as the location text; the date is not centred
        // horizontally.
        float offsetDateWidth = 20;

        Log.i(TAG, "::makeResource:: textDateHeight: " + textDateHeight + ", textDateWidth: " + textDateWidth + ", offsetDateHeight: " + offsetDateHeight + ", offsetDateWidth: " + offsetDateWidth);
        // Baseline at bgDateHeight minus the offset, as in the location block.
        canvas_dt.drawText(txt, offsetDateWidth, bgDateHeight - offsetDateHeight, paintDate);
        // Same temporary-file, delete and rename sequence as the location image, ending at
        // txt_date.png.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_date_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_dt = new FileOutputStream(nf);
            bitmapTimeDate.compress(Bitmap.CompressFormat.PNG, 100, fos_dt);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_date.png");
            faf.delete();
            nf.renameTo(faf);
            fos_dt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the date bitmap's pixels whether or not the save succeeded.
            if (bitmapTimeDate != null) {
                bitmapTimeDate.recycle();
            }
        }

        Log.i(TAG, "::makeResource:: Date --");

        //Draw Text Time
        Log.i(TAG, "::makeResource:: time ++");
        // 'hha' prints the hour on a 12-hour clock as two digits, followed by the locale's AM/PM
        // marker. For example, 15:40 local time prints as '03PM'; minutes are not shown.
        CharSequence timeValue = DateFormat.format("hha", dataStartTime);

        txt = timeValue.toString();

        // Same log format as the date step, this time showing the formatted hour.
        Log.i(TAG, "::makeResource:: dataStartTime : " + dataStartTime + ", startTime: " + txt);

        // Hour paint, matching the date paint but sized by timeTextSize, which has the same
        // initial value of 50.
        Paint paintDateTime = new Paint();
        paintDateTime.setColor(Color.WHITE);
        paintDateTime.setTextSize(timeTextSize);
        paintDateTime.setAntiAlias(true);
        paintDateTime.setTypeface(PathwayGothiconeRegular);

        Rect boundsTimeDateTime = new Rect();

        paintDateTime.getTextBounds(txt, 0, txt.length(), boundsTimeDateTime);

        // Uses the hour sizes, which equal the date sizes, so both images line up in size.
        Bitmap bitmapTimeTime = Bitmap.createBitmap(bgTimeWidth, bgTimeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_tt = new Canvas(bitmapTimeTime);

        int textTimeHeight = boundsTimeDateTime.height();
        int textTimeWidth = boundsTimeDateTime.width();

        // The extra +5 lifts the hour text 5 pixels above centre, half the shift used for the
        // location. Text 36 high gives an offset of 24.5 and a baseline of 75 − 24.5 = 50.5.
        float offsetTimeHeight = (bgTimeHeight - textTimeHeight) / 2f + 5f;
        // Same 20 pixel left margin as the date.
        float offsetTimeWidth = 20;

        Log.i(TAG, "::makeResource:: textTimeHeight: " + textTimeHeight + ", textTimeWidth: " + textTimeWidth + ", offsetTimeHeight: " + offsetTimeHeight + ", offsetTimeWidth: " + offsetTimeWidth);
        canvas_tt.drawText(txt, offsetTimeWidth, bgTimeHeight - offsetTimeHeight, paintDateTime);
        // Saved through the same rename sequence to txt_time.png.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_time_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_tt = new FileOutputStream(nf);
            bitmapTimeTime.compress(Bitmap.CompressFormat.PNG, 100, fos_tt);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_time.png");
            faf.delete();
            nf.renameTo(faf);
            fos_tt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the hour bitmap's pixels in every case.
            if (bitmapTimeTime != null) {
                bitmapTimeTime.recycle();
            }
        }


        Log.i(TAG, "::makeResource:: time --");


        //Draw Text Max Speed Label
        Log.i(TAG, "::makeResource:: max speed label ++");
        // Fixed English label. Its bitmap is centred both ways, unlike the date and hour, which
        // keep a left margin.
        txt = "MAX SPEED";
        Paint paintMaxSpeedLabel = new Paint();
        paintMaxSpeedLabel.setColor(Color.WHITE);
        paintMaxSpeedLabel.setTextSize(maxSpeedLabelTextSize);
        paintMaxSpeedLabel.setAntiAlias(true);
        paintMaxSpeedLabel.setTypeface(PathwayGothiconeRegular);

        // Tight glyph box of the label; its width now matters because the label is centred
        // horizontally.
        Rect boundsMaxSpeedLabel = new Rect();
        paintMaxSpeedLabel.getTextBounds(txt, 0, txt.length(), boundsMaxSpeedLabel);

        // 300 by 75 bitmap taken from the label size fields.
        Bitmap bitmaMaxSpeedLabel = Bitmap.createBitmap(bgMaxSpeedLabelWidth, bgMaxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_msl = new Canvas(bitmaMaxSpeedLabel);

        int textMaxSpeedLabelHeight = boundsMaxSpeedLabel.height();
        int textMaxSpeedLabelWidth = boundsMaxSpeedLabel.width();

        // Vertical centring with no extra shift, the same rule as the date.
        float offsetMaxSpeedLabelHeight = (bgMaxSpeedLabelHeight - textMaxSpeedLabelHeight) / 2f;
        // Horizontal centring: text 180 wide in the 300 pixel box starts at x = 60. With text 36
        // high, the baseline sits at 75 − 19.5 = 55.5.
        float offsetMaxSpeedLabelWidth = (bgMaxSpeedLabelWidth - textMaxSpeedLabelWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgMaxSpeedLabelHeight: " + bgMaxSpeedLabelHeight + ", bgMaxSpeedLabelWidth: " + bgMaxSpeedLabelWidth + ", textMaxSpeedLabelHeight: " + textMaxSpeedLabelHeight + ", textMaxSpeedLabelWidth: " + textMaxSpeedLabelWidth + ", offsetMaxSpeedLabelHeight: " + offsetMaxSpeedLabelHeight + ", offsetMaxSpeedLabelWidth: " + offsetMaxSpeedLabelWidth);
        // Draws at the centred x and baseline computed above.
        canvas_msl.drawText(txt, offsetMaxSpeedLabelWidth, bgMaxSpeedLabelHeight - offsetMaxSpeedLabelHeight, paintMaxSpeedLabel);
        // Saved to txt_max_speed_label.png through the temporary-file rename.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_max_speed_label_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_msl = new FileOutputStream(nf);
            bitmaMaxSpeedLabel.compress(Bitmap.CompressFormat.PNG, 100, fos_msl);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_max_speed_label.png");
            faf.delete();
            nf.renameTo(faf);
            fos_msl.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the label bitmap's pixels in every case.
            if (bitmaMaxSpeedLabel != null) {
                bitmaMaxSpeedLabel.recycle();
            }
        }
        Log.i(TAG, "::makeResource:: max speed label --");


        //Draw Text max speed value
        Log.i(TAG, "::makeResource:: max speed value ++");
        // Max speed arrives in km/h and is shown in whole metres per second. For example, 54 km/h
        // becomes '15m/s'. See convertKphToMs for the rounding.
        txt = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);


        // Value paint at size 90, larger than the labels, with the same typeface.
        Paint paintMaxSpeedValue = new Paint();
        paintMaxSpeedValue.setColor(Color.WHITE);
        paintMaxSpeedValue.setTextSize(maxSpeedValueTextSize);
        paintMaxSpeedValue.setAntiAlias(true);
        paintMaxSpeedValue.setTypeface(PathwayGothiconeRegular);

        Rect boundsMaxSpeedValue = new Rect();
        // Measures the formatted speed string; its width changes with the number of digits.
        paintMaxSpeedValue.getTextBounds(txt, 0, txt.length(), boundsMaxSpeedValue);

        // 300 by 90 bitmap, taller than the label bitmap to fit the larger font.
        Bitmap bitmapMaxSpeedValue = Bitmap.createBitmap(bgMaxSpeedValueWidth, bgMaxSpeedValueHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_msv = new Canvas(bitmapMaxSpeedValue);

        int textMaxSpeedValueHeight = boundsMaxSpeedValue.height();
        int textMaxSpeedValueWidth = boundsMaxSpeedValue.width();

        // Vertical centring as for the labels. Text 66 high gives an offset of 12, so the baseline
        // sits at 90 − 12 = 78.
        float offsetMaxSpeedValueHeight = (bgMaxSpeedValueHeight - textMaxSpeedValueHeight) / 2f;
        // Horizontal centring: '15m/s' measuring 200 wide starts at x = 50, so shorter or longer
        // numbers stay centred.
        float offsetMaxSpeedValuehWidth = (bgMaxSpeedValueWidth - textMaxSpeedValueWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgMaxSpeedValueHeight: " + bgMaxSpeedValueHeight + ", bgMaxSpeedValueWidth: " + bgMaxSpeedValueWidth + ", textMaxSpeedValueHeight: " + textMaxSpeedValueHeight + ", textMaxSpeedValueWidth: " + textMaxSpeedValueWidth + ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight + ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValuehWidth);
        canvas_msv.drawText(txt, offsetMaxSpeedValuehWidth, bgMaxSpeedValueHeight - offsetMaxSpeedValueHeight, paintMaxSpeedValue);
        // Saved to txt_max_speed_value.png through the same rename sequence.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_msv = new FileOutputStream(nf);
            bitmapMaxSpeedValue.compress(Bitmap.CompressFormat.PNG, 100, fos_msv);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_max_speed_value.png");
            faf.delete();
            nf.renameTo(faf);
            fos_msv.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the value bitmap's pixels in every case.
            if (bitmapMaxSpeedValue != null) {
                bitmapMaxSpeedValue.recycle();
            }
        }

        Log.i(TAG, "::makeResource:: max speed value --");


        //Draw Text max altitude label
        Log.i(TAG, "::makeResource:: max altitude label ++");
        // Altitude label, drawn exactly like the speed label with its own copies of the sizes.
        txt = "MAX ALTITUDE";
        Paint paintMaxAltitudeLabel = new Paint();
        paintMaxAltitudeLabel.setColor(Color.WHITE);
        paintMaxAltitudeLabel.setTextSize(maxAltitudeLabelTextSize);
        paintMaxAltitudeLabel.setAntiAlias(true);
        paintMaxAltitudeLabel.setTypeface(PathwayGothiconeRegular);

        Rect boundsMaxAltitudeLabel = new Rect();
        // Tight glyph box used for centring the altitude label.
        paintMaxAltitudeLabel.getTextBounds(txt, 0, txt.length(), boundsMaxAltitudeLabel);

        // 300 by 75, copied from the speed label sizes.
        Bitmap bitmaMaxAltitudeLabel = Bitmap.createBitmap(bgMaxAltitudeLabelWidth, bgMaxAltitudeLabelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_mal = new Canvas(bitmaMaxAltitudeLabel);

        int textMaxAltitudeLabelHeight = boundsMaxAltitudeLabel.height();
        int textMaxAltitudeLabelWidth = boundsMaxAltitudeLabel.width();

        // Centred vertically and horizontally, with the same formulas as the speed label.
        float offsetMaxAltitudeLabelHeight = (bgMaxAltitudeLabelHeight - textMaxAltitudeLabelHeight) / 2f;
        float offsetMaxAltitudeLabelWidth = (bgMaxAltitudeLabelWidth - textMaxAltitudeLabelWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgMaxAltitudeLabelHeight: " + bgMaxAltitudeLabelHeight + ", bgMaxAltitudeLabelWidth: " + bgMaxAltitudeLabelWidth + ", textMaxAltitudeLabelHeight: " + textMaxAltitudeLabelHeight + ", textMaxAltitudeLabelWidth: " + textMaxAltitudeLabelWidth + ", offsetMaxAltitudeLabelHeight: " + offsetMaxAltitudeLabelHeight + ", offsetMaxAltitudeLabelWidth: " + offsetMaxAltitudeLabelWidth);
        canvas_mal.drawText(txt, offsetMaxAltitudeLabelWidth, bgMaxAltitudeLabelHeight - offsetMaxAltitudeLabelHeight, paintMaxAltitudeLabel);
        // Saved to txt_max_altitude_label.png.
        try {
            File nf = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_label_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_mal = new FileOutputStream(nf);
            bitmaMaxAltitudeLabel.compress(Bitmap.CompressFormat.PNG, 100, fos_mal);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_label.png");
            faf.delete();
            nf.renameTo(faf);
            fos_mal.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the altitude label bitmap's pixels.
            if (bitmaMaxAltitudeLabel != null) {
                bitmaMaxAltitudeLabel.recycle();
            }
        }
        Log.i(TAG, "::makeResource:: max altitude label --");


        //Draw Text max altitude value
        Log.i(TAG, "::makeResource:: max altitude value ++");
        // The int cast truncates toward zero rather than rounding, so 123.9 shows as '123m'. The
        // unit suffix is a plain 'm' appended to the number.
        txt = Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";


        // Value paint for altitude, at size 90 like the speed value.
        Paint paintMaxAltitudevValue = new Paint();
        paintMaxAltitudevValue.setColor(Color.WHITE);
        paintMaxAltitudevValue.setTextSize(maxAltitudeValueTextSize);
        paintMaxAltitudevValue.setAntiAlias(true);
        paintMaxAltitudevValue.setTypeface(PathwayGothiconeRegular);

        Rect boundsMaxAltitudevValue = new Rect();
        // Measures the altitude string for centring.
        paintMaxAltitudevValue.getTextBounds(txt, 0, txt.length(), boundsMaxAltitudevValue);

        // 300 by 90 bitmap, the same as the speed value.
        Bitmap bitmapMaxAltitudeValue = Bitmap.createBitmap(bgMaxAltitudeValueWidth, bgMaxAltitudeValueHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_mav = new Canvas(bitmapMaxAltitudeValue);

        int textMaxAltitudeValueHeight = boundsMaxAltitudevValue.height();
        int textMaxAltitudeValueWidth = boundsMaxAltitudevValue.width();

        // Centred both ways; a longer altitude string simply starts further left.
        float offsetMaxAltitudeValueHeight = (bgMaxAltitudeValueHeight - textMaxAltitudeValueHeight) / 2f;
        float offsetMaxAltitudeValuehWidth = (bgMaxAltitudeValueWidth - textMaxAltitudeValueWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgMaxAltitudeValueHeight: " + bgMaxAltitudeValueHeight + ", bgMaxAltitudeValueWidth: " + bgMaxAltitudeValueWidth + ", textMaxAltitudeValueHeight: " + textMaxAltitudeValueHeight + ", textMaxAltitudeValueWidth: " + textMaxAltitudeValueWidth + ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight + ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValuehWidth);
        canvas_mav.drawText(txt, offsetMaxAltitudeValuehWidth, bgMaxAltitudeValueHeight - offsetMaxAltitudeValueHeight, paintMaxAltitudevValue);
        try {
            // Saved to txt_max_altitude_value.png.
            File nf = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_mav = new FileOutputStream(nf);
            bitmapMaxAltitudeValue.compress(Bitmap.CompressFormat.PNG, 100, fos_mav);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_value.png");
            faf.delete();
            nf.renameTo(faf);
            fos_mav.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmapMaxAltitudeValue != null) {
                // Frees the altitude value bitmap's pixels.
                bitmapMaxAltitudeValue.recycle();
            }
        }
        Log.i(TAG, "::makeResource:: max altitude value --");

        //Draw Text flight time Label
        Log.i(TAG, "::makeResource:: Flight time label ++");
        // Flight time label, centred like the other labels.
        txt = "FLIGHT TIME";
        Paint paintFlightTimeLabel = new Paint();
        paintFlightTimeLabel.setColor(Color.WHITE);
        paintFlightTimeLabel.setTextSize(flightTimeLabelTextSize);
        paintFlightTimeLabel.setAntiAlias(true);
        paintFlightTimeLabel.setTypeface(PathwayGothiconeRegular);

        Rect boundsFlightTime = new Rect();
        // Tight glyph box used for centring the flight time label.
        paintFlightTimeLabel.getTextBounds(txt, 0, txt.length(), boundsFlightTime);

        // Sizes copied from the speed label, 300 by 75.
        Bitmap bitmaFlightTimeLabel = Bitmap.createBitmap(bgFlightTimeLabelWidth, bgFlightTimeLabelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_ftl = new Canvas(bitmaFlightTimeLabel);

        int textMaxFlightTimeLabelHeight = boundsFlightTime.height();
        int textMaxFlightTimeLabelWidth = boundsFlightTime.width();

        // Centring offsets computed from the copied sizes and the measured text.
        float offsetFlightTimeLabelHeight = (bgFlightTimeLabelHeight - textMaxFlightTimeLabelHeight) / 2f;
        float offsetFlightTimeLabelWidth = (bgFlightTimeLabelWidth - textMaxFlightTimeLabelWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgFlightTimeLabelHeight: " + bgFlightTimeLabelHeight + ", bgFightTimeLabelWidth: " + bgFlightTimeLabelWidth + ", textFlightTimeLabelHeight: " + textMaxFlightTimeLabelHeight + ", textFlightTimeLabelWidth: " + textMaxFlightTimeLabelWidth + ", offsetFlightTimeLabelHeight: " + offsetFlightTimeLabelHeight + ", offsetFlightTimeLabelWidth: " + offsetFlightTimeLabelWidth);
        canvas_ftl.drawText(txt, offsetFlightTimeLabelWidth, bgFlightTimeLabelHeight - offsetFlightTimeLabelHeight, paintFlightTimeLabel);
        try {
            // Saved to txt_flight_time_label.png.
            File nf = new File(cacheFolder, "/styles/travelogue/txt_flight_time_label_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_ftl = new FileOutputStream(nf);
            bitmaFlightTimeLabel.compress(Bitmap.CompressFormat.PNG, 100, fos_ftl);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_flight_time_label.png");
            faf.delete();
            nf.renameTo(faf);
            fos_ftl.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmaFlightTimeLabel != null) {
                // Frees the flight time label bitmap's pixels.
                bitmaFlightTimeLabel.recycle();
            }
        }
        Log.i(TAG, "::makeResource:: Flight time label --");


        //Draw Text flight time value
        Log.i(TAG, "::makeResource:: Flight time value ++");
        // dataDuration is cast to whole seconds and shown as hours and minutes only; 3725 seconds
        // becomes '1h 2m'. See convertSecondsToHMmSs for how hours wrap.
        txt = convertSecondsToHMmSs((long) (MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration));


        // Value paint at size 90, as for speed and altitude.
        Paint paintFlightTimeValue = new Paint();
        paintFlightTimeValue.setColor(Color.WHITE);
        paintFlightTimeValue.setTextSize(flightTimeValueTextSize);
        paintFlightTimeValue.setAntiAlias(true);
        paintFlightTimeValue.setTypeface(PathwayGothiconeRegular);

        Rect boundsFlightTimeValue = new Rect();
        // Measures the duration string for centring.
        paintFlightTimeValue.getTextBounds(txt, 0, txt.length(), boundsFlightTimeValue);

        // Sizes copied from the speed value, 300 by 90.
        Bitmap bitmapFlightTimeValue = Bitmap.createBitmap(bgFlightTimeValueWidth, bgFlightTimeValueHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_ftv = new Canvas(bitmapFlightTimeValue);

        int textFlightValueHeight = boundsFlightTimeValue.height();
        int textFlightValueWidth = boundsFlightTimeValue.width();

        // Centring offsets for the duration text, the same formulas as the other values.
        float offsetFlightValueHeight = (bgFlightTimeValueHeight - textFlightValueHeight) / 2f;
        float offsetFlightValuehWidth = (bgFlightTimeValueWidth - textFlightValueWidth) / 2f;

        Log.i(TAG, "::makeResource:: bgFlightTimeValueHeight: " + bgFlightTimeValueHeight + ", bgFlightTimeValueWidth: " + bgFlightTimeValueWidth + ", textFlightTimeValueHeight: " + textFlightValueHeight + ", textFlightTimeValueWidth: " + textFlightValueWidth + ", offsetFlightTimeValueHeight: " + offsetFlightValueHeight + ", offsetFlightTimeValueWidth: " + offsetFlightValuehWidth);
        canvas_ftv.drawText(txt, offsetFlightValuehWidth, bgFlightTimeValueHeight - offsetFlightValueHeight, paintFlightTimeValue);
        try {
            // Saved to txt_flight_time_value.png.
            File nf = new File(cacheFolder, "/styles/travelogue/txt_flight_time_value_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos_ftv = new FileOutputStream(nf);
            bitmapFlightTimeValue.compress(Bitmap.CompressFormat.PNG, 100, fos_ftv);
            File faf = new File(cacheFolder, "/styles/travelogue/txt_flight_time_value.png");
            faf.delete();
            nf.renameTo(faf);
            fos_ftv.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmapFlightTimeValue != null) {
                // Frees the flight time value bitmap's pixels.
                bitmapFlightTimeValue.recycle();
            }
        }

        Log.i(TAG, "::makeResource:: Flight time value --");

        //Draw map trace
        Log.i(TAG, "::makeResource:: map trace ++");

        // Requests a 400 by 400 map image from the diagonal style's helper. A null result selects
        // the locally drawn trace in the else branch; either way the image ends up as
        // img_map_trace.png.
        Bitmap bitmapMapPath = diagonal.getBitmapFromURL(bgMapTraceWidth, bgMapTraceHeight, false);

        // A returned bitmap is saved as is, with no backdrop or pins added here.
        if (bitmapMapPath != null) {
            try {
                File nf = new File(cacheFolder, "/styles/travelogue/img_map_trace_" + System.currentTimeMillis() + ".png");
                FileOutputStream fos_mtp = new FileOutputStream(nf);
                bitmapMapPath.compress(Bitmap.CompressFormat.PNG, 100, fos_mtp);
                File faf = new File(cacheFolder, "/styles/travelogue/img_map_trace.png");
                faf.delete();
                nf.renameTo(faf);
                fos_mtp.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycles the returned bitmap once it has been written.
                if (bitmapMapPath != null) {
                    bitmapMapPath.recycle();
                }
            }
        } else {
            // The pin images come from the diagonal style's folder, not travelogue's.
            // BitmapFactory.decodeFile returns null when a file is missing or cannot be decoded.
            File pinA = new File(cacheFolder, "/styles/diagonal/pin_a.png");
            File pinB = new File(cacheFolder, "/styles/diagonal/pin_b.png");
            Bitmap pinABitmap = BitmapFactory.decodeFile(pinA.getAbsolutePath());
            Bitmap pinBBitmap = BitmapFactory.decodeFile(pinB.getAbsolutePath());

            // Line paint for the path: white, anti-aliased, 4 pixels wide.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            // Same 400 by 400 size the other branch requested.
            Bitmap bitmapMapTrace = Bitmap.createBitmap(bgMapTraceWidth, bgMapTraceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasMapTrace = new Canvas(bitmapMapTrace);
            // Fills the whole trace with black at alpha 180 of 255, a translucent backdrop. It is
            // drawn before the lines, so the white path sits on top of it.
            canvasMapTrace.drawARGB(180, 0, 0, 0);
            // Without a start point no path or pins are drawn and the image is only the backdrop.
            // It is still saved, so the fixed name is refreshed either way.
            if (MVDroneComposerEngine.startIndex != -1) {
                Log.i(TAG, "::makeResource:: bgMapTraceWidth: " + bgMapTraceWidth + ", bgMapTraceHeight: " + bgMapTraceHeight);
                // Fills the engine's drawblePointX and drawblePointY arrays and pointXYindex for a
                // 400 by 400 target. The loop and the pins below read only what this call leaves
                // there, so it must come first.
                MVDroneComposerEngine.setDrawblePointXY(bgMapTraceWidth, bgMapTraceHeight);
                // Joins each point to the next one, so pointXYindex is the index of the last point
                // and the arrays need pointXYindex + 1 entries. With pointXYindex 3, lines run
                // 0–1, 1–2 and 2–3. With 0, no line is drawn and both pins land on point 0.
                for (int i = 0; i < MVDroneComposerEngine.pointXYindex; i++) {
                    Log.i(TAG, "::makeResource:: drawblePointX[" + i + "]: " + MVDroneComposerEngine.drawblePointX[i] + ", drawblePointY[" + i + "]: " + MVDroneComposerEngine.drawblePointY[i] + ", drawblePointX[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointX[i + 1] + ", drawblePointY[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointY[i + 1]);
                    // Coordinates are cast to float for Canvas.drawLine; each segment starts where
                    // the previous one ended, so the path is continuous.
                    canvasMapTrace.drawLine((float) (MVDroneComposerEngine.drawblePointX[i]), (float) (MVDroneComposerEngine.drawblePointY[i]), (float) (MVDroneComposerEngine.drawblePointX[i + 1]), (float) (MVDroneComposerEngine.drawblePointY[i + 1]), paint);
                }
                // Pin A marks the first point and pin B the last. Each is drawn 16 pixels left and
                // 32 up from its point, and after the lines, so the pins sit on top of the path.
                canvasMapTrace.drawBitmap(pinABitmap, ((float) (MVDroneComposerEngine.drawblePointX[0])) - 16, ((float) (MVDroneComposerEngine.drawblePointY[0])) - 32, null);
                // Index pointXYindex is the last point, the same end the line loop reaches with i
                // + 1.
                canvasMapTrace.drawBitmap(pinBBitmap, ((float) (MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex])) - 16, ((float) (MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex])) - 32, null);

            } else {
                // Logged as an error, but the backdrop-only image is still saved below.
                Log.e(TAG, "::makeResource:: location data wrong!!");
            }
            try {
                // Same temporary-file, delete and rename sequence, ending at the shared
                // img_map_trace.png name.
                File nf = new File(cacheFolder, "/styles/travelogue/img_map_trace_" + System.currentTimeMillis() + ".png");
                FileOutputStream fos_mtt = new FileOutputStream(nf);
                bitmapMapTrace.compress(Bitmap.CompressFormat.PNG, 100, fos_mtt);
                File faf = new File(cacheFolder, "/styles/travelogue/img_map_trace.png");
                faf.delete();
                nf.renameTo(faf);
                fos_mtt.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmapMapTrace != null) {
                    bitmapMapTrace.recycle();
                }
                // The pins were decoded only for this drawing, so they are recycled with the
                // trace.
                if (pinABitmap != null) {
                    pinABitmap.recycle();
                }
                if (pinBBitmap != null) {
                    pinBBitmap.recycle();
                }
            }
        }
        Log.i(TAG, "::makeResource:: map trace --");

        // End time for the duration log below.
        final long endTime = System.currentTimeMillis();
        // Total time of the whole method, including the geocoding attempts.
        Log.i(TAG, "::makeResource:: taken time : " + (endTime - startTime) + " milliseconds");


    }

    /**
     * Builds the ordered effect list for one render: optional fade-in, optional fade-out, the
     * start info effect, the end telemetry effect, and last the watermark overlay, which is always
     * present. A first pass counts effects to size the array and a second fills it under the same
     * conditions, so the two must stay in step. Times share the units of rendervideolength, from
     * which offsetRenderTime is always taken off. Settings in sp only hide layers by opacity and
     * never remove an effect.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam sp, long rendervideolength, long offsetRenderTime) {

        // Starts at 1 for the watermark overlay, which is always appended last.
        int effectNum = 1; //watermark effect
        // start_offset and end_offset stay 0 when the matching fade is off, so the info effects
        // then make no room for a fade.
        int start_offset = 0;
        int end_offset = 0;
        // The start info effect runs from start_offset + 200 to start_offset + 5200, 5000 long.
        int flightInfo_offset = 5200;
        // The telemetry effect starts this far before the end and stops 200 before it, so it lasts
        // 6500.
        int indicate_offset = 6700;
        // A fade-in adds one effect and pushes the start info effect back by its duration.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectNum = effectNum + 1;
            start_offset = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }
        // A fade-out adds one effect; its duration also shortens the time the telemetry check
        // below counts.
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectNum = effectNum + 1;
            end_offset = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }
        // Set again in both branches below, which decide whether the start info effect is counted.
        boolean hasFlightInfo = true;
        // The start info effect needs at least 6000 after offsetRenderTime and the fade-in. For
        // example, length 10000, offset 0 and a 1000 fade-in leave 9000, so it is included and
        // counted.
        if ((rendervideolength - offsetRenderTime - start_offset) < 6000) {
            hasFlightInfo = false;
        } else {
            effectNum = effectNum + 1;
            hasFlightInfo = true;
        }

        // Set again in both branches below, which decide whether the telemetry effect is counted.
        boolean hasIndicateInfo = true;
        // The telemetry effect needs 7000 once offsetRenderTime and both fades are taken off. With
        // no fades, length 20000 and offset 0, both info effects qualify, effectNum is 3, and
        // start info, telemetry and watermark fill slots 0, 1 and 2.
        if ((rendervideolength - offsetRenderTime - start_offset - end_offset) < 7000) {
            hasIndicateInfo = false;
        } else {
            effectNum = effectNum + 1;
            hasIndicateInfo = true;
        }

        // Logs the final count, which is the length of the returned array.
        Log.i(TAG, "::getEffectDescriptions:: effectNum: " + effectNum);

        // Index of the last filled slot. Each block increments it before use, so blocks fill the
        // array in the order they appear.
        int effectNo = -1;

        // Sized exactly from effectNum. Every slot has to be filled by the blocks below, so any
        // new block needs a matching increment in the counting pass above.
        EffectsDescriptor ed_list[] = new EffectsDescriptor[effectNum];

        // Fade-in: one colour layer over the first start_offset of the render.
        if ((MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START)) {

            // First block, so when it runs the fade-in takes slot 0.
            effectNo = effectNo + 1;

            ed_list[effectNo] = new EffectsDescriptor();
            // Multi-layer effect type, like both info effects; only the watermark uses the graphic
            // overlay type.
            ed_list[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Covers 0 to start_offset, matching the room the start info effect leaves before it
            // begins.
            ed_list[effectNo].edlInterval = new Interval(0, start_offset);

            //Effect Prams
            ed_list[effectNo].paramList = new EffectParam[12];

            // Twelve parameters, indexes 0 to 11, are all filled below; the array size must change
            // with the list. Input -1 is the value every layer in this file uses. No resourceList
            // is assigned to this descriptor.
            ed_list[effectNo].paramList[0] = new EffectParam();
            ed_list[effectNo].paramList[0].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal());
            ed_list[effectNo].paramList[0].numSeg = (1);
            ed_list[effectNo].paramList[0].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[0].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[0].seg[0].value = (-1);

            ed_list[effectNo].paramList[1] = new EffectParam();
            // Colour value 0 at full intensity 100; the fade-out block repeats these exact values.
            ed_list[effectNo].paramList[1].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal());
            ed_list[effectNo].paramList[1].numSeg = (1);
            ed_list[effectNo].paramList[1].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[1].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[0].value = (0);

            ed_list[effectNo].paramList[2] = new EffectParam();
            ed_list[effectNo].paramList[2].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal());
            ed_list[effectNo].paramList[2].numSeg = (1);
            ed_list[effectNo].paramList[2].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[2].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[2].seg[0].value = (100);

            ed_list[effectNo].paramList[3] = new EffectParam();
            // Colour layer value 2, the same in both fade blocks.
            ed_list[effectNo].paramList[3].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal());
            ed_list[effectNo].paramList[3].numSeg = (1);
            ed_list[effectNo].paramList[3].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[3].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[3].seg[0].value = (2);

            ed_list[effectNo].paramList[4] = new EffectParam();
            ed_list[effectNo].paramList[4].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal());
            // setValueScale(1000) means this parameter's value is read against 1000, so the X and
            // Y values of 500 are half of that scale.
            ed_list[effectNo].paramList[4].setValueScale(1000);
            ed_list[effectNo].paramList[4].numSeg = (1);
            ed_list[effectNo].paramList[4].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[4].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[4].seg[0].value = (500);

            ed_list[effectNo].paramList[5] = new EffectParam();
            ed_list[effectNo].paramList[5].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal());
            ed_list[effectNo].paramList[5].setValueScale(1000);
            ed_list[effectNo].paramList[5].numSeg = 1;
            ed_list[effectNo].paramList[5].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[5].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[0].value = (500);

            ed_list[effectNo].paramList[6] = new EffectParam();
            // Depth 1 for the fades, while the info layers and the watermark all use 10.
            ed_list[effectNo].paramList[6].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal());
            ed_list[effectNo].paramList[6].numSeg = 1;
            ed_list[effectNo].paramList[6].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[6].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[6].seg[0].value = (1);

            ed_list[effectNo].paramList[7] = new EffectParam();
            ed_list[effectNo].paramList[7].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal());
            // Scale 1000 on the 1000 scale on both axes, that is, the full scale.
            ed_list[effectNo].paramList[7].setValueScale(1000);
            ed_list[effectNo].paramList[7].numSeg = 1;
            ed_list[effectNo].paramList[7].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[7].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[0].value = (1000);

            ed_list[effectNo].paramList[8] = new EffectParam();
            ed_list[effectNo].paramList[8].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal());
            ed_list[effectNo].paramList[8].setValueScale(1000);
            ed_list[effectNo].paramList[8].numSeg = 1;
            ed_list[effectNo].paramList[8].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[8].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[8].seg[0].value = (1000);

            ed_list[effectNo].paramList[9] = new EffectParam();
            ed_list[effectNo].paramList[9].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal());
            // Opacity runs from 100 at time 0 to 0 at time 1000, so the colour layer fades away
            // across the fade-in interval.
            ed_list[effectNo].paramList[9].numSeg = 2;
            ed_list[effectNo].paramList[9].seg = new AnimSeg[2];
            ed_list[effectNo].paramList[9].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[0].time = 0;
            ed_list[effectNo].paramList[9].seg[0].value = 100;
            ed_list[effectNo].paramList[9].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[1].time = 1000;
            ed_list[effectNo].paramList[9].seg[1].value = 0;


            ed_list[effectNo].paramList[10] = new EffectParam();
            // Effect type 8, the same value every multi-layer effect in this file sets.
            ed_list[effectNo].paramList[10].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal());
            ed_list[effectNo].paramList[10].numSeg = (1);
            ed_list[effectNo].paramList[10].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[10].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[10].seg[0].value = (8);

            ed_list[effectNo].paramList[11] = new EffectParam();
            // Aspect ratio flag 0, set the same way in every effect here.
            ed_list[effectNo].paramList[11].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal());
            ed_list[effectNo].paramList[11].numSeg = (1);
            ed_list[effectNo].paramList[11].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[11].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[11].seg[0].value = (0);
        }

        // Fade-out: the same colour layer as the fade-in, placed at the end and with reversed
        // opacity.
        if ((MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE)) {

            // Takes slot 1 when the fade-in ran, otherwise slot 0.
            effectNo = effectNo + 1;

            ed_list[effectNo] = new EffectsDescriptor();
            ed_list[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Covers the last end_offset before rendervideolength − offsetRenderTime. For example,
            // length 20000, offset 0 and a 1000 fade-out give 19000 to 20000. Both long values are
            // cast to int for Interval.
            ed_list[effectNo].edlInterval = new Interval((int)(rendervideolength - offsetRenderTime - end_offset), (int)(rendervideolength - offsetRenderTime));

            //Effect Prams
            ed_list[effectNo].paramList = new EffectParam[12];

            // Parameters 0 to 8, 10 and 11 are the same as in the fade-in; only the opacity
            // keyframes at index 9 differ.
            ed_list[effectNo].paramList[0] = new EffectParam();
            ed_list[effectNo].paramList[0].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal());
            ed_list[effectNo].paramList[0].numSeg = (1);
            ed_list[effectNo].paramList[0].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[0].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[0].seg[0].value = (-1);

            ed_list[effectNo].paramList[1] = new EffectParam();
            ed_list[effectNo].paramList[1].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal());
            ed_list[effectNo].paramList[1].numSeg = (1);
            ed_list[effectNo].paramList[1].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[1].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[0].value = (0);

            ed_list[effectNo].paramList[2] = new EffectParam();
            ed_list[effectNo].paramList[2].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal());
            ed_list[effectNo].paramList[2].numSeg = (1);
            ed_list[effectNo].paramList[2].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[2].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[2].seg[0].value = (100);

            ed_list[effectNo].paramList[3] = new EffectParam();
            ed_list[effectNo].paramList[3].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal());
            ed_list[effectNo].paramList[3].numSeg = (1);
            ed_list[effectNo].paramList[3].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[3].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[3].seg[0].value = (2);

            ed_list[effectNo].paramList[4] = new EffectParam();
            ed_list[effectNo].paramList[4].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal());
            ed_list[effectNo].paramList[4].setValueScale(1000);
            ed_list[effectNo].paramList[4].numSeg = (1);
            ed_list[effectNo].paramList[4].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[4].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[4].seg[0].value = (500);

            ed_list[effectNo].paramList[5] = new EffectParam();
            ed_list[effectNo].paramList[5].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal());
            ed_list[effectNo].paramList[5].setValueScale(1000);
            ed_list[effectNo].paramList[5].numSeg = 1;
            ed_list[effectNo].paramList[5].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[5].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[0].value = (500);

            ed_list[effectNo].paramList[6] = new EffectParam();
            ed_list[effectNo].paramList[6].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal());
            ed_list[effectNo].paramList[6].numSeg = 1;
            ed_list[effectNo].paramList[6].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[6].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[6].seg[0].value = (1);

            ed_list[effectNo].paramList[7] = new EffectParam();
            ed_list[effectNo].paramList[7].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal());
            ed_list[effectNo].paramList[7].setValueScale(1000);
            ed_list[effectNo].paramList[7].numSeg = 1;
            ed_list[effectNo].paramList[7].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[7].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[0].value = (1000);

            ed_list[effectNo].paramList[8] = new EffectParam();
            ed_list[effectNo].paramList[8].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal());
            ed_list[effectNo].paramList[8].setValueScale(1000);
            ed_list[effectNo].paramList[8].numSeg = 1;
            ed_list[effectNo].paramList[8].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[8].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[8].seg[0].value = (1000);

            ed_list[effectNo].paramList[9] = new EffectParam();
            ed_list[effectNo].paramList[9].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal());
            // Opacity runs from 0 to 100, so the colour layer covers the video by the end of the
            // interval.
            ed_list[effectNo].paramList[9].numSeg = 2;
            ed_list[effectNo].paramList[9].seg = new AnimSeg[2];
            ed_list[effectNo].paramList[9].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[0].time = 0;
            ed_list[effectNo].paramList[9].seg[0].value = 0;
            ed_list[effectNo].paramList[9].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[1].time = 1000;
            ed_list[effectNo].paramList[9].seg[1].value = 100;

            ed_list[effectNo].paramList[10] = new EffectParam();
            ed_list[effectNo].paramList[10].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal());
            ed_list[effectNo].paramList[10].numSeg = (1);
            ed_list[effectNo].paramList[10].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[10].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[10].seg[0].value = (8);

            ed_list[effectNo].paramList[11] = new EffectParam();
            ed_list[effectNo].paramList[11].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal());
            ed_list[effectNo].paramList[11].numSeg = (1);
            ed_list[effectNo].paramList[11].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[11].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[11].seg[0].value = (0);
        }

        // Start info effect: the location text, two intro images, the date and the hour, animated
        // in and out together.
        if (hasFlightInfo) {
            // The slot depends on which fades ran: 0, 1 or 2.
            effectNo = effectNo + 1;
            Log.i(TAG, "::getEffectDescriptions:: Location and date info++ effectNo: " + effectNo);

            ed_list[effectNo] = new EffectsDescriptor();
            ed_list[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Starts 200 after the fade-in ends and lasts 5000; with a 1000 fade-in it runs from
            // 1200 to 6200.
            ed_list[effectNo].edlInterval = new Interval(start_offset + 200, start_offset + flightInfo_offset);

            //Resource array
            Resource rl[] = new Resource[5];
            // Five graphics, one per layer. Resource i is registered under GraphicID i+1, the same
            // number as the layer whose parameter names end in R(i+1).
            rl[0] = new Resource();
            rl[0].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            rl[0].mediaInterval = new Interval(0, 0);
            // These fixed names are the ones makeResource renames its images to. img_intro_01 and
            // img_intro_02 are not written by this class and must already be in the folder.
            rl[0].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_location.png").getAbsolutePath();

            rl[1] = new Resource();
            rl[1].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            rl[1].mediaInterval = new Interval(0, 0);
            // Second graphic, for layer 2; this stock image is not drawn by makeResource.
            rl[1].resourcePath = new File(cacheFolder, "/styles/travelogue/img_intro_01.png").getAbsolutePath();

            rl[2] = new Resource();
            rl[2].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            rl[2].mediaInterval = new Interval(0, 0);
            rl[2].resourcePath = new File(cacheFolder, "/styles/travelogue/img_intro_02.png").getAbsolutePath();

            rl[3] = new Resource();
            rl[3].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            rl[3].mediaInterval = new Interval(0, 0);
            // Fourth graphic, the date image that makeResource writes as txt_date.png.
            rl[3].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_date.png").getAbsolutePath();

            rl[4] = new Resource();
            rl[4].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            rl[4].mediaInterval = new Interval(0, 0);
            // Fifth graphic, the hour image that makeResource writes as txt_time.png.
            rl[4].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_time.png").getAbsolutePath();

            // Assigned before the parameters; this block and the telemetry block pair each layer
            // with its graphic by number.
            ed_list[effectNo].resourceList = rl;

            //Effect Prams
            ed_list[effectNo].paramList = new EffectParam[40];

            //Element 1 location text

            ed_list[effectNo].paramList[0] = new EffectParam();
            // Forty parameters, indexes 0 to 39: 8 for the location layer, 7 each for the two
            // intro images, 8 each for the date and the hour, then effect type and aspect ratio.
            // Adding a parameter means raising the array size.
            ed_list[effectNo].paramList[0].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal());
            ed_list[effectNo].paramList[0].numSeg = (1);
            ed_list[effectNo].paramList[0].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[0].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[0].seg[0].value = (-1);

            ed_list[effectNo].paramList[1] = new EffectParam();
            // The location slides along X on the 0 to 1000 timeline: held at −130 until 130,
            // moving to 385 by 250, held until 800, then back to −130 by 900 and held to the end.
            ed_list[effectNo].paramList[1].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal());
            ed_list[effectNo].paramList[1].setValueScale(1000);
            ed_list[effectNo].paramList[1].numSeg = 6;
            ed_list[effectNo].paramList[1].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[1].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[0].time = 0;
            ed_list[effectNo].paramList[1].seg[0].value = -130;

            ed_list[effectNo].paramList[1].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[1].time = 130;
            ed_list[effectNo].paramList[1].seg[1].value = -130;

            ed_list[effectNo].paramList[1].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[2].time = 250;
            ed_list[effectNo].paramList[1].seg[2].value = 385;

            ed_list[effectNo].paramList[1].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[3].time = 800;
            ed_list[effectNo].paramList[1].seg[3].value = 385;

            ed_list[effectNo].paramList[1].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[4].time = 900;
            ed_list[effectNo].paramList[1].seg[4].value = -130;

            ed_list[effectNo].paramList[1].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[1].seg[5].time = 1000;
            ed_list[effectNo].paramList[1].seg[5].value = -130;

            ed_list[effectNo].paramList[2] = new EffectParam();
            ed_list[effectNo].paramList[2].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal());
            ed_list[effectNo].paramList[2].setValueScale(1000);
            ed_list[effectNo].paramList[2].numSeg = 1;
            ed_list[effectNo].paramList[2].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[2].seg[0] = new AnimSeg();
            // Fixed Y of 220 on the 1000 scale; only X moves for this layer.
            ed_list[effectNo].paramList[2].seg[0].value = (220);

            ed_list[effectNo].paramList[3] = new EffectParam();
            ed_list[effectNo].paramList[3].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal());
            ed_list[effectNo].paramList[3].numSeg = 1;
            ed_list[effectNo].paramList[3].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[3].seg[0] = new AnimSeg();
            // Depth 10, shared by every info layer.
            ed_list[effectNo].paramList[3].seg[0].value = (10);

            ed_list[effectNo].paramList[4] = new EffectParam();
            ed_list[effectNo].paramList[4].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal());
            ed_list[effectNo].paramList[4].setValueScale(1000);
            ed_list[effectNo].paramList[4].numSeg = 1;
            ed_list[effectNo].paramList[4].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[4].seg[0] = new AnimSeg();
            // Scale 521 by 125 on the 1000 scale, non-uniform to match the wide, short 1000 by 135
            // image.
            ed_list[effectNo].paramList[4].seg[0].value = (521);

            ed_list[effectNo].paramList[5] = new EffectParam();
            ed_list[effectNo].paramList[5].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal());
            ed_list[effectNo].paramList[5].setValueScale(1000);
            ed_list[effectNo].paramList[5].numSeg = 1;
            ed_list[effectNo].paramList[5].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[5].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[0].value = (125);

            ed_list[effectNo].paramList[6] = new EffectParam();
            ed_list[effectNo].paramList[6].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal());
            ed_list[effectNo].paramList[6].numSeg = 1;
            ed_list[effectNo].paramList[6].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[6].seg[0] = new AnimSeg();
            // Hidden by opacity 0 when the user disabled location and date or there is no start
            // point. The same test guards all five layers of this effect, so they show or vanish
            // together.
            if (sp.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[6].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[6].seg[0].value = (100);

            ed_list[effectNo].paramList[7] = new EffectParam();
            // Texture X position runs from 100 to 0 during the 130 to 250 slide in and back to 100
            // during the 800 to 900 slide out, in step with the layer's movement.
            ed_list[effectNo].paramList[7].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX01.ordinal());
            ed_list[effectNo].paramList[7].numSeg = 6;
            ed_list[effectNo].paramList[7].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[7].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[0].time = 0;
            ed_list[effectNo].paramList[7].seg[0].value = 100;

            ed_list[effectNo].paramList[7].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[1].time = 130;
            ed_list[effectNo].paramList[7].seg[1].value = 100;

            ed_list[effectNo].paramList[7].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[2].time = 250;
            ed_list[effectNo].paramList[7].seg[2].value = 0;

            ed_list[effectNo].paramList[7].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[3].time = 800;
            ed_list[effectNo].paramList[7].seg[3].value = 0;

            ed_list[effectNo].paramList[7].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[4].time = 900;
            ed_list[effectNo].paramList[7].seg[4].value = 100;

            ed_list[effectNo].paramList[7].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[7].seg[5].time = 1000;
            ed_list[effectNo].paramList[7].seg[5].value = 100;

            //Element 2 IntroOne

            ed_list[effectNo].paramList[8] = new EffectParam();
            // Layer 2, the first intro image, using graphic 2.
            ed_list[effectNo].paramList[8].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal());
            ed_list[effectNo].paramList[8].numSeg = (1);
            ed_list[effectNo].paramList[8].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[8].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[8].seg[0].value = (-1);

            ed_list[effectNo].paramList[9] = new EffectParam();
            // The first intro image slides from −75 to 75 between 10 and 100 and back between 920
            // and 990. It arrives before the location text and leaves after it.
            ed_list[effectNo].paramList[9].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal());
            ed_list[effectNo].paramList[9].setValueScale(1000);
            ed_list[effectNo].paramList[9].numSeg = 6;
            ed_list[effectNo].paramList[9].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[9].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[0].time = 0;
            ed_list[effectNo].paramList[9].seg[0].value = -75;

            ed_list[effectNo].paramList[9].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[1].time = 10;
            ed_list[effectNo].paramList[9].seg[1].value = -75;

            ed_list[effectNo].paramList[9].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[2].time = 100;
            ed_list[effectNo].paramList[9].seg[2].value = 75;

            ed_list[effectNo].paramList[9].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[3].time = 920;
            ed_list[effectNo].paramList[9].seg[3].value = 75;

            ed_list[effectNo].paramList[9].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[4].time = 990;
            ed_list[effectNo].paramList[9].seg[4].value = -75;

            ed_list[effectNo].paramList[9].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[9].seg[5].time = 1000;
            ed_list[effectNo].paramList[9].seg[5].value = -75;

            ed_list[effectNo].paramList[10] = new EffectParam();
            ed_list[effectNo].paramList[10].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal());
            ed_list[effectNo].paramList[10].setValueScale(1000);
            ed_list[effectNo].paramList[10].numSeg = 1;
            ed_list[effectNo].paramList[10].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[10].seg[0] = new AnimSeg();
            // Y 230, close to the location's 220, on the 1000 scale.
            ed_list[effectNo].paramList[10].seg[0].value = (230);

            ed_list[effectNo].paramList[11] = new EffectParam();
            ed_list[effectNo].paramList[11].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal());
            ed_list[effectNo].paramList[11].numSeg = 1;
            ed_list[effectNo].paramList[11].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[11].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[11].seg[0].value = (10);

            ed_list[effectNo].paramList[12] = new EffectParam();
            ed_list[effectNo].paramList[12].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal());
            ed_list[effectNo].paramList[12].setValueScale(1000);
            ed_list[effectNo].paramList[12].numSeg = 1;
            ed_list[effectNo].paramList[12].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[12].seg[0] = new AnimSeg();
            // Scale 100 by 83 on the 1000 scale.
            ed_list[effectNo].paramList[12].seg[0].value = (100);

            ed_list[effectNo].paramList[13] = new EffectParam();
            ed_list[effectNo].paramList[13].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal());
            ed_list[effectNo].paramList[13].setValueScale(1000);
            ed_list[effectNo].paramList[13].numSeg = 1;
            ed_list[effectNo].paramList[13].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[13].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[13].seg[0].value = (83);

            ed_list[effectNo].paramList[14] = new EffectParam();
            ed_list[effectNo].paramList[14].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal());
            ed_list[effectNo].paramList[14].numSeg = 1;
            ed_list[effectNo].paramList[14].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[14].seg[0] = new AnimSeg();
            // Same visibility test as the location layer.
            if (sp.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[14].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[14].seg[0].value = (100);

            //Element2 ends

            //Element 3 IntroTwo

            ed_list[effectNo].paramList[15] = new EffectParam();
            // Layer 3, the second intro image, using graphic 3.
            ed_list[effectNo].paramList[15].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal());
            ed_list[effectNo].paramList[15].numSeg = (1);
            ed_list[effectNo].paramList[15].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[15].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[15].seg[0].value = (-1);

            ed_list[effectNo].paramList[16] = new EffectParam();
            // Follows the first image's path, from −73 to 73, but later: in between 50 and 140,
            // out between 880 and 950.
            ed_list[effectNo].paramList[16].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal());
            ed_list[effectNo].paramList[16].setValueScale(1000);
            ed_list[effectNo].paramList[16].numSeg = 6;
            ed_list[effectNo].paramList[16].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[16].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[0].time = 0;
            ed_list[effectNo].paramList[16].seg[0].value = -73;

            ed_list[effectNo].paramList[16].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[1].time = 50;
            ed_list[effectNo].paramList[16].seg[1].value = -73;

            ed_list[effectNo].paramList[16].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[2].time = 140;
            ed_list[effectNo].paramList[16].seg[2].value = 73;

            ed_list[effectNo].paramList[16].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[3].time = 880;
            ed_list[effectNo].paramList[16].seg[3].value = 73;

            ed_list[effectNo].paramList[16].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[4].time = 950;
            ed_list[effectNo].paramList[16].seg[4].value = -73;

            ed_list[effectNo].paramList[16].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[16].seg[5].time = 1000;
            ed_list[effectNo].paramList[16].seg[5].value = -73;

            ed_list[effectNo].paramList[17] = new EffectParam();
            ed_list[effectNo].paramList[17].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal());
            ed_list[effectNo].paramList[17].setValueScale(1000);
            ed_list[effectNo].paramList[17].numSeg = 1;
            ed_list[effectNo].paramList[17].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[17].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[17].seg[0].value = (230);

            ed_list[effectNo].paramList[18] = new EffectParam();
            ed_list[effectNo].paramList[18].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal());
            ed_list[effectNo].paramList[18].numSeg = 1;
            ed_list[effectNo].paramList[18].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[18].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[18].seg[0].value = (10);

            ed_list[effectNo].paramList[19] = new EffectParam();
            ed_list[effectNo].paramList[19].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal());
            ed_list[effectNo].paramList[19].setValueScale(1000);
            ed_list[effectNo].paramList[19].numSeg = 1;
            ed_list[effectNo].paramList[19].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[19].seg[0] = new AnimSeg();
            // Scale 98 by 83, a little narrower than the first intro image.
            ed_list[effectNo].paramList[19].seg[0].value = (98);

            ed_list[effectNo].paramList[20] = new EffectParam();
            ed_list[effectNo].paramList[20].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal());
            ed_list[effectNo].paramList[20].setValueScale(1000);
            ed_list[effectNo].paramList[20].numSeg = 1;
            ed_list[effectNo].paramList[20].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[20].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[20].seg[0].value = (83);

            ed_list[effectNo].paramList[21] = new EffectParam();
            ed_list[effectNo].paramList[21].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal());
            ed_list[effectNo].paramList[21].numSeg = 1;
            ed_list[effectNo].paramList[21].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[21].seg[0] = new AnimSeg();
            // Same visibility test as the other layers of this effect.
            if (sp.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[21].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[21].seg[0].value = (100);

            //Element3 ends


            //Element 4 Date

            ed_list[effectNo].paramList[22] = new EffectParam();
            // Layer 4, the date text, using graphic 4.
            ed_list[effectNo].paramList[22].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal());
            ed_list[effectNo].paramList[22].numSeg = (1);
            ed_list[effectNo].paramList[22].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[22].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[22].seg[0].value = (-1);

            ed_list[effectNo].paramList[23] = new EffectParam();
            // The date stays at X 190 and moves on Y instead: from 220 to 160 between 100 and 190,
            // back to 220 between 830 and 900.
            ed_list[effectNo].paramList[23].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal());
            ed_list[effectNo].paramList[23].setValueScale(1000);
            ed_list[effectNo].paramList[23].numSeg = (1);
            ed_list[effectNo].paramList[23].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[23].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[23].seg[0].value = (190);

            ed_list[effectNo].paramList[24] = new EffectParam();
            ed_list[effectNo].paramList[24].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal());
            ed_list[effectNo].paramList[24].setValueScale(1000);
            ed_list[effectNo].paramList[24].numSeg = (6);
            ed_list[effectNo].paramList[24].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[24].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[0].time = 0;
            ed_list[effectNo].paramList[24].seg[0].value = 220;

            ed_list[effectNo].paramList[24].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[1].time = 100;
            ed_list[effectNo].paramList[24].seg[1].value = 220;

            ed_list[effectNo].paramList[24].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[2].time = 190;
            ed_list[effectNo].paramList[24].seg[2].value = 160;

            ed_list[effectNo].paramList[24].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[3].time = 830;
            ed_list[effectNo].paramList[24].seg[3].value = 160;

            ed_list[effectNo].paramList[24].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[4].time = 900;
            ed_list[effectNo].paramList[24].seg[4].value = 220;

            ed_list[effectNo].paramList[24].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[24].seg[5].time = 1000;
            ed_list[effectNo].paramList[24].seg[5].value = 220;

            ed_list[effectNo].paramList[25] = new EffectParam();
            ed_list[effectNo].paramList[25].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal());
            ed_list[effectNo].paramList[25].numSeg = (1);
            ed_list[effectNo].paramList[25].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[25].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[25].seg[0].value = (10);


            ed_list[effectNo].paramList[26] = new EffectParam();
            ed_list[effectNo].paramList[26].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal());
            ed_list[effectNo].paramList[26].setValueScale(1000);
            ed_list[effectNo].paramList[26].numSeg = (1);
            ed_list[effectNo].paramList[26].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[26].seg[0] = new AnimSeg();
            // Scale 130 by 69 on the 1000 scale.
            ed_list[effectNo].paramList[26].seg[0].value = (130);

            ed_list[effectNo].paramList[27] = new EffectParam();
            ed_list[effectNo].paramList[27].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal());
            ed_list[effectNo].paramList[27].setValueScale(1000);
            ed_list[effectNo].paramList[27].numSeg = (1);
            ed_list[effectNo].paramList[27].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[27].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[27].seg[0].value = (69);

            ed_list[effectNo].paramList[28] = new EffectParam();
            ed_list[effectNo].paramList[28].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal());
            ed_list[effectNo].paramList[28].numSeg = 1;
            ed_list[effectNo].paramList[28].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[28].seg[0] = new AnimSeg();
            // Same visibility test as the rest of the start info effect.
            if (sp.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[28].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[28].seg[0].value = (100);

            ed_list[effectNo].paramList[29] = new EffectParam();
            // Texture Y position runs from 100 to 0 over the same 100 to 190 window as the Y move
            // in, and back over 830 to 900.
            ed_list[effectNo].paramList[29].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY04.ordinal());
            ed_list[effectNo].paramList[29].numSeg = 6;
            ed_list[effectNo].paramList[29].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[29].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[0].time = 0;
            ed_list[effectNo].paramList[29].seg[0].value = 100;

            ed_list[effectNo].paramList[29].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[1].time = 100;
            ed_list[effectNo].paramList[29].seg[1].value = 100;

            ed_list[effectNo].paramList[29].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[2].time = 190;
            ed_list[effectNo].paramList[29].seg[2].value = 0;

            ed_list[effectNo].paramList[29].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[3].time = 830;
            ed_list[effectNo].paramList[29].seg[3].value = 0;

            ed_list[effectNo].paramList[29].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[4].time = 900;
            ed_list[effectNo].paramList[29].seg[4].value = 100;

            ed_list[effectNo].paramList[29].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[29].seg[5].time = 1000;
            ed_list[effectNo].paramList[29].seg[5].value = 100;

            //Element 4 ends


            //Element 5 Time

            ed_list[effectNo].paramList[30] = new EffectParam();
            // Layer 5, the hour text, using graphic 5.
            ed_list[effectNo].paramList[30].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal());
            ed_list[effectNo].paramList[30].numSeg = (1);
            ed_list[effectNo].paramList[30].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[30].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[30].seg[0].value = (-1);

            ed_list[effectNo].paramList[31] = new EffectParam();
            // The hour sits at X 300, to the right of the date at 190. It follows the date's Y
            // motion 60 later in and 50 earlier out: 160 to 250 in and 780 to 850 out.
            ed_list[effectNo].paramList[31].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal());
            ed_list[effectNo].paramList[31].setValueScale(1000);
            ed_list[effectNo].paramList[31].numSeg = (1);
            ed_list[effectNo].paramList[31].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[31].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[31].seg[0].value = (300);

            ed_list[effectNo].paramList[32] = new EffectParam();
            ed_list[effectNo].paramList[32].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal());
            ed_list[effectNo].paramList[32].setValueScale(1000);
            ed_list[effectNo].paramList[32].numSeg = (6);
            ed_list[effectNo].paramList[32].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[32].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[0].time = 0;
            ed_list[effectNo].paramList[32].seg[0].value = 220;

            ed_list[effectNo].paramList[32].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[1].time = 160;
            ed_list[effectNo].paramList[32].seg[1].value = 220;

            ed_list[effectNo].paramList[32].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[2].time = 250;
            ed_list[effectNo].paramList[32].seg[2].value = 160;

            ed_list[effectNo].paramList[32].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[3].time = 780;
            ed_list[effectNo].paramList[32].seg[3].value = 160;

            ed_list[effectNo].paramList[32].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[4].time = 850;
            ed_list[effectNo].paramList[32].seg[4].value = 220;

            ed_list[effectNo].paramList[32].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[32].seg[5].time = 1000;
            ed_list[effectNo].paramList[32].seg[5].value = 220;

            ed_list[effectNo].paramList[33] = new EffectParam();
            ed_list[effectNo].paramList[33].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal());
            ed_list[effectNo].paramList[33].numSeg = (1);
            ed_list[effectNo].paramList[33].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[33].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[33].seg[0].value = (10);


            ed_list[effectNo].paramList[34] = new EffectParam();
            ed_list[effectNo].paramList[34].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal());
            ed_list[effectNo].paramList[34].setValueScale(1000);
            ed_list[effectNo].paramList[34].numSeg = (1);
            ed_list[effectNo].paramList[34].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[34].seg[0] = new AnimSeg();
            // Same 130 by 69 scale as the date layer.
            ed_list[effectNo].paramList[34].seg[0].value = (130);

            ed_list[effectNo].paramList[35] = new EffectParam();
            ed_list[effectNo].paramList[35].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal());
            ed_list[effectNo].paramList[35].setValueScale(1000);
            ed_list[effectNo].paramList[35].numSeg = (1);
            ed_list[effectNo].paramList[35].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[35].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[35].seg[0].value = (69);

            ed_list[effectNo].paramList[36] = new EffectParam();
            ed_list[effectNo].paramList[36].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal());
            ed_list[effectNo].paramList[36].numSeg = 1;
            ed_list[effectNo].paramList[36].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[36].seg[0] = new AnimSeg();

            // Same visibility test as the rest of the start info effect.
            if (sp.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[36].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[36].seg[0].value = (100);

            ed_list[effectNo].paramList[37] = new EffectParam();
            // Texture Y for the hour, timed to its own 160 to 250 and 780 to 850 Y windows.
            ed_list[effectNo].paramList[37].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY05.ordinal());
            ed_list[effectNo].paramList[37].numSeg = 6;
            ed_list[effectNo].paramList[37].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[37].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[0].time = 0;
            ed_list[effectNo].paramList[37].seg[0].value = 100;

            ed_list[effectNo].paramList[37].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[1].time = 160;
            ed_list[effectNo].paramList[37].seg[1].value = 100;

            ed_list[effectNo].paramList[37].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[2].time = 250;
            ed_list[effectNo].paramList[37].seg[2].value = 0;

            ed_list[effectNo].paramList[37].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[3].time = 780;
            ed_list[effectNo].paramList[37].seg[3].value = 0;

            ed_list[effectNo].paramList[37].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[4].time = 850;
            ed_list[effectNo].paramList[37].seg[4].value = 100;

            ed_list[effectNo].paramList[37].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[37].seg[5].time = 1000;
            ed_list[effectNo].paramList[37].seg[5].value = 100;
            //Element 5 ends

            ed_list[effectNo].paramList[38] = new EffectParam();
            // Effect type 8, the same as the other multi-layer effects.
            ed_list[effectNo].paramList[38].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal());
            ed_list[effectNo].paramList[38].numSeg = (1);
            ed_list[effectNo].paramList[38].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[38].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[38].seg[0].value = (8);

            ed_list[effectNo].paramList[39] = new EffectParam();
            // Aspect ratio flag 0, the last of the 40 parameters.
            ed_list[effectNo].paramList[39].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal());
            ed_list[effectNo].paramList[39].numSeg = (1);
            ed_list[effectNo].paramList[39].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[39].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[39].seg[0].value = (0);

        }

        // Telemetry effect near the end of the render: two outro images, the map trace, and three
        // value and label pairs shown one pair after another.
        if (hasIndicateInfo) {
            // Takes the slot after the start info effect, or an earlier one when that effect or
            // the fades were skipped.
            effectNo = effectNo + 1;
            Log.i(TAG, "::getEffectDescriptions:: Max speed, Max altitude and map trace++ effectNo: " + effectNo);

            ed_list[effectNo] = new EffectsDescriptor();
            ed_list[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Runs from 6700 to 200 before the end, with offsetRenderTime and both fades taken off
            // each end. Length 20000, offset 0 and no fades give 13300 to 19800; with 1000 fades
            // each, 11300 to 17800.
            ed_list[effectNo].edlInterval = new Interval((int)(rendervideolength - indicate_offset - offsetRenderTime - start_offset - end_offset), (int)(rendervideolength - 200 - offsetRenderTime - start_offset - end_offset));

            //Resource array
            Resource rl[] = new Resource[9];
            // Nine graphics, matched to layers by number as in the start effect: outro images 1
            // and 2, the map trace 3, then value and label pairs for altitude (4, 5), speed (6, 7)
            // and flight time (8, 9).
            rl[0] = new Resource();
            rl[0].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            rl[0].mediaInterval = new Interval(0, 0);
            // img_outro_01 and img_outro_02 are stock files this class never writes; the other
            // seven are makeResource's output.
            rl[0].resourcePath = new File(cacheFolder, "/styles/travelogue/img_outro_01.png").getAbsolutePath();

            rl[1] = new Resource();
            rl[1].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            rl[1].mediaInterval = new Interval(0, 0);
            rl[1].resourcePath = new File(cacheFolder, "/styles/travelogue/img_outro_02.png").getAbsolutePath();

            rl[2] = new Resource();
            rl[2].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            rl[2].mediaInterval = new Interval(0, 0);
            // The trace image saved under this fixed name by either branch of makeResource.
            rl[2].resourcePath = new File(cacheFolder, "/styles/travelogue/img_map_trace.png").getAbsolutePath();

            rl[3] = new Resource();
            rl[3].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            rl[3].mediaInterval = new Interval(0, 0);
            rl[3].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_value.png").getAbsolutePath();

            rl[4] = new Resource();
            rl[4].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            rl[4].mediaInterval = new Interval(0, 0);
            rl[4].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_max_altitude_label.png").getAbsolutePath();

            rl[5] = new Resource();
            rl[5].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            rl[5].mediaInterval = new Interval(0, 0);
            rl[5].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_max_speed_value.png").getAbsolutePath();

            rl[6] = new Resource();
            rl[6].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            rl[6].mediaInterval = new Interval(0, 0);
            rl[6].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_max_speed_label.png").getAbsolutePath();

            rl[7] = new Resource();
            rl[7].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            rl[7].mediaInterval = new Interval(0, 0);
            rl[7].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_flight_time_value.png").getAbsolutePath();

            rl[8] = new Resource();
            rl[8].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            rl[8].mediaInterval = new Interval(0, 0);
            rl[8].resourcePath = new File(cacheFolder, "/styles/travelogue/txt_flight_time_label.png").getAbsolutePath();

            // Assigned before the parameters, as in the start effect.
            ed_list[effectNo].resourceList = rl;

            //Effect Prams
            ed_list[effectNo].paramList = new EffectParam[71];


            //Element 1 OutroOne
            int prams_no = -1;
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // The first outro image slides along X from 1130 to 871 between 10 and 80, holds, and
            // returns to 1130 between 910 and 970.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 10;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 80;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 871;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 910;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 871;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 970;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 1130;


            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = 230;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = 10;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Scale 208 by 83 on the 1000 scale.
            ed_list[effectNo].paramList[prams_no].seg[0].value = 208;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = 83;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Telemetry layers hide when sp.isDisableTelemetry() is set. Unlike the start effect,
            // startIndex is not part of this test, except for the map trace.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            //Element2 OutroTwo
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 2, the second outro image, using graphic 2.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Slides from 1128 to 873 between 40 and 110 and back between 890 and 950, arriving
            // after the first outro image and leaving before it.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 1128;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 40;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 1128;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 110;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 873;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 890;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 873;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 950;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 1128;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 1128;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (230);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (206);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (83);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch as the first outro image.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            //Element3 Map Trace

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 3, the map trace image, using graphic 3.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // The map trace enters last, between 180 and 250, and leaves between 940 and 1000. Its
            // last two keyframes are both at time 1000 with value 1130, so it ends off at 1130.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 180;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 250;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 871;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 940;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 871;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 1130;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 1130;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Y 462 with scale 208 by 370, a taller box than the other telemetry layers because
            // the trace image is square.
            ed_list[effectNo].paramList[prams_no].seg[0].value = (462);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (208);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (370);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Drawn at opacity 60 rather than 100. It is hidden when the map trace is disabled or
            // there is no start point, the same case in which makeResource's own drawing draws no
            // path.
            if (sp.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1)
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (60);

            //Element4 Max altitude value

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 4, the altitude value, using graphic 4.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // The three values all sit at X 841 and take turns in one spot: altitude shows from
            // about 110 to 370, speed from 370 to 630, and flight time from 630 to 890.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The altitude value moves on Y from 155 to 230 between 110 and 180, holds until 300,
            // and returns to 155 by 370.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 110;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 180;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 300;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 155;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Scale 156 by 83, shared by all three values.
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (83);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch as the outro images.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y goes from 0 to 100 between 110 and 170 and back between 310 and 370. These
            // windows are close to, but not the same as, the value's Y windows, which end at 180
            // and start back at 300.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY34.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 110;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 170;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 310;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 0;

            //Element5 Max altitude label
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 5, the altitude label, using graphic 5.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Same X as its value, 841, so the label and value stack in one column.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The altitude label moves the other way on Y, from 210 to 160 between 110 and 170,
            // and back between 310 and 370.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 110;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 170;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 310;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 210;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Scale 156 by 69, shared by all three labels.
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (69);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y runs from 100 to 0 in the label's window and back, the reverse of the
            // value's texture motion. The start effect also uses this parameter name for the hour,
            // but in a separate descriptor.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY05.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 110;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 170;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 310;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 100;

            //Element6 Max Speed value

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 6, the max speed value, using graphic 6.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The speed value repeats the altitude value's motion in the next slot: in between 370
            // and 430, held until 570, out between 570 and 630.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 430;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 570;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 155;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (83);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y from 0 to 100 over 370 to 430 and back over 570 to 630, matching the speed
            // value's Y windows exactly.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY36.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 430;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 570;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 0;

            //Element7 Max Speed label
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 7, the max speed label, using graphic 7.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The label's Y runs from 210 to 160 between 370 and 430 and back between 570 and 630,
            // in step with its value.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 430;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 570;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 210;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (69);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y from 100 to 0 and back over the same speed windows.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY07.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 370;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 430;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 570;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 100;

            //Element8 Flight time value
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 8, the flight time value, using graphic 8.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The last slot: in between 630 and 690, held until 830, out between 830 and 890,
            // after which all three values are off.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 690;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 830;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 230;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 890;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 155;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 155;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (83);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y follows the 630 to 690 and 830 to 890 windows.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY38.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 690;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 830;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 890;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 0;



            //Element9 Flight time label
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Layer 9, the flight time label, using graphic 9.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (-1);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (841);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            // The label's Y runs from 210 to 160 in the flight time windows and back again.
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 690;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 830;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 160;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 890;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 210;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 210;

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (10);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (156);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal());
            ed_list[effectNo].paramList[prams_no].setValueScale(1000);
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (69);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 1;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            // Same telemetry switch, the last layer it guards.
            if (sp.isDisableTelemetry())
                ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
            else
                ed_list[effectNo].paramList[prams_no].seg[0].value = (100);

            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            // Texture Y from 100 to 0 and back over the flight time windows.
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY09.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = 6;
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[6];

            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].time = 0;
            ed_list[effectNo].paramList[prams_no].seg[0].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[1].time = 630;
            ed_list[effectNo].paramList[prams_no].seg[1].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[2].time = 690;
            ed_list[effectNo].paramList[prams_no].seg[2].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[3].time = 830;
            ed_list[effectNo].paramList[prams_no].seg[3].value = 0;

            ed_list[effectNo].paramList[prams_no].seg[4] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[4].time = 890;
            ed_list[effectNo].paramList[prams_no].seg[4].value = 100;

            ed_list[effectNo].paramList[prams_no].seg[5] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[5].time = 1000;
            ed_list[effectNo].paramList[prams_no].seg[5].value = 100;


            // Effect type 8, as for the other multi-layer effects.
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (8);


            // Aspect ratio flag 0, written at index 70, the last slot.
            ed_list[effectNo].paramList[++prams_no] = new EffectParam();
            ed_list[effectNo].paramList[prams_no].paramId = (ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal());
            ed_list[effectNo].paramList[prams_no].numSeg = (1);
            ed_list[effectNo].paramList[prams_no].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[prams_no].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[prams_no].seg[0].value = (0);
        }

        // The watermark is always added last, so effectNo ends at effectNum − 1 and the array is
        // exactly full.
        effectNo = effectNo + 1;

        ed_list[effectNo] = new EffectsDescriptor();
        // Graphic overlay rather than multi-layer, with its own parameter set.
        ed_list[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        // Covers the whole render from 0 to rendervideolength − offsetRenderTime and ignores the
        // fades, which only affect its opacity curve through the engine's seg values.
        ed_list[effectNo].edlInterval = new Interval(0, (int)(rendervideolength - offsetRenderTime));

        //Resource array
        Resource rl[] = new Resource[1];
        // A single graphic, registered under the overlay's GraphicID parameter.
        rl[0] = new Resource();
        rl[0].effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        rl[0].mediaInterval = new Interval(0, 0);
        // The path comes from the engine rather than from cacheFolder, unlike every other resource
        // in this file.
        rl[0].resourcePath = MVDroneComposerEngine.getWatermarkPath();
        Log.i(TAG, "::getEffectDescriptions:: resourcePath: " + rl[0].resourcePath);
        // Assigned before the parameters, as in the multi-layer effects.
        ed_list[effectNo].resourceList = rl;

        //Effect Prams
        ed_list[effectNo].paramList = new EffectParam[10];

        // Ten overlay parameters, indexes 0 to 9. Each is set once below, and the opacity at index
        // 5 is set in either branch.
        ed_list[effectNo].paramList[0] = new EffectParam();
        ed_list[effectNo].paramList[0].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal());
        ed_list[effectNo].paramList[0].numSeg = 1;
        ed_list[effectNo].paramList[0].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[0].seg[0] = new AnimSeg();
        // X and Y come from the engine's watermark fields and are given alongside the 1920 by 1080
        // canvas size set at indexes 6 and 7.
        ed_list[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;

        ed_list[effectNo].paramList[1] = new EffectParam();
        ed_list[effectNo].paramList[1].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal());
        ed_list[effectNo].paramList[1].numSeg = 1;
        ed_list[effectNo].paramList[1].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[1].seg[0] = new AnimSeg();
        ed_list[effectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;

        ed_list[effectNo].paramList[2] = new EffectParam();
        ed_list[effectNo].paramList[2].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal());
        ed_list[effectNo].paramList[2].numSeg = 1;
        ed_list[effectNo].paramList[2].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[2].seg[0] = new AnimSeg();
        // Width and height also come from engine fields, not from the image file.
        ed_list[effectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;

        ed_list[effectNo].paramList[3] = new EffectParam();
        ed_list[effectNo].paramList[3].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal());
        ed_list[effectNo].paramList[3].numSeg = 1;
        ed_list[effectNo].paramList[3].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[3].seg[0] = new AnimSeg();
        ed_list[effectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;

        ed_list[effectNo].paramList[4] = new EffectParam();
        ed_list[effectNo].paramList[4].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal());
        ed_list[effectNo].paramList[4].numSeg = 1;
        ed_list[effectNo].paramList[4].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[4].seg[0] = new AnimSeg();
        ed_list[effectNo].paramList[4].seg[0].value = 0;

        // A disabled watermark keeps its effect and slot but is fully transparent. Otherwise it
        // fades from 0 to 100 by getSegValueForFadeIn, stays at 100 until getSegValueForFadeOut,
        // and falls to 0 at 1000. For the keyframes to stay in time order, those two values need
        // to lie between 0 and 1000 and in that order.
        if (sp.isDisableWatermark()) {
            ed_list[effectNo].paramList[5] = new EffectParam();
            ed_list[effectNo].paramList[5].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal());
            ed_list[effectNo].paramList[5].numSeg = 1;
            ed_list[effectNo].paramList[5].seg = new AnimSeg[1];
            ed_list[effectNo].paramList[5].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[0].value = 0;
        } else {
            ed_list[effectNo].paramList[5] = new EffectParam();
            ed_list[effectNo].paramList[5].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal());
            ed_list[effectNo].paramList[5].numSeg = 4;
            ed_list[effectNo].paramList[5].seg = new AnimSeg[4];

            ed_list[effectNo].paramList[5].seg[0] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[0].time = 0;
            ed_list[effectNo].paramList[5].seg[0].value = 0;

            ed_list[effectNo].paramList[5].seg[1] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            ed_list[effectNo].paramList[5].seg[1].value = 100;

            ed_list[effectNo].paramList[5].seg[2] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            ed_list[effectNo].paramList[5].seg[2].value = 100;

            ed_list[effectNo].paramList[5].seg[3] = new AnimSeg();
            ed_list[effectNo].paramList[5].seg[3].time = 1000;
            ed_list[effectNo].paramList[5].seg[3].value = 0;
        }

        ed_list[effectNo].paramList[6] = new EffectParam();
        ed_list[effectNo].paramList[6].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal());
        ed_list[effectNo].paramList[6].numSeg = 1;
        ed_list[effectNo].paramList[6].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[6].seg[0] = new AnimSeg();
        // Canvas of 1920 by 1080 for this overlay's coordinates.
        ed_list[effectNo].paramList[6].seg[0].value = 1920;

        ed_list[effectNo].paramList[7] = new EffectParam();
        ed_list[effectNo].paramList[7].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal());
        ed_list[effectNo].paramList[7].numSeg = 1;
        ed_list[effectNo].paramList[7].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[7].seg[0] = new AnimSeg();
        ed_list[effectNo].paramList[7].seg[0].value = 1080;

        ed_list[effectNo].paramList[8] = new EffectParam();
        ed_list[effectNo].paramList[8].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal());
        ed_list[effectNo].paramList[8].numSeg = 1;
        ed_list[effectNo].paramList[8].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[8].seg[0] = new AnimSeg();
        // Depth 10, the same as the info layers.
        ed_list[effectNo].paramList[8].seg[0].value = 10;

        ed_list[effectNo].paramList[9] = new EffectParam();
        ed_list[effectNo].paramList[9].paramId = (ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal());
        ed_list[effectNo].paramList[9].numSeg = 1;
        ed_list[effectNo].paramList[9].seg = new AnimSeg[1];
        ed_list[effectNo].paramList[9].seg[0] = new AnimSeg();
        ed_list[effectNo].paramList[9].seg[0].value = 0;

        // The array holds effectNum descriptors in the order fade-in, fade-out, start info,
        // telemetry, watermark, skipping any that did not qualify.
        return ed_list;

    }

    /**
     * Formats a duration in seconds as hours and minutes only. For example, 3725 gives '1h 2m' and
     * 59 gives '0h 0m'. Hours are taken modulo 24, so 90000 seconds (25 hours) prints as '1h 0m'.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        // Whole minutes within the current hour: 3725 / 60 = 62, and 62 % 60 = 2.
        long m = (seconds / 60) % 60;
        // Whole hours within a day: 3725 / 3600 = 1, and 1 % 24 = 1.
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%dh %dm", h, m);
    }

    /**
     * Converts km/h to m/s and returns a whole number with the 'm/s' suffix. For example, 54 gives
     * 15.0 and '15m/s', and 50 gives 13.89 and '14m/s'.
     */
    public static String convertKphToMs(float kph) {

        // The float product keeps the division by the int 3600 in floating point, so no precision
        // is lost before rounding.
        float ms = (kph * 1000) / (60 * 60);

        Log.i(TAG, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f",
                kph, ms));
        // Math.round on a float returns an int, which matches %d. Halves round up, so 1.5 m/s
        // prints as '2m/s'.
        return String.format("%dm/s", Math.round(ms));
    }
}
