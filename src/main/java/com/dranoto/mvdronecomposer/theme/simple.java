/*
 * Builds the overlay graphics and the effect list for a video style that shows where and when a
 * flight began and its peak telemetry. makeResource draws the place name, the start date, max
 * speed, max altitude and a flight-path map into PNG files under the cache's styles/simple folder,
 * reading the flight result and track points held in static fields of MVDroneComposerEngine.
 * getEffectDescriptions returns an array of EffectsDescriptor entries whose resource paths name
 * those same files, and it builds them from appCacheFolder, which only makeResource sets, so
 * makeResource has to run first. Which entries appear depends on engine flags and on the time the
 * target duration leaves after credits and fades; a watermark overlay always comes last.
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
 * Holds only static state and static methods, so every caller shares the same appCacheFolder and
 * the same mutable text size; two overlapping makeResource runs would write into the same fields
 * and the same output files.
 */
public class simple {
	/**
	 * The fully qualified class name is used as the tag for every log line in this class, which
	 * lets the makeResource and getEffectDescriptions traces be filtered together.
	 */
	private static String logTag = simple.class.getName();
	/**
	 * Set at the start of makeResource and read by both methods; getEffectDescriptions joins it
	 * with fixed names such as /styles/simple/txt_location.png, so those paths only point into the
	 * app cache after makeResource has run.
	 */
	private static File appCacheFolder;
	/**
	 * Pixel size of the location bitmap (1300 by 150) and its starting text size; the text size is
	 * a mutable static that makeResource resets to 120 and then lowers until the text fits the
	 * 1300 pixel width.
	 */
	private static int bgLocationHeight = 150;
	private static int bgLocationWidth = 1300;
	private static float locationTextSize = 100;
	/**
	 * Pixel size of the date bitmap (1000 by 100) and its text size of 60; these also seed the
	 * default and flight-data sizes below.
	 */
	private static int bgDateHeight = 100;
	private static int bgDateWidth = 1000;
	private static float dateTextSize = 60;
	/**
	 * Static initializers run in textual order, so these copies take the already assigned date
	 * values: defaults become 100 high, 1000 wide and text size 60.
	 */
	private static int defaultBgHeight = bgDateHeight;
	private static int defaultBgWidth = bgDateWidth;
	private static float defaultTextSize = dateTextSize;
	/**
	 * The max speed and max altitude bitmaps reuse the defaults, so each is 1000 by 100 pixels
	 * with 60 point text, the same box as the date.
	 */
	private static int bgFlightDataValueHeight = defaultBgHeight;
	private static int bgFlightDataValueWidth = defaultBgWidth;
	private static float flightDataTextSize = defaultTextSize;
	/**
	 * The map trace image is a 510 by 510 square, both for an image taken from
	 * diagonal.getBitmapFromURL and for the locally drawn fallback.
	 */
	private static int bgMapTraceHeight = 510;
	private static int bgMapTraceWidth = 510;
	private static int unusedWidth = 96;
	private static int unusedHeight = 55;

	/**
	 * Renders five overlay images one after another in independent blocks: location text, date
	 * text, max speed, max altitude and the map trace. Each block catches its own file errors, so
	 * a failed write in one block does not stop the later blocks. Every image is written to a
	 * timestamped temporary name and then renamed onto the fixed name that getEffectDescriptions
	 * points at.
	 */
	public static void makeResource(Context context) {
		// Start time for the total duration logged at the end of the method.
		long beginTime = System.currentTimeMillis();
		// Caches the folder in the static field so that getEffectDescriptions can later build the
		// same paths without a Context.
		appCacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);
		// dataStartTime is treated as seconds; the cast to long drops any fraction before scaling
		// to milliseconds, so 1234.9 becomes 1234 and then 1234000 ms, the unit DateFormat.format
		// expects below.
		long actualStartTimeMills = (long) MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000L;

		{// Location
			Log.i(logTag, "::makeResource:: Location ++");
			// Reset on every call because the shrink loop below lowers this static field; without
			// the reset a long name from an earlier call would leave every later call starting
			// from the smaller size.
			locationTextSize = 120;
			// Fallback text used when no address is found or the lookup throws: a coordinate
			// string for the start point, or empty when startIndex is -1 and there is no start
			// point to read.
			String featureName = "";
			if (MVDroneComposerEngine.startIndex!=-1){
				// Formats latitude and longitude with %f, which gives six decimal places each, so
				// the fallback is fairly long and may be shrunk by the fit loop below.
				featureName = String.format("Lat: %f, Long: %f", MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
			}
			// White anti-aliased paint used both to measure the text and to draw it, so the
			// measured bounds match what ends up on the canvas.
			Paint paintFeatureName = new Paint();
			paintFeatureName.setColor(Color.WHITE);
			paintFeatureName.setTextSize(locationTextSize);
			paintFeatureName.setAntiAlias(true);
			Rect boundsFeatureName = new Rect();

			String textLocation;
			try {
				Geocoder geocoder;
				List<Address> addresses = null;
				// The geocoder uses the device's default locale, so locality and country names
				// come back in the user's language.
				geocoder = new Geocoder(context, Locale.getDefault());
				// A missing geocoder service is only logged; the lookup still runs, and if it
				// fails the exception falls through to the catch below, which keeps the coordinate
				// string.
				if(!Geocoder.isPresent())
					Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");

				// retry the lookup a few times, the geocoder often returns nothing on the first call
				for (int h = 0; h<10; h++){
					// Asks for at most one address at the flight's start point; the loop ends at
					// the first call that returns a non-empty list, so at most ten calls are made.
					addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						Log.i(logTag,"::makeResource:: tried " + (h+1) + " times for getting location");
						break;
					}
				}
				// Re-checks the list after the loop because all ten attempts may have returned
				// null or an empty list.
				if (addresses != null && addresses.size() > 0) {
					// Only the first address is used; the other fields are read so they can be
					// logged and used to choose the label.
					Address fetchedAddress = addresses.get(0);
					featureName = fetchedAddress.getFeatureName();
					String locality = fetchedAddress.getLocality();
					String subThoroughfare = fetchedAddress.getSubThoroughfare();
					String adminArea = fetchedAddress.getAdminArea();
					String subAdminArea = fetchedAddress.getSubAdminArea();
					String myCurrentAddress = fetchedAddress.getCountryName();
			        // Logs every address part that was read, which makes it possible to see why a
			        // given label format was chosen.
			        Log.i(logTag, "::makeResource:: featureName: " + featureName + ", locality: " + locality + ", subThoroughfare: " + subThoroughfare + ", adminArea: " + adminArea + ", subAdminArea: " + subAdminArea + ", countryName: " + myCurrentAddress);
			        // The preferred label is "locality, country", chosen only when both are
			        // present and differ; for example locality A and country B give "A, B", while
			        // A and A fall through to the next rule.
			        if (locality != null && myCurrentAddress != null && !myCurrentAddress.equals(locality)){
				        textLocation = locality + ", " + myCurrentAddress;
			        } else if (featureName.length()>1) {
				        // Uses the part of the feature name before its first comma followed by the
				        // country, so a feature name "X, Y" with country B becomes "X, B".
				        textLocation = featureName.substring(0 , featureName.indexOf(","))+ ", "+myCurrentAddress;
			        } else {
				        // Last resort when there is no usable locality and the feature name is one
				        // character or shorter; the label is the country name alone, which can
				        // itself be null.
				        textLocation = myCurrentAddress;
			        }
				}else{
					Log.i(logTag, "::makeResource:: addresses is NULL!!!");
					// No address after all retries: the coordinate string, or an empty string when
					// there was no start point, is drawn instead.
					textLocation = featureName;
				}
			} catch (Exception e) {
				// Any exception from the geocoder or from building the label leaves the fallback
				// text in place, so the bitmap is still produced.
				textLocation = featureName;
				e.printStackTrace();
			}
			// Guards the drawing code below, which calls length() on the text; null can reach here
			// from getFeatureName or getCountryName.
			if (textLocation == null)
				textLocation = "";

			// shrink the text until it fits into the background width
			paintFeatureName.getTextBounds(textLocation, 0, textLocation.length(), boundsFeatureName);
			// Each pass lowers the size by 5 and measures again; if a label measures 1500 pixels
			// wide at 120, the loop steps down through 115, 110 and so on until the measured width
			// is at most 1300.
			while (boundsFeatureName.width()>bgLocationWidth){
				locationTextSize = locationTextSize - 5;
				paintFeatureName.setTextSize(locationTextSize);
				paintFeatureName.getTextBounds(textLocation, 0, textLocation.length(), boundsFeatureName);
			}
			// Measured after the final size is chosen, so the centering below uses the bounds of
			// the text as it will actually be drawn.
			int textFeatureNameHeight = boundsFeatureName.height();
			int textFeatureNameWidth = boundsFeatureName.width();
			// For a text 80 pixels high the offset is (150 - 80) / 2 + 7 = 42, so the baseline
			// used below sits at 150 - 42 = 108, which is the text centred vertically and pushed 7
			// pixels further down.
			float offsetFeatureNameHeight = (bgLocationHeight-textFeatureNameHeight)/2.0F+7;
			// Horizontal centring: a text 900 pixels wide starts at (1300 - 900) / 2 = 200.
			float offsetFeatureNameWidth = (bgLocationWidth-textFeatureNameWidth)/2.0F;
			
			// ARGB_8888 keeps an alpha channel, so everything outside the glyphs stays transparent
			// over the video.
			Bitmap bitmapLocation = Bitmap.createBitmap(bgLocationWidth, bgLocationHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasLocation = new Canvas(bitmapLocation);
			Log.i(logTag, "::makeResource:: bgLocationHeight: " + bgLocationHeight + ", bgLocationWidth: " + bgLocationWidth + ", textFeatureNameHeight: " + textFeatureNameHeight + ", textFeatureNameWidth: " + textFeatureNameWidth + ", offsetFeatureNameHeight: " + offsetFeatureNameHeight + ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);
			// drawText takes the baseline as its y coordinate, which is why the vertical offset is
			// subtracted from the full height rather than used directly.
			canvasLocation.drawText(textLocation, offsetFeatureNameWidth, bgLocationHeight-offsetFeatureNameHeight, paintFeatureName);

			try {
				// The current time in milliseconds makes the temporary name unique per call, so a
				// leftover file from an earlier run is not written over.
				File file = new File(appCacheFolder,
						"/styles/simple/txt_location_"
								+ System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100 is passed as the compress argument; PNG output is lossless either
				// way.
				bitmapLocation.compress(Bitmap.CompressFormat.PNG, 100, out);
				File file2 = new File(appCacheFolder,
						"/styles/simple/txt_location.png");
				// The old fixed-name file is deleted before the rename so the new image can take
				// its place under the name that getEffectDescriptions uses.
				file2.delete();
				file.renameTo(file2);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the write succeeded, releasing the pixel memory of a bitmap
				// that is not used again.
				if (bitmapLocation != null) {
					bitmapLocation.recycle();
				}
			}

			Log.i(logTag, "::makeResource:: Location --");
		}

		{// Date
			Log.i(logTag, "::makeResource:: Date ++");
			// Formats the start time as a two-digit day, full month name and four-digit year, with
			// the month name following the device locale.
			String startTime = DateFormat.format("dd MMMM yyyy", actualStartTimeMills).toString();
			Log.i(logTag, "::makeResource:: dataStartTime : " + actualStartTimeMills + ", startTime: " + startTime);
			float offsetDateHeight = 0;
			float offsetDateWidth = 0;
			int textDateHeight = 0;
			int textDateWidth = 0;

			Paint paintDate = new Paint();
			paintDate.setColor(Color.WHITE);
			// The date uses a fixed size of 60 and no fit loop; at this size the date is expected
			// to fit inside the 1000 pixel width.
			paintDate.setTextSize(dateTextSize);
			paintDate.setAntiAlias(true);
			Rect boundsDate = new Rect();
			paintDate.getTextBounds(startTime, 0, startTime.length(), boundsDate);
			// Same 1000 by 100 transparent box that the speed and altitude images use.
			Bitmap bitmapDate = Bitmap.createBitmap(bgDateWidth, bgDateHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasDate = new Canvas(bitmapDate);

			textDateHeight = boundsDate.height();
			textDateWidth = boundsDate.width();
			// Same centring rule as the location: a date 45 pixels high gives (100 - 45) / 2 + 7 =
			// 34.5, so the baseline is at 100 - 34.5 = 65.5.
			offsetDateHeight = (bgDateHeight-textDateHeight)/2.0F+7;
			offsetDateWidth = (bgDateWidth-textDateWidth)/2.0F;
			Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight + ", textDateWidth: " + textDateWidth + ", offsetDateHeight: " + offsetDateHeight + ", offsetDateWidth: " + offsetDateWidth);
			canvasDate.drawText(startTime, offsetDateWidth, bgDateHeight-offsetDateHeight, paintDate);

			try {
				// Written to a timestamped name and then renamed to txt_date.png, the resource
				// that the location and date effect reads as its third graphic.
				File file = new File(appCacheFolder,
						"/styles/simple/txt_date_"
								+ System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmapDate.compress(Bitmap.CompressFormat.PNG, 100, out);
				File file2 = new File(appCacheFolder,
						"/styles/simple/txt_date.png");
				file2.delete();
				file.renameTo(file2);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bitmapDate != null) {
					bitmapDate.recycle();
				}
			}

			Log.i(logTag, "::makeResource:: Date --");
		}

		{// max speed
			Log.i(logTag, "::makeResource:: max speed value ++");
			float offsetMaxSpeedValueHeight = 0;
			float offsetMaxSpeedValueWidth = 0;
			int textMaxSpeedValueHeight = 0;
			int textMaxSpeedValueWidth = 0;

			// The label uses the regular typeface and the value below uses bold, both at the
			// flight data size of 60.
			Paint paintMaxSpeed = new Paint();
			paintMaxSpeed.setColor(Color.WHITE);
			paintMaxSpeed.setTextSize(flightDataTextSize);
			paintMaxSpeed.setAntiAlias(true);
			Rect boundsMaxSpeed = new Rect();
			// The trailing space in the label is included in the measured width, adding to the gap
			// before the value.
			String text1 = "Max. Speed ";
			paintMaxSpeed.getTextBounds(text1, 0, text1.length(), boundsMaxSpeed);

			// maxSpeed is passed as kilometres per hour and turned into a rounded metres per
			// second string by convertKphToMs, for example 36 becomes "10m/s".
			String text2 = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);
			Paint paintMaxSpeedValue = new Paint();
			paintMaxSpeedValue.setColor(Color.WHITE);
			paintMaxSpeedValue.setTextSize(flightDataTextSize);
			paintMaxSpeedValue.setAntiAlias(true);
			// A bold copy of the default typeface sets the number apart from its label.
			paintMaxSpeedValue.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
			Rect boundsMaxSpeedValue = new Rect();
			paintMaxSpeedValue.getTextBounds(text2, 0, text2.length(), boundsMaxSpeedValue);
			
			// Holds both the label and the value on one line, so the pair becomes a single
			// resource for the effect.
			Bitmap bitmapMaxSpeed = Bitmap.createBitmap(bgFlightDataValueWidth, bgFlightDataValueHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxSpeed = new Canvas(bitmapMaxSpeed);

			// Label bounds: the width positions the value to the right of the label.
			textMaxSpeedValueHeight = boundsMaxSpeed.height();
			textMaxSpeedValueWidth = boundsMaxSpeed.width();
			float textOffsetTextHeight = (bgFlightDataValueHeight-textMaxSpeedValueHeight)/2.0F+10;
			
			int textMaxSpeedSegValueHeight = boundsMaxSpeedValue.height();
			int textMaxSpeedSegValueWidth = boundsMaxSpeedValue.width();
			// The vertical offset comes from the value's height and is also used for the label, so
			// both share one baseline; a value 44 pixels high gives (100 - 44) / 2 + 10 = 38, a
			// baseline at 62.
			offsetMaxSpeedValueHeight = (bgFlightDataValueHeight-textMaxSpeedSegValueHeight)/2.0F+10;
			// The value starts 30 pixels after the label's measured width; a label 320 pixels wide
			// puts the value at x = 350.
			offsetMaxSpeedValueWidth = textMaxSpeedValueWidth+30;
			Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + bgFlightDataValueHeight + ", bgFlightDataValueWidth: " + bgFlightDataValueWidth + ", textMaxSpeedValueHeight: " + textMaxSpeedSegValueHeight + ", textMaxSpeedValueWidth: " + textMaxSpeedSegValueWidth + ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight + ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValueWidth);
			
			// The label is drawn 10 pixels in from the left edge, not centred.
			canvasMaxSpeed.drawText(text1, 10,bgFlightDataValueHeight-offsetMaxSpeedValueHeight, paintMaxSpeed);
			canvasMaxSpeed.drawText(text2, offsetMaxSpeedValueWidth,bgFlightDataValueHeight-offsetMaxSpeedValueHeight, paintMaxSpeedValue);

			try {
				// Renamed onto txt_max_speed.png, which the flight data effect loads as its third
				// graphic.
				File file = new File(appCacheFolder,
						"/styles/simple/txt_max_speed_"
								+ System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmapMaxSpeed.compress(Bitmap.CompressFormat.PNG, 100, out);
				File file2 = new File(appCacheFolder, "/styles/simple/txt_max_speed.png");
				file2.delete();
				file.renameTo(file2);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bitmapMaxSpeed != null) {
					bitmapMaxSpeed.recycle();
				}
			}

			Log.i(logTag, "::makeResource:: max speed value --");
		}

		{// max altitude
			Log.i(logTag, "::makeResource:: max altitude value ++");
			float offsetMaxAltitudeValueHeight = 0;
			float offsetMaxAltitudeValueWidth = 0;
			int textMaxAltitudeValueHeight = 0;
			int textMaxAltitudeValueWidth = 0;

			// Mirrors the max speed block with a different label and a 7 pixel rather than 10
			// pixel downward nudge on the baseline.
			Paint paintMaxAltitude = new Paint();
			paintMaxAltitude.setColor(Color.WHITE);
			paintMaxAltitude.setTextSize(flightDataTextSize);
			paintMaxAltitude.setAntiAlias(true);
			Rect boundsMaxSpeed = new Rect();
			// Measured into a Rect named boundsMaxSpeed, which here holds the altitude label's
			// bounds.
			String text1 = "Max. Altitude ";
			paintMaxAltitude.getTextBounds(text1, 0, text1.length(), boundsMaxSpeed);

			// The altitude is cast to int, which truncates rather than rounds: 123.9 becomes
			// "123m".
			String text2 = Integer.toString((int)MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";
			Paint paintMaxAltitudeValue = new Paint();
			paintMaxAltitudeValue.setColor(Color.WHITE);
			paintMaxAltitudeValue.setTextSize(flightDataTextSize);
			paintMaxAltitudeValue.setAntiAlias(true);
			paintMaxAltitudeValue.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
			Rect boundsMaxSpeedValue = new Rect();
			paintMaxAltitudeValue.getTextBounds(text2, 0, text2.length(), boundsMaxSpeedValue);
			
			Bitmap bitmapMaxAltitudeValue = Bitmap.createBitmap(bgFlightDataValueWidth, bgFlightDataValueHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxSpeedValue = new Canvas(bitmapMaxAltitudeValue);

			textMaxAltitudeValueHeight = boundsMaxSpeed.height();
			textMaxAltitudeValueWidth = boundsMaxSpeed.width();
			float textOffsetTextHeight = (bgFlightDataValueHeight-textMaxAltitudeValueHeight)/2.0F+7;
			
			int textMaxAltitudeSegValueHeight = boundsMaxSpeedValue.height();
			int textMaxAltitudeSegValueWidth = boundsMaxSpeedValue.width();
			// With a value 44 pixels high this gives (100 - 44) / 2 + 7 = 35, so the baseline is
			// at 65, three pixels lower than in the speed image.
			offsetMaxAltitudeValueHeight = (bgFlightDataValueHeight-textMaxAltitudeSegValueHeight)/2.0F+7;
			// The value starts 30 pixels to the right of the measured label width.
			offsetMaxAltitudeValueWidth = textMaxAltitudeValueWidth+30;
			Log.i(logTag, "::makeResource:: bgFlightDataValueHeight: " + bgFlightDataValueHeight + ", bgFlightDataValueWidth: " + bgFlightDataValueWidth + ", textMaxAltitudeValueHeight: " + textMaxAltitudeSegValueHeight + ", textMaxAltitudeValueWidth: " + textMaxAltitudeSegValueWidth + ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight + ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValueWidth);
			
			// Label at x = 10 and value at the computed offset, both on the baseline derived from
			// the value's height.
			canvasMaxSpeedValue.drawText(text1, 10,bgFlightDataValueHeight-offsetMaxAltitudeValueHeight, paintMaxAltitude);
			canvasMaxSpeedValue.drawText(text2, offsetMaxAltitudeValueWidth,bgFlightDataValueHeight-offsetMaxAltitudeValueHeight, paintMaxAltitudeValue);
			
			try {
				// Renamed onto txt_max_altitude.png, which the flight data effect loads as its
				// second graphic.
				File file = new File(appCacheFolder,
						"/styles/simple/txt_max_altitude_"
								+ System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bitmapMaxAltitudeValue.compress(Bitmap.CompressFormat.PNG, 100, out);
				File file2 = new File(appCacheFolder, "/styles/simple/txt_max_altitude.png");
				file2.delete();
				file.renameTo(file2);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bitmapMaxAltitudeValue != null) {
					bitmapMaxAltitudeValue.recycle();
				}
			}

			Log.i(logTag, "::makeResource:: max altitude value --");
		}

		{// map trace
			Log.i(logTag, "::makeResource:: map trace ++");
			// Asks diagonal for a 510 by 510 map image; a null result sends the code to the
			// locally drawn fallback in the else branch.
			Bitmap bitmapMapTrace = diagonal.getBitmapFromURL(bgMapTraceWidth, bgMapTraceHeight, true);
			// A fetched image is written as it is, with no circular crop here, unlike the fallback
			// drawing.
			if (bitmapMapTrace!=null){
				try {
					File file = new File(appCacheFolder,
							"/styles/simple/img_map_trace_"
									+ System.currentTimeMillis() + ".png");
					FileOutputStream out = new FileOutputStream(file);
					// Same temporary-name then rename sequence as the text images, ending at
					// img_map_trace.png.
					bitmapMapTrace.compress(Bitmap.CompressFormat.PNG, 100,
							out);
					File file2 = new File(appCacheFolder,
							"/styles/simple/img_map_trace.png");
					file2.delete();
					file.renameTo(file2);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bitmapMapTrace != null) {
						bitmapMapTrace.recycle();
					}
				}
			} else {
				// no map image available: draw the flight path on a dark circle instead
				File fileBmap = new File(appCacheFolder,
						"/styles/diagonal/pin_a.png");
				File fileBmap2 = new File(appCacheFolder,
						"/styles/diagonal/pin_b.png");
				// Pin images are read from the diagonal style's folder, not from styles/simple;
				// BitmapFactory.decodeFile returns null when a file cannot be decoded.
				Bitmap bmapA = BitmapFactory.decodeFile(fileBmap
						.getAbsolutePath());
				Bitmap bmapB = BitmapFactory.decodeFile(fileBmap2
						.getAbsolutePath());
				// A 4 pixel white anti-aliased stroke used for each segment of the path.
				Paint paintLine = new Paint();
				paintLine.setColor(Color.WHITE);
				paintLine.setAntiAlias(true);
				paintLine.setStrokeWidth(4);

				// A separate 510 by 510 bitmap from the one returned by getBitmapFromURL, so it is
				// recycled in this branch's own finally block.
				Bitmap bitmapLocation = Bitmap.createBitmap(bgMapTraceWidth, bgMapTraceHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvasLocation = new Canvas(bitmapLocation);
				// Fills the square with black at alpha 180 out of 255, a translucent dark backdrop
				// behind the path.
				canvasLocation.drawARGB(180, 0, 0, 0);

				// Without a start point the dark square is saved as it is, with no path, no pins
				// and no circular crop.
				if (MVDroneComposerEngine.startIndex!=-1){
	                Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + bgMapTraceWidth + ", bgMapTraceHeight: " + bgMapTraceHeight);
					// Asks the engine to fill drawblePointX, drawblePointY and pointXYindex scaled
					// to this 510 by 510 canvas; the loop below reads those static arrays
					// directly.
					MVDroneComposerEngine.setDrawblePointXY(bgMapTraceWidth, bgMapTraceHeight);
					// Draws one segment from point i to point i + 1, so points 0 through
					// pointXYindex are joined; with pointXYindex 3 there are three segments over
					// four points.
					for (int i = 0; i < MVDroneComposerEngine.pointXYindex; i++) {
						// Logs both ends of each segment, which helps when a traced path lands
						// outside the canvas.
						Log.i(logTag, "::makeResource:: drawblePointX[" + i + "]: " + MVDroneComposerEngine.drawblePointX[i] + ", drawblePointY[" + i + "]: " + MVDroneComposerEngine.drawblePointY[i] + ", drawblePointX[" + (i+1) + "]: " + MVDroneComposerEngine.drawblePointX[i+1] + ", drawblePointY[" + (i+1) + "]: " + MVDroneComposerEngine.drawblePointY[i+1]);
						canvasLocation
								.drawLine((float) MVDroneComposerEngine.drawblePointX[i],
										(float) MVDroneComposerEngine.drawblePointY[i],
										(float) MVDroneComposerEngine.drawblePointX[i + 1],
										(float) MVDroneComposerEngine.drawblePointY[i + 1],
										paintLine);
					}
					
					// The start pin goes at point 0 and the end pin at point pointXYindex, each
					// shifted 16 pixels left and 32 pixels up from its point.
					canvasLocation.drawBitmap(bmapA, (float) MVDroneComposerEngine.drawblePointX[0] - 16,
							(float) MVDroneComposerEngine.drawblePointY[0] - 32, null);
					canvasLocation.drawBitmap(bmapB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16,
							(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32, null);
					// Replaces the square drawing with the result of diagonal.getCircularBitmap;
					// only the returned bitmap is recycled in the finally below.
					bitmapLocation = diagonal.getCircularBitmap(bitmapLocation);
				}else{
					// Logged as an error because the map overlay will carry no path.
					Log.e(logTag, "::makeResource:: location data wrong!!");
				}

				try {
					File file = new File(appCacheFolder,
							"/styles/simple/img_map_trace_"
									+ System.currentTimeMillis() + ".png");
					FileOutputStream out = new FileOutputStream(file);
					// Writes either the cropped path drawing or the plain dark square, depending
					// on the branch above.
					bitmapLocation.compress(Bitmap.CompressFormat.PNG, 100, out);
					File file2 = new File(appCacheFolder,
							"/styles/simple/img_map_trace.png");
					file2.delete();
					file.renameTo(file2);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bitmapLocation != null) {
						bitmapLocation.recycle();
					}
					// The pin bitmaps are released here as well, since they are only needed while
					// drawing.
					if (bmapA != null) {
						bmapA.recycle();
					}
					if (bmapB != null) {
						bmapB.recycle();
					}
				}
			}
			Log.i(logTag, "::makeResource:: map trace --");
		}

		// Logs the total time for all five images, including up to ten geocoder calls.
		Log.i(logTag, "::makeResource:: taken time : "+(System.currentTimeMillis()-beginTime) + " milliseconds");
	}

	/**
	 * Returns overlay effects for a clip of duration milliseconds whose final creditduration
	 * milliseconds carry the credits. Slots are counted first so the array is sized exactly, then
	 * filled in a fixed order with effectNo advanced before each write: fade in, fade out,
	 * location and date, flight data, and finally the watermark. A slot is only counted under the
	 * same condition that later fills it; changing one without the other would leave a null slot
	 * or overrun the array.
	 */
	public static EffectsDescriptor[] getEffectDescriptions(SettingsParam parameter, long duration, long creditduration) {
		Log.i(logTag, "::getEffectDescriptions: targetDuration: "
				+ duration + ", creditDuration: " + creditduration);

		// one slot is always reserved for the watermark overlay
		int numberOfEffectsMSD = 1;

		// Starts at -1 because each block increments it before writing, so the first entry written
		// lands at index 0.
		int effectNo = -1;
		int startEffect = 0;
		// When fade-in is enabled, its duration is also used as a time offset for the overlays
		// placed after it.
		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
			startEffect = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
			numberOfEffectsMSD++;
		}

		int endEffect = 0;
		// The fade-out duration shortens the usable time the flight data test and the flight data
		// interval both subtract.
		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
			endEffect = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
			numberOfEffectsMSD++;
		}

		boolean needLocationInfo = false;
		boolean needFlightData = false;
		// The location and date card lasts 5000 ms and starts 200 ms after the fade-in; for
		// example with duration 10000, credits 3000 and fade-in 1000, 10000 - 3000 - 1000 = 6000
		// meets the 6000 threshold, so the card is added.
		if (duration - creditduration - startEffect >= 6000) {
			needLocationInfo = true;
			numberOfEffectsMSD++;
		}

		// Flight data needs twice the time after both fades; with duration 20000, credits 3000 and
		// fades of 1000 each, 20000 - 3000 - 1000 - 1000 = 15000 meets 12000, while the 10000 ms
		// case above gives 5000 and is skipped.
		if (duration - creditduration - startEffect - endEffect >= 6000 * 2) {
			needFlightData = true;
			numberOfEffectsMSD++;
		}

		int timeOffForFadeIn = startEffect;
		Log.i(logTag, "::getEffectDescriptions:: effectNum: " + numberOfEffectsMSD + ", timeOffForFadeIn: " + timeOffForFadeIn);
		// Every slot is filled below because each block increments effectNo under the same
		// condition that counted it; with both fades and both cards the array holds five entries
		// and the watermark is at index 4.
		EffectsDescriptor[] effectsList = new EffectsDescriptor[numberOfEffectsMSD];

		{
			// Fade-in covers time 0 to the fade-in duration by laying a solid black colour layer
			// over the video and taking its opacity from 100 down to 0.
			if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
				/// Start of Fade In Effect
				effectNo++;
				{
					(effectsList)[effectNo] = new EffectsDescriptor();
					(effectsList)[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
					(effectsList)[effectNo].edlInterval = new Interval(0 ,
															timeOffForFadeIn);
					// Twelve parameters, matching indices 0 to 11 below; the effect reads the
					// whole array, so the size and the filled indices must stay in step.
					effectsList[effectNo].paramList = new EffectParam[12];

					// Every layer input in this file is set to -1; the value is passed as given.
					effectsList[effectNo].paramList[0] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1
								.ordinal();
						(effectsList)[effectNo].paramList[0].numSeg = 1;
						
						(effectsList)[effectNo].paramList[0].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[0].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[0].seg[0].value = -1;
					}
					// Colour layer fields: RGB value 0 with intensity 100.
					effectsList[effectNo].paramList[1] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1
								.ordinal();
						(effectsList)[effectNo].paramList[1].numSeg = 1;
						(effectsList)[effectNo].paramList[1].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[1].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[1].seg[0].value = 0; // black
					}
					effectsList[effectNo].paramList[2] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1
								.ordinal();
						(effectsList)[effectNo].paramList[2].numSeg = 1;
						(effectsList)[effectNo].paramList[2].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[2].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[2].seg[0].value = 100;
					}
					// Selects colour layer 2 with the value the effect expects; the number is
					// passed as given.
					effectsList[effectNo].paramList[3] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer
								.ordinal();
						(effectsList)[effectNo].paramList[3].numSeg = 1;
						(effectsList)[effectNo].paramList[3].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[3].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[3].seg[0].value = 2;
					}
					
					// Positions here use a value scale of 1000, and 500 is the midpoint of that
					// scale on both axes.
					effectsList[effectNo].paramList[4] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1
								.ordinal();
						effectsList[effectNo].paramList[4].setValueScale(1000);
						(effectsList)[effectNo].paramList[4].numSeg = 1;
						(effectsList)[effectNo].paramList[4].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[4].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[0].value = 500;
					}
					effectsList[effectNo].paramList[5] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1
								.ordinal();
						effectsList[effectNo].paramList[5].setValueScale(1000);
						(effectsList)[effectNo].paramList[5].numSeg = 1;
						(effectsList)[effectNo].paramList[5].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[5].seg[0].value = 500;
					}
					// Depth 1 for the fade layers, lower than the 10 used by the later overlay
					// layers.
					effectsList[effectNo].paramList[6] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1
								.ordinal();
						(effectsList)[effectNo].paramList[6].numSeg = 1;
						(effectsList)[effectNo].paramList[6].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[6].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[6].seg[0].value = 1;
					}
					// Scale values against the same 1000 value scale; 1000 means the whole frame
					// in both directions.
					effectsList[effectNo].paramList[7] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1
								.ordinal();
						effectsList[effectNo].paramList[7].setValueScale(1000);
						(effectsList)[effectNo].paramList[7].numSeg = 1;
						(effectsList)[effectNo].paramList[7].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[7].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[7].seg[0].value = 1000; // full width
					}
					effectsList[effectNo].paramList[8] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1
								.ordinal();
						effectsList[effectNo].paramList[8].setValueScale(1000);
						(effectsList)[effectNo].paramList[8].numSeg = 1;
						(effectsList)[effectNo].paramList[8].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[8].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[8].seg[0].value = 1000; // full height
					}
					// Two keyframes: opacity 100 at time 0 and 0 at time 1000, the end of the
					// animation, so the black layer clears across the fade-in interval.
					effectsList[effectNo].paramList[9] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1
								.ordinal();
						(effectsList)[effectNo].paramList[9].numSeg = 2;
						(effectsList)[effectNo].paramList[9].seg = new AnimSeg[2];
						(effectsList)[effectNo].paramList[9].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[0].time = 0;
						(effectsList)[effectNo].paramList[9].seg[0].value = 100;

						(effectsList)[effectNo].paramList[9].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[1].time = 1000;
						(effectsList)[effectNo].paramList[9].seg[1].value = 0;
					}
					// Effect type 8 is used by every multilayer effect in this file.
					effectsList[effectNo].paramList[10] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType
								.ordinal();
						(effectsList)[effectNo].paramList[10].numSeg = 1;
						(effectsList)[effectNo].paramList[10].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[10].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[10].seg[0].value = 8;
					}
					// Aspect ratio is not kept, so the full-frame layer may stretch to the output
					// size.
					effectsList[effectNo].paramList[11] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio
								.ordinal();
						(effectsList)[effectNo].paramList[11].numSeg = 1;
						(effectsList)[effectNo].paramList[11].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[11].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[11].seg[0].value = 0;
					}
				}
				/// End of Fade In Effect
			}

			// Fade-out covers the endEffect milliseconds just before the credits, from duration -
			// creditduration - endEffect to duration - creditduration; with duration 20000,
			// credits 3000 and fade-out 1000 that is 16000 to 17000. Its parameters match the
			// fade-in except for the opacity ramp.
			if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
				/// Start of Fade Out Effect
				effectNo++;
				{
					(effectsList)[effectNo] = new EffectsDescriptor();
					(effectsList)[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
					(effectsList)[effectNo].edlInterval = new Interval(
							(int) (duration - creditduration - endEffect),
							(int) (duration - creditduration));
					effectsList[effectNo].paramList = new EffectParam[12];

					// Same input, colour and geometry settings as the fade-in layer above.
					effectsList[effectNo].paramList[0] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1
								.ordinal();
						(effectsList)[effectNo].paramList[0].numSeg = 1;
						(effectsList)[effectNo].paramList[0].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[0].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[0].seg[0].value = -1;
					}
					effectsList[effectNo].paramList[1] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1
								.ordinal();
						(effectsList)[effectNo].paramList[1].numSeg = 1;
						(effectsList)[effectNo].paramList[1].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[1].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[1].seg[0].value = 0;
					}
					effectsList[effectNo].paramList[2] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1
								.ordinal();
						(effectsList)[effectNo].paramList[2].numSeg = 1;
						(effectsList)[effectNo].paramList[2].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[2].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[2].seg[0].value = 100;
					}
					effectsList[effectNo].paramList[3] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer
								.ordinal();
						(effectsList)[effectNo].paramList[3].numSeg = 1;
						(effectsList)[effectNo].paramList[3].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[3].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[3].seg[0].value = 2;
					}
					
					effectsList[effectNo].paramList[4] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1
								.ordinal();
						effectsList[effectNo].paramList[4].setValueScale(1000);
						(effectsList)[effectNo].paramList[4].numSeg = 1;
						(effectsList)[effectNo].paramList[4].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[4].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[0].value = 500;
					}
					effectsList[effectNo].paramList[5] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1
								.ordinal();
						effectsList[effectNo].paramList[5].setValueScale(1000);
						(effectsList)[effectNo].paramList[5].numSeg = 1;
						(effectsList)[effectNo].paramList[5].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[5].seg[0].value = 500;
					}
					effectsList[effectNo].paramList[6] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1
								.ordinal();
						(effectsList)[effectNo].paramList[6].numSeg = 1;
						(effectsList)[effectNo].paramList[6].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[6].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[6].seg[0].value = 1;
					}
					effectsList[effectNo].paramList[7] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1
								.ordinal();
						effectsList[effectNo].paramList[7].setValueScale(1000);
						(effectsList)[effectNo].paramList[7].numSeg = 1;
						(effectsList)[effectNo].paramList[7].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[7].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[7].seg[0].value = 1000;
					}
					effectsList[effectNo].paramList[8] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1
								.ordinal();
						effectsList[effectNo].paramList[8].setValueScale(1000);
						(effectsList)[effectNo].paramList[8].numSeg = 1;
						(effectsList)[effectNo].paramList[8].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[8].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[8].seg[0].value = 1000;
					}
					
					// The ramp is the reverse of the fade-in: opacity goes from 0 to 100 so the
					// frame ends fully black just as the credits begin.
					effectsList[effectNo].paramList[9] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1
								.ordinal();
						(effectsList)[effectNo].paramList[9].numSeg = 2;
						(effectsList)[effectNo].paramList[9].seg = new AnimSeg[2];
						(effectsList)[effectNo].paramList[9].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[0].time = 0;
						(effectsList)[effectNo].paramList[9].seg[0].value = 0;

						(effectsList)[effectNo].paramList[9].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[1].time = 1000;
						(effectsList)[effectNo].paramList[9].seg[1].value = 100;
					}
					effectsList[effectNo].paramList[10] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType
								.ordinal();
						(effectsList)[effectNo].paramList[10].numSeg = 1;
						(effectsList)[effectNo].paramList[10].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[10].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[10].seg[0].value = 8;
					}
					effectsList[effectNo].paramList[11] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio
								.ordinal();
						(effectsList)[effectNo].paramList[11].numSeg = 1;
						(effectsList)[effectNo].paramList[11].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[11].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[11].seg[0].value = 0;
					}

				}
				/// End of Fade Out Effect
			}

			// The location and date card plays from 200 to 5200 ms after the fade-in offset; with
			// a 1000 ms fade-in that is 1200 to 6200 ms. Its three graphics are a line, the
			// location text and the date text.
			if (needLocationInfo) {
				/// Start of location and date effect
				effectNo++;
				Log.i(logTag, "::getEffectDescriptions:: Location and date info++ effectNo: " + effectNo);
				{
					(effectsList)[effectNo] = new EffectsDescriptor();
					{
						(effectsList)[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
						(effectsList)[effectNo].edlInterval = new Interval(
								timeOffForFadeIn + 200, timeOffForFadeIn + 5200);
						// Each Resource ties an image file to a graphic slot through
						// effectParamID; img_line.png is read from the same cache folder as the
						// text images, and makeResource does not write it.
						Resource resLine = new Resource();
						resLine.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
						resLine.mediaInterval = new Interval(0, 0);
						resLine.resourcePath = new File(appCacheFolder,
								"/styles/simple/img_line.png").getAbsolutePath();
						Resource resLocation = new Resource();
						resLocation.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
						resLocation.mediaInterval = new Interval(0, 0);
						// Points at the fixed name that makeResource's location block renames its
						// output onto.
						resLocation.resourcePath = new File(appCacheFolder,
								"/styles/simple/txt_location.png").getAbsolutePath();
						Resource resDate = new Resource();
						resDate.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
						resDate.mediaInterval = new Interval(0, 0);
						resDate.resourcePath = new File(appCacheFolder,
								"/styles/simple/txt_date.png").getAbsolutePath();
						// Resource order follows graphic slots 1, 2 and 3, which the R1, R2 and R3
						// parameters below animate.
						Resource[] resList = { resLine, resLocation, resDate };
						(effectsList)[effectNo].resourceList = resList;
					}

					// Twenty-five parameters: seven for the line, eight each for the location and
					// date graphics, plus effect type and aspect ratio.
					effectsList[effectNo].paramList = new EffectParam[25];

					// graphic 1 (line)
					effectsList[effectNo].paramList[0] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1
								.ordinal();
						(effectsList)[effectNo].paramList[0].numSeg = 1;
						(effectsList)[effectNo].paramList[0].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[0].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[0].seg[0].value = -1;
					}
					
					// The line is centred at 500 on both axes of the 1000 value scale.
					effectsList[effectNo].paramList[1] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1
								.ordinal();
						effectsList[effectNo].paramList[1].setValueScale(1000);
						(effectsList)[effectNo].paramList[1].numSeg = 1;
						(effectsList)[effectNo].paramList[1].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[1].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[1].seg[0].value = 500;
					}
					effectsList[effectNo].paramList[2] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1
								.ordinal();
						effectsList[effectNo].paramList[2].setValueScale(1000);
						(effectsList)[effectNo].paramList[2].numSeg = 1;
						(effectsList)[effectNo].paramList[2].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[2].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[2].seg[0].value = 500;
					}
					// Depth 10 for every graphic of this card, matching the flight data card and
					// the watermark.
					effectsList[effectNo].paramList[3] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1
								.ordinal();
						(effectsList)[effectNo].paramList[3].numSeg = 1;
						(effectsList)[effectNo].paramList[3].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[3].seg[0] = new AnimSeg();
						((effectsList)[effectNo].paramList[3].seg[0]).value = 10;
					}
					// The line stays at width 0 until time 190, appears at 500 at 200, widens to
					// 680 at 240 and 730 at 280, then holds 730 until the end, so it grows from
					// the centre before the texts move.
					effectsList[effectNo].paramList[4] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1
								.ordinal();
						effectsList[effectNo].paramList[4].setValueScale(1000);
						(effectsList)[effectNo].paramList[4].numSeg = 6;
						(effectsList)[effectNo].paramList[4].seg = new AnimSeg[6];
						(effectsList)[effectNo].paramList[4].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[0].time = 0;
						(effectsList)[effectNo].paramList[4].seg[0].value = 0;

						(effectsList)[effectNo].paramList[4].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[1].time = 190;
						(effectsList)[effectNo].paramList[4].seg[1].value = 0;

						(effectsList)[effectNo].paramList[4].seg[2] = new AnimSeg();
						{
							(effectsList)[effectNo].paramList[4].seg[2].time = 200;
							(effectsList)[effectNo].paramList[4].seg[2].value = 500;
						}
						
						{
						(effectsList)[effectNo].paramList[4].seg[3] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[3].time = 240;
						(effectsList)[effectNo].paramList[4].seg[3].value = 680;
						}
						
						{
						(effectsList)[effectNo].paramList[4].seg[4] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[4].time = 280;
						(effectsList)[effectNo].paramList[4].seg[4].value = 730;
						}

						(effectsList)[effectNo].paramList[4].seg[5] = new AnimSeg();
						(effectsList)[effectNo].paramList[4].seg[5].time = 1000;
						(effectsList)[effectNo].paramList[4].seg[5].value = 730;
					}
					// A height of 4 on the 1000 scale makes the graphic a thin horizontal bar.
					effectsList[effectNo].paramList[5] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1
								.ordinal();
						effectsList[effectNo].paramList[5].setValueScale(1000);
						(effectsList)[effectNo].paramList[5].numSeg = 1;
						(effectsList)[effectNo].paramList[5].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[5].seg[0].value = 4;
					}
					
					// Three keyframes: the line holds its starting opacity until 900, then fades
					// to 0 by 1000.
					effectsList[effectNo].paramList[6] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1
								.ordinal();
						(effectsList)[effectNo].paramList[6].numSeg = 3;
						(effectsList)[effectNo].paramList[6].seg = new AnimSeg[3];
						(effectsList)[effectNo].paramList[6].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[6].seg[0].time = 0;
						// The card is kept in the list but drawn at opacity 0 when the user turns
						// location and date off or there is no start point, so the effect count
						// does not change.
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[6].seg[0].value = 0;
						else
							(effectsList)[effectNo].paramList[6].seg[0].value = 100;

						(effectsList)[effectNo].paramList[6].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[6].seg[1].time = 900; // stay until 900, then fade out
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[6].seg[1].value = 0;
						else
							(effectsList)[effectNo].paramList[6].seg[1].value = 100;

						(effectsList)[effectNo].paramList[6].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[6].seg[2].time = 1000;
						(effectsList)[effectNo].paramList[6].seg[2].value = 0;
					}

					// graphic 2 (location)
					effectsList[effectNo].paramList[7] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2
								.ordinal();
						(effectsList)[effectNo].paramList[7].numSeg = 1;
						(effectsList)[effectNo].paramList[7].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[7].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[7].seg[0].value = -1;
					}

					// The location text is centred horizontally at 500.
					effectsList[effectNo].paramList[8] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2
								.ordinal();
						effectsList[effectNo].paramList[8].setValueScale(1000);
						(effectsList)[effectNo].paramList[8].numSeg = 1;
						(effectsList)[effectNo].paramList[8].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[8].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[8].seg[0].value = 500;
					}
					// The location text sits at 450 until 240, moves to 590 by 320 and stays
					// there; the move starts just after the line reaches 680.
					effectsList[effectNo].paramList[9] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2
								.ordinal();
						effectsList[effectNo].paramList[9].setValueScale(1000);
						(effectsList)[effectNo].paramList[9].numSeg = 4;
						(effectsList)[effectNo].paramList[9].seg = new AnimSeg[4];
						(effectsList)[effectNo].paramList[9].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[0].time = 0;
						(effectsList)[effectNo].paramList[9].seg[0].value = 450;

						(effectsList)[effectNo].paramList[9].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[1].time = 240;
						(effectsList)[effectNo].paramList[9].seg[1].value = 450;

						(effectsList)[effectNo].paramList[9].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[9].seg[2].time = 320;
						{
						(effectsList)[effectNo].paramList[9].seg[2].value = 590;
						}

						(effectsList)[effectNo].paramList[9].seg[3] = new AnimSeg();
						{
						(effectsList)[effectNo].paramList[9].seg[3].time = 1000;
						(effectsList)[effectNo].paramList[9].seg[3].value = 590;
						}
					}

					// Same depth 10 as the line.
					effectsList[effectNo].paramList[10] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2
								.ordinal();
						(effectsList)[effectNo].paramList[10].numSeg = 1;
						(effectsList)[effectNo].paramList[10].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[10].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[10].seg[0].value = 10;
					}

					// Width 677 and height 139 on the 1000 scale set the on-screen size of the
					// location image.
					effectsList[effectNo].paramList[11] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2
								.ordinal();
						effectsList[effectNo].paramList[11].setValueScale(1000);
						effectsList[effectNo].paramList[11].numSeg = 1;
						effectsList[effectNo].paramList[11].seg = new AnimSeg[1];
						effectsList[effectNo].paramList[11].seg[0] = new AnimSeg();
						{
						effectsList[effectNo].paramList[11].seg[0].value = 677;
						}
					}
					effectsList[effectNo].paramList[12] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2
								.ordinal();
						effectsList[effectNo].paramList[12].setValueScale(1000);
						(effectsList)[effectNo].paramList[12].numSeg = 1;
						(effectsList)[effectNo].paramList[12].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[12].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[12].seg[0].value = 139;
					}
					// Same opacity rule as the line: hidden when location and date are disabled or
					// there is no start point, otherwise visible until 900 and faded out by 1000.
					effectsList[effectNo].paramList[13] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2
								.ordinal();
						(effectsList)[effectNo].paramList[13].numSeg = 3;
						(effectsList)[effectNo].paramList[13].seg = new AnimSeg[3];
						(effectsList)[effectNo].paramList[13].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[13].seg[0].time = 0;
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[13].seg[0].value = 0;
						else
							(effectsList)[effectNo].paramList[13].seg[0].value = 100;

						(effectsList)[effectNo].paramList[13].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[13].seg[1].time = 900;
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[13].seg[1].value = 0;
						else
							(effectsList)[effectNo].paramList[13].seg[1].value = 100;

						(effectsList)[effectNo].paramList[13].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[13].seg[2].time = 1000;
						(effectsList)[effectNo].paramList[13].seg[2].value = 0;
					} // end of opacity graphic 2

					// Keyframed over the same 240 to 320 window as the Y move, rising from 0 to
					// 100 and then holding.
					effectsList[effectNo].paramList[14] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY32
								.ordinal();
						(effectsList)[effectNo].paramList[14].numSeg = 4;
						(effectsList)[effectNo].paramList[14].seg = new AnimSeg[4];
						(effectsList)[effectNo].paramList[14].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[14].seg[0].time = 0;
						(effectsList)[effectNo].paramList[14].seg[0].value = 0;

						(effectsList)[effectNo].paramList[14].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[14].seg[1].time = 240;
						(effectsList)[effectNo].paramList[14].seg[1].value = 0;

						(effectsList)[effectNo].paramList[14].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[14].seg[2].time = 320;
						(effectsList)[effectNo].paramList[14].seg[2].value = 100;

						(effectsList)[effectNo].paramList[14].seg[3] = new AnimSeg();
						(effectsList)[effectNo].paramList[14].seg[3].time = 1000;
						(effectsList)[effectNo].paramList[14].seg[3].value = 100;
					}
					// ---------------------------------------
					
					// graphic 3 (date)
					effectsList[effectNo].paramList[15] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3
								.ordinal();
						(effectsList)[effectNo].paramList[15].numSeg = 1;
						(effectsList)[effectNo].paramList[15].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[15].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[15].seg[0].value = -1;
					}

					// The date text is also centred horizontally at 500.
					effectsList[effectNo].paramList[16] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3
								.ordinal();
						effectsList[effectNo].paramList[16].setValueScale(1000);
						(effectsList)[effectNo].paramList[16].numSeg = 1;
						(effectsList)[effectNo].paramList[16].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[16].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[16].seg[0].value = 500;
					}
					// The date moves the opposite way to the location text, from 530 to 430 over
					// the same 240 to 320 window, so the two texts part to either side of the
					// line.
					effectsList[effectNo].paramList[17] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3
								.ordinal();
						effectsList[effectNo].paramList[17].setValueScale(1000);
						(effectsList)[effectNo].paramList[17].numSeg = 4;
						(effectsList)[effectNo].paramList[17].seg = new AnimSeg[4];
						(effectsList)[effectNo].paramList[17].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[17].seg[0].time = 0;
						{
							(effectsList)[effectNo].paramList[17].seg[0].value = 530;
						}

						(effectsList)[effectNo].paramList[17].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[17].seg[1].time = 240;
						{
							(effectsList)[effectNo].paramList[17].seg[1].value = 530;
						}

						(effectsList)[effectNo].paramList[17].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[17].seg[2].time = 320;
						{
							(effectsList)[effectNo].paramList[17].seg[2].value = 430;
						}

						(effectsList)[effectNo].paramList[17].seg[3] = new AnimSeg();
						(effectsList)[effectNo].paramList[17].seg[3].time = 1000;
						{
							(effectsList)[effectNo].paramList[17].seg[3].value = 430;
						}
					}

					// Same depth 10 as the other two graphics of this card.
					effectsList[effectNo].paramList[18] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3
								.ordinal();
						(effectsList)[effectNo].paramList[18].numSeg = 1;
						(effectsList)[effectNo].paramList[18].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[18].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[18].seg[0].value = 10;
					}

					// Width 520 and height 93 on the 1000 scale; the flight data card uses the
					// same size for its text images.
					effectsList[effectNo].paramList[19] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3
								.ordinal();
						effectsList[effectNo].paramList[19].setValueScale(1000);
						effectsList[effectNo].paramList[19].numSeg = 1;
						effectsList[effectNo].paramList[19].seg = new AnimSeg[1];
						effectsList[effectNo].paramList[19].seg[0] = new AnimSeg();
						effectsList[effectNo].paramList[19].seg[0].value = 520;
					}
					effectsList[effectNo].paramList[20] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3
								.ordinal();
						effectsList[effectNo].paramList[20].setValueScale(1000);
						(effectsList)[effectNo].paramList[20].numSeg = 1;
						(effectsList)[effectNo].paramList[20].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[20].seg[0] = new AnimSeg();
						{
						(effectsList)[effectNo].paramList[20].seg[0].value = 93;
						}
					}
					// Same hide and fade rule as the other two graphics, so the whole card
					// disappears together.
					effectsList[effectNo].paramList[21] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3
								.ordinal();
						(effectsList)[effectNo].paramList[21].numSeg = 3;
						(effectsList)[effectNo].paramList[21].seg = new AnimSeg[3];
						(effectsList)[effectNo].paramList[21].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[21].seg[0].time = 0;
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[21].seg[0].value = 0;
						else
							(effectsList)[effectNo].paramList[21].seg[0].value = 100;

						(effectsList)[effectNo].paramList[21].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[21].seg[1].time = 900;
						if (parameter.isDisableLocationAndDate()
								|| MVDroneComposerEngine.startIndex == -1)
							(effectsList)[effectNo].paramList[21].seg[1].value = 0;
						else
							(effectsList)[effectNo].paramList[21].seg[1].value = 100;

						(effectsList)[effectNo].paramList[21].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[21].seg[2].time = 1000;
						(effectsList)[effectNo].paramList[21].seg[2].value = 0;
					} // end of opacity graphic 3

					// Mirror of the location text's texture keyframes: 100 until 240, down to 0 by
					// 320, then held.
					effectsList[effectNo].paramList[22] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY03
								.ordinal();
						(effectsList)[effectNo].paramList[22].numSeg = 4;
						(effectsList)[effectNo].paramList[22].seg = new AnimSeg[4];
						(effectsList)[effectNo].paramList[22].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[22].seg[0].time = 0;
						(effectsList)[effectNo].paramList[22].seg[0].value = 100;

						(effectsList)[effectNo].paramList[22].seg[1] = new AnimSeg();
						(effectsList)[effectNo].paramList[22].seg[1].time = 240;
						(effectsList)[effectNo].paramList[22].seg[1].value = 100;

						(effectsList)[effectNo].paramList[22].seg[2] = new AnimSeg();
						(effectsList)[effectNo].paramList[22].seg[2].time = 320;
						(effectsList)[effectNo].paramList[22].seg[2].value = 0;

						(effectsList)[effectNo].paramList[22].seg[3] = new AnimSeg();
						(effectsList)[effectNo].paramList[22].seg[3].time = 1000;
						(effectsList)[effectNo].paramList[22].seg[3].value = 0;
					}
					// ---------------------------------------

					effectsList[effectNo].paramList[23] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType
								.ordinal();
						(effectsList)[effectNo].paramList[23].numSeg = 1;
						(effectsList)[effectNo].paramList[23].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[23].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[23].seg[0].value = 8;
					}
					// Aspect ratio is not kept for any of the three graphics.
					effectsList[effectNo].paramList[24] = new EffectParam();
					{
						(effectsList)[effectNo].paramList[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio
								.ordinal();
						(effectsList)[effectNo].paramList[24].numSeg = 1;
						(effectsList)[effectNo].paramList[24].seg = new AnimSeg[1];
						(effectsList)[effectNo].paramList[24].seg[0] = new AnimSeg();
						(effectsList)[effectNo].paramList[24].seg[0].value = 0;
					}
				}
				/// End of location and date effect
			}

			// The flight data card runs for 5000 ms and ends 200 ms before the point duration -
			// creditduration - startEffect - endEffect; with 20000, 3000, 1000 and 1000 it runs
			// from 9800 to 14800 ms. It shows a line, max altitude, max speed and a three-layer
			// map.
			if (needFlightData) {
				/// Start of max speed, max altitude and map trace effect
				effectNo++;
				Log.i(logTag, "::getEffectDescriptions:: Max speed, Max altitude and map trace++ effectNo: " + effectNo);
				{
					(effectsList)[effectNo] = new EffectsDescriptor();
					{
						(effectsList)[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
						(effectsList)[effectNo].edlInterval = new Interval(
								(int)(duration - 5200 - creditduration - startEffect - endEffect),
								(int)(duration - 200 - creditduration - startEffect - endEffect));
						// img_line2.png, img_map_ellipse.png and img_map_ring.png are read from
						// the cache folder but not written by makeResource; the altitude, speed
						// and map trace files are.
						Resource resLine2 = new Resource();
						resLine2.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
						resLine2.mediaInterval = new Interval(0, 0);
						resLine2.resourcePath = new File(appCacheFolder,
								"/styles/simple/img_line2.png").getAbsolutePath();
						Resource resMaxAltitude = new Resource();
						resMaxAltitude.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
						resMaxAltitude.mediaInterval = new Interval(0, 0);
						resMaxAltitude.resourcePath = new File(appCacheFolder,
								"/styles/simple/txt_max_altitude.png").getAbsolutePath();
						Resource resMaxSpeed = new Resource();
						resMaxSpeed.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
						resMaxSpeed.mediaInterval = new Interval(0, 0);
						resMaxSpeed.resourcePath = new File(appCacheFolder,
								"/styles/simple/txt_max_speed.png").getAbsolutePath();
						Resource resMapEllipse = new Resource();
						resMapEllipse.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
						resMapEllipse.mediaInterval = new Interval(0, 0);
						resMapEllipse.resourcePath = new File(appCacheFolder,
								"/styles/simple/img_map_ellipse.png").getAbsolutePath();
						Resource resMapRing = new Resource();
						resMapRing.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
						resMapRing.mediaInterval = new Interval(0, 0);
						resMapRing.resourcePath = new File(appCacheFolder,
								"/styles/simple/img_map_ring.png").getAbsolutePath();
						Resource resMapTrace = new Resource();
						resMapTrace.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
						resMapTrace.mediaInterval = new Interval(0, 0);
						resMapTrace.resourcePath = new File(appCacheFolder,
								"/styles/simple/img_map_trace.png").getAbsolutePath();
						// Resource order fixes graphic slots 1 to 6: line, altitude, speed,
						// ellipse, ring, trace.
						Resource[] resList = { resLine2, resMaxAltitude, resMaxSpeed,
								resMapEllipse, resMapRing, resMapTrace };
						(effectsList)[effectNo].resourceList = resList;
					}

					(effectsList)[effectNo].paramList = new EffectParam[46];
					
					{
						// graphic 1 (line)
						effectsList[effectNo].paramList[0] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1
									.ordinal();
							(effectsList)[effectNo].paramList[0].numSeg = 1;
							(effectsList)[effectNo].paramList[0].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[0].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[0].seg[0].value = -1;
						}
						
						// The line starts at 1500, beyond the far end of the 1000 scale, slides to
						// 625 by time 50, holds until 960 and slides back to 1500 by 1000.
						effectsList[effectNo].paramList[1] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1
									.ordinal();
							effectsList[effectNo].paramList[1].setValueScale(1000);
							(effectsList)[effectNo].paramList[1].numSeg = 4;
							(effectsList)[effectNo].paramList[1].seg = new AnimSeg[4];
							(effectsList)[effectNo].paramList[1].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[1].seg[0].time = 0;
							(effectsList)[effectNo].paramList[1].seg[0].value = 1500;

							(effectsList)[effectNo].paramList[1].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[1].seg[1].time = 50;
							(effectsList)[effectNo].paramList[1].seg[1].value = 625;

							(effectsList)[effectNo].paramList[1].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[1].seg[2].time = 960;
							(effectsList)[effectNo].paramList[1].seg[2].value = 625;

							(effectsList)[effectNo].paramList[1].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[1].seg[3].time = 1000;
							(effectsList)[effectNo].paramList[1].seg[3].value = 1500;
						}
						effectsList[effectNo].paramList[2] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1
									.ordinal();
							effectsList[effectNo].paramList[2].setValueScale(1000);
							(effectsList)[effectNo].paramList[2].numSeg = 1;
							(effectsList)[effectNo].paramList[2].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[2].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[2].seg[0].value = 500;
						}
						// Depth 10 for every graphic of this card.
						effectsList[effectNo].paramList[3] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1
									.ordinal();
							(effectsList)[effectNo].paramList[3].numSeg = 1;
							(effectsList)[effectNo].paramList[3].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[3].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[3].seg[0].value = 10;
						}
						// A fixed bar 730 wide and 4 high, the final size the location card's line
						// grows to.
						effectsList[effectNo].paramList[4] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1
									.ordinal();
							effectsList[effectNo].paramList[4].setValueScale(1000);
							(effectsList)[effectNo].paramList[4].numSeg = 1;
							(effectsList)[effectNo].paramList[4].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[4].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[4].seg[0].value = 730;
						}
						effectsList[effectNo].paramList[5] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1
									.ordinal();
							effectsList[effectNo].paramList[5].setValueScale(1000);
							(effectsList)[effectNo].paramList[5].numSeg = 1;
							(effectsList)[effectNo].paramList[5].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[5].seg[0].value = 4;
						}
						
						// The telemetry graphics use a single opacity keyframe, so they are either
						// shown for the whole card or hidden, with no fade; only the telemetry
						// setting decides, not the start point.
						effectsList[effectNo].paramList[6] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1
									.ordinal();
							(effectsList)[effectNo].paramList[6].numSeg = 1;
							(effectsList)[effectNo].paramList[6].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[6].seg[0] = new AnimSeg();
							if (parameter.isDisableTelemetry())
								(effectsList)[effectNo].paramList[6].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[6].seg[0].value = 100;
						}

						// graphic 2 (max altitude)
						effectsList[effectNo].paramList[7] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2
									.ordinal();
							(effectsList)[effectNo].paramList[7].numSeg = 1;
							(effectsList)[effectNo].paramList[7].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[7].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[7].seg[0].value = -1;
						}
						
						// Altitude and speed share x = 700, to the right of the map layers at 250.
						effectsList[effectNo].paramList[8] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2
									.ordinal();
							effectsList[effectNo].paramList[8].setValueScale(1000);
							(effectsList)[effectNo].paramList[8].numSeg = 1;
							(effectsList)[effectNo].paramList[8].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[8].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[8].seg[0].value = 700;
						}

						// Altitude moves down from 470 to 570 between 50 and 130, holds until 900,
						// and returns to 470 by 970, so it enters and leaves as the line settles
						// and departs.
						effectsList[effectNo].paramList[9] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2
									.ordinal();
							effectsList[effectNo].paramList[9].setValueScale(1000);
							(effectsList)[effectNo].paramList[9].numSeg = 6;
							(effectsList)[effectNo].paramList[9].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[9].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[0].time = 0;
							(effectsList)[effectNo].paramList[9].seg[0].value = 470;

							(effectsList)[effectNo].paramList[9].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[1].time = 50;
							(effectsList)[effectNo].paramList[9].seg[1].value = 470;

							(effectsList)[effectNo].paramList[9].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[2].time = 130;
							(effectsList)[effectNo].paramList[9].seg[2].value = 570;

							(effectsList)[effectNo].paramList[9].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[3].time = 900;
							(effectsList)[effectNo].paramList[9].seg[3].value = 570;

							(effectsList)[effectNo].paramList[9].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[4].time = 970;
							(effectsList)[effectNo].paramList[9].seg[4].value = 470;

							(effectsList)[effectNo].paramList[9].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[9].seg[5].time = 1000;
							(effectsList)[effectNo].paramList[9].seg[5].value = 470;
						}

						effectsList[effectNo].paramList[10] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2
									.ordinal();
							(effectsList)[effectNo].paramList[10].numSeg = 1;
							(effectsList)[effectNo].paramList[10].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[10].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[10].seg[0].value = 10;
						}

						// Same 520 by 93 size as the date text.
						effectsList[effectNo].paramList[11] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2
									.ordinal();
							effectsList[effectNo].paramList[11].setValueScale(1000);
							(effectsList)[effectNo].paramList[11].numSeg = 1;
							(effectsList)[effectNo].paramList[11].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[11].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[11].seg[0].value = 520;
						}
						effectsList[effectNo].paramList[12] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2
									.ordinal();
							effectsList[effectNo].paramList[12].setValueScale(1000);
							(effectsList)[effectNo].paramList[12].numSeg = 1;
							(effectsList)[effectNo].paramList[12].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[12].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[12].seg[0].value = 93;
						}
						// Shown or hidden by the telemetry setting alone, like the line.
						effectsList[effectNo].paramList[13] = new EffectParam();
						{ 
							(effectsList)[effectNo].paramList[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2
									.ordinal();
							(effectsList)[effectNo].paramList[13].numSeg = 1;
							(effectsList)[effectNo].paramList[13].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[13].seg[0] = new AnimSeg();
							if (parameter.isDisableTelemetry())
								(effectsList)[effectNo].paramList[13].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[13].seg[0].value = 100;
						}
						
						// Rises from 0 to 100 over the 50 to 130 window and falls back over 900 to
						// 970, matching the altitude Y move.
						effectsList[effectNo].paramList[14] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY32
									.ordinal();
							(effectsList)[effectNo].paramList[14].numSeg = 6;
							(effectsList)[effectNo].paramList[14].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[14].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[0].time = 0;
							(effectsList)[effectNo].paramList[14].seg[0].value = 0;

							(effectsList)[effectNo].paramList[14].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[1].time = 50;
							(effectsList)[effectNo].paramList[14].seg[1].value = 0;
							
							(effectsList)[effectNo].paramList[14].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[2].time = 130;
							(effectsList)[effectNo].paramList[14].seg[2].value = 100;

							(effectsList)[effectNo].paramList[14].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[3].time = 900;
							(effectsList)[effectNo].paramList[14].seg[3].value = 100;

							(effectsList)[effectNo].paramList[14].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[4].time = 970;
							(effectsList)[effectNo].paramList[14].seg[4].value = 0;
							
							(effectsList)[effectNo].paramList[14].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[14].seg[5].time = 1000;
							(effectsList)[effectNo].paramList[14].seg[5].value = 0;
						}
						
						// ---------------------------------------
						
						// graphic 3 (Max speed)
						effectsList[effectNo].paramList[15] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3
									.ordinal();
							(effectsList)[effectNo].paramList[15].numSeg = 1;
							(effectsList)[effectNo].paramList[15].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[15].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[15].seg[0].value = -1;
						}
						
						// Speed sits directly above or below altitude at the same x of 700.
						effectsList[effectNo].paramList[16] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3
									.ordinal();
							effectsList[effectNo].paramList[16].setValueScale(1000);
							(effectsList)[effectNo].paramList[16].numSeg = 1;
							(effectsList)[effectNo].paramList[16].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[16].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[16].seg[0].value = 700;
						}
						// Speed moves from 530 to 430 while altitude moves down, and both return
						// over 900 to 970, so the two values part away from the line and close
						// again.
						effectsList[effectNo].paramList[17] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3
									.ordinal();
							effectsList[effectNo].paramList[17].setValueScale(1000);
							(effectsList)[effectNo].paramList[17].numSeg = 6;
							(effectsList)[effectNo].paramList[17].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[17].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[0].time = 0;
							{
							(effectsList)[effectNo].paramList[17].seg[0].value = 530;
							}

							(effectsList)[effectNo].paramList[17].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[1].time = 50;
							{
							(effectsList)[effectNo].paramList[17].seg[1].value = 530;
							}
							(effectsList)[effectNo].paramList[17].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[2].time = 130;
							{
							(effectsList)[effectNo].paramList[17].seg[2].value = 430;
							}

							(effectsList)[effectNo].paramList[17].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[3].time = 900;
							{
							(effectsList)[effectNo].paramList[17].seg[3].value = 430;
							}

							(effectsList)[effectNo].paramList[17].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[4].time = 970;
							{
							(effectsList)[effectNo].paramList[17].seg[4].value = 530;
							}

							(effectsList)[effectNo].paramList[17].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[17].seg[5].time = 1000;
							{
							(effectsList)[effectNo].paramList[17].seg[5].value = 530;
							}
						}

						effectsList[effectNo].paramList[18] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3
									.ordinal();
							(effectsList)[effectNo].paramList[18].numSeg = 1;
							(effectsList)[effectNo].paramList[18].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[18].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[18].seg[0].value = 10;
						}

						// Same 520 by 93 size as the altitude image.
						effectsList[effectNo].paramList[19] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3
									.ordinal();
							effectsList[effectNo].paramList[19].setValueScale(1000);
							effectsList[effectNo].paramList[19].numSeg = 1;
							effectsList[effectNo].paramList[19].seg = new AnimSeg[1];
							effectsList[effectNo].paramList[19].seg[0] = new AnimSeg();
							effectsList[effectNo].paramList[19].seg[0].value = 520;
						}
						effectsList[effectNo].paramList[20] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3
									.ordinal();
							effectsList[effectNo].paramList[20].setValueScale(1000);
							(effectsList)[effectNo].paramList[20].numSeg = 1;
							(effectsList)[effectNo].paramList[20].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[20].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[20].seg[0].value = 93;
						}
						// Follows the telemetry setting like the other text.
						effectsList[effectNo].paramList[21] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3
									.ordinal();
							(effectsList)[effectNo].paramList[21].numSeg = 1;
							(effectsList)[effectNo].paramList[21].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[21].seg[0] = new AnimSeg();
							if (parameter.isDisableTelemetry())
								(effectsList)[effectNo].paramList[21].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[21].seg[0].value = 100;
						}
						
						// Mirror of the altitude texture keyframes: 100 to 0 over 50 to 130 and
						// back to 100 over 900 to 970.
						effectsList[effectNo].paramList[22] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY03
									.ordinal();
							(effectsList)[effectNo].paramList[22].numSeg = 6;
							(effectsList)[effectNo].paramList[22].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[22].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[0].time = 0;
							(effectsList)[effectNo].paramList[22].seg[0].value = 100;

							(effectsList)[effectNo].paramList[22].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[1].time = 50;
							(effectsList)[effectNo].paramList[22].seg[1].value = 100;
							
							(effectsList)[effectNo].paramList[22].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[2].time = 130;
							(effectsList)[effectNo].paramList[22].seg[2].value = 0;

							(effectsList)[effectNo].paramList[22].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[3].time = 900;
							(effectsList)[effectNo].paramList[22].seg[3].value = 0;

							(effectsList)[effectNo].paramList[22].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[4].time = 970;
							(effectsList)[effectNo].paramList[22].seg[4].value = 100;
							
							(effectsList)[effectNo].paramList[22].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[22].seg[5].time = 1000;
							(effectsList)[effectNo].paramList[22].seg[5].value = 100;
						}
						// ---------------------------------------
						
						// graphic 4 (map ellipse)
						effectsList[effectNo].paramList[23] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4
									.ordinal();
							(effectsList)[effectNo].paramList[23].numSeg = 1;
							(effectsList)[effectNo].paramList[23].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[23].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[23].seg[0].value = -1;
						}
						
						// All three map layers are centred at x 250, y 500, so they stack on one
						// point to the left of the telemetry text.
						effectsList[effectNo].paramList[24] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4
									.ordinal();
							effectsList[effectNo].paramList[24].setValueScale(1000);
							(effectsList)[effectNo].paramList[24].numSeg = 1;
							(effectsList)[effectNo].paramList[24].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[24].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[24].seg[0].value = 250;
						}
						effectsList[effectNo].paramList[25] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4
									.ordinal();
							effectsList[effectNo].paramList[25].setValueScale(1000);
							(effectsList)[effectNo].paramList[25].numSeg = 1;
							(effectsList)[effectNo].paramList[25].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[25].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[25].seg[0].value = 500;
						}
						effectsList[effectNo].paramList[26] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4
									.ordinal();
							(effectsList)[effectNo].paramList[26].numSeg = 1;
							(effectsList)[effectNo].paramList[26].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[26].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[26].seg[0].value = 10;
						}
						// The ellipse is width 0 until 49, jumps to 210 at 50, grows to 281 by
						// 120, holds until 900 and shrinks to 0 by 970; the keyframe at 49 next to
						// one at 50 compresses the jump into one unit of the time scale.
						effectsList[effectNo].paramList[27] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4
									.ordinal();
							effectsList[effectNo].paramList[27].setValueScale(1000);
							(effectsList)[effectNo].paramList[27].numSeg = 7;
							(effectsList)[effectNo].paramList[27].seg = new AnimSeg[7];
							(effectsList)[effectNo].paramList[27].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[0].time = 0;
							(effectsList)[effectNo].paramList[27].seg[0].value = 0;

							(effectsList)[effectNo].paramList[27].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[1].time = 49;
							(effectsList)[effectNo].paramList[27].seg[1].value = 0;

							(effectsList)[effectNo].paramList[27].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[2].time = 50;
							(effectsList)[effectNo].paramList[27].seg[2].value = 210;

							(effectsList)[effectNo].paramList[27].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[3].time = 120;
							(effectsList)[effectNo].paramList[27].seg[3].value = 281;

							(effectsList)[effectNo].paramList[27].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[4].time = 900;
							(effectsList)[effectNo].paramList[27].seg[4].value = 281;

							(effectsList)[effectNo].paramList[27].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[5].time = 970;
							(effectsList)[effectNo].paramList[27].seg[5].value = 0; // zoom to small size

							(effectsList)[effectNo].paramList[27].seg[6] = new AnimSeg();
							(effectsList)[effectNo].paramList[27].seg[6].time = 1000;
							(effectsList)[effectNo].paramList[27].seg[6].value = 0;
						}

						// Height follows the same times as the width, jumping to 375 and growing
						// to 500, so the ellipse pops in and grows in both directions.
						effectsList[effectNo].paramList[28] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4
									.ordinal();
							effectsList[effectNo].paramList[28].setValueScale(1000);
							(effectsList)[effectNo].paramList[28].numSeg = 7;
							(effectsList)[effectNo].paramList[28].seg = new AnimSeg[7];
							(effectsList)[effectNo].paramList[28].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[0].time = 0;
							(effectsList)[effectNo].paramList[28].seg[0].value = 0;

							(effectsList)[effectNo].paramList[28].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[1].time = 49;
							(effectsList)[effectNo].paramList[28].seg[1].value = 0;

							(effectsList)[effectNo].paramList[28].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[2].time = 50;
							(effectsList)[effectNo].paramList[28].seg[2].value = 375;

							(effectsList)[effectNo].paramList[28].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[3].time = 120;
							(effectsList)[effectNo].paramList[28].seg[3].value = 500;

							(effectsList)[effectNo].paramList[28].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[4].time = 900;
							(effectsList)[effectNo].paramList[28].seg[4].value = 500;

							(effectsList)[effectNo].paramList[28].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[5].time = 970;
							(effectsList)[effectNo].paramList[28].seg[5].value = 0; // zoom to small size

							(effectsList)[effectNo].paramList[28].seg[6] = new AnimSeg();
							(effectsList)[effectNo].paramList[28].seg[6].time = 1000;
							(effectsList)[effectNo].paramList[28].seg[6].value = 0;
						}
						// The map layers are hidden when the map trace is disabled or there is no
						// start point, because the fallback image then has no path.
						effectsList[effectNo].paramList[29] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4
									.ordinal();
							(effectsList)[effectNo].paramList[29].numSeg = 1;
							(effectsList)[effectNo].paramList[29].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[29].seg[0] = new AnimSeg();
							if (parameter.isDisableMapTrace()
									|| MVDroneComposerEngine.startIndex == -1)
								(effectsList)[effectNo].paramList[29].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[29].seg[0].value = 100;
						}
						// ---------------------------------------
						
						// graphic 5 (map ring)
						effectsList[effectNo].paramList[30] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR5
									.ordinal();
							(effectsList)[effectNo].paramList[30].numSeg = 1;
							(effectsList)[effectNo].paramList[30].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[30].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[30].seg[0].value = -1;
						}
						
						// The ring shares the ellipse's centre.
						effectsList[effectNo].paramList[31] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5
									.ordinal();
							effectsList[effectNo].paramList[31].setValueScale(1000);
							(effectsList)[effectNo].paramList[31].numSeg = 1;
							(effectsList)[effectNo].paramList[31].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[31].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[31].seg[0].value = 250;
						}
						effectsList[effectNo].paramList[32] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5
									.ordinal();
							effectsList[effectNo].paramList[32].setValueScale(1000);
							(effectsList)[effectNo].paramList[32].numSeg = 1;
							(effectsList)[effectNo].paramList[32].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[32].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[32].seg[0].value = 500;
						}
						effectsList[effectNo].paramList[33] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[33].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5
									.ordinal();
							(effectsList)[effectNo].paramList[33].numSeg = 1;
							(effectsList)[effectNo].paramList[33].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[33].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[33].seg[0].value = 10;
						}
						// The ring stays at width 0 until 119, appears at 281 at 120, the
						// ellipse's full width at that moment, holds until 920 and shrinks to 0 by
						// 970.
						effectsList[effectNo].paramList[34] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[34].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5
									.ordinal();
							effectsList[effectNo].paramList[34].setValueScale(1000);
							(effectsList)[effectNo].paramList[34].numSeg = 6;
							(effectsList)[effectNo].paramList[34].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[34].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[0].time = 0;
							(effectsList)[effectNo].paramList[34].seg[0].value = 0;

							(effectsList)[effectNo].paramList[34].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[1].time = 119;
							(effectsList)[effectNo].paramList[34].seg[1].value = 0;
							
							(effectsList)[effectNo].paramList[34].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[2].time = 120;
							(effectsList)[effectNo].paramList[34].seg[2].value = 281;
							
							(effectsList)[effectNo].paramList[34].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[3].time = 920;
							(effectsList)[effectNo].paramList[34].seg[3].value = 281;

							(effectsList)[effectNo].paramList[34].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[4].time = 970;
							(effectsList)[effectNo].paramList[34].seg[4].value =0; // zoom to small size
							
							(effectsList)[effectNo].paramList[34].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[34].seg[5].time = 1000;
							(effectsList)[effectNo].paramList[34].seg[5].value =0;
						}

						// Height 500 from 120 to 920, then down to 0 by 970, matching the
						// ellipse's full height.
						effectsList[effectNo].paramList[35] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[35].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5
									.ordinal();
							effectsList[effectNo].paramList[35].setValueScale(1000);
							(effectsList)[effectNo].paramList[35].numSeg = 6;
							(effectsList)[effectNo].paramList[35].seg = new AnimSeg[6];
							(effectsList)[effectNo].paramList[35].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[0].time = 0;
							(effectsList)[effectNo].paramList[35].seg[0].value = 0;

							(effectsList)[effectNo].paramList[35].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[1].time = 119;
							(effectsList)[effectNo].paramList[35].seg[1].value = 0;
							
							(effectsList)[effectNo].paramList[35].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[2].time = 120;
							(effectsList)[effectNo].paramList[35].seg[2].value = 500;
							
							(effectsList)[effectNo].paramList[35].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[3].time = 920;
							(effectsList)[effectNo].paramList[35].seg[3].value = 500;

							(effectsList)[effectNo].paramList[35].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[4].time = 970;
							(effectsList)[effectNo].paramList[35].seg[4].value = 0; // zoom to small size
							
							(effectsList)[effectNo].paramList[35].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[35].seg[5].time = 1000;
							(effectsList)[effectNo].paramList[35].seg[5].value = 0;
						}
						// Same map visibility rule as the ellipse.
						effectsList[effectNo].paramList[36] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[36].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5
									.ordinal();
							(effectsList)[effectNo].paramList[36].numSeg = 1;
							(effectsList)[effectNo].paramList[36].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[36].seg[0] = new AnimSeg();
							if (parameter.isDisableMapTrace()
									|| MVDroneComposerEngine.startIndex == -1)
								(effectsList)[effectNo].paramList[36].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[36].seg[0].value = 100;
						}

						// ---------------------------------------
						
						// graphic 6 (map trace)
						effectsList[effectNo].paramList[37] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[37].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR6
									.ordinal();
							(effectsList)[effectNo].paramList[37].numSeg = 1;
							(effectsList)[effectNo].paramList[37].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[37].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[37].seg[0].value = -1;
						}
						
						// The trace image shares the centre of the ellipse and ring.
						effectsList[effectNo].paramList[38] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[38].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6
									.ordinal();
							effectsList[effectNo].paramList[38].setValueScale(1000);
							(effectsList)[effectNo].paramList[38].numSeg = 1;
							(effectsList)[effectNo].paramList[38].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[38].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[38].seg[0].value = 250;
						}
						effectsList[effectNo].paramList[39] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[39].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6
									.ordinal();
							effectsList[effectNo].paramList[39].setValueScale(1000);
							(effectsList)[effectNo].paramList[39].numSeg = 1;
							(effectsList)[effectNo].paramList[39].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[39].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[39].seg[0].value = 500;
						}
						effectsList[effectNo].paramList[40] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[40].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6
									.ordinal();
							(effectsList)[effectNo].paramList[40].numSeg = 1;
							(effectsList)[effectNo].paramList[40].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[40].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[40].seg[0].value = 10;
						}
						// Trace width follows the ellipse timings at slightly smaller values, 200
						// then 266, so the path drawing stays inside the ellipse.
						effectsList[effectNo].paramList[41] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[41].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6
									.ordinal();
							effectsList[effectNo].paramList[41].setValueScale(1000);
							(effectsList)[effectNo].paramList[41].numSeg = 7;
							(effectsList)[effectNo].paramList[41].seg = new AnimSeg[7];
							(effectsList)[effectNo].paramList[41].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[0].time = 0;
							(effectsList)[effectNo].paramList[41].seg[0].value = 0;

							(effectsList)[effectNo].paramList[41].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[1].time = 49;
							(effectsList)[effectNo].paramList[41].seg[1].value = 0;
							
							(effectsList)[effectNo].paramList[41].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[2].time = 50;
							(effectsList)[effectNo].paramList[41].seg[2].value = 200;

							(effectsList)[effectNo].paramList[41].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[3].time = 120;
							(effectsList)[effectNo].paramList[41].seg[3].value = 266;
							
							(effectsList)[effectNo].paramList[41].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[4].time = 900;
							(effectsList)[effectNo].paramList[41].seg[4].value = 266;

							(effectsList)[effectNo].paramList[41].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[5].time = 970;
							(effectsList)[effectNo].paramList[41].seg[5].value = 0; // zoom to small size
							
							(effectsList)[effectNo].paramList[41].seg[6] = new AnimSeg();
							(effectsList)[effectNo].paramList[41].seg[6].time = 1000;
							(effectsList)[effectNo].paramList[41].seg[6].value = 0;
						}

						// Trace height goes to 354 and then 472, below the ellipse's 375 and 500.
						effectsList[effectNo].paramList[42] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[42].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6
									.ordinal();
							effectsList[effectNo].paramList[42].setValueScale(1000);
							(effectsList)[effectNo].paramList[42].numSeg = 7;
							(effectsList)[effectNo].paramList[42].seg = new AnimSeg[7];
							(effectsList)[effectNo].paramList[42].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[0].time = 0;
							(effectsList)[effectNo].paramList[42].seg[0].value = 0;

							(effectsList)[effectNo].paramList[42].seg[1] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[1].time = 49;
							(effectsList)[effectNo].paramList[42].seg[1].value = 0;
							
							(effectsList)[effectNo].paramList[42].seg[2] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[2].time = 50;
							(effectsList)[effectNo].paramList[42].seg[2].value = 354;

							(effectsList)[effectNo].paramList[42].seg[3] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[3].time = 120;
							(effectsList)[effectNo].paramList[42].seg[3].value = 472;
							
							(effectsList)[effectNo].paramList[42].seg[4] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[4].time = 900;
							(effectsList)[effectNo].paramList[42].seg[4].value = 472;

							(effectsList)[effectNo].paramList[42].seg[5] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[5].time = 970;
							(effectsList)[effectNo].paramList[42].seg[5].value = 0; // zoom to small size
							
							(effectsList)[effectNo].paramList[42].seg[6] = new AnimSeg();
							(effectsList)[effectNo].paramList[42].seg[6].time = 1000;
							(effectsList)[effectNo].paramList[42].seg[6].value = 0;
						}
						// Same map visibility rule as the ellipse and ring.
						effectsList[effectNo].paramList[43] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[43].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6
									.ordinal();
							(effectsList)[effectNo].paramList[43].numSeg = 1;
							(effectsList)[effectNo].paramList[43].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[43].seg[0] = new AnimSeg();
							if (parameter.isDisableMapTrace()
									|| MVDroneComposerEngine.startIndex == -1)
								(effectsList)[effectNo].paramList[43].seg[0].value = 0;
							else
								(effectsList)[effectNo].paramList[43].seg[0].value = 100;
						}
						
						// -----------------------------------------
						
						effectsList[effectNo].paramList[44] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[44].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType
									.ordinal();
							(effectsList)[effectNo].paramList[44].numSeg = 1;
							(effectsList)[effectNo].paramList[44].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[44].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[44].seg[0].value = 8;
						}
						effectsList[effectNo].paramList[45] = new EffectParam();
						{
							(effectsList)[effectNo].paramList[45].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio
									.ordinal();
							(effectsList)[effectNo].paramList[45].numSeg = 1;
							(effectsList)[effectNo].paramList[45].seg = new AnimSeg[1];
							(effectsList)[effectNo].paramList[45].seg[0] = new AnimSeg();
							(effectsList)[effectNo].paramList[45].seg[0].value = 0;
						}
					}

				}
				/// End of max speed, max altitude and map trace effect
			}
		}

		// Always advanced, so the watermark fills the last slot reserved by the starting count of
		// 1.
		effectNo++;
		// watermark
		{
			(effectsList)[effectNo] = new EffectsDescriptor();
			(effectsList)[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
			(effectsList)[effectNo].edlInterval = new Interval(0, (int) (duration - creditduration));
			// A single resource bound to the overlay's graphic slot.
			Resource res = new Resource();
			res.effectParamID = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID
					.ordinal();
			res.mediaInterval = new Interval(0, 0);
			// The image path comes from the engine rather than the styles folder, so it does not
			// depend on makeResource.
			res.resourcePath = MVDroneComposerEngine.getWatermarkPath();
			Log.i(logTag, "::getEffectDescriptions:: resourcePath: "
					+ res.resourcePath);
			Resource[] resList = { res };
			(effectsList)[effectNo].resourceList = resList;

			(effectsList)[effectNo].paramList = new EffectParam[10];

			(effectsList)[effectNo].paramList[0] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[0].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX
						.ordinal();
				(effectsList)[effectNo].paramList[0].numSeg = 1;
				(effectsList)[effectNo].paramList[0].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[0].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;
			}
			(effectsList)[effectNo].paramList[1] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[1].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY
						.ordinal();
				(effectsList)[effectNo].paramList[1].numSeg = 1;
				(effectsList)[effectNo].paramList[1].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[1].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;
			}

			(effectsList)[effectNo].paramList[2] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[2].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth
						.ordinal();
				(effectsList)[effectNo].paramList[2].numSeg = 1;
				(effectsList)[effectNo].paramList[2].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[2].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;
			}
			(effectsList)[effectNo].paramList[3] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[3].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight
						.ordinal();
				(effectsList)[effectNo].paramList[3].numSeg = 1;
				(effectsList)[effectNo].paramList[3].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[3].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;
			}
			(effectsList)[effectNo].paramList[4] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[4].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID
						.ordinal();
				(effectsList)[effectNo].paramList[4].numSeg = 1;
				(effectsList)[effectNo].paramList[4].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[4].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[4].seg[0].value = 0;
			}
			// A disabled watermark is kept in the list with a constant opacity of 0, so the effect
			// count stays the same either way.
			if (parameter.isDisableWatermark()) {
				(effectsList)[effectNo].paramList[5] = new EffectParam();
				{
					(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity
							.ordinal();
					(effectsList)[effectNo].paramList[5].numSeg = 1;
					(effectsList)[effectNo].paramList[5].seg = new AnimSeg[1];
					(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
					(effectsList)[effectNo].paramList[5].seg[0].value = 0; // invisible
				}
			} else {
				(effectsList)[effectNo].paramList[5] = new EffectParam();
				{
					(effectsList)[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity
							.ordinal();
					(effectsList)[effectNo].paramList[5].numSeg = 4;
					(effectsList)[effectNo].paramList[5].seg = new AnimSeg[4];
					(effectsList)[effectNo].paramList[5].seg[0] = new AnimSeg();
					(effectsList)[effectNo].paramList[5].seg[0].time = 0;
					(effectsList)[effectNo].paramList[5].seg[0].value = 0; // start fully transparent, then fade in
					(effectsList)[effectNo].paramList[5].seg[1] = new AnimSeg();
					(effectsList)[effectNo].paramList[5].seg[1].time = MVDroneComposerEngine
							.getSegValueForFadeIn();
					(effectsList)[effectNo].paramList[5].seg[1].value = 100;

					(effectsList)[effectNo].paramList[5].seg[2] = new AnimSeg();
					(effectsList)[effectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
					(effectsList)[effectNo].paramList[5].seg[2].value = 100;

					(effectsList)[effectNo].paramList[5].seg[3] = new AnimSeg();
					(effectsList)[effectNo].paramList[5].seg[3].time = 1000;
					(effectsList)[effectNo].paramList[5].seg[3].value = 0;
				}
			}

			(effectsList)[effectNo].paramList[6] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[6].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth
						.ordinal();
				(effectsList)[effectNo].paramList[6].numSeg = 1;
				(effectsList)[effectNo].paramList[6].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[6].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[6].seg[0].value = 1920;
			}
			(effectsList)[effectNo].paramList[7] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[7].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight
						.ordinal();
				(effectsList)[effectNo].paramList[7].numSeg = 1;
				(effectsList)[effectNo].paramList[7].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[7].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[7].seg[0].value = 1080;
			}
			(effectsList)[effectNo].paramList[8] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[8].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ
						.ordinal();
				(effectsList)[effectNo].paramList[8].numSeg = 1;
				(effectsList)[effectNo].paramList[8].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[8].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[8].seg[0].value = 10;
			}
			(effectsList)[effectNo].paramList[9] = new EffectParam();
			{
				(effectsList)[effectNo].paramList[9].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio
						.ordinal();
				(effectsList)[effectNo].paramList[9].numSeg = 1;
				(effectsList)[effectNo].paramList[9].seg = new AnimSeg[1];
				(effectsList)[effectNo].paramList[9].seg[0] = new AnimSeg();
				(effectsList)[effectNo].paramList[9].seg[0].value = 0;
			}
		}
		// Entries are in fill order: fade in, fade out, location and date, flight data, watermark,
		// with disabled ones omitted.
		return effectsList;
	}

	/**
	 * Converts a number of seconds to an hours-and-minutes string such as "1h2" for 3725 seconds.
	 */
	public static String convertSecondsToHMmSs(long seconds) {
		// Seconds within the minute are computed but not part of the returned text.
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		// Hours wrap modulo 24, so 90000 seconds (25 hours) give an hour count of 1.
		long h = (seconds / (60 * 60)) % 24;
		// Minutes are not padded to two digits, so 1 hour 2 minutes prints as "1h2", not "1h02".
		return String.format("%dh%d", h, m);
	}

	/**
	 * Converts kilometres per hour to a whole-number metres per second label used in the max speed
	 * image.
	 */
	public static String convertKphToMs(float kph) {
		// Multiplies by 1000 and divides by 3600; 50 km/h gives about 13.89 m/s.
		float ms = (float)1000*kph/(float)3600;
		Log.i(logTag, "::convertKphToMs:: "+String.format("kph:  %f, result m/s:  %f", kph, ms));
        // Math.round rounds half up to the nearest whole number, so 13.89 prints as "14m/s" and 36
        // km/h prints as "10m/s".
        return String.format("%dm/s", Math.round(ms));
	}
}
