/*
 * Renders the text and map-trace images for one overlay style and then describes how a video
 * editor should animate them over a clip. makeResource reads the engine's static flight result
 * (start location, start time, max speed, max altitude, duration) and draws each value into its
 * own transparent ARGB bitmap. It saves each bitmap as a PNG with a fixed name under the cache
 * folder's styles/wipeout directory. getEffectDescriptions builds an array of EffectsDescriptor
 * entries whose resources point at those same fixed paths, so makeResource must run first for the
 * files to exist. The static cacheFolder is shared between the two calls and is set only inside
 * makeResource. The two converters at the end format the speed and duration strings that
 * makeResource draws.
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

/**  preparing resources */
public class wipeout {

	/**
	 * Tag for every Log call in this class, taken from the fully qualified class name.
	 */
	private static String logTag = wipeout.class.getName();

	// Location
	private static int locationBgHeight = 135, locationBgWidth = 1000;
	/**
	 * Mutable starting font size for the location text. The fitting loop in makeResource lowers it
	 * in steps of 5, and makeResource resets it to 90 at the start of each call.
	 */
	private static float locationTextSize = 90.0f;

	/**
	 * Root for every file this class reads or writes. It is assigned in makeResource, and
	 * getEffectDescriptions builds its resource paths from it, so it holds the folder from the
	 * most recent makeResource call.
	 */
	private static File cacheFolder;

	// Date
	private static int dateBgHeight = 75, dateBgWidth = 250;
	/**
	 * Font size for the date string, drawn into a 250 x 75 bitmap.
	 */
	private static float dateTextSize = 50.0f;

	// Time
	private static int timeBgHeight = dateBgHeight, timeBgWidth = dateBgWidth;
	/**
	 * The time bitmap reuses the date sizes, so both images come out 250 x 75 with 50-point text.
	 */
	private static float timeTextSize = dateTextSize;

	// Max Speed
	private static int maxSpeedLabelHeight = 100, maxSpeedLabelWidth = 350;
	/**
	 * Label bitmaps ("MAX SPEED" and the others) are 350 x 100 with 70-point text.
	 */
	private static float maxSpeedLabelTextSize = 70.0f;
	/**
	 * Value bitmaps are 300 x 150, larger than the labels, with 100-point text.
	 */
	private static int maxSpeedValueHeight = 150, maxSpeedValueWidth = 300;
	private static float maxSpeedValueTextSize = 100.0f;

	// Max Altitude
	private static int maxAltitudeLabelHeight = maxSpeedLabelHeight, maxAltitudeLabelWidth = maxSpeedLabelWidth;
	/**
	 * Max altitude label and value copy the max speed sizes exactly, so both rows render at
	 * identical dimensions.
	 */
	private static float maxAltitudeLabelTextSize = maxSpeedLabelTextSize;
	/**
	 * Altitude value bitmap is 300 x 150, the same as the speed value.
	 */
	private static int maxAltitudeValueHeight = maxSpeedValueHeight, maxAltitudeValueWidth = maxSpeedValueWidth;
	private static float maxAltitudeValueTextSize = maxSpeedValueTextSize;

	// Flight Time
	private static int flightTimeLabelHeight = maxSpeedLabelHeight, flightTimeLabelWidth = maxSpeedLabelWidth;
	private static float flightTimeLabelTextSize = maxSpeedLabelTextSize;
	/**
	 * The flight-time value takes the label dimensions (350 x 100, 70-point text), not the value
	 * dimensions used by the speed and altitude rows.
	 */
	private static int flightTimeValueHeight = maxSpeedLabelHeight, flightTimeValueWidth = maxSpeedLabelWidth;
	private static float flightTimeValueTextSize = maxSpeedLabelTextSize;

	// MAP
	private static int mapTraceHeight = 400;
	/**
	 * The map trace is a 400 x 400 square. The same two values are passed to the external trace
	 * source and used for the locally drawn fallback.
	 */
	private static int mapTraceWidth = 400;

	private static int iconSize = 96;
	private static int labelMargin = 55;

	// The area of showing date and location information
	private static final int TIMEOFF_FOR_DATE_LOCATION = 200;
	/**
	 * The date and location layer starts TIMEOFF_FOR_DATE_LOCATION after the fade-in and lasts
	 * FADE_IN_DURATION_FOR_DATE_LOCATION. These use the same time units as clipDuration in
	 * getEffectDescriptions.
	 */
	private static final int FADE_IN_DURATION_FOR_DATE_LOCATION = 5000;
	// The area of showing telemetry and map trace information
	private static final int TIMEOFF_FOR_TELEMETRY = 200;
	/**
	 * The telemetry layer lasts FADE_IN_DURATION_FOR_TELEMETRY and ends TIMEOFF_FOR_TELEMETRY
	 * before the end point computed in getEffectDescriptions.
	 */
	private static final int FADE_IN_DURATION_FOR_TELEMETRY = 6000;

	/**
	 * Draws every text image and the map trace for the current flight and writes each one as a PNG
	 * into cacheFolder/styles/wipeout. A failure while saving one image is printed and skipped, so
	 * later images are still produced. Each bitmap is recycled in its own finally block. The
	 * method reads MVDroneComposerEngine.currentFlightAnalyserResult and startIndex, so the engine
	 * must have analysed a flight before this is called.
	 */
	public static void makeResource(Context context) {

		// Wall-clock start, used only for the elapsed-time log at the end of the method.
		long timeRunStart = System.currentTimeMillis();

		// Stored in the static field so getEffectDescriptions can later resolve the same files
		// this method writes.
		cacheFolder = MVDroneComposerEngine.getInternalAppCacheFolder(context);

		// The flight result stores its start time in seconds, and DateFormat.format expects epoch
		// milliseconds. For example, a start of 1,500,000,000 s becomes 1,500,000,000,000 ms.
		long dataStartTime = (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000;

		// Optional style font. If the file is absent, typeface stays null and every Paint below
		// falls back to its default typeface.
		File fontFile = new File(cacheFolder, "/styles/wipeout/pathwaygothicone_regular.ttf");
		Typeface typeface = null;
		if (fontFile.exists()) {
			typeface = Typeface.createFromFile(fontFile);
		}

		Log.i(logTag, "::makeResource:: Location ++");
		// Resets the size because the fitting loop below lowers the static field. Without this
		// reset, a long name in one run would leave every later run starting from the smaller
		// size.
		locationTextSize = 90.0f;

		String resultFeatureName = "";
		// A startIndex of -1 marks that the flight has no usable start location. In that case the
		// default text stays empty.
		if (MVDroneComposerEngine.startIndex != -1) {
			// Latitude and longitude of the start point, formatted with %f in the default locale.
			// This string is drawn if reverse geocoding returns nothing.
			String latlong = String.format("Lat: %f, Long: %f", MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
					MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());

			resultFeatureName = latlong; // set default values
		} else {
			resultFeatureName = "";
		}

		Paint textFeatureNamePaint = new Paint();
		textFeatureNamePaint.setColor(Color.WHITE);
		textFeatureNamePaint.setTextSize(locationTextSize);
		textFeatureNamePaint.setAntiAlias(true);
		textFeatureNamePaint.setTypeface(typeface);
		Rect boundsFeatureName = new Rect();

		// text drawn into the location image
		String locationText;
		try {
			// Reverse geocoding uses the device's default locale, so place names come back in the
			// user's language.
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());

			List<Address> addresses = null;

			// A missing geocoder service is only logged. The lookup below is still attempted, and
			// any exception it throws is handled by the outer catch.
			if (!Geocoder.isPresent()) {
				Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
			}

			int tryCount = 0;
			int numberTry = 10;

			// Asks for one address up to numberTry (10) times in a row and stops at the first
			// non-empty result. When all ten attempts are empty, addresses stays null or empty and
			// the "addresses is NULL" branch is taken.
			while (tryCount < numberTry) {
				addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);

				// A non-empty result ends the loop early, and the log records how many attempts it
				// took.
				if ((addresses != null) && addresses.size() > 0) {
					Log.i(logTag, "::makeResource:: tried " + (tryCount + 1) + " times for getting location");
					break;
				}
				tryCount++;
			}

			// The result is checked again here because the loop can also end after exhausting its
			// attempts without a result.
			if ((addresses != null) && addresses.size() > 0) {
				Address address = addresses.get(0);
				// the feature name also becomes the fallback text if building the location text fails
				resultFeatureName = address.getFeatureName();
				String locality = address.getLocality();
				String subLocality = address.getSubLocality();
				String subThoroughfare = address.getSubThoroughfare();
				String adminArea = address.getAdminArea();
				String subAdminArea = address.getSubAdminArea();
				String countryName = address.getCountryName();
				Log.i(logTag, "::makeResource:: featureName: " + resultFeatureName
								+ ", locality: " + locality
								+ ", subLocality: " + subLocality
								+ ", subThoroughfare: " + subThoroughfare
								+ ", adminArea: " + adminArea
								+ ", subAdminArea: " + subAdminArea
								+ ", countryName: " + countryName
						);
				// The text is chosen in order. First comes "locality, country" when both are known
				// and differ. Next, the feature name's text before its first comma plus the
				// country. Otherwise the country alone. For example, locality "Town" and country
				// "Land" give "Town, Land".
				if (locality != null && countryName != null && !countryName.equals(locality)) {
					locationText = locality + ", " + countryName;
				} else if (resultFeatureName.length() > 1) {
					// Keeps the feature name only up to its first comma. For example, "Harbour
					// Road, Town" with country "Land" becomes "Harbour Road, Land".
					locationText = resultFeatureName.substring(0, resultFeatureName.indexOf(",")) + ", " + countryName;
				} else {
					// When the feature name has one character or fewer, only the country name is
					// used, and it may be null.
					locationText = countryName;
				}
			} else {
				Log.i(logTag, "::makeResource:: addresses is NULL!!!");
				// Without any address, the text drawn is the latitude/longitude string, or "" when
				// startIndex was -1.
				locationText = resultFeatureName;
			}

		} catch (Exception e) {
			// Any exception in the geocoding block falls back to resultFeatureName. That holds the
			// coordinate string, or the address feature name if it was already assigned.
			locationText = resultFeatureName;
			e.printStackTrace();
		}

		// The geocoder fields can be null, for example a null country name. Null is turned into ""
		// so getTextBounds and drawText below get a string.
		if (locationText == null) {
			locationText = "";
		}
		//fit the bgLocationWidth
		textFeatureNamePaint.getTextBounds(locationText, 0, locationText.length(), boundsFeatureName);
		// Shrinks the font by 5 points at a time until the measured text fits the 1000 px bitmap
		// width. For example, a string 1120 px wide at 90 points is measured again at 85, 80 and
		// so on until it is at most 1000 px wide.
		while (boundsFeatureName.width() > locationBgWidth) {
			locationTextSize = locationTextSize - 5;
			textFeatureNamePaint.setTextSize(locationTextSize);
			textFeatureNamePaint.getTextBounds(locationText, 0, locationText.length(), boundsFeatureName);
		}
		int textFeatureNameHeight = boundsFeatureName.height();
		int textFeatureNameWidth = boundsFeatureName.width();
		// Vertical offset centres the text in the 135 px box, plus 10 px. For example, text 65 px
		// tall gives (135 - 65) / 2 + 10 = 45.
		float offsetFeatureNameHeight = ((float) locationBgHeight - (float) textFeatureNameHeight) / 2f + 10f;
		// Location text starts 20 px from the left edge of its bitmap.
		float offsetFeatureNameWidth = 20f;
		// ARGB_8888 keeps the area around the text transparent so the editor can composite it over
		// video.
		Bitmap bitmapLocation = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
		Canvas txtLocationCanvas = new Canvas(bitmapLocation);
		Log.i(logTag, "::makeResource:: bgLocationHeight: " + locationBgHeight
						+ ", bgLocationWidth: " + locationBgWidth
						+ ", textFeatureNameHeight: " + textFeatureNameHeight
						+ ", textFeatureNameWidth: " + textFeatureNameWidth
						+ ", offsetFeatureNameHeight: " + offsetFeatureNameHeight
						+ ", offsetFeatureNameWidth: " + offsetFeatureNameWidth
				);
		// drawText takes a baseline y. Height minus offset puts the baseline 45 px above the
		// bottom in the 65 px example, so the text sits just below centre.
		txtLocationCanvas.drawText(locationText, offsetFeatureNameWidth, (float) locationBgHeight - offsetFeatureNameHeight, textFeatureNamePaint);
		try {
			// The PNG is first written to a timestamped name, then moved onto the fixed name that
			// getEffectDescriptions references. The fixed name always refers to the latest render.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_location_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapLocation.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_location.png");
			// The old fixed file is removed first so the rename has a free target name.
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Recycling frees the bitmap's pixel memory even when compress or the file work threw.
			if (bitmapLocation != null) {
				bitmapLocation.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Location --");

		Log.i(logTag, "::makeResource:: Date ++");
		// Day.month.year from the flight start time in local time. For example, the 5th of March
		// of a given year becomes "05.03." followed by the year.
		String intro_date = DateFormat.format("dd.MM.yyyy", dataStartTime).toString();
		Log.i(logTag, "::makeResource:: dataStartTime : " + dataStartTime + ", startTime: " + intro_date);
		Paint textDatePaint = new Paint();
		textDatePaint.setColor(Color.WHITE);
		textDatePaint.setTextSize(dateTextSize);
		textDatePaint.setAntiAlias(true);
		textDatePaint.setTypeface(typeface);

		Rect boundsDate = new Rect();
		textDatePaint.getTextBounds(intro_date, 0, intro_date.length(), boundsDate);

		Bitmap bitmapDate = Bitmap.createBitmap(dateBgWidth, dateBgHeight, Bitmap.Config.ARGB_8888);
		Canvas txtDateCanvas = new Canvas(bitmapDate);
		int textDateHeight = boundsDate.height();
		int textDateWidth = boundsDate.width();
		// Centres the date vertically with no extra shift. For example, text 35 px tall in the 75
		// px box gives (75 - 35) / 2 = 20, so the baseline sits at y 55.
		float offsetDateHeight = ((float) dateBgHeight - (float) textDateHeight) / 2f;
		float offsetDateWidth = 20f;
		Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight
						+ ", textDateWidth: " + textDateWidth
						+ ", offsetDateHeight: " + offsetDateHeight
						+ ", offsetDateWidth: " + offsetDateWidth
				);
		// Date text is left-aligned at x 20, the same inset as the location text.
		txtDateCanvas.drawText(intro_date, offsetDateWidth, (float) dateBgHeight - offsetDateHeight, textDatePaint);
		try {
			// The same temp-name-then-rename save as the location image, ending at txt_date.png.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_date_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapDate.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_date.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapDate != null) {
				bitmapDate.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Date --");

		//time
		Log.i(logTag, "::makeResource:: time ++");
		// "hha" is the 12-hour hour with two digits followed by the AM/PM marker. For example, a
		// 14:05 start becomes "02PM".
		String timeString = DateFormat.format("hha", dataStartTime).toString();
		Log.i(logTag, "::makeResource:: dataStartTime : " + dataStartTime + ", startTime: " + timeString);

		Paint textTimePaint = new Paint();
		textTimePaint.setColor(Color.WHITE);
		textTimePaint.setTextSize(timeTextSize);
		textTimePaint.setAntiAlias(true);
		textTimePaint.setTypeface(typeface);

		Rect boundsTime = new Rect();
		textTimePaint.getTextBounds(timeString, 0, timeString.length(), boundsTime);

		int textTimeHeight = boundsTime.height();
		int textTimeWidth = boundsTime.width();

		Bitmap bitmapTime = Bitmap.createBitmap(timeBgWidth, timeBgHeight, Bitmap.Config.ARGB_8888);
		Canvas txtTimeCanvas = new Canvas(bitmapTime);
		// The extra 5 px raises the time text slightly compared with the date's plain centring,
		// even though both bitmaps are the same size.
		float offsetTimeHeight = (((float) timeBgHeight - (float) textTimeHeight) / 2f) + 5f;
		float offsetTimeWidth = 20f;
		Log.i(logTag, "::makeResource:: textTimeHeight: " + textTimeHeight
						+ ", textTimeWidth: " + textTimeWidth
						+ ", offsetTimeHeight: " + offsetTimeHeight
						+ ", offsetTimeWidth: " + offsetTimeWidth
				);
		// The time draws at the same 20 px left inset in its own 250 x 75 bitmap.
		txtTimeCanvas.drawText(timeString, offsetTimeWidth, (float) timeBgHeight - offsetTimeHeight, textTimePaint);
		try {
			// Saved as txt_time.png, the fourth resource of the date and location effect.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_time_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapTime.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_time.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapTime != null) {
				bitmapTime.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: time --");

		// Max Speed and Max Altitude
		Log.i(logTag, "::makeResource:: max speed label ++");
		Paint textSummaryLabelPaint = new Paint();
		textSummaryLabelPaint.setColor(Color.WHITE);
		textSummaryLabelPaint.setTextSize(maxSpeedLabelTextSize);
		textSummaryLabelPaint.setAntiAlias(true);
		textSummaryLabelPaint.setTypeface(typeface);
		Rect boundsSummaryLabel = new Rect();
		// Fixed English label text, drawn right-aligned so it ends near the right edge of its
		// bitmap.
		String labelMaxSpeed = "MAX SPEED";
		textSummaryLabelPaint.getTextBounds(labelMaxSpeed, 0, labelMaxSpeed.length(), boundsSummaryLabel);
		Bitmap bitmapMaxSpeedLabel = Bitmap.createBitmap(maxSpeedLabelWidth, maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas txtMaxSpeedLabelCanvas = new Canvas(bitmapMaxSpeedLabel);
		// Calculate the margin for MaxSpeedLabelHeight and MaxSpeedLabelWidth
		int textMaxSpeedLabelHeight = boundsSummaryLabel.height();
		int textMaxSpeedLabelWidth = boundsSummaryLabel.width();
		// Vertical centring for the label is the same formula as the date: (100 - textHeight) / 2.
		float offsetMaxSpeedLabelHeight = ((float) maxSpeedLabelHeight - (float) textMaxSpeedLabelHeight) / 2f;
		// Right alignment: x is the bitmap width minus the text width minus 20. For example, a
		// label 250 px wide starts at 350 - 250 - 20 = 80.
		float offsetMaxSpeedLabelWidth = (float) maxSpeedLabelWidth - (float) textMaxSpeedLabelWidth - 20;
		Log.i(logTag, "::makeResource:: bgMaxSpeedLabelHeight: " + maxSpeedLabelHeight
						+ ", bgMaxSpeedLabelWidth: " + maxSpeedLabelWidth
						+ ", textMaxSpeedLabelHeight: " + textMaxSpeedLabelHeight
						+ ", textMaxSpeedLabelWidth: " + textMaxSpeedLabelWidth
						+ ", offsetMaxSpeedLabelHeight: " + offsetMaxSpeedLabelHeight
						+ ", offsetMaxSpeedLabelWidth: " + offsetMaxSpeedLabelWidth
				);
		// Label pixels end 20 px from the right edge, where the value bitmap beside it can start.
		txtMaxSpeedLabelCanvas.drawText(labelMaxSpeed, offsetMaxSpeedLabelWidth, (float) maxSpeedLabelHeight - offsetMaxSpeedLabelHeight, textSummaryLabelPaint);
		try {
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_max_speed_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapMaxSpeedLabel.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_max_speed_label.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapMaxSpeedLabel != null) {
				bitmapMaxSpeedLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max speed label --");

		// Output the maximum speed value in String
		Log.i(logTag, "::makeResource:: max speed value ++");
		// The analyser's maximum speed is converted from km/h and rounded to whole metres per
		// second, such as "10m/s".
		String maxSpeedValue = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);

		Paint textSummaryValuePaint = new Paint();
		textSummaryValuePaint.setColor(Color.WHITE);
		textSummaryValuePaint.setTextSize(maxSpeedValueTextSize);
		textSummaryValuePaint.setAntiAlias(true);
		textSummaryValuePaint.setTypeface(typeface);

		Rect boundsSummaryValue = new Rect();
		textSummaryValuePaint.getTextBounds(maxSpeedValue, 0, maxSpeedValue.length(), boundsSummaryValue);

		Bitmap bitmapMaxSpeedValue = Bitmap.createBitmap(maxSpeedValueWidth, maxSpeedValueHeight, Bitmap.Config.ARGB_8888);
		Canvas txtMaxSpeedValueCanvas = new Canvas(bitmapMaxSpeedValue);
		int textMaxSpeedValueHeight = boundsSummaryValue.height();
		int textMaxSpeedValueWidth = boundsSummaryValue.width();
		// Centres the value vertically in its 150 px box.
		float offsetMaxSpeedValueHeight = ((float) maxSpeedValueHeight - (float) textMaxSpeedValueHeight) / 2f;
		// Values are left-aligned at x 20, the opposite of the right-aligned labels.
		float offsetMaxSpeedValueWidth = 20f;
		Log.i(logTag, "::makeResource:: bgMaxSpeedValueHeight: " + maxSpeedValueHeight
						+ ", bgMaxSpeedValueWidth: " + maxSpeedValueWidth
						+ ", textMaxSpeedValueHeight: " + textMaxSpeedValueHeight
						+ ", textMaxSpeedValueWidth: " + textMaxSpeedValueWidth
						+ ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight
						+ ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValueWidth
				);
		txtMaxSpeedValueCanvas.drawText(maxSpeedValue, offsetMaxSpeedValueWidth, (float) maxSpeedValueHeight - offsetMaxSpeedValueHeight, textSummaryValuePaint);
		try {
			// Saved as txt_max_speed_value.png, the sixth resource of the telemetry effect.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapMaxSpeedValue.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_max_speed_value.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapMaxSpeedValue != null) {
				bitmapMaxSpeedValue.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max speed value --");

		// Max Altitude
		Log.i(logTag, "::makeResource:: max altitude label ++");
		Paint textMaxAltitudeLabelPaint = new Paint();
		textMaxAltitudeLabelPaint.setColor(Color.WHITE);
		textMaxAltitudeLabelPaint.setTextSize(maxAltitudeLabelTextSize);
		textMaxAltitudeLabelPaint.setAntiAlias(true);
		textMaxAltitudeLabelPaint.setTypeface(typeface);
		Rect boundsMaxAltitudeLabel = new Rect();
		// Drawn with the same right alignment and sizes as the speed label.
		String labelMaxAltitude = "MAX ALTITUDE";
		textMaxAltitudeLabelPaint.getTextBounds(labelMaxAltitude, 0, labelMaxAltitude.length(), boundsMaxAltitudeLabel);

		Bitmap bitmapMaxAltitudeLabel = Bitmap.createBitmap(maxAltitudeLabelWidth, maxAltitudeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas txtMaxAltitudeLabelCanvas = new Canvas(bitmapMaxAltitudeLabel);
		int textMaxAltitudeLabelHeight = boundsMaxAltitudeLabel.height();
		int textMaxAltitudeLabelWidth = boundsMaxAltitudeLabel.width();
		float offsetMaxAltitudeLabelHeight = ((float) maxAltitudeLabelHeight - (float) textMaxAltitudeLabelHeight) / 2f;
		// For example, a label 300 px wide starts at x 350 - 300 - 20 = 30.
		float offsetMaxAltitudeLabelWidth = (float) maxAltitudeLabelWidth - (float) textMaxAltitudeLabelWidth - 20;
		Log.i(logTag, "::makeResource:: bgMaxAltitudeLabelHeight: " + maxAltitudeLabelHeight
						+ ", bgMaxAltitudeLabelWidth: " + maxAltitudeLabelWidth
						+ ", textMaxAltitudeLabelHeight: " + textMaxAltitudeLabelHeight
						+ ", textMaxAltitudeLabelWidth: " + textMaxAltitudeLabelWidth
						+ ", offsetMaxAltitudeLabelHeight: " + offsetMaxAltitudeLabelHeight
						+ ", offsetMaxAltitudeLabelWidth: " + offsetMaxAltitudeLabelWidth
				);
		txtMaxAltitudeLabelCanvas.drawText(labelMaxAltitude, offsetMaxAltitudeLabelWidth, (float) maxAltitudeLabelHeight - offsetMaxAltitudeLabelHeight, textMaxAltitudeLabelPaint);
		try {
			// Saved as txt_max_altitude_label.png, the seventh resource of the telemetry effect.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapMaxAltitudeLabel.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_label.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapMaxAltitudeLabel != null) {
				bitmapMaxAltitudeLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max altitude label --");

		// Output the maximum altitude in String
		Log.i(logTag, "::makeResource:: max altitude value ++");
		// The cast truncates toward zero, so an altitude of 87.9 becomes "87m".
		String maxAltitudeValue = Integer.toString((int)MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";

		Paint textMaxAltitudeValuePaint = new Paint();
		textMaxAltitudeValuePaint.setColor(Color.WHITE);
		textMaxAltitudeValuePaint.setTextSize(maxAltitudeValueTextSize);
		textMaxAltitudeValuePaint.setAntiAlias(true);
		textMaxAltitudeValuePaint.setTypeface(typeface);

		Rect boundsMaxAltitudeValue = new Rect();
		textMaxAltitudeValuePaint.getTextBounds(maxAltitudeValue, 0, maxAltitudeValue.length(), boundsMaxAltitudeValue);

		// A 300 x 150 bitmap, the same as the speed value.
		Bitmap bitmapMaxAltitudeValue = Bitmap.createBitmap(maxAltitudeValueWidth, maxAltitudeValueHeight, Bitmap.Config.ARGB_8888);
		Canvas txtMaxAltitudeValueCanvas = new Canvas(bitmapMaxAltitudeValue);
		int textMaxAltitudeValueHeight = boundsMaxAltitudeValue.height();
		int textMaxAltitudeValueWidth = boundsMaxAltitudeValue.width();
		float offsetMaxAltitudeValueHeight = ((float) maxAltitudeValueHeight - (float) textMaxAltitudeValueHeight) / 2f;
		float offsetMaxAltitudeValueWidth = 20f;
		Log.i(logTag, "::makeResource:: bgMaxAltitudeValueHeight: " + maxAltitudeValueHeight
						+ ", bgMaxAltitudeValueWidth: " + maxAltitudeValueWidth
						+ ", textMaxAltitudeValueHeight: " + textMaxAltitudeValueHeight
						+ ", textMaxAltitudeValueWidth: " + textMaxAltitudeValueWidth
						+ ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight
						+ ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValueWidth
				);
		// Left-aligned at x 20, baseline placed by the centring offset.
		txtMaxAltitudeValueCanvas.drawText(maxAltitudeValue, offsetMaxAltitudeValueWidth, (float) maxAltitudeValueHeight - offsetMaxAltitudeValueHeight, textMaxAltitudeValuePaint);
		try {
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapMaxAltitudeValue.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_value.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapMaxAltitudeValue != null) {
				bitmapMaxAltitudeValue.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: max altitude value --");

		// Flight Time
		Log.i(logTag, "::makeResource:: Flight time label ++");
		Paint textFlightTimeLabelPaint = new Paint();
		textFlightTimeLabelPaint.setColor(Color.WHITE);
		textFlightTimeLabelPaint.setTextSize(flightTimeLabelTextSize);
		textFlightTimeLabelPaint.setAntiAlias(true);
		textFlightTimeLabelPaint.setTypeface(typeface);
		Rect boundsFlightTimeLabel = new Rect();
		// Flight time label, right-aligned like the other two labels.
		String labelFlightTime = "FLIGHT TIME";
		textFlightTimeLabelPaint.getTextBounds(labelFlightTime, 0, labelFlightTime.length(), boundsFlightTimeLabel);

		Bitmap bitmapFlightTimeLabel = Bitmap.createBitmap(flightTimeLabelWidth, flightTimeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas txtFlightTimeLabelCanvas = new Canvas(bitmapFlightTimeLabel);
		int textFlightTimeLabelHeight = boundsFlightTimeLabel.height();
		int textFlightTimeLabelWidth = boundsFlightTimeLabel.width();
		float offsetFlightTimeLabelHeight = ((float) flightTimeLabelHeight - (float) textFlightTimeLabelHeight) / 2f;
		// For example, a label 240 px wide starts at x 350 - 240 - 20 = 90.
		float offsetFlightTimeLabelWidth = (float) flightTimeLabelWidth - (float) textFlightTimeLabelWidth - 20;
		Log.i(logTag, "::makeResource:: bgFlightTimeLabelHeight: " + flightTimeLabelHeight
						+ ", bgFightTimeLabelWidth: " + flightTimeLabelWidth
						+ ", textFlightTimeLabelHeight: " + textFlightTimeLabelHeight
						+ ", textFlightTimeLabelWidth: " + textFlightTimeLabelWidth
						+ ", offsetFlightTimeLabelHeight: " + offsetFlightTimeLabelHeight
						+ ", offsetFlightTimeLabelWidth: " + offsetFlightTimeLabelWidth
				);
		txtFlightTimeLabelCanvas.drawText(labelFlightTime, offsetFlightTimeLabelWidth, (float) flightTimeLabelHeight - offsetFlightTimeLabelHeight, textFlightTimeLabelPaint);
		try {
			// Saved as txt_flight_time_label.png, the third resource of the telemetry effect.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_flight_time_label_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapFlightTimeLabel.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_flight_time_label.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapFlightTimeLabel != null) {
				bitmapFlightTimeLabel.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Flight time label --");

		// Output the flight time in String
		Log.i(logTag, "::makeResource:: Flight time value ++");
		// dataDuration is cast to whole seconds and shown as hours and minutes, such as "0h 12m".
		String flightTimeValue = convertSecondsToHMmSs((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration);

		Paint textFlightTimeValuePaint = new Paint();
		textFlightTimeValuePaint.setColor(Color.WHITE);
		textFlightTimeValuePaint.setTextSize(flightTimeValueTextSize);
		textFlightTimeValuePaint.setAntiAlias(true);
		textFlightTimeValuePaint.setTypeface(typeface);

		Rect boundsFlightTimeValue = new Rect();
		textFlightTimeValuePaint.getTextBounds(flightTimeValue, 0, flightTimeValue.length(), boundsFlightTimeValue);

		Bitmap bitmapFlightTimeValue = Bitmap.createBitmap(flightTimeValueWidth, flightTimeValueHeight, Bitmap.Config.ARGB_8888);
		Canvas txtFlightTimeValueCanvas = new Canvas(bitmapFlightTimeValue);
		int textFlightTimeValueHeight = boundsFlightTimeValue.height();
		int textFlightTimeValueWidth = boundsFlightTimeValue.width();
		// Centred in the 100 px box because this value uses the label height.
		float offsetFlightTimeValueHeight = ((float) flightTimeValueHeight - (float) textFlightTimeValueHeight) / 2f;
		float offsetFlightTimeValueWidth = 20f;
		Log.i(logTag, "::makeResource:: bgFlightTimeValueHeight: " + flightTimeValueHeight
						+ ", bgFlightTimeValueWidth: " + flightTimeValueWidth
						+ ", textFlightTimeValueHeight: " + textFlightTimeValueHeight
						+ ", textFlightTimeValueWidth: " + textFlightTimeValueWidth
						+ ", offsetFlightTimeValueHeight: " + offsetFlightTimeValueHeight
						+ ", offsetFlightTimeValueWidth: " + offsetFlightTimeValueWidth
				);
		txtFlightTimeValueCanvas.drawText(flightTimeValue, offsetFlightTimeValueWidth, (float) flightTimeValueHeight - offsetFlightTimeValueHeight, textFlightTimeValuePaint);
		try {
			// Saved as txt_flight_time_value.png, the fourth resource of the telemetry effect.
			File fileTmp = new File(cacheFolder, "/styles/wipeout/txt_flight_time_value_" + System.currentTimeMillis() + ".png");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			bitmapFlightTimeValue.compress(Bitmap.CompressFormat.PNG, 100, fos);

			File file = new File(cacheFolder, "/styles/wipeout/txt_flight_time_value.png");
			file.delete();
			fileTmp.renameTo(file);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmapFlightTimeValue != null) {
				bitmapFlightTimeValue.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Flight time value --");

		//------get MAP trace 
		Log.i(logTag, "::makeResource:: map trace ++");

		// First tries an externally produced 400 x 400 trace bitmap. Only a null result makes this
		// method draw the trace itself.
		Bitmap bitmapMapTrace = diagonal.getBitmapFromURL(mapTraceWidth, mapTraceHeight, false);

		// A trace that was returned is only saved under img_map_trace.png, without further
		// drawing.
		if (bitmapMapTrace != null) {
			try {
				File fileTmp = new File(cacheFolder, "/styles/wipeout/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream fos = new FileOutputStream(fileTmp);
				bitmapMapTrace.compress(Bitmap.CompressFormat.PNG, 100, fos);

				File f = new File(cacheFolder, "/styles/wipeout/img_map_trace.png");
				f.delete();
				fileTmp.renameTo(f);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bitmapMapTrace != null) {
					bitmapMapTrace.recycle();
				}
			}
		} else {
			// Load pins for start and endpoints
			File pinAFileTmp = new File(cacheFolder, "/styles/diagonal/pin_a.png");
			// The pin images are read from the diagonal style's folder, not from wipeout's.
			File pinBFileTmp = new File(cacheFolder, "/styles/diagonal/pin_b.png");
			// decodeFile returns null when a file is missing or cannot be decoded, and the finally
			// block below checks for null before recycling.
			Bitmap bitmapPinA = BitmapFactory.decodeFile(pinAFileTmp.getAbsolutePath());
			Bitmap bitmapPinB = BitmapFactory.decodeFile(pinBFileTmp.getAbsolutePath());

			// Paint for the trace line
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			// A 4 px white anti-aliased stroke for every trace segment.
			paint.setStrokeWidth(4);

			// Draw trace and and pins after creating a Bitmap canvas
			Bitmap bitmapMapTrace2 = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight, Bitmap.Config.ARGB_8888);
			Canvas mapCanvas = new Canvas(bitmapMapTrace2);
			// Fills the canvas with black at alpha 0xB4 (180 of 255), so the trace sits on a
			// mostly opaque dark square.
			mapCanvas.drawARGB(0xB4, 0, 0, 0); // semi-transparent black background

			// Without a start location no trace is drawn, and the saved image is only the dark
			// square.
			if ( MVDroneComposerEngine.startIndex != -1 ) {
				Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + mapTraceWidth
								+ ", bgMapTraceHeight: " + mapTraceHeight
						);

				// Called before the loop so the engine's drawblePointX/Y arrays and pointXYindex
				// are set for this 400 x 400 canvas before they are read.
				MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth, mapTraceHeight);

				// pointXYindex counts segments. Segment idx joins point idx to point idx + 1, so
				// points 0 through pointXYindex are used. For example, a value of 3 draws three
				// lines through four points.
				for (int idx = 0; idx < MVDroneComposerEngine.pointXYindex; idx++) {
					Log.i(logTag, "::makeResource:: drawblePointX["+idx+"]: " + MVDroneComposerEngine.drawblePointX[idx]
									+ ", drawblePointY["+idx+"]: " + MVDroneComposerEngine.drawblePointY[idx]
									+ ", drawblePointX["+(idx+1)+"]: " + MVDroneComposerEngine.drawblePointX[idx+1]
									+ ", drawblePointY["+(idx+1)+"]: " + MVDroneComposerEngine.drawblePointY[idx+1]
							);
									
					mapCanvas.drawLine((float) MVDroneComposerEngine.drawblePointX[idx], (float) MVDroneComposerEngine.drawblePointY[idx],
							(float) MVDroneComposerEngine.drawblePointX[idx+1], (float) MVDroneComposerEngine.drawblePointY[idx+1], paint);
				}

				// Pin A marks the first point and pin B the last point at index pointXYindex. Each
				// pin image's top-left corner is set 16 px left and 32 px above its point.
				mapCanvas.drawBitmap(bitmapPinA, (float) MVDroneComposerEngine.drawblePointX[0] - 16.0f, (float) MVDroneComposerEngine.drawblePointY[0] - 32.0f, null);
				mapCanvas.drawBitmap(bitmapPinB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16.0f, 
														(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32.0f, null);
			} else {
				Log.e(logTag, "::makeResource:: location data wrong!!");
			}

			// Save the trace bitmap
			try {
				// The same temp-then-rename save, giving the fixed img_map_trace.png that the
				// telemetry effect loads as its second resource.
				File fileTmp = new File(cacheFolder, "/styles/wipeout/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream fos = new FileOutputStream(fileTmp);
				bitmapMapTrace2.compress(Bitmap.CompressFormat.PNG, 100, fos);

				File f = new File(cacheFolder, "/styles/wipeout/img_map_trace.png");
				f.delete();
				fileTmp.renameTo(f);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bitmapMapTrace2 != null) {
					bitmapMapTrace2.recycle();
				}
				// Both pin bitmaps are recycled here along with the canvas bitmap, whether or not
				// saving succeeded.
				if (bitmapPinA != null) {
					bitmapPinA.recycle();
				}
				if (bitmapPinB != null) {
					bitmapPinB.recycle();
				}
			}
		}

		Log.i(logTag, "::makeResource:: map trace --");

		// Reports the total time for all images, including geocoding retries and the map trace.
		Log.i(logTag,"::makeResource:: taken time : " + (System.currentTimeMillis() - timeRunStart) + " milliseconds" );
	}

	/**
	 * Builds the effect list for one clip. It holds an optional fade-in, an optional fade-out, the
	 * date and location layer if the clip is long enough, the telemetry layer if the clip is
	 * longer still, and always a watermark overlay last. Intervals are measured from the clip
	 * start and shortened by clipDurationForSchedule. Resource paths point at files under
	 * cacheFolder, so makeResource must have run before this is called. Keyframe times in every
	 * parameter list here run from 0 to 1000.
	 */
	public static EffectsDescriptor[] getEffectDescriptions(SettingsParam setting, long clipDuration, long clipDurationForSchedule) {

		// effectNum starts at 1 for the watermark overlay, which is always added. Each enabled
		// option below adds one more slot.
		int effectNum = 1, fadeDurationIn=0, fadeDurationOut=0;

		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
			effectNum++;
			fadeDurationIn = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
		}
		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
			effectNum++;
			fadeDurationOut = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
		}

		boolean isEnableDateAndLocation = false;
		boolean isEnableTelemetry = false;

		// Date and location need at least 6000 of usable time after the fade-in. For example,
		// clipDuration 8000, schedule 0 and fade-in 1000 leave 7000, so the layer is added.
		if ( clipDuration - clipDurationForSchedule - fadeDurationIn >= 6000L)
		{
			effectNum++;
			isEnableDateAndLocation = true;
		}

		// Telemetry needs 13000 after removing both fades. For example, 30000 - 0 - 1000 - 1000 =
		// 28000 passes, while a 14000 clip with the same fades leaves 12000 and gets no telemetry.
		if ( clipDuration - clipDurationForSchedule - fadeDurationIn - fadeDurationOut >= 13000L) {
			isEnableTelemetry = true;
			effectNum++;
		}
		
		Log.i(logTag, "::getEffectDescriptions:: effectNum: " + effectNum);

		// Sized exactly to the enabled effects. For example, both fades plus both layers give 1 +
		// 2 + 1 + 1 = 5 entries.
		EffectsDescriptor[] effectsDescriptors = new EffectsDescriptor[effectNum];

		// Each block increments effectNo before filling its slot, so the first filled index is 0
		// and the slots follow the order of the blocks below.
		int effectNo = -1;

		// Effects: optional fade-in and fade-out layers, date and location info,
		// telemetry with map trace, and the watermark overlay

		// Fade-in layer
		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
			// The fade-in is always the first block, so writing slot 0 directly matches effectNo
			// after its increment.
			effectNo++;
			effectsDescriptors[0] = new EffectsDescriptor();
			effectsDescriptors[0].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
			// Covers the clip start up to fadeDurationIn.
			effectsDescriptors[0].edlInterval = new Interval(0, fadeDurationIn);
			EffectParam[] paramListMo = new EffectParam[12];
			paramListMo[0] = new EffectParam();
			paramListMo[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
			paramListMo[0].numSeg = 1;
			paramListMo[0].seg = new AnimSeg[1];
			paramListMo[0].seg[0] = new AnimSeg();
			// Layer 1 of the fade layer has no image resource, and its colour is set by the RGB
			// colour, intensity and colour-layer parameters that follow.
			paramListMo[0].seg[0].value = -1;
			paramListMo[1] = new EffectParam();
			paramListMo[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
			paramListMo[1].numSeg = 1;
			paramListMo[1].seg = new AnimSeg[1];
			paramListMo[1].seg[0] = new AnimSeg();
			paramListMo[1].seg[0].value = 0;
			paramListMo[2] = new EffectParam();
			paramListMo[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
			paramListMo[2].numSeg = 1;
			paramListMo[2].seg = new AnimSeg[1];
			paramListMo[2].seg[0] = new AnimSeg();
			paramListMo[2].seg[0].value = 100;
			paramListMo[3] = new EffectParam();
			paramListMo[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
			paramListMo[3].numSeg = 1;
			paramListMo[3].seg = new AnimSeg[1];
			paramListMo[3].seg[0] = new AnimSeg();
			paramListMo[3].seg[0].value = 2;
			paramListMo[4] = new EffectParam();
			paramListMo[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
			paramListMo[4].setValueScale(1000);
			paramListMo[4].numSeg = 1;
			paramListMo[4].seg = new AnimSeg[1];
			paramListMo[4].seg[0] = new AnimSeg();
			// With setValueScale(1000), 500 is the midpoint of the scaled range on each axis.
			paramListMo[4].seg[0].value = 500;
			paramListMo[5] = new EffectParam();
			paramListMo[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
			paramListMo[5].setValueScale(1000);
			paramListMo[5].numSeg = 1;
			paramListMo[5].seg = new AnimSeg[1];
			paramListMo[5].seg[0] = new AnimSeg();
			paramListMo[5].seg[0].value = 500;
			paramListMo[6] = new EffectParam();
			paramListMo[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
			paramListMo[6].numSeg = 1;
			paramListMo[6].seg = new AnimSeg[1];
			paramListMo[6].seg[0] = new AnimSeg();
			paramListMo[6].seg[0].value = 1;
			paramListMo[7] = new EffectParam();
			paramListMo[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
			paramListMo[7].setValueScale(1000);
			paramListMo[7].numSeg = 1;
			paramListMo[7].seg = new AnimSeg[1];
			paramListMo[7].seg[0] = new AnimSeg();
			// Scale 1000 of 1000 on both axes.
			paramListMo[7].seg[0].value = 1000;
			paramListMo[8] = new EffectParam();
			paramListMo[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
			paramListMo[8].setValueScale(1000);
			paramListMo[8].numSeg = 1;
			paramListMo[8].seg = new AnimSeg[1];
			paramListMo[8].seg[0] = new AnimSeg();
			paramListMo[8].seg[0].value = 1000;
			paramListMo[9] = new EffectParam();
			paramListMo[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
			// Opacity falls linearly from 100 to 0 across the interval. The frame starts fully
			// covered and the cover clears by the end of the fade-in.
			paramListMo[9].numSeg = 2;
			paramListMo[9].seg = new AnimSeg[2];
			paramListMo[9].seg[0] = new AnimSeg();
			paramListMo[9].seg[0].time = 0;
			paramListMo[9].seg[0].value = 100;
			paramListMo[9].seg[1] = new AnimSeg();
			paramListMo[9].seg[1].time = 1000;
			paramListMo[9].seg[1].value = 0;
			paramListMo[10] = new EffectParam();
			paramListMo[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
			paramListMo[10].numSeg = 1;
			paramListMo[10].seg = new AnimSeg[1];
			paramListMo[10].seg[0] = new AnimSeg();
			paramListMo[10].seg[0].value = 8;
			paramListMo[11] = new EffectParam();
			paramListMo[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
			paramListMo[11].numSeg = 1;
			paramListMo[11].seg = new AnimSeg[1];
			paramListMo[11].seg[0] = new AnimSeg();
			paramListMo[11].seg[0].value = 0;
			effectsDescriptors[0].paramList = paramListMo;
		}

		// Takes the next free slot: index 1 when the fade-in exists, otherwise 0.
		if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
			effectNo++;
			effectsDescriptors[effectNo] = new EffectsDescriptor();
			effectsDescriptors[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
			// Covers the last fadeDurationOut of the scheduled clip length. For example, 30000 - 0
			// - 1000 to 30000 gives the interval 29000 to 30000.
			effectsDescriptors[effectNo].edlInterval = new Interval((int)( (clipDuration - clipDurationForSchedule - fadeDurationOut)), (int)( (clipDuration - clipDurationForSchedule)));
			EffectParam[] paramListMo = new EffectParam[12];
			paramListMo[0] = new EffectParam();
			paramListMo[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
			paramListMo[0].numSeg = 1;
			paramListMo[0].seg = new AnimSeg[1];
			paramListMo[0].seg[0] = new AnimSeg();
			paramListMo[0].seg[0].value = -1;
			paramListMo[1] = new EffectParam();
			paramListMo[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
			paramListMo[1].numSeg = 1;
			paramListMo[1].seg = new AnimSeg[1];
			paramListMo[1].seg[0] = new AnimSeg();
			paramListMo[1].seg[0].value = 0;
			paramListMo[2] = new EffectParam();
			paramListMo[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
			paramListMo[2].numSeg = 1;
			paramListMo[2].seg = new AnimSeg[1];
			paramListMo[2].seg[0] = new AnimSeg();
			paramListMo[2].seg[0].value = 100;
			paramListMo[3] = new EffectParam();
			paramListMo[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
			paramListMo[3].numSeg = 1;
			paramListMo[3].seg = new AnimSeg[1];
			paramListMo[3].seg[0] = new AnimSeg();
			paramListMo[3].seg[0].value = 2;
			paramListMo[4] = new EffectParam();
			paramListMo[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
			paramListMo[4].setValueScale(1000);
			paramListMo[4].numSeg = 1;
			paramListMo[4].seg = new AnimSeg[1];
			paramListMo[4].seg[0] = new AnimSeg();
			paramListMo[4].seg[0].value = 500;
			paramListMo[5] = new EffectParam();
			paramListMo[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
			paramListMo[5].setValueScale(1000);
			paramListMo[5].numSeg = 1;
			paramListMo[5].seg = new AnimSeg[1];
			paramListMo[5].seg[0] = new AnimSeg();
			paramListMo[5].seg[0].value = 500;
			paramListMo[6] = new EffectParam();
			paramListMo[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
			paramListMo[6].numSeg = 1;
			paramListMo[6].seg = new AnimSeg[1];
			paramListMo[6].seg[0] = new AnimSeg();
			paramListMo[6].seg[0].value = 1;
			paramListMo[7] = new EffectParam();
			paramListMo[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
			paramListMo[7].setValueScale(1000);
			paramListMo[7].numSeg = 1;
			paramListMo[7].seg = new AnimSeg[1];
			paramListMo[7].seg[0] = new AnimSeg();
			paramListMo[7].seg[0].value = 1000;
			paramListMo[8] = new EffectParam();
			paramListMo[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
			paramListMo[8].setValueScale(1000);
			paramListMo[8].numSeg = 1;
			paramListMo[8].seg = new AnimSeg[1];
			paramListMo[8].seg[0] = new AnimSeg();
			paramListMo[8].seg[0].value = 1000;
			paramListMo[9] = new EffectParam();
			paramListMo[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
			// The reverse of the fade-in: opacity climbs from 0 to 100 so the cover is complete
			// when the clip ends.
			paramListMo[9].numSeg = 2;
			paramListMo[9].seg = new AnimSeg[2];
			paramListMo[9].seg[0] = new AnimSeg();
			paramListMo[9].seg[0].time = 0;
			paramListMo[9].seg[0].value = 0;
			paramListMo[9].seg[1] = new AnimSeg();
			paramListMo[9].seg[1].time = 1000;
			paramListMo[9].seg[1].value = 100;
			paramListMo[10] = new EffectParam();
			paramListMo[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
			paramListMo[10].numSeg = 1;
			paramListMo[10].seg = new AnimSeg[1];
			paramListMo[10].seg[0] = new AnimSeg();
			paramListMo[10].seg[0].value = 8;
			paramListMo[11] = new EffectParam();
			paramListMo[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
			paramListMo[11].numSeg = 1;
			paramListMo[11].seg = new AnimSeg[1];
			paramListMo[11].seg[0] = new AnimSeg();
			paramListMo[11].seg[0].value = 0;
			effectsDescriptors[effectNo].paramList = paramListMo;
		}

		// Four image layers: a line, the location text, the date and the time. They animate in and
		// out within one interval.
		if (isEnableDateAndLocation) {
			effectNo++;
			Log.i(logTag, "::getEffectDescriptions:: Location and date info++ effectNo: " + effectNo);
			effectsDescriptors[effectNo] = new EffectsDescriptor();
			effectsDescriptors[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
			// For example, with fade-in 1000 this gives 1200 to 6200.
			effectsDescriptors[effectNo].edlInterval = new Interval( fadeDurationIn + TIMEOFF_FOR_DATE_LOCATION, fadeDurationIn + TIMEOFF_FOR_DATE_LOCATION + FADE_IN_DURATION_FOR_DATE_LOCATION);

			Resource res = new Resource();
			// Resources are paired with layers by number, so GraphicID1 to GraphicID4 supply the
			// images for the R1 to R4 parameter groups below.
			res.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
			res.mediaInterval = new Interval(0, 0);
			File fileGraphic = new File(cacheFolder, "/styles/wipeout/img_line.png");
			res.resourcePath = fileGraphic.getAbsolutePath();

			Resource res2 = new Resource();
			res2.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
			res2.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_location.png");
			res2.resourcePath = fileGraphic.getAbsolutePath();

			Resource res3 = new Resource();
			res3.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
			res3.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_date.png");
			res3.resourcePath = fileGraphic.getAbsolutePath();

			Resource res4 = new Resource();
			res4.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
			res4.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_time.png");
			res4.resourcePath = fileGraphic.getAbsolutePath();

			// Order follows GraphicID1 to GraphicID4.
			Resource resources[] = { res, res2, res3, res4 };
			effectsDescriptors[effectNo].resourceList = resources;

			// 33 parameters: 7 for the line layer (R1, no texture offset), 8 each for R2 to R4
			// (including one texture offset each), plus the effect type and aspect-ratio flags.
			EffectParam[] paramListMo = new EffectParam[33];
			paramListMo[0] = new EffectParam();
			paramListMo[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
			paramListMo[0].numSeg = 1;
			paramListMo[0].seg = new AnimSeg[1];
			paramListMo[0].seg[0] = new AnimSeg();
			paramListMo[0].seg[0].value = -1;
			paramListMo[1] = new EffectParam();
			paramListMo[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
			paramListMo[1].setValueScale(1000);
			paramListMo[1].numSeg = 1;
			paramListMo[1].seg = new AnimSeg[1];
			paramListMo[1].seg[0] = new AnimSeg();
			paramListMo[1].seg[0].value = 500; // move line to center
			paramListMo[2] = new EffectParam();
			paramListMo[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
			paramListMo[2].setValueScale(1000);
			// The line's Y stays at -3 until time 30, moves to 500 by 120, holds until 900, and
			// returns to -3 by 970.
			paramListMo[2].numSeg = 6;
			paramListMo[2].seg = new AnimSeg[6];
			paramListMo[2].seg[0] = new AnimSeg();
			paramListMo[2].seg[0].time = 0;
			paramListMo[2].seg[0].value = -3;
			paramListMo[2].seg[1] = new AnimSeg();
			paramListMo[2].seg[1].time = 30;
			paramListMo[2].seg[1].value = -3;
			paramListMo[2].seg[2] = new AnimSeg();
			paramListMo[2].seg[2].time = 120;
			paramListMo[2].seg[2].value = 500;
			paramListMo[2].seg[3] = new AnimSeg();
			paramListMo[2].seg[3].time = 900;
			paramListMo[2].seg[3].value = 500;
			paramListMo[2].seg[4] = new AnimSeg();
			paramListMo[2].seg[4].time = 970;
			paramListMo[2].seg[4].value = -3;
			paramListMo[2].seg[5] = new AnimSeg();
			paramListMo[2].seg[5].time = 1000;
			paramListMo[2].seg[5].value = -3;
			paramListMo[3] = new EffectParam();
			paramListMo[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
			paramListMo[3].numSeg = 1;
			paramListMo[3].seg = new AnimSeg[1];
			paramListMo[3].seg[0] = new AnimSeg();
			paramListMo[3].seg[0].value = 10;
			paramListMo[4] = new EffectParam();
			paramListMo[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
			paramListMo[4].setValueScale(1000);
			paramListMo[4].numSeg = 1;
			paramListMo[4].seg = new AnimSeg[1];
			paramListMo[4].seg[0] = new AnimSeg();
			// The line layer spans 1000 of 1000 on X.
			paramListMo[4].seg[0].value = 1000;
			paramListMo[5] = new EffectParam();
			paramListMo[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
			paramListMo[5].setValueScale(1000);
			paramListMo[5].numSeg = 1;
			paramListMo[5].seg = new AnimSeg[1];
			paramListMo[5].seg[0] = new AnimSeg();
			// Y scale 4 of 1000 against X scale 1000 leaves the line layer wide and very short.
			paramListMo[5].seg[0].value = 4;
			paramListMo[6] = new EffectParam();
			paramListMo[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
			paramListMo[6].numSeg = 1;
			paramListMo[6].seg = new AnimSeg[1];
			paramListMo[6].seg[0] = new AnimSeg();
			// All four date and location layers use the same rule: invisible when the setting
			// disables them or when there is no start location (startIndex -1).
			if (setting.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
				paramListMo[6].seg[0].value = 0;
			} else {
				paramListMo[6].seg[0].value = 100;
			}
			paramListMo[7] = new EffectParam();
			paramListMo[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
			paramListMo[7].numSeg = 1;
			paramListMo[7].seg = new AnimSeg[1];
			paramListMo[7].seg[0] = new AnimSeg();
			paramListMo[7].seg[0].value = -1;
			paramListMo[8] = new EffectParam();
			paramListMo[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
			paramListMo[8].setValueScale(1000);
			paramListMo[8].numSeg = 1;
			paramListMo[8].seg = new AnimSeg[1];
			paramListMo[8].seg[0] = new AnimSeg();
			// The location text is placed at 360 of 1000 on X.
			paramListMo[8].seg[0].value = 360;
			paramListMo[9] = new EffectParam();
			paramListMo[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
			paramListMo[9].setValueScale(1000);
			// The location text moves from Y 448 to 563 between times 110 and 200, holds until
			// 820, and returns to 448 by 910.
			paramListMo[9].numSeg = 6;
			paramListMo[9].seg = new AnimSeg[6];
			paramListMo[9].seg[0] = new AnimSeg();
			paramListMo[9].seg[0].time = 0;
			paramListMo[9].seg[0].value = 448;
			paramListMo[9].seg[1] = new AnimSeg();
			paramListMo[9].seg[1].time = 110;
			paramListMo[9].seg[1].value = 448;
			paramListMo[9].seg[2] = new AnimSeg();
			paramListMo[9].seg[2].time = 200;
			paramListMo[9].seg[2].value = 563;
			paramListMo[9].seg[3] = new AnimSeg();
			paramListMo[9].seg[3].time = 820;
			paramListMo[9].seg[3].value = 563;
			paramListMo[9].seg[4] = new AnimSeg();
			paramListMo[9].seg[4].time = 910;
			paramListMo[9].seg[4].value = 448;
			paramListMo[9].seg[5] = new AnimSeg();
			paramListMo[9].seg[5].time = 1000;
			paramListMo[9].seg[5].value = 448;
			paramListMo[10] = new EffectParam();
			paramListMo[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
			paramListMo[10].numSeg = 1;
			paramListMo[10].seg = new AnimSeg[1];
			paramListMo[10].seg[0] = new AnimSeg();
			paramListMo[10].seg[0].value = 10;
			paramListMo[11] = new EffectParam();
			paramListMo[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
			paramListMo[11].setValueScale(1000);
			paramListMo[11].numSeg = 1;
			paramListMo[11].seg = new AnimSeg[1];
			paramListMo[11].seg[0] = new AnimSeg();
			// Location layer scale is 521 by 125 of 1000.
			paramListMo[11].seg[0].value = 521;
			paramListMo[12] = new EffectParam();
			paramListMo[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
			paramListMo[12].setValueScale(1000);
			paramListMo[12].numSeg = 1;
			paramListMo[12].seg = new AnimSeg[1];
			paramListMo[12].seg[0] = new AnimSeg();
			paramListMo[12].seg[0].value = 125;
			paramListMo[13] = new EffectParam();
			paramListMo[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
			paramListMo[13].numSeg = 1;
			paramListMo[13].seg = new AnimSeg[1];
			paramListMo[13].seg[0] = new AnimSeg();
			if (setting.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
				paramListMo[13].seg[0].value = 0; // make text box invisible
			} else {
				paramListMo[13].seg[0].value = 100;//=> make text box visible
			}
			paramListMo[14] = new EffectParam();
			// Texture offset animates from 0 to 100 and back on the same keyframe times as the
			// location's Y movement (110, 200, 820, 910), so both change together.
			paramListMo[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY32.ordinal();
			paramListMo[14].numSeg = 6;
			paramListMo[14].seg = new AnimSeg[6];
			paramListMo[14].seg[0] = new AnimSeg();
			paramListMo[14].seg[0].time = 0;
			paramListMo[14].seg[0].value = 0;
			paramListMo[14].seg[1] = new AnimSeg();
			paramListMo[14].seg[1].time = 110;
			paramListMo[14].seg[1].value = 0;
			paramListMo[14].seg[2] = new AnimSeg();
			paramListMo[14].seg[2].time = 200;
			paramListMo[14].seg[2].value = 100;
			paramListMo[14].seg[3] = new AnimSeg();
			paramListMo[14].seg[3].time = 820;
			paramListMo[14].seg[3].value = 100;
			paramListMo[14].seg[4] = new AnimSeg();
			paramListMo[14].seg[4].time = 910;
			paramListMo[14].seg[4].value = 0;
			paramListMo[14].seg[5] = new AnimSeg();
			paramListMo[14].seg[5].time = 1000;
			paramListMo[14].seg[5].value = 0;
			paramListMo[15] = new EffectParam();
			paramListMo[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
			paramListMo[15].numSeg = 1;
			paramListMo[15].seg = new AnimSeg[1];
			paramListMo[15].seg[0] = new AnimSeg();
			paramListMo[15].seg[0].value = -1;
			paramListMo[16] = new EffectParam();
			paramListMo[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
			paramListMo[16].setValueScale(1000);
			paramListMo[16].numSeg = 1;
			paramListMo[16].seg = new AnimSeg[1];
			paramListMo[16].seg[0] = new AnimSeg();
			// The date layer is placed at 165 of 1000 on X.
			paramListMo[16].seg[0].value = 165;
			paramListMo[17] = new EffectParam();
			paramListMo[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
			paramListMo[17].setValueScale(1000);
			paramListMo[17].numSeg = 6;
			paramListMo[17].seg = new AnimSeg[6];
			paramListMo[17].seg[0] = new AnimSeg();
			paramListMo[17].seg[0].time = 0;
			// The date moves from Y 529 to 460 between times 150 and 240, later than the
			// location's start at 110. It moves back between 780 and 870.
			paramListMo[17].seg[0].value = 529;
			paramListMo[17].seg[1] = new AnimSeg();
			paramListMo[17].seg[1].time = 150;
			paramListMo[17].seg[1].value = 529;
			paramListMo[17].seg[2] = new AnimSeg();
			paramListMo[17].seg[2].time = 240;
			paramListMo[17].seg[2].value = 460;
			paramListMo[17].seg[3] = new AnimSeg();
			paramListMo[17].seg[3].time = 780;
			paramListMo[17].seg[3].value = 460;
			paramListMo[17].seg[4] = new AnimSeg();
			paramListMo[17].seg[4].time = 870;
			paramListMo[17].seg[4].value = 529;
			paramListMo[17].seg[5] = new AnimSeg();
			paramListMo[17].seg[5].time = 1000;
			paramListMo[17].seg[5].value = 529;
			paramListMo[18] = new EffectParam();
			paramListMo[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
			paramListMo[18].numSeg = 1;
			paramListMo[18].seg = new AnimSeg[1];
			paramListMo[18].seg[0] = new AnimSeg();
			paramListMo[18].seg[0].value = 10;
			paramListMo[19] = new EffectParam();
			paramListMo[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
			paramListMo[19].setValueScale(1000);
			paramListMo[19].numSeg = 1;
			paramListMo[19].seg = new AnimSeg[1];
			paramListMo[19].seg[0] = new AnimSeg();
			// The date and time layers both use scale 130 by 69 of 1000, matching their identical
			// 250 x 75 bitmaps.
			paramListMo[19].seg[0].value = 130;
			paramListMo[20] = new EffectParam();
			paramListMo[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
			paramListMo[20].setValueScale(1000);
			paramListMo[20].numSeg = 1;
			paramListMo[20].seg = new AnimSeg[1];
			paramListMo[20].seg[0] = new AnimSeg();
			paramListMo[20].seg[0].value = 69;
			paramListMo[21] = new EffectParam();
			paramListMo[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
			paramListMo[21].numSeg = 1;
			paramListMo[21].seg = new AnimSeg[1];
			paramListMo[21].seg[0] = new AnimSeg();
			// Uses the same visibility rule as the line and location layers.
			if (setting.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
				paramListMo[21].seg[0].value = 0;
			} else {
				paramListMo[21].seg[0].value = 100;
			}
			paramListMo[22] = new EffectParam();
			// The texture offset goes from 100 to 0 while the date rises, then back to 100 while
			// it drops, on the same times as its Y movement.
			paramListMo[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY03.ordinal();
			paramListMo[22].numSeg = 6;
			paramListMo[22].seg = new AnimSeg[6];
			paramListMo[22].seg[0] = new AnimSeg();
			paramListMo[22].seg[0].time = 0;
			paramListMo[22].seg[0].value = 100;
			paramListMo[22].seg[1] = new AnimSeg();
			paramListMo[22].seg[1].time = 150;
			paramListMo[22].seg[1].value = 100;
			paramListMo[22].seg[2] = new AnimSeg();
			paramListMo[22].seg[2].time = 240;
			paramListMo[22].seg[2].value = 0;
			paramListMo[22].seg[3] = new AnimSeg();
			paramListMo[22].seg[3].time = 780;
			paramListMo[22].seg[3].value = 0;
			paramListMo[22].seg[4] = new AnimSeg();
			paramListMo[22].seg[4].time = 870;
			paramListMo[22].seg[4].value = 100;
			paramListMo[22].seg[5] = new AnimSeg();
			paramListMo[22].seg[5].time = 1000;
			paramListMo[22].seg[5].value = 100;
			paramListMo[23] = new EffectParam();
			paramListMo[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
			paramListMo[23].numSeg = 1;
			paramListMo[23].seg = new AnimSeg[1];
			paramListMo[23].seg[0] = new AnimSeg();
			paramListMo[23].seg[0].value = -1;
			paramListMo[24] = new EffectParam();
			paramListMo[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
			paramListMo[24].setValueScale(1000);
			paramListMo[24].numSeg = 1;
			paramListMo[24].seg = new AnimSeg[1];
			paramListMo[24].seg[0] = new AnimSeg();
			// The time layer is placed at 300 of 1000 on X, right of the date.
			paramListMo[24].seg[0].value = 300;
			paramListMo[25] = new EffectParam();
			paramListMo[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
			paramListMo[25].setValueScale(1000);
			paramListMo[25].numSeg = 6;
			paramListMo[25].seg = new AnimSeg[6];
			paramListMo[25].seg[0] = new AnimSeg();
			paramListMo[25].seg[0].time = 0;
			// The time moves on the same Y values as the date, 40 later on the way in (190 to 280)
			// and 40 earlier on the way out (740 to 830).
			paramListMo[25].seg[0].value = 529;
			paramListMo[25].seg[1] = new AnimSeg();
			paramListMo[25].seg[1].time = 190;
			paramListMo[25].seg[1].value = 529;
			paramListMo[25].seg[2] = new AnimSeg();
			paramListMo[25].seg[2].time = 280;
			paramListMo[25].seg[2].value = 460;
			paramListMo[25].seg[3] = new AnimSeg();
			paramListMo[25].seg[3].time = 740;
			paramListMo[25].seg[3].value = 460;
			paramListMo[25].seg[4] = new AnimSeg();
			paramListMo[25].seg[4].time = 830;
			paramListMo[25].seg[4].value = 529;
			paramListMo[25].seg[5] = new AnimSeg();
			paramListMo[25].seg[5].time = 1000;
			paramListMo[25].seg[5].value = 529;
			paramListMo[26] = new EffectParam();
			paramListMo[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
			paramListMo[26].numSeg = 1;
			paramListMo[26].seg = new AnimSeg[1];
			paramListMo[26].seg[0] = new AnimSeg();
			paramListMo[26].seg[0].value = 10;
			paramListMo[27] = new EffectParam();
			paramListMo[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
			paramListMo[27].setValueScale(1000);
			paramListMo[27].numSeg = 1;
			paramListMo[27].seg = new AnimSeg[1];
			paramListMo[27].seg[0] = new AnimSeg();
			paramListMo[27].seg[0].value = 130;
			paramListMo[28] = new EffectParam();
			paramListMo[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
			paramListMo[28].setValueScale(1000);
			paramListMo[28].numSeg = 1;
			paramListMo[28].seg = new AnimSeg[1];
			paramListMo[28].seg[0] = new AnimSeg();
			paramListMo[28].seg[0].value = 69;
			paramListMo[29] = new EffectParam();
			paramListMo[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
			paramListMo[29].numSeg = 1;
			paramListMo[29].seg = new AnimSeg[1];
			paramListMo[29].seg[0] = new AnimSeg();
			if (setting.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
				paramListMo[29].seg[0].value = 0;
			} else {
				paramListMo[29].seg[0].value = 100;
			}
			paramListMo[30] = new EffectParam();
			// Texture offset for the time layer follows the same 190, 280, 740, 830 times as its Y
			// movement.
			paramListMo[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY04.ordinal();
			paramListMo[30].numSeg = 6;
			paramListMo[30].seg = new AnimSeg[6];
			paramListMo[30].seg[0] = new AnimSeg();
			paramListMo[30].seg[0].time = 0;
			paramListMo[30].seg[0].value = 100;
			paramListMo[30].seg[1] = new AnimSeg();
			paramListMo[30].seg[1].time = 190;
			paramListMo[30].seg[1].value = 100;
			paramListMo[30].seg[2] = new AnimSeg();
			paramListMo[30].seg[2].time = 280;
			paramListMo[30].seg[2].value = 0;
			paramListMo[30].seg[3] = new AnimSeg();
			paramListMo[30].seg[3].time = 740;
			paramListMo[30].seg[3].value = 0;
			paramListMo[30].seg[4] = new AnimSeg();
			paramListMo[30].seg[4].time = 830;
			paramListMo[30].seg[4].value = 100;
			paramListMo[30].seg[5] = new AnimSeg();
			paramListMo[30].seg[5].time = 1000;
			paramListMo[30].seg[5].value = 100;
			paramListMo[31] = new EffectParam();
			paramListMo[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
			paramListMo[31].numSeg = 1;
			paramListMo[31].seg = new AnimSeg[1];
			paramListMo[31].seg[0] = new AnimSeg();
			paramListMo[31].seg[0].value = 8;
			paramListMo[32] = new EffectParam();
			paramListMo[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
			paramListMo[32].numSeg = 1;
			paramListMo[32].seg = new AnimSeg[1];
			paramListMo[32].seg[0] = new AnimSeg();
			paramListMo[32].seg[0].value = 0;
			effectsDescriptors[effectNo].paramList = paramListMo;
		}

		// Eight image layers: side bar, map trace, and three label/value pairs for flight time,
		// max speed and max altitude.
		if (isEnableTelemetry) {
			effectNo++;
			Log.i(logTag, "::getEffectDescriptions:: Max speed, Max altitude and map trace++ effectNo: " + effectNo);
			effectsDescriptors[effectNo] = new EffectsDescriptor();
			effectsDescriptors[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
			// Places the telemetry window at the end of the usable length. For example, clip
			// 30000, schedule 0 and both fades 1000 give start 30000 - 6000 - 200 - 1000 - 1000 =
			// 21800 and end 27800.
			long startDelay = clipDuration - FADE_IN_DURATION_FOR_TELEMETRY - TIMEOFF_FOR_TELEMETRY - clipDurationForSchedule - fadeDurationIn - fadeDurationOut;
			long endDelay = clipDuration - TIMEOFF_FOR_TELEMETRY - clipDurationForSchedule - fadeDurationIn - fadeDurationOut;
			effectsDescriptors[effectNo].edlInterval = new Interval( (int)startDelay, (int)endDelay);

			// Resources GraphicID1 to GraphicID8 match the R1 to R8 parameter groups below, in the
			// order listed here.
			Resource res = new Resource();
			res.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
			res.mediaInterval = new Interval(0, 0);
			File fileGraphic = new File(cacheFolder, "/styles/wipeout/img_side_bar.png");
			res.resourcePath = fileGraphic.getAbsolutePath();

			Resource res2 = new Resource();
			res2.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
			res2.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/img_map_trace.png");
			res2.resourcePath = fileGraphic.getAbsolutePath();

			Resource res3 = new Resource();
			res3.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
			res3.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_flight_time_label.png");
			res3.resourcePath = fileGraphic.getAbsolutePath();

			Resource res4 = new Resource();
			res4.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
			res4.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_flight_time_value.png");
			res4.resourcePath = fileGraphic.getAbsolutePath();

			Resource res5 = new Resource();
			res5.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
			res5.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_max_speed_label.png");
			res5.resourcePath = fileGraphic.getAbsolutePath();

			Resource res6 = new Resource();
			res6.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
			res6.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_max_speed_value.png");
			res6.resourcePath = fileGraphic.getAbsolutePath();

			Resource res7 = new Resource();
			res7.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
			res7.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_label.png");
			res7.resourcePath = fileGraphic.getAbsolutePath();

			Resource res8 = new Resource();
			res8.effectParamID = MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
			res8.mediaInterval = new Interval(0, 0);
			fileGraphic = new File(cacheFolder, "/styles/wipeout/txt_max_altitude_value.png");
			res8.resourcePath = fileGraphic.getAbsolutePath();

			// Order must stay aligned with GraphicID1 to GraphicID8.
			Resource resources[] = { res, res2, res3, res4, res5, res6, res7, res8 };
			effectsDescriptors[effectNo].resourceList = resources;

			// 65 parameters: 7 for the side bar (R1, no texture offset), 8 each for R2 to R8, plus
			// the effect type and aspect-ratio flags.
			EffectParam[] paramListMo = new EffectParam[65];
			paramListMo[0] = new EffectParam();
			paramListMo[0].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
			paramListMo[0].numSeg = 1;
			paramListMo[0].seg = new AnimSeg[1];
			paramListMo[0].seg[0] = new AnimSeg();
			paramListMo[0].seg[0].value = -1;
			paramListMo[1] = new EffectParam();
			paramListMo[1].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
			paramListMo[1].setValueScale(1000);
			// Five keyframes: the side bar's X is 1140 until time 20, reaches 870 by 90, holds
			// until 950, and returns to 1140 at 1000.
			paramListMo[1].numSeg = 5;
			paramListMo[1].seg = new AnimSeg[5];
			paramListMo[1].seg[0] = new AnimSeg();
			paramListMo[1].seg[0].time = 0;
			paramListMo[1].seg[0].value = 1140;
			paramListMo[1].seg[1] = new AnimSeg();
			paramListMo[1].seg[1].time = 20;
			paramListMo[1].seg[1].value = 1140;
			paramListMo[1].seg[2] = new AnimSeg();
			paramListMo[1].seg[2].time = 90;
			paramListMo[1].seg[2].value = 870;
			paramListMo[1].seg[3] = new AnimSeg();
			paramListMo[1].seg[3].time = 950;
			paramListMo[1].seg[3].value = 870;
			paramListMo[1].seg[4] = new AnimSeg();
			paramListMo[1].seg[4].time = 1000;
			paramListMo[1].seg[4].value = 1140;
			paramListMo[2] = new EffectParam();
			paramListMo[2].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
			paramListMo[2].setValueScale(1000);
			paramListMo[2].numSeg = 1;
			paramListMo[2].seg = new AnimSeg[1];
			paramListMo[2].seg[0] = new AnimSeg();
			paramListMo[2].seg[0].value = 500;
			paramListMo[3] = new EffectParam();
			paramListMo[3].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
			paramListMo[3].numSeg = 1;
			paramListMo[3].seg = new AnimSeg[1];
			paramListMo[3].seg[0] = new AnimSeg();
			paramListMo[3].seg[0].value = 10;
			paramListMo[4] = new EffectParam();
			paramListMo[4].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
			paramListMo[4].setValueScale(1000);
			paramListMo[4].numSeg = 1;
			paramListMo[4].seg = new AnimSeg[1];
			paramListMo[4].seg[0] = new AnimSeg();
			// The side bar is 219 of 1000 wide and spans the full 1000 in height.
			paramListMo[4].seg[0].value = 219;
			paramListMo[5] = new EffectParam();
			paramListMo[5].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
			paramListMo[5].setValueScale(1000);
			paramListMo[5].numSeg = 1;
			paramListMo[5].seg = new AnimSeg[1];
			paramListMo[5].seg[0] = new AnimSeg();
			paramListMo[5].seg[0].value = 1000;
			paramListMo[6] = new EffectParam();
			paramListMo[6].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
			paramListMo[6].numSeg = 1;
			paramListMo[6].seg = new AnimSeg[1];
			paramListMo[6].seg[0] = new AnimSeg();
			// The side bar stays visible while either the telemetry text or the map trace can
			// show. It hides only when telemetry is disabled and the map trace is disabled or has
			// no start location.
			if (setting.isDisableTelemetry() && (setting.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1)) {
				paramListMo[6].seg[0].value = 0; // hide side bar
			} else {
				paramListMo[6].seg[0].value = 100; // show side bar
			}
			paramListMo[7] = new EffectParam();
			paramListMo[7].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
			paramListMo[7].numSeg = 1;
			paramListMo[7].seg = new AnimSeg[1];
			paramListMo[7].seg[0] = new AnimSeg();
			paramListMo[7].seg[0].value = -1;
			paramListMo[8] = new EffectParam();
			paramListMo[8].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
			paramListMo[8].setValueScale(1000);
			paramListMo[8].numSeg = 6;
			paramListMo[8].seg = new AnimSeg[6];
			paramListMo[8].seg[0] = new AnimSeg();
			paramListMo[8].seg[0].time = 0;
			// The map trace's X goes from 660 to 869 between times 80 and 160, holds until 900,
			// and returns by 950.
			paramListMo[8].seg[0].value = 660;
			paramListMo[8].seg[1] = new AnimSeg();
			paramListMo[8].seg[1].time = 80;
			paramListMo[8].seg[1].value = 660;
			paramListMo[8].seg[2] = new AnimSeg();
			paramListMo[8].seg[2].time = 160;
			paramListMo[8].seg[2].value = 869;
			paramListMo[8].seg[3] = new AnimSeg();
			paramListMo[8].seg[3].time = 900;
			paramListMo[8].seg[3].value = 869;
			paramListMo[8].seg[4] = new AnimSeg();
			paramListMo[8].seg[4].time = 950;
			paramListMo[8].seg[4].value = 660;
			paramListMo[8].seg[5] = new AnimSeg();
			paramListMo[8].seg[5].time = 1000;
			paramListMo[8].seg[5].value = 660;
			paramListMo[9] = new EffectParam();
			paramListMo[9].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
			paramListMo[9].setValueScale(1000);
			paramListMo[9].numSeg = 1;
			paramListMo[9].seg = new AnimSeg[1];
			paramListMo[9].seg[0] = new AnimSeg();
			paramListMo[9].seg[0].value = 500;
			paramListMo[10] = new EffectParam();
			paramListMo[10].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
			paramListMo[10].numSeg = 1;
			paramListMo[10].seg = new AnimSeg[1];
			paramListMo[10].seg[0] = new AnimSeg();
			paramListMo[10].seg[0].value = 10;
			paramListMo[11] = new EffectParam();
			paramListMo[11].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
			paramListMo[11].setValueScale(1000);
			paramListMo[11].numSeg = 1;
			paramListMo[11].seg = new AnimSeg[1];
			paramListMo[11].seg[0] = new AnimSeg();
			paramListMo[11].seg[0].value = 208;
			paramListMo[12] = new EffectParam();
			paramListMo[12].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
			paramListMo[12].setValueScale(1000);
			paramListMo[12].numSeg = 1;
			paramListMo[12].seg = new AnimSeg[1];
			paramListMo[12].seg[0] = new AnimSeg();
			// Map trace scale is 208 by 370 of 1000.
			paramListMo[12].seg[0].value = 370;
			paramListMo[13] = new EffectParam();
			paramListMo[13].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
			paramListMo[13].numSeg = 1;
			paramListMo[13].seg = new AnimSeg[1];
			paramListMo[13].seg[0] = new AnimSeg();
			// When shown, the map trace is drawn at opacity 60, not the full 100 used by the text
			// layers.
			if (setting.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
				paramListMo[13].seg[0].value = 0; // make map trace invisible
			} else {
				paramListMo[13].seg[0].value = 60;//=> make map trace visible
			}
			paramListMo[14] = new EffectParam();
			// Texture offset falls from 100 to 0 while the map slides in (80 to 160) and rises
			// again while it slides out (900 to 950).
			paramListMo[14].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX02.ordinal();
			paramListMo[14].numSeg = 6;
			paramListMo[14].seg = new AnimSeg[6];
			paramListMo[14].seg[0] = new AnimSeg();
			paramListMo[14].seg[0].time = 0;
			paramListMo[14].seg[0].value = 100;
			paramListMo[14].seg[1] = new AnimSeg();
			paramListMo[14].seg[1].time = 80;
			paramListMo[14].seg[1].value = 100;
			paramListMo[14].seg[2] = new AnimSeg();
			paramListMo[14].seg[2].time = 160;
			paramListMo[14].seg[2].value = 0;
			paramListMo[14].seg[3] = new AnimSeg();
			paramListMo[14].seg[3].time = 900;
			paramListMo[14].seg[3].value = 0;
			paramListMo[14].seg[4] = new AnimSeg();
			paramListMo[14].seg[4].time = 950;
			paramListMo[14].seg[4].value = 100;
			paramListMo[14].seg[5] = new AnimSeg();
			paramListMo[14].seg[5].time = 1000;
			paramListMo[14].seg[5].value = 100;
			paramListMo[15] = new EffectParam();
			paramListMo[15].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
			paramListMo[15].numSeg = 1;
			paramListMo[15].seg = new AnimSeg[1];
			paramListMo[15].seg[0] = new AnimSeg();
			paramListMo[15].seg[0].value = -1;
			paramListMo[16] = new EffectParam();
			paramListMo[16].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
			paramListMo[16].setValueScale(1000);
			paramListMo[16].numSeg = 6;
			paramListMo[16].seg = new AnimSeg[6];
			paramListMo[16].seg[0] = new AnimSeg();
			paramListMo[16].seg[0].time = 0;
			// The flight time label enters first among the text rows: X goes from 845 to 663
			// between times 80 and 150 and returns between 900 and 950.
			paramListMo[16].seg[0].value = 845;
			paramListMo[16].seg[1] = new AnimSeg();
			paramListMo[16].seg[1].time = 80;
			paramListMo[16].seg[1].value = 845;
			paramListMo[16].seg[2] = new AnimSeg();
			paramListMo[16].seg[2].time = 150;
			paramListMo[16].seg[2].value = 663;
			paramListMo[16].seg[3] = new AnimSeg();
			paramListMo[16].seg[3].time = 900;
			paramListMo[16].seg[3].value = 663;
			paramListMo[16].seg[4] = new AnimSeg();
			paramListMo[16].seg[4].time = 950;
			paramListMo[16].seg[4].value = 845;
			paramListMo[16].seg[5] = new AnimSeg();
			paramListMo[16].seg[5].time = 1000;
			paramListMo[16].seg[5].value = 845;
			paramListMo[17] = new EffectParam();
			paramListMo[17].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
			paramListMo[17].setValueScale(1000);
			paramListMo[17].numSeg = 1;
			paramListMo[17].seg = new AnimSeg[1];
			paramListMo[17].seg[0] = new AnimSeg();
			// Y 150 of 1000 puts the flight time row at the top of the three text rows. Speed and
			// altitude share 247 below it.
			paramListMo[17].seg[0].value = 150;
			paramListMo[18] = new EffectParam();
			paramListMo[18].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
			paramListMo[18].numSeg = 1;
			paramListMo[18].seg = new AnimSeg[1];
			paramListMo[18].seg[0] = new AnimSeg();
			paramListMo[18].seg[0].value = 10;
			paramListMo[19] = new EffectParam();
			paramListMo[19].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
			paramListMo[19].setValueScale(1000);
			paramListMo[19].numSeg = 1;
			paramListMo[19].seg = new AnimSeg[1];
			paramListMo[19].seg[0] = new AnimSeg();
			// Label layers use scale 182 by 93 of 1000.
			paramListMo[19].seg[0].value = 182;
			paramListMo[20] = new EffectParam();
			paramListMo[20].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
			paramListMo[20].setValueScale(1000);
			paramListMo[20].numSeg = 1;
			paramListMo[20].seg = new AnimSeg[1];
			paramListMo[20].seg[0] = new AnimSeg();
			paramListMo[20].seg[0].value = 93;
			paramListMo[21] = new EffectParam();
			paramListMo[21].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
			paramListMo[21].numSeg = 1;
			paramListMo[21].seg = new AnimSeg[1];
			paramListMo[21].seg[0] = new AnimSeg();
			// Each of the six telemetry text layers is hidden only by isDisableTelemetry. Unlike
			// the map trace, they do not depend on startIndex.
			if (setting.isDisableTelemetry()) {
				paramListMo[21].seg[0].value = 0;
			} else {
				paramListMo[21].seg[0].value = 100;
			}
			paramListMo[22] = new EffectParam();
			// Texture offset rises from 0 to 100 while the label slides in, on the same 80 and 150
			// keyframes as its X movement.
			paramListMo[22].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX33.ordinal();
			paramListMo[22].numSeg = 6;
			paramListMo[22].seg = new AnimSeg[6];
			paramListMo[22].seg[0] = new AnimSeg();
			paramListMo[22].seg[0].time = 0;
			paramListMo[22].seg[0].value = 0;
			paramListMo[22].seg[1] = new AnimSeg();
			paramListMo[22].seg[1].time = 80;
			paramListMo[22].seg[1].value = 0;
			paramListMo[22].seg[2] = new AnimSeg();
			paramListMo[22].seg[2].time = 150;
			paramListMo[22].seg[2].value = 100;
			paramListMo[22].seg[3] = new AnimSeg();
			paramListMo[22].seg[3].time = 900;
			paramListMo[22].seg[3].value = 100;
			paramListMo[22].seg[4] = new AnimSeg();
			paramListMo[22].seg[4].time = 950;
			paramListMo[22].seg[4].value = 0;
			paramListMo[22].seg[5] = new AnimSeg();
			paramListMo[22].seg[5].time = 1000;
			paramListMo[22].seg[5].value = 0;
			paramListMo[23] = new EffectParam();
			paramListMo[23].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
			paramListMo[23].numSeg = 1;
			paramListMo[23].seg = new AnimSeg[1];
			paramListMo[23].seg[0] = new AnimSeg();
			paramListMo[23].seg[0].value = -1;
			paramListMo[24] = new EffectParam();
			paramListMo[24].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
			paramListMo[24].setValueScale(1000);
			paramListMo[24].numSeg = 6;
			paramListMo[24].seg = new AnimSeg[6];
			paramListMo[24].seg[0] = new AnimSeg();
			paramListMo[24].seg[0].time = 0;
			// The flight time value follows its label: X goes from 697 to 853 between times 110
			// and 180 and returns between 880 and 930.
			paramListMo[24].seg[0].value = 697;
			paramListMo[24].seg[1] = new AnimSeg();
			paramListMo[24].seg[1].time = 110;
			paramListMo[24].seg[1].value = 697;
			paramListMo[24].seg[2] = new AnimSeg();
			paramListMo[24].seg[2].time = 180;
			paramListMo[24].seg[2].value = 853;
			paramListMo[24].seg[3] = new AnimSeg();
			paramListMo[24].seg[3].time = 880;
			paramListMo[24].seg[3].value = 853;
			paramListMo[24].seg[4] = new AnimSeg();
			paramListMo[24].seg[4].time = 930;
			paramListMo[24].seg[4].value = 697;
			paramListMo[24].seg[5] = new AnimSeg();
			paramListMo[24].seg[5].time = 1000;
			paramListMo[24].seg[5].value = 697;
			paramListMo[25] = new EffectParam();
			paramListMo[25].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
			paramListMo[25].setValueScale(1000);
			paramListMo[25].numSeg = 1;
			paramListMo[25].seg = new AnimSeg[1];
			paramListMo[25].seg[0] = new AnimSeg();
			paramListMo[25].seg[0].value = 150;
			paramListMo[26] = new EffectParam();
			paramListMo[26].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
			paramListMo[26].numSeg = 1;
			paramListMo[26].seg = new AnimSeg[1];
			paramListMo[26].seg[0] = new AnimSeg();
			paramListMo[26].seg[0].value = 10;
			paramListMo[27] = new EffectParam();
			paramListMo[27].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
			paramListMo[27].setValueScale(1000);
			paramListMo[27].numSeg = 1;
			paramListMo[27].seg = new AnimSeg[1];
			paramListMo[27].seg[0] = new AnimSeg();
			// The flight time value reuses the label scale (156 by 93), not the 156 by 139 used
			// for the other two values.
			paramListMo[27].seg[0].value = 156;
			paramListMo[28] = new EffectParam();
			paramListMo[28].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
			paramListMo[28].setValueScale(1000);
			paramListMo[28].numSeg = 1;
			paramListMo[28].seg = new AnimSeg[1];
			paramListMo[28].seg[0] = new AnimSeg();
			paramListMo[28].seg[0].value = 93;
			paramListMo[29] = new EffectParam();
			paramListMo[29].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
			paramListMo[29].numSeg = 1;
			paramListMo[29].seg = new AnimSeg[1];
			paramListMo[29].seg[0] = new AnimSeg();
			if (setting.isDisableTelemetry()) {
				paramListMo[29].seg[0].value = 0;
			} else {
				paramListMo[29].seg[0].value = 100;
			}
			paramListMo[30] = new EffectParam();
			paramListMo[30].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX04.ordinal();
			paramListMo[30].numSeg = 6;
			paramListMo[30].seg = new AnimSeg[6];
			paramListMo[30].seg[0] = new AnimSeg();
			paramListMo[30].seg[0].time = 0;
			paramListMo[30].seg[0].value = 100;
			paramListMo[30].seg[1] = new AnimSeg();
			paramListMo[30].seg[1].time = 110;
			paramListMo[30].seg[1].value = 100;
			paramListMo[30].seg[2] = new AnimSeg();
			paramListMo[30].seg[2].time = 180;
			paramListMo[30].seg[2].value = 0;
			paramListMo[30].seg[3] = new AnimSeg();
			paramListMo[30].seg[3].time = 880;
			paramListMo[30].seg[3].value = 0;
			paramListMo[30].seg[4] = new AnimSeg();
			paramListMo[30].seg[4].time = 930;
			paramListMo[30].seg[4].value = 100;
			paramListMo[30].seg[5] = new AnimSeg();
			paramListMo[30].seg[5].time = 1000;
			paramListMo[30].seg[5].value = 100;
			paramListMo[31] = new EffectParam();
			paramListMo[31].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
			paramListMo[31].numSeg = 1;
			paramListMo[31].seg = new AnimSeg[1];
			paramListMo[31].seg[0] = new AnimSeg();
			paramListMo[31].seg[0].value = -1;
			paramListMo[32] = new EffectParam();
			paramListMo[32].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
			paramListMo[32].setValueScale(1000);
			paramListMo[32].numSeg = 6;
			paramListMo[32].seg = new AnimSeg[6];
			paramListMo[32].seg[0] = new AnimSeg();
			paramListMo[32].seg[0].time = 0;
			// Max speed occupies the first half of the window: the label slides in from 150 to 220
			// and out from 455 to 530.
			paramListMo[32].seg[0].value = 845;
			paramListMo[32].seg[1] = new AnimSeg();
			paramListMo[32].seg[1].time = 150;
			paramListMo[32].seg[1].value = 845;
			paramListMo[32].seg[2] = new AnimSeg();
			paramListMo[32].seg[2].time = 220;
			paramListMo[32].seg[2].value = 663;
			paramListMo[32].seg[3] = new AnimSeg();
			paramListMo[32].seg[3].time = 455;
			paramListMo[32].seg[3].value = 663;
			paramListMo[32].seg[4] = new AnimSeg();
			paramListMo[32].seg[4].time = 530;
			paramListMo[32].seg[4].value = 845;
			paramListMo[32].seg[5] = new AnimSeg();
			paramListMo[32].seg[5].time = 1000;
			paramListMo[32].seg[5].value = 845;
			paramListMo[33] = new EffectParam();
			paramListMo[33].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
			paramListMo[33].setValueScale(1000);
			paramListMo[33].numSeg = 1;
			paramListMo[33].seg = new AnimSeg[1];
			paramListMo[33].seg[0] = new AnimSeg();
			// Max speed and max altitude share Y 247. Their times do not overlap (speed until 530,
			// altitude from 530), so they appear in the same spot one after the other.
			paramListMo[33].seg[0].value = 247;
			paramListMo[34] = new EffectParam();
			paramListMo[34].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
			paramListMo[34].numSeg = 1;
			paramListMo[34].seg = new AnimSeg[1];
			paramListMo[34].seg[0] = new AnimSeg();
			paramListMo[34].seg[0].value = 10;
			paramListMo[35] = new EffectParam();
			paramListMo[35].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
			paramListMo[35].setValueScale(1000);
			paramListMo[35].numSeg = 1;
			paramListMo[35].seg = new AnimSeg[1];
			paramListMo[35].seg[0] = new AnimSeg();
			paramListMo[35].seg[0].value = 182;
			paramListMo[36] = new EffectParam();
			paramListMo[36].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
			paramListMo[36].setValueScale(1000);
			paramListMo[36].numSeg = 1;
			paramListMo[36].seg = new AnimSeg[1];
			paramListMo[36].seg[0] = new AnimSeg();
			paramListMo[36].seg[0].value = 93;
			paramListMo[37] = new EffectParam();
			paramListMo[37].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
			paramListMo[37].numSeg = 1;
			paramListMo[37].seg = new AnimSeg[1];
			paramListMo[37].seg[0] = new AnimSeg();
			if (setting.isDisableTelemetry()) {
				paramListMo[37].seg[0].value = 0;
			} else {
				paramListMo[37].seg[0].value = 100;
			}
			paramListMo[38] = new EffectParam();
			// Texture offset for the speed label uses the 150, 220, 455, 530 times of its X
			// movement.
			paramListMo[38].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX35.ordinal();
			paramListMo[38].numSeg = 6;
			paramListMo[38].seg = new AnimSeg[6];
			paramListMo[38].seg[0] = new AnimSeg();
			paramListMo[38].seg[0].time = 0;
			paramListMo[38].seg[0].value = 0;
			paramListMo[38].seg[1] = new AnimSeg();
			paramListMo[38].seg[1].time = 150;
			paramListMo[38].seg[1].value = 0;
			paramListMo[38].seg[2] = new AnimSeg();
			paramListMo[38].seg[2].time = 220;
			paramListMo[38].seg[2].value = 100;
			paramListMo[38].seg[3] = new AnimSeg();
			paramListMo[38].seg[3].time = 455;
			paramListMo[38].seg[3].value = 100;
			paramListMo[38].seg[4] = new AnimSeg();
			paramListMo[38].seg[4].time = 530;
			paramListMo[38].seg[4].value = 0;
			paramListMo[38].seg[5] = new AnimSeg();
			paramListMo[38].seg[5].time = 1000;
			paramListMo[38].seg[5].value = 0;
			paramListMo[39] = new EffectParam();
			paramListMo[39].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
			paramListMo[39].numSeg = 1;
			paramListMo[39].seg = new AnimSeg[1];
			paramListMo[39].seg[0] = new AnimSeg();
			paramListMo[39].seg[0].value = -1;
			paramListMo[40] = new EffectParam();
			paramListMo[40].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
			paramListMo[40].setValueScale(1000);
			paramListMo[40].numSeg = 6;
			paramListMo[40].seg = new AnimSeg[6];
			paramListMo[40].seg[0] = new AnimSeg();
			paramListMo[40].seg[0].time = 0;
			// The speed value enters between 190 and 260 (X 694 to 850), after its label, and
			// leaves with it from 455 to 530.
			paramListMo[40].seg[0].value = 694;
			paramListMo[40].seg[1] = new AnimSeg();
			paramListMo[40].seg[1].time = 190;
			paramListMo[40].seg[1].value = 694;
			paramListMo[40].seg[2] = new AnimSeg();
			paramListMo[40].seg[2].time = 260;
			paramListMo[40].seg[2].value = 850;
			paramListMo[40].seg[3] = new AnimSeg();
			paramListMo[40].seg[3].time = 455;
			paramListMo[40].seg[3].value = 850;
			paramListMo[40].seg[4] = new AnimSeg();
			paramListMo[40].seg[4].time = 530;
			paramListMo[40].seg[4].value = 694;
			paramListMo[40].seg[5] = new AnimSeg();
			paramListMo[40].seg[5].time = 1000;
			paramListMo[40].seg[5].value = 694;
			paramListMo[41] = new EffectParam();
			paramListMo[41].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
			paramListMo[41].setValueScale(1000);
			paramListMo[41].numSeg = 1;
			paramListMo[41].seg = new AnimSeg[1];
			paramListMo[41].seg[0] = new AnimSeg();
			paramListMo[41].seg[0].value = 247;
			paramListMo[42] = new EffectParam();
			paramListMo[42].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
			paramListMo[42].numSeg = 1;
			paramListMo[42].seg = new AnimSeg[1];
			paramListMo[42].seg[0] = new AnimSeg();
			paramListMo[42].seg[0].value = 10;
			paramListMo[43] = new EffectParam();
			paramListMo[43].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
			paramListMo[43].setValueScale(1000);
			paramListMo[43].numSeg = 1;
			paramListMo[43].seg = new AnimSeg[1];
			paramListMo[43].seg[0] = new AnimSeg();
			paramListMo[43].seg[0].value = 156;
			paramListMo[44] = new EffectParam();
			paramListMo[44].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
			paramListMo[44].setValueScale(1000);
			paramListMo[44].numSeg = 1;
			paramListMo[44].seg = new AnimSeg[1];
			paramListMo[44].seg[0] = new AnimSeg();
			// Scale 156 by 139 against the label's 182 by 93 keeps the bitmap proportions: 156:182
			// equals 300:350, and 139:93 is close to 150:100.
			paramListMo[44].seg[0].value = 139;
			paramListMo[45] = new EffectParam();
			paramListMo[45].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
			paramListMo[45].numSeg = 1;
			paramListMo[45].seg = new AnimSeg[1];
			paramListMo[45].seg[0] = new AnimSeg();
			if (setting.isDisableTelemetry()) {
				paramListMo[45].seg[0].value = 0;
			} else {
				paramListMo[45].seg[0].value = 100;
			}
			paramListMo[46] = new EffectParam();
			// Texture offset for the speed value follows its 190, 260, 455, 530 keyframes.
			paramListMo[46].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX06.ordinal();
			paramListMo[46].numSeg = 6;
			paramListMo[46].seg = new AnimSeg[6];
			paramListMo[46].seg[0] = new AnimSeg();
			paramListMo[46].seg[0].time = 0;
			paramListMo[46].seg[0].value = 100;
			paramListMo[46].seg[1] = new AnimSeg();
			paramListMo[46].seg[1].time = 190;
			paramListMo[46].seg[1].value = 100;
			paramListMo[46].seg[2] = new AnimSeg();
			paramListMo[46].seg[2].time = 260;
			paramListMo[46].seg[2].value = 0;
			paramListMo[46].seg[3] = new AnimSeg();
			paramListMo[46].seg[3].time = 455;
			paramListMo[46].seg[3].value = 0;
			paramListMo[46].seg[4] = new AnimSeg();
			paramListMo[46].seg[4].time = 530;
			paramListMo[46].seg[4].value = 100;
			paramListMo[46].seg[5] = new AnimSeg();
			paramListMo[46].seg[5].time = 1000;
			paramListMo[46].seg[5].value = 100;
			paramListMo[47] = new EffectParam();
			paramListMo[47].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
			paramListMo[47].numSeg = 1;
			paramListMo[47].seg = new AnimSeg[1];
			paramListMo[47].seg[0] = new AnimSeg();
			paramListMo[47].seg[0].value = -1;
			paramListMo[48] = new EffectParam();
			paramListMo[48].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
			paramListMo[48].setValueScale(1000);
			paramListMo[48].numSeg = 6;
			paramListMo[48].seg = new AnimSeg[6];
			paramListMo[48].seg[0] = new AnimSeg();
			paramListMo[48].seg[0].time = 0;
			// The altitude label takes over the same position once speed has left, entering from
			// 530 to 600 and leaving from 850 to 900.
			paramListMo[48].seg[0].value = 845;
			paramListMo[48].seg[1] = new AnimSeg();
			paramListMo[48].seg[1].time = 530;
			paramListMo[48].seg[1].value = 845;
			paramListMo[48].seg[2] = new AnimSeg();
			paramListMo[48].seg[2].time = 600;
			paramListMo[48].seg[2].value = 663;
			paramListMo[48].seg[3] = new AnimSeg();
			paramListMo[48].seg[3].time = 850;
			paramListMo[48].seg[3].value = 663;
			paramListMo[48].seg[4] = new AnimSeg();
			paramListMo[48].seg[4].time = 900;
			paramListMo[48].seg[4].value = 845;
			paramListMo[48].seg[5] = new AnimSeg();
			paramListMo[48].seg[5].time = 1000;
			paramListMo[48].seg[5].value = 845;
			paramListMo[49] = new EffectParam();
			paramListMo[49].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
			paramListMo[49].setValueScale(1000);
			paramListMo[49].numSeg = 1;
			paramListMo[49].seg = new AnimSeg[1];
			paramListMo[49].seg[0] = new AnimSeg();
			paramListMo[49].seg[0].value = 247;
			paramListMo[50] = new EffectParam();
			paramListMo[50].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
			paramListMo[50].numSeg = 1;
			paramListMo[50].seg = new AnimSeg[1];
			paramListMo[50].seg[0] = new AnimSeg();
			paramListMo[50].seg[0].value = 10;
			paramListMo[51] = new EffectParam();
			paramListMo[51].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
			paramListMo[51].setValueScale(1000);
			paramListMo[51].numSeg = 1;
			paramListMo[51].seg = new AnimSeg[1];
			paramListMo[51].seg[0] = new AnimSeg();
			paramListMo[51].seg[0].value = 182;
			paramListMo[52] = new EffectParam();
			paramListMo[52].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
			paramListMo[52].setValueScale(1000);
			paramListMo[52].numSeg = 1;
			paramListMo[52].seg = new AnimSeg[1];
			paramListMo[52].seg[0] = new AnimSeg();
			paramListMo[52].seg[0].value = 93;
			paramListMo[53] = new EffectParam();
			paramListMo[53].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
			paramListMo[53].numSeg = 1;
			paramListMo[53].seg = new AnimSeg[1];
			paramListMo[53].seg[0] = new AnimSeg();
			if (setting.isDisableTelemetry()) {
				paramListMo[53].seg[0].value = 0;
			} else {
				paramListMo[53].seg[0].value = 100;
			}
			paramListMo[54] = new EffectParam();
			// Texture offset for the altitude label follows its 530, 600, 850, 900 keyframes.
			paramListMo[54].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX37.ordinal();
			paramListMo[54].numSeg = 6;
			paramListMo[54].seg = new AnimSeg[6];
			paramListMo[54].seg[0] = new AnimSeg();
			paramListMo[54].seg[0].time = 0;
			paramListMo[54].seg[0].value = 0;
			paramListMo[54].seg[1] = new AnimSeg();
			paramListMo[54].seg[1].time = 530;
			paramListMo[54].seg[1].value = 0;
			paramListMo[54].seg[2] = new AnimSeg();
			paramListMo[54].seg[2].time = 600;
			paramListMo[54].seg[2].value = 100;
			paramListMo[54].seg[3] = new AnimSeg();
			paramListMo[54].seg[3].time = 850;
			paramListMo[54].seg[3].value = 100;
			paramListMo[54].seg[4] = new AnimSeg();
			paramListMo[54].seg[4].time = 900;
			paramListMo[54].seg[4].value = 0;
			paramListMo[54].seg[5] = new AnimSeg();
			paramListMo[54].seg[5].time = 1000;
			paramListMo[54].seg[5].value = 0;
			paramListMo[55] = new EffectParam();
			paramListMo[55].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
			paramListMo[55].numSeg = 1;
			paramListMo[55].seg = new AnimSeg[1];
			paramListMo[55].seg[0] = new AnimSeg();
			paramListMo[55].seg[0].value = -1;
			paramListMo[56] = new EffectParam();
			paramListMo[56].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
			paramListMo[56].setValueScale(1000);
			paramListMo[56].numSeg = 6;
			paramListMo[56].seg = new AnimSeg[6];
			paramListMo[56].seg[0] = new AnimSeg();
			paramListMo[56].seg[0].time = 0;
			// The altitude value enters on the same 530 to 600 span as its label but leaves
			// earlier, from 820 to 870.
			paramListMo[56].seg[0].value = 694;
			paramListMo[56].seg[1] = new AnimSeg();
			paramListMo[56].seg[1].time = 530;
			paramListMo[56].seg[1].value = 694;
			paramListMo[56].seg[2] = new AnimSeg();
			paramListMo[56].seg[2].time = 600;
			paramListMo[56].seg[2].value = 850;
			paramListMo[56].seg[3] = new AnimSeg();
			paramListMo[56].seg[3].time = 820;
			paramListMo[56].seg[3].value = 850;
			paramListMo[56].seg[4] = new AnimSeg();
			paramListMo[56].seg[4].time = 870;
			paramListMo[56].seg[4].value = 694;
			paramListMo[56].seg[5] = new AnimSeg();
			paramListMo[56].seg[5].time = 1000;
			paramListMo[56].seg[5].value = 694;
			paramListMo[57] = new EffectParam();
			paramListMo[57].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
			paramListMo[57].setValueScale(1000);
			paramListMo[57].numSeg = 1;
			paramListMo[57].seg = new AnimSeg[1];
			paramListMo[57].seg[0] = new AnimSeg();
			paramListMo[57].seg[0].value = 247;
			paramListMo[58] = new EffectParam();
			paramListMo[58].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
			paramListMo[58].numSeg = 1;
			paramListMo[58].seg = new AnimSeg[1];
			paramListMo[58].seg[0] = new AnimSeg();
			paramListMo[58].seg[0].value = 10;
			paramListMo[59] = new EffectParam();
			paramListMo[59].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
			paramListMo[59].setValueScale(1000);
			paramListMo[59].numSeg = 1;
			paramListMo[59].seg = new AnimSeg[1];
			paramListMo[59].seg[0] = new AnimSeg();
			paramListMo[59].seg[0].value = 156;
			paramListMo[60] = new EffectParam();
			paramListMo[60].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
			paramListMo[60].setValueScale(1000);
			paramListMo[60].numSeg = 1;
			paramListMo[60].seg = new AnimSeg[1];
			paramListMo[60].seg[0] = new AnimSeg();
			paramListMo[60].seg[0].value = 139;
			paramListMo[61] = new EffectParam();
			paramListMo[61].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
			paramListMo[61].numSeg = 1;
			paramListMo[61].seg = new AnimSeg[1];
			paramListMo[61].seg[0] = new AnimSeg();
			if (setting.isDisableTelemetry()) {
				paramListMo[61].seg[0].value = 0;
			} else {
				paramListMo[61].seg[0].value = 100;
			}
			paramListMo[62] = new EffectParam();
			// Texture offset for the altitude value uses its 530, 600, 820, 870 keyframes.
			paramListMo[62].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX08
					.ordinal();
			paramListMo[62].numSeg = 6;
			paramListMo[62].seg = new AnimSeg[6];
			paramListMo[62].seg[0] = new AnimSeg();
			paramListMo[62].seg[0].time = 0;
			paramListMo[62].seg[0].value = 100;
			paramListMo[62].seg[1] = new AnimSeg();
			paramListMo[62].seg[1].time = 530;
			paramListMo[62].seg[1].value = 100;
			paramListMo[62].seg[2] = new AnimSeg();
			paramListMo[62].seg[2].time = 600;
			paramListMo[62].seg[2].value = 0;
			paramListMo[62].seg[3] = new AnimSeg();
			paramListMo[62].seg[3].time = 820;
			paramListMo[62].seg[3].value = 0;
			paramListMo[62].seg[4] = new AnimSeg();
			paramListMo[62].seg[4].time = 870;
			paramListMo[62].seg[4].value = 100;
			paramListMo[62].seg[5] = new AnimSeg();
			paramListMo[62].seg[5].time = 1000;
			paramListMo[62].seg[5].value = 100;
			paramListMo[63] = new EffectParam();
			paramListMo[63].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
			paramListMo[63].numSeg = 1;
			paramListMo[63].seg = new AnimSeg[1];
			paramListMo[63].seg[0] = new AnimSeg();
			paramListMo[63].seg[0].value = 8;
			paramListMo[64] = new EffectParam();
			paramListMo[64].paramId = MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
			paramListMo[64].numSeg = 1;
			paramListMo[64].seg = new AnimSeg[1];
			paramListMo[64].seg[0] = new AnimSeg();
			paramListMo[64].seg[0].value = 0;
			effectsDescriptors[effectNo].paramList = paramListMo;
		}

		// The watermark always takes the last slot, which the initial effectNum of 1 reserved.
		++effectNo;
		effectsDescriptors[effectNo] = new EffectsDescriptor();
		effectsDescriptors[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
		// The overlay covers the whole scheduled length, from 0 to clipDuration minus
		// clipDurationForSchedule.
		effectsDescriptors[effectNo].edlInterval = new Interval(0, (int) (clipDuration - clipDurationForSchedule));

		// overlay watermark
		Resource res1 = new Resource();
		res1.effectParamID = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID
				.ordinal();
		res1.mediaInterval = new Interval(0, 0);
		// The image path comes from the engine rather than from this style's cache folder.
		res1.resourcePath = MVDroneComposerEngine.getWatermarkPath();
		Log.i(logTag,
				"::getEffectDescriptions:: resourcePath: " + res1.resourcePath);

		Resource resources[] = { res1 };
		effectsDescriptors[effectNo].resourceList = resources;

		// 10 overlay parameters: position, size, graphic index, opacity, canvas size, depth and
		// aspect-ratio flag.
		EffectParam[] paramListOl = new EffectParam[10];
		paramListOl[0] = new EffectParam();
		paramListOl[0].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX
				.ordinal();
		paramListOl[0].numSeg = 1;
		paramListOl[0].seg = new AnimSeg[1];
		paramListOl[0].seg[0] = new AnimSeg();
		// The X offset from the engine's watermark position depends on the drone type: 28 for one
		// specific model string and 26 for every other type.
		if (MVDroneComposerEngine.currentFlightAnalyserResult.droneType.equals("Bebop 2")) {
			paramListOl[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 28;
		} else {
			paramListOl[0].seg[0].value = MVDroneComposerEngine.watermarkPosX - 26;
		}
		paramListOl[1] = new EffectParam();
		paramListOl[1].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY
				.ordinal();
		paramListOl[1].numSeg = 1;
		paramListOl[1].seg = new AnimSeg[1];
		paramListOl[1].seg[0] = new AnimSeg();
		// The watermark is moved 20 down from the engine's Y position for every drone type.
		paramListOl[1].seg[0].value = MVDroneComposerEngine.watermarkPosY + 20;
		paramListOl[2] = new EffectParam();
		paramListOl[2].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth
				.ordinal();
		paramListOl[2].numSeg = 1;
		paramListOl[2].seg = new AnimSeg[1];
		paramListOl[2].seg[0] = new AnimSeg();
		// Width and height come from the engine's watermark background size.
		paramListOl[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;
		paramListOl[3] = new EffectParam();
		paramListOl[3].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight
				.ordinal();
		paramListOl[3].numSeg = 1;
		paramListOl[3].seg = new AnimSeg[1];
		paramListOl[3].seg[0] = new AnimSeg();
		paramListOl[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;
		paramListOl[4] = new EffectParam();
		paramListOl[4].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID
				.ordinal();
		paramListOl[4].numSeg = 1;
		paramListOl[4].seg = new AnimSeg[1];
		paramListOl[4].seg[0] = new AnimSeg();
		// Index 0 selects the only resource in this overlay's resource list.
		paramListOl[4].seg[0].value = 0;
		// A disabled watermark is still added as an effect but stays fully transparent, so the
		// array length and slot order do not change.
		if (setting.isDisableWatermark()) {
			paramListOl[5] = new EffectParam();
			paramListOl[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity
					.ordinal();
			paramListOl[5].numSeg = 1;
			paramListOl[5].seg = new AnimSeg[1];
			paramListOl[5].seg[0] = new AnimSeg();
			paramListOl[5].seg[0].value = 0;
		} else {
			paramListOl[5] = new EffectParam();
			paramListOl[5].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity
					.ordinal();
			// Four keyframes: 0 at the start, 100 by the engine's fade-in point, 100 until its
			// fade-out point, and 0 at 1000. The watermark fades with the clip.
			paramListOl[5].numSeg = 4;
			paramListOl[5].seg = new AnimSeg[4];
			paramListOl[5].seg[0] = new AnimSeg();
			paramListOl[5].seg[0].time = 0;
			paramListOl[5].seg[0].value = 0;

			paramListOl[5].seg[1] = new AnimSeg();
			paramListOl[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
			paramListOl[5].seg[1].value = 100;
			paramListOl[5].seg[2] = new AnimSeg();
			paramListOl[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
			paramListOl[5].seg[2].value = 100;
			paramListOl[5].seg[3] = new AnimSeg();
			paramListOl[5].seg[3].time = 1000;
			paramListOl[5].seg[3].value = 0;
		}
		paramListOl[6] = new EffectParam();
		paramListOl[6].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth
				.ordinal();
		paramListOl[6].numSeg = 1;
		paramListOl[6].seg = new AnimSeg[1];
		paramListOl[6].seg[0] = new AnimSeg();
		// Coordinates and sizes above are relative to a 1920 x 1080 canvas.
		paramListOl[6].seg[0].value = 1920;
		paramListOl[7] = new EffectParam();
		paramListOl[7].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight
				.ordinal();
		paramListOl[7].numSeg = 1;
		paramListOl[7].seg = new AnimSeg[1];
		paramListOl[7].seg[0] = new AnimSeg();
		paramListOl[7].seg[0].value = 1080;
		paramListOl[8] = new EffectParam();
		paramListOl[8].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ
				.ordinal();
		paramListOl[8].numSeg = 1;
		paramListOl[8].seg = new AnimSeg[1];
		paramListOl[8].seg[0] = new AnimSeg();
		// Depth 30 is larger than the 10 used by every multilayer image layer.
		paramListOl[8].seg[0].value = 30;
		paramListOl[9] = new EffectParam();
		paramListOl[9].paramId = MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio
				.ordinal();
		paramListOl[9].numSeg = 1;
		paramListOl[9].seg = new AnimSeg[1];
		paramListOl[9].seg[0] = new AnimSeg();
		paramListOl[9].seg[0].value = 0;
		effectsDescriptors[effectNo].paramList = paramListOl;

		// Slots in order: fade-in, fade-out, date and location, telemetry, then the watermark.
		// Disabled entries are left out and the later ones shift forward.
		return effectsDescriptors;
	}

	/**
	 * Formats a whole-second duration as "Xh Ym". For example, 3725 s gives h 1 and m 2, so "1h
	 * 2m". Seconds are not shown, and hours wrap at 24, so 90000 s gives "1h 0m".
	 */
	public static String convertSecondsToHMmSs(long seconds) {
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		// The modulo keeps the hour count between 0 and 23.
		long h = (seconds / (60 * 60)) % 24;
		return String.format("%dh %dm", h, m);
	}

	/**
	 * Converts km/h to m/s (multiply by 1000, divide by 3600) and rounds to the nearest whole
	 * number. For example, 36 km/h gives 10.0 and "10m/s", while 40 km/h gives 11.11 and "11m/s".
	 */
	public static String convertKphToMs(float kph) {
		float ms = (kph * 1000 / 3600);
		Log.i(logTag, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f", kph, ms));
		return String.format("%dm/s", Math.round(ms));
	}

}
