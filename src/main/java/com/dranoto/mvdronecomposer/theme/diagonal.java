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
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Builds the PNG overlays for the diagonal theme (location, map trace, date, flight time, max
 * altitude, max speed) from the current flight result and writes each to a fixed name under
 * styles/diagonal in the app cache folder.
 */
public class diagonal {
	/**
	 * Logtag
	 */
	private static String logTag = diagonal.class.getName();

	/** The base dir. */
	private static File baseDir;
	
	/**
	 * Text location 
	 */
	private static int locationBgHeight = 95;
	/**
	 * Bitmap sizes are fixed pixel dimensions of each overlay; the text sizes are starting font
	 * sizes in px.
	 */
	private static int locationBgWidth = 960;
	private static float locationTextSize = 60;
	/*
	 * Text date
	 */
	private static int dateBgHeight = 73;
	private static int dateBgWidth = 910;			
	private static float dateTextSize = 43;
	/*
	 * Text flight time
	 */
	private static int flightTimeBgHeight = 73;
	private static int flightTimeBgWidth = 910;			
	private static float flightTimeTextSize = 43;
	/*
	 * Text max speed
	 */
	private static int maxSpeedBgHeight = 56;
	private static int maxSpeedBgWidth = 444;			
	private static float maxSpeedTextSize = 30;
	/*
	 * Text max altitude
	 */
	private static int maxAltitudeBgHeight = 56;
	private static int maxAltitudeBgWidth = 390;			
	private static float maxAltitudeTextSize = 30;
	/*
	 * Text map_trace
	 */
	private static int mapTraceBgHeight = 300;
	private static int mapTraceBgWidth = 300;
	private static int pinIconSize = 96;
	/*
	 * distance offset
	 */
	private static int spacingOffset = 55;
	
	/**
	 * Reads MVDroneComposerEngine state: startIndex, currentFlightAnalyserResult and the drawble
	 * point arrays. Each overlay is written on its own; an I/O failure in one is printed and the
	 * method moves on to the next.
	 */
	public static void makeResource(Context context) {
		long startTime = System.currentTimeMillis();
		
		baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(context);

		
		/*
		 * Location
		 */
		String textFeatureName = "";
		String textFinal;
		// Reset on every call because the shrink loop below lowers this static field in place.
		locationTextSize = 60;
		if(MVDroneComposerEngine.startIndex != -1) {
			// Coordinate text is the fallback when geocoding fails or returns nothing. When
			// startIndex is -1 the fallback stays an empty string.
			textFeatureName = String.format("Lat: %f, Long: %f", MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude()); 
		}
		Paint textPaintFeatureName = new Paint();
		textPaintFeatureName.setColor(Color.WHITE);
		textPaintFeatureName.setTextSize(locationTextSize);
		textPaintFeatureName.setAntiAlias(true);
		Rect textRectFeatureName = new Rect();
		try
		{
			Geocoder geocoder;
			geocoder = new Geocoder(context, Locale.getDefault());
			// Only logs; the lookup is still attempted when no geocoder is present.
			if (!Geocoder.isPresent()){
				Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
			}
			// the geocoder may come back empty, so ask it several times
			int retries = 10;
			List<Address> addresses = null;
			for (int i = 0; i < retries; i++) {
				
				addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
				
				// Stops at the first non-empty result, so at most 10 lookups are made.
				if (addresses != null && addresses.size() > 0) {
					Log.i(logTag, "::makeResource:: tried " + (i+1) + " times for getting location");
					break;
				}
			}
			if(addresses != null && addresses.size() > 0)
			{
				Address address = addresses.get(0);
				textFeatureName = address.getFeatureName();
				String textLocality = address.getLocality();
				String textSubThoroughfare = address.getSubThoroughfare();
				String textAdminArea = address.getAdminArea();
				String textSubAdminArea = address.getSubAdminArea();
				String textCountryName = address.getCountryName();
				Log.i(logTag, "::makeResource:: featureName: " + textFeatureName + ", locality: " +   textLocality + ", subThoroughfare: " + textSubThoroughfare + ", adminArea: " + textAdminArea + ", subAdminArea: " + textSubAdminArea + ", countryName: " + textCountryName);
				
				// Prefers "locality, country" when both are known and are not the same string.
				if(textLocality != null && textCountryName != null && !textCountryName.equals(textLocality))
				{
					textFinal = textLocality + ", " + textCountryName;
				} 
				else if (textFeatureName.length() > 1)
				{
					// Keeps only the part of the feature name before its first comma and adds the
					// country. If there is no comma, substring throws, and the catch below leaves
					// textFinal as the feature name read at 114.
					textFinal = textFeatureName.substring(0, textFeatureName.indexOf(",")) + ", " + textCountryName;
					
				}
				else
				{
					textFinal = textCountryName;
				}
				
			}
			else
			{
				Log.i(logTag, "::makeResource:: addresses is NULL!!!");
				textFinal = textFeatureName;
			}
		} catch (Exception e)
		{
			textFinal = textFeatureName;
			e.printStackTrace();
		}
		
		
		textPaintFeatureName.getTextBounds(textFinal, 0, textFinal.length(), textRectFeatureName);
		// Shrinks the font in steps of 5 until the text is no wider than locationBgWidth - 520 =
		// 440 px. Text starts at x = 500, so this leaves about 20 px free at the right edge of the
		// 960 px bitmap.
		while(textRectFeatureName.width() > (locationBgWidth - 520)) {
			textPaintFeatureName.setTextSize(locationTextSize -= 5);
			textPaintFeatureName.getTextBounds(textFinal, 0, textFinal.length(), textRectFeatureName);
		}
		
		Bitmap bitmapFeatureName = Bitmap.createBitmap(locationBgWidth, locationBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasFeatureName = new Canvas(bitmapFeatureName);
		int textFeatureNameHeight = textRectFeatureName.height();
		int textFeatureNameWidth = textRectFeatureName.width();
		// Centres the text vertically. drawText takes a baseline, so y = height - offset. For
		// example, with a 95 px bar and 40 px text the offset is 27.5 and the baseline is at 67.5.
		float offsetFeatureNameHeight = (locationBgHeight - textFeatureNameHeight)/2f;
		float offsetFeatureNameWidth = 500;
		Log.i(logTag,"::makeResource:: bgLocationHeight: " + locationBgHeight + 
				", bgLocationWidth: " + locationBgWidth + 
				", textFeatureNameHeight: " + textFeatureNameHeight + 
				", textFeatureNameWidth: " + textFeatureNameWidth +  
				", offsetFeatureNameHeight: " + offsetFeatureNameHeight +
				", offsetFeatureNameWidth: " + offsetFeatureNameWidth);
		canvasFeatureName.drawText(textFinal , offsetFeatureNameWidth , locationBgHeight - offsetFeatureNameHeight, textPaintFeatureName);
		try
		{
			// Writes to a timestamped file first, then deletes the fixed name and renames the new
			// file over it. The fixed name is only replaced after compress has run.
			File bitmapFileFeatureName = new File(baseDir, "/styles/diagonal/txt_location_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosFeatureName = new FileOutputStream(bitmapFileFeatureName);
			bitmapFeatureName.compress(Bitmap.CompressFormat.PNG, 100, fosFeatureName);
			File bitmapFileFeatureNameNew = new File(baseDir, "/styles/diagonal/txt_location.png");
			bitmapFileFeatureNameNew.delete();
			bitmapFileFeatureName.renameTo(bitmapFileFeatureNameNew);
			fosFeatureName.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			if(bitmapFeatureName != null)
				bitmapFeatureName.recycle();
		}

		/*
		 * Map
		 */
		Bitmap map = getBitmapFromURL(mapTraceBgWidth, mapTraceBgHeight, true);
		if(map != null)
		{
			try
			{
				File bitmapFileMapTrace = new File(baseDir, "/styles/diagonal/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream fosMapTrace = new FileOutputStream(bitmapFileMapTrace);
				map.compress(Bitmap.CompressFormat.PNG, 100, fosMapTrace);
				File bitmapFileMapTraceNew = new File(baseDir, "/styles/diagonal/img_map_trace.png");
				bitmapFileMapTraceNew.delete();
				bitmapFileMapTrace.renameTo(bitmapFileMapTraceNew);
				fosMapTrace.close();
			} catch(Exception ex)
			{
				ex.printStackTrace();
			} finally {
				if(map != null)
					map.recycle();
			}
		}
		else
		{
			File bitmapIconFilePinA = new File(baseDir, "/styles/diagonal/pin_a.png");
			File bitmapIconFilePinB = new File(baseDir, "/styles/diagonal/pin_b.png");
			Bitmap bitmapPinA = BitmapFactory.decodeFile(bitmapIconFilePinA.getAbsolutePath());
			Bitmap bitmapPinB = BitmapFactory.decodeFile(bitmapIconFilePinB.getAbsolutePath());
			Paint pointPaint = new Paint();
			pointPaint.setColor(Color.WHITE);
			pointPaint.setAntiAlias(true); 
			pointPaint.setStrokeWidth(4);
			Bitmap bitmapMapTrace = Bitmap.createBitmap(mapTraceBgWidth, mapTraceBgHeight,Bitmap.Config.ARGB_8888);
			Canvas canvasMapTrace = new Canvas(bitmapMapTrace);
			// Translucent black background, with alpha 180 out of 255.
			canvasMapTrace.drawARGB(180, 0, 0, 0);
			if(MVDroneComposerEngine.startIndex != -1)
			{
				Log.i(logTag, "::makeResource:: bgMapTraceHeight: " + mapTraceBgHeight + 
						", bgMapTraceWidth: " + mapTraceBgWidth);
				// Fills drawblePointX/Y scaled to the 300x300 bitmap before they are read below.
				MVDroneComposerEngine.setDrawblePointXY(mapTraceBgWidth, mapTraceBgHeight);

				// Draws segment i to i+1, so the arrays hold pointXYindex + 1 points. Index 0 is
				// the start and index pointXYindex is the end.
				for(int i = 0; i < MVDroneComposerEngine.pointXYindex; i++)
				{
					Log.i(logTag, "::makeResource:: drawblePointX[" + i + "]: " + 
								MVDroneComposerEngine.drawblePointX[i] + 
								", drawblePointY[" + i + "]: " + 
								MVDroneComposerEngine.drawblePointY[i] +
								", drawblePointX[" + (i+1) + "]: " + 
								MVDroneComposerEngine.drawblePointX[i+1] + 
								", drawblePointY[" + (i+1) + "]: " + 
								MVDroneComposerEngine.drawblePointY[i+1]);
					
					canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[i], 
							(float) MVDroneComposerEngine.drawblePointY[i], 
							(float) MVDroneComposerEngine.drawblePointX[i+1], 
							(float) MVDroneComposerEngine.drawblePointY[i+1], 
							pointPaint);
				}
				// pin tip sits at the bottom centre of the pin image
				canvasMapTrace.drawBitmap(bitmapPinA, (float) MVDroneComposerEngine.drawblePointX[0] - 16f, 
						(float) MVDroneComposerEngine.drawblePointY[0] - 32f,
						null);
				// Pin B marks the last point of the trace, and pin A marks the first.
				canvasMapTrace.drawBitmap(bitmapPinB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16f, 
						(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32f,
						null);
				// Crops the finished drawing, including the pins, to a circle. The crop is applied
				// only when location data exists.
				bitmapMapTrace = getCircularBitmap(bitmapMapTrace);
			}
			else
			{
				Log.e(logTag, "::makeResource:: location data wrong!!");
			}
			
			try
			{
				File bitmapFileMapTrace = new File(baseDir, "/styles/diagonal/img_map_trace_" + System.currentTimeMillis() + ".png");
				FileOutputStream fosMapTrace = new FileOutputStream(bitmapFileMapTrace);
				bitmapMapTrace.compress(Bitmap.CompressFormat.PNG, 100, fosMapTrace);
				File bitmapFileMapTraceNew = new File(baseDir, "/styles/diagonal/img_map_trace.png");
				bitmapFileMapTraceNew.delete();
				bitmapFileMapTrace.renameTo(bitmapFileMapTraceNew);
				fosMapTrace.close();
			} catch(Exception ex)
			{
				ex.printStackTrace();
			} finally {
				if(bitmapMapTrace != null)
					bitmapMapTrace.recycle();
				if(bitmapPinA != null)
					bitmapPinA.recycle();
				if(bitmapPinB != null)
					bitmapPinB.recycle();
			}
		}
		
		/*
		 * Date
		 */
		String textDate;
		// dataStartTime is in seconds; multiplying by 1000 gives the milliseconds DateFormat
		// expects. The result looks like "05.03.2020 02PM".
		CharSequence dateformat = DateFormat.format( "dd.MM.yyyy hha", (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000 );
		textDate = dateformat.toString();
		
		
		Log.i(logTag, "::makeResource:: dataStartTime : " + ((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000) + ", startTime: " + textDate);
		Paint textPaintDate = new Paint();
		textPaintDate.setColor(Color.WHITE);
		textPaintDate.setTextSize(dateTextSize);
		textPaintDate.setAntiAlias(true);
		Rect textRectDate = new Rect();
		textPaintDate.getTextBounds(textDate, 0, textDate.length(), textRectDate);
		Bitmap bitmapDate = Bitmap.createBitmap(dateBgWidth, dateBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasDate = new Canvas(bitmapDate);
		int textDateHeight = textRectDate.height();
		int textDateWidth = textRectDate.width();
		float offsetDateHeight = (dateBgHeight - textDateHeight)/2f;
		// The date is not shrunk to fit, unlike the location and flight time texts.
		float offsetDateWidth = 500;
		Log.i(logTag,"::makeResource:: bgDateHeight: " + dateBgHeight + 
				", bgDateWidth: " + dateBgWidth + 
				", textDateHeight: " + textDateHeight + 
				", textDateWidth: " + textDateWidth +  
				", offsetDateHeight: " + offsetDateHeight +
				", offsetDateWidth: " + offsetDateWidth);
		canvasDate.drawText(textDate , offsetDateWidth , dateBgHeight - offsetDateHeight, textPaintDate);

		try
		{
			File bitmapFileDate = new File(baseDir, "/styles/diagonal/txt_date_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosDate = new FileOutputStream(bitmapFileDate);
			bitmapDate.compress(Bitmap.CompressFormat.PNG, 100, fosDate);
			File bitmapFileDateNew = new File(baseDir, "/styles/diagonal/txt_date.png");
			bitmapFileDateNew.delete();
			bitmapFileDate.renameTo(bitmapFileDateNew);
			fosDate.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			if(bitmapDate != null)
				bitmapDate.recycle();
		}
		
		/*
		 * Flight time
		 */
		String textFlightTime = "FLIGHT TIME " + Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration) + "s"; 
		Paint textPaintFlightTime = new Paint();
		textPaintFlightTime.setColor(Color.WHITE);
		textPaintFlightTime.setTextSize(flightTimeTextSize);
		textPaintFlightTime.setAntiAlias(true);
		Rect textRectFlightTime = new Rect();
		textPaintFlightTime.getTextBounds(textFlightTime, 0, textFlightTime.length(), textRectFlightTime);
		// Same fit rule with a limit of 910 - 450 = 460 px. flightTimeTextSize is not reset here,
		// so a size lowered on one call is where the next call starts.
		while(textRectFlightTime.width() > (flightTimeBgWidth - 450)) {
			textPaintFlightTime.setTextSize(flightTimeTextSize -= 5);
			textPaintFlightTime.getTextBounds(textFlightTime, 0, textFlightTime.length(), textRectFlightTime);
		}
		Bitmap bitmapFlightTime = Bitmap.createBitmap(flightTimeBgWidth, flightTimeBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasFlightTime = new Canvas(bitmapFlightTime);
		int textFlightTimeHeight = textRectFlightTime.height();
		int textFlightTimeWidth = textRectFlightTime.width();
		float offsetFlightTimeHeight = (flightTimeBgHeight - textFlightTimeHeight)/2f;
		float offsetFlightTimeWidth = 500;
		Log.i(logTag,"::makeResource:: bgFlightTimeHeight: " + flightTimeBgHeight + 
				", bgFlightTimeWidth: " + flightTimeBgWidth + 
				", textFlightTimeHeight: " + textFlightTimeHeight + 
				", textFlightTimeWidth: " + textFlightTimeWidth +  
				", offsetFlightTimeHeight: " + offsetFlightTimeHeight +
				", offsetFlightTimeWidth: " + offsetFlightTimeWidth);
		canvasFlightTime.drawText(textFlightTime , offsetFlightTimeWidth , flightTimeBgHeight - offsetFlightTimeHeight, textPaintFlightTime);
		try
		{
			File bitmapFileFlightTime = new File(baseDir, "/styles/diagonal/txt_flight_time_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosFlightTime = new FileOutputStream(bitmapFileFlightTime);
			bitmapFlightTime.compress(Bitmap.CompressFormat.PNG, 100, fosFlightTime);
			File bitmapFileFlightTimeNew = new File(baseDir, "/styles/diagonal/txt_flight_time.png");
			bitmapFileFlightTimeNew.delete();
			bitmapFileFlightTime.renameTo(bitmapFileFlightTimeNew);
			fosFlightTime.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			if(bitmapFlightTime != null)
				bitmapFlightTime.recycle();
		}
		
		/*
		 * Max Altitude
		 */
		String textMaxAltitude = "MAX ALTITUDE " + Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude) + "m";
		Paint textPaintMaxAltitude = new Paint();
		textPaintMaxAltitude.setColor(Color.GRAY);
		textPaintMaxAltitude.setTextSize(maxAltitudeTextSize);
		textPaintMaxAltitude.setAntiAlias(true);
		Rect textRectMaxAltitude = new Rect();
		textPaintMaxAltitude.getTextBounds(textMaxAltitude, 0, textMaxAltitude.length(), textRectMaxAltitude);
		Bitmap bitmapMaxAltitude = Bitmap.createBitmap(maxAltitudeBgWidth, maxAltitudeBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasMaxAltitude = new Canvas(bitmapMaxAltitude);
		int textMaxAltitudeHeight = textRectMaxAltitude.height();
		int textMaxAltitudeWidth = textRectMaxAltitude.width();
		float offsetMaxAltitudeHeight = (maxAltitudeBgHeight - textMaxAltitudeHeight)/2f;
		// Max altitude and max speed are centred horizontally, unlike the left-anchored x = 500
		// texts. For example, with a 390 px bar and 250 px text the left edge is at 70.
		float offsetMaxAltitudeWidth = (maxAltitudeBgWidth - textMaxAltitudeWidth)/2f;
		Log.i(logTag,"::makeResource:: bgMaxAltitudeHeight: " + maxAltitudeBgHeight + 
				", bgMaxAltitudeWidth: " + maxAltitudeBgWidth + 
				", textMaxAltitudeHeight: " + textMaxAltitudeHeight + 
				", textMaxAltitudeWidth: " + textMaxAltitudeWidth +  
				", offsetMaxAltitudeHeight: " + offsetMaxAltitudeHeight +
				", offsetMaxAltitudeWidth: " + offsetMaxAltitudeWidth);
		canvasMaxAltitude.drawText(textMaxAltitude , offsetMaxAltitudeWidth , maxAltitudeBgHeight - offsetMaxAltitudeHeight, textPaintMaxAltitude);
		try
		{
			File bitmapFileMaxAltitude = new File(baseDir, "/styles/diagonal/txt_max_altitude_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosMaxAltitude = new FileOutputStream(bitmapFileMaxAltitude);
			bitmapMaxAltitude.compress(Bitmap.CompressFormat.PNG, 100, fosMaxAltitude);
			File bitmapFileMaxAltitudeNew = new File(baseDir, "/styles/diagonal/txt_max_altitude.png");
			bitmapFileMaxAltitudeNew.delete();
			bitmapFileMaxAltitude.renameTo(bitmapFileMaxAltitudeNew);
			fosMaxAltitude.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			if(bitmapMaxAltitude != null)
				bitmapMaxAltitude.recycle();
		}
		
		/*
		 * Max Speed
		 */
		String textMaxSpeed = "MAX SPEED " + Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed) + "kph";
		Paint textPaintMaxSpeed = new Paint();
		textPaintMaxSpeed.setColor(Color.GRAY);
		textPaintMaxSpeed.setTextSize(maxSpeedTextSize);
		textPaintMaxSpeed.setAntiAlias(true);
		Rect textRectMaxSpeed = new Rect();
		textPaintMaxSpeed.getTextBounds(textMaxSpeed, 0, textMaxSpeed.length(), textRectMaxSpeed);
		Bitmap bitmMaxSpeed = Bitmap.createBitmap(maxSpeedBgWidth, maxSpeedBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasMaxSpeed = new Canvas(bitmMaxSpeed);
		int textMaxSpeedHeight = textRectMaxSpeed.height();
		int textMaxSpeedWidth = textRectMaxSpeed.width();
		// The extra 5 px raises the baseline, as the font gap note on this line says.
		float offsetMaxSpeedHeight = (maxSpeedBgHeight - textMaxSpeedHeight)/2f + 5; // 5 -> Font gap
		float offsetMaxSpeedWidth = (maxSpeedBgWidth - textMaxSpeedWidth)/2f;
		Log.i(logTag,"::makeResource:: bgMaxSpeedHeight: " + maxSpeedBgHeight + 
				", bgMaxSpeedWidth: " + maxSpeedBgWidth + 
				", textMaxSpeedHeight: " + textMaxSpeedHeight + 
				", textMaxSpeedWidth: " + textMaxSpeedWidth +  
				", offsetMaxSpeedHeight: " + offsetMaxSpeedHeight +
				", offsetMaxSpeedWidth: " + offsetMaxSpeedWidth);
		canvasMaxSpeed.drawText(textMaxSpeed , offsetMaxSpeedWidth , maxSpeedBgHeight - offsetMaxSpeedHeight, textPaintMaxSpeed);
		try
		{
			File bitmapFileMaxSpeed = new File(baseDir, "/styles/diagonal/txt_max_speed_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosMaxSpeed = new FileOutputStream(bitmapFileMaxSpeed);
			bitmMaxSpeed.compress(Bitmap.CompressFormat.PNG, 100, fosMaxSpeed);
			File bitmapFileMaxAltitudeNew = new File(baseDir, "/styles/diagonal/txt_max_speed.png");
			bitmapFileMaxAltitudeNew.delete();
			bitmapFileMaxSpeed.renameTo(bitmapFileMaxAltitudeNew);
			fosMaxSpeed.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			if(bitmMaxSpeed != null)
				bitmMaxSpeed.recycle();
		}
		
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		
		Log.i(logTag, "::makeResource:: taken time : " + totalTime + " milliseconds");
	}
}
