/*
 * Renders the overlay for one video theme in two steps that must run in this order. makeResource
 * draws text and a flight-path picture into PNG files under styles/redribbon in the app cache
 * folder. getEffectDescriptions then returns effect descriptors whose resource paths name those
 * same files. makeResource reads the flight-analysis result and startIndex held as statics on
 * MVDroneComposerEngine, and it stores the cache folder in a static field that
 * getEffectDescriptions reuses. Each picture is drawn on an ARGB_8888 bitmap, written under a
 * timestamped temporary name, renamed over its fixed name and then recycled. The descriptor array
 * holds optional fade-in and fade-out colour layers, an optional twelve-layer animated flight-data
 * panel, and a watermark overlay that always comes last.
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
 * Every member is static and the class is never instantiated here. Because of that, cacheFolder
 * and locationTextSize keep their values from one call to the next, and any caller in the process
 * sees the same layout sizes.
 */
public class redribbon {
    /**
     * The fully qualified class name is the tag on every Log call in this class, so all of its
     * output can be filtered under one tag.
     */
    private static String logTag = redribbon.class.getName();
    /**
     * makeResource assigns this at the start of each call, and getEffectDescriptions reads it
     * again when it builds resource paths. The descriptor paths only point at the rendered PNGs
     * after makeResource has run. If it is still null, File(File, String) treats the child path on
     * its own, so the leading slash would make the path absolute.
     */
    private static File cacheFolder;
    //Location
    private static int locationBgHeight = 150;
    /**
     * The location text is drawn into a 1000 by 150 bitmap. The width is the limit that the shrink
     * loop in makeResource measures the text against.
     */
    private static int locationBgWidth = 1000;
    /**
     * This is the starting font size for the location text. makeResource lowers it in steps of 5
     * until the text fits locationBgWidth, which is why the method sets it back to 100 before
     * every run.
     */
    private static float locationTextSize = 100;
    //Date
    private static int dateBgHeight = 60;
    /**
     * The date is drawn centred into a 300 by 60 bitmap. No shrink step is applied, because the
     * dd.MM.yyyy pattern always yields ten characters.
     */
    private static int dateBgWidth = 300;
    /**
     * This is the fixed font size for the date. It is also copied into timeTextSize below, so the
     * date and time texts match in size.
     */
    private static float dateTextSize = 40;
    /**
     * The time image reuses the date dimensions. These copies are taken once, when the class
     * initialises, so assigning new values to the date fields later does not change the time
     * fields.
     */
    private static int timeBgHeight = dateBgHeight;
    private static int timeBgWidth = dateBgWidth;
    private static float timeTextSize = dateTextSize;
    //FlightData
    private static int flightDataLabelBgHeight = 60;
    /**
     * The labels (MAX ALTITUDE, MAX SPEED) get a 500 by 60 bitmap, and the values get a 500 by 120
     * bitmap. That 1:2 height ratio shows up again in the 56 and 111 Y scales of the matching
     * layers in getEffectDescriptions.
     */
    private static int flightDataLabelBgWidth =500;
    /**
     * The label font size is 40, which is half the value font size of 80, matching the halved
     * bitmap height.
     */
    private static float flightDataLabelTextSize = 40;
    private static int flightDataValueBgHeight = 120;
    private static int flightDataValueBgWidth = 500;
    /**
     * The value font size is 80. There is no shrink loop for values, so a value string wider than
     * 500 pixels is cut off at the bitmap edge.
     */
    private static float flightDataValueTextSize = 80;
    /**
     * The flight-time label and value reuse the flight-data sizes. As with the time fields, the
     * copies are taken once, when the class initialises.
     */
    private static int flightTimeLabelBgHeight = flightDataLabelBgHeight;
    private static int flightTimeLabelBgWidth = flightDataLabelBgWidth;
    private static float flightTimeLabelTextSize = flightDataLabelTextSize;
    private static int flightTimeValueBgHeight = flightDataValueBgHeight;
    private static int flightTimeValueBgWidth = flightDataValueBgWidth;
    private static float flightTimeValueTextSize = flightDataValueTextSize;
    //Map
    private static int mapTraceHeight = 320;
    /**
     * The map trace, whether downloaded or drawn, is 320 by 320. The same size goes to
     * setDrawblePointXY, so the engine's point arrays fit this canvas.
     */
    private static int mapTraceWidth = 320;

    private static int spareHeight = 96;
    private static int spareWidth = 55;

    /**
     * Produces ten PNGs in cacheFolder/styles/redribbon, in this order: location, date, time, the
     * label and value pairs for maximum altitude, maximum speed and flight time, and finally the
     * map trace. It reads MVDroneComposerEngine.currentFlightAnalyserResult and startIndex, so
     * both must be filled before the call. Each write has its own try, so an exception while
     * saving one picture is printed and the next picture is still processed. The elapsed time is
     * logged at the end.
     */
    public static void makeResource(Context context) {
        // The wall-clock start is taken here and subtracted at the end of the method. The
        // difference is logged as the time the whole rendering took.
        long beforeMS = System.currentTimeMillis();
        // This must be assigned before any File below is built. getEffectDescriptions later builds
        // its resource paths from the same static value.
        cacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);
        // The flight's start time is multiplied by 1000 because DateFormat.format expects
        // milliseconds since the epoch. For example, a value of 1500 becomes 1500000. Both the
        // date and the time text are formatted from this one value.
        long dataStartTime = (long) MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000L;

        //Location
        //Get feature name
        Paint paint;
        Rect textBounds;
        Log.i(logTag, "::makeResource:: Location ++");
        // An empty string is the final fallback. When startIndex is -1 and no address is found,
        // the location picture is drawn with no text.
        String resultStr = "";
        // The shrink loop below lowers this static field, so without this reset a long name in one
        // run would leave the next run starting from the smaller size.
        locationTextSize = 100;
        // The coordinates of the start point become the provisional label. %f prints six decimals
        // in the default locale, and this text is kept if the geocoder lookup below finds no
        // address.
        if (MVDroneComposerEngine.startIndex != -1) {
            resultStr = String.format("Lat: %f, Long: %f",
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
                    MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude()) ;
        }
        // Only the location text is bold. The later paints use the default weight, and each
        // section builds its own Paint so that sizes and styles do not leak between sections.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(locationTextSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // getTextBounds writes into this Rect, which is measured again on each pass of the shrink
        // loop.
        textBounds = new Rect();
        try {
            // The geocoder uses the device's default locale, so the place and country names come
            // back in that language.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // A missing geocoder service is only logged. The lookup below still runs, and any
            // exception it raises is handled by the catch further down.
            if (!Geocoder.isPresent()) {
                Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
            }

            // The lookup may come back empty, so it is retried a few times
            List<Address> addresses = null;
            // Asks for at most one address for the start point, for up to ten attempts, and leaves
            // the loop at the first non-empty answer. The log records how many attempts were
            // needed, for example "tried 3 times".
            for(int i=0;i<10;i++) {
                addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
                if(addresses != null && addresses.size() > 0) {
                    Log.i(logTag, "::makeResource:: tried " + (i+1) + " times for getting location");
                    break;
                }
            }
            // Only the first address is used. Its fields are logged before the label is composed
            // from them.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                resultStr = address.getFeatureName();
                String locality = address.getLocality();
                String thoroughfare = address.getSubThoroughfare();
                String adminArea = address.getAdminArea();
                String subAdminArea = address.getSubAdminArea();
                String contryName = address.getCountryName();
                Log.i(logTag, "::makeResource:: featureName: " + resultStr + ", locality: " + locality + ", subThoroughfare: " + thoroughfare + ", adminArea: " + adminArea + ", subAdminArea: " + subAdminArea + ", countryName: " + contryName);
                // The preferred form is "locality, country", for example "<town>, <country>". It
                // is used only when both names are present and differ; if the locality equals the
                // country name, the else branch builds the label from the feature name instead.
                if (locality != null && contryName != null && !contryName.equals(locality)) {
                    resultStr = locality + ", " + contryName;
                } else {
                    // When the feature name has more than one character, the label is the part of
                    // the feature name before its first comma, followed by the country name.
                    if(resultStr.length() > 1) {
                        resultStr = resultStr.substring(0, resultStr.indexOf(",")) + ", " + contryName;
                    } else {
                        // This is the country name alone, which can be null. The null guard after
                        // the try turns that into an empty string before any measuring happens.
                        resultStr = contryName;
                    }
                }
            } else {
                // No address was found, so resultStr keeps the coordinate text (or stays empty)
                // and the picture is drawn from that.
                Log.i(logTag, "::makeResource:: addresses is NULL!!!");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Paint.getTextBounds cannot measure null, and the country-only branch above may have
        // produced null.
        if (resultStr == null) {
            resultStr = "";
        }

        // The text is measured at the starting size of 100 before the loop decides whether it has
        // to shrink.
        paint.getTextBounds(resultStr, 0, resultStr.length(), textBounds);
        // The font size drops by 5 and the text is measured again until its width is no more than
        // 1000. For example, if the text measures 1100 at size 100 and width scales with size, it
        // fits near size 90, after about two steps. An empty string has width 0, so the loop never
        // runs.
        while (textBounds.width() > locationBgWidth)
        {
            locationTextSize -= 5;
            paint.setTextSize(locationTextSize);
            paint.getTextBounds(resultStr, 0, resultStr.length(), textBounds);
        }
        // The measured bounds after any shrinking determine where the text is placed.
        int textFeatureNameHeight = textBounds.height();
        int textFeatureNameWidth = textBounds.width();
        // Centres the text vertically. For example, with a 150-pixel bitmap and 70-pixel-tall text
        // the offset is 40, so the baseline is drawn at 150 - 40 = 110 and the text occupies rows
        // 40 to 110.
        float offsetFeatureNameHeight = (locationBgHeight - textFeatureNameHeight) / 2.0f;
        // Right-aligns the text with a 5-pixel margin. For example, text 600 wide starts at x =
        // 1000 - 600 - 5 = 395.
        float offsetFeatureNameWidth = locationBgWidth - textBounds.width() -5;
        // A fresh 1000 by 150 ARGB_8888 bitmap is created on every call, and only the text is
        // drawn on it.
        Bitmap featureName = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasLocation = new Canvas(featureName);
        Log.i(logTag, "::makeResource:: bgLocationHeight: " + locationBgHeight + ", bgLocationWidth: " + locationBgWidth + ", textFeatureNameHeight: " + textFeatureNameHeight + ", textFeatureNameWidth: " + textFeatureNameWidth + ", offsetFeatureNameHeight: " + offsetFeatureNameHeight + ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);
        // drawText takes the baseline as its y coordinate, which is why the y position is the
        // bitmap height minus the vertical offset.
        canvasLocation.drawText(resultStr, offsetFeatureNameWidth, locationBgHeight - offsetFeatureNameHeight, paint);

        // Each picture in this method is saved the same way. It is written as a PNG under a name
        // that includes the current milliseconds, the fixed name is deleted, and the new file is
        // renamed to it. The fixed name is the one getEffectDescriptions refers to.
        FileOutputStream fout = null;
        try {
            // File(File, String) resolves the leading slash under cacheFolder. FileOutputStream
            // throws if the styles/redribbon folder does not exist, and this method does not
            // create it.
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_location_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            // PNG is lossless, so the quality argument of 100 is ignored. Pixels that were not
            // drawn stay as they are in the file.
            featureName.compress(Bitmap.CompressFormat.PNG, 100, fout);

            // txt_location.png is the name that resource_location in getEffectDescriptions points
            // at. Whatever file already has that name is removed before the rename.
            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_location.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            // The stream is closed on the success path only. If an exception is thrown, control
            // jumps past this line to the catch.
            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The bitmap's pixel memory is released whether or not the save succeeded, so nothing
            // may draw with featureName after this block.
            if (featureName != null) {
                featureName.recycle();
                featureName = null;
            }
        }
        Log.i(logTag, "::makeResource:: Location --");

        //Date
        Log.i(logTag, "::makeResource:: Date ++");
        //Get start date
        String date = DateFormat.format("dd.MM.yyyy", dataStartTime).toString();
        Log.i(logTag, "::makeResource:: dataStartTime : "+ dataStartTime + ", startTime: " + date);
        // A new plain Paint is used at the fixed size of 40. Reusing the location paint would
        // carry over its bold typeface and any reduced size.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(dateTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(date, 0, date.length(), textBounds);
        Bitmap bgDate = Bitmap.createBitmap(dateBgWidth, dateBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasDate = new Canvas(bgDate);
        int textDateHeight = textBounds.height();
        int textDateWidth = textBounds.width();
        // Centres the date both ways. For example, a date 200 wide and 30 tall in the 300 by 60
        // bitmap gets offsets of 50 and 15, so it is drawn at x 50 with its baseline at y 45.
        float offsetDateHeight = (dateBgHeight - textDateHeight) / 2.0f;
        float offsetDateWidth = (dateBgWidth - textDateWidth) / 2.0f;
        Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight + ", textDateWidth: " + textDateWidth + ", offsetDateHeight: " + offsetDateHeight + ", offsetDateWidth: " + offsetDateWidth);
        // The baseline is placed at the bitmap height minus the vertical offset, the same rule the
        // location text uses.
        canvasDate.drawText(date, offsetDateWidth, dateBgHeight - (offsetDateHeight), paint);

        // fout is reset and the date picture is saved with the temporary-name pattern to
        // txt_date.png, the name resource_date refers to.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_date_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgDate.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_date.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgDate != null) {
                bgDate.recycle();
                bgDate = null;
            }
        }
        Log.i(logTag, "::makeResource:: Date --");

        //Time
        Log.i(logTag, "::makeResource:: time ++");
        //Get start Time
        String time = DateFormat.format("hha", dataStartTime).toString();
        Log.i(logTag, "::makeResource:: dataStartTime : "+ dataStartTime + ", startTime: " + time);
        // The time text uses its own Paint at timeTextSize, which equals the date size because of
        // the field copy at class load.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(timeTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(time, 0, time.length(), textBounds);
        Bitmap bgTime = Bitmap.createBitmap(timeBgWidth, timeBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasTime = new Canvas(bgTime);
        int textTimeHeight = textBounds.height();
        int textTimeWidth = textBounds.width();
        float offsetTimeHeight = (timeBgHeight - textTimeHeight) / 2.0f;
        // Right-aligns the time with a 5-pixel margin. For example, text 90 wide starts at x = 300
        // - 90 - 5 = 205.
        float offsetTimeWidth = timeBgWidth - textBounds.width() - 5;
        Log.i(logTag, "::makeResource:: textTimeHeight: " + textTimeHeight + ", textTimeWidth: " + textTimeWidth + ", offsetTimeHeight: " + offsetTimeHeight + ", offsetTimeWidth: " + offsetTimeWidth);
        // The same baseline rule as the date: the bitmap height minus the vertical centring
        // offset.
        canvasTime.drawText(time, offsetTimeWidth, timeBgHeight - (offsetTimeHeight), paint);

        // The time picture is saved with the same temporary-then-rename pattern to txt_time.png,
        // which resource_time refers to.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_time_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgTime.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_time.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgTime != null) {
                bgTime.recycle();
                bgTime = null;
            }
        }
        Log.i(logTag, "::makeResource:: time --");

        //Flight data label - max altitude
        Log.i(logTag, "::makeResource:: max altitude label ++");
        // The label paint uses flightDataLabelTextSize (40). The speed label below builds an
        // identical paint, so both labels render at the same size.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(flightDataLabelTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        // The label text is a fixed English literal, so it does not change with the device locale
        // the way the geocoded place name does.
        String strMaxAltitude = "MAX ALTITUDE";
        paint.getTextBounds(strMaxAltitude, 0, strMaxAltitude.length(), textBounds);
        Bitmap bgMaxAltitudeLabel = Bitmap.createBitmap(flightDataLabelBgWidth, flightDataLabelBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxAltitudeLabel = new Canvas(bgMaxAltitudeLabel);
        int textMaxAltitudeLabelHeight = textBounds.height();
        int textMaxAltitudeLabelWidth = textBounds.width();
        float offsetMaxAltitudeLabelHeight = (flightDataLabelBgHeight - textMaxAltitudeLabelHeight) / 2.0f;
        // Labels are left-aligned at x 0. The layers that show them in getEffectDescriptions move
        // horizontally as they slide in.
        float offsetMaxAltitudeLabelWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightDataLabelHeight: " + flightDataLabelBgHeight + ", bgFlightDataLabelWidth: " + flightDataLabelBgWidth + ", textMaxAltitudeLabelHeight: " + textMaxAltitudeLabelHeight + ", textMaxAltitudeLabelWidth: " + textMaxAltitudeLabelWidth + ", offsetMaxAltitudeLabelHeight: " + offsetMaxAltitudeLabelHeight + ", offsetMaxAltitudeLabelWidth: " + offsetMaxAltitudeLabelWidth);
        // The label is drawn with its baseline at 60 minus the vertical offset. For example, text
        // 30 tall has an offset of 15, so the baseline sits at y 45.
        canvasMaxAltitudeLabel.drawText(strMaxAltitude, offsetMaxAltitudeLabelWidth, flightDataLabelBgHeight - (offsetMaxAltitudeLabelHeight), paint);

        // The label is saved to txt_max_altitude_label.png, the resource bound to GraphicID2 in
        // the flight-data descriptor.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_label_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgMaxAltitudeLabel.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_label.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgMaxAltitudeLabel != null) {
                bgMaxAltitudeLabel.recycle();
                bgMaxAltitudeLabel = null;
            }
        }
        Log.i(logTag, "::makeResource:: max altitude label --");

        //Flight data value - max altitude
        Log.i(logTag, "::makeResource:: max altitude value ++");
        // The (int) cast truncates toward zero before "m" is appended. For example, 87.9 becomes
        // "87m" and -0.4 becomes "0m".
        String strMaxAltitudeValue = Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Values use size 80 in a 120-pixel-tall bitmap. Unlike the location text there is no
        // shrink loop, so the width of the value text is not checked against the 500-pixel bitmap.
        paint.setTextSize(flightDataValueTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(strMaxAltitudeValue, 0, strMaxAltitudeValue.length(), textBounds);
        Bitmap bgMaxAltitudeValue = Bitmap.createBitmap(flightDataValueBgWidth, flightDataValueBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxAltitudeValue = new Canvas(bgMaxAltitudeValue);
        int textMaxAltitudeValueHeight = textBounds.height();
        int textMaxAltitudeValueWidth = textBounds.width();
        // Vertical centring in the 120-pixel bitmap. For example, a value 58 tall gives an offset
        // of 31 and a baseline at 120 - 31 = 89.
        float offsetMaxAltitudeValueHeight = (flightDataValueBgHeight - textMaxAltitudeValueHeight) / 2.0f;
        float offsetMaxAltitudeValueWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + flightDataValueBgHeight + ", bgFlightDataValueWidth: " + flightDataValueBgWidth + ", textMaxAltitudeValueHeight: " + textMaxAltitudeValueHeight + ", textMaxAltitudeValueWidth: " + textMaxAltitudeValueWidth + ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight + ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValueWidth);
        // Left-aligned at x 0, like its label, so label and value start at the same edge when
        // their layers share an X keyframe value.
        canvasMaxAltitudeValue.drawText(strMaxAltitudeValue, offsetMaxAltitudeValueWidth, flightDataValueBgHeight - (offsetMaxAltitudeValueHeight), paint);

        // The value is saved to txt_max_altitude_value.png, the resource bound to GraphicID3.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgMaxAltitudeValue.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_value.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgMaxAltitudeValue != null) {
                bgMaxAltitudeValue.recycle();
                bgMaxAltitudeValue = null;
            }
        }
        Log.i(logTag, "::makeResource:: max altitude value --");

        //MAX SPEED label
        Log.i(logTag, "::makeResource:: max speed label ++");
        // A new label paint is built with the same settings as the altitude label, so the two
        // label pictures match.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(flightDataLabelTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        // Another fixed English label, measured and centred vertically in the same 500 by 60
        // bitmap as MAX ALTITUDE.
        String strMaxSpeed = "MAX SPEED";
        paint.getTextBounds(strMaxSpeed, 0, strMaxSpeed.length(), textBounds);
        Bitmap bgMaxSpeedLabel = Bitmap.createBitmap(flightDataLabelBgWidth, flightDataLabelBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxSpeedLabel = new Canvas(bgMaxSpeedLabel);
        int textMaxSpeedLabelHeight = textBounds.height();
        int textMaxSpeedLabelWidth = textBounds.width();
        float offsetMaxSpeedLabelHeight = (flightDataLabelBgHeight - textMaxSpeedLabelHeight) / 2.0f;
        float offsetMaxSpeedLabelWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightDataLabelHeight: " + flightDataLabelBgHeight + ", bgFlightDataLabelWidth: " + flightDataLabelBgWidth + ", textMaxSpeedLabelHeight: " + textMaxSpeedLabelHeight + ", textMaxSpeedLabelWidth: " + textMaxSpeedLabelWidth + ", offsetMaxSpeedLabelHeight: " + offsetMaxSpeedLabelHeight + ", offsetMaxSpeedLabelWidth: " + offsetMaxSpeedLabelWidth);
        // The label is drawn at x 0 with the baseline at the bitmap height minus the centring
        // offset.
        canvasMaxSpeedLabel.drawText(strMaxSpeed, offsetMaxSpeedLabelWidth, flightDataLabelBgHeight - (offsetMaxSpeedLabelHeight), paint);

        // The label is saved to txt_max_speed_label.png, bound to GraphicID9 in the flight-data
        // descriptor.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_max_speed_label_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgMaxSpeedLabel.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_max_speed_label.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgMaxSpeedLabel != null) {
                bgMaxSpeedLabel.recycle();
                bgMaxSpeedLabel = null;
            }
        }
        Log.i(logTag, "::makeResource:: max speed label --");

        //MAX SPEED value
        Log.i(logTag, "::makeResource:: max speed value ++");
        // maxSpeed is passed to convertKphToMs, which treats it as km/h and returns a rounded
        // whole number with "m/s" appended, such as "14m/s" for 50.
        String strMaxSpeedValue = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(flightDataValueTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(strMaxSpeedValue, 0, strMaxSpeedValue.length(), textBounds);
        Bitmap bgMaxSpeedValue = Bitmap.createBitmap(flightDataValueBgWidth, flightDataValueBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasMaxSpeedValue = new Canvas(bgMaxSpeedValue);
        int textMaxSpeedValueHeight = textBounds.height();
        int textMaxSpeedValueWidth = textBounds.width();
        // Centred vertically in the 120-pixel value bitmap, by the same calculation as the
        // altitude value.
        float offsetMaxSpeedValueHeight = (flightDataValueBgHeight - textMaxSpeedValueHeight) / 2.0f;
        float offsetMaxSpeedValueWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + flightDataValueBgHeight + ", bgFlightDataValueWidth: " + flightDataValueBgWidth + ", textMaxSpeedValueHeight: " + textMaxSpeedValueHeight + ", textMaxSpeedValueWidth: " + textMaxSpeedValueWidth + ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight + ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValueWidth);
        canvasMaxSpeedValue.drawText(strMaxSpeedValue, offsetMaxSpeedValueWidth, flightDataValueBgHeight - (offsetMaxSpeedValueHeight), paint);

        // The value is saved to txt_max_speed_value.png, bound to GraphicID10.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgMaxSpeedValue.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_max_speed_value.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgMaxSpeedValue != null) {
                bgMaxSpeedValue.recycle();
                bgMaxSpeedValue = null;
            }
        }
        Log.i(logTag, "::makeResource:: max speed value --");

        //Flight time label
        Log.i(logTag, "::makeResource:: Flight time label ++");
        // The flight-time paint uses flightTimeLabelTextSize, which was copied from
        // flightDataLabelTextSize when the class loaded.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(flightTimeLabelTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        // The third fixed label goes into a bitmap of the same size as the other two labels,
        // because the flightTime dimensions are copies of the flightData ones.
        String strFlightTime = "FLIGHT TIME";
        paint.getTextBounds(strFlightTime, 0, strFlightTime.length(), textBounds);
        Bitmap bgFlightTimeLabel = Bitmap.createBitmap(flightTimeLabelBgWidth, flightTimeLabelBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasFlightTimeLabel = new Canvas(bgFlightTimeLabel);
        int textFlightTimeLabelHeight = textBounds.height();
        int textFlightTimeLabelWidth = textBounds.width();
        float offsetFlightTimeLabelHeight = (flightTimeLabelBgHeight - textFlightTimeLabelHeight) / 2.0f;
        float offsetFlightTimeLabelWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightTimeLabelHeight: " + flightTimeLabelBgHeight + ", bgFightTimeLabelWidth: " + flightTimeLabelBgWidth + ", textFlightTimeLabelHeight: " + textFlightTimeLabelHeight + ", textFlightTimeLabelWidth: " + textFlightTimeLabelWidth + ", offsetFlightTimeLabelHeight: " + offsetFlightTimeLabelHeight + ", offsetFlightTimeLabelWidth: " + offsetFlightTimeLabelWidth);
        // Left-aligned at x 0 and centred vertically, like the other labels.
        canvasFlightTimeLabel.drawText(strFlightTime, offsetFlightTimeLabelWidth, flightTimeLabelBgHeight - (offsetFlightTimeLabelHeight), paint);

        // The label is saved to txt_flight_time_label.png, bound to GraphicID11.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_flight_time_label_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgFlightTimeLabel.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_flight_time_label.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgFlightTimeLabel != null) {
                bgFlightTimeLabel.recycle();
                bgFlightTimeLabel = null;
            }
        }
        Log.i(logTag, "::makeResource:: Flight time label --");

        //Flight time value
        Log.i(logTag, "::makeResource:: Flight time value ++");
        // dataDuration is cast to whole seconds and formatted as hours and minutes. For example,
        // 754.9 becomes 754 seconds and then "0h12".
        String strFlightTimeValue = convertSecondsToHMmSs((long) MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(flightTimeValueTextSize);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        paint.getTextBounds(strFlightTimeValue, 0, strFlightTimeValue.length(), textBounds);
        Bitmap bgFlightTimeValue = Bitmap.createBitmap(flightTimeValueBgWidth, flightTimeValueBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasFlightTimeValue = new Canvas(bgFlightTimeValue);
        int textFlightTimeValueHeight = textBounds.height();
        int textFlightTimeValueWidth = textBounds.width();
        float offsetFlightTimeValueHeight = (flightTimeValueBgHeight - textFlightTimeValueHeight) / 2.0f;
        // Left-aligned. The flight-time value can be as short as "0h0", so most of the 500-pixel
        // width may stay empty.
        float offsetFlightTimeValueWidth = 0;
        Log.i(logTag, "::makeResource:: bgFlightTimeValueHeight: " + flightTimeValueBgHeight + ", bgFlightTimeValueWidth: " + flightTimeValueBgWidth + ", textFlightTimeValueHeight: " + textFlightTimeValueHeight + ", textFlightTimeValueHeight: " + textFlightTimeValueHeight + ", offsetFlightTimeValueHeight: " + offsetFlightTimeValueHeight + ", offsetFlightTimeValueWidth: " + offsetFlightTimeValueWidth);
        canvasFlightTimeValue.drawText(strFlightTimeValue, offsetFlightTimeValueWidth, flightTimeValueBgHeight - (offsetFlightTimeValueHeight), paint);

        // The value is saved to txt_flight_time_value.png, bound to GraphicID12.
        fout = null;
        try {
            File tmpfile = new File(cacheFolder, "/styles/redribbon/txt_flight_time_value_" + System.currentTimeMillis() + ".png");
            fout = new FileOutputStream(tmpfile);
            bgFlightTimeValue.compress(Bitmap.CompressFormat.PNG, 100, fout);

            File finalFile = new File(cacheFolder, "/styles/redribbon/txt_flight_time_value.png");
            finalFile.delete();
            tmpfile.renameTo(finalFile);

            fout.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bgFlightTimeValue != null) {
                bgFlightTimeValue.recycle();
                bgFlightTimeValue = null;
            }
        }
        Log.i(logTag, "::makeResource:: Flight time value --");

        //Map trace
        Log.i(logTag, "::makeResource:: map trace ++");
        // diagonal.getBitmapFromURL is asked for a 320 by 320 map image. A null result sends
        // control to the drawn fallback below.
        Bitmap bgMapTrace = diagonal.getBitmapFromURL(mapTraceWidth, mapTraceHeight, false);
        // When a map image was returned, it is saved as it is, under the same fixed name the
        // fallback would use.
        if( bgMapTrace != null) {
            fout = null;
            try {
                // The temporary name is shared by both branches, and both end as
                // img_map_trace.png, so getEffectDescriptions does not need to know which branch
                // produced the file.
                File tmpfile = new File(cacheFolder, "/styles/redribbon/img_map_trace_" + System.currentTimeMillis() + ".png");
                fout = new FileOutputStream(tmpfile);
                bgMapTrace.compress(Bitmap.CompressFormat.PNG, 100, fout);

                File finalFile = new File(cacheFolder, "/styles/redribbon/img_map_trace.png");
                finalFile.delete();
                tmpfile.renameTo(finalFile);

                fout.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // The downloaded bitmap is released after saving, whether or not the save
                // succeeded.
                if (bgMapTrace != null) {
                    bgMapTrace.recycle();
                    bgMapTrace = null;
                }
            }
        } else {
            // No map image available: draw the flight path with start and end pins instead
            File filePinA = new File(cacheFolder,  "/styles/diagonal/pin_a.png");
            // The pin images come from the diagonal style's folder, not from redribbon, so those
            // files must already be in the cache. BitmapFactory.decodeFile returns null for a file
            // it cannot read.
            File filePinB = new File(cacheFolder, "/styles/diagonal/pin_b.png");
            Bitmap bgMapTracePinA = BitmapFactory.decodeFile(filePinA.getAbsolutePath());
            Bitmap bgMapTracePinB = BitmapFactory.decodeFile(filePinB.getAbsolutePath());

            // The path is drawn in white with a 4-pixel stroke. Anti-aliasing smooths diagonal
            // segments.
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            // The fallback canvas has the same 320 by 320 size that was passed to
            // setDrawblePointXY.
            Bitmap bgMapTrace2 = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasMapTrace = new Canvas(bgMapTrace2);

            // A startIndex of -1 means there is no usable location data. The canvas is then left
            // empty, but it is still saved below.
            if (MVDroneComposerEngine.startIndex != -1) {
                Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + mapTraceWidth + ", bgMapTraceHeight: " + mapTraceHeight);
                // This must run before the loop, because the loop reads drawblePointX,
                // drawblePointY and pointXYindex from the engine for this canvas size.
                MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth, mapTraceHeight);

                // Draws one segment from point i to point i+1, so pointXYindex is the index of the
                // last point. For example, pointXYindex 3 gives three segments across points 0 to
                // 3. With pointXYindex 0 no line is drawn.
                for (int i = 0; i < (MVDroneComposerEngine.pointXYindex); i++) {
                    Log.i(logTag, "::makeResource:: drawblePointX[" + i + "]: " + MVDroneComposerEngine.drawblePointX[i]
                            + ", drawblePointY[" + i + "]: " + MVDroneComposerEngine.drawblePointY[i]
                            + ", drawblePointX[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointX[i + 1]
                            + ", drawblePointY[" + (i + 1) + "]: " + MVDroneComposerEngine.drawblePointY[i + 1]);
                    canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[i], (float) MVDroneComposerEngine.drawblePointY[i], (float) MVDroneComposerEngine.drawblePointX[i + 1], (float) MVDroneComposerEngine.drawblePointY[i + 1], paint);
                }

                // Pin A is drawn at the first point, moved 16 pixels left and 32 pixels up from
                // that point.
                canvasMapTrace.drawBitmap(bgMapTracePinA, ((float) MVDroneComposerEngine.drawblePointX[0]) - 16, ((float) MVDroneComposerEngine.drawblePointY[0]) - 32, null);
                // Pin B is drawn at the last point, index pointXYindex, with the same 16 and 32
                // pixel shift as pin A.
                canvasMapTrace.drawBitmap(bgMapTracePinB, ((float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex]) - 16, ((float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex]) - 32, null);
            } else {
                // An empty transparent picture is still saved as img_map_trace.png.
                // getEffectDescriptions also sets the map layers' opacity to 0 when startIndex is
                // -1.
                Log.e(logTag, "::makeResource:: location data wrong!!");
            }

            // The drawn trace is saved under the shared img_map_trace name, replacing any earlier
            // trace.
            fout = null;
            try {
                File tmpfile = new File(cacheFolder, "/styles/redribbon/img_map_trace_" + System.currentTimeMillis() + ".png");
                fout = new FileOutputStream(tmpfile);
                bgMapTrace2.compress(Bitmap.CompressFormat.PNG, 100, fout);

                File finalFile = new File(cacheFolder, "/styles/redribbon/img_map_trace.png");
                finalFile.delete();
                tmpfile.renameTo(finalFile);

                fout.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // All three bitmaps are released here. The pin bitmaps can be null when decodeFile
                // failed, hence the null checks.
                if (bgMapTrace2 != null) {
                    bgMapTrace2.recycle();
                    bgMapTrace2 = null;
                }

                if (bgMapTracePinA != null) {
                    bgMapTracePinA.recycle();
                    bgMapTracePinA = null;
                }

                if (bgMapTracePinB != null) {
                    bgMapTracePinB.recycle();
                    bgMapTracePinB = null;
                }
            }
        }

        Log.i(logTag, "::makeResource:: map trace --");

        // The total rendering time in milliseconds is logged as the last step.
        long afterMS = System.currentTimeMillis();
        long gapMS = afterMS - beforeMS;
        Log.i(logTag, "::makeResource:: taken time : " + gapMS +" milliseconds");
    }



    /**
     * Builds the effect list for a clip that lasts stopTime - startTime. The keyframe values below
     * sit on that same scale. The array is ordered fade-in, fade-out, flight-data panel,
     * watermark, and the first three appear only when enabled. The flight-data resources point at
     * the files makeResource writes, so that method must have run first with the same cache
     * folder.
     */
    public static EffectsDescriptor []getEffectDescriptions(SettingsParam settingsParam, long stopTime, long startTime) {
        // These stay 0 when the matching fade is disabled, so the arithmetic below that uses them
        // still works without a fade.
        int segValueForFadeIn = 0;
        int segValueForFadeOut = 0;

        // Starts at 1 for the watermark overlay, which is added unconditionally at the end. Each
        // enabled option adds one slot.
        int effectNo = 1;

        // A fade-in costs one descriptor and its duration. That duration also delays the
        // flight-data panel and is subtracted before the length check below.
        if( MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START ) {
            effectNo++;
            segValueForFadeIn = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }

        // A fade-out costs one descriptor. Its duration positions that descriptor at the end of
        // the clip but does not affect the flight-data check.
        if( MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE ) {
            effectNo++;
            segValueForFadeOut = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }


        // The flight data overlay is only added when the clip is long enough to show it
        boolean isShowFlightData = false;
        // The panel is shown only if at least 7000 remains after the fade-in. For example, a 10000
        // clip with a 1000 fade-in leaves 9000, so the panel is shown. Since the panel ends at
        // fade-in plus 6200, this rule leaves at least 800 after it.
        long flightDataShowDuration = stopTime - startTime;
        flightDataShowDuration -= segValueForFadeIn;
        if (flightDataShowDuration >= 7000) {
            isShowFlightData = true;
            effectNo++;
        }


        Log.i(logTag, "::getEffectDescriptions:: effectNum: " + effectNo);
        // The array length must equal the number of blocks filled below. Each block pre-increments
        // effectIndex, and the watermark ends at index effectNo - 1.
        EffectsDescriptor [] effectsDescriptors = new EffectsDescriptor[ effectNo ];

        // Starting at -1 with a pre-increment in each block means the first enabled effect lands
        // at index 0. The blocks must stay in the same order as the counting above.
        int effectIndex = -1;
        if( MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START ) {
            effectIndex++;
            // The fade-in covers the start of the clip, from 0 to segValueForFadeIn. For example,
            // a 1000 fade-in spans 0 to 1000.
            effectsDescriptors[ effectIndex ] = new EffectsDescriptor();
            effectsDescriptors[effectIndex].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            effectsDescriptors[ effectIndex ].edlInterval = new Interval( 0, segValueForFadeIn );
            // Twelve parameters, indices 0 to 11, are each filled once below. The fade-out block
            // uses the same layout.
            effectsDescriptors[ effectIndex ].paramList = new EffectParam[ 12 ];

            effectsDescriptors[ effectIndex ].paramList[ 0 ] = new EffectParam();
            // Every layer input in this method is given the value -1.
            effectsDescriptors[ effectIndex ].paramList[ 0 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 1 ] = new EffectParam();
            // The colour parameters are RGB 0 and intensity 100, with ColorLayer 2. The fade-out
            // block repeats these values exactly, so the two differ only in their interval and
            // opacity keyframes.
            effectsDescriptors[ effectIndex ].paramList[ 1 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 2 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 3 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ].value = 2;

            effectsDescriptors[ effectIndex ].paramList[ 4 ] = new EffectParam();
            // Position X and Y use 500 against a value scale of 1000. The same 500 pairs with the
            // scale in the fade-out block.
            effectsDescriptors[ effectIndex ].paramList[ 4 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 4 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 5 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 5 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 6 ] = new EffectParam();
            // Z is 1 here and in the fade-out block, while all twelve flight-data layers use 10
            // and the watermark uses TranslateZ 10.
            effectsDescriptors[ effectIndex ].paramList[ 6 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ].value = 1;

            effectsDescriptors[ effectIndex ].paramList[ 7 ] = new EffectParam();
            // Scale X and Y are 1000 on a value scale of 1000, equal to the scale itself.
            effectsDescriptors[ effectIndex ].paramList[ 7 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 7 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ].value = 1000;

            effectsDescriptors[ effectIndex ].paramList[ 8 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 8 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ].value = 1000;

            effectsDescriptors[ effectIndex ].paramList[ 9 ] = new EffectParam();
            // Opacity goes from 100 at keyframe time 0 to 0 at time 1000. The fade-out block uses
            // the reverse pair, and 0 and 1000 are the first and last keyframe times used across
            // this method.
            effectsDescriptors[ effectIndex ].paramList[ 9 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].numSeg = 2;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg = new AnimSeg[ 2 ];
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 10 ] = new EffectParam();
            // Every multilayer descriptor in this method sets EffectType to 8 and KeepAspectRatio
            // to 0.
            effectsDescriptors[ effectIndex ].paramList[ 10 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ].value = 8;

            effectsDescriptors[ effectIndex ].paramList[ 11 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ].value = 0;
        }

        if( MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE ) {
            // The fade-out occupies the tail of the clip. For example, a 10000 clip with a 1000
            // fade-out gets the interval 9000 to 10000.
            effectIndex++;
            effectsDescriptors[ effectIndex ] = new EffectsDescriptor();
            effectsDescriptors[effectIndex].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            effectsDescriptors[ effectIndex ].edlInterval = new Interval( (int) (stopTime - startTime - segValueForFadeOut), (int) (stopTime - startTime) );
            // Same twelve-parameter layout as the fade-in, indices 0 to 11.
            effectsDescriptors[ effectIndex ].paramList = new EffectParam[ 12 ];

            effectsDescriptors[ effectIndex ].paramList[ 0 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 1 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 2 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 3 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ].value = 2;

            effectsDescriptors[ effectIndex ].paramList[ 4 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 4 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 5 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 5 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 6 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ].value = 1;

            effectsDescriptors[ effectIndex ].paramList[ 7 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 7 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ].value = 1000;

            effectsDescriptors[ effectIndex ].paramList[ 8 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 8 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ].value = 1000;

            effectsDescriptors[ effectIndex ].paramList[ 9 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].numSeg = 2;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg = new AnimSeg[ 2 ];
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].time = 0;
            // Opacity rises from 0 at time 0 to 100 at time 1000, the mirror of the fade-in
            // keyframes.
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 10 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ] = new AnimSeg();
            // The same EffectType 8 as the other multilayer blocks.
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ].value = 8;

            effectsDescriptors[ effectIndex ].paramList[ 11 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ].value = 0;
        }


        // Only built when the length check above passed. This block fills slot effectIndex with a
        // twelve-layer panel whose layers slide in, hold and slide out.
        if( isShowFlightData ){
            effectIndex++;
            Log.i(logTag, "::getEffectDescriptions:: Flight data info++ effectNo: " + effectIndex );
            effectsDescriptors[ effectIndex ] = new EffectsDescriptor();
            effectsDescriptors[ effectIndex ].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The panel starts 200 after the fade-in ends and lasts 6000. For example, with a 1000
            // fade-in it runs from 1200 to 7200.
            effectsDescriptors[ effectIndex ].edlInterval = new Interval( segValueForFadeIn + 200, segValueForFadeIn + 6200 );

            // Twelve image resources are bound to GraphicID1 through GraphicID12. Layer parameters
            // with suffix Rn in the param list below share their number with GraphicIDn.
            Resource resource_ribbon = new Resource();
            resource_ribbon.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            resource_ribbon.mediaInterval = new Interval(0, 0);
            // img_ribbon.png is read here, but makeResource does not write it, so it must already
            // be in styles/redribbon.
            resource_ribbon.resourcePath = new File(cacheFolder, "/styles/redribbon/img_ribbon.png").getAbsolutePath();

            Resource resource_max_altitude_label = new Resource();
            resource_max_altitude_label.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            resource_max_altitude_label.mediaInterval = new Interval(0, 0);
            // The altitude label and value are the files from makeResource's altitude sections.
            // Their layers, 2 and 3, are shown or hidden by the telemetry setting.
            resource_max_altitude_label.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_label.png").getAbsolutePath();

            Resource resource_max_altitude_value = new Resource();
            resource_max_altitude_value.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            resource_max_altitude_value.mediaInterval = new Interval(0, 0);
            resource_max_altitude_value.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_max_altitude_value.png").getAbsolutePath();

            Resource resource_location = new Resource();
            resource_location.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            resource_location.mediaInterval = new Interval(0, 0);
            // The location, date and time pictures are GraphicID4 to 6. The opacity of layers 4 to
            // 6 follows the location-and-date setting and startIndex.
            resource_location.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_location.png").getAbsolutePath();

            Resource resource_date = new Resource();
            resource_date.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            resource_date.mediaInterval = new Interval(0, 0);
            resource_date.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_date.png").getAbsolutePath();

            Resource resource_time = new Resource();
            resource_time.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            resource_time.mediaInterval = new Interval(0, 0);
            resource_time.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_time.png").getAbsolutePath();

            Resource resource_map_bg = new Resource();
            resource_map_bg.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            resource_map_bg.mediaInterval = new Interval(0, 0);
            // img_mapbg.png is another file that makeResource does not write. Layer 7 grows it in
            // before the trace on layer 8 appears.
            resource_map_bg.resourcePath = new File(cacheFolder, "/styles/redribbon/img_mapbg.png").getAbsolutePath();

            Resource resource_map_trace = new Resource();
            resource_map_trace.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            resource_map_trace.mediaInterval = new Interval(0, 0);
            // img_map_trace.png comes from either branch of makeResource's map section, so the
            // panel uses it the same way whether the map was downloaded or drawn.
            resource_map_trace.resourcePath = new File(cacheFolder, "/styles/redribbon/img_map_trace.png").getAbsolutePath();

            Resource resource_max_speed_label = new Resource();
            resource_max_speed_label.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            resource_max_speed_label.mediaInterval = new Interval(0, 0);
            resource_max_speed_label.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_max_speed_label.png").getAbsolutePath();

            Resource resource_max_speed_value = new Resource();
            resource_max_speed_value.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
            resource_max_speed_value.mediaInterval = new Interval(0, 0);
            // The speed and flight-time pictures are GraphicID9 to 12. Their layers follow the
            // telemetry setting, like the ribbon and the altitude layers.
            resource_max_speed_value.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_max_speed_value.png").getAbsolutePath();

            Resource resource_flight_time_label = new Resource();
            resource_flight_time_label.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
            resource_flight_time_label.mediaInterval = new Interval(0, 0);
            resource_flight_time_label.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_flight_time_label.png").getAbsolutePath();

            Resource resource_flight_time_value = new Resource();
            resource_flight_time_value.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID12.ordinal();
            resource_flight_time_value.mediaInterval = new Interval(0, 0);
            resource_flight_time_value.resourcePath = new File(cacheFolder, "/styles/redribbon/txt_flight_time_value.png").getAbsolutePath();

            // The array order here is the same as GraphicID1 to GraphicID12. The effectParamID on
            // each resource, not its position, names its graphic ID.
            effectsDescriptors[ effectIndex ].resourceList = new Resource[]{resource_ribbon, resource_max_altitude_label, resource_max_altitude_value, resource_location, resource_date, resource_time, resource_map_bg, resource_map_trace, resource_max_speed_label, resource_max_speed_value, resource_flight_time_label, resource_flight_time_value};


            // Indices 0 to 96 are each filled once below. Layers 1, 7 and 8 take seven parameters,
            // layers 2 to 6 and 9 to 10 take eight, and layers 11 and 12 take nine. That makes 95,
            // plus EffectType and KeepAspectRatio for 97. Adding a parameter means enlarging this
            // array.
            effectsDescriptors[ effectIndex ].paramList = new EffectParam[97];



            // Layer 1 is the ribbon background. Its input is -1, like every other layer input.
            effectsDescriptors[ effectIndex ].paramList[ 0 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 1 ] = new EffectParam();
            // The ribbon's X goes from 1160 to 847 between keyframe times 160 and 220, holds until
            // 940, and returns to 1160 by 999. The extra keyframe at 1000 keeps it there.
            effectsDescriptors[ effectIndex ].paramList[ 1 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 1 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ].value = 1160;

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 1 ].time = 160;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 1 ].value = 1160;

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 2 ].time = 220;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 2 ].value = 847;

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 3 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 3 ].value = 847;

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 4 ].time = 999;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 4 ].value = 1160;

            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 5 ].value = 1160;

            effectsDescriptors[ effectIndex ].paramList[ 2 ] = new EffectParam();
            // The ribbon is fixed at Y 225, scaled 260 by 154, and never moves vertically.
            effectsDescriptors[ effectIndex ].paramList[ 2 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 2 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ].value = 225;

            effectsDescriptors[ effectIndex ].paramList[ 3 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 3 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ] = new AnimSeg();
            // All twelve panel layers sit at Z 10.
            effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 4 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 4 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 5 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 5 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].value = 154;

            effectsDescriptors[ effectIndex ].paramList[ 6 ] = new EffectParam();
            // Opacity is either fully on (100) or fully off (0), depending on
            // settingsParam.isDisableTelemetry(). The layer is always present, so hiding it does
            // not shift any index.
            effectsDescriptors[ effectIndex ].paramList[ 6 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 6 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ] = new AnimSeg();
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ].value = 100;
            }


            effectsDescriptors[ effectIndex ].paramList[ 7 ] = new EffectParam();
            // Layer 2 is the MAX ALTITUDE label.
            effectsDescriptors[ effectIndex ].paramList[ 7 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 8 ] = new EffectParam();
            // The altitude label's X goes from 1150 to 860 between times 160 and 220, alongside
            // the ribbon. It holds until 480 and reaches 600 at 520, as the label moves out.
            effectsDescriptors[ effectIndex ].paramList[ 8 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 8 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 1 ].time = 160;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 1 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 2 ].time = 220;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 3 ].time = 480;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 4 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 4 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 5 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 9 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 9 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 9 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ] = new AnimSeg();
            // At Y 271 this label shares a row with the speed label (layer 9) and the flight-time
            // label (layer 11), which take its place later.
            effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 10 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 10 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 11 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 11 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 11 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 12 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 12 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 12 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 12 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 12 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 12 ].seg[ 0 ] = new AnimSeg();
            // The Y scale of 56 is about half of the value layer's 111, matching the 60 and 120
            // bitmap heights makeResource uses for labels and values.
            effectsDescriptors[ effectIndex ].paramList[ 12 ].seg[ 0 ].value = 56;

            effectsDescriptors[ effectIndex ].paramList[ 13 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 13 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 13 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 13 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 13 ].seg[ 0 ] = new AnimSeg();
            // The label is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 13 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 13 ].seg[ 0 ].value = 100;
            }

            effectsDescriptors[ effectIndex ].paramList[ 14 ] = new EffectParam();
            // The texture X offset goes from 0 to 100 in the same 480 to 520 window in which X
            // goes from 860 to 600.
            effectsDescriptors[ effectIndex ].paramList[ 14 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX02.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 14 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 1 ].time = 480;
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 2 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 14 ].seg[ 3 ].value = 100;


            effectsDescriptors[ effectIndex ].paramList[ 15 ] = new EffectParam();
            // Layer 3 is the maximum altitude value.
            effectsDescriptors[ effectIndex ].paramList[ 15 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 15 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 15 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 15 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 15 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 16 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 16 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 0 ] = new AnimSeg();
            // The value's X goes from 1150 to 860 between 160 and 220, holds until 520, and
            // reaches 600 at 560. Each move out happens 40 after the label's move.
            effectsDescriptors[ effectIndex ].paramList[ 16 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 0 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 1 ].time = 160;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 1 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 2 ].time = 220;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 3 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 4 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 4 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 16 ].seg[ 5 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 17 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 17 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 17 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 17 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 17 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 17 ].seg[ 0 ] = new AnimSeg();
            // At Y 203 this value shares a row with the speed value (layer 10) and the flight-time
            // value (layer 12).
            effectsDescriptors[ effectIndex ].paramList[ 17 ].seg[ 0 ].value = 203;

            effectsDescriptors[ effectIndex ].paramList[ 18 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 18 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 18 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 18 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 18 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 18 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 19 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 19 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 19 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 19 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 19 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 19 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 19 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 20 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 20 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 20 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 20 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 20 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 20 ].seg[ 0 ] = new AnimSeg();
            // A Y scale of 111 on a width of 260 gives the value layer the same width as its
            // label, with twice the height.
            effectsDescriptors[ effectIndex ].paramList[ 20 ].seg[ 0 ].value = 111;

            effectsDescriptors[ effectIndex ].paramList[ 21 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 21 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 21 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 21 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 21 ].seg[ 0 ] = new AnimSeg();
            // The value is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 21 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 21 ].seg[ 0 ].value = 100;
            }

            effectsDescriptors[ effectIndex ].paramList[ 22 ] = new EffectParam();
            // The texture X offset goes from 0 to 100 between 520 and 560, in step with this
            // layer's move to 600.
            effectsDescriptors[ effectIndex ].paramList[ 22 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX03.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 22 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 1 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 2 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 22 ].seg[ 3 ].value = 100;


            effectsDescriptors[ effectIndex ].paramList[ 23 ] = new EffectParam();
            // Layer 4 is the location text.
            effectsDescriptors[ effectIndex ].paramList[ 23 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 23 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 23 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 23 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 23 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 24 ] = new EffectParam();
            // The location's X goes from 960 to 440 between 210 and 250, holds until 900, and is
            // back at 960 by 940. It arrives after the ribbon settles at 220 and leaves before the
            // ribbon starts back at 940.
            effectsDescriptors[ effectIndex ].paramList[ 24 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 24 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 0 ].value = 960;

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 1 ].time = 210;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 1 ].value = 960;

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 2 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 2 ].value = 440;

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 3 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 3 ].value = 440;

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 4 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 4 ].value = 960;

            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 24 ].seg[ 5 ].value = 960;

            effectsDescriptors[ effectIndex ].paramList[ 25 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 25 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 25 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 25 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 25 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 25 ].seg[ 0 ] = new AnimSeg();
            // Fixed at Y 208 with a scale of 521 by 139. This is the widest panel layer, sized for
            // the 1000-pixel location bitmap.
            effectsDescriptors[ effectIndex ].paramList[ 25 ].seg[ 0 ].value = 208;

            effectsDescriptors[ effectIndex ].paramList[ 26 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 26 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 26 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 26 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 26 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 26 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 27 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 27 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 27 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 27 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 27 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 27 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 27 ].seg[ 0 ].value = 521;

            effectsDescriptors[ effectIndex ].paramList[ 28 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 28 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 28 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 28 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 28 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 28 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 28 ].seg[ 0 ].value = 139;

            effectsDescriptors[ effectIndex ].paramList[ 29 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 29 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 29 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 29 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 29 ].seg[ 0 ] = new AnimSeg();
            // The location is visible only when the location-and-date setting is on and startIndex
            // is not -1. With -1, makeResource has written a blank location picture, and the layer
            // stays hidden.
            if( !settingsParam.isDisableLocationAndDate() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 29 ].seg[ 0 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 29 ].seg[ 0 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 30 ] = new EffectParam();
            // The texture X offset goes from 0 to 100 between 210 and 250 and back to 0 between
            // 900 and 940, the same windows as the X movement.
            effectsDescriptors[ effectIndex ].paramList[ 30 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX34.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 1 ].time = 210;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 2 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 3 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 3 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 4 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 4 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 30 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 31 ] = new EffectParam();
            // Layer 5 is the date text.
            effectsDescriptors[ effectIndex ].paramList[ 31 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 31 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 31 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 31 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 31 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 32 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 32 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 32 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 32 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 32 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 32 ].seg[ 0 ] = new AnimSeg();
            // X stays at 524. This layer moves only vertically, unlike the layers that slide
            // sideways.
            effectsDescriptors[ effectIndex ].paramList[ 32 ].seg[ 0 ].value = 524;

            effectsDescriptors[ effectIndex ].paramList[ 33 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].setValueScale(1000);
            // Y goes from 215 to 271 between 250 and 290, holds until 860, and returns to 215 by
            // 900. The time layer uses the same keyframes, so date and time move together.
            effectsDescriptors[ effectIndex ].paramList[ 33 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 0 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 1 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 2 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 3 ].time = 860;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 3 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 4 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 4 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 33 ].seg[ 5 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 34 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 34 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 34 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 34 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 34 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 34 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 35 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 35 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 35 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 35 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 35 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 35 ].seg[ 0 ] = new AnimSeg();
            // Scaled 156 by 56. The time layer uses the same scale, matching their shared 300 by
            // 60 bitmap size.
            effectsDescriptors[ effectIndex ].paramList[ 35 ].seg[ 0 ].value = 156;

            effectsDescriptors[ effectIndex ].paramList[ 36 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 36 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 36 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 36 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 36 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 36 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 36 ].seg[ 0 ].value = 56;

            effectsDescriptors[ effectIndex ].paramList[ 37 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 37 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 37 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 37 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 37 ].seg[ 0 ] = new AnimSeg();
            // Shown under the same condition as the location layer: the setting on and startIndex
            // not -1.
            if( !settingsParam.isDisableLocationAndDate() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 37 ].seg[ 0 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 37 ].seg[ 0 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 38 ] = new EffectParam();
            // The texture Y offset goes from 0 to 100 between 250 and 290 and back to 0 between
            // 860 and 900, in the same windows as the Y movement.
            effectsDescriptors[ effectIndex ].paramList[ 38 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY35.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 3 ].time = 860;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 3 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 4 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 4 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 38 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 39 ] = new EffectParam();
            // Layer 6 is the start-hour text.
            effectsDescriptors[ effectIndex ].paramList[ 39 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 39 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 39 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 39 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 39 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 40 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 40 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 40 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 40 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 40 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 40 ].seg[ 0 ] = new AnimSeg();
            // Fixed at X 620, which is 96 to the right of the date at 524. Both share the same Y
            // animation.
            effectsDescriptors[ effectIndex ].paramList[ 40 ].seg[ 0 ].value = 620;

            effectsDescriptors[ effectIndex ].paramList[ 41 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].setValueScale(1000);
            // Same Y keyframes as the date layer: 215 to 271 between 250 and 290, and back between
            // 860 and 900.
            effectsDescriptors[ effectIndex ].paramList[ 41 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 0 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 1 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 2 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 3 ].time = 860;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 3 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 4 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 4 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 41 ].seg[ 5 ].value = 215;

            effectsDescriptors[ effectIndex ].paramList[ 42 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 42 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 42 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 42 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 42 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 42 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 43 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 43 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 43 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 43 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 43 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 43 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 43 ].seg[ 0 ].value = 156;

            effectsDescriptors[ effectIndex ].paramList[ 44 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 44 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 44 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 44 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 44 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 44 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 44 ].seg[ 0 ].value = 56;

            effectsDescriptors[ effectIndex ].paramList[ 45 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 45 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 45 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 45 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 45 ].seg[ 0 ] = new AnimSeg();
            // Same visibility rule as the location and date layers.
            if( !settingsParam.isDisableLocationAndDate() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 45 ].seg[ 0 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 45 ].seg[ 0 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 46 ] = new EffectParam();
            // Same texture Y windows as the date layer.
            effectsDescriptors[ effectIndex ].paramList[ 46 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY36.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 3 ].time = 860;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 3 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 4 ].time = 900;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 4 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 46 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 47 ] = new EffectParam();
            // Layer 7 is the map background image.
            effectsDescriptors[ effectIndex ].paramList[ 47 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 47 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 47 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 47 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 47 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 48 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 48 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 48 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 48 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 48 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 48 ].seg[ 0 ] = new AnimSeg();
            // Centred on X 847 and Y 500, the same X as the ribbon's resting position. The trace
            // on layer 8 uses the same X and Y.
            effectsDescriptors[ effectIndex ].paramList[ 48 ].seg[ 0 ].value = 847;

            effectsDescriptors[ effectIndex ].paramList[ 49 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 49 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 49 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 49 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 49 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 49 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 49 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 50 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 50 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 50 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 50 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 50 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 50 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 51 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].setValueScale(1000);
            // The X scale grows from 0 to 117 by time 250 and to 167 by 290, holds until 880,
            // shrinks back to 117 by 920, and reaches 0 at 1000.
            effectsDescriptors[ effectIndex ].paramList[ 51 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 1 ].value = 117;

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 2 ].value = 167;

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 3 ].time = 880;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 3 ].value = 167;

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 4 ].time = 920;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 4 ].value = 117;

            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 51 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 52 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].setValueScale(1000);
            // The Y scale follows the same times, going 0, 207, 296, 296, 207, 0. At full size the
            // background matches layer 8's fixed 167 by 296 scale.
            effectsDescriptors[ effectIndex ].paramList[ 52 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 1 ].value = 207;

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 2 ].time = 290;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 2 ].value = 296;

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 3 ].time = 880;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 3 ].value = 296;

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 4 ].time = 920;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 4 ].value = 207;

            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 52 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 53 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
            // Opacity is 0 up to time 250 and reaches 100 at 290. It holds to 880 and returns to 0
            // at 920, during the same window in which the scale shrinks from 167 to 117.
            effectsDescriptors[ effectIndex ].paramList[ 53 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 1 ].time = 250;
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 2 ].time = 290;
            // The rise to 100 happens only when the map-trace setting is on and startIndex is not
            // -1. Otherwise every keyframe here is 0 and the background never shows.
            if( !settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 2 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 2 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 3 ].time = 880;
            // The hold keyframe at 880 uses the same condition as the keyframe at 290, so a
            // disabled map stays at 0 the whole time.
            if( !settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 3 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 3 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 4 ].time = 920;
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 4 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 53 ].seg[ 5 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 54 ] = new EffectParam();
            // Layer 8 is the flight-path picture.
            effectsDescriptors[ effectIndex ].paramList[ 54 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 54 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 54 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 54 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 54 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 55 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 55 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 55 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 55 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 55 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 55 ].seg[ 0 ] = new AnimSeg();
            // Same centre as the background, X 847 and Y 500, so the trace sits on the background.
            effectsDescriptors[ effectIndex ].paramList[ 55 ].seg[ 0 ].value = 847;

            effectsDescriptors[ effectIndex ].paramList[ 56 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 56 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 56 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 56 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 56 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 56 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 56 ].seg[ 0 ].value = 500;

            effectsDescriptors[ effectIndex ].paramList[ 57 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 57 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 57 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 57 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 57 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 57 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 58 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 58 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 58 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 58 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 58 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 58 ].seg[ 0 ] = new AnimSeg();
            // Fixed at 167 by 296, which is the size the background reaches at its fullest. The
            // trace does not grow; it only appears and disappears.
            effectsDescriptors[ effectIndex ].paramList[ 58 ].seg[ 0 ].value = 167;

            effectsDescriptors[ effectIndex ].paramList[ 59 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 59 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 59 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 59 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 59 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 59 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 59 ].seg[ 0 ].value = 296;

            effectsDescriptors[ effectIndex ].paramList[ 60 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
            // Opacity jumps from 0 at 289 to 100 at 290 and from 100 at 880 to 0 at 881. The
            // one-unit gaps make the trace appear and vanish at once, just as the background
            // finishes growing and before it starts to shrink.
            effectsDescriptors[ effectIndex ].paramList[ 60 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 1 ].time = 289;
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 1 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 2 ].time = 290;
            // Same condition as the background. With startIndex -1, makeResource has saved an
            // empty trace, and this keeps it hidden as well.
            if( !settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 2 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 2 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 3 ].time = 880;
            if( !settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 3 ].value = 100;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 3 ].value = 0;
            }

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 4 ].time = 881;
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 4 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 60 ].seg[ 5 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 61 ] = new EffectParam();
            // Layer 9 is the MAX SPEED label. It takes over the altitude label's spot.
            effectsDescriptors[ effectIndex ].paramList[ 61 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 61 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 61 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 61 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 61 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 62 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].setValueScale(1000);
            // The speed label's X goes from 600 to 860 between 520 and 560, just as the altitude
            // label leaves 860. It holds until 700 and returns to 600 at 740.
            effectsDescriptors[ effectIndex ].paramList[ 62 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 0 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 1 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 1 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 2 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 3 ].time = 700;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 4 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 4 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 62 ].seg[ 5 ].value = 600;


            effectsDescriptors[ effectIndex ].paramList[ 63 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 63 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 63 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 63 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 63 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 63 ].seg[ 0 ] = new AnimSeg();
            // Y 271, the same row as the altitude label it replaces.
            effectsDescriptors[ effectIndex ].paramList[ 63 ].seg[ 0 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 64 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 64 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 64 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 64 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 64 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 64 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 65 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 65 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 65 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 65 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 65 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 65 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 65 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 66 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 66 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 66 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 66 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 66 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 66 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 66 ].seg[ 0 ].value = 56;

            effectsDescriptors[ effectIndex ].paramList[ 67 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 67 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 67 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 67 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 67 ].seg[ 0 ] = new AnimSeg();
            // The label is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 67 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 67 ].seg[ 0 ].value = 100;
            }


            effectsDescriptors[ effectIndex ].paramList[ 68 ] = new EffectParam();
            // The texture X offset is 100 at first, goes to 0 between 520 and 560, stays there
            // until 700, and is back at 100 by 740. This mirrors the in-and-out movement of X.
            effectsDescriptors[ effectIndex ].paramList[ 68 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX09.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 1 ].time = 520;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 2 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 3 ].time = 700;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 3 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 4 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 4 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 68 ].seg[ 5 ].value = 100;


            effectsDescriptors[ effectIndex ].paramList[ 69 ] = new EffectParam();
            // Layer 10 is the maximum speed value.
            effectsDescriptors[ effectIndex ].paramList[ 69 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 69 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 69 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 69 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 69 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 70 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].setValueScale(1000);
            // The value's X goes from 600 to 860 between 560 and 600, 40 after its label. It holds
            // until 740 and returns to 600 at 780.
            effectsDescriptors[ effectIndex ].paramList[ 70 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 0 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 1 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 1 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 2 ].time = 600;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 3 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 4 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 4 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 70 ].seg[ 5 ].value = 600;


            effectsDescriptors[ effectIndex ].paramList[ 71 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 71 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 71 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 71 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 71 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 71 ].seg[ 0 ] = new AnimSeg();
            // Y 203, the same value row as the altitude value.
            effectsDescriptors[ effectIndex ].paramList[ 71 ].seg[ 0 ].value = 203;

            effectsDescriptors[ effectIndex ].paramList[ 72 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 72 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 72 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 72 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 72 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 72 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 73 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 73 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 73 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 73 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 73 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 73 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 73 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 74 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 74 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 74 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 74 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 74 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 74 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 74 ].seg[ 0 ].value = 111;

            effectsDescriptors[ effectIndex ].paramList[ 75 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 75 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 75 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 75 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 75 ].seg[ 0 ] = new AnimSeg();
            // The value is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 75 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 75 ].seg[ 0 ].value = 100;
            }

            effectsDescriptors[ effectIndex ].paramList[ 76 ] = new EffectParam();
            // The texture X offset goes from 100 to 0 between 560 and 600 and back to 100 between
            // 740 and 780, matching this layer's X windows.
            effectsDescriptors[ effectIndex ].paramList[ 76 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX010.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 1 ].time = 560;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 2 ].time = 600;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 3 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 3 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 4 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 4 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 76 ].seg[ 5 ].value = 100;


            effectsDescriptors[ effectIndex ].paramList[ 77 ] = new EffectParam();
            // Layer 11 is the FLIGHT TIME label. It is the last label shown.
            effectsDescriptors[ effectIndex ].paramList[ 77 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 77 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 77 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 77 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 77 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 78 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].setValueScale(1000);
            // X goes from 600 to 860 between 740 and 780, when the speed label leaves. It holds
            // until 940 and moves to 1150 by 999, leaving with the ribbon instead of returning to
            // 600.
            effectsDescriptors[ effectIndex ].paramList[ 78 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 0 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 1 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 1 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 2 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 3 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 4 ].time = 999;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 4 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 78 ].seg[ 5 ].value = 1150;


            effectsDescriptors[ effectIndex ].paramList[ 79 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 79 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 79 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 79 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 79 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 79 ].seg[ 0 ] = new AnimSeg();
            // Y 271, the same label row as layers 2 and 9.
            effectsDescriptors[ effectIndex ].paramList[ 79 ].seg[ 0 ].value = 271;

            effectsDescriptors[ effectIndex ].paramList[ 80 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 80 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 80 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 80 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 80 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 80 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 81 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 81 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 81 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 81 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 81 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 81 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 81 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 82 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 82 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 82 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 82 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 82 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 82 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 82 ].seg[ 0 ].value = 56;

            effectsDescriptors[ effectIndex ].paramList[ 83 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 83 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 83 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 83 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 83 ].seg[ 0 ] = new AnimSeg();
            // The label is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 83 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 83 ].seg[ 0 ].value = 100;
            }


            effectsDescriptors[ effectIndex ].paramList[ 84 ] = new EffectParam();
            // The first texture offset goes from 100 to 0 between 740 and 780, in step with the
            // move to 860.
            effectsDescriptors[ effectIndex ].paramList[ 84 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX011.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 84 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 1 ].time = 740;
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 2 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 84 ].seg[ 3 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 85 ] = new EffectParam();
            // A second texture offset holds 100 until 940 and drops to 0 by 999, in the same
            // window in which X moves out to 1150. This layer and layer 12 are the only ones with
            // two texture offsets.
            effectsDescriptors[ effectIndex ].paramList[ 85 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX311.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 85 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 1 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 2 ].time = 999;
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 85 ].seg[ 3 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 86 ] = new EffectParam();
            // Layer 12 is the flight-time value. It is the last value shown.
            effectsDescriptors[ effectIndex ].paramList[ 86 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 86 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 86 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 86 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 86 ].seg[ 0 ].value = -1;

            effectsDescriptors[ effectIndex ].paramList[ 87 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].setValueScale(1000);
            // X goes from 600 to 860 between 780 and 820, 40 after its label. It holds until 940
            // and leaves to 1150 by 999, at the same time as its label rather than 40 later.
            effectsDescriptors[ effectIndex ].paramList[ 87 ].numSeg = 6;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg = new AnimSeg[ 6 ];

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 0 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 1 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 1 ].value = 600;

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 2 ].time = 820;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 2 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 3 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 3 ].value = 860;

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 4 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 4 ].time = 999;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 4 ].value = 1150;

            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 5 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 5 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 87 ].seg[ 5 ].value = 1150;


            effectsDescriptors[ effectIndex ].paramList[ 88 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 88 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 88 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 88 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 88 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 88 ].seg[ 0 ] = new AnimSeg();
            // Y 203, the same value row as layers 3 and 10.
            effectsDescriptors[ effectIndex ].paramList[ 88 ].seg[ 0 ].value = 203;

            effectsDescriptors[ effectIndex ].paramList[ 89 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 89 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 89 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 89 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 89 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 89 ].seg[ 0 ].value = 10;

            effectsDescriptors[ effectIndex ].paramList[ 90 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 90 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 90 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 90 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 90 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 90 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 90 ].seg[ 0 ].value = 260;

            effectsDescriptors[ effectIndex ].paramList[ 91 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 91 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 91 ].setValueScale(1000);
            effectsDescriptors[ effectIndex ].paramList[ 91 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 91 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 91 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 91 ].seg[ 0 ].value = 111;

            effectsDescriptors[ effectIndex ].paramList[ 92 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 92 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR12.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 92 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 92 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 92 ].seg[ 0 ] = new AnimSeg();
            // The value is hidden with the other telemetry layers when isDisableTelemetry() is
            // true.
            if( settingsParam.isDisableTelemetry() ) {
                effectsDescriptors[ effectIndex ].paramList[ 92 ].seg[ 0 ].value = 0;
            } else {
                effectsDescriptors[ effectIndex ].paramList[ 92 ].seg[ 0 ].value = 100;
            }


            effectsDescriptors[ effectIndex ].paramList[ 93 ] = new EffectParam();
            // The texture offset goes from 100 to 0 between 780 and 820, matching the move to 860.
            effectsDescriptors[ effectIndex ].paramList[ 93 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX012.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 93 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 1 ].time = 780;
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 2 ].time = 820;
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 93 ].seg[ 3 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 94 ] = new EffectParam();
            // The second texture offset uses the same 940 to 999 exit window as layer 11's.
            effectsDescriptors[ effectIndex ].paramList[ 94 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX312.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 94 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 0 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 1 ].time = 940;
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 2 ].time = 999;
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 2 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 94 ].seg[ 3 ].value = 0;


            effectsDescriptors[ effectIndex ].paramList[ 95 ] = new EffectParam();
            // The panel's own EffectType and KeepAspectRatio sit at the end of the list rather
            // than at the start, as they do in the fade blocks.
            effectsDescriptors[ effectIndex ].paramList[ 95 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 95 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 95 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 95 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 95 ].seg[ 0 ].value = 8;


            effectsDescriptors[ effectIndex ].paramList[ 96 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 96 ].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 96 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 96 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 96 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 96 ].seg[ 0 ].value = 0;
        }


        // The watermark is always added, and it is the last slot. At this point effectIndex
        // reaches effectNo - 1, filling the array.
        effectIndex++;
        effectsDescriptors[ effectIndex ] = new EffectsDescriptor();
        effectsDescriptors[ effectIndex ].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        // The overlay spans the whole clip, from 0 to stopTime - startTime.
        effectsDescriptors[ effectIndex ].edlInterval = new Interval( 0, (int) (stopTime - startTime) );

        Resource resource_logo = new Resource();
        resource_logo.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        resource_logo.mediaInterval = new Interval(0, 0);
        // The watermark image path comes from the engine rather than from cacheFolder. Unlike the
        // panel, this overlay does not depend on makeResource.
        resource_logo.resourcePath = MVDroneComposerEngine.getWatermarkPath();
        Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resource_logo.resourcePath);

        effectsDescriptors[ effectIndex ].resourceList = new Resource[]{resource_logo};

        // Ten overlay parameters, indices 0 to 9. Index 5 is filled in either branch of the
        // watermark check below.
        effectsDescriptors[ effectIndex ].paramList = new EffectParam[10];

        effectsDescriptors[ effectIndex ].paramList[ 0 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 0 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 0 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 0 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ] = new AnimSeg();
        // Position and size come from MVDroneComposerEngine's watermark fields, not from constants
        // in this class.
        effectsDescriptors[ effectIndex ].paramList[ 0 ].seg[ 0 ].value = MVDroneComposerEngine.watermarkPosX;

        effectsDescriptors[ effectIndex ].paramList[ 1 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 1 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 1 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 1 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ] = new AnimSeg();
        effectsDescriptors[ effectIndex ].paramList[ 1 ].seg[ 0 ].value = MVDroneComposerEngine.watermarkPosY;

        effectsDescriptors[ effectIndex ].paramList[ 2 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 2 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 2 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 2 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ] = new AnimSeg();
        effectsDescriptors[ effectIndex ].paramList[ 2 ].seg[ 0 ].value = MVDroneComposerEngine.bgWatermarkWidth;

        effectsDescriptors[ effectIndex ].paramList[ 3 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 3 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 3 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 3 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ] = new AnimSeg();
        effectsDescriptors[ effectIndex ].paramList[ 3 ].seg[ 0 ].value = MVDroneComposerEngine.bgWatermarkHeight;

        effectsDescriptors[ effectIndex ].paramList[ 4 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 4 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 4 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 4 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ] = new AnimSeg();
        // The GraphicID parameter is 0. Its parameter ID is the same EOverlayObject_GraphicID used
        // as resource_logo's effectParamID.
        effectsDescriptors[ effectIndex ].paramList[ 4 ].seg[ 0 ].value = 0;

        // A disabled watermark keeps its descriptor with a single opacity keyframe of 0. The array
        // length counted above therefore stays right either way.
        if( settingsParam.isDisableWatermark() ) {
            effectsDescriptors[ effectIndex ].paramList[ 5 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].numSeg = 1;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg = new AnimSeg[ 1 ];
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].value = 0;
        } else {
            effectsDescriptors[ effectIndex ].paramList[ 5 ] = new EffectParam();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            // Opacity is 0 at time 0, reaches 100 at the engine's fade-in segment value, holds
            // until its fade-out segment value, and is 0 again at 1000. These two times come from
            // getSegValueForFadeIn() and getSegValueForFadeOut(), not from the VIDEO_FADE
            // durations used above.
            effectsDescriptors[ effectIndex ].paramList[ 5 ].numSeg = 4;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg = new AnimSeg[ 4 ];

            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].time = 0;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 0 ].value = 0;

            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 1 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 1 ].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 1 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 2 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 2 ].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 2 ].value = 100;

            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 3 ] = new AnimSeg();
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 3 ].time = 1000;
            effectsDescriptors[ effectIndex ].paramList[ 5 ].seg[ 3 ].value = 0;
        }

        effectsDescriptors[ effectIndex ].paramList[ 6 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 6 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 6 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 6 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ] = new AnimSeg();
        // The canvas is given a fixed width of 1920 and height of 1080. The watermark coordinates
        // and size above are supplied alongside this canvas size.
        effectsDescriptors[ effectIndex ].paramList[ 6 ].seg[ 0 ].value = 1920;

        effectsDescriptors[ effectIndex ].paramList[ 7 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 7 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 7 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 7 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ] = new AnimSeg();
        effectsDescriptors[ effectIndex ].paramList[ 7 ].seg[ 0 ].value = 1080;

        effectsDescriptors[ effectIndex ].paramList[ 8 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 8 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 8 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 8 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ] = new AnimSeg();
        // TranslateZ 10 is the same number the flight-data layers use for PositionZ.
        effectsDescriptors[ effectIndex ].paramList[ 8 ].seg[ 0 ].value = 10;

        effectsDescriptors[ effectIndex ].paramList[ 9 ] = new EffectParam();
        effectsDescriptors[ effectIndex ].paramList[ 9 ].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effectsDescriptors[ effectIndex ].paramList[ 9 ].numSeg = 1;
        effectsDescriptors[ effectIndex ].paramList[ 9 ].seg = new AnimSeg[ 1 ];
        effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ] = new AnimSeg();
        effectsDescriptors[ effectIndex ].paramList[ 9 ].seg[ 0 ].value = 0;


        // The array's length is effectNo, and every slot is filled by the blocks above.
        return effectsDescriptors;
    }

    /**
     * Splits whole seconds into hours and minutes with integer division. For example, 3725 gives 1
     * hour and 2 minutes, "1h2". The hour wraps at 24, so 90000 gives "1h0". Java's % keeps the
     * sign, so -90 gives "0h-1".
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        // Minutes are the whole minutes left after removing full hours. For example, 754 / 60 = 12
        // and 12 % 60 = 12.
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        // Neither part is zero-padded and the seconds are not shown, so 65 seconds formats as
        // "0h1".
        return String.format("%dh%d", h, m);
    }

    /**
     * Converts a km/h figure to m/s and rounds to a whole number with the "m/s" suffix. For
     * example, 50 km/h becomes 13.89 and then "14m/s". An input of 0 yields "0m/s".
     */
    public static String convertKphToMs(float kph) {
        String result = "";
        // Multiplying by 1000 and dividing by 3600 is the same as dividing by 3.6. For example, 36
        // km/h gives 10.
        float ms = kph * 1000f / 3600f;
        Log.i(logTag, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f", kph, ms));
        // Math.round on a float returns an int, rounding halves upward, so 12.5 becomes 13. The
        // int matches the %d pattern.
        result =  String.format("%dm/s", Math.round(ms));
        return result;
    }
}
