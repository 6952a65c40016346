/*
 * Turns the current flight record in MVDroneComposerEngine into overlay graphics and then into a
 * timed effect list for the video editor. makeResource reads the start location, start time, top
 * speed, top altitude and duration, reverse-geocodes the start point, and draws each value onto
 * its own transparent bitmap. Each bitmap is written to a timestamped file and then renamed onto a
 * fixed name. getEffectDescriptions later points its layer resources at those fixed names through
 * the shared static baseDir, which only makeResource assigns, so makeResource has to run first.
 * Two small helpers format the speed and duration strings that makeResource draws.
 */
package com.dranoto.mvdronecomposer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
 * Renders each text and image piece of the ellipse style as a fixed-size PNG in the app cache
 * under styles/ellipse, sized from the static dimensions below.
 * <p>
 * Builds the effect list for the "ellipse" theme. The list holds an optional fade-in, an optional
 * fade-out, an optional flight-info overlay, and always a watermark overlay as the last entry.
 */
public class ellipse {
	/**
	 * Tag for every Log call in this class; it holds the fully qualified class name, so log lines
	 * can be filtered by package.
	 */
	private static String logTag = ellipse.class.getName();
	/**
	 * Cache root that both public methods resolve their paths against. Only makeResource assigns
	 * it. If getEffectDescriptions runs before makeResource has ever run, new File(null,
	 * "/styles/ellipse/...") behaves like the one-argument File constructor, so every resource
	 * path would point at the filesystem root instead of the app cache.
	 */
	private static File baseDir;
	/**
	 * Pixel size of the location caption bitmap, 600 wide by 90 high. It is the only caption whose
	 * text size is reduced until the measured string fits this width.
	 */
	private static int locationBgHeight = 90;
	private static int locationBgWidth = 600;
	/**
	 * Starting text size for the location caption. It is not constant: the shrink loop in
	 * makeResource lowers it in steps of 5, and makeResource sets it back to 60 before each run.
	 */
	private static float locationTextSize = 60;
	/**
	 * Date caption bitmap is 240 by 45 px, drawn at text size 30. There is no shrink step, so a
	 * string wider than 240 px is cut off at the bitmap edges.
	 */
	private static int dateBgHeight = 45;
	private static int dateBgWidth = 240;
	private static float dateTextSize = 30;
	/**
	 * Time caption bitmap is 160 by 45 px, drawn at text size 30. It holds the short
	 * hour-and-marker string produced by the "hha" pattern.
	 */
	private static int timeBgHeight = 45;
	private static int timeBgWidth  = 160;
	private static float timeTextSize = 30;
	/**
	 * Label bitmap for the speed caption. Its height, 45, and its text size, 30, are reused for
	 * the "m/s" unit bitmap, so the label and the unit share one line height.
	 */
	private static int maxSpeedLabelHeight = 45;
	private static int maxSpeedLabelWidth = 250;
	private static float maxSpeedLabelTextSize = 30;
	/**
	 * Bitmap for the speed number, 200 by 120 at text size 80. Its width, 200, is also the width
	 * of the "m/s" unit bitmap, so the unit centres over the same column as the number.
	 */
	private static int maxSpeedValueHeight = 120;
	private static int maxSpeedValueWidth = 200;
	private static float maxSpeedValueTextSize = 80;
	/**
	 * Altitude caption bitmap, 250 by 45 at size 30. Its height and text size are reused for the
	 * "m" unit bitmap.
	 */
	private static int maxAltitudeLabelHeight = 45;
	private static int maxAltitudeLabelWidth = 250;
	private static float maxAltitudeLabelTextSize = 30;
	/**
	 * Bitmap for the altitude number, 200 by 120 at size 80. Its width also sizes the "m" unit
	 * bitmap so the two line up in one column.
	 */
	private static int maxAltitudeValueHeight = 120;
	private static int maxAltitudeValueWidth = 200;
	private static float maxAltitudeValueTextSize = 80;
	/**
	 * Flight-time caption bitmap, 250 by 45 at size 30. It matches the other two caption bitmaps
	 * in size, so all three captions are laid out alike.
	 */
	private static int flightTimeLabelHeight = 45;
	private static int flightTimeLabelWidth = 250;
	private static float flightTimeLabelTextSize = 30;
	/**
	 * Flight-time value bitmap, 250 by 75 at size 50. It is smaller than the speed and altitude
	 * numbers because the "Xh Ym" string is longer than a bare number.
	 */
	private static int flightTimeValueHeight = 75;
	private static int flightTimeValueWidth = 250;
	private static float flightTimeValueTextSize = 50;
	/**
	 * Square size of the map trace image. It is passed as the requested size when a ready-made
	 * image is fetched, and it is also the canvas size when the path is drawn here instead.
	 */
	private static int mapTraceHeight = 750;
	private static int mapTraceWidth = 750;
	
	private static int reservedHeight = 96;
	private static int reservedWidth = 55;
	
	/**
	 * Writes one PNG for each caption, each number and the map trace into baseDir/styles/ellipse.
	 * Every text piece follows the same steps: configure a Paint, measure the string with
	 * getTextBounds, centre the measured box in a fixed-size bitmap, draw, compress to a
	 * timestamped file, replace the fixed-name file, then recycle the bitmap. It reads
	 * MVDroneComposerEngine.currentFlightAnalyserResult and startIndex, so those must hold the
	 * flight to render. Exceptions from each save are caught and printed, so a failed piece leaves
	 * the previous file at its fixed name.
	 */
	public static void makeResource(Context ctx) {
		// Start time for the total-duration log message printed at the end of this method.
		long bTime = System.currentTimeMillis();
		// Sets the shared folder that getEffectDescriptions also uses to build its resource paths.
		baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(ctx);
		// The cast binds before the multiplication, so the product is computed in long. For
		// example, 2,000,000,000 seconds times 1000 gives 2,000,000,000,000 ms, which fits a long
		// but would overflow an int. DateFormat.format below expects milliseconds.
		long unixTime = (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000;

		Log.i(logTag, "::makeResource:: Location ++");
		// Stays empty only when no start index is set and geocoding produces nothing. Otherwise it
		// is filled first by the coordinate text and then, if possible, by the geocoded label.
		String strLocation = "";
		//Location
		locationTextSize = 60;
		// Coordinate text is the first fallback. %f prints six decimals in the default locale, for
		// example "Lat: 12.345678, Long: 98.765432", and some locales use a comma as the decimal
		// separator.
		if(MVDroneComposerEngine.startIndex != -1) {
			strLocation = String.format("Lat: %f, Long: %f",
					MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
					MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
		}
		
		// Dark, fully opaque grey (alpha ff) in bold, used only for the location caption. The date
		// and time captions use the same grey without bold.
		Paint pTextLocation = new Paint();
        pTextLocation.setColor(0xff4D4D4D);
        pTextLocation.setTextSize(locationTextSize);
        pTextLocation.setAntiAlias(true);
        pTextLocation.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));  // set bold
        // Filled by getTextBounds with the tight pixel box of the string. The shrink loop reuses
        // it after each size change.
        Rect boundLocation = new Rect(); 
		         
        // All geocoding runs inside this try. Any exception skips straight to the catch, leaving
        // strLocation at the value it held when the exception was thrown: the coordinates, the
        // feature name, or empty.
        try {
			Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
			
			// isPresent() only produces a log line. The lookup is still attempted when it returns
			// false.
			if(!Geocoder.isPresent())
				Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
					
			List<Address> addresses = null;
			// Up to ten reverse-geocode attempts for the start point, each asking for at most one
			// result. The loop stops at the first non-empty list. getFromLocation is a blocking
			// call, so repeated attempts add directly to the duration logged at the end.
			for (int i = 0; i < 10; i++) {
				addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), 
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
				if(addresses !=null && addresses.size() > 0) {
					Log.i(logTag, "::makeResource:: tried "+(i+1)+" times for getting location");
					break;
				}
			}
			
			// A null or empty list after all attempts leaves the coordinate string in place.
			if(addresses !=null && addresses.size() > 0) {
				// Only the first address is used, since each request asked for a single result.
				Address address = addresses.get(0);
				
				String featureName = address.getFeatureName();
				// the feature name is the fallback if building the label fails below
				strLocation = featureName;
				String locality = address.getLocality();
				String subLocality = address.getSubLocality();
				String subThoroughfare = address.getSubThoroughfare();
				String adminArea = address.getAdminArea();
				String subAdminArea = address.getSubAdminArea();
				String countryName = address.getCountryName();
				Log.i(logTag, "::makeResource:: featureName: "+featureName+", locality: "+locality+", subLocality: "+subLocality+
						", subThoroughfare: "+subThoroughfare+", adminArea: "+adminArea+", subAdminArea: "+subAdminArea+
						", countryName: "+countryName);
				
				// Builds the caption from the address parts. If locality and country are both
				// present and differ, the caption is "Town, Country". Otherwise, when the feature
				// name has more than one character, the text before its first comma is joined to
				// the country, so "Name, Rest" becomes "Name, Country". If neither branch applies,
				// the bare country name is used.
				if(locality!=null && countryName!=null && !countryName.equals(locality))
					countryName = locality+", "+countryName;
				else if(featureName.length() > 1)
					countryName = featureName.substring(0, featureName.indexOf(","))+", "+countryName;
				// Replaces the feature-name fallback set above. This line is reached only when the
				// caption was built without an exception.
				strLocation = countryName;
			} else {
				Log.i(logTag, "::makeResource:: addresses is NULL!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Address getters can return null, for example the country name. Without this guard,
		// getTextBounds below would fail on a null string.
		if (strLocation == null)
			strLocation = "";

		// Measures at size 60 and then drops the size by 5 until the box is no wider than 600 px.
		// For example, a caption measuring 720 px at 60 needs about two steps (roughly 660 at 55,
		// then 600 at 50) before the loop stops.
		pTextLocation.getTextBounds(strLocation, 0, strLocation.length(), boundLocation);
		while(boundLocation.width() > locationBgWidth) {
			locationTextSize -= 5;
			pTextLocation.setTextSize(locationTextSize); 
			pTextLocation.getTextBounds(strLocation, 0, strLocation.length(), boundLocation);			
		}
		
		// Measured after the final size, so centring uses the size that is actually drawn.
		int textLocationHeight = boundLocation.height();
		int textLocationWidth = boundLocation.width();
		// Half the leftover height, plus 10, which raises the baseline by 10 px above true centre.
		// Example: a 44 px-high string in the 90 px bitmap gives 23 + 10 = 33, so the baseline
		// lands at y = 90 - 33 = 57.
		float offsetLocationHeight = (locationBgHeight - textLocationHeight) / 2.0F + 10;
		// Half the leftover width. Example: a 480 px-wide string in the 600 px bitmap starts at x
		// = 60.
		float offsetLocationWidth = (locationBgWidth - textLocationWidth) / 2.0F;

		// ARGB_8888 starts fully transparent, so only the glyphs cover the video when the layer is
		// composited.
		Bitmap bmpText = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasText = new Canvas(bmpText);
		
		Log.i(logTag, "::makeResource:: bgLocationHeight: "+locationBgHeight+", bgLocationWidth: "+locationBgWidth+
				", textFeatureNameHeight: "+textLocationHeight+", textFeatureNameWidth: "+textLocationWidth+", offsetFeatureNameHeight: "+offsetLocationHeight+
				", offsetFeatureNameWidth: "+offsetLocationWidth);

		// Draw the text
		canvasText.drawText(strLocation, offsetLocationWidth, 
				locationBgHeight - offsetLocationHeight, pTextLocation);
		try {
			// The new image goes to a name made unique by the current millisecond. The fixed name
			// is replaced only after compress has written the temporary file. FileOutputStream
			// fails if styles/ellipse does not exist, and the catch below handles that.
			File tmpFeatureName = new File(baseDir, "/styles/ellipse/txt_location_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpFeatureName);
			// Save the image
			bmpText.compress(Bitmap.CompressFormat.PNG, 100, os);

			// The fixed name is the one getEffectDescriptions references. The old file at that
			// name is removed, and the freshly written file takes its name.
			File featureName = new File(baseDir, "/styles/ellipse/txt_location.png");
			featureName.delete();
			tmpFeatureName.renameTo(featureName);
			
			os.close();
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the bitmap's pixel memory right away, since it is not needed after
			// compress. Each piece recycles its own bitmap, so only one large caption bitmap is
			// alive at a time.
			if (bmpText != null) {
				bmpText.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Location --");
		
		Log.i(logTag, "::makeResource:: Date ++");
		//date
		String startTime = DateFormat.format("dd.MM.yyyy", unixTime).toString();
		Log.i(logTag, "::makeResource:: dataStartTime : "+unixTime+", startTime: "+startTime);
		// No shrink loop here, so the text keeps size 30 whatever its width.
		Paint pTextDate = new Paint();
        pTextDate.setColor(0xff4D4D4D);
        pTextDate.setTextSize(dateTextSize);
        pTextDate.setAntiAlias(true);
        Rect boundDate = new Rect(); 
		         
        pTextDate.getTextBounds(startTime, 0, startTime.length(), boundDate);
		Bitmap bmpTextDate = Bitmap.createBitmap(dateBgWidth, dateBgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasTextDate = new Canvas(bmpTextDate);
		int textDateHeight = boundDate.height();
		int textDateWidth = boundDate.width();
		// Plain centring with no extra lift. Example: a 22 px-high date in the 45 px bitmap gives
		// an offset of 11.5 and a baseline at 33.5. A 130 px-wide date in the 240 px bitmap starts
		// at x = 55.
		float offsetDateHeight = (dateBgHeight - textDateHeight) / 2.0F;
		float offsetDateWidth = (dateBgWidth - textDateWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: textDateHeight: "+textDateHeight+", textDateWidth: "+textDateWidth+", offsetDateHeight: "+offsetDateHeight+
				", offsetDateWidth: "+offsetDateWidth);

		// Draw the text
		canvasTextDate.drawText(startTime, offsetDateWidth, 
				dateBgHeight - offsetDateHeight, pTextDate);
		try {
			File tmpDate = new File(baseDir, "/styles/ellipse/txt_date_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpDate);
			// Save the image
			bmpTextDate.compress(Bitmap.CompressFormat.PNG, 100, os);

			File date = new File(baseDir, "/styles/ellipse/txt_date.png");
			date.delete();
			tmpDate.renameTo(date);
			
			os.close();			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextDate != null) {
				bmpTextDate.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Date --");
		
		Log.i(logTag, "::makeResource:: time ++");
		//time
		startTime = DateFormat.format("hha", unixTime).toString();
		Log.i(logTag, "::makeResource:: dataStartTime : "+unixTime+", startTime: "+startTime);
		Paint pTextTime = new Paint();
        pTextTime.setColor(0xff4D4D4D);
        pTextTime.setTextSize(timeTextSize);
        pTextTime.setAntiAlias(true);
        Rect boundTime = new Rect(); 
		         
        pTextTime.getTextBounds(startTime, 0, startTime.length(), boundTime);
		Bitmap bmpTextTime = Bitmap.createBitmap(timeBgWidth, timeBgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasTextTime = new Canvas(bmpTextTime);
		int textTimeHeight = boundTime.height();
		int textTimeWidth = boundTime.width();
		// The extra 5 raises the baseline 5 px above centre, like the +10 used for the location
		// caption.
		float offsetTimeHeight = (timeBgHeight - textTimeHeight) / 2.0F + 5;
		float offsetTimeWidth = (timeBgWidth - textTimeWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: textTimeHeight: "+textTimeHeight+", textTimeWidth: "+textTimeWidth+", offsetTimeHeight: "+offsetTimeHeight+
				", offsetTimeWidth: "+offsetTimeWidth);

		// Draw the text
		canvasTextTime.drawText(startTime, offsetTimeWidth, 
				timeBgHeight - offsetTimeHeight, pTextTime);
		try {
			File tmpTime = new File(baseDir, "/styles/ellipse/txt_time_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpTime);
			// Save the image
			bmpTextTime.compress(Bitmap.CompressFormat.PNG, 100, os);

			File time = new File(baseDir, "/styles/ellipse/txt_time.png");
			time.delete();
			tmpTime.renameTo(time);
			
			os.close();			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextTime != null) {
				bmpTextTime.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: time --");
		
		Log.i(logTag, "::makeResource:: max speed label ++");
		//max speed label
		Paint pTextMaxSpeedLabel = new Paint();
		pTextMaxSpeedLabel.setColor(0xffffffff);
		pTextMaxSpeedLabel.setTextSize(maxSpeedLabelTextSize);
		pTextMaxSpeedLabel.setAntiAlias(true);
        Rect classic_bounds = new Rect();     
		         
		// Fixed caption text; its bitmap is redrawn on each run like the data-driven ones.
		String msg = "MAX SPEED";
        pTextMaxSpeedLabel.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxSpeedLabel = Bitmap.createBitmap(maxSpeedLabelWidth, maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxSpeedLabel = new Canvas(bmpTextMaxSpeedLabel);
		int textMaxSpeedLabelHeight = classic_bounds.height();
		int textMaxSpeedLabelWidth = classic_bounds.width();
		// Example: a 22 px-high label in the 45 px bitmap gives offset 11.5 and a baseline at
		// 33.5. A 160 px-wide label in the 250 px bitmap starts at x = 45.
		float offsetMaxSpeedLabelHeight = (maxSpeedLabelHeight - textMaxSpeedLabelHeight) / 2.0F;
		float offsetMaxSpeedLabelWidth = (maxSpeedLabelWidth - textMaxSpeedLabelWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxSpeedLabelHeight: "+maxSpeedLabelHeight+", bgMaxSpeedLabelWidth: "+maxSpeedLabelWidth+
				", textMaxSpeedLabelHeight: "+textMaxSpeedLabelHeight+", textMaxSpeedLabelWidth: "+textMaxSpeedLabelWidth+", offsetMaxSpeedLabelHeight: "+offsetMaxSpeedLabelHeight+
				", offsetMaxSpeedLabelWidth: "+offsetMaxSpeedLabelWidth);

		// Draw the text
		canvasPTextMaxSpeedLabel.drawText(msg, offsetMaxSpeedLabelWidth, 
				maxSpeedLabelHeight - offsetMaxSpeedLabelHeight, pTextMaxSpeedLabel);
		try {
			File tmpMaxSpeedLabel = new File(baseDir, "/styles/ellipse/txt_max_speed_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxSpeedLabel);
			// Save the image
			bmpTextMaxSpeedLabel.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxSpeedLabel = new File(baseDir, "/styles/ellipse/txt_max_speed_label.png");
			maxSpeedLabel.delete();
			tmpMaxSpeedLabel.renameTo(maxSpeedLabel);
			
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextMaxSpeedLabel != null) {
				bmpTextMaxSpeedLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max speed label --");
		
		Log.i(logTag, "::makeResource:: max speed value ++");
		// max speed value
		Typeface tf = null;
		// The font is read from the same folder the images are written to, but this class never
		// writes it there.
		File fontPathValue = new File(baseDir, "/styles/ellipse/digital.ttf");
		if(fontPathValue.exists()) {
			tf = Typeface.createFromFile(fontPathValue);
		}
		
		// The speed is passed through convertKphToMs, so the drawn number is whole metres per
		// second, for example 36 becomes "10".
		msg = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);
		Paint pTextMaxSpeedValue = new Paint();
		pTextMaxSpeedValue.setColor(0xffffffff);
		pTextMaxSpeedValue.setTextSize(maxSpeedValueTextSize);
		pTextMaxSpeedValue.setAntiAlias(true);
		pTextMaxSpeedValue.setTypeface(tf);
		classic_bounds = new Rect();     
		         
        pTextMaxSpeedValue.getTextBounds(msg, 0, msg.length(), classic_bounds);
		// The 200 by 120 bitmap leaves room for about three digits at size 80. There is no shrink
		// loop, so a longer string is clipped.
		Bitmap bmpPTextMaxSpeedText = Bitmap.createBitmap(maxSpeedValueWidth, maxSpeedValueHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxSpeedValue = new Canvas(bmpPTextMaxSpeedText);
		int textMaxSpeedValueHeight = classic_bounds.height();
		int textMaxSpeedValueWidth = classic_bounds.width();
		// Example: a 58 px-high number in the 120 px bitmap gives offset 31 and a baseline at 89.
		float offsetMaxSpeedValueHeight = (maxSpeedValueHeight - textMaxSpeedValueHeight) / 2.0F;
		float offsetMaxSpeedValueWidth = (maxSpeedValueWidth - textMaxSpeedValueWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxSpeedValueHeight: "+maxSpeedValueHeight+", bgMaxSpeedValueWidth: "+maxSpeedValueWidth+
				", textMaxSpeedValueHeight: "+textMaxSpeedValueHeight+", textMaxSpeedValueWidth: "+textMaxSpeedValueWidth+", offsetMaxSpeedValueHeight: "+offsetMaxSpeedValueHeight+
				", offsetMaxSpeedValueWidth: "+offsetMaxSpeedValueWidth);

		// Draw the text
		canvasPTextMaxSpeedValue.drawText(msg, offsetMaxSpeedValueWidth, 
				maxSpeedValueHeight - offsetMaxSpeedValueHeight, pTextMaxSpeedValue);
		try {
			File tmpMaxSpeedValue = new File(baseDir, "/styles/ellipse/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxSpeedValue);
			// Save the image
			bmpPTextMaxSpeedText.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxSpeedValue = new File(baseDir, "/styles/ellipse/txt_max_speed_value.png");
			maxSpeedValue.delete();
			tmpMaxSpeedValue.renameTo(maxSpeedValue);
			
			os.close();			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpPTextMaxSpeedText != null) {
				bmpPTextMaxSpeedText.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max speed value --");
		
		
		Log.i(logTag, "::makeResource:: max speed ms ++");
		// max speed ms
		Paint pTextMaxSpeedMs = new Paint();
		pTextMaxSpeedMs.setColor(0xffffffff);
		pTextMaxSpeedMs.setTextSize(maxSpeedLabelTextSize);
		pTextMaxSpeedMs.setAntiAlias(true);
		classic_bounds = new Rect();     
		         
		// The unit bitmap is as wide as the number bitmap (200) but only as tall as a label (45).
		// With the same width, it centres on the same column as the speed number when both are
		// placed at nearby X positions.
		msg = "m/s";
        pTextMaxSpeedMs.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxSpeedMs = Bitmap.createBitmap(maxSpeedValueWidth, maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxSpeedMs = new Canvas(bmpTextMaxSpeedMs);
		int textMaxSpeedMsHeight = classic_bounds.height();
		int textMaxSpeedMsWidth = classic_bounds.width();
		float offsetMaxSpeedMsHeight = (maxSpeedLabelHeight - textMaxSpeedMsHeight) / 2.0F;
		float offsetMaxSpeedMsWidth = (maxSpeedValueWidth - textMaxSpeedMsWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxSpeedValueWidth: "+maxSpeedValueWidth+", bgMaxSpeedLabelHeight: "+maxSpeedLabelHeight+
				", textMaxSpeedMsWidth: "+textMaxSpeedMsWidth+", textMaxSpeedMsHeight: "+textMaxSpeedMsHeight+", offsetMaxSpeedMsWidth: "+offsetMaxSpeedMsWidth+
				", offsetMaxSpeedMsHeight: "+offsetMaxSpeedMsHeight);

		// Draw the text
		canvasPTextMaxSpeedMs.drawText(msg, offsetMaxSpeedMsWidth, 
				maxSpeedLabelHeight - offsetMaxSpeedLabelHeight, pTextMaxSpeedMs);
		try {
			File tmpMaxSpeedMs = new File(baseDir, "/styles/ellipse/txt_max_speed_ms_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxSpeedMs);
			// Save the image
			bmpTextMaxSpeedMs.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxSpeedMs = new File(baseDir, "/styles/ellipse/txt_max_speed_ms.png");
			maxSpeedMs.delete();
			tmpMaxSpeedMs.renameTo(maxSpeedMs);
			
			os.close();			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextMaxSpeedMs != null) {
				bmpTextMaxSpeedMs.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max speed ms --");
		
		Log.i(logTag, "::makeResource:: max altitude label ++");
		//max altitude label
		Paint pTextMaxAltitudeLabel = new Paint();
		pTextMaxAltitudeLabel.setColor(0xffffffff);
		pTextMaxAltitudeLabel.setTextSize(maxAltitudeLabelTextSize);
		pTextMaxAltitudeLabel.setAntiAlias(true);
        classic_bounds = new Rect();     
		         
		// Fixed caption text for the altitude column, measured and centred the same way as the
		// speed label.
		msg = "MAX ALTITUDE";
        pTextMaxAltitudeLabel.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxAltitudeLabel = Bitmap.createBitmap(maxAltitudeLabelWidth, maxAltitudeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxAltitudeLabel = new Canvas(bmpTextMaxAltitudeLabel);
		int textMaxAltitudeLabelHeight = classic_bounds.height();
		int textMaxAltitudeLabelWidth = classic_bounds.width();
		float offsetMaxAltitudeLabelHeight = (maxAltitudeLabelHeight - textMaxAltitudeLabelHeight) / 2.0F;
		float offsetMaxAltitudeLabelWidth = (maxAltitudeLabelWidth - textMaxAltitudeLabelWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxAltitudeLabelHeight: "+maxAltitudeLabelHeight+", bgMaxAltitudeLabelWidth: "+maxAltitudeLabelWidth+
				", textMaxAltitudeLabelHeight: "+textMaxAltitudeLabelHeight+", textMaxAltitudeLabelWidth: "+textMaxAltitudeLabelWidth+", offsetMaxAltitudeLabelHeight: "+offsetMaxAltitudeLabelHeight+
				", offsetMaxAltitudeLabelWidth: "+offsetMaxAltitudeLabelWidth);

		// Draw the text
		canvasPTextMaxAltitudeLabel.drawText(msg, offsetMaxAltitudeLabelWidth, 
				maxAltitudeLabelHeight - offsetMaxAltitudeLabelHeight, pTextMaxAltitudeLabel);
		try {
			File tmpMaxAltitudeLabel = new File(baseDir, "/styles/ellipse/txt_max_altitude_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxAltitudeLabel);
			// Save the image
			bmpTextMaxAltitudeLabel.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxAltitudeLabel = new File(baseDir, "/styles/ellipse/txt_max_altitude_label.png");
			maxAltitudeLabel.delete();
			tmpMaxAltitudeLabel.renameTo(maxAltitudeLabel);
			
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextMaxAltitudeLabel != null) {
				bmpTextMaxAltitudeLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max altitude label --");
		
		Log.i(logTag, "::makeResource:: max altitude value ++");
		// max altitude value
		msg = Integer.toString((int)MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude);
		Paint pTextMaxAltitudeValue = new Paint();
		pTextMaxAltitudeValue.setColor(0xffffffff);
		pTextMaxAltitudeValue.setTextSize(maxAltitudeValueTextSize);
		pTextMaxAltitudeValue.setAntiAlias(true);
		// Same shared number typeface as the speed value, so the two numbers match in style.
		pTextMaxAltitudeValue.setTypeface(tf);
        classic_bounds = new Rect();     
		         
        pTextMaxAltitudeValue.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxAltitudeText = Bitmap.createBitmap(maxAltitudeValueWidth, maxAltitudeValueHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxAltitudeValue = new Canvas(bmpTextMaxAltitudeText);
		int textMaxAltitudeValueHeight = classic_bounds.height();
		int textMaxAltitudeValueWidth = classic_bounds.width();
		float offsetMaxAltitudeValueHeight = (maxAltitudeValueHeight - textMaxAltitudeValueHeight) / 2.0F;
		float offsetMaxAltitudeValueWidth = (maxAltitudeValueWidth - textMaxAltitudeValueWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxAltitudeValueHeight: "+maxAltitudeValueHeight+", bgMaxAltitudeValueWidth: "+maxAltitudeValueWidth+
				", textMaxAltitudeValueHeight: "+textMaxAltitudeValueHeight+", textMaxAltitudeValueWidth: "+textMaxAltitudeValueWidth+", offsetMaxAltitudeValueHeight: "+offsetMaxAltitudeValueHeight+
				", offsetMaxAltitudeValueWidth: "+offsetMaxAltitudeValueWidth);

		// Draw the text
		canvasPTextMaxAltitudeValue.drawText(msg, offsetMaxAltitudeValueWidth, 
				maxAltitudeValueHeight - offsetMaxAltitudeValueHeight, pTextMaxAltitudeValue);
		try {
			File tmpMaxAltitudeValue = new File(baseDir, "/styles/ellipse/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxAltitudeValue);
			// Save the image
			bmpTextMaxAltitudeText.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxAltitudeValue = new File(baseDir, "/styles/ellipse/txt_max_altitude_value.png");
			maxAltitudeValue.delete();
			tmpMaxAltitudeValue.renameTo(maxAltitudeValue);
			
			os.close();			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextMaxAltitudeText != null) {
				bmpTextMaxAltitudeText.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max altitude value --");
		
		Log.i(logTag, "::makeResource:: max altitude m ++");
		// max altitude m
		Paint pTextMaxAltitudeM = new Paint();
		pTextMaxAltitudeM.setColor(0xffffffff);
		pTextMaxAltitudeM.setTextSize(maxAltitudeLabelTextSize);
		pTextMaxAltitudeM.setAntiAlias(true);
        classic_bounds = new Rect();     
		         
		// Single-letter unit drawn at label size into a bitmap as wide as the altitude number,
		// matching the "m/s" layout.
		msg = "m";
        pTextMaxAltitudeM.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxAltitudeM = Bitmap.createBitmap(maxAltitudeValueWidth, maxAltitudeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxAltitudeM = new Canvas(bmpTextMaxAltitudeM);
		int textMaxAltitudeMHeight = classic_bounds.height();
		int textMaxAltitudeMWidth = classic_bounds.width();
		// Example: a 16 px-high "m" in the 45 px bitmap gives offset 14.5 and a baseline at 30.5.
		float offsetMaxAltitudeMHeight = (maxAltitudeLabelHeight - textMaxAltitudeMHeight) / 2.0F;
		float offsetMaxAltitudeMWidth = (maxAltitudeValueWidth - textMaxAltitudeMWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgMaxAltitudeValueWidth: "+maxAltitudeValueWidth+", bgMaxAltitudeLabelHeight: "+maxAltitudeLabelHeight+
				", textMaxAltitudeMWidth: "+textMaxAltitudeMWidth+", textMaxAltitudeMHeight: "+textMaxAltitudeMHeight+", offsetMaxAltitudeMWidth: "+offsetMaxAltitudeMWidth+
				", offsetMaxAltitudeMHeight: "+offsetMaxAltitudeMHeight);

		// Draw the text
		canvasPTextMaxAltitudeM.drawText(msg, offsetMaxAltitudeMWidth, 
				maxAltitudeLabelHeight - offsetMaxAltitudeMHeight, pTextMaxAltitudeM);
		try {
			File tmpMaxAltitudeM = new File(baseDir, "/styles/ellipse/txt_max_altitude_m_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpMaxAltitudeM);
			// Save the image
			bmpTextMaxAltitudeM.compress(Bitmap.CompressFormat.PNG, 100, os);

			File maxAltitudeM = new File(baseDir, "/styles/ellipse/txt_max_altitude_m.png");
			maxAltitudeM.delete();
			tmpMaxAltitudeM.renameTo(maxAltitudeM);
			
			os.close();						
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextMaxAltitudeM != null) {
				bmpTextMaxAltitudeM.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max altitude m --");
		
		Log.i(logTag, "::makeResource:: Flight time label ++");
		// Flight time label
		Paint pTextFTLabel = new Paint();
		pTextFTLabel.setColor(0xffffffff);
		pTextFTLabel.setTextSize(flightTimeLabelTextSize);
		pTextFTLabel.setAntiAlias(true);
        classic_bounds = new Rect();     
		         
		// Fixed caption text for the flight-time layer, centred in its 250 by 45 bitmap.
		msg = "FLIGHT TIME";
        pTextFTLabel.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextFTLabel = Bitmap.createBitmap(flightTimeLabelWidth, flightTimeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextFTLabel = new Canvas(bmpTextFTLabel);
		int textFTLabelHeight = classic_bounds.height();
		int textFTLabelWidth = classic_bounds.width();
		float offsetFTLabelHeight = (flightTimeLabelHeight - textFTLabelHeight) / 2.0F;
		float offsetFTLabelWidth = (flightTimeLabelWidth - textFTLabelWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgFlightTimeLabelHeight: "+flightTimeLabelHeight+", bgFightTimeLabelWidth: "+flightTimeLabelWidth+
				", textFlightTimeLabelHeight: "+textFTLabelHeight+", textFlightTimeLabelWidth: "+textFTLabelWidth+", offsetFlightTimeLabelHeight: "+offsetFTLabelHeight+
				", offsetFlightTimeLabelWidth: "+offsetFTLabelWidth);

		// Draw the text
		canvasPTextFTLabel.drawText(msg, offsetFTLabelWidth, 
				flightTimeLabelHeight - offsetFTLabelHeight, pTextFTLabel);
		try {
			File tmpFlightTimeLabel = new File(baseDir, "/styles/ellipse/txt_flight_time_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpFlightTimeLabel);
			// Save the image
			bmpTextFTLabel.compress(Bitmap.CompressFormat.PNG, 100, os);

			File flightTimeLabel = new File(baseDir, "/styles/ellipse/txt_flight_time_label.png");
			flightTimeLabel.delete();
			tmpFlightTimeLabel.renameTo(flightTimeLabel);
			
			os.close();						
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextFTLabel != null) {
				bmpTextFTLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Flight time label --");
		
		Log.i(logTag, "::makeResource:: Flight time value ++");
		// Flight time value
		String flightTime = convertSecondsToHMmSs((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);
		Paint pTextFTValue = new Paint();
		pTextFTValue.setColor(0xffffffff);
		pTextFTValue.setTextSize(flightTimeValueTextSize);
		pTextFTValue.setAntiAlias(true);
		// The flight-time value shares the number typeface loaded above.
		pTextFTValue.setTypeface(tf);
        classic_bounds = new Rect();     
		         
        pTextFTValue.getTextBounds(flightTime, 0, flightTime.length(), classic_bounds);
		Bitmap bmpTextFTText = Bitmap.createBitmap(flightTimeValueWidth, flightTimeValueHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextFTValue = new Canvas(bmpTextFTText);
		int textFTValueHeight = classic_bounds.height();
		int textFTValueWidth = classic_bounds.width();
		// Example: a 36 px-high string in the 75 px bitmap gives offset 19.5 and a baseline at
		// 55.5.
		float offsetFTValueHeight = (flightTimeValueHeight - textFTValueHeight) / 2.0F;
		float offsetFTValueWidth = (flightTimeValueWidth - textFTValueWidth) / 2.0F;
		
		Log.i(logTag, "::makeResource:: bgFlightTimeValueHeight: "+flightTimeValueHeight+", bgFlightTimeValueWidth: "+flightTimeValueWidth+
				", textFlightTimeValueHeight: "+textFTValueHeight+", textFlightTimeValueHeight: "+textFTValueHeight+", offsetFlightTimeValueHeight: "+offsetFTValueHeight+
				", offsetFlightTimeValueWidth: "+offsetFTValueWidth);

		// Draw the text
		canvasPTextFTValue.drawText(flightTime, offsetFTValueWidth, 
				flightTimeValueHeight - offsetFTValueHeight, pTextFTValue);
		try {
			File tmpFlightTimeValue = new File(baseDir, "/styles/ellipse/txt_flight_time_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpFlightTimeValue);
			// Save the image
			bmpTextFTText.compress(Bitmap.CompressFormat.PNG, 100, os);

			File flightTimeValue = new File(baseDir, "/styles/ellipse/txt_flight_time_value.png");
			flightTimeValue.delete();
			tmpFlightTimeValue.renameTo(flightTimeValue);
			
			os.close();						
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (bmpTextFTText != null) {
				bmpTextFTText.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Flight time value --");
		
		Log.i(logTag, "::makeResource:: map trace ++");
		//map trace
		Bitmap loadedImage = diagonal.getBitmapFromURL(mapTraceWidth, mapTraceHeight, true);
		if(loadedImage != null) {
			try {
				File tmpMapTrace = new File(baseDir, "/styles/ellipse/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream os = new FileOutputStream(tmpMapTrace);
				// Save the image
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, os);
	
				File mapTrace = new File(baseDir, "/styles/ellipse/img_map_trace.png");
				mapTrace.delete();
				tmpMapTrace.renameTo(mapTrace);
				
				os.close();						
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// The fetched bitmap is released after compress, whether or not saving succeeded.
				if (loadedImage != null) {
					loadedImage.recycle();
				}
			}
		} else {
			// no map image available: draw the flight path with start and end pins instead
			File pin_a = new File(baseDir, "/styles/diagonal/pin_a.png");
			File pin_b = new File(baseDir, "/styles/diagonal/pin_b.png");
			Bitmap mA = BitmapFactory.decodeFile(pin_a.getAbsolutePath());
			Bitmap mB = BitmapFactory.decodeFile(pin_b.getAbsolutePath());
			// White 4 px anti-aliased stroke for the path segments.
			Paint pTrace = new Paint();
			pTrace.setColor(0xffffffff);
			pTrace.setAntiAlias(true);
			pTrace.setStrokeWidth(4);

			// Transparent 750 by 750 canvas. If there is no start index, it is saved still empty,
			// so the fixed-name file always gets replaced.
			Bitmap bmpMapTrace = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMapTrace = new Canvas(bmpMapTrace);
			
			if(MVDroneComposerEngine.startIndex != -1) {
				Log.i(logTag, "::makeResource:: bgMapTraceWidth: "+mapTraceWidth+", bgMapTraceHeight: "+mapTraceHeight);

				// Called with the canvas size just before drawblePointX, drawblePointY and
				// pointXYindex are read, so those engine arrays are prepared for this 750 by 750
				// box before drawing.
				MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth, mapTraceHeight);
				// Joins each point to the next: index runs below pointXYindex, and each segment
				// ends at index + 1. So with pointXYindex 3, the segments are 0-1, 1-2 and 2-3,
				// and point 3 is the last endpoint. With 0, no line is drawn.
				for(int index = 0; index < MVDroneComposerEngine.pointXYindex; index++) {
					Log.i(logTag, "::makeResource:: drawblePointX["+index+"]: "+MVDroneComposerEngine.drawblePointX[index]+", "+
							"drawblePointY["+index+"]: "+MVDroneComposerEngine.drawblePointY[index]+", "+
							"drawblePointX["+(index+1)+"]: "+MVDroneComposerEngine.drawblePointX[index+1]+", "+
							"drawblePointY["+(index+1)+"]: "+MVDroneComposerEngine.drawblePointY[index+1]);
					canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[index],
							(float) MVDroneComposerEngine.drawblePointY[index],
							(float) MVDroneComposerEngine.drawblePointX[index+1],
							(float) MVDroneComposerEngine.drawblePointY[index+1], pTrace);
				}
				
				// Each pin's top-left corner is set 16 px left of and 32 px above its point, so
				// the point falls 16 px in from the left and 32 px down inside the pin image. Pin
				// A marks point 0 and pin B marks point pointXYindex.
				canvasMapTrace.drawBitmap(mA, (float) MVDroneComposerEngine.drawblePointX[0] - 16, (float) MVDroneComposerEngine.drawblePointY[0] - 32, null);
				canvasMapTrace.drawBitmap(mB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16, (float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32, null);
				
				// The drawn trace is replaced by the result of diagonal.getCircularBitmap. The
				// name is not widened to anything else, and this result is what gets saved below.
				bmpMapTrace = diagonal.getCircularBitmap(bmpMapTrace);
			} else {
				Log.e(logTag, "::makeResource:: location data wrong!!");
			}

			// Same temporary-file-then-rename step as the text pieces. The saved bitmap is either
			// the processed trace or the empty canvas.
			try {
				File tmpMapTrace = new File(baseDir, "/styles/ellipse/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream os = new FileOutputStream(tmpMapTrace);
				// Save the image
				bmpMapTrace.compress(Bitmap.CompressFormat.PNG, 100, os);

				File mapTrace = new File(baseDir, "/styles/ellipse/img_map_trace.png");
				mapTrace.delete();
				tmpMapTrace.renameTo(mapTrace);
				
				os.close();	
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the saved bitmap and both pins. The pin checks matter because
				// decodeFile returns null when a pin file cannot be decoded.
				if(bmpMapTrace != null)
					bmpMapTrace.recycle();
				
				if(mA != null)
					mA.recycle();
				
				if(mB != null)
					mB.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: map trace --");

		// Reports the wall-clock time of the whole call, including all geocoding attempts and file
		// writes.
		Log.i(logTag, "::makeResource:: taken time : "+(System.currentTimeMillis() - bTime)+" milliseconds");
	}

    /**
     * Returns the effect array for a clip of total length videoDuration - uneditedDuration. Each
     * entry's timing comes from its Interval, and all offsets here are in the same unit as
     * videoDuration. settingsParam hides individual layers by setting their opacity keys to 0; the
     * layers themselves are not removed. Resource paths depend on baseDir, which only makeResource
     * sets. The per-parameter keyframes use a 0 to 1000 time axis throughout.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam settingsParam, long videoDuration, long uneditedDuration) {

        // Starts at 1 for the watermark overlay, which is added unconditionally at the end.
        int effectNum = 1;
        int fadeIn = 0;
        int fadeOut = 0;

        // Determine number of effects
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectNum++; // Fade in effect
            fadeIn = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectNum++; // Fade out effect
            fadeOut = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }
        // Shows the flight-info block only if at least 6000 remains after the fade-in. Example:
        // videoDuration 20000, uneditedDuration 0 and fadeIn 1000 leave 19000, so it is shown.
        // With 8000, 1500 and 1000, only 5500 remains, so it is dropped and effectNum is one
        // smaller.
        boolean displayFlightInfo = videoDuration - uneditedDuration - fadeIn >= 6000;
        if (displayFlightInfo) {
            effectNum++;
        }

        Log.i(logTag, "::getEffectDescriptions:: effectNum: " + effectNum);
        // Sized to the exact count. The same three flags then drive both the count and the
        // filling, so every slot is filled and none is left null.
        EffectsDescriptor[] effectList = new EffectsDescriptor[effectNum];
        // Starting at -1 means the first increment lands on slot 0. The fill order is fade-in,
        // fade-out, flight info, watermark, with each present entry taking the next slot.
        int effectNo = -1;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectNo++;
            effectList[effectNo] = new EffectsDescriptor();
            effectList[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Covers the clip from time 0 to the end of the fade-in.
            effectList[effectNo].edlInterval = new Interval(0, fadeIn);

            // Set effect params
            effectList[effectNo].paramList = new EffectParam[12];
            // Layer 1: Background color
            // Input R1
            effectList[effectNo].paramList[0] = new EffectParam();
            effectList[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectList[effectNo].paramList[0].numSeg = 1;
            effectList[effectNo].paramList[0].seg = new AnimSeg[1];
            effectList[effectNo].paramList[0].seg[0] = new AnimSeg();
            // Input value -1, the same value every layer input gets in this file. The layer
            // content comes from the colour parameters that follow, not from a graphic resource.
            effectList[effectNo].paramList[0].seg[0].value = -1;

            // RGB R1
            effectList[effectNo].paramList[1] = new EffectParam();
            effectList[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectList[effectNo].paramList[1].numSeg = 1;
            effectList[effectNo].paramList[1].seg = new AnimSeg[1];
            effectList[effectNo].paramList[1].seg[0] = new AnimSeg();
            // Colour value 0 at intensity 100, placed by ColorLayer value 2. These three numbers
            // are repeated unchanged in the fade-out block.
            effectList[effectNo].paramList[1].seg[0].value = 0;

            // Intensity R1
            effectList[effectNo].paramList[2] = new EffectParam();
            effectList[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectList[effectNo].paramList[2].numSeg = 1;
            effectList[effectNo].paramList[2].seg = new AnimSeg[1];
            effectList[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[2].seg[0].value = 100;

            // Layer placement R1
            effectList[effectNo].paramList[3] = new EffectParam();
            effectList[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectList[effectNo].paramList[3].numSeg = 1;
            effectList[effectNo].paramList[3].seg = new AnimSeg[1];
            effectList[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[3].seg[0].value = 2;

            // PositionX
            effectList[effectNo].paramList[4] = new EffectParam();
            effectList[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            // Position and scale values are paired with setValueScale(1000). Here X and Y are both
            // 500, half of that scale, and the scale keys below are 1000, the full scale.
            effectList[effectNo].paramList[4].setValueScale(1000);
            effectList[effectNo].paramList[4].numSeg = 1;
            effectList[effectNo].paramList[4].seg = new AnimSeg[1];
            effectList[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[0].value = 500;

            // PositionY
            effectList[effectNo].paramList[5] = new EffectParam();
            effectList[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectList[effectNo].paramList[5].setValueScale(1000);
            effectList[effectNo].paramList[5].numSeg = 1;
            effectList[effectNo].paramList[5].seg = new AnimSeg[1];
            effectList[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[0].value = 500;

            // PositionZ
            effectList[effectNo].paramList[6] = new EffectParam();
            effectList[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectList[effectNo].paramList[6].numSeg = 1;
            effectList[effectNo].paramList[6].seg = new AnimSeg[1];
            effectList[effectNo].paramList[6].seg[0] = new AnimSeg();
            // Depth 1 for the fade layers, compared with 10 for every flight-info layer and 30 for
            // the watermark.
            effectList[effectNo].paramList[6].seg[0].value = 1;

            // ScaleX
            effectList[effectNo].paramList[7] = new EffectParam();
            effectList[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectList[effectNo].paramList[7].setValueScale(1000);
            effectList[effectNo].paramList[7].numSeg = 1;
            effectList[effectNo].paramList[7].seg = new AnimSeg[1];
            effectList[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[7].seg[0].value = 1000;

            // ScaleY
            effectList[effectNo].paramList[8] = new EffectParam();
            effectList[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectList[effectNo].paramList[8].setValueScale(1000);
            effectList[effectNo].paramList[8].numSeg = 1;
            effectList[effectNo].paramList[8].seg = new AnimSeg[1];
            effectList[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[8].seg[0].value = 1000;

            // Opacity R1
            effectList[effectNo].paramList[9] = new EffectParam();
            effectList[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Two keys: opacity 100 at time 0 and 0 at time 1000. The colour layer starts opaque
            // and is fully clear by the end of the fade-in interval.
            effectList[effectNo].paramList[9].numSeg = 2;
            effectList[effectNo].paramList[9].seg = new AnimSeg[2];
            effectList[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[9].seg[0].time = 0;
            effectList[effectNo].paramList[9].seg[0].value = 100;
            effectList[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[9].seg[1].time = 1000;
            effectList[effectNo].paramList[9].seg[1].value = 0;

            // Effect Type
            effectList[effectNo].paramList[10] = new EffectParam();
            effectList[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectList[effectNo].paramList[10].numSeg = 1;
            effectList[effectNo].paramList[10].seg = new AnimSeg[1];
            effectList[effectNo].paramList[10].seg[0] = new AnimSeg();
            // Effect type 8 with keep-aspect 0, the same pair that closes the flight-info block.
            effectList[effectNo].paramList[10].seg[0].value = 8;

            // Keep aspect ratio
            effectList[effectNo].paramList[11] = new EffectParam();
            effectList[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectList[effectNo].paramList[11].numSeg = 1;
            effectList[effectNo].paramList[11].seg = new AnimSeg[1];
            effectList[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[11].seg[0].value = 0;

        }

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectNo++;
            effectList[effectNo] = new EffectsDescriptor();
            effectList[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Ends exactly at the clip end and starts fadeOut earlier. Example: a total of 19000
            // with fadeOut 1000 gives 18000 to 19000.
            effectList[effectNo].edlInterval = new Interval(
                    (int) (videoDuration - uneditedDuration - fadeOut),
                    (int) (videoDuration - uneditedDuration));

            // Set effect params
            effectList[effectNo].paramList = new EffectParam[12];
            // Layer 1: Background color
            // Input 1
            effectList[effectNo].paramList[0] = new EffectParam();
            effectList[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectList[effectNo].paramList[0].numSeg = 1;
            effectList[effectNo].paramList[0].seg = new AnimSeg[1];
            effectList[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[0].seg[0].value = -1;

            // RGB 1
            effectList[effectNo].paramList[1] = new EffectParam();
            effectList[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectList[effectNo].paramList[1].numSeg = 1;
            effectList[effectNo].paramList[1].seg = new AnimSeg[1];
            effectList[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[1].seg[0].value = 0;

            // Intensity 1
            effectList[effectNo].paramList[2] = new EffectParam();
            effectList[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectList[effectNo].paramList[2].numSeg = 1;
            effectList[effectNo].paramList[2].seg = new AnimSeg[1];
            effectList[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[2].seg[0].value = 100;

            // Layer placement 1
            effectList[effectNo].paramList[3] = new EffectParam();
            effectList[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectList[effectNo].paramList[3].numSeg = 1;
            effectList[effectNo].paramList[3].seg = new AnimSeg[1];
            effectList[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[3].seg[0].value = 2;

            // PositionX
            effectList[effectNo].paramList[4] = new EffectParam();
            effectList[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectList[effectNo].paramList[4].setValueScale(1000);
            effectList[effectNo].paramList[4].numSeg = 1;
            effectList[effectNo].paramList[4].seg = new AnimSeg[1];
            effectList[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[0].value = 500;

            // PositionY
            effectList[effectNo].paramList[5] = new EffectParam();
            effectList[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectList[effectNo].paramList[5].setValueScale(1000);
            effectList[effectNo].paramList[5].numSeg = 1;
            effectList[effectNo].paramList[5].seg = new AnimSeg[1];
            effectList[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[0].value = 500;

            // PositionZ
            effectList[effectNo].paramList[6] = new EffectParam();
            effectList[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectList[effectNo].paramList[6].numSeg = 1;
            effectList[effectNo].paramList[6].seg = new AnimSeg[1];
            effectList[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[0].value = 1;

            // ScaleX
            effectList[effectNo].paramList[7] = new EffectParam();
            effectList[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectList[effectNo].paramList[7].setValueScale(1000);
            effectList[effectNo].paramList[7].numSeg = 1;
            effectList[effectNo].paramList[7].seg = new AnimSeg[1];
            effectList[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[7].seg[0].value = 1000;

            // ScaleY
            effectList[effectNo].paramList[8] = new EffectParam();
            effectList[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectList[effectNo].paramList[8].setValueScale(1000);
            effectList[effectNo].paramList[8].numSeg = 1;
            effectList[effectNo].paramList[8].seg = new AnimSeg[1];
            effectList[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[8].seg[0].value = 1000;

            // Opacity 1
            effectList[effectNo].paramList[9] = new EffectParam();
            effectList[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectList[effectNo].paramList[9].numSeg = 2;
            effectList[effectNo].paramList[9].seg = new AnimSeg[2];
            effectList[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[9].seg[0].time = 0;
            // Mirror of the fade-in: opacity goes from 0 at time 0 to 100 at time 1000, so the
            // colour layer covers the picture by the end of the clip.
            effectList[effectNo].paramList[9].seg[0].value = 0;
            effectList[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[9].seg[1].time = 1000;
            effectList[effectNo].paramList[9].seg[1].value = 100;

            // Effect Type 1
            effectList[effectNo].paramList[10] = new EffectParam();
            effectList[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectList[effectNo].paramList[10].numSeg = 1;
            effectList[effectNo].paramList[10].seg = new AnimSeg[1];
            effectList[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[10].seg[0].value = 8;

            // Keep aspect ratio
            effectList[effectNo].paramList[11] = new EffectParam();
            effectList[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectList[effectNo].paramList[11].numSeg = 1;
            effectList[effectNo].paramList[11].seg = new AnimSeg[1];
            effectList[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[11].seg[0].value = 0;
        }
        if (displayFlightInfo) {
            effectNo++;
            Log.i(logTag, "::getEffectDescriptions:: Flight data info++ effectNo: " + effectNo);
            effectList[effectNo] = new EffectsDescriptor();
            effectList[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // A window 5000 long, starting 200 after the fade-in ends. Example: with fadeIn 1000
            // it runs from 1200 to 6200. The 6000 check above guarantees the window ends at least
            // 800 before the clip end.
            effectList[effectNo].edlInterval = new Interval(fadeIn + 200,
                    fadeIn + 5200);
            // Set effect params
            // Resources
            Resource img_circle_bg_01 = new Resource();
            // GraphicIDn is paired with layer Rn throughout this block: resource n feeds the layer
            // whose InputRn, PositionXRn and related parameters are set below.
            img_circle_bg_01.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            img_circle_bg_01.mediaInterval = new Interval(0, 0);
            img_circle_bg_01.resourcePath = new File(baseDir, "/styles/ellipse/img_circle_bg_01.png").getAbsolutePath();
            Resource img_map_trace = new Resource();
            img_map_trace.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            img_map_trace.mediaInterval = new Interval(0, 0);
            img_map_trace.resourcePath = new File(baseDir, "/styles/ellipse/img_map_trace.png").getAbsolutePath();
            Resource img_circle_bg_02 = new Resource();
            img_circle_bg_02.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            img_circle_bg_02.mediaInterval = new Interval(0, 0);
            img_circle_bg_02.resourcePath = new File(baseDir, "/styles/ellipse/img_circle_bg_02.png").getAbsolutePath();
            Resource img_location_bg = new Resource();
            img_location_bg.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            img_location_bg.mediaInterval = new Interval(0, 0);
            img_location_bg.resourcePath = new File(baseDir, "/styles/ellipse/img_location_bg.png").getAbsolutePath();
            Resource txt_location = new Resource();
            txt_location.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            txt_location.mediaInterval = new Interval(0, 0);
            txt_location.resourcePath = new File(baseDir, "/styles/ellipse/txt_location.png").getAbsolutePath();
            Resource txt_date = new Resource();
            txt_date.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            txt_date.mediaInterval = new Interval(0, 0);
            txt_date.resourcePath = new File(baseDir, "/styles/ellipse/txt_date.png").getAbsolutePath();
            Resource txt_time = new Resource();
            txt_time.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            txt_time.mediaInterval = new Interval(0, 0);
            txt_time.resourcePath = new File(baseDir, "/styles/ellipse/txt_time.png").getAbsolutePath();
            Resource txt_flight_time_label = new Resource();
            txt_flight_time_label.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            txt_flight_time_label.mediaInterval = new Interval(0, 0);
            txt_flight_time_label.resourcePath = new File(baseDir, "/styles/ellipse/txt_flight_time_label.png").getAbsolutePath();
            Resource txt_flight_time_value = new Resource();
            txt_flight_time_value.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            txt_flight_time_value.mediaInterval = new Interval(0, 0);
            txt_flight_time_value.resourcePath = new File(baseDir, "/styles/ellipse/txt_flight_time_value.png").getAbsolutePath();
            Resource txt_max_altitude_label = new Resource();
            txt_max_altitude_label.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
            txt_max_altitude_label.mediaInterval = new Interval(0, 0);
            txt_max_altitude_label.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_altitude_label.png").getAbsolutePath();
            Resource txt_max_altitude_value = new Resource();
            txt_max_altitude_value.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
            txt_max_altitude_value.mediaInterval = new Interval(0, 0);
            txt_max_altitude_value.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_altitude_value.png").getAbsolutePath();
            Resource txt_max_altitude_m = new Resource();
            txt_max_altitude_m.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID12.ordinal();
            txt_max_altitude_m.mediaInterval = new Interval(0, 0);
            txt_max_altitude_m.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_altitude_m.png").getAbsolutePath();
            Resource txt_max_speed_label = new Resource();
            txt_max_speed_label.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID13.ordinal();
            txt_max_speed_label.mediaInterval = new Interval(0, 0);
            txt_max_speed_label.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_speed_label.png").getAbsolutePath();
            Resource txt_max_speed_value = new Resource();
            txt_max_speed_value.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID14.ordinal();
            txt_max_speed_value.mediaInterval = new Interval(0, 0);
            txt_max_speed_value.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_speed_value.png").getAbsolutePath();
            Resource txt_max_speed_ms = new Resource();
            txt_max_speed_ms.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID15.ordinal();
            txt_max_speed_ms.mediaInterval = new Interval(0, 0);
            txt_max_speed_ms.resourcePath = new File(baseDir, "/styles/ellipse/txt_max_speed_ms.png").getAbsolutePath();


            // Listed in GraphicID order, 1 through 15, which is also the layer order of the
            // parameter list that follows.
            effectList[effectNo].resourceList = new Resource[]{img_circle_bg_01, img_map_trace, img_circle_bg_02, img_location_bg, txt_location, txt_date, txt_time, txt_flight_time_label, txt_flight_time_value, txt_max_altitude_label, txt_max_altitude_value, txt_max_altitude_m, txt_max_speed_label, txt_max_speed_value, txt_max_speed_ms};

            //Params
            effectList[effectNo].paramList = new EffectParam[114];
            // Layer 1: Circle background 1
            // Input R1
            effectList[effectNo].paramList[0] = new EffectParam();
            effectList[effectNo].paramList[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectList[effectNo].paramList[0].numSeg = 1;
            effectList[effectNo].paramList[0].seg = new AnimSeg[1];
            effectList[effectNo].paramList[0].seg[0] = new AnimSeg();
            // Every layer input in this block is -1, matching the fade layers.
            effectList[effectNo].paramList[0].seg[0].value = -1;
            // PositionX
            effectList[effectNo].paramList[1] = new EffectParam();
            effectList[effectNo].paramList[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectList[effectNo].paramList[1].setValueScale(1000);
            effectList[effectNo].paramList[1].numSeg = 1;
            effectList[effectNo].paramList[1].seg = new AnimSeg[1];
            effectList[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[1].seg[0].value = 500;

            // PositionY
            effectList[effectNo].paramList[2] = new EffectParam();
            effectList[effectNo].paramList[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectList[effectNo].paramList[2].setValueScale(1000);
            effectList[effectNo].paramList[2].numSeg = 1;
            effectList[effectNo].paramList[2].seg = new AnimSeg[1];
            effectList[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[2].seg[0].value = 500;

            // PositionZ
            effectList[effectNo].paramList[3] = new EffectParam();
            effectList[effectNo].paramList[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectList[effectNo].paramList[3].numSeg = 1;
            effectList[effectNo].paramList[3].seg = new AnimSeg[1];
            effectList[effectNo].paramList[3].seg[0] = new AnimSeg();
            // All fifteen info layers share depth 10.
            effectList[effectNo].paramList[3].seg[0].value = 10;
            // ScaleX
            effectList[effectNo].paramList[4] = new EffectParam();
            effectList[effectNo].paramList[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectList[effectNo].paramList[4].setValueScale(1000);
            // Eight scale keys: 0 until 19, a jump to 800 at 20, growth to 1000 at 100, hold until
            // 920, shrink to 800 at 980, then a drop to 0 at 981 that lasts to the end. The
            // one-unit gaps (19 to 20 and 980 to 981) make the appearance and disappearance
            // near-instant.
            effectList[effectNo].paramList[4].numSeg = 8;
            effectList[effectNo].paramList[4].seg = new AnimSeg[8];
            effectList[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[0].time = 0;
            effectList[effectNo].paramList[4].seg[0].value = 0;
            effectList[effectNo].paramList[4].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[1].time = 19;
            effectList[effectNo].paramList[4].seg[1].value = 0;
            effectList[effectNo].paramList[4].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[2].time = 20;
            effectList[effectNo].paramList[4].seg[2].value = 800;
            effectList[effectNo].paramList[4].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[3].time = 100;
            effectList[effectNo].paramList[4].seg[3].value = 1000;
            effectList[effectNo].paramList[4].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[4].time = 920;
            effectList[effectNo].paramList[4].seg[4].value = 1000;
            effectList[effectNo].paramList[4].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[5].time = 980;
            effectList[effectNo].paramList[4].seg[5].value = 800;
            effectList[effectNo].paramList[4].seg[6] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[6].time = 981;
            effectList[effectNo].paramList[4].seg[6].value = 0;
            effectList[effectNo].paramList[4].seg[7] = new AnimSeg();
            effectList[effectNo].paramList[4].seg[7].time = 1000;
            effectList[effectNo].paramList[4].seg[7].value = 0;

            // ScaleY
            effectList[effectNo].paramList[5] = new EffectParam();
            // Same eight keys as ScaleX, so the circle keeps its proportions while it pops in and
            // out.
            effectList[effectNo].paramList[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectList[effectNo].paramList[5].setValueScale(1000);
            effectList[effectNo].paramList[5].numSeg = 8;
            effectList[effectNo].paramList[5].seg = new AnimSeg[8];
            effectList[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[0].time = 0;
            effectList[effectNo].paramList[5].seg[0].value = 0;
            effectList[effectNo].paramList[5].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[1].time = 19;
            effectList[effectNo].paramList[5].seg[1].value = 0;
            effectList[effectNo].paramList[5].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[2].time = 20;
            effectList[effectNo].paramList[5].seg[2].value = 800;
            effectList[effectNo].paramList[5].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[3].time = 100;
            effectList[effectNo].paramList[5].seg[3].value = 1000;
            effectList[effectNo].paramList[5].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[4].time = 920;
            effectList[effectNo].paramList[5].seg[4].value = 1000;
            effectList[effectNo].paramList[5].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[5].time = 980;
            effectList[effectNo].paramList[5].seg[5].value = 800;
            effectList[effectNo].paramList[5].seg[6] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[6].time = 981;
            effectList[effectNo].paramList[5].seg[6].value = 0;
            effectList[effectNo].paramList[5].seg[7] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[7].time = 1000;
            effectList[effectNo].paramList[5].seg[7].value = 0;
            // Opacity R1
            effectList[effectNo].paramList[6] = new EffectParam();
            effectList[effectNo].paramList[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Fades in from 20 to 100 and out from 920 to 980, the same windows in which the scale
            // grows and shrinks.
            effectList[effectNo].paramList[6].numSeg = 6;
            effectList[effectNo].paramList[6].seg = new AnimSeg[6];
            effectList[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[0].time = 0;
            effectList[effectNo].paramList[6].seg[0].value = 0;
            effectList[effectNo].paramList[6].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[1].time = 20;
            effectList[effectNo].paramList[6].seg[1].value = 0;
            effectList[effectNo].paramList[6].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[2].time = 100;
            effectList[effectNo].paramList[6].seg[2].value = 100;
            effectList[effectNo].paramList[6].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[3].time = 920;
            effectList[effectNo].paramList[6].seg[3].value = 100;
            effectList[effectNo].paramList[6].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[4].time = 980;
            effectList[effectNo].paramList[6].seg[4].value = 0;
            effectList[effectNo].paramList[6].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[6].seg[5].time = 1000;
            effectList[effectNo].paramList[6].seg[5].value = 0;

            // RotationZ R1
            effectList[effectNo].paramList[7] = new EffectParam();
            effectList[effectNo].paramList[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RotationDegreesZR1.ordinal();
            // Turns the first circle by 90 across the whole window. The second circle turns by
            // -90, so the two rotate in opposite directions.
            effectList[effectNo].paramList[7].numSeg = 2;
            effectList[effectNo].paramList[7].seg = new AnimSeg[2];
            effectList[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[7].seg[0].time = 0;
            effectList[effectNo].paramList[7].seg[0].value = 0;
            effectList[effectNo].paramList[7].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[7].seg[1].time = 1000;
            effectList[effectNo].paramList[7].seg[1].value = 90;

            // Layer 2: Map trace
            // Graphic 2 R2
            effectList[effectNo].paramList[8] = new EffectParam();
            // Layer 2 holds img_map_trace and sits centred at 500, 500 like the circles, at the
            // same depth 10.
            effectList[effectNo].paramList[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
            effectList[effectNo].paramList[8].numSeg = 1;
            effectList[effectNo].paramList[8].seg = new AnimSeg[1];
            effectList[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[8].seg[0].value = -1;

            // PositionX 2
            effectList[effectNo].paramList[9] = new EffectParam();
            effectList[effectNo].paramList[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
            effectList[effectNo].paramList[9].setValueScale(1000);
            effectList[effectNo].paramList[9].numSeg = 1;
            effectList[effectNo].paramList[9].seg = new AnimSeg[1];
            effectList[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[9].seg[0].time = 0;
            effectList[effectNo].paramList[9].seg[0].value = 500;

            // PositionY 2
            effectList[effectNo].paramList[10] = new EffectParam();
            effectList[effectNo].paramList[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
            effectList[effectNo].paramList[10].setValueScale(1000);
            effectList[effectNo].paramList[10].numSeg = 1;
            effectList[effectNo].paramList[10].seg = new AnimSeg[1];
            effectList[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[10].seg[0].value = 500;

            // PositionZ 2
            effectList[effectNo].paramList[11] = new EffectParam();
            effectList[effectNo].paramList[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
            effectList[effectNo].paramList[11].numSeg = 1;
            effectList[effectNo].paramList[11].seg = new AnimSeg[1];
            effectList[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[11].seg[0].value = 10;

            // ScaleX 2
            effectList[effectNo].paramList[12] = new EffectParam();
            effectList[effectNo].paramList[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
            effectList[effectNo].paramList[12].setValueScale(1000);
            effectList[effectNo].paramList[12].numSeg = 1;
            effectList[effectNo].paramList[12].seg = new AnimSeg[1];
            effectList[effectNo].paramList[12].seg[0] = new AnimSeg();
            // Fixed, non-uniform scale of 390 by 694, with keep-aspect set to 0 at the end of the
            // list.
            effectList[effectNo].paramList[12].seg[0].value = 390;

            // ScaleY 2
            effectList[effectNo].paramList[13] = new EffectParam();
            effectList[effectNo].paramList[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
            effectList[effectNo].paramList[13].setValueScale(1000);
            effectList[effectNo].paramList[13].numSeg = 1;
            effectList[effectNo].paramList[13].seg = new AnimSeg[1];
            effectList[effectNo].paramList[13].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[13].seg[0].value = 694;
            // Opacity 2
            effectList[effectNo].paramList[14] = new EffectParam();
            effectList[effectNo].paramList[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
            // Six keys: hidden until 539, shown at 90 from 540 to 830, then hidden from 831. The
            // two middle values depend on the check below.
            effectList[effectNo].paramList[14].numSeg = 6;
            effectList[effectNo].paramList[14].seg = new AnimSeg[6];
            effectList[effectNo].paramList[14].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[0].time = 0;
            effectList[effectNo].paramList[14].seg[0].value = 0;
            effectList[effectNo].paramList[14].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[1].time = 539;
            effectList[effectNo].paramList[14].seg[1].value = 0;
            effectList[effectNo].paramList[14].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[2].time = 540;
            // The map appears only when the trace is not disabled and a start index exists.
            // Otherwise both middle keys are 0, the layer stays invisible for the whole window,
            // and it is still listed.
            if (!settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectList[effectNo].paramList[14].seg[2].value = 90;
            } else {
                effectList[effectNo].paramList[14].seg[2].value = 0;
            }
            effectList[effectNo].paramList[14].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[3].time = 830;
            if (!settingsParam.isDisableMapTrace() && MVDroneComposerEngine.startIndex != -1) {
                effectList[effectNo].paramList[14].seg[3].value = 90;
            } else {
                effectList[effectNo].paramList[14].seg[3].value = 0;
            }
            effectList[effectNo].paramList[14].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[4].time = 831;
            effectList[effectNo].paramList[14].seg[4].value = 0;
            effectList[effectNo].paramList[14].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[14].seg[5].time = 1000;
            effectList[effectNo].paramList[14].seg[5].value = 0;
            // Layer 3: Circle background 2
            // Graphic 3
            effectList[effectNo].paramList[15] = new EffectParam();
            effectList[effectNo].paramList[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
            effectList[effectNo].paramList[15].numSeg = 1;
            effectList[effectNo].paramList[15].seg = new AnimSeg[1];
            effectList[effectNo].paramList[15].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[15].seg[0].value = -1;
            // PositionX 3
            effectList[effectNo].paramList[16] = new EffectParam();
            effectList[effectNo].paramList[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
            effectList[effectNo].paramList[16].setValueScale(1000);
            effectList[effectNo].paramList[16].numSeg = 1;
            effectList[effectNo].paramList[16].seg = new AnimSeg[1];
            effectList[effectNo].paramList[16].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[16].seg[0].time = 0;
            effectList[effectNo].paramList[16].seg[0].value = 500;

            // PositionY 3
            effectList[effectNo].paramList[17] = new EffectParam();
            effectList[effectNo].paramList[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
            effectList[effectNo].paramList[17].setValueScale(1000);
            effectList[effectNo].paramList[17].numSeg = 1;
            effectList[effectNo].paramList[17].seg = new AnimSeg[1];
            effectList[effectNo].paramList[17].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[17].seg[0].value = 500;

            // PositionZ 3
            effectList[effectNo].paramList[18] = new EffectParam();
            effectList[effectNo].paramList[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
            effectList[effectNo].paramList[18].numSeg = 1;
            effectList[effectNo].paramList[18].seg = new AnimSeg[1];
            effectList[effectNo].paramList[18].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[18].seg[0].value = 10;

            // ScaleX 3
            effectList[effectNo].paramList[19] = new EffectParam();
            effectList[effectNo].paramList[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
            effectList[effectNo].paramList[19].setValueScale(1000);
            // The second circle appears later (49 to 50) and reaches full size at 110. It starts
            // shrinking earlier, at 880, and vanishes at 981 together with the first circle.
            effectList[effectNo].paramList[19].numSeg = 8;
            effectList[effectNo].paramList[19].seg = new AnimSeg[8];
            effectList[effectNo].paramList[19].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[0].time = 0;
            effectList[effectNo].paramList[19].seg[0].value = 0;
            effectList[effectNo].paramList[19].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[1].time = 49;
            effectList[effectNo].paramList[19].seg[1].value = 0;
            effectList[effectNo].paramList[19].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[2].time = 50;
            effectList[effectNo].paramList[19].seg[2].value = 800;
            effectList[effectNo].paramList[19].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[3].time = 110;
            effectList[effectNo].paramList[19].seg[3].value = 1000;
            effectList[effectNo].paramList[19].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[4].time = 880;
            effectList[effectNo].paramList[19].seg[4].value = 1000;
            effectList[effectNo].paramList[19].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[5].time = 980;
            effectList[effectNo].paramList[19].seg[5].value = 800;
            effectList[effectNo].paramList[19].seg[6] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[6].time = 981;
            effectList[effectNo].paramList[19].seg[6].value = 0;
            effectList[effectNo].paramList[19].seg[7] = new AnimSeg();
            effectList[effectNo].paramList[19].seg[7].time = 1000;
            effectList[effectNo].paramList[19].seg[7].value = 0;
            // ScaleY 3
            effectList[effectNo].paramList[20] = new EffectParam();
            effectList[effectNo].paramList[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
            effectList[effectNo].paramList[20].setValueScale(1000);
            effectList[effectNo].paramList[20].numSeg = 8;
            effectList[effectNo].paramList[20].seg = new AnimSeg[8];
            effectList[effectNo].paramList[20].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[0].time = 0;
            effectList[effectNo].paramList[20].seg[0].value = 0;
            effectList[effectNo].paramList[20].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[1].time = 49;
            effectList[effectNo].paramList[20].seg[1].value = 0;
            effectList[effectNo].paramList[20].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[2].time = 50;
            effectList[effectNo].paramList[20].seg[2].value = 800;
            effectList[effectNo].paramList[20].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[3].time = 110;
            effectList[effectNo].paramList[20].seg[3].value = 1000;
            effectList[effectNo].paramList[20].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[4].time = 880;
            effectList[effectNo].paramList[20].seg[4].value = 1000;
            effectList[effectNo].paramList[20].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[5].time = 980;
            effectList[effectNo].paramList[20].seg[5].value = 800;
            effectList[effectNo].paramList[20].seg[6] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[6].time = 981;
            effectList[effectNo].paramList[20].seg[6].value = 0;
            effectList[effectNo].paramList[20].seg[7] = new AnimSeg();
            effectList[effectNo].paramList[20].seg[7].time = 1000;
            effectList[effectNo].paramList[20].seg[7].value = 0;

            // Opacity 3
            effectList[effectNo].paramList[21] = new EffectParam();
            effectList[effectNo].paramList[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
            // Opacity follows the same windows as this circle's scale: 50 to 110 in, 880 to 980
            // out.
            effectList[effectNo].paramList[21].numSeg = 6;
            effectList[effectNo].paramList[21].seg = new AnimSeg[6];
            effectList[effectNo].paramList[21].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[0].time = 0;
            effectList[effectNo].paramList[21].seg[0].value = 0;
            effectList[effectNo].paramList[21].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[1].time = 50;
            effectList[effectNo].paramList[21].seg[1].value = 0;
            effectList[effectNo].paramList[21].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[2].time = 110;
            effectList[effectNo].paramList[21].seg[2].value = 100;
            effectList[effectNo].paramList[21].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[3].time = 880;
            effectList[effectNo].paramList[21].seg[3].value = 100;
            effectList[effectNo].paramList[21].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[4].time = 980;
            effectList[effectNo].paramList[21].seg[4].value = 0;
            effectList[effectNo].paramList[21].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[21].seg[5].time = 1000;
            effectList[effectNo].paramList[21].seg[5].value = 0;
            // RotationZ 3
            effectList[effectNo].paramList[22] = new EffectParam();
            effectList[effectNo].paramList[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RotationDegreesZR3.ordinal();
            effectList[effectNo].paramList[22].numSeg = 2;
            effectList[effectNo].paramList[22].seg = new AnimSeg[2];
            effectList[effectNo].paramList[22].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[22].seg[0].time = 0;
            effectList[effectNo].paramList[22].seg[0].value = 0;
            effectList[effectNo].paramList[22].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[22].seg[1].time = 1000;
            // Opposite rotation to layer 1: 0 to -90 across the window.
            effectList[effectNo].paramList[22].seg[1].value = -90;
            // Layer 4: Location background
            // Graphic 4
            effectList[effectNo].paramList[23] = new EffectParam();
            effectList[effectNo].paramList[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
            effectList[effectNo].paramList[23].numSeg = 1;
            effectList[effectNo].paramList[23].seg = new AnimSeg[1];
            effectList[effectNo].paramList[23].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[23].seg[0].value = -1;
            // PositionX 4
            effectList[effectNo].paramList[24] = new EffectParam();
            effectList[effectNo].paramList[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
            effectList[effectNo].paramList[24].setValueScale(1000);
            effectList[effectNo].paramList[24].numSeg = 1;
            effectList[effectNo].paramList[24].seg = new AnimSeg[1];
            effectList[effectNo].paramList[24].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[24].seg[0].value = 500;

            // PositionY 4
            effectList[effectNo].paramList[25] = new EffectParam();
            effectList[effectNo].paramList[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
            effectList[effectNo].paramList[25].setValueScale(1000);
            effectList[effectNo].paramList[25].numSeg = 1;
            effectList[effectNo].paramList[25].seg = new AnimSeg[1];
            effectList[effectNo].paramList[25].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[25].seg[0].value = 500;


            // PositionZ 4
            effectList[effectNo].paramList[26] = new EffectParam();
            effectList[effectNo].paramList[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
            effectList[effectNo].paramList[26].numSeg = 1;
            effectList[effectNo].paramList[26].seg = new AnimSeg[1];
            effectList[effectNo].paramList[26].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[26].seg[0].value = 10;

            // ScaleX 4
            effectList[effectNo].paramList[27] = new EffectParam();
            effectList[effectNo].paramList[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
            effectList[effectNo].paramList[27].setValueScale(1000);
            effectList[effectNo].paramList[27].numSeg = 1;
            effectList[effectNo].paramList[27].seg = new AnimSeg[1];
            effectList[effectNo].paramList[27].seg[0] = new AnimSeg();
            // Fixed width of 388. The height carries the animation below.
            effectList[effectNo].paramList[27].seg[0].value = 388;
            // ScaleY 4
            effectList[effectNo].paramList[28] = new EffectParam();
            effectList[effectNo].paramList[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
            effectList[effectNo].paramList[28].setValueScale(1000);
            // Height opens from nothing: 0 until 79, 85 at 80, growing to 185 at 140, holding
            // until 470, then closing back to 0 at 530.
            effectList[effectNo].paramList[28].numSeg = 7;
            effectList[effectNo].paramList[28].seg = new AnimSeg[7];
            effectList[effectNo].paramList[28].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[0].time = 0;
            effectList[effectNo].paramList[28].seg[0].value = 0;
            effectList[effectNo].paramList[28].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[1].time = 79;
            effectList[effectNo].paramList[28].seg[1].value = 0;
            effectList[effectNo].paramList[28].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[2].time = 80;
            effectList[effectNo].paramList[28].seg[2].value = 85;
            effectList[effectNo].paramList[28].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[3].time = 140;
            effectList[effectNo].paramList[28].seg[3].value = 185;
            effectList[effectNo].paramList[28].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[4].time = 470;
            effectList[effectNo].paramList[28].seg[4].value = 185;
            effectList[effectNo].paramList[28].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[5].time = 530;
            effectList[effectNo].paramList[28].seg[5].value = 0;
            effectList[effectNo].paramList[28].seg[6] = new AnimSeg();
            effectList[effectNo].paramList[28].seg[6].time = 1000;
            effectList[effectNo].paramList[28].seg[6].value = 0;
            // Opacity 4
            effectList[effectNo].paramList[29] = new EffectParam();
            effectList[effectNo].paramList[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
            // Four keys: 100 from 0 to 520, then 0 from 530. Both early keys become 0 when
            // location and date are disabled or there is no start index.
            effectList[effectNo].paramList[29].numSeg = 4;
            effectList[effectNo].paramList[29].seg = new AnimSeg[4];
            effectList[effectNo].paramList[29].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[29].seg[0].time = 0;
            // This same condition is repeated for the location, date and time text layers, so all
            // four location-and-date layers hide together.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[29].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[29].seg[0].value = 100;
            }
            effectList[effectNo].paramList[29].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[29].seg[1].time = 520;
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[29].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[29].seg[1].value = 100;
            }
            effectList[effectNo].paramList[29].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[29].seg[2].time = 530;
            effectList[effectNo].paramList[29].seg[2].value = 0;
            effectList[effectNo].paramList[29].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[29].seg[3].time = 1000;
            effectList[effectNo].paramList[29].seg[3].value = 0;
            // Layer 5: Location text
            // Graphic 5
            effectList[effectNo].paramList[30] = new EffectParam();
            effectList[effectNo].paramList[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
            effectList[effectNo].paramList[30].numSeg = 1;
            effectList[effectNo].paramList[30].seg = new AnimSeg[1];
            effectList[effectNo].paramList[30].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[30].seg[0].value = -1;
            // PositionX 5
            effectList[effectNo].paramList[31] = new EffectParam();
            effectList[effectNo].paramList[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
            effectList[effectNo].paramList[31].setValueScale(1000);
            effectList[effectNo].paramList[31].numSeg = 1;
            effectList[effectNo].paramList[31].seg = new AnimSeg[1];
            effectList[effectNo].paramList[31].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[31].seg[0].value = 500;

            // PositionY 5
            effectList[effectNo].paramList[32] = new EffectParam();
            effectList[effectNo].paramList[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
            effectList[effectNo].paramList[32].setValueScale(1000);
            effectList[effectNo].paramList[32].numSeg = 1;
            effectList[effectNo].paramList[32].seg = new AnimSeg[1];
            effectList[effectNo].paramList[32].seg[0] = new AnimSeg();
            // Y is 520, close to the 500 the background uses, so the caption sits within the
            // opened background bar.
            effectList[effectNo].paramList[32].seg[0].value = 520;
            // PositionZ 5
            effectList[effectNo].paramList[33] = new EffectParam();
            effectList[effectNo].paramList[33].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
            effectList[effectNo].paramList[33].numSeg = 1;
            effectList[effectNo].paramList[33].seg = new AnimSeg[1];
            effectList[effectNo].paramList[33].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[33].seg[0].value = 10;

            // ScaleX 5
            effectList[effectNo].paramList[34] = new EffectParam();
            effectList[effectNo].paramList[34].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
            effectList[effectNo].paramList[34].setValueScale(1000);
            effectList[effectNo].paramList[34].numSeg = 1;
            effectList[effectNo].paramList[34].seg = new AnimSeg[1];
            effectList[effectNo].paramList[34].seg[0] = new AnimSeg();
            // Width 313 and height 83 of the 1000 scale for the 600 by 90 caption bitmap, keeping
            // it near that bitmap's 600:90 shape.
            effectList[effectNo].paramList[34].seg[0].value = 313;

            // ScaleY 5
            effectList[effectNo].paramList[35] = new EffectParam();
            effectList[effectNo].paramList[35].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
            effectList[effectNo].paramList[35].setValueScale(1000);
            effectList[effectNo].paramList[35].numSeg = 1;
            effectList[effectNo].paramList[35].seg = new AnimSeg[1];
            effectList[effectNo].paramList[35].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[35].seg[0].value = 83;
            // Opacity 5
            effectList[effectNo].paramList[36] = new EffectParam();
            effectList[effectNo].paramList[36].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
            // Visible only from 140 to 470. That is after the background has finished opening at
            // 140 and before it starts closing at 470.
            effectList[effectNo].paramList[36].numSeg = 6;
            effectList[effectNo].paramList[36].seg = new AnimSeg[6];
            effectList[effectNo].paramList[36].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[0].time = 0;
            effectList[effectNo].paramList[36].seg[0].value = 0;
            effectList[effectNo].paramList[36].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[1].time = 139;
            effectList[effectNo].paramList[36].seg[1].value = 0;
            effectList[effectNo].paramList[36].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[2].time = 140;
            // Same location-and-date condition as the background layer.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[36].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[36].seg[2].value = 100;
            }
            effectList[effectNo].paramList[36].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[3].time = 470;
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[36].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[36].seg[3].value = 100;
            }
            effectList[effectNo].paramList[36].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[4].time = 471;
            effectList[effectNo].paramList[36].seg[4].value = 0;
            effectList[effectNo].paramList[36].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[36].seg[5].time = 1000;
            effectList[effectNo].paramList[36].seg[5].value = 0;
            // Layer 6: Date text
            // Graphic 6
            effectList[effectNo].paramList[37] = new EffectParam();
            effectList[effectNo].paramList[37].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
            effectList[effectNo].paramList[37].numSeg = 1;
            effectList[effectNo].paramList[37].seg = new AnimSeg[1];
            effectList[effectNo].paramList[37].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[37].seg[0].value = -1;
            // PositionX 6
            effectList[effectNo].paramList[38] = new EffectParam();
            effectList[effectNo].paramList[38].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
            effectList[effectNo].paramList[38].setValueScale(1000);
            effectList[effectNo].paramList[38].numSeg = 1;
            effectList[effectNo].paramList[38].seg = new AnimSeg[1];
            effectList[effectNo].paramList[38].seg[0] = new AnimSeg();
            // Date at X 430 and time at X 570, 70 either side of the 500 centre, both at Y 450.
            effectList[effectNo].paramList[38].seg[0].value = 430;

            // PositionY 6
            effectList[effectNo].paramList[39] = new EffectParam();
            effectList[effectNo].paramList[39].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
            effectList[effectNo].paramList[39].setValueScale(1000);
            effectList[effectNo].paramList[39].numSeg = 1;
            effectList[effectNo].paramList[39].seg = new AnimSeg[1];
            effectList[effectNo].paramList[39].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[39].seg[0].value = 450;
            // PositionZ 6
            effectList[effectNo].paramList[40] = new EffectParam();
            effectList[effectNo].paramList[40].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
            effectList[effectNo].paramList[40].numSeg = 1;
            effectList[effectNo].paramList[40].seg = new AnimSeg[1];
            effectList[effectNo].paramList[40].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[40].seg[0].value = 10;

            // ScaleX 6
            effectList[effectNo].paramList[41] = new EffectParam();
            effectList[effectNo].paramList[41].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
            effectList[effectNo].paramList[41].setValueScale(1000);
            effectList[effectNo].paramList[41].numSeg = 1;
            effectList[effectNo].paramList[41].seg = new AnimSeg[1];
            effectList[effectNo].paramList[41].seg[0] = new AnimSeg();
            // 125 by 42 for the date and 83 by 42 for the time. The 42 height is shared by every
            // single-line caption layer.
            effectList[effectNo].paramList[41].seg[0].value = 125;

            // ScaleY 6
            effectList[effectNo].paramList[42] = new EffectParam();
            effectList[effectNo].paramList[42].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
            effectList[effectNo].paramList[42].setValueScale(1000);
            effectList[effectNo].paramList[42].numSeg = 1;
            effectList[effectNo].paramList[42].seg = new AnimSeg[1];
            effectList[effectNo].paramList[42].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[42].seg[0].value = 42;
            // Opacity 6
            effectList[effectNo].paramList[43] = new EffectParam();
            effectList[effectNo].paramList[43].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
            effectList[effectNo].paramList[43].numSeg = 6;
            effectList[effectNo].paramList[43].seg = new AnimSeg[6];
            effectList[effectNo].paramList[43].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[0].time = 0;
            effectList[effectNo].paramList[43].seg[0].value = 0;
            effectList[effectNo].paramList[43].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[1].time = 139;
            effectList[effectNo].paramList[43].seg[1].value = 0;
            effectList[effectNo].paramList[43].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[2].time = 140;
            // Date opacity uses the same 140 to 470 window and the same condition as the location
            // caption.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[43].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[43].seg[2].value = 100;
            }
            effectList[effectNo].paramList[43].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[3].time = 470;
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[43].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[43].seg[3].value = 100;
            }
            effectList[effectNo].paramList[43].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[4].time = 471;
            effectList[effectNo].paramList[43].seg[4].value = 0;
            effectList[effectNo].paramList[43].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[43].seg[5].time = 1000;
            effectList[effectNo].paramList[43].seg[5].value = 0;
            // Layer 7: Time text
            // Graphic 7
            effectList[effectNo].paramList[44] = new EffectParam();
            effectList[effectNo].paramList[44].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
            effectList[effectNo].paramList[44].numSeg = 1;
            effectList[effectNo].paramList[44].seg = new AnimSeg[1];
            effectList[effectNo].paramList[44].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[44].seg[0].value = -1;
            // PositionX 7
            effectList[effectNo].paramList[45] = new EffectParam();
            effectList[effectNo].paramList[45].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
            effectList[effectNo].paramList[45].setValueScale(1000);
            effectList[effectNo].paramList[45].numSeg = 1;
            effectList[effectNo].paramList[45].seg = new AnimSeg[1];
            effectList[effectNo].paramList[45].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[45].seg[0].value = 570;

            // PositionY 7
            effectList[effectNo].paramList[46] = new EffectParam();
            effectList[effectNo].paramList[46].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
            effectList[effectNo].paramList[46].setValueScale(1000);
            effectList[effectNo].paramList[46].numSeg = 1;
            effectList[effectNo].paramList[46].seg = new AnimSeg[1];
            effectList[effectNo].paramList[46].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[46].seg[0].value = 450;
            // PositionZ 7
            effectList[effectNo].paramList[47] = new EffectParam();
            effectList[effectNo].paramList[47].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
            effectList[effectNo].paramList[47].numSeg = 1;
            effectList[effectNo].paramList[47].seg = new AnimSeg[1];
            effectList[effectNo].paramList[47].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[47].seg[0].value = 10;

            // ScaleX 7
            effectList[effectNo].paramList[48] = new EffectParam();
            effectList[effectNo].paramList[48].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
            effectList[effectNo].paramList[48].setValueScale(1000);
            effectList[effectNo].paramList[48].numSeg = 1;
            effectList[effectNo].paramList[48].seg = new AnimSeg[1];
            effectList[effectNo].paramList[48].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[48].seg[0].value = 83;

            // ScaleY 7
            effectList[effectNo].paramList[49] = new EffectParam();
            effectList[effectNo].paramList[49].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
            effectList[effectNo].paramList[49].setValueScale(1000);
            effectList[effectNo].paramList[49].numSeg = 1;
            effectList[effectNo].paramList[49].seg = new AnimSeg[1];
            effectList[effectNo].paramList[49].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[49].seg[0].value = 42;
            // Opacity 7
            effectList[effectNo].paramList[50] = new EffectParam();
            effectList[effectNo].paramList[50].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
            effectList[effectNo].paramList[50].numSeg = 6;
            effectList[effectNo].paramList[50].seg = new AnimSeg[6];
            effectList[effectNo].paramList[50].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[0].time = 0;
            effectList[effectNo].paramList[50].seg[0].value = 0;
            effectList[effectNo].paramList[50].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[1].time = 139;
            effectList[effectNo].paramList[50].seg[1].value = 0;
            effectList[effectNo].paramList[50].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[2].time = 140;
            // Time opacity uses the same 140 to 470 window and condition as the date.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[50].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[50].seg[2].value = 100;
            }
            effectList[effectNo].paramList[50].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[3].time = 470;
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectList[effectNo].paramList[50].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[50].seg[3].value = 100;
            }
            effectList[effectNo].paramList[50].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[4].time = 471;
            effectList[effectNo].paramList[50].seg[4].value = 0;
            effectList[effectNo].paramList[50].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[50].seg[5].time = 1000;
            effectList[effectNo].paramList[50].seg[5].value = 0;
            // Layer 8: Flight time label
            // Graphic 8
            effectList[effectNo].paramList[51] = new EffectParam();
            effectList[effectNo].paramList[51].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
            effectList[effectNo].paramList[51].numSeg = 1;
            effectList[effectNo].paramList[51].seg = new AnimSeg[1];
            effectList[effectNo].paramList[51].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[51].seg[0].value = -1;
            // PositionX 8
            effectList[effectNo].paramList[52] = new EffectParam();
            effectList[effectNo].paramList[52].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
            effectList[effectNo].paramList[52].setValueScale(1000);
            effectList[effectNo].paramList[52].numSeg = 1;
            effectList[effectNo].paramList[52].seg = new AnimSeg[1];
            effectList[effectNo].paramList[52].seg[0] = new AnimSeg();
            // The flight-time label and value both sit on the centre line at X 500.
            effectList[effectNo].paramList[52].seg[0].value = 500;

            // PositionY 8
            effectList[effectNo].paramList[53] = new EffectParam();
            effectList[effectNo].paramList[53].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
            // Holds at 810 until 150, moves to 770 by 200, then holds. The TexPosY keys for this
            // layer change over the same 150 to 200 window.
            effectList[effectNo].paramList[53].setValueScale(1000);
            effectList[effectNo].paramList[53].numSeg = 4;
            effectList[effectNo].paramList[53].seg = new AnimSeg[4];
            effectList[effectNo].paramList[53].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[53].seg[0].time = 0;
            effectList[effectNo].paramList[53].seg[0].value = 810;
            effectList[effectNo].paramList[53].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[53].seg[1].time = 150;
            effectList[effectNo].paramList[53].seg[1].value = 810;
            effectList[effectNo].paramList[53].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[53].seg[2].time = 200;
            effectList[effectNo].paramList[53].seg[2].value = 770;
            effectList[effectNo].paramList[53].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[53].seg[3].time = 1000;
            effectList[effectNo].paramList[53].seg[3].value = 770;
            // PositionZ 8
            effectList[effectNo].paramList[54] = new EffectParam();
            effectList[effectNo].paramList[54].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
            effectList[effectNo].paramList[54].numSeg = 1;
            effectList[effectNo].paramList[54].seg = new AnimSeg[1];
            effectList[effectNo].paramList[54].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[54].seg[0].value = 10;

            // ScaleX 8
            effectList[effectNo].paramList[55] = new EffectParam();
            effectList[effectNo].paramList[55].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
            effectList[effectNo].paramList[55].setValueScale(1000);
            effectList[effectNo].paramList[55].numSeg = 1;
            effectList[effectNo].paramList[55].seg = new AnimSeg[1];
            effectList[effectNo].paramList[55].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[55].seg[0].value = 130;

            // ScaleY 8
            effectList[effectNo].paramList[56] = new EffectParam();
            effectList[effectNo].paramList[56].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
            effectList[effectNo].paramList[56].setValueScale(1000);
            effectList[effectNo].paramList[56].numSeg = 1;
            effectList[effectNo].paramList[56].seg = new AnimSeg[1];
            effectList[effectNo].paramList[56].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[56].seg[0].value = 42;
            // Opacity 8
            effectList[effectNo].paramList[57] = new EffectParam();
            effectList[effectNo].paramList[57].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
            // Visible from time 0 until 830, then hidden from 831. This is the telemetry caption
            // pattern shared by layers 8, 10, 12, 13 and 15.
            effectList[effectNo].paramList[57].numSeg = 4;
            effectList[effectNo].paramList[57].seg = new AnimSeg[4];
            effectList[effectNo].paramList[57].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[57].seg[0].time = 0;
            // Telemetry layers depend only on isDisableTelemetry. The start index plays no part
            // here, unlike the location and map layers.
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[57].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[57].seg[0].value = 100;
            }
            effectList[effectNo].paramList[57].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[57].seg[1].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[57].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[57].seg[1].value = 100;
            }
            effectList[effectNo].paramList[57].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[57].seg[2].time = 831;
            effectList[effectNo].paramList[57].seg[2].value = 0;
            effectList[effectNo].paramList[57].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[57].seg[3].time = 1000;
            effectList[effectNo].paramList[57].seg[3].value = 0;
            // TexPosY 08
            effectList[effectNo].paramList[58] = new EffectParam();
            // Goes from 100 to 0 between 150 and 200, in step with this layer's Y move. Layers 10
            // and 13 use the same keys, while 12 and 15 run the other way.
            effectList[effectNo].paramList[58].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY08.ordinal();
            effectList[effectNo].paramList[58].numSeg = 4;
            effectList[effectNo].paramList[58].seg = new AnimSeg[4];
            effectList[effectNo].paramList[58].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[58].seg[0].time = 0;
            effectList[effectNo].paramList[58].seg[0].value = 100;
            effectList[effectNo].paramList[58].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[58].seg[1].time = 150;
            effectList[effectNo].paramList[58].seg[1].value = 100;
            effectList[effectNo].paramList[58].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[58].seg[2].time = 200;
            effectList[effectNo].paramList[58].seg[2].value = 0;
            effectList[effectNo].paramList[58].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[58].seg[3].time = 1000;
            effectList[effectNo].paramList[58].seg[3].value = 0;
            // Layer 9: Flight time value
            // Graphic 9
            effectList[effectNo].paramList[59] = new EffectParam();
            effectList[effectNo].paramList[59].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
            effectList[effectNo].paramList[59].numSeg = 1;
            effectList[effectNo].paramList[59].seg = new AnimSeg[1];
            effectList[effectNo].paramList[59].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[59].seg[0].value = -1;
            // PositionX 9
            effectList[effectNo].paramList[60] = new EffectParam();
            effectList[effectNo].paramList[60].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
            effectList[effectNo].paramList[60].setValueScale(1000);
            effectList[effectNo].paramList[60].numSeg = 1;
            effectList[effectNo].paramList[60].seg = new AnimSeg[1];
            effectList[effectNo].paramList[60].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[60].seg[0].value = 500;

            // PositionY 9
            effectList[effectNo].paramList[61] = new EffectParam();
            effectList[effectNo].paramList[61].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
            effectList[effectNo].paramList[61].setValueScale(1000);
            effectList[effectNo].paramList[61].numSeg = 1;
            effectList[effectNo].paramList[61].seg = new AnimSeg[1];
            effectList[effectNo].paramList[61].seg[0] = new AnimSeg();
            // The value sits at a fixed Y of 725, with no slide like its caption.
            effectList[effectNo].paramList[61].seg[0].value = 725;
            // PositionZ 9
            effectList[effectNo].paramList[62] = new EffectParam();
            effectList[effectNo].paramList[62].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
            effectList[effectNo].paramList[62].numSeg = 1;
            effectList[effectNo].paramList[62].seg = new AnimSeg[1];
            effectList[effectNo].paramList[62].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[62].seg[0].value = 10;

            // ScaleX 9
            effectList[effectNo].paramList[63] = new EffectParam();
            effectList[effectNo].paramList[63].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
            effectList[effectNo].paramList[63].setValueScale(1000);
            effectList[effectNo].paramList[63].numSeg = 1;
            effectList[effectNo].paramList[63].seg = new AnimSeg[1];
            effectList[effectNo].paramList[63].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[63].seg[0].value = 130;

            // ScaleY 9
            effectList[effectNo].paramList[64] = new EffectParam();
            effectList[effectNo].paramList[64].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
            effectList[effectNo].paramList[64].setValueScale(1000);
            effectList[effectNo].paramList[64].numSeg = 1;
            effectList[effectNo].paramList[64].seg = new AnimSeg[1];
            effectList[effectNo].paramList[64].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[64].seg[0].value = 69;
            // Opacity 9
            effectList[effectNo].paramList[65] = new EffectParam();
            effectList[effectNo].paramList[65].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
            // Value layers 9, 11 and 14 stay hidden until 209 and appear at 210. That is just
            // after the caption slide finishes at 200, and they hide at 831 with the captions.
            effectList[effectNo].paramList[65].numSeg = 6;
            effectList[effectNo].paramList[65].seg = new AnimSeg[6];
            effectList[effectNo].paramList[65].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[0].time = 0;
            effectList[effectNo].paramList[65].seg[0].value = 0;
            effectList[effectNo].paramList[65].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[1].time = 209;
            effectList[effectNo].paramList[65].seg[1].value = 0;
            effectList[effectNo].paramList[65].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[2].time = 210;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[65].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[65].seg[2].value = 100;
            }
            effectList[effectNo].paramList[65].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[3].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[65].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[65].seg[3].value = 100;
            }
            effectList[effectNo].paramList[65].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[4].time = 831;
            effectList[effectNo].paramList[65].seg[4].value = 0;
            effectList[effectNo].paramList[65].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[65].seg[5].time = 1000;
            effectList[effectNo].paramList[65].seg[5].value = 0;
            // Layer 10: Max altitude label
            // Graphic 10
            effectList[effectNo].paramList[66] = new EffectParam();
            effectList[effectNo].paramList[66].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
            effectList[effectNo].paramList[66].numSeg = 1;
            effectList[effectNo].paramList[66].seg = new AnimSeg[1];
            effectList[effectNo].paramList[66].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[66].seg[0].value = -1;
            // PositionX 10
            effectList[effectNo].paramList[67] = new EffectParam();
            effectList[effectNo].paramList[67].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
            effectList[effectNo].paramList[67].setValueScale(1000);
            effectList[effectNo].paramList[67].numSeg = 1;
            effectList[effectNo].paramList[67].seg = new AnimSeg[1];
            effectList[effectNo].paramList[67].seg[0] = new AnimSeg();
            // The altitude column (label, value and unit) sits at X 430 or 433, and the speed
            // column at X 560 or 563.
            effectList[effectNo].paramList[67].seg[0].value = 430;

            // PositionY 10
            effectList[effectNo].paramList[68] = new EffectParam();
            effectList[effectNo].paramList[68].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
            effectList[effectNo].paramList[68].setValueScale(1000);
            // Same slide as the flight-time label: 395 until 150, 355 by 200, a change of 40 in
            // the same window as its TexPosY.
            effectList[effectNo].paramList[68].numSeg = 4;
            effectList[effectNo].paramList[68].seg = new AnimSeg[4];
            effectList[effectNo].paramList[68].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[68].seg[0].time = 0;
            effectList[effectNo].paramList[68].seg[0].value = 395;
            effectList[effectNo].paramList[68].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[68].seg[1].time = 150;
            effectList[effectNo].paramList[68].seg[1].value = 395;
            effectList[effectNo].paramList[68].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[68].seg[2].time = 200;
            effectList[effectNo].paramList[68].seg[2].value = 355;
            effectList[effectNo].paramList[68].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[68].seg[3].time = 1000;
            effectList[effectNo].paramList[68].seg[3].value = 355;
            // PositionZ 10
            effectList[effectNo].paramList[69] = new EffectParam();
            effectList[effectNo].paramList[69].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
            effectList[effectNo].paramList[69].numSeg = 1;
            effectList[effectNo].paramList[69].seg = new AnimSeg[1];
            effectList[effectNo].paramList[69].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[69].seg[0].value = 10;

            // ScaleX 10
            effectList[effectNo].paramList[70] = new EffectParam();
            effectList[effectNo].paramList[70].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
            effectList[effectNo].paramList[70].setValueScale(1000);
            effectList[effectNo].paramList[70].numSeg = 1;
            effectList[effectNo].paramList[70].seg = new AnimSeg[1];
            effectList[effectNo].paramList[70].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[70].seg[0].value = 130;

            // ScaleY 10
            effectList[effectNo].paramList[71] = new EffectParam();
            effectList[effectNo].paramList[71].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
            effectList[effectNo].paramList[71].setValueScale(1000);
            effectList[effectNo].paramList[71].numSeg = 1;
            effectList[effectNo].paramList[71].seg = new AnimSeg[1];
            effectList[effectNo].paramList[71].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[71].seg[0].value = 42;
            // Opacity 10
            effectList[effectNo].paramList[72] = new EffectParam();
            effectList[effectNo].paramList[72].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
            effectList[effectNo].paramList[72].numSeg = 4;
            effectList[effectNo].paramList[72].seg = new AnimSeg[4];
            effectList[effectNo].paramList[72].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[72].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[72].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[72].seg[0].value = 100;
            }
            effectList[effectNo].paramList[72].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[72].seg[1].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[72].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[72].seg[1].value = 100;
            }
            effectList[effectNo].paramList[72].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[72].seg[2].time = 831;
            effectList[effectNo].paramList[72].seg[2].value = 0;
            effectList[effectNo].paramList[72].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[72].seg[3].time = 1000;
            effectList[effectNo].paramList[72].seg[3].value = 0;
            // TexPosY 010
            effectList[effectNo].paramList[73] = new EffectParam();
            effectList[effectNo].paramList[73].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY010.ordinal();
            effectList[effectNo].paramList[73].numSeg = 4;
            effectList[effectNo].paramList[73].seg = new AnimSeg[4];
            effectList[effectNo].paramList[73].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[73].seg[0].time = 0;
            effectList[effectNo].paramList[73].seg[0].value = 100;
            effectList[effectNo].paramList[73].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[73].seg[1].time = 150;
            effectList[effectNo].paramList[73].seg[1].value = 100;
            effectList[effectNo].paramList[73].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[73].seg[2].time = 200;
            effectList[effectNo].paramList[73].seg[2].value = 0;
            effectList[effectNo].paramList[73].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[73].seg[3].time = 1000;
            effectList[effectNo].paramList[73].seg[3].value = 0;
            // Layer 11: Max altitude value
            // Graphic 11
            effectList[effectNo].paramList[74] = new EffectParam();
            effectList[effectNo].paramList[74].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
            effectList[effectNo].paramList[74].numSeg = 1;
            effectList[effectNo].paramList[74].seg = new AnimSeg[1];
            effectList[effectNo].paramList[74].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[74].seg[0].value = -1;
            // PositionX 11
            effectList[effectNo].paramList[75] = new EffectParam();
            effectList[effectNo].paramList[75].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
            effectList[effectNo].paramList[75].setValueScale(1000);
            effectList[effectNo].paramList[75].numSeg = 1;
            effectList[effectNo].paramList[75].seg = new AnimSeg[1];
            effectList[effectNo].paramList[75].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[75].seg[0].value = 430;

            // PositionY 11
            effectList[effectNo].paramList[76] = new EffectParam();
            effectList[effectNo].paramList[76].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
            effectList[effectNo].paramList[76].setValueScale(1000);
            effectList[effectNo].paramList[76].numSeg = 1;
            effectList[effectNo].paramList[76].seg = new AnimSeg[1];
            effectList[effectNo].paramList[76].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[76].seg[0].value = 295;
            // PositionZ 11
            effectList[effectNo].paramList[77] = new EffectParam();
            effectList[effectNo].paramList[77].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
            effectList[effectNo].paramList[77].numSeg = 1;
            effectList[effectNo].paramList[77].seg = new AnimSeg[1];
            effectList[effectNo].paramList[77].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[77].seg[0].value = 10;

            // ScaleX 11
            effectList[effectNo].paramList[78] = new EffectParam();
            effectList[effectNo].paramList[78].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
            effectList[effectNo].paramList[78].setValueScale(1000);
            effectList[effectNo].paramList[78].numSeg = 1;
            effectList[effectNo].paramList[78].seg = new AnimSeg[1];
            effectList[effectNo].paramList[78].seg[0] = new AnimSeg();
            // Value layers 11 and 14 are 104 by 111, about the 200 by 120 shape of their bitmaps.
            effectList[effectNo].paramList[78].seg[0].value = 104;

            // ScaleY 11
            effectList[effectNo].paramList[79] = new EffectParam();
            effectList[effectNo].paramList[79].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
            effectList[effectNo].paramList[79].setValueScale(1000);
            effectList[effectNo].paramList[79].numSeg = 1;
            effectList[effectNo].paramList[79].seg = new AnimSeg[1];
            effectList[effectNo].paramList[79].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[79].seg[0].value = 111;
            // Opacity 11
            effectList[effectNo].paramList[80] = new EffectParam();
            effectList[effectNo].paramList[80].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
            effectList[effectNo].paramList[80].numSeg = 6;
            effectList[effectNo].paramList[80].seg = new AnimSeg[6];
            effectList[effectNo].paramList[80].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[0].time = 0;
            effectList[effectNo].paramList[80].seg[0].value = 0;
            effectList[effectNo].paramList[80].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[1].time = 209;
            effectList[effectNo].paramList[80].seg[1].value = 0;
            effectList[effectNo].paramList[80].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[2].time = 210;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[80].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[80].seg[2].value = 100;
            }
            effectList[effectNo].paramList[80].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[3].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[80].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[80].seg[3].value = 100;
            }
            effectList[effectNo].paramList[80].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[4].time = 831;
            effectList[effectNo].paramList[80].seg[4].value = 0;
            effectList[effectNo].paramList[80].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[80].seg[5].time = 1000;
            effectList[effectNo].paramList[80].seg[5].value = 0;

            // Layer 12: Max altitude unit
            // Graphic 12
            effectList[effectNo].paramList[81] = new EffectParam();
            effectList[effectNo].paramList[81].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR12.ordinal();
            effectList[effectNo].paramList[81].numSeg = 1;
            effectList[effectNo].paramList[81].seg = new AnimSeg[1];
            effectList[effectNo].paramList[81].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[81].seg[0].value = -1;
            // PositionX 12
            effectList[effectNo].paramList[82] = new EffectParam();
            effectList[effectNo].paramList[82].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR12.ordinal();
            effectList[effectNo].paramList[82].setValueScale(1000);
            effectList[effectNo].paramList[82].numSeg = 1;
            effectList[effectNo].paramList[82].seg = new AnimSeg[1];
            effectList[effectNo].paramList[82].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[82].seg[0].value = 433;

            // PositionY 12
            effectList[effectNo].paramList[83] = new EffectParam();
            effectList[effectNo].paramList[83].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR12.ordinal();
            effectList[effectNo].paramList[83].setValueScale(1000);
            // The unit moves the opposite way to its label: 200 until 150, then 240 by 200.
            effectList[effectNo].paramList[83].numSeg = 4;
            effectList[effectNo].paramList[83].seg = new AnimSeg[4];
            effectList[effectNo].paramList[83].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[83].seg[0].time = 0;
            effectList[effectNo].paramList[83].seg[0].value = 200;
            effectList[effectNo].paramList[83].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[83].seg[1].time = 150;
            effectList[effectNo].paramList[83].seg[1].value = 200;
            effectList[effectNo].paramList[83].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[83].seg[2].time = 200;
            effectList[effectNo].paramList[83].seg[2].value = 240;
            effectList[effectNo].paramList[83].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[83].seg[3].time = 1000;
            effectList[effectNo].paramList[83].seg[3].value = 240;
            // PositionZ 12
            effectList[effectNo].paramList[84] = new EffectParam();
            effectList[effectNo].paramList[84].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR12.ordinal();
            effectList[effectNo].paramList[84].numSeg = 1;
            effectList[effectNo].paramList[84].seg = new AnimSeg[1];
            effectList[effectNo].paramList[84].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[84].seg[0].value = 10;

            // ScaleX 12
            effectList[effectNo].paramList[85] = new EffectParam();
            effectList[effectNo].paramList[85].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR12.ordinal();
            effectList[effectNo].paramList[85].setValueScale(1000);
            effectList[effectNo].paramList[85].numSeg = 1;
            effectList[effectNo].paramList[85].seg = new AnimSeg[1];
            effectList[effectNo].paramList[85].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[85].seg[0].value = 104;

            // ScaleY 12
            effectList[effectNo].paramList[86] = new EffectParam();
            effectList[effectNo].paramList[86].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR12.ordinal();
            effectList[effectNo].paramList[86].setValueScale(1000);
            effectList[effectNo].paramList[86].numSeg = 1;
            effectList[effectNo].paramList[86].seg = new AnimSeg[1];
            effectList[effectNo].paramList[86].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[86].seg[0].value = 42;
            // Opacity 12
            effectList[effectNo].paramList[87] = new EffectParam();
            effectList[effectNo].paramList[87].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR12.ordinal();
            effectList[effectNo].paramList[87].numSeg = 4;
            effectList[effectNo].paramList[87].seg = new AnimSeg[4];
            effectList[effectNo].paramList[87].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[87].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[87].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[87].seg[0].value = 100;
            }
            effectList[effectNo].paramList[87].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[87].seg[1].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[87].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[87].seg[1].value = 100;
            }
            effectList[effectNo].paramList[87].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[87].seg[2].time = 831;
            effectList[effectNo].paramList[87].seg[2].value = 0;
            effectList[effectNo].paramList[87].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[87].seg[3].time = 1000;
            effectList[effectNo].paramList[87].seg[3].value = 0;
            // TexPosY 312
            effectList[effectNo].paramList[88] = new EffectParam();
            effectList[effectNo].paramList[88].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY312.ordinal();
            // Reverse of the caption TexPosY: 0 until 150, rising to 100 by 200. Layer 15 uses the
            // same keys.
            effectList[effectNo].paramList[88].numSeg = 4;
            effectList[effectNo].paramList[88].seg = new AnimSeg[4];
            effectList[effectNo].paramList[88].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[88].seg[0].time = 0;
            effectList[effectNo].paramList[88].seg[0].value = 0;
            effectList[effectNo].paramList[88].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[88].seg[1].time = 150;
            effectList[effectNo].paramList[88].seg[1].value = 0;
            effectList[effectNo].paramList[88].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[88].seg[2].time = 200;
            effectList[effectNo].paramList[88].seg[2].value = 100;
            effectList[effectNo].paramList[88].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[88].seg[3].time = 1000;
            effectList[effectNo].paramList[88].seg[3].value = 100;
            // Layer 13: Max speed label
            // Graphic 13
            effectList[effectNo].paramList[89] = new EffectParam();
            effectList[effectNo].paramList[89].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR13.ordinal();
            effectList[effectNo].paramList[89].numSeg = 1;
            effectList[effectNo].paramList[89].seg = new AnimSeg[1];
            effectList[effectNo].paramList[89].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[89].seg[0].value = -1;
            // PositionX 13
            effectList[effectNo].paramList[90] = new EffectParam();
            effectList[effectNo].paramList[90].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR13.ordinal();
            effectList[effectNo].paramList[90].setValueScale(1000);
            effectList[effectNo].paramList[90].numSeg = 1;
            effectList[effectNo].paramList[90].seg = new AnimSeg[1];
            effectList[effectNo].paramList[90].seg[0] = new AnimSeg();
            // Speed caption at X 560, mirroring the altitude caption at 430 and sharing its Y keys
            // 395 to 355.
            effectList[effectNo].paramList[90].seg[0].value = 560;

            // PositionY 13
            effectList[effectNo].paramList[91] = new EffectParam();
            effectList[effectNo].paramList[91].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR13.ordinal();
            effectList[effectNo].paramList[91].setValueScale(1000);
            effectList[effectNo].paramList[91].numSeg = 4;
            effectList[effectNo].paramList[91].seg = new AnimSeg[4];
            effectList[effectNo].paramList[91].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[91].seg[0].time = 0;
            effectList[effectNo].paramList[91].seg[0].value = 395;
            effectList[effectNo].paramList[91].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[91].seg[1].time = 150;
            effectList[effectNo].paramList[91].seg[1].value = 395;
            effectList[effectNo].paramList[91].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[91].seg[2].time = 200;
            effectList[effectNo].paramList[91].seg[2].value = 355;
            effectList[effectNo].paramList[91].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[91].seg[3].time = 1000;
            effectList[effectNo].paramList[91].seg[3].value = 355;
            // PositionZ 13
            effectList[effectNo].paramList[92] = new EffectParam();
            effectList[effectNo].paramList[92].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR13.ordinal();
            effectList[effectNo].paramList[92].numSeg = 1;
            effectList[effectNo].paramList[92].seg = new AnimSeg[1];
            effectList[effectNo].paramList[92].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[92].seg[0].value = 10;

            // ScaleX 13
            effectList[effectNo].paramList[93] = new EffectParam();
            effectList[effectNo].paramList[93].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR13.ordinal();
            effectList[effectNo].paramList[93].setValueScale(1000);
            effectList[effectNo].paramList[93].numSeg = 1;
            effectList[effectNo].paramList[93].seg = new AnimSeg[1];
            effectList[effectNo].paramList[93].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[93].seg[0].value = 130;

            // ScaleY 13
            effectList[effectNo].paramList[94] = new EffectParam();
            effectList[effectNo].paramList[94].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR13.ordinal();
            effectList[effectNo].paramList[94].setValueScale(1000);
            effectList[effectNo].paramList[94].numSeg = 1;
            effectList[effectNo].paramList[94].seg = new AnimSeg[1];
            effectList[effectNo].paramList[94].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[94].seg[0].value = 42;
            // Opacity 13
            effectList[effectNo].paramList[95] = new EffectParam();
            effectList[effectNo].paramList[95].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR13.ordinal();
            effectList[effectNo].paramList[95].numSeg = 4;
            effectList[effectNo].paramList[95].seg = new AnimSeg[4];
            effectList[effectNo].paramList[95].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[95].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[95].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[95].seg[0].value = 100;
            }
            effectList[effectNo].paramList[95].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[95].seg[1].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[95].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[95].seg[1].value = 100;
            }
            effectList[effectNo].paramList[95].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[95].seg[2].time = 831;
            effectList[effectNo].paramList[95].seg[2].value = 0;
            effectList[effectNo].paramList[95].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[95].seg[3].time = 1000;
            effectList[effectNo].paramList[95].seg[3].value = 0;
            // TexPosY 013
            effectList[effectNo].paramList[96] = new EffectParam();
            effectList[effectNo].paramList[96].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY013.ordinal();
            effectList[effectNo].paramList[96].numSeg = 4;
            effectList[effectNo].paramList[96].seg = new AnimSeg[4];
            effectList[effectNo].paramList[96].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[96].seg[0].time = 0;
            effectList[effectNo].paramList[96].seg[0].value = 100;
            effectList[effectNo].paramList[96].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[96].seg[1].time = 150;
            effectList[effectNo].paramList[96].seg[1].value = 100;
            effectList[effectNo].paramList[96].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[96].seg[2].time = 200;
            effectList[effectNo].paramList[96].seg[2].value = 0;
            effectList[effectNo].paramList[96].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[96].seg[3].time = 1000;
            effectList[effectNo].paramList[96].seg[3].value = 0;
            // Layer 14: Max speed value
            // Graphic 14
            effectList[effectNo].paramList[97] = new EffectParam();
            effectList[effectNo].paramList[97].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR14.ordinal();
            effectList[effectNo].paramList[97].numSeg = 1;
            effectList[effectNo].paramList[97].seg = new AnimSeg[1];
            effectList[effectNo].paramList[97].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[97].seg[0].value = -1;
            // PositionX 14
            effectList[effectNo].paramList[98] = new EffectParam();
            effectList[effectNo].paramList[98].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR14.ordinal();
            effectList[effectNo].paramList[98].setValueScale(1000);
            effectList[effectNo].paramList[98].numSeg = 1;
            effectList[effectNo].paramList[98].seg = new AnimSeg[1];
            effectList[effectNo].paramList[98].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[98].seg[0].value = 560;

            // PositionY 14
            effectList[effectNo].paramList[99] = new EffectParam();
            effectList[effectNo].paramList[99].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR14.ordinal();
            effectList[effectNo].paramList[99].setValueScale(1000);
            effectList[effectNo].paramList[99].numSeg = 1;
            effectList[effectNo].paramList[99].seg = new AnimSeg[1];
            effectList[effectNo].paramList[99].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[99].seg[0].value = 295;
            // PositionZ 14
            effectList[effectNo].paramList[100] = new EffectParam();
            effectList[effectNo].paramList[100].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR14.ordinal();
            effectList[effectNo].paramList[100].numSeg = 1;
            effectList[effectNo].paramList[100].seg = new AnimSeg[1];
            effectList[effectNo].paramList[100].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[100].seg[0].value = 10;

            // ScaleX 14
            effectList[effectNo].paramList[101] = new EffectParam();
            effectList[effectNo].paramList[101].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR14.ordinal();
            effectList[effectNo].paramList[101].setValueScale(1000);
            effectList[effectNo].paramList[101].numSeg = 1;
            effectList[effectNo].paramList[101].seg = new AnimSeg[1];
            effectList[effectNo].paramList[101].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[101].seg[0].value = 104;

            // ScaleY 14
            effectList[effectNo].paramList[102] = new EffectParam();
            effectList[effectNo].paramList[102].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR14.ordinal();
            effectList[effectNo].paramList[102].setValueScale(1000);
            effectList[effectNo].paramList[102].numSeg = 1;
            effectList[effectNo].paramList[102].seg = new AnimSeg[1];
            effectList[effectNo].paramList[102].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[102].seg[0].value = 111;
            // Opacity 14
            effectList[effectNo].paramList[103] = new EffectParam();
            effectList[effectNo].paramList[103].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR14.ordinal();
            effectList[effectNo].paramList[103].numSeg = 6;
            effectList[effectNo].paramList[103].seg = new AnimSeg[6];
            effectList[effectNo].paramList[103].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[0].time = 0;
            effectList[effectNo].paramList[103].seg[0].value = 0;
            effectList[effectNo].paramList[103].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[1].time = 209;
            effectList[effectNo].paramList[103].seg[1].value = 0;
            effectList[effectNo].paramList[103].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[2].time = 210;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[103].seg[2].value = 0;
            } else {
                effectList[effectNo].paramList[103].seg[2].value = 100;
            }
            effectList[effectNo].paramList[103].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[3].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[103].seg[3].value = 0;
            } else {
                effectList[effectNo].paramList[103].seg[3].value = 100;
            }
            effectList[effectNo].paramList[103].seg[4] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[4].time = 831;
            effectList[effectNo].paramList[103].seg[4].value = 0;
            effectList[effectNo].paramList[103].seg[5] = new AnimSeg();
            effectList[effectNo].paramList[103].seg[5].time = 1000;
            effectList[effectNo].paramList[103].seg[5].value = 0;

            // Layer 15: Max speed unit
            // Graphic 15
            effectList[effectNo].paramList[104] = new EffectParam();
            effectList[effectNo].paramList[104].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR15.ordinal();
            effectList[effectNo].paramList[104].numSeg = 1;
            effectList[effectNo].paramList[104].seg = new AnimSeg[1];
            effectList[effectNo].paramList[104].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[104].seg[0].value = -1;
            // PositionX 15
            effectList[effectNo].paramList[105] = new EffectParam();
            effectList[effectNo].paramList[105].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR15.ordinal();
            effectList[effectNo].paramList[105].setValueScale(1000);
            effectList[effectNo].paramList[105].numSeg = 1;
            effectList[effectNo].paramList[105].seg = new AnimSeg[1];
            effectList[effectNo].paramList[105].seg[0] = new AnimSeg();
            // Speed unit at X 563, three units to the right of the value's 560, the same offset
            // used between the altitude value (430) and its unit (433).
            effectList[effectNo].paramList[105].seg[0].value = 563;

            // PositionY 15
            effectList[effectNo].paramList[106] = new EffectParam();
            effectList[effectNo].paramList[106].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR15.ordinal();
            effectList[effectNo].paramList[106].setValueScale(1000);
            effectList[effectNo].paramList[106].numSeg = 4;
            effectList[effectNo].paramList[106].seg = new AnimSeg[4];
            effectList[effectNo].paramList[106].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[106].seg[0].time = 0;
            effectList[effectNo].paramList[106].seg[0].value = 200;
            effectList[effectNo].paramList[106].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[106].seg[1].time = 150;
            effectList[effectNo].paramList[106].seg[1].value = 200;
            effectList[effectNo].paramList[106].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[106].seg[2].time = 200;
            effectList[effectNo].paramList[106].seg[2].value = 240;
            effectList[effectNo].paramList[106].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[106].seg[3].time = 1000;
            effectList[effectNo].paramList[106].seg[3].value = 240;
            // PositionZ 15
            effectList[effectNo].paramList[107] = new EffectParam();
            effectList[effectNo].paramList[107].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR15.ordinal();
            effectList[effectNo].paramList[107].numSeg = 1;
            effectList[effectNo].paramList[107].seg = new AnimSeg[1];
            effectList[effectNo].paramList[107].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[107].seg[0].value = 10;

            // ScaleX 15
            effectList[effectNo].paramList[108] = new EffectParam();
            effectList[effectNo].paramList[108].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR15.ordinal();
            effectList[effectNo].paramList[108].setValueScale(1000);
            effectList[effectNo].paramList[108].numSeg = 1;
            effectList[effectNo].paramList[108].seg = new AnimSeg[1];
            effectList[effectNo].paramList[108].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[108].seg[0].value = 104;

            // ScaleY 15
            effectList[effectNo].paramList[109] = new EffectParam();
            effectList[effectNo].paramList[109].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR15.ordinal();
            effectList[effectNo].paramList[109].setValueScale(1000);
            effectList[effectNo].paramList[109].numSeg = 1;
            effectList[effectNo].paramList[109].seg = new AnimSeg[1];
            effectList[effectNo].paramList[109].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[109].seg[0].value = 42;
            // Opacity 15
            effectList[effectNo].paramList[110] = new EffectParam();
            effectList[effectNo].paramList[110].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR15.ordinal();
            effectList[effectNo].paramList[110].numSeg = 4;
            effectList[effectNo].paramList[110].seg = new AnimSeg[4];
            effectList[effectNo].paramList[110].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[110].seg[0].time = 0;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[110].seg[0].value = 0;
            } else {
                effectList[effectNo].paramList[110].seg[0].value = 100;
            }
            effectList[effectNo].paramList[110].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[110].seg[1].time = 830;
            if (settingsParam.isDisableTelemetry()) {
                effectList[effectNo].paramList[110].seg[1].value = 0;
            } else {
                effectList[effectNo].paramList[110].seg[1].value = 100;
            }
            effectList[effectNo].paramList[110].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[110].seg[2].time = 831;
            effectList[effectNo].paramList[110].seg[2].value = 0;
            effectList[effectNo].paramList[110].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[110].seg[3].time = 1000;
            effectList[effectNo].paramList[110].seg[3].value = 0;
            // TexPosY 315
            effectList[effectNo].paramList[111] = new EffectParam();
            effectList[effectNo].paramList[111].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY315.ordinal();
            effectList[effectNo].paramList[111].numSeg = 4;
            effectList[effectNo].paramList[111].seg = new AnimSeg[4];
            effectList[effectNo].paramList[111].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[111].seg[0].time = 0;
            effectList[effectNo].paramList[111].seg[0].value = 0;
            effectList[effectNo].paramList[111].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[111].seg[1].time = 150;
            effectList[effectNo].paramList[111].seg[1].value = 0;
            effectList[effectNo].paramList[111].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[111].seg[2].time = 200;
            effectList[effectNo].paramList[111].seg[2].value = 100;
            effectList[effectNo].paramList[111].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[111].seg[3].time = 1000;
            effectList[effectNo].paramList[111].seg[3].value = 100;

            // Effect type 8, the same value used by both fade effects.
            effectList[effectNo].paramList[112] = new EffectParam();
            effectList[effectNo].paramList[112].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectList[effectNo].paramList[112].numSeg = 1;
            effectList[effectNo].paramList[112].seg = new AnimSeg[1];
            effectList[effectNo].paramList[112].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[112].seg[0].value = 8;
            // Keep aspect ratio
            effectList[effectNo].paramList[113] = new EffectParam();
            effectList[effectNo].paramList[113].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectList[effectNo].paramList[113].numSeg = 1;
            effectList[effectNo].paramList[113].seg = new AnimSeg[1];
            effectList[effectNo].paramList[113].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[113].seg[0].value = 0;
        }

        // The watermark entry is added in every case and takes the last slot, so effectNo ends at
        // effectNum - 1 and no slot is left null.
        effectNo++;
        effectList[effectNo] = new EffectsDescriptor();
        effectList[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        // Spans the whole clip, from 0 to videoDuration - uneditedDuration.
        effectList[effectNo].edlInterval = new Interval(0,
                (int) (videoDuration - uneditedDuration));
        // Set effect params
        // Resources
        Resource brandingResource = new Resource();
        brandingResource.effectParamID = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        brandingResource.mediaInterval = new Interval(0, 0);
        // The overlay image path comes from the engine, not from the ellipse folder, and it is
        // logged so the chosen file can be checked.
        brandingResource.resourcePath = MVDroneComposerEngine.getWatermarkPath();
        Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + brandingResource.resourcePath);

        effectList[effectNo].resourceList = new Resource[]{brandingResource};
        // Params
        effectList[effectNo].paramList = new EffectParam[10];
        // PositionX
        effectList[effectNo].paramList[0] = new EffectParam();
        // Unlike the multilayer parameters, the overlay coordinates are absolute values, read
        // against the 1920 by 1080 canvas set in slots 6 and 7.
        effectList[effectNo].paramList[0].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effectList[effectNo].paramList[0].numSeg = 1;
        effectList[effectNo].paramList[0].seg = new AnimSeg[1];
        effectList[effectNo].paramList[0].seg[0] = new AnimSeg();
        // For one specific droneType string, X is shifted 28 left of the engine's watermark X.
        // Every other type gets 26. A droneType of null would fail on this equals call.
        if (MVDroneComposerEngine.currentFlightAnalyserResult.droneType.equals("Bebop 2")) {
            effectList[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 28;
        } else {
            effectList[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 26;
        }

        // PositionY
        effectList[effectNo].paramList[1] = new EffectParam();
        effectList[effectNo].paramList[1].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effectList[effectNo].paramList[1].numSeg = 1;
        effectList[effectNo].paramList[1].seg = new AnimSeg[1];
        effectList[effectNo].paramList[1].seg[0] = new AnimSeg();
        // The watermark Y is pushed 20 past the engine's value, regardless of drone type.
        effectList[effectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY + 20;
        // Width
        effectList[effectNo].paramList[2] = new EffectParam();
        effectList[effectNo].paramList[2].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effectList[effectNo].paramList[2].numSeg = 1;
        effectList[effectNo].paramList[2].seg = new AnimSeg[1];
        effectList[effectNo].paramList[2].seg[0] = new AnimSeg();
        // Width and height come straight from the engine's watermark size, with keep-aspect 0 in
        // slot 9.
        effectList[effectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;
        // Height
        effectList[effectNo].paramList[3] = new EffectParam();
        effectList[effectNo].paramList[3].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effectList[effectNo].paramList[3].numSeg = 1;
        effectList[effectNo].paramList[3].seg = new AnimSeg[1];
        effectList[effectNo].paramList[3].seg[0] = new AnimSeg();
        effectList[effectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;
        // Graphic ID
        effectList[effectNo].paramList[4] = new EffectParam();
        effectList[effectNo].paramList[4].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effectList[effectNo].paramList[4].numSeg = 1;
        effectList[effectNo].paramList[4].seg = new AnimSeg[1];
        effectList[effectNo].paramList[4].seg[0] = new AnimSeg();
        // Index 0 selects the first and only entry of resourceList, the watermark image.
        effectList[effectNo].paramList[4].seg[0].value = 0;
        // A disabled watermark keeps its slot and parameter count but gets one opacity key of 0,
        // so it is invisible for the whole clip.
        if (settingsParam.isDisableWatermark()) {
            // Graphic Opacity
            effectList[effectNo].paramList[5] = new EffectParam();
            effectList[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effectList[effectNo].paramList[5].numSeg = 1;
            effectList[effectNo].paramList[5].seg = new AnimSeg[1];
            effectList[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[0].value = 0;
        } else {
            effectList[effectNo].paramList[5] = new EffectParam();
            effectList[effectNo].paramList[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            // Opacity ramps from 0 at time 0 up to 100 at the engine's fade-in key, holds until
            // the fade-out key, then returns to 0 at 1000. Both middle key times come from
            // MVDroneComposerEngine, not from this class.
            effectList[effectNo].paramList[5].numSeg = 4;
            effectList[effectNo].paramList[5].seg = new AnimSeg[4];
            effectList[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[0].time = 0;
            effectList[effectNo].paramList[5].seg[0].value = 0;

            effectList[effectNo].paramList[5].seg[1] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effectList[effectNo].paramList[5].seg[1].value = 100;

            effectList[effectNo].paramList[5].seg[2] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effectList[effectNo].paramList[5].seg[2].value = 100;

            effectList[effectNo].paramList[5].seg[3] = new AnimSeg();
            effectList[effectNo].paramList[5].seg[3].time = 1000;
            effectList[effectNo].paramList[5].seg[3].value = 0;
        }
        // Canvas Width
        effectList[effectNo].paramList[6] = new EffectParam();
        effectList[effectNo].paramList[6].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effectList[effectNo].paramList[6].numSeg = 1;
        effectList[effectNo].paramList[6].seg = new AnimSeg[1];
        effectList[effectNo].paramList[6].seg[0] = new AnimSeg();
        // Canvas size against which the overlay X, Y, width and height are read.
        effectList[effectNo].paramList[6].seg[0].value = 1920;
        // Canvas Height
        effectList[effectNo].paramList[7] = new EffectParam();
        effectList[effectNo].paramList[7].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effectList[effectNo].paramList[7].numSeg = 1;
        effectList[effectNo].paramList[7].seg = new AnimSeg[1];
        effectList[effectNo].paramList[7].seg[0] = new AnimSeg();
        effectList[effectNo].paramList[7].seg[0].value = 1080;
        // Translate Z
        effectList[effectNo].paramList[8] = new EffectParam();
        effectList[effectNo].paramList[8].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effectList[effectNo].paramList[8].numSeg = 1;
        effectList[effectNo].paramList[8].seg = new AnimSeg[1];
        effectList[effectNo].paramList[8].seg[0] = new AnimSeg();
        // Depth 30, the largest in the list, compared with 10 for the info layers and 1 for the
        // fades.
        effectList[effectNo].paramList[8].seg[0].value = 30;
        // Keep aspect ratio
        effectList[effectNo].paramList[9] = new EffectParam();
        effectList[effectNo].paramList[9].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effectList[effectNo].paramList[9].numSeg = 1;
        effectList[effectNo].paramList[9].seg = new AnimSeg[1];
        effectList[effectNo].paramList[9].seg[0] = new AnimSeg();
        effectList[effectNo].paramList[9].seg[0].value = 0;

        // Entries in order: optional fade-in, optional fade-out, optional flight info, then the
        // watermark.
        return effectList;
    }

    /**
     * Formats a second count as hours and minutes, such as "1h 2m". makeResource uses it for the
     * flight-time value.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        // Minutes within the hour. Example: 3725 / 60 = 62, and 62 % 60 = 2.
        long m = (seconds / 60) % 60;
        // Hours wrap at 24. Example: 90000 seconds is 25 hours, which prints as "1h 0m".
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%dh %dm", h, m);
    }

    /**
     * Returns whole metres per second as text for the speed number drawn by makeResource.
     */
    public static String convertKphToMs(float inputKph) {
        // Convert kph to m/s, rounded to integer.
        float result_in_ms = inputKph * 1000 / 3600;
        // Logs both the input and the unrounded result, which makes rounding visible when the
        // drawn number looks off.
        Log.i(logTag, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f", inputKph, result_in_ms));
        // Math.round on a float rounds halves up. Example: 45 kph gives 12.5, which becomes "13",
        // and 50 kph gives about 13.89, which becomes "14".
        return String.format("%d", Math.round(result_in_ms));
    }
	
}
