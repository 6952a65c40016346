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
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Renders each text and image piece of the ellipse style as a fixed-size PNG in the app cache
 * under styles/ellipse, sized from the static dimensions below.
 */
public class ellipse {
	private static String logTag = ellipse.class.getName();
	private static File baseDir;
	private static int locationBgHeight = 90;
	private static int locationBgWidth = 600;
	private static float locationTextSize = 60;
	private static int dateBgHeight = 45;
	private static int dateBgWidth = 240;
	private static float dateTextSize = 30;
	private static int timeBgHeight = 45;
	private static int timeBgWidth  = 160;
	private static float timeTextSize = 30;
	private static int maxSpeedLabelHeight = 45;
	private static int maxSpeedLabelWidth = 250;
	private static float maxSpeedLabelTextSize = 30;
	private static int maxSpeedValueHeight = 120;
	private static int maxSpeedValueWidth = 200;
	private static float maxSpeedValueTextSize = 80;
	private static int maxAltitudeLabelHeight = 45;
	private static int maxAltitudeLabelWidth = 250;
	private static float maxAltitudeLabelTextSize = 30;
	private static int maxAltitudeValueHeight = 120;
	private static int maxAltitudeValueWidth = 200;
	private static float maxAltitudeValueTextSize = 80;
	private static int flightTimeLabelHeight = 45;
	private static int flightTimeLabelWidth = 250;
	private static float flightTimeLabelTextSize = 30;
	private static int flightTimeValueHeight = 75;
	private static int flightTimeValueWidth = 250;
	private static float flightTimeValueTextSize = 50;
	private static int mapTraceHeight = 750;
	private static int mapTraceWidth = 750;
	
	private static int reservedHeight = 96;
	private static int reservedWidth = 55;
	
	/**
	 * Writes every ellipse resource in turn: location, date, time, speed, altitude, flight time,
	 * then the map trace. Each piece has its own try block, so a failed write only loses that one
	 * file, and the later pieces are still made. All data comes from the static state of
	 * MVDroneComposerEngine, which must already hold the current flight result.
	 */
	public static void makeResource(Context ctx) {
		long bTime = System.currentTimeMillis();
		baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(ctx);
		// dataStartTime is treated as seconds and scaled to milliseconds for DateFormat. For
		// example, 1500000000 becomes 1500000000000.
		long unixTime = (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000;

		Log.i(logTag, "::makeResource:: Location ++");
		String strLocation = "";
		//Location
		locationTextSize = 60;
		// The coordinate text is only the starting label. A geocoder result below replaces it when
		// one is found.
		if(MVDroneComposerEngine.startIndex != -1) {
			strLocation = String.format("Lat: %f, Long: %f",
					MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),
					MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude());
		}
		
		Paint pTextLocation = new Paint();
        pTextLocation.setColor(0xff4D4D4D);
        pTextLocation.setTextSize(locationTextSize);
        pTextLocation.setAntiAlias(true);
        pTextLocation.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));  // set bold
        Rect boundLocation = new Rect(); 
		         
        try {
			Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
			
			if(!Geocoder.isPresent())
				Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
					
			List<Address> addresses = null;
			// The lookup is tried up to 10 times and stops at the first non-empty result. When all
			// tries come back empty, the coordinate label from above is kept.
			for (int i = 0; i < 10; i++) {
				addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), 
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
				if(addresses !=null && addresses.size() > 0) {
					Log.i(logTag, "::makeResource:: tried "+(i+1)+" times for getting location");
					break;
				}
			}
			
			if(addresses !=null && addresses.size() > 0) {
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
				
				// The preferred label is "locality, country" when the two differ. Otherwise it is
				// the part of the feature name before its first comma, followed by the country.
				// For example, a feature name of "Pier 39, Embarcadero" with country "X" gives
				// "Pier 39, X". Any exception here is caught below, and strLocation keeps the
				// feature name set just above.
				if(locality!=null && countryName!=null && !countryName.equals(locality))
					countryName = locality+", "+countryName;
				else if(featureName.length() > 1)
					countryName = featureName.substring(0, featureName.indexOf(","))+", "+countryName;
				strLocation = countryName;
			} else {
				Log.i(logTag, "::makeResource:: addresses is NULL!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The text is measured at 60 px first. If it is wider than the 600 px background, the loop
		// below steps the size down.
		pTextLocation.getTextBounds(strLocation, 0, strLocation.length(), boundLocation);
		// The size drops by 5 px per pass and is measured again after each drop, until the text
		// fits inside locationBgWidth. For example, text 700 px wide at 60 px would be about 641
		// px at 55 px and about 583 px at 50 px, so the loop stops at 50.
		while(boundLocation.width() > locationBgWidth) {
			locationTextSize -= 5;
			pTextLocation.setTextSize(locationTextSize); 
			pTextLocation.getTextBounds(strLocation, 0, strLocation.length(), boundLocation);			
		}
		
		int textLocationHeight = boundLocation.height();
		int textLocationWidth = boundLocation.width();
		// This is the vertical offset of the baseline up from the bottom edge. It is half of the
		// spare height plus 10 px. For a text 40 px tall, it is (90 - 40) / 2 + 10 = 35, so the
		// baseline sits at y = 55.
		float offsetLocationHeight = (locationBgHeight - textLocationHeight) / 2.0F + 10;
		// This centres the text horizontally. A text 500 px wide starts at x = 50.
		float offsetLocationWidth = (locationBgWidth - textLocationWidth) / 2.0F;

		Bitmap bmpText = Bitmap.createBitmap(locationBgWidth, locationBgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasText = new Canvas(bmpText);
		
		Log.i(logTag, "::makeResource:: bgLocationHeight: "+locationBgHeight+", bgLocationWidth: "+locationBgWidth+
				", textFeatureNameHeight: "+textLocationHeight+", textFeatureNameWidth: "+textLocationWidth+", offsetFeatureNameHeight: "+offsetLocationHeight+
				", offsetFeatureNameWidth: "+offsetLocationWidth);

		// Draw the text
		canvasText.drawText(strLocation, offsetLocationWidth, 
				locationBgHeight - offsetLocationHeight, pTextLocation);
		// Every piece is written under a timestamped temporary name first. The fixed name is
		// deleted and the temporary file is renamed into its place only after compress returns, so
		// a failed encode leaves the fixed name absent rather than holding a half-written PNG.
		try {
			File tmpFeatureName = new File(baseDir, "/styles/ellipse/txt_location_" + System.currentTimeMillis() + ".png");
			FileOutputStream os = new FileOutputStream(tmpFeatureName);
			// Save the image
			bmpText.compress(Bitmap.CompressFormat.PNG, 100, os);

			File featureName = new File(baseDir, "/styles/ellipse/txt_location.png");
			featureName.delete();
			tmpFeatureName.renameTo(featureName);
			
			os.close();
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// The bitmap is recycled in finally, so its pixel memory is released even when the
			// save fails. It must not be used after this point.
			if (bmpText != null) {
				bmpText.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: Location --");
		
		Log.i(logTag, "::makeResource:: Date ++");
		//date
		String startTime = DateFormat.format("dd.MM.yyyy", unixTime).toString();
		Log.i(logTag, "::makeResource:: dataStartTime : "+unixTime+", startTime: "+startTime);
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
		// The date and the labels are centred with no extra shift. The baseline is drawn at
		// bgHeight minus half the spare height.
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
		// The time baseline is 5 px higher than exact centring. For a text 22 px tall, the offset
		// is (45 - 22) / 2 + 5 = 16.5.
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
		         
		String msg = "MAX SPEED";
        pTextMaxSpeedLabel.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpTextMaxSpeedLabel = Bitmap.createBitmap(maxSpeedLabelWidth, maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxSpeedLabel = new Canvas(bmpTextMaxSpeedLabel);
		int textMaxSpeedLabelHeight = classic_bounds.height();
		int textMaxSpeedLabelWidth = classic_bounds.width();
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
		File fontPathValue = new File(baseDir, "/styles/ellipse/digital.ttf");
		if(fontPathValue.exists()) {
			tf = Typeface.createFromFile(fontPathValue);
		}
		
		// The shown number comes from convertKphToMs, and the unit bitmap below reads "m/s".
		msg = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);
		Paint pTextMaxSpeedValue = new Paint();
		pTextMaxSpeedValue.setColor(0xffffffff);
		pTextMaxSpeedValue.setTextSize(maxSpeedValueTextSize);
		pTextMaxSpeedValue.setAntiAlias(true);
		pTextMaxSpeedValue.setTypeface(tf);
		classic_bounds = new Rect();     
		         
        pTextMaxSpeedValue.getTextBounds(msg, 0, msg.length(), classic_bounds);
		Bitmap bmpPTextMaxSpeedText = Bitmap.createBitmap(maxSpeedValueWidth, maxSpeedValueHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxSpeedValue = new Canvas(bmpPTextMaxSpeedText);
		int textMaxSpeedValueHeight = classic_bounds.height();
		int textMaxSpeedValueWidth = classic_bounds.width();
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
		         
		msg = "m/s";
        pTextMaxSpeedMs.getTextBounds(msg, 0, msg.length(), classic_bounds);
		// The unit bitmap uses the value's width, 200 px, so "m/s" centres under the number, while
		// its height comes from the label, 45 px.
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
		         
		msg = "m";
        pTextMaxAltitudeM.getTextBounds(msg, 0, msg.length(), classic_bounds);
		// The unit bitmap uses the value's width, 200 px, and the label's height, 45 px, matching
		// the speed unit layout.
		Bitmap bmpTextMaxAltitudeM = Bitmap.createBitmap(maxAltitudeValueWidth, maxAltitudeLabelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextMaxAltitudeM = new Canvas(bmpTextMaxAltitudeM);
		int textMaxAltitudeMHeight = classic_bounds.height();
		int textMaxAltitudeMWidth = classic_bounds.width();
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
		pTextFTValue.setTypeface(tf);
        classic_bounds = new Rect();     
		         
        pTextFTValue.getTextBounds(flightTime, 0, flightTime.length(), classic_bounds);
		Bitmap bmpTextFTText = Bitmap.createBitmap(flightTimeValueWidth, flightTimeValueHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasPTextFTValue = new Canvas(bmpTextFTText);
		int textFTValueHeight = classic_bounds.height();
		int textFTValueWidth = classic_bounds.width();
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
			Paint pTrace = new Paint();
			pTrace.setColor(0xffffffff);
			pTrace.setAntiAlias(true);
			pTrace.setStrokeWidth(4);

			Bitmap bmpMapTrace = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMapTrace = new Canvas(bmpMapTrace);
			
			// The route is drawn only when a start index exists. Otherwise a blank 750 x 750
			// bitmap is still saved, so the file always exists after this branch.
			if(MVDroneComposerEngine.startIndex != -1) {
				Log.i(logTag, "::makeResource:: bgMapTraceWidth: "+mapTraceWidth+", bgMapTraceHeight: "+mapTraceHeight);

				// This fills the drawblePointX/Y arrays with positions scaled to the bitmap size.
				// It must run before the loop reads them.
				MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth, mapTraceHeight);
				// Each pass joins point index to point index+1. That draws pointXYindex segments
				// and reads entries 0 to pointXYindex, so each array needs at least pointXYindex+1
				// entries.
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
				
				// Each pin is drawn with its top-left corner 16 px left of the path point and 32
				// px above it. Pin A marks the first point, and pin B marks the point at
				// pointXYindex.
				canvasMapTrace.drawBitmap(mA, (float) MVDroneComposerEngine.drawblePointX[0] - 16, (float) MVDroneComposerEngine.drawblePointY[0] - 32, null);
				canvasMapTrace.drawBitmap(mB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16, (float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32, null);
				
				// The drawn trace is passed through getCircularBitmap, and what it returns is the
				// bitmap saved and recycled below.
				bmpMapTrace = diagonal.getCircularBitmap(bmpMapTrace);
			} else {
				Log.e(logTag, "::makeResource:: location data wrong!!");
			}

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
				// The trace and both pins are released here whether or not the save succeeded.
				if(bmpMapTrace != null)
					bmpMapTrace.recycle();
				
				if(mA != null)
					mA.recycle();
				
				if(mB != null)
					mB.recycle();
			}
		}
		Log.i(logTag, "::makeResource:: map trace --");

		// The logged duration covers the whole call, including the geocoder retries.
		Log.i(logTag, "::makeResource:: taken time : "+(System.currentTimeMillis() - bTime)+" milliseconds");
	}
	
}
