/*
 * Renders the location, date, flight-time, maximum-altitude, maximum-speed and map-trace images
 * for a diagonal overlay layout, and describes how a multilayer video effect animates them
 * together with optional fades and a logo. makeResource reads the current flight result and the
 * start and end indexes from MVDroneComposerEngine, draws each item on an ARGB bitmap and saves it
 * as a PNG under styles/diagonal in the cache folder, keeping that folder in the static baseDir.
 * getEffectDescriptions later builds EffectsDescriptor entries whose resource paths name those
 * fixed files and other images in the same folder, so makeResource has to run first for baseDir
 * and the text images to be in place. The map image comes from getBitmapFromURL, which requests a
 * static map built by getMapUrl and crops it round with getCircularBitmap; when that yields
 * nothing, makeResource draws the trace itself from the engine's drawable points.
 */
package com.dranoto.mvdronecomposer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Builds the PNG overlays for the diagonal theme (location, map trace, date, flight time, max
 * altitude, max speed) from the current flight result and writes each to a fixed name under
 * styles/diagonal in the app cache folder.
 * <p>
 * Builds the effect list for the "diagonal" theme: optional fade-in and fade-out layers, an
 * optional flight-data overlay, and a logo overlay that is always added last.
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
	 * Width of the location image. The text always starts at x = 500, and the shrink loop in
	 * makeResource lowers the size until the measured text is no wider than this width minus 520,
	 * which is 440 px.
	 */
	private static int locationBgWidth = 960;
	/**
	 * Starting size for the location text. makeResource puts it back to 60 on every call before
	 * the shrink loop lowers it in steps of 5.
	 */
	private static float locationTextSize = 60;
	/*
	 * Text date
	 */
	private static int dateBgHeight = 73;
	/**
	 * Width of the date image. The date starts at x = 500 like the location text, leaving 410 px
	 * of this width for it.
	 */
	private static int dateBgWidth = 910;			
	/**
	 * Fixed size for the date. No loop adjusts it, so a long date string is drawn at 43 px
	 * whatever its width.
	 */
	private static float dateTextSize = 43;
	/*
	 * Text flight time
	 */
	private static int flightTimeBgHeight = 73;
	/**
	 * Width of the flight-time image. The shrink loop for this text allows at most 910 - 500 = 410
	 * px, the room to the right of the fixed x = 500 start.
	 */
	private static int flightTimeBgWidth = 910;			
	/**
	 * Starting size for the flight-time text. The shrink loop in makeResource lowers this field in
	 * place rather than a local copy.
	 */
	private static float flightTimeTextSize = 43;
	/*
	 * Text max speed
	 */
	private static int maxSpeedBgHeight = 56;
	/**
	 * Width of the max-speed image. The text is centred horizontally in it, so this width only
	 * decides the left margin and is not a fit limit.
	 */
	private static int maxSpeedBgWidth = 444;			
	/**
	 * Fixed size for the max-speed text; nothing lowers it, so a wide value is not shrunk to fit
	 * the 444 px image.
	 */
	private static float maxSpeedTextSize = 30;
	/*
	 * Text max altitude
	 */
	private static int maxAltitudeBgHeight = 56;
	/**
	 * Width of the max-altitude image; the text is centred in it the same way as the max-speed
	 * text.
	 */
	private static int maxAltitudeBgWidth = 390;			
	/**
	 * Fixed size for the max-altitude text, never lowered.
	 */
	private static float maxAltitudeTextSize = 30;
	/*
	 * Text map_trace
	 */
	private static int mapTraceBgHeight = 300;
	/**
	 * Side of the square map image. The same 300 by 300 size is asked for from the static-map
	 * service and used for the locally drawn fallback, so both produce an image of identical size
	 * under the same file name.
	 */
	private static int mapTraceBgWidth = 300;
	private static int pinIconSize = 96;
	/*
	 * distance offset
	 */
	private static int spacingOffset = 55;
	
	/**
	 * Runs synchronously on the calling thread and waits on both the geocoder and the map
	 * download, which is why the elapsed time is logged at the end. Each image goes through the
	 * same steps: measure the text with a Paint, draw it on a bitmap of the configured size, write
	 * a PNG under a timestamped name, move it onto the fixed name and recycle the bitmap in
	 * finally. A failure while writing one image is caught and printed, and the method goes on to
	 * the next image instead of stopping.
	 */
	public static void makeResource(Context context) {
		long startTime = System.currentTimeMillis();
		
		// Kept in a static field so that getEffectDescriptions, called later, builds its resource
		// paths against the same folder these files are written to.
		baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(context);

		
		/*
		 * Location
		 */
		String textFeatureName = "";
		// Left without a value here; every branch of the geocoder try and catch below assigns it
		// before it is measured.
		String textFinal;
		// Reset on every call because the shrink loop below lowers this static field; without the
		// reset, a long place name on one run would start every later location text at the reduced
		// size.
		locationTextSize = 60;
		// A startIndex of -1 marks missing location data, and then the fallback text stays empty.
		// Otherwise it holds the start coordinates with six decimals each: latitude 10.5 and
		// longitude -3.25 give Lat: 10.500000, Long: -3.250000, which is what ends up drawn when
		// no address is found.
		if(MVDroneComposerEngine.startIndex != -1) {
			textFeatureName = String.format("Lat: %f, Long: %f", MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(), MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude()); 
		}
		// White anti-aliased paint. Its text size is the one the shrink loop changes, so the
		// measured bounds and the drawn text always refer to the same size.
		Paint textPaintFeatureName = new Paint();
		textPaintFeatureName.setColor(Color.WHITE);
		textPaintFeatureName.setTextSize(locationTextSize);
		textPaintFeatureName.setAntiAlias(true);
		Rect textRectFeatureName = new Rect();
		try
		{
			Geocoder geocoder;
			// Built with the device default locale, so the locality and country names come back in
			// the device language.
			geocoder = new Geocoder(context, Locale.getDefault());
			// Only logged. The lookup is still attempted afterwards, and if the service is absent
			// the resulting exception or empty answer leads to the coordinate text being used.
			if (!Geocoder.isPresent()){
				Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");
			}
			// the geocoder may come back empty, so ask it several times
			int retries = 10;
			List<Address> addresses = null;
			// Each attempt asks for at most one result, and the loop stops at the first non-empty
			// list. After ten empty answers addresses is null or empty and the coordinate text is
			// kept. An IOException on any attempt leaves the loop at once through the catch below,
			// without further attempts.
			for (int i = 0; i < retries; i++) {
				
				addresses = geocoder.getFromLocation(MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude(),MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude(), 1);
				
				if (addresses != null && addresses.size() > 0) {
					Log.i(logTag, "::makeResource:: tried " + (i+1) + " times for getting location");
					break;
				}
			}
			// Only the first address is used; the other fields are read to choose the label and to
			// log what the geocoder returned.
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
				
				// The label is chosen in this order: locality and country when both exist and
				// differ, written as Locality, Country; else the part of the feature name before
				// its first comma followed by the country; else the country alone. The differing
				// check avoids writing the same name twice when the locality equals the country.
				if(textLocality != null && textCountryName != null && !textCountryName.equals(textLocality))
				{
					textFinal = textLocality + ", " + textCountryName;
				} 
				else if (textFeatureName.length() > 1)
				{
					// Keeps only what precedes the first comma of the feature name, so a feature
					// name A, B becomes A followed by a comma and the country name.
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
				// At this point textFeatureName still holds the coordinate text set before the
				// lookup, or an empty string when startIndex is -1.
				textFinal = textFeatureName;
			}
		} catch (Exception e)
		{
			// Any exception, whether from the lookup or from building the label, falls back to
			// textFeatureName, which by then holds either the coordinate text or the feature name
			// already read from the address.
			textFinal = textFeatureName;
			e.printStackTrace();
		}
		// Address getters can return null and the fallback can copy such a null; replacing it with
		// empty text keeps getTextBounds and drawText from receiving null.
		if (textFinal == null) {
			textFinal = "";
		}
		
		
		// Measured once at the starting size so the loop below can compare the width before
		// anything is drawn.
		textPaintFeatureName.getTextBounds(textFinal, 0, textFinal.length(), textRectFeatureName);
		// Shrinks in 5 px steps until the width is at most 960 - 520 = 440 px. For example, text
		// measuring 520 px at size 60 is measured again at 55, say 477 px, then at 50, say 434 px,
		// where the loop stops. The compound assignment lowers the static field and the paint size
		// together.
		while(textRectFeatureName.width() > (locationBgWidth - 520)) {
			textPaintFeatureName.setTextSize(locationTextSize -= 5);
			textPaintFeatureName.getTextBounds(textFinal, 0, textFinal.length(), textRectFeatureName);
		}
		
		// ARGB_8888 starts fully transparent, so only the glyphs appear when the PNG is laid over
		// the video.
		Bitmap bitmapFeatureName = Bitmap.createBitmap(locationBgWidth, locationBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasFeatureName = new Canvas(bitmapFeatureName);
		int textFeatureNameHeight = textRectFeatureName.height();
		int textFeatureNameWidth = textRectFeatureName.width();
		// The baseline is put at locationBgHeight minus this offset, which equals (95 +
		// textHeight) / 2 and treats the measured height as lying above the baseline. With a 44 px
		// text height the offset is 25.5 and the baseline lands at 69.5.
		float offsetFeatureNameHeight = (locationBgHeight - textFeatureNameHeight)/2f;
		// The text starts at a fixed x of 500 rather than being centred, so the first 500 px of
		// the 960 px image are left empty.
		float offsetFeatureNameWidth = 500;
		Log.i(logTag,"::makeResource:: bgLocationHeight: " + locationBgHeight + 
				", bgLocationWidth: " + locationBgWidth + 
				", textFeatureNameHeight: " + textFeatureNameHeight + 
				", textFeatureNameWidth: " + textFeatureNameWidth +  
				", offsetFeatureNameHeight: " + offsetFeatureNameHeight +
				", offsetFeatureNameWidth: " + offsetFeatureNameWidth);
		// drawText takes the baseline as its y value, which is why the offset is subtracted from
		// the image height instead of used as a top edge.
		canvasFeatureName.drawText(textFinal , offsetFeatureNameWidth , locationBgHeight - offsetFeatureNameHeight, textPaintFeatureName);
		try
		{
			// Written first under a name that carries the current millisecond time, then moved
			// onto the fixed name txt_location.png that the flight-data effect reads. The
			// styles/diagonal folder must already exist; otherwise the stream constructor throws,
			// the catch prints it, and no file is written for this item.
			File bitmapFileFeatureName = new File(baseDir, "/styles/diagonal/txt_location_" + System.currentTimeMillis() + ".png");
			FileOutputStream fosFeatureName = new FileOutputStream(bitmapFileFeatureName);
			// Quality 100 is passed, though PNG is lossless and the compress call ignores the
			// quality value for that format.
			bitmapFeatureName.compress(Bitmap.CompressFormat.PNG, 100, fosFeatureName);
			File bitmapFileFeatureNameNew = new File(baseDir, "/styles/diagonal/txt_location.png");
			// The old file is removed before the rename so the fixed name ends up holding this
			// run's image; delete simply returns false when there is no file yet, as on the first
			// run.
			bitmapFileFeatureNameNew.delete();
			bitmapFileFeatureName.renameTo(bitmapFileFeatureNameNew);
			fosFeatureName.close();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally {
			// Recycled in finally so the pixel memory is released whether writing succeeded or
			// threw.
			if(bitmapFeatureName != null)
				bitmapFeatureName.recycle();
		}

		/*
		 * Map
		 */
		Bitmap map = getBitmapFromURL(mapTraceBgWidth, mapTraceBgHeight, true);
		// A non-null map means the download and the round crop both worked, and it is saved as it
		// is. A null map, from missing location data, a network error or a response that does not
		// decode, sends control to the local drawing branch instead.
		if(map != null)
		{
			try
			{
				// Same write-then-rename steps as the location text, ending at img_map_trace.png,
				// the file the last map layer of the flight-data effect reads.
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
			// Fallback path: the trace is drawn here from the engine's drawable points, with two
			// pin images that have to be present in the styles folder already, since this class
			// reads them but never writes them.
			File bitmapIconFilePinA = new File(baseDir, "/styles/diagonal/pin_a.png");
			File bitmapIconFilePinB = new File(baseDir, "/styles/diagonal/pin_b.png");
			// decodeFile returns null for a file that is missing or cannot be decoded.
			Bitmap bitmapPinA = BitmapFactory.decodeFile(bitmapIconFilePinA.getAbsolutePath());
			Bitmap bitmapPinB = BitmapFactory.decodeFile(bitmapIconFilePinB.getAbsolutePath());
			Paint pointPaint = new Paint();
			pointPaint.setColor(Color.WHITE);
			pointPaint.setAntiAlias(true); 
			pointPaint.setStrokeWidth(4);
			Bitmap bitmapMapTrace = Bitmap.createBitmap(mapTraceBgWidth, mapTraceBgHeight,Bitmap.Config.ARGB_8888);
			Canvas canvasMapTrace = new Canvas(bitmapMapTrace);
			// Fills the whole square with black at alpha 180 of 255, about 70 percent opaque, as
			// the backdrop behind the white trace.
			canvasMapTrace.drawARGB(180, 0, 0, 0);
			if(MVDroneComposerEngine.startIndex != -1)
			{
				Log.i(logTag, "::makeResource:: bgMapTraceHeight: " + mapTraceBgHeight + 
						", bgMapTraceWidth: " + mapTraceBgWidth);
				// The canvas size is handed to the engine first; the loop below then reads
				// drawblePointX, drawblePointY and pointXYindex from it, so this call has to come
				// before the loop.
				MVDroneComposerEngine.setDrawblePointXY(mapTraceBgWidth, mapTraceBgHeight);

				// Draws pointXYindex segments, each from point i to point i+1, so indices 0
				// through pointXYindex are read and both arrays need at least pointXYindex + 1
				// entries. With pointXYindex 3 the segments join points 0 and 1, 1 and 2, and 2
				// and 3.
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
				// Pin B marks the last point, index pointXYindex, with the same 16 and 32 px
				// offsets as pin A, so the end of the trace is marked in the same way as its
				// start.
				canvasMapTrace.drawBitmap(bitmapPinB, (float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] - 16f, 
						(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] - 32f,
						null);
				// The crop runs only when points were drawn. getCircularBitmap returns a new
				// bitmap of the same 300 by 300 size, and it is this new bitmap that is saved and
				// recycled below.
				bitmapMapTrace = getCircularBitmap(bitmapMapTrace);
			}
			else
			{
				// Without location data the dark square is saved with no trace and no crop; the
				// flight-data effect hides all three map layers when startIndex is -1, so this
				// image is not shown.
				Log.e(logTag, "::makeResource:: location data wrong!!");
			}
			
			try
			{
				// Same write-then-rename steps, again ending at img_map_trace.png, so either
				// branch leaves the map image under one fixed name.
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
				// Releases the saved map bitmap and both pin images once the file has been written
				// or the write has failed.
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
		// The cast binds to dataStartTime, so the multiply by 1000 is done in long arithmetic,
		// turning seconds into the milliseconds DateFormat.format expects. The pattern gives a
		// two-digit day and month, a four-digit year, a two-digit 12-hour hour and the AM or PM
		// marker, in the device time zone.
		CharSequence dateformat = DateFormat.format( "dd.MM.yyyy hha", (long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000 );
		textDate = dateformat.toString();
		
		
		Log.i(logTag, "::makeResource:: dataStartTime : " + ((long)MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime * 1000) + ", startTime: " + textDate);
		Paint textPaintDate = new Paint();
		textPaintDate.setColor(Color.WHITE);
		textPaintDate.setTextSize(dateTextSize);
		textPaintDate.setAntiAlias(true);
		Rect textRectDate = new Rect();
		// Measured only to place it; unlike the location and flight-time text the date is never
		// shrunk and is drawn at 43 px whatever its width.
		textPaintDate.getTextBounds(textDate, 0, textDate.length(), textRectDate);
		Bitmap bitmapDate = Bitmap.createBitmap(dateBgWidth, dateBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasDate = new Canvas(bitmapDate);
		int textDateHeight = textRectDate.height();
		int textDateWidth = textRectDate.width();
		// Same vertical rule as the location text, baseline at (73 + textHeight) / 2: a 31 px
		// height gives an offset of 21 and a baseline at 52.
		float offsetDateHeight = (dateBgHeight - textDateHeight)/2f;
		// Same fixed start as the location text, x = 500, which leaves 410 px of the 910 px image
		// for the date.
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
			// Written under a timestamped name and moved onto txt_date.png, the file the date
			// layer of the flight-data effect reads.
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
		// Measured at the current value of flightTimeTextSize. The text is built from the duration
		// cut to whole seconds, so a duration of 312.7 gives FLIGHT TIME 312s.
		textPaintFlightTime.getTextBounds(textFlightTime, 0, textFlightTime.length(), textRectFlightTime);
		// Same fit rule with a limit of 910 - 500 = 410 px, the room right of x = 500.
		// flightTimeTextSize is not reset here, so a size lowered on one call is where the next
		// call starts.
		while(textRectFlightTime.width() > (flightTimeBgWidth - 500)) {
			// Lowers the field and the paint in one 5 px step; each pass measures again, and the
			// loop ends once the width is 410 px or less.
			textPaintFlightTime.setTextSize(flightTimeTextSize -= 5);
			textPaintFlightTime.getTextBounds(textFlightTime, 0, textFlightTime.length(), textRectFlightTime);
		}
		Bitmap bitmapFlightTime = Bitmap.createBitmap(flightTimeBgWidth, flightTimeBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasFlightTime = new Canvas(bitmapFlightTime);
		int textFlightTimeHeight = textRectFlightTime.height();
		int textFlightTimeWidth = textRectFlightTime.width();
		// Baseline at (73 + textHeight) / 2, the same vertical rule as the date image of the same
		// height.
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
			// Written under a timestamped name and moved onto txt_flight_time.png, read by the
			// flight-time layer of the flight-data effect.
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
		// Gray, unlike the white location, date and flight-time text.
		Paint textPaintMaxAltitude = new Paint();
		textPaintMaxAltitude.setColor(Color.GRAY);
		textPaintMaxAltitude.setTextSize(maxAltitudeTextSize);
		textPaintMaxAltitude.setAntiAlias(true);
		Rect textRectMaxAltitude = new Rect();
		// The text is built from maxAltitude cut to an integer, so 120.9 gives MAX ALTITUDE 120m.
		// No shrink loop runs for it, so it is drawn at 30 px whatever its width.
		textPaintMaxAltitude.getTextBounds(textMaxAltitude, 0, textMaxAltitude.length(), textRectMaxAltitude);
		Bitmap bitmapMaxAltitude = Bitmap.createBitmap(maxAltitudeBgWidth, maxAltitudeBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasMaxAltitude = new Canvas(bitmapMaxAltitude);
		int textMaxAltitudeHeight = textRectMaxAltitude.height();
		int textMaxAltitudeWidth = textRectMaxAltitude.width();
		// Vertical offset (56 - textHeight) / 2: a 22 px text height gives 17, so the baseline
		// sits at 39.
		float offsetMaxAltitudeHeight = (maxAltitudeBgHeight - textMaxAltitudeHeight)/2f;
		// Centred horizontally: a 250 px text width in the 390 px image starts the text at x = 70.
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
			// Written under a timestamped name and moved onto txt_max_altitude.png.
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
		// Gray like the max-altitude text.
		Paint textPaintMaxSpeed = new Paint();
		textPaintMaxSpeed.setColor(Color.GRAY);
		textPaintMaxSpeed.setTextSize(maxSpeedTextSize);
		textPaintMaxSpeed.setAntiAlias(true);
		Rect textRectMaxSpeed = new Rect();
		// maxSpeed is cut to an integer and labelled kph as it stands, as in MAX SPEED 45kph; no
		// unit conversion happens here.
		textPaintMaxSpeed.getTextBounds(textMaxSpeed, 0, textMaxSpeed.length(), textRectMaxSpeed);
		Bitmap bitmMaxSpeed = Bitmap.createBitmap(maxSpeedBgWidth, maxSpeedBgHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasMaxSpeed = new Canvas(bitmMaxSpeed);
		int textMaxSpeedHeight = textRectMaxSpeed.height();
		int textMaxSpeedWidth = textRectMaxSpeed.width();
		// The extra 5 lifts the baseline: a 22 px text height in the 56 px image gives an offset
		// of 22 and a baseline at 34, where the plain rule used for the altitude would give 39.
		float offsetMaxSpeedHeight = (maxSpeedBgHeight - textMaxSpeedHeight)/2f + 5; // 5 -> Font gap
		// Centred horizontally in the 444 px image the same way as the altitude text.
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
			// Written under a timestamped name and moved onto txt_max_speed.png, the file read by
			// the max-speed text layer.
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
		// Wall-clock time of the whole call, geocoder attempts and map download included.
		long totalTime = endTime - startTime;
		
		Log.i(logTag, "::makeResource:: taken time : " + totalTime + " milliseconds");
	}

    /**
     * Returns the effects in a fixed order: fade-in, fade-out, flight-data overlay and logo, where
     * every entry but the logo depends on a condition. startEndSpan and totalTime are only used
     * through their difference, the length over which intervals are laid out, in the same unit as
     * the fade durations. The flight-data layers read images from baseDir, which makeResource
     * sets.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam settingsParam, long startEndSpan, long totalTime) {

        // Each flag is 0 or 1 so the flags can be summed into the array length below.
        int effectFadeIn = 0;
        int fadeInTime = 0;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectFadeIn = 1;
            fadeInTime = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
        }

        int effectFadeOut = 0;
        int fadeOutTime = 0;
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectFadeOut = 1;
            fadeOutTime = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
        }

        int effectFGFlightData = 0;
        // The overlay is added only when the span left after the fade-in is at least 6000, enough
        // for its 200 delay plus 5000 of display with 800 to spare. With span 20000, totalTime
        // 10000 and a 1000 fade-in, 9000 remains and it is added; with totalTime 15000 only 4000
        // remains and it is left out.
        if (startEndSpan - totalTime - fadeInTime >= 6 * 1000){
            effectFGFlightData = 1;
        }

        // The constant 1 is the logo, which is always appended. The array length must equal the
        // number of slots the branches below fill; any branch added without adding its flag here
        // runs past the end of the array.
        int effectNum = effectFadeIn + effectFadeOut + 1 + effectFGFlightData;
        Log.i(logTag, "::getEffectDescriptions:: effectNum: " + effectNum);

        EffectsDescriptor effectsDesc[] = new EffectsDescriptor[effectNum];

        // Starts at -1 and is pre-incremented for each new descriptor, so slots fill from 0 with
        // no gaps, in the order the branches run.
        int effectNo = -1;

        // Define effects descriptions for start
        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START) {
            effectsDesc[++effectNo] = new EffectsDescriptor();
            effectsDesc[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;

            // Covers the start of the timeline, from 0 to fadeInTime.
            effectsDesc[effectNo].edlInterval = new Interval(0, fadeInTime);

            effectsDesc[effectNo].paramList = new EffectParam[12];

            effectsDesc[effectNo].paramList[0] = new EffectParam();
            effectsDesc[effectNo].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDesc[effectNo].paramList[0].numSeg = 1;
            effectsDesc[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[0].seg[0].value = -1;


            effectsDesc[effectNo].paramList[1] = new EffectParam();
            effectsDesc[effectNo].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDesc[effectNo].paramList[1].numSeg = 1;
            effectsDesc[effectNo].paramList[1].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[1].seg[0] = new AnimSeg();
            // Colour 0x000000 is black, given at intensity 100.
            effectsDesc[effectNo].paramList[1].seg[0].value = 0x000000;

            effectsDesc[effectNo].paramList[2] = new EffectParam();
            effectsDesc[effectNo].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDesc[effectNo].paramList[2].numSeg = 1;
            effectsDesc[effectNo].paramList[2].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[0].value = 100;

            effectsDesc[effectNo].paramList[3] = new EffectParam();
            effectsDesc[effectNo].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDesc[effectNo].paramList[3].numSeg = 1;
            effectsDesc[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[3].seg[0].value = 2;

            effectsDesc[effectNo].paramList[4] = new EffectParam();
            effectsDesc[effectNo].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDesc[effectNo].paramList[4].setValueScale(1000);
            effectsDesc[effectNo].paramList[4].numSeg = 1;
            effectsDesc[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[4].seg[0] = new AnimSeg();
            // Position 500 and 500 and scale 1000 and 1000, all with value scale 1000; the
            // fade-out layer repeats these values unchanged.
            effectsDesc[effectNo].paramList[4].seg[0].value = 500;

            effectsDesc[effectNo].paramList[5] = new EffectParam();
            effectsDesc[effectNo].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDesc[effectNo].paramList[5].setValueScale(1000);
            effectsDesc[effectNo].paramList[5].numSeg = 1;
            effectsDesc[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[0].value = 500;

            effectsDesc[effectNo].paramList[6] = new EffectParam();
            effectsDesc[effectNo].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDesc[effectNo].paramList[6].numSeg = 1;
            effectsDesc[effectNo].paramList[6].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[0].value = 1;

            effectsDesc[effectNo].paramList[7] = new EffectParam();
            effectsDesc[effectNo].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDesc[effectNo].paramList[7].setValueScale(1000);
            effectsDesc[effectNo].paramList[7].numSeg = 1;
            effectsDesc[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[7].seg[0].value = 1000;

            effectsDesc[effectNo].paramList[8] = new EffectParam();
            effectsDesc[effectNo].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDesc[effectNo].paramList[8].setValueScale(1000);
            effectsDesc[effectNo].paramList[8].numSeg = 1;
            effectsDesc[effectNo].paramList[8].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[0].value = 1000;

            effectsDesc[effectNo].paramList[9] = new EffectParam();
            effectsDesc[effectNo].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Opacity is keyed at 100 at time 0 and 0 at time 1000, so the black layer starts
            // opaque and ends transparent over the fade-in interval.
            effectsDesc[effectNo].paramList[9].numSeg = 2;
            effectsDesc[effectNo].paramList[9].seg = new AnimSeg[2];
            effectsDesc[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[0].time = 0;
            effectsDesc[effectNo].paramList[9].seg[0].value = 100;
            effectsDesc[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[1].time = 1000;
            effectsDesc[effectNo].paramList[9].seg[1].value = 0;

            effectsDesc[effectNo].paramList[10] = new EffectParam();
            effectsDesc[effectNo].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDesc[effectNo].paramList[10].numSeg = 1;
            effectsDesc[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[10].seg[0] = new AnimSeg();
            // The same effect type and keep-aspect-ratio values close the fade-out layer and the
            // flight-data layer.
            effectsDesc[effectNo].paramList[10].seg[0].value = 8;

            effectsDesc[effectNo].paramList[11] = new EffectParam();
            effectsDesc[effectNo].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDesc[effectNo].paramList[11].numSeg = 1;
            effectsDesc[effectNo].paramList[11].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[11].seg[0].value = 0;
        }

        if (MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE) {
            effectsDesc[++effectNo] = new EffectsDescriptor();
            effectsDesc[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;

            // Ends at startEndSpan - totalTime and starts fadeOutTime earlier: span 20000,
            // totalTime 10000 and a 1000 fade-out give 9000 to 10000. Both ends are cast to int.
            effectsDesc[effectNo].edlInterval = new Interval((int)(startEndSpan - totalTime - fadeOutTime), (int)(startEndSpan - totalTime));

            effectsDesc[effectNo].paramList = new EffectParam[12];

            effectsDesc[effectNo].paramList[0] = new EffectParam();
            effectsDesc[effectNo].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDesc[effectNo].paramList[0].numSeg = 1;
            effectsDesc[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[0].seg[0].value = -1;

            effectsDesc[effectNo].paramList[1] = new EffectParam();
            effectsDesc[effectNo].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effectsDesc[effectNo].paramList[1].numSeg = 1;
            effectsDesc[effectNo].paramList[1].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[1].seg[0].value = 0x000000;

            effectsDesc[effectNo].paramList[2] = new EffectParam();
            effectsDesc[effectNo].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effectsDesc[effectNo].paramList[2].numSeg = 1;
            effectsDesc[effectNo].paramList[2].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[0].value = 100;

            effectsDesc[effectNo].paramList[3] = new EffectParam();
            effectsDesc[effectNo].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effectsDesc[effectNo].paramList[3].numSeg = 1;
            effectsDesc[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[3].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[3].seg[0].value = 2;

            effectsDesc[effectNo].paramList[4] = new EffectParam();
            effectsDesc[effectNo].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDesc[effectNo].paramList[4].setValueScale(1000);
            effectsDesc[effectNo].paramList[4].numSeg = 1;
            effectsDesc[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[4].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[4].seg[0].value = 500;

            effectsDesc[effectNo].paramList[5] = new EffectParam();
            effectsDesc[effectNo].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDesc[effectNo].paramList[5].setValueScale(1000);
            effectsDesc[effectNo].paramList[5].numSeg = 1;
            effectsDesc[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[0].value = 500;

            effectsDesc[effectNo].paramList[6] = new EffectParam();
            effectsDesc[effectNo].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDesc[effectNo].paramList[6].numSeg = 1;
            effectsDesc[effectNo].paramList[6].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[0].value = 1;

            effectsDesc[effectNo].paramList[7] = new EffectParam();
            effectsDesc[effectNo].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDesc[effectNo].paramList[7].setValueScale(1000);
            effectsDesc[effectNo].paramList[7].numSeg = 1;
            effectsDesc[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[7].seg[0].value = 1000;

            effectsDesc[effectNo].paramList[8] = new EffectParam();
            effectsDesc[effectNo].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDesc[effectNo].paramList[8].setValueScale(1000);
            effectsDesc[effectNo].paramList[8].numSeg = 1;
            effectsDesc[effectNo].paramList[8].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[0].value = 1000;

            effectsDesc[effectNo].paramList[9] = new EffectParam();
            effectsDesc[effectNo].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Reverse of the fade-in keys, 0 at time 0 up to 100 at 1000, so the black layer
            // closes over the end of the span.
            effectsDesc[effectNo].paramList[9].numSeg = 2;
            effectsDesc[effectNo].paramList[9].seg = new AnimSeg[2];
            effectsDesc[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[0].time = 0;
            effectsDesc[effectNo].paramList[9].seg[0].value = 0;
            effectsDesc[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[1].time = 1000;
            effectsDesc[effectNo].paramList[9].seg[1].value = 100;

            effectsDesc[effectNo].paramList[10] = new EffectParam();
            effectsDesc[effectNo].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDesc[effectNo].paramList[10].numSeg = 1;
            effectsDesc[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[10].seg[0].value = 8;

            effectsDesc[effectNo].paramList[11] = new EffectParam();
            effectsDesc[effectNo].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDesc[effectNo].paramList[11].numSeg = 1;
            effectsDesc[effectNo].paramList[11].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[11].seg[0].value = 0;
        }

        // Define effects descriptions for flight data
        if (effectFGFlightData != 0){

            // The increment sits inside the log call, so this logging statement is what moves
            // effectNo to the new slot; removing it or moving the increment out of it would make
            // the next lines overwrite the previous descriptor.
            Log.i(logTag, "::getEffectDescriptions:: Flight data info++ effectNo: " + (++effectNo));
            effectsDesc[effectNo] = new EffectsDescriptor();
            effectsDesc[effectNo].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Starts 200 after the fade-in ends and lasts 5000; with a 1000 fade-in it runs from
            // 1200 to 6200. The 6000 check above keeps that end inside the span.
            effectsDesc[effectNo].edlInterval = new Interval(fadeInTime+200, fadeInTime+200+5000);

            // Define related resource
            Resource[] resourceList = new Resource[18];
            // Eighteen graphics, GraphicID1 to GraphicID18, each with media interval 0 to 0. Their
            // numbers match the R1 to R18 parameter groups below, so entry k-1 and group Rk share
            // the number k.
            resourceList[0] = new Resource();
            resourceList[0].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            resourceList[0].mediaInterval = new Interval(0, 0);
            // Only the txt_ images and img_map_trace.png are written by makeResource; the shadow,
            // background, line, box and ring images here are read from the same folder as they
            // already are.
            resourceList[0].resourcePath = new File(baseDir,"/styles/diagonal/img_max_speed_shadow.png").getAbsolutePath();

            resourceList[1] = new Resource();
            resourceList[1].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            resourceList[1].mediaInterval = new Interval(0, 0);
            resourceList[1].resourcePath = new File(baseDir,"/styles/diagonal/img_max_speed_bg.png").getAbsolutePath();

            resourceList[2] = new Resource();
            resourceList[2].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            resourceList[2].mediaInterval = new Interval(0, 0);
            // GraphicID3 is the max-speed text image written by makeResource.
            resourceList[2].resourcePath = new File(baseDir,"/styles/diagonal/txt_max_speed.png").getAbsolutePath();

            resourceList[3] = new Resource();
            resourceList[3].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            resourceList[3].mediaInterval = new Interval(0, 0);
            resourceList[3].resourcePath = new File(baseDir,"/styles/diagonal/img_location_bg.png").getAbsolutePath();

            resourceList[4] = new Resource();
            resourceList[4].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            resourceList[4].mediaInterval = new Interval(0, 0);
            resourceList[4].resourcePath = new File(baseDir,"/styles/diagonal/img_flight_data_bg.png").getAbsolutePath();

            resourceList[5] = new Resource();
            resourceList[5].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            resourceList[5].mediaInterval = new Interval(0, 0);
            resourceList[5].resourcePath = new File(baseDir,"/styles/diagonal/img_line_bottom.png").getAbsolutePath();

            resourceList[6] = new Resource();
            resourceList[6].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            resourceList[6].mediaInterval = new Interval(0, 0);
            resourceList[6].resourcePath = new File(baseDir,"/styles/diagonal/box_white.png").getAbsolutePath();

            resourceList[7] = new Resource();
            resourceList[7].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            resourceList[7].mediaInterval = new Interval(0, 0);
            resourceList[7].resourcePath = new File(baseDir,"/styles/diagonal/img_line_diagonal.png").getAbsolutePath();

            resourceList[8] = new Resource();
            resourceList[8].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            resourceList[8].mediaInterval = new Interval(0, 0);
            resourceList[8].resourcePath = new File(baseDir,"/styles/diagonal/img_line_vertical.png").getAbsolutePath();

            resourceList[9] = new Resource();
            resourceList[9].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
            resourceList[9].mediaInterval = new Interval(0, 0);
            resourceList[9].resourcePath = new File(baseDir,"/styles/diagonal/img_max_altitude_shadow.png").getAbsolutePath();

            resourceList[10] = new Resource();
            resourceList[10].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
            resourceList[10].mediaInterval = new Interval(0, 0);
            resourceList[10].resourcePath = new File(baseDir,"/styles/diagonal/img_max_altitude_bg.png").getAbsolutePath();

            resourceList[11] = new Resource();
            resourceList[11].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID12.ordinal();
            resourceList[11].mediaInterval = new Interval(0, 0);
            // GraphicID12 to GraphicID15 are the location, date, flight-time and max-altitude text
            // images written by makeResource.
            resourceList[11].resourcePath = new File(baseDir, "/styles/diagonal/txt_location.png").getAbsolutePath();

            resourceList[12] = new Resource();
            resourceList[12].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID13.ordinal();
            resourceList[12].mediaInterval = new Interval(0, 0);
            resourceList[12].resourcePath = new File(baseDir, "/styles/diagonal/txt_date.png").getAbsolutePath();

            resourceList[13] = new Resource();
            resourceList[13].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID14.ordinal();
            resourceList[13].mediaInterval = new Interval(0, 0);
            resourceList[13].resourcePath = new File(baseDir, "/styles/diagonal/txt_flight_time.png").getAbsolutePath();

            resourceList[14] = new Resource();
            resourceList[14].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID15.ordinal();
            resourceList[14].mediaInterval = new Interval(0, 0);
            resourceList[14].resourcePath = new File(baseDir, "/styles/diagonal/txt_max_altitude.png").getAbsolutePath();

            resourceList[15] = new Resource();
            resourceList[15].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID16.ordinal();
            resourceList[15].mediaInterval = new Interval(0, 0);
            // The two ring images and the map image, GraphicID16 to GraphicID18, share one
            // position and one scale timing in groups R16 to R18.
            resourceList[15].resourcePath = new File(baseDir, "/styles/diagonal/img_map_trace_outer_ring.png").getAbsolutePath();

            resourceList[16] = new Resource();
            resourceList[16].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID17.ordinal();
            resourceList[16].mediaInterval = new Interval(0, 0);
            resourceList[16].resourcePath = new File(baseDir, "/styles/diagonal/img_map_trace_inner_ring.png").getAbsolutePath();

            resourceList[17] = new Resource();
            resourceList[17].effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID18.ordinal();
            resourceList[17].mediaInterval = new Interval(0, 0);
            resourceList[17].resourcePath = new File(baseDir, "/styles/diagonal/img_map_trace.png").getAbsolutePath();

            effectsDesc[effectNo].resourceList = resourceList;

            // 131 entries: 18 groups of seven parameters (input, X, Y, Z, scale X, scale Y,
            // opacity) make 126, plus a rotation for R8, texture Y keys for R13 and R14, the
            // effect type and keep-aspect-ratio. Adding or removing a parameter means changing
            // this size and every hard-coded index after it.
            effectsDesc[effectNo].paramList = new EffectParam[131];

            effectsDesc[effectNo].paramList[0] = new EffectParam();
            effectsDesc[effectNo].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effectsDesc[effectNo].paramList[0].numSeg = 1;
            effectsDesc[effectNo].paramList[0].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[0].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[0].seg[0].value = -1;

            effectsDesc[effectNo].paramList[1] = new EffectParam();
            effectsDesc[effectNo].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effectsDesc[effectNo].paramList[1].setValueScale(1000);
            // R1 holds X at 166 until time 220, moves to 324 by 270 and stays there until 1000;
            // its Y below follows the same times from 152 to 437.
            effectsDesc[effectNo].paramList[1].numSeg = 4;
            effectsDesc[effectNo].paramList[1].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[1].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[1].seg[0].time = 0;
            effectsDesc[effectNo].paramList[1].seg[0].value = 166;
            effectsDesc[effectNo].paramList[1].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[1].seg[1].time = 220;
            effectsDesc[effectNo].paramList[1].seg[1].value = 166;
            effectsDesc[effectNo].paramList[1].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[1].seg[2].time = 270;
            effectsDesc[effectNo].paramList[1].seg[2].value = 324;
            effectsDesc[effectNo].paramList[1].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[1].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[1].seg[3].value = 324;

            effectsDesc[effectNo].paramList[2] = new EffectParam();
            effectsDesc[effectNo].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effectsDesc[effectNo].paramList[2].setValueScale(1000);
            effectsDesc[effectNo].paramList[2].numSeg = 4;
            effectsDesc[effectNo].paramList[2].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[2].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[0].time = 0;
            effectsDesc[effectNo].paramList[2].seg[0].value = 152;
            effectsDesc[effectNo].paramList[2].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[1].time = 220;
            effectsDesc[effectNo].paramList[2].seg[1].value = 152;
            effectsDesc[effectNo].paramList[2].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[2].time = 270;
            effectsDesc[effectNo].paramList[2].seg[2].value = 437;
            effectsDesc[effectNo].paramList[2].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[2].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[2].seg[3].value = 437;

            effectsDesc[effectNo].paramList[3] = new EffectParam();
            effectsDesc[effectNo].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effectsDesc[effectNo].paramList[3].numSeg = 1;
            effectsDesc[effectNo].paramList[3].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[3].seg[0] = new AnimSeg();
            // A Z of 10 is used for every flight-data layer and for the logo.
            effectsDesc[effectNo].paramList[3].seg[0].value = 10;

            effectsDesc[effectNo].paramList[4] = new EffectParam();
            effectsDesc[effectNo].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effectsDesc[effectNo].paramList[4].setValueScale(1000);
            effectsDesc[effectNo].paramList[4].numSeg = 1;
            effectsDesc[effectNo].paramList[4].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[4].seg[0] = new AnimSeg();
            // R1 scale is 231 by 52 with value scale 1000, the same as R2 and R3.
            effectsDesc[effectNo].paramList[4].seg[0].value = 231;

            effectsDesc[effectNo].paramList[5] = new EffectParam();
            effectsDesc[effectNo].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effectsDesc[effectNo].paramList[5].setValueScale(1000);
            effectsDesc[effectNo].paramList[5].numSeg = 1;
            effectsDesc[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[0].value = 52;

            effectsDesc[effectNo].paramList[6] = new EffectParam();
            // R1 is 0 until time 219 and switches to 100 at 220, the moment its move starts. When
            // telemetry is disabled both later keys are 0, so the layer never shows during the
            // effect.
            effectsDesc[effectNo].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effectsDesc[effectNo].paramList[6].numSeg = 4;
            effectsDesc[effectNo].paramList[6].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[6].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[0].time = 0;
            effectsDesc[effectNo].paramList[6].seg[0].value = 0;
            effectsDesc[effectNo].paramList[6].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[1].time = 219;
            effectsDesc[effectNo].paramList[6].seg[1].value = 0;
            effectsDesc[effectNo].paramList[6].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[2].time = 220;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[6].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[6].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[6].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[6].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[6].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[6].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[7] = new EffectParam();
            effectsDesc[effectNo].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
            effectsDesc[effectNo].paramList[7].numSeg = 1;
            effectsDesc[effectNo].paramList[7].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[7].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[7].seg[0].value = -1;

            effectsDesc[effectNo].paramList[8] = new EffectParam();
            // R2 and R3 share one path, from 165, 155 to 323, 440 between times 210 and 270, ten
            // units ahead of R1, and both switch on at 210.
            effectsDesc[effectNo].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
            effectsDesc[effectNo].paramList[8].setValueScale(1000);
            effectsDesc[effectNo].paramList[8].numSeg = 4;
            effectsDesc[effectNo].paramList[8].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[8].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[0].time = 0;
            effectsDesc[effectNo].paramList[8].seg[0].value = 165;
            effectsDesc[effectNo].paramList[8].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[1].time = 210;
            effectsDesc[effectNo].paramList[8].seg[1].value = 165;
            effectsDesc[effectNo].paramList[8].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[2].time = 270;
            effectsDesc[effectNo].paramList[8].seg[2].value = 323;
            effectsDesc[effectNo].paramList[8].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[8].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[8].seg[3].value = 323;

            effectsDesc[effectNo].paramList[9] = new EffectParam();
            effectsDesc[effectNo].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
            effectsDesc[effectNo].paramList[9].setValueScale(1000);
            effectsDesc[effectNo].paramList[9].numSeg = 4;
            effectsDesc[effectNo].paramList[9].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[9].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[0].time = 0;
            effectsDesc[effectNo].paramList[9].seg[0].value = 155;
            effectsDesc[effectNo].paramList[9].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[1].time = 210;
            effectsDesc[effectNo].paramList[9].seg[1].value = 155;
            effectsDesc[effectNo].paramList[9].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[2].time = 270;
            effectsDesc[effectNo].paramList[9].seg[2].value = 440;
            effectsDesc[effectNo].paramList[9].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[9].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[9].seg[3].value = 440;

            effectsDesc[effectNo].paramList[10] = new EffectParam();
            effectsDesc[effectNo].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
            effectsDesc[effectNo].paramList[10].numSeg = 1;
            effectsDesc[effectNo].paramList[10].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[10].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[10].seg[0].value = 10;

            effectsDesc[effectNo].paramList[11] = new EffectParam();
            effectsDesc[effectNo].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
            effectsDesc[effectNo].paramList[11].setValueScale(1000);
            effectsDesc[effectNo].paramList[11].numSeg = 1;
            effectsDesc[effectNo].paramList[11].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[11].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[11].seg[0].value = 231;

            effectsDesc[effectNo].paramList[12] = new EffectParam();
            effectsDesc[effectNo].paramList[12].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
            effectsDesc[effectNo].paramList[12].setValueScale(1000);
            effectsDesc[effectNo].paramList[12].numSeg = 1;
            effectsDesc[effectNo].paramList[12].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[12].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[12].seg[0].value = 52;

            effectsDesc[effectNo].paramList[13] = new EffectParam();
            // R2 switches on at 210 together with its move; the telemetry setting zeroes its later
            // keys the same way as R1.
            effectsDesc[effectNo].paramList[13].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
            effectsDesc[effectNo].paramList[13].numSeg = 4;
            effectsDesc[effectNo].paramList[13].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[13].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[13].seg[0].time = 0;
            effectsDesc[effectNo].paramList[13].seg[0].value = 0;
            effectsDesc[effectNo].paramList[13].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[13].seg[1].time = 209;
            effectsDesc[effectNo].paramList[13].seg[1].value = 0;
            effectsDesc[effectNo].paramList[13].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[13].seg[2].time = 210;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[13].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[13].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[13].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[13].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[13].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[13].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[14] = new EffectParam();
            effectsDesc[effectNo].paramList[14].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
            effectsDesc[effectNo].paramList[14].numSeg = 1;
            effectsDesc[effectNo].paramList[14].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[14].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[14].seg[0].value = -1;

            effectsDesc[effectNo].paramList[15] = new EffectParam();
            effectsDesc[effectNo].paramList[15].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
            effectsDesc[effectNo].paramList[15].setValueScale(1000);
            effectsDesc[effectNo].paramList[15].numSeg = 4;
            effectsDesc[effectNo].paramList[15].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[15].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[15].seg[0].time = 0;
            effectsDesc[effectNo].paramList[15].seg[0].value = 165;
            effectsDesc[effectNo].paramList[15].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[15].seg[1].time = 210;
            effectsDesc[effectNo].paramList[15].seg[1].value = 165;
            effectsDesc[effectNo].paramList[15].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[15].seg[2].time = 270;
            effectsDesc[effectNo].paramList[15].seg[2].value = 323;
            effectsDesc[effectNo].paramList[15].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[15].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[15].seg[3].value = 323;

            effectsDesc[effectNo].paramList[16] = new EffectParam();
            effectsDesc[effectNo].paramList[16].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
            effectsDesc[effectNo].paramList[16].setValueScale(1000);
            effectsDesc[effectNo].paramList[16].numSeg = 4;
            effectsDesc[effectNo].paramList[16].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[16].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[16].seg[0].time = 0;
            effectsDesc[effectNo].paramList[16].seg[0].value = 155;
            effectsDesc[effectNo].paramList[16].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[16].seg[1].time = 210;
            effectsDesc[effectNo].paramList[16].seg[1].value = 155;
            effectsDesc[effectNo].paramList[16].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[16].seg[2].time = 270;
            effectsDesc[effectNo].paramList[16].seg[2].value = 440;
            effectsDesc[effectNo].paramList[16].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[16].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[16].seg[3].value = 440;

            effectsDesc[effectNo].paramList[17] = new EffectParam();
            effectsDesc[effectNo].paramList[17].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
            effectsDesc[effectNo].paramList[17].numSeg = 1;
            effectsDesc[effectNo].paramList[17].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[17].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[17].seg[0].value = 10;

            effectsDesc[effectNo].paramList[18] = new EffectParam();
            effectsDesc[effectNo].paramList[18].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
            effectsDesc[effectNo].paramList[18].setValueScale(1000);
            effectsDesc[effectNo].paramList[18].numSeg = 1;
            effectsDesc[effectNo].paramList[18].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[18].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[18].seg[0].value = 231;

            effectsDesc[effectNo].paramList[19] = new EffectParam();
            effectsDesc[effectNo].paramList[19].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
            effectsDesc[effectNo].paramList[19].setValueScale(1000);
            effectsDesc[effectNo].paramList[19].numSeg = 1;
            effectsDesc[effectNo].paramList[19].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[19].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[19].seg[0].value = 52;

            effectsDesc[effectNo].paramList[20] = new EffectParam();
            // R3, the max-speed text, switches on at 210 and is hidden by the telemetry setting
            // like R1 and R2.
            effectsDesc[effectNo].paramList[20].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
            effectsDesc[effectNo].paramList[20].numSeg = 4;
            effectsDesc[effectNo].paramList[20].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[20].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[20].seg[0].time = 0;
            effectsDesc[effectNo].paramList[20].seg[0].value = 0;
            effectsDesc[effectNo].paramList[20].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[20].seg[1].time = 209;
            effectsDesc[effectNo].paramList[20].seg[1].value = 0;
            effectsDesc[effectNo].paramList[20].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[20].seg[2].time = 210;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[20].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[20].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[20].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[20].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[20].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[20].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[21] = new EffectParam();
            effectsDesc[effectNo].paramList[21].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
            effectsDesc[effectNo].paramList[21].numSeg = 1;
            effectsDesc[effectNo].paramList[21].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[21].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[21].seg[0].value = -1;

            effectsDesc[effectNo].paramList[22] = new EffectParam();
            // R4 keeps Y at 173 and moves X from -250 to 250 between times 80 and 140.
            effectsDesc[effectNo].paramList[22].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
            effectsDesc[effectNo].paramList[22].setValueScale(1000);
            effectsDesc[effectNo].paramList[22].numSeg = 4;
            effectsDesc[effectNo].paramList[22].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[22].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[22].seg[0].time = 0;
            effectsDesc[effectNo].paramList[22].seg[0].value = -250;
            effectsDesc[effectNo].paramList[22].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[22].seg[1].time = 80;
            effectsDesc[effectNo].paramList[22].seg[1].value = -250;
            effectsDesc[effectNo].paramList[22].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[22].seg[2].time = 140;
            effectsDesc[effectNo].paramList[22].seg[2].value = 250;
            effectsDesc[effectNo].paramList[22].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[22].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[22].seg[3].value = 250;

            effectsDesc[effectNo].paramList[23] = new EffectParam();
            effectsDesc[effectNo].paramList[23].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
            effectsDesc[effectNo].paramList[23].setValueScale(1000);
            effectsDesc[effectNo].paramList[23].numSeg = 1;
            effectsDesc[effectNo].paramList[23].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[23].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[23].seg[0].time = 0;
            effectsDesc[effectNo].paramList[23].seg[0].value = 173;

            effectsDesc[effectNo].paramList[24] = new EffectParam();
            effectsDesc[effectNo].paramList[24].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
            effectsDesc[effectNo].paramList[24].numSeg = 1;
            effectsDesc[effectNo].paramList[24].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[24].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[24].seg[0].value = 10;

            effectsDesc[effectNo].paramList[25] = new EffectParam();
            effectsDesc[effectNo].paramList[25].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
            effectsDesc[effectNo].paramList[25].setValueScale(1000);
            effectsDesc[effectNo].paramList[25].numSeg = 1;
            effectsDesc[effectNo].paramList[25].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[25].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[25].seg[0].value = 500;

            effectsDesc[effectNo].paramList[26] = new EffectParam();
            effectsDesc[effectNo].paramList[26].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
            effectsDesc[effectNo].paramList[26].setValueScale(1000);
            effectsDesc[effectNo].paramList[26].numSeg = 1;
            effectsDesc[effectNo].paramList[26].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[26].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[26].seg[0].value = 88;

            effectsDesc[effectNo].paramList[27] = new EffectParam();
            effectsDesc[effectNo].paramList[27].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
            effectsDesc[effectNo].paramList[27].numSeg = 1;
            effectsDesc[effectNo].paramList[27].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[27].seg[0] = new AnimSeg();
            // The location group, R4, R5, R6, R12, R13 and R14, is hidden when location and date
            // are disabled or when startIndex is -1. Its opacity has a single constant key, so
            // each of these layers is either shown for the whole effect or not at all.
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[27].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[27].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[28] = new EffectParam();
            effectsDesc[effectNo].paramList[28].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
            effectsDesc[effectNo].paramList[28].numSeg = 1;
            effectsDesc[effectNo].paramList[28].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[28].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[28].seg[0].value = -1;

            effectsDesc[effectNo].paramList[29] = new EffectParam();
            // R5 moves X from -240 to 240 between times 80 and 140, with Y fixed at 94 and scale
            // 474 by 68.
            effectsDesc[effectNo].paramList[29].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
            effectsDesc[effectNo].paramList[29].setValueScale(1000);
            effectsDesc[effectNo].paramList[29].numSeg = 4;
            effectsDesc[effectNo].paramList[29].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[29].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[29].seg[0].time = 0;
            effectsDesc[effectNo].paramList[29].seg[0].value = -240;
            effectsDesc[effectNo].paramList[29].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[29].seg[1].time = 80;
            effectsDesc[effectNo].paramList[29].seg[1].value = -240;
            effectsDesc[effectNo].paramList[29].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[29].seg[2].time = 140;
            effectsDesc[effectNo].paramList[29].seg[2].value = 240;
            effectsDesc[effectNo].paramList[29].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[29].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[29].seg[3].value = 240;

            effectsDesc[effectNo].paramList[30] = new EffectParam();
            effectsDesc[effectNo].paramList[30].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
            effectsDesc[effectNo].paramList[30].setValueScale(1000);
            effectsDesc[effectNo].paramList[30].numSeg = 1;
            effectsDesc[effectNo].paramList[30].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[30].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[30].seg[0].value = 94;

            effectsDesc[effectNo].paramList[31] = new EffectParam();
            effectsDesc[effectNo].paramList[31].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
            effectsDesc[effectNo].paramList[31].numSeg = 1;
            effectsDesc[effectNo].paramList[31].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[31].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[31].seg[0].value = 10;

            effectsDesc[effectNo].paramList[32] = new EffectParam();
            effectsDesc[effectNo].paramList[32].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
            effectsDesc[effectNo].paramList[32].setValueScale(1000);
            effectsDesc[effectNo].paramList[32].numSeg = 1;
            effectsDesc[effectNo].paramList[32].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[32].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[32].seg[0].value = 474;

            effectsDesc[effectNo].paramList[33] = new EffectParam();
            effectsDesc[effectNo].paramList[33].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
            effectsDesc[effectNo].paramList[33].setValueScale(1000);
            effectsDesc[effectNo].paramList[33].numSeg = 1;
            effectsDesc[effectNo].paramList[33].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[33].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[33].seg[0].value = 68;

            effectsDesc[effectNo].paramList[34] = new EffectParam();
            effectsDesc[effectNo].paramList[34].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
            effectsDesc[effectNo].paramList[34].numSeg = 1;
            effectsDesc[effectNo].paramList[34].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[34].seg[0] = new AnimSeg();
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[34].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[34].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[35] = new EffectParam();
            effectsDesc[effectNo].paramList[35].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
            effectsDesc[effectNo].paramList[35].numSeg = 1;
            effectsDesc[effectNo].paramList[35].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[35].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[35].seg[0].value = -1;

            effectsDesc[effectNo].paramList[36] = new EffectParam();
            // R6 moves X from -255 to 255 between times 80 and 120, a faster move than R4 and R5,
            // with Y fixed at 130.
            effectsDesc[effectNo].paramList[36].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
            effectsDesc[effectNo].paramList[36].setValueScale(1000);
            effectsDesc[effectNo].paramList[36].numSeg = 4;
            effectsDesc[effectNo].paramList[36].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[36].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[36].seg[0].time = 0;
            effectsDesc[effectNo].paramList[36].seg[0].value = -255;
            effectsDesc[effectNo].paramList[36].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[36].seg[1].time = 80;
            effectsDesc[effectNo].paramList[36].seg[1].value = -255;
            effectsDesc[effectNo].paramList[36].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[36].seg[2].time = 120;
            effectsDesc[effectNo].paramList[36].seg[2].value = 255;
            effectsDesc[effectNo].paramList[36].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[36].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[36].seg[3].value = 255;

            effectsDesc[effectNo].paramList[37] = new EffectParam();
            effectsDesc[effectNo].paramList[37].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
            effectsDesc[effectNo].paramList[37].setValueScale(1000);
            effectsDesc[effectNo].paramList[37].numSeg = 1;
            effectsDesc[effectNo].paramList[37].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[37].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[37].seg[0].value = 130;

            effectsDesc[effectNo].paramList[38] = new EffectParam();
            effectsDesc[effectNo].paramList[38].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
            effectsDesc[effectNo].paramList[38].numSeg = 1;
            effectsDesc[effectNo].paramList[38].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[38].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[38].seg[0].value = 10;

            effectsDesc[effectNo].paramList[39] = new EffectParam();
            effectsDesc[effectNo].paramList[39].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
            effectsDesc[effectNo].paramList[39].setValueScale(1000);
            effectsDesc[effectNo].paramList[39].numSeg = 1;
            effectsDesc[effectNo].paramList[39].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[39].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[39].seg[0].value = 460;

            effectsDesc[effectNo].paramList[40] = new EffectParam();
            effectsDesc[effectNo].paramList[40].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
            effectsDesc[effectNo].paramList[40].setValueScale(1000);
            effectsDesc[effectNo].paramList[40].numSeg = 1;
            effectsDesc[effectNo].paramList[40].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[40].seg[0] = new AnimSeg();
            // R6 is scaled 460 by 2, a thin strip.
            effectsDesc[effectNo].paramList[40].seg[0].value = 2;

            effectsDesc[effectNo].paramList[41] = new EffectParam();
            effectsDesc[effectNo].paramList[41].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
            effectsDesc[effectNo].paramList[41].numSeg = 1;
            effectsDesc[effectNo].paramList[41].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[41].seg[0] = new AnimSeg();
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[41].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[41].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[42] = new EffectParam();
            effectsDesc[effectNo].paramList[42].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
            effectsDesc[effectNo].paramList[42].numSeg = 1;
            effectsDesc[effectNo].paramList[42].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[42].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[42].seg[0].value = -1;

            effectsDesc[effectNo].paramList[43] = new EffectParam();
            // R7 never moves: position 50, 130 and scale 14 by 24 for the whole effect.
            effectsDesc[effectNo].paramList[43].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
            effectsDesc[effectNo].paramList[43].setValueScale(1000);
            effectsDesc[effectNo].paramList[43].numSeg = 1;
            effectsDesc[effectNo].paramList[43].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[43].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[43].seg[0].value = 50;

            effectsDesc[effectNo].paramList[44] = new EffectParam();
            effectsDesc[effectNo].paramList[44].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
            effectsDesc[effectNo].paramList[44].setValueScale(1000);
            effectsDesc[effectNo].paramList[44].numSeg = 1;
            effectsDesc[effectNo].paramList[44].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[44].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[44].seg[0].value = 130;

            effectsDesc[effectNo].paramList[45] = new EffectParam();
            effectsDesc[effectNo].paramList[45].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
            effectsDesc[effectNo].paramList[45].numSeg = 1;
            effectsDesc[effectNo].paramList[45].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[45].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[45].seg[0].value = 10;

            effectsDesc[effectNo].paramList[46] = new EffectParam();
            effectsDesc[effectNo].paramList[46].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
            effectsDesc[effectNo].paramList[46].setValueScale(1000);
            effectsDesc[effectNo].paramList[46].numSeg = 1;
            effectsDesc[effectNo].paramList[46].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[46].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[46].seg[0].value = 14;

            effectsDesc[effectNo].paramList[47] = new EffectParam();
            effectsDesc[effectNo].paramList[47].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
            effectsDesc[effectNo].paramList[47].setValueScale(1000);
            effectsDesc[effectNo].paramList[47].numSeg = 1;
            effectsDesc[effectNo].paramList[47].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[47].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[47].seg[0].value = 24;

            effectsDesc[effectNo].paramList[48] = new EffectParam();
            effectsDesc[effectNo].paramList[48].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
            effectsDesc[effectNo].paramList[48].numSeg = 4;
            effectsDesc[effectNo].paramList[48].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[48].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[48].seg[0].time = 0;
            effectsDesc[effectNo].paramList[48].seg[0].value = 0;
            effectsDesc[effectNo].paramList[48].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[48].seg[1].time = 9;
            effectsDesc[effectNo].paramList[48].seg[1].value = 0;
            effectsDesc[effectNo].paramList[48].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[48].seg[2].time = 10;
            // R7 stays visible if either group is on and is hidden only when the location group
            // and telemetry are both off. It switches on at time 10.
            if ((settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) && settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[48].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[48].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[48].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[48].seg[3].time = 1000;
            if ((settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) && settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[48].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[48].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[49] = new EffectParam();
            effectsDesc[effectNo].paramList[49].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
            effectsDesc[effectNo].paramList[49].numSeg = 1;
            effectsDesc[effectNo].paramList[49].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[49].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[49].seg[0].value = -1;

            effectsDesc[effectNo].paramList[50] = new EffectParam();
            // R8 moves from 50, 130 to 145, 300 between times 210 and 270; its X scale below grows
            // from 0 to 251 over the same times, so it lengthens while it moves.
            effectsDesc[effectNo].paramList[50].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
            effectsDesc[effectNo].paramList[50].setValueScale(1000);
            effectsDesc[effectNo].paramList[50].numSeg = 4;
            effectsDesc[effectNo].paramList[50].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[50].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[50].seg[0].time = 0;
            effectsDesc[effectNo].paramList[50].seg[0].value = 50;
            effectsDesc[effectNo].paramList[50].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[50].seg[1].time = 210;
            effectsDesc[effectNo].paramList[50].seg[1].value = 50;
            effectsDesc[effectNo].paramList[50].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[50].seg[2].time = 270;
            effectsDesc[effectNo].paramList[50].seg[2].value = 145;
            effectsDesc[effectNo].paramList[50].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[50].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[50].seg[3].value = 145;

            effectsDesc[effectNo].paramList[51] = new EffectParam();
            effectsDesc[effectNo].paramList[51].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
            effectsDesc[effectNo].paramList[51].setValueScale(1000);
            effectsDesc[effectNo].paramList[51].numSeg = 4;
            effectsDesc[effectNo].paramList[51].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[51].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[51].seg[0].time = 0;
            effectsDesc[effectNo].paramList[51].seg[0].value = 130;
            effectsDesc[effectNo].paramList[51].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[51].seg[1].time = 210;
            effectsDesc[effectNo].paramList[51].seg[1].value = 130;
            effectsDesc[effectNo].paramList[51].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[51].seg[2].time = 270;
            effectsDesc[effectNo].paramList[51].seg[2].value = 300;
            effectsDesc[effectNo].paramList[51].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[51].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[51].seg[3].value = 300;

            effectsDesc[effectNo].paramList[52] = new EffectParam();
            effectsDesc[effectNo].paramList[52].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
            effectsDesc[effectNo].paramList[52].numSeg = 1;
            effectsDesc[effectNo].paramList[52].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[52].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[52].seg[0].value = 10;

            effectsDesc[effectNo].paramList[53] = new EffectParam();
            effectsDesc[effectNo].paramList[53].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
            effectsDesc[effectNo].paramList[53].setValueScale(1000);
            effectsDesc[effectNo].paramList[53].numSeg = 4;
            effectsDesc[effectNo].paramList[53].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[53].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[53].seg[0].time = 0;
            effectsDesc[effectNo].paramList[53].seg[0].value = 0;
            effectsDesc[effectNo].paramList[53].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[53].seg[1].time = 210;
            effectsDesc[effectNo].paramList[53].seg[1].value = 0;
            effectsDesc[effectNo].paramList[53].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[53].seg[2].time = 270;
            effectsDesc[effectNo].paramList[53].seg[2].value = 251;
            effectsDesc[effectNo].paramList[53].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[53].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[53].seg[3].value = 251;

            effectsDesc[effectNo].paramList[54] = new EffectParam();
            effectsDesc[effectNo].paramList[54].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
            effectsDesc[effectNo].paramList[54].setValueScale(1000);
            effectsDesc[effectNo].paramList[54].numSeg = 1;
            effectsDesc[effectNo].paramList[54].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[54].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[54].seg[0].value = 2;

            effectsDesc[effectNo].paramList[55] = new EffectParam();
            effectsDesc[effectNo].paramList[55].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
            effectsDesc[effectNo].paramList[55].numSeg = 4;
            effectsDesc[effectNo].paramList[55].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[55].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[55].seg[0].time = 0;
            effectsDesc[effectNo].paramList[55].seg[0].value = 0;
            effectsDesc[effectNo].paramList[55].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[55].seg[1].time = 209;
            effectsDesc[effectNo].paramList[55].seg[1].value = 0;
            effectsDesc[effectNo].paramList[55].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[55].seg[2].time = 210;
            // The telemetry group, R1 to R3, R8 to R11 and R15, is hidden when telemetry is
            // disabled: its later opacity keys become 0 and the layer stays invisible for the
            // whole effect.
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[55].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[55].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[55].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[55].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[55].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[55].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[56] = new EffectParam();
            // R8 is the only layer given a rotation, value 135.
            effectsDesc[effectNo].paramList[56].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RotationDegreesZR8.ordinal();
            effectsDesc[effectNo].paramList[56].numSeg = 1;
            effectsDesc[effectNo].paramList[56].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[56].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[56].seg[0].value = 135;


            effectsDesc[effectNo].paramList[57] = new EffectParam();
            effectsDesc[effectNo].paramList[57].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
            effectsDesc[effectNo].paramList[57].numSeg = 1;
            effectsDesc[effectNo].paramList[57].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[57].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[57].seg[0].value = -1;

            effectsDesc[effectNo].paramList[58] = new EffectParam();
            effectsDesc[effectNo].paramList[58].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
            effectsDesc[effectNo].paramList[58].setValueScale(1000);
            effectsDesc[effectNo].paramList[58].numSeg = 1;
            effectsDesc[effectNo].paramList[58].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[58].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[58].seg[0].value = 238;

            effectsDesc[effectNo].paramList[59] = new EffectParam();
            effectsDesc[effectNo].paramList[59].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
            effectsDesc[effectNo].paramList[59].setValueScale(1000);
            // R9 keeps X at 238 and moves Y from 450 to 670 between times 280 and 340, while its Y
            // scale below grows from 0 to 450 over the same times.
            effectsDesc[effectNo].paramList[59].numSeg = 4;
            effectsDesc[effectNo].paramList[59].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[59].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[59].seg[0].time = 0;
            effectsDesc[effectNo].paramList[59].seg[0].value = 450;
            effectsDesc[effectNo].paramList[59].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[59].seg[1].time = 280;
            effectsDesc[effectNo].paramList[59].seg[1].value = 450;
            effectsDesc[effectNo].paramList[59].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[59].seg[2].time = 340;
            effectsDesc[effectNo].paramList[59].seg[2].value = 670;
            effectsDesc[effectNo].paramList[59].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[59].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[59].seg[3].value = 670;

            effectsDesc[effectNo].paramList[60] = new EffectParam();
            effectsDesc[effectNo].paramList[60].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
            effectsDesc[effectNo].paramList[60].numSeg = 1;
            effectsDesc[effectNo].paramList[60].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[60].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[60].seg[0].value = 10;

            effectsDesc[effectNo].paramList[61] = new EffectParam();
            effectsDesc[effectNo].paramList[61].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
            effectsDesc[effectNo].paramList[61].setValueScale(1000);
            effectsDesc[effectNo].paramList[61].numSeg = 1;
            effectsDesc[effectNo].paramList[61].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[61].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[61].seg[0].value = 1;

            effectsDesc[effectNo].paramList[62] = new EffectParam();
            effectsDesc[effectNo].paramList[62].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
            effectsDesc[effectNo].paramList[62].setValueScale(1000);
            effectsDesc[effectNo].paramList[62].numSeg = 4;
            effectsDesc[effectNo].paramList[62].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[62].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[62].seg[0].time = 0;
            effectsDesc[effectNo].paramList[62].seg[0].value = 0;
            effectsDesc[effectNo].paramList[62].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[62].seg[1].time = 280;
            effectsDesc[effectNo].paramList[62].seg[1].value = 0;
            effectsDesc[effectNo].paramList[62].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[62].seg[2].time = 340;
            effectsDesc[effectNo].paramList[62].seg[2].value = 450;
            effectsDesc[effectNo].paramList[62].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[62].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[62].seg[3].value = 450;

            effectsDesc[effectNo].paramList[63] = new EffectParam();
            effectsDesc[effectNo].paramList[63].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
            effectsDesc[effectNo].paramList[63].numSeg = 4;
            effectsDesc[effectNo].paramList[63].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[63].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[63].seg[0].time = 0;
            effectsDesc[effectNo].paramList[63].seg[0].value = 0;
            effectsDesc[effectNo].paramList[63].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[63].seg[1].time = 279;
            effectsDesc[effectNo].paramList[63].seg[1].value = 0;
            effectsDesc[effectNo].paramList[63].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[63].seg[2].time = 280;
            // R9 switches on at 280, the moment its move and growth start.
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[63].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[63].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[63].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[63].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[63].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[63].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[64] = new EffectParam();
            effectsDesc[effectNo].paramList[64].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
            effectsDesc[effectNo].paramList[64].numSeg = 1;
            effectsDesc[effectNo].paramList[64].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[64].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[64].seg[0].value = -1;

            effectsDesc[effectNo].paramList[65] = new EffectParam();
            // R10 sits at X 340 and moves Y from 497 to 877 between times 280 and 340; R11 and R15
            // follow the same times from 500 to 880 at X 339 and 338.
            effectsDesc[effectNo].paramList[65].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
            effectsDesc[effectNo].paramList[65].setValueScale(1000);
            effectsDesc[effectNo].paramList[65].numSeg = 1;
            effectsDesc[effectNo].paramList[65].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[65].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[65].seg[0].value = 340;

            effectsDesc[effectNo].paramList[66] = new EffectParam();
            effectsDesc[effectNo].paramList[66].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
            effectsDesc[effectNo].paramList[66].setValueScale(1000);
            effectsDesc[effectNo].paramList[66].numSeg = 4;
            effectsDesc[effectNo].paramList[66].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[66].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[66].seg[0].time = 0;
            effectsDesc[effectNo].paramList[66].seg[0].value = 497;
            effectsDesc[effectNo].paramList[66].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[66].seg[1].time = 280;
            effectsDesc[effectNo].paramList[66].seg[1].value = 497;
            effectsDesc[effectNo].paramList[66].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[66].seg[2].time = 340;
            effectsDesc[effectNo].paramList[66].seg[2].value = 877;
            effectsDesc[effectNo].paramList[66].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[66].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[66].seg[3].value = 877;

            effectsDesc[effectNo].paramList[67] = new EffectParam();
            effectsDesc[effectNo].paramList[67].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
            effectsDesc[effectNo].paramList[67].numSeg = 1;
            effectsDesc[effectNo].paramList[67].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[67].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[67].seg[0].value = 10;

            effectsDesc[effectNo].paramList[68] = new EffectParam();
            effectsDesc[effectNo].paramList[68].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
            effectsDesc[effectNo].paramList[68].setValueScale(1000);
            effectsDesc[effectNo].paramList[68].numSeg = 1;
            effectsDesc[effectNo].paramList[68].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[68].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[68].seg[0].value = 203;

            effectsDesc[effectNo].paramList[69] = new EffectParam();
            effectsDesc[effectNo].paramList[69].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
            effectsDesc[effectNo].paramList[69].setValueScale(1000);
            effectsDesc[effectNo].paramList[69].numSeg = 1;
            effectsDesc[effectNo].paramList[69].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[69].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[69].seg[0].value = 52;

            effectsDesc[effectNo].paramList[70] = new EffectParam();
            effectsDesc[effectNo].paramList[70].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
            effectsDesc[effectNo].paramList[70].numSeg = 4;
            effectsDesc[effectNo].paramList[70].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[70].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[70].seg[0].time = 0;
            effectsDesc[effectNo].paramList[70].seg[0].value = 0;
            effectsDesc[effectNo].paramList[70].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[70].seg[1].time = 279;
            effectsDesc[effectNo].paramList[70].seg[1].value = 0;
            effectsDesc[effectNo].paramList[70].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[70].seg[2].time = 280;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[70].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[70].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[70].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[70].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[70].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[70].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[71] = new EffectParam();
            effectsDesc[effectNo].paramList[71].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
            effectsDesc[effectNo].paramList[71].numSeg = 1;
            effectsDesc[effectNo].paramList[71].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[71].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[71].seg[0].value = -1;

            effectsDesc[effectNo].paramList[72] = new EffectParam();
            // R11 shares the R10 timing three units lower and one unit left, and switches on at
            // 280 like R10.
            effectsDesc[effectNo].paramList[72].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
            effectsDesc[effectNo].paramList[72].setValueScale(1000);
            effectsDesc[effectNo].paramList[72].numSeg = 1;
            effectsDesc[effectNo].paramList[72].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[72].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[72].seg[0].value = 339;

            effectsDesc[effectNo].paramList[73] = new EffectParam();
            effectsDesc[effectNo].paramList[73].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
            effectsDesc[effectNo].paramList[73].setValueScale(1000);
            effectsDesc[effectNo].paramList[73].numSeg = 4;
            effectsDesc[effectNo].paramList[73].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[73].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[73].seg[0].time = 0;
            effectsDesc[effectNo].paramList[73].seg[0].value = 500;
            effectsDesc[effectNo].paramList[73].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[73].seg[1].time = 280;
            effectsDesc[effectNo].paramList[73].seg[1].value = 500;
            effectsDesc[effectNo].paramList[73].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[73].seg[2].time = 340;
            effectsDesc[effectNo].paramList[73].seg[2].value = 880;
            effectsDesc[effectNo].paramList[73].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[73].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[73].seg[3].value = 880;

            effectsDesc[effectNo].paramList[74] = new EffectParam();
            effectsDesc[effectNo].paramList[74].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
            effectsDesc[effectNo].paramList[74].numSeg = 1;
            effectsDesc[effectNo].paramList[74].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[74].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[74].seg[0].value = 10;

            effectsDesc[effectNo].paramList[75] = new EffectParam();
            effectsDesc[effectNo].paramList[75].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
            effectsDesc[effectNo].paramList[75].setValueScale(1000);
            effectsDesc[effectNo].paramList[75].numSeg = 1;
            effectsDesc[effectNo].paramList[75].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[75].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[75].seg[0].value = 203;

            effectsDesc[effectNo].paramList[76] = new EffectParam();
            effectsDesc[effectNo].paramList[76].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
            effectsDesc[effectNo].paramList[76].setValueScale(1000);
            effectsDesc[effectNo].paramList[76].numSeg = 1;
            effectsDesc[effectNo].paramList[76].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[76].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[76].seg[0].value = 52;

            effectsDesc[effectNo].paramList[77] = new EffectParam();
            effectsDesc[effectNo].paramList[77].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
            effectsDesc[effectNo].paramList[77].numSeg = 4;
            effectsDesc[effectNo].paramList[77].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[77].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[77].seg[0].time = 0;
            effectsDesc[effectNo].paramList[77].seg[0].value = 0;
            effectsDesc[effectNo].paramList[77].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[77].seg[1].time = 279;
            effectsDesc[effectNo].paramList[77].seg[1].value = 0;
            effectsDesc[effectNo].paramList[77].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[77].seg[2].time = 280;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[77].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[77].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[77].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[77].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[77].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[77].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[78] = new EffectParam();
            effectsDesc[effectNo].paramList[78].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR12.ordinal();
            effectsDesc[effectNo].paramList[78].numSeg = 1;
            effectsDesc[effectNo].paramList[78].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[78].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[78].seg[0].value = -1;

            effectsDesc[effectNo].paramList[79] = new EffectParam();
            // R12 moves X from -225 to 225 between times 80 and 200, with Y fixed at 180 and scale
            // 500 by 88, the same scale as R4.
            effectsDesc[effectNo].paramList[79].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR12.ordinal();
            effectsDesc[effectNo].paramList[79].setValueScale(1000);
            effectsDesc[effectNo].paramList[79].numSeg = 4;
            effectsDesc[effectNo].paramList[79].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[79].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[79].seg[0].time = 0;
            effectsDesc[effectNo].paramList[79].seg[0].value = -225;
            effectsDesc[effectNo].paramList[79].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[79].seg[1].time = 80;
            effectsDesc[effectNo].paramList[79].seg[1].value = -225;
            effectsDesc[effectNo].paramList[79].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[79].seg[2].time = 200;
            effectsDesc[effectNo].paramList[79].seg[2].value = 225;
            effectsDesc[effectNo].paramList[79].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[79].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[79].seg[3].value = 225;

            effectsDesc[effectNo].paramList[80] = new EffectParam();
            effectsDesc[effectNo].paramList[80].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR12.ordinal();
            effectsDesc[effectNo].paramList[80].setValueScale(1000);
            effectsDesc[effectNo].paramList[80].numSeg = 1;
            effectsDesc[effectNo].paramList[80].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[80].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[80].seg[0].value = 180;

            effectsDesc[effectNo].paramList[81] = new EffectParam();
            effectsDesc[effectNo].paramList[81].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR12.ordinal();
            effectsDesc[effectNo].paramList[81].numSeg = 1;
            effectsDesc[effectNo].paramList[81].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[81].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[81].seg[0].value = 10;

            effectsDesc[effectNo].paramList[82] = new EffectParam();
            effectsDesc[effectNo].paramList[82].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR12.ordinal();
            effectsDesc[effectNo].paramList[82].setValueScale(1000);
            effectsDesc[effectNo].paramList[82].numSeg = 1;
            effectsDesc[effectNo].paramList[82].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[82].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[82].seg[0].value = 500;

            effectsDesc[effectNo].paramList[83] = new EffectParam();
            effectsDesc[effectNo].paramList[83].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR12.ordinal();
            effectsDesc[effectNo].paramList[83].setValueScale(1000);
            effectsDesc[effectNo].paramList[83].numSeg = 1;
            effectsDesc[effectNo].paramList[83].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[83].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[83].seg[0].value = 88;

            effectsDesc[effectNo].paramList[84] = new EffectParam();
            effectsDesc[effectNo].paramList[84].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR12.ordinal();
            effectsDesc[effectNo].paramList[84].numSeg = 1;
            effectsDesc[effectNo].paramList[84].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[84].seg[0] = new AnimSeg();
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[84].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[84].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[85] = new EffectParam();
            effectsDesc[effectNo].paramList[85].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR13.ordinal();
            effectsDesc[effectNo].paramList[85].numSeg = 1;
            effectsDesc[effectNo].paramList[85].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[85].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[85].seg[0].value = -1;

            effectsDesc[effectNo].paramList[86] = new EffectParam();
            effectsDesc[effectNo].paramList[86].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR13.ordinal();
            effectsDesc[effectNo].paramList[86].setValueScale(1000);
            effectsDesc[effectNo].paramList[86].numSeg = 1;
            effectsDesc[effectNo].paramList[86].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[86].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[86].seg[0].value = 210;

            effectsDesc[effectNo].paramList[87] = new EffectParam();
            effectsDesc[effectNo].paramList[87].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR13.ordinal();
            effectsDesc[effectNo].paramList[87].setValueScale(1000);
            // R13 moves Y from 160 to 100 between times 150 and 200, holds until 560 and returns
            // to 160 by 600. TexPosY013 below follows the same six times from 100 to 0 and back,
            // so the two lists must keep matching times.
            effectsDesc[effectNo].paramList[87].numSeg = 6;
            effectsDesc[effectNo].paramList[87].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[87].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[0].time = 0;
            effectsDesc[effectNo].paramList[87].seg[0].value = 160;
            effectsDesc[effectNo].paramList[87].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[1].time = 150;
            effectsDesc[effectNo].paramList[87].seg[1].value = 160;
            effectsDesc[effectNo].paramList[87].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[2].time = 200;
            effectsDesc[effectNo].paramList[87].seg[2].value = 100;
            effectsDesc[effectNo].paramList[87].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[3].time = 560;
            effectsDesc[effectNo].paramList[87].seg[3].value = 100;
            effectsDesc[effectNo].paramList[87].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[4].time = 600;
            effectsDesc[effectNo].paramList[87].seg[4].value = 160;
            effectsDesc[effectNo].paramList[87].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[87].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[87].seg[5].value = 160;

            effectsDesc[effectNo].paramList[88] = new EffectParam();
            effectsDesc[effectNo].paramList[88].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR13.ordinal();
            effectsDesc[effectNo].paramList[88].numSeg = 1;
            effectsDesc[effectNo].paramList[88].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[88].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[88].seg[0].value = 10;

            effectsDesc[effectNo].paramList[89] = new EffectParam();
            effectsDesc[effectNo].paramList[89].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR13.ordinal();
            effectsDesc[effectNo].paramList[89].setValueScale(1000);
            effectsDesc[effectNo].paramList[89].numSeg = 1;
            effectsDesc[effectNo].paramList[89].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[89].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[89].seg[0].value = 474;

            effectsDesc[effectNo].paramList[90] = new EffectParam();
            effectsDesc[effectNo].paramList[90].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR13.ordinal();
            effectsDesc[effectNo].paramList[90].setValueScale(1000);
            effectsDesc[effectNo].paramList[90].numSeg = 1;
            effectsDesc[effectNo].paramList[90].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[90].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[90].seg[0].value = 68;

            effectsDesc[effectNo].paramList[91] = new EffectParam();
            effectsDesc[effectNo].paramList[91].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR13.ordinal();
            effectsDesc[effectNo].paramList[91].numSeg = 1;
            effectsDesc[effectNo].paramList[91].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[91].seg[0] = new AnimSeg();
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[91].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[91].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[92] = new EffectParam();
            effectsDesc[effectNo].paramList[92].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY013.ordinal();
            // Texture Y for R13: 100 until 150, 0 from 200 to 560, back to 100 by 600.
            effectsDesc[effectNo].paramList[92].numSeg = 6;
            effectsDesc[effectNo].paramList[92].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[92].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[0].time = 0;
            effectsDesc[effectNo].paramList[92].seg[0].value = 100;
            effectsDesc[effectNo].paramList[92].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[1].time = 150;
            effectsDesc[effectNo].paramList[92].seg[1].value = 100;
            effectsDesc[effectNo].paramList[92].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[2].time = 200;
            effectsDesc[effectNo].paramList[92].seg[2].value = 0;
            effectsDesc[effectNo].paramList[92].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[3].time = 560;
            effectsDesc[effectNo].paramList[92].seg[3].value = 0;
            effectsDesc[effectNo].paramList[92].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[4].time = 600;
            effectsDesc[effectNo].paramList[92].seg[4].value = 100;
            effectsDesc[effectNo].paramList[92].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[92].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[92].seg[5].value = 100;

            effectsDesc[effectNo].paramList[93] = new EffectParam();
            effectsDesc[effectNo].paramList[93].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR14.ordinal();
            effectsDesc[effectNo].paramList[93].numSeg = 1;
            effectsDesc[effectNo].paramList[93].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[93].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[93].seg[0].value = -1;

            effectsDesc[effectNo].paramList[94] = new EffectParam();
            effectsDesc[effectNo].paramList[94].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR14.ordinal();
            effectsDesc[effectNo].paramList[94].setValueScale(1000);
            effectsDesc[effectNo].paramList[94].numSeg = 1;
            effectsDesc[effectNo].paramList[94].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[94].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[94].seg[0].value = 210;

            effectsDesc[effectNo].paramList[95] = new EffectParam();
            effectsDesc[effectNo].paramList[95].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR14.ordinal();
            effectsDesc[effectNo].paramList[95].setValueScale(1000);
            // R14 moves Y from 160 to 100 between times 620 and 670 and stays there; TexPosY014
            // below goes from 100 to 0 over the same times, so R14 starts changing only after R13
            // has returned.
            effectsDesc[effectNo].paramList[95].numSeg = 4;
            effectsDesc[effectNo].paramList[95].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[95].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[95].seg[0].time = 0;
            effectsDesc[effectNo].paramList[95].seg[0].value = 160;
            effectsDesc[effectNo].paramList[95].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[95].seg[1].time = 620;
            effectsDesc[effectNo].paramList[95].seg[1].value = 160;
            effectsDesc[effectNo].paramList[95].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[95].seg[2].time = 670;
            effectsDesc[effectNo].paramList[95].seg[2].value = 100;
            effectsDesc[effectNo].paramList[95].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[95].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[95].seg[3].value = 100;

            effectsDesc[effectNo].paramList[96] = new EffectParam();
            effectsDesc[effectNo].paramList[96].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR14.ordinal();
            effectsDesc[effectNo].paramList[96].numSeg = 1;
            effectsDesc[effectNo].paramList[96].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[96].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[96].seg[0].value = 10;

            effectsDesc[effectNo].paramList[97] = new EffectParam();
            effectsDesc[effectNo].paramList[97].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR14.ordinal();
            effectsDesc[effectNo].paramList[97].setValueScale(1000);
            effectsDesc[effectNo].paramList[97].numSeg = 1;
            effectsDesc[effectNo].paramList[97].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[97].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[97].seg[0].value = 474;

            effectsDesc[effectNo].paramList[98] = new EffectParam();
            effectsDesc[effectNo].paramList[98].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR14.ordinal();
            effectsDesc[effectNo].paramList[98].setValueScale(1000);
            effectsDesc[effectNo].paramList[98].numSeg = 1;
            effectsDesc[effectNo].paramList[98].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[98].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[98].seg[0].value = 68;

            effectsDesc[effectNo].paramList[99] = new EffectParam();
            effectsDesc[effectNo].paramList[99].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR14.ordinal();
            effectsDesc[effectNo].paramList[99].numSeg = 1;
            effectsDesc[effectNo].paramList[99].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[99].seg[0] = new AnimSeg();
            if (settingsParam.isDisableLocationAndDate() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[99].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[99].seg[0].value = 100;
            }


            effectsDesc[effectNo].paramList[100] = new EffectParam();
            effectsDesc[effectNo].paramList[100].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY014.ordinal();
            // Texture Y for R14, keyed at the same times as its Y position and left at 0 to the
            // end.
            effectsDesc[effectNo].paramList[100].numSeg = 4;
            effectsDesc[effectNo].paramList[100].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[100].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[100].seg[0].time = 0;
            effectsDesc[effectNo].paramList[100].seg[0].value = 100;
            effectsDesc[effectNo].paramList[100].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[100].seg[1].time = 620;
            effectsDesc[effectNo].paramList[100].seg[1].value = 100;
            effectsDesc[effectNo].paramList[100].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[100].seg[2].time = 670;
            effectsDesc[effectNo].paramList[100].seg[2].value = 0;
            effectsDesc[effectNo].paramList[100].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[100].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[100].seg[3].value = 0;

            effectsDesc[effectNo].paramList[101] = new EffectParam();
            effectsDesc[effectNo].paramList[101].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR15.ordinal();
            effectsDesc[effectNo].paramList[101].numSeg = 1;
            effectsDesc[effectNo].paramList[101].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[101].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[101].seg[0].value = -1;

            effectsDesc[effectNo].paramList[102] = new EffectParam();
            effectsDesc[effectNo].paramList[102].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR15.ordinal();
            effectsDesc[effectNo].paramList[102].setValueScale(1000);
            effectsDesc[effectNo].paramList[102].numSeg = 1;
            effectsDesc[effectNo].paramList[102].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[102].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[102].seg[0].value = 338;

            effectsDesc[effectNo].paramList[103] = new EffectParam();
            effectsDesc[effectNo].paramList[103].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR15.ordinal();
            effectsDesc[effectNo].paramList[103].setValueScale(1000);
            // R15 shares R11's move, Y from 500 to 880 between 280 and 340, at X 338.
            effectsDesc[effectNo].paramList[103].numSeg = 4;
            effectsDesc[effectNo].paramList[103].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[103].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[103].seg[0].time = 0;
            effectsDesc[effectNo].paramList[103].seg[0].value = 500;
            effectsDesc[effectNo].paramList[103].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[103].seg[1].time = 280;
            effectsDesc[effectNo].paramList[103].seg[1].value = 500;
            effectsDesc[effectNo].paramList[103].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[103].seg[2].time = 340;
            effectsDesc[effectNo].paramList[103].seg[2].value = 880;
            effectsDesc[effectNo].paramList[103].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[103].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[103].seg[3].value = 880;

            effectsDesc[effectNo].paramList[104] = new EffectParam();
            effectsDesc[effectNo].paramList[104].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR15.ordinal();
            effectsDesc[effectNo].paramList[104].numSeg = 1;
            effectsDesc[effectNo].paramList[104].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[104].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[104].seg[0].value = 10;

            effectsDesc[effectNo].paramList[105] = new EffectParam();
            effectsDesc[effectNo].paramList[105].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR15.ordinal();
            effectsDesc[effectNo].paramList[105].setValueScale(1000);
            effectsDesc[effectNo].paramList[105].numSeg = 1;
            effectsDesc[effectNo].paramList[105].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[105].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[105].seg[0].value = 203;

            effectsDesc[effectNo].paramList[106] = new EffectParam();
            effectsDesc[effectNo].paramList[106].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR15.ordinal();
            effectsDesc[effectNo].paramList[106].setValueScale(1000);
            effectsDesc[effectNo].paramList[106].numSeg = 1;
            effectsDesc[effectNo].paramList[106].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[106].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[106].seg[0].value = 52;

            effectsDesc[effectNo].paramList[107] = new EffectParam();
            effectsDesc[effectNo].paramList[107].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR15.ordinal();
            effectsDesc[effectNo].paramList[107].numSeg = 4;
            effectsDesc[effectNo].paramList[107].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[107].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[107].seg[0].time = 0;
            effectsDesc[effectNo].paramList[107].seg[0].value = 0;
            effectsDesc[effectNo].paramList[107].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[107].seg[1].time = 279;
            effectsDesc[effectNo].paramList[107].seg[1].value = 0;
            effectsDesc[effectNo].paramList[107].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[107].seg[2].time = 280;
            // R15 switches on at 280 and is hidden by the telemetry setting.
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[107].seg[2].value = 0;
            } else {
                effectsDesc[effectNo].paramList[107].seg[2].value = 100;
            }
            effectsDesc[effectNo].paramList[107].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[107].seg[3].time = 1000;
            if (settingsParam.isDisableTelemetry()) {
                effectsDesc[effectNo].paramList[107].seg[3].value = 0;
            } else {
                effectsDesc[effectNo].paramList[107].seg[3].value = 100;
            }

            effectsDesc[effectNo].paramList[108] = new EffectParam();
            effectsDesc[effectNo].paramList[108].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR16.ordinal();
            effectsDesc[effectNo].paramList[108].numSeg = 1;
            effectsDesc[effectNo].paramList[108].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[108].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[108].seg[0].value = -1;

            effectsDesc[effectNo].paramList[109] = new EffectParam();
            effectsDesc[effectNo].paramList[109].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR16.ordinal();
            effectsDesc[effectNo].paramList[109].setValueScale(1000);
            effectsDesc[effectNo].paramList[109].numSeg = 1;
            effectsDesc[effectNo].paramList[109].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[109].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[109].seg[0].value = 140;

            effectsDesc[effectNo].paramList[110] = new EffectParam();
            effectsDesc[effectNo].paramList[110].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR16.ordinal();
            effectsDesc[effectNo].paramList[110].setValueScale(1000);
            effectsDesc[effectNo].paramList[110].numSeg = 1;
            effectsDesc[effectNo].paramList[110].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[110].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[110].seg[0].value = 220;

            effectsDesc[effectNo].paramList[111] = new EffectParam();
            effectsDesc[effectNo].paramList[111].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR16.ordinal();
            effectsDesc[effectNo].paramList[111].numSeg = 1;
            effectsDesc[effectNo].paramList[111].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[111].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[111].seg[0].value = 10;

            effectsDesc[effectNo].paramList[112] = new EffectParam();
            effectsDesc[effectNo].paramList[112].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR16.ordinal();
            effectsDesc[effectNo].paramList[112].setValueScale(1000);
            // R16 scale is 0 until time 9, jumps to 17 by 30 at 10, grows to 150 by 266 at 80 and
            // settles at 167 by 296 at 130. Each Y value is about 1.77 times its X, close to the
            // 1920 by 1080 ratio of the logo canvas, with keep-aspect-ratio set to 0.
            effectsDesc[effectNo].paramList[112].numSeg = 6;
            effectsDesc[effectNo].paramList[112].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[112].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[0].time = 0;
            effectsDesc[effectNo].paramList[112].seg[0].value = 0;
            effectsDesc[effectNo].paramList[112].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[1].time = 9;
            effectsDesc[effectNo].paramList[112].seg[1].value = 0;
            effectsDesc[effectNo].paramList[112].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[2].time = 10;
            effectsDesc[effectNo].paramList[112].seg[2].value = 17;
            effectsDesc[effectNo].paramList[112].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[3].time = 80;
            effectsDesc[effectNo].paramList[112].seg[3].value = 150;
            effectsDesc[effectNo].paramList[112].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[4].time = 130;
            effectsDesc[effectNo].paramList[112].seg[4].value = 167;
            effectsDesc[effectNo].paramList[112].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[112].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[112].seg[5].value = 167;

            effectsDesc[effectNo].paramList[113] = new EffectParam();
            effectsDesc[effectNo].paramList[113].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR16.ordinal();
            effectsDesc[effectNo].paramList[113].setValueScale(1000);
            effectsDesc[effectNo].paramList[113].numSeg = 6;
            effectsDesc[effectNo].paramList[113].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[113].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[0].time = 0;
            effectsDesc[effectNo].paramList[113].seg[0].value = 0;
            effectsDesc[effectNo].paramList[113].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[1].time = 9;
            effectsDesc[effectNo].paramList[113].seg[1].value = 0;
            effectsDesc[effectNo].paramList[113].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[2].time = 10;
            effectsDesc[effectNo].paramList[113].seg[2].value = 30;
            effectsDesc[effectNo].paramList[113].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[3].time = 80;
            effectsDesc[effectNo].paramList[113].seg[3].value = 266;
            effectsDesc[effectNo].paramList[113].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[4].time = 130;
            effectsDesc[effectNo].paramList[113].seg[4].value = 296;
            effectsDesc[effectNo].paramList[113].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[113].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[113].seg[5].value = 296;

            effectsDesc[effectNo].paramList[114] = new EffectParam();
            effectsDesc[effectNo].paramList[114].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR16.ordinal();
            effectsDesc[effectNo].paramList[114].numSeg = 1;
            effectsDesc[effectNo].paramList[114].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[114].seg[0] = new AnimSeg();
            // The map group, R16 to R18, is hidden when the map trace is disabled or startIndex is
            // -1, whatever the telemetry and location settings are.
            if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[114].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[114].seg[0].value = 100;
            }


            effectsDesc[effectNo].paramList[115] = new EffectParam();
            effectsDesc[effectNo].paramList[115].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR17.ordinal();
            effectsDesc[effectNo].paramList[115].numSeg = 1;
            effectsDesc[effectNo].paramList[115].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[115].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[115].seg[0].value = -1;

            effectsDesc[effectNo].paramList[116] = new EffectParam();
            effectsDesc[effectNo].paramList[116].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR17.ordinal();
            effectsDesc[effectNo].paramList[116].setValueScale(1000);
            effectsDesc[effectNo].paramList[116].numSeg = 1;
            effectsDesc[effectNo].paramList[116].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[116].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[116].seg[0].value = 140;

            effectsDesc[effectNo].paramList[117] = new EffectParam();
            effectsDesc[effectNo].paramList[117].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR17.ordinal();
            effectsDesc[effectNo].paramList[117].setValueScale(1000);
            effectsDesc[effectNo].paramList[117].numSeg = 1;
            effectsDesc[effectNo].paramList[117].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[117].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[117].seg[0].value = 220;

            effectsDesc[effectNo].paramList[118] = new EffectParam();
            effectsDesc[effectNo].paramList[118].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR17.ordinal();
            effectsDesc[effectNo].paramList[118].numSeg = 1;
            effectsDesc[effectNo].paramList[118].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[118].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[118].seg[0].value = 10;

            effectsDesc[effectNo].paramList[119] = new EffectParam();
            effectsDesc[effectNo].paramList[119].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR17.ordinal();
            effectsDesc[effectNo].paramList[119].setValueScale(1000);
            // R17 and R18 use identical scale keys, 16 by 28 at 10, 140 by 250 at 80 and 156 by
            // 278 at 130, while R16 ends at 167 by 296, so the outer-ring image stays larger than
            // the other two throughout.
            effectsDesc[effectNo].paramList[119].numSeg = 6;
            effectsDesc[effectNo].paramList[119].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[119].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[0].time = 0;
            effectsDesc[effectNo].paramList[119].seg[0].value = 0;
            effectsDesc[effectNo].paramList[119].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[1].time = 9;
            effectsDesc[effectNo].paramList[119].seg[1].value = 0;
            effectsDesc[effectNo].paramList[119].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[2].time = 10;
            effectsDesc[effectNo].paramList[119].seg[2].value = 16;
            effectsDesc[effectNo].paramList[119].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[3].time = 80;
            effectsDesc[effectNo].paramList[119].seg[3].value = 140;
            effectsDesc[effectNo].paramList[119].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[4].time = 130;
            effectsDesc[effectNo].paramList[119].seg[4].value = 156;
            effectsDesc[effectNo].paramList[119].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[119].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[119].seg[5].value = 156;

            effectsDesc[effectNo].paramList[120] = new EffectParam();
            effectsDesc[effectNo].paramList[120].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR17.ordinal();
            effectsDesc[effectNo].paramList[120].setValueScale(1000);
            effectsDesc[effectNo].paramList[120].numSeg = 6;
            effectsDesc[effectNo].paramList[120].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[120].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[0].time = 0;
            effectsDesc[effectNo].paramList[120].seg[0].value = 0;
            effectsDesc[effectNo].paramList[120].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[1].time = 9;
            effectsDesc[effectNo].paramList[120].seg[1].value = 0;
            effectsDesc[effectNo].paramList[120].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[2].time = 10;
            effectsDesc[effectNo].paramList[120].seg[2].value = 28;
            effectsDesc[effectNo].paramList[120].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[3].time = 80;
            effectsDesc[effectNo].paramList[120].seg[3].value = 250;
            effectsDesc[effectNo].paramList[120].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[4].time = 130;
            effectsDesc[effectNo].paramList[120].seg[4].value = 278;
            effectsDesc[effectNo].paramList[120].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[120].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[120].seg[5].value = 278;

            effectsDesc[effectNo].paramList[121] = new EffectParam();
            effectsDesc[effectNo].paramList[121].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR17.ordinal();
            effectsDesc[effectNo].paramList[121].numSeg = 1;
            effectsDesc[effectNo].paramList[121].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[121].seg[0] = new AnimSeg();
            if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[121].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[121].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[122] = new EffectParam();
            effectsDesc[effectNo].paramList[122].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR18.ordinal();
            effectsDesc[effectNo].paramList[122].numSeg = 1;
            effectsDesc[effectNo].paramList[122].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[122].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[122].seg[0].value = -1;

            effectsDesc[effectNo].paramList[123] = new EffectParam();
            effectsDesc[effectNo].paramList[123].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR18.ordinal();
            effectsDesc[effectNo].paramList[123].setValueScale(1000);
            effectsDesc[effectNo].paramList[123].numSeg = 1;
            effectsDesc[effectNo].paramList[123].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[123].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[123].seg[0].value = 140;

            effectsDesc[effectNo].paramList[124] = new EffectParam();
            effectsDesc[effectNo].paramList[124].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR18.ordinal();
            effectsDesc[effectNo].paramList[124].setValueScale(1000);
            effectsDesc[effectNo].paramList[124].numSeg = 1;
            effectsDesc[effectNo].paramList[124].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[124].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[124].seg[0].value = 220;

            effectsDesc[effectNo].paramList[125] = new EffectParam();
            effectsDesc[effectNo].paramList[125].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR18.ordinal();
            effectsDesc[effectNo].paramList[125].numSeg = 1;
            effectsDesc[effectNo].paramList[125].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[125].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[125].seg[0].value = 10;

            effectsDesc[effectNo].paramList[126] = new EffectParam();
            effectsDesc[effectNo].paramList[126].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR18.ordinal();
            effectsDesc[effectNo].paramList[126].setValueScale(1000);
            effectsDesc[effectNo].paramList[126].numSeg = 6;
            effectsDesc[effectNo].paramList[126].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[126].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[0].time = 0;
            effectsDesc[effectNo].paramList[126].seg[0].value = 0;
            effectsDesc[effectNo].paramList[126].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[1].time = 9;
            effectsDesc[effectNo].paramList[126].seg[1].value = 0;
            effectsDesc[effectNo].paramList[126].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[2].time = 10;
            effectsDesc[effectNo].paramList[126].seg[2].value = 16;
            effectsDesc[effectNo].paramList[126].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[3].time = 80;
            effectsDesc[effectNo].paramList[126].seg[3].value = 140;
            effectsDesc[effectNo].paramList[126].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[4].time = 130;
            effectsDesc[effectNo].paramList[126].seg[4].value = 156;
            effectsDesc[effectNo].paramList[126].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[126].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[126].seg[5].value = 156;

            effectsDesc[effectNo].paramList[127] = new EffectParam();
            effectsDesc[effectNo].paramList[127].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR18.ordinal();
            effectsDesc[effectNo].paramList[127].setValueScale(1000);
            effectsDesc[effectNo].paramList[127].numSeg = 6;
            effectsDesc[effectNo].paramList[127].seg = new AnimSeg[6];
            effectsDesc[effectNo].paramList[127].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[0].time = 0;
            effectsDesc[effectNo].paramList[127].seg[0].value = 0;
            effectsDesc[effectNo].paramList[127].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[1].time = 9;
            effectsDesc[effectNo].paramList[127].seg[1].value = 0;
            effectsDesc[effectNo].paramList[127].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[2].time = 10;
            effectsDesc[effectNo].paramList[127].seg[2].value = 28;
            effectsDesc[effectNo].paramList[127].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[3].time = 80;
            effectsDesc[effectNo].paramList[127].seg[3].value = 250;
            effectsDesc[effectNo].paramList[127].seg[4] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[4].time = 130;
            effectsDesc[effectNo].paramList[127].seg[4].value = 278;
            effectsDesc[effectNo].paramList[127].seg[5] = new AnimSeg();
            effectsDesc[effectNo].paramList[127].seg[5].time = 1000;
            effectsDesc[effectNo].paramList[127].seg[5].value = 278;

            effectsDesc[effectNo].paramList[128] = new EffectParam();
            effectsDesc[effectNo].paramList[128].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR18.ordinal();
            effectsDesc[effectNo].paramList[128].numSeg = 1;
            effectsDesc[effectNo].paramList[128].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[128].seg[0] = new AnimSeg();
            if (settingsParam.isDisableMapTrace() || MVDroneComposerEngine.startIndex == -1) {
                effectsDesc[effectNo].paramList[128].seg[0].value = 0;
            } else {
                effectsDesc[effectNo].paramList[128].seg[0].value = 100;
            }

            effectsDesc[effectNo].paramList[129] = new EffectParam();
            effectsDesc[effectNo].paramList[129].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effectsDesc[effectNo].paramList[129].numSeg = 1;
            effectsDesc[effectNo].paramList[129].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[129].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[129].seg[0].value = 8;

            effectsDesc[effectNo].paramList[130] = new EffectParam();
            effectsDesc[effectNo].paramList[130].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effectsDesc[effectNo].paramList[130].numSeg = 1;
            effectsDesc[effectNo].paramList[130].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[130].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[130].seg[0].value = 0;
        }

        // Position of logo
        effectsDesc[++effectNo] = new EffectsDescriptor();
        // Always present and always last, at index effectNum - 1, covering the whole interval from
        // 0 to startEndSpan - totalTime.
        effectsDesc[effectNo].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        effectsDesc[effectNo].edlInterval = new Interval(0, (int) (startEndSpan - totalTime));

        // Define related resource
        Resource resource = new Resource();
        resource.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        resource.mediaInterval = new Interval(0, 0);
        // Path, position and size of the logo all come from the engine.
        resource.resourcePath = MVDroneComposerEngine.getWatermarkPath();

        Log.i(logTag, "::getEffectDescriptions:: resourcePath: " + resource.resourcePath);

        effectsDesc[effectNo].resourceList = new Resource[1];
        effectsDesc[effectNo].resourceList[0] = resource;

        // Ten parameters. The opacity entry is built one of two ways below but always fills slot
        // 5, so every slot is filled.
        effectsDesc[effectNo].paramList = new EffectParam[10];
        effectsDesc[effectNo].paramList[0] = new EffectParam();
        effectsDesc[effectNo].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effectsDesc[effectNo].paramList[0].numSeg = 1;
        effectsDesc[effectNo].paramList[0].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[0].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;

        effectsDesc[effectNo].paramList[1] = new EffectParam();
        effectsDesc[effectNo].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effectsDesc[effectNo].paramList[1].numSeg = 1;
        effectsDesc[effectNo].paramList[1].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[1].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;

        effectsDesc[effectNo].paramList[2] = new EffectParam();
        effectsDesc[effectNo].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effectsDesc[effectNo].paramList[2].numSeg = 1;
        effectsDesc[effectNo].paramList[2].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[2].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;

        effectsDesc[effectNo].paramList[3] = new EffectParam();
        effectsDesc[effectNo].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effectsDesc[effectNo].paramList[3].numSeg = 1;
        effectsDesc[effectNo].paramList[3].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[3].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;

        effectsDesc[effectNo].paramList[4] = new EffectParam();
        effectsDesc[effectNo].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effectsDesc[effectNo].paramList[4].numSeg = 1;
        effectsDesc[effectNo].paramList[4].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[4].seg[0] = new AnimSeg();
        // Graphic value 0; resourceList holds exactly one entry.
        effectsDesc[effectNo].paramList[4].seg[0].value = 0;

        // A disabled watermark gets constant opacity 0, so the overlay stays in the list and the
        // effect count and order do not change.
        if (settingsParam.isDisableWatermark()) {
            effectsDesc[effectNo].paramList[5] = new EffectParam();
            effectsDesc[effectNo].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effectsDesc[effectNo].paramList[5].numSeg = 1;
            effectsDesc[effectNo].paramList[5].seg = new AnimSeg[1];
            effectsDesc[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[0].value = 0;
        } else {
            effectsDesc[effectNo].paramList[5] = new EffectParam();
            effectsDesc[effectNo].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            // Opacity rises from 0 at time 0 to 100 at the engine's fade-in key, holds until its
            // fade-out key and drops to 0 at 1000. The keys are in increasing time order only when
            // 0 ≤ fade-in key ≤ fade-out key ≤ 1000.
            effectsDesc[effectNo].paramList[5].numSeg = 4;
            effectsDesc[effectNo].paramList[5].seg = new AnimSeg[4];
            effectsDesc[effectNo].paramList[5].seg[0] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[0].time = 0;
            effectsDesc[effectNo].paramList[5].seg[0].value = 0;
            effectsDesc[effectNo].paramList[5].seg[1] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effectsDesc[effectNo].paramList[5].seg[1].value = 100;
            effectsDesc[effectNo].paramList[5].seg[2] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effectsDesc[effectNo].paramList[5].seg[2].value = 100;
            effectsDesc[effectNo].paramList[5].seg[3] = new AnimSeg();
            effectsDesc[effectNo].paramList[5].seg[3].time = 1000;
            effectsDesc[effectNo].paramList[5].seg[3].value = 0;
        }

        effectsDesc[effectNo].paramList[6] = new EffectParam();
        effectsDesc[effectNo].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effectsDesc[effectNo].paramList[6].numSeg = 1;
        effectsDesc[effectNo].paramList[6].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[6].seg[0] = new AnimSeg();
        // Fixed canvas of 1920 by 1080, not taken from the input video.
        effectsDesc[effectNo].paramList[6].seg[0].value = 1920;

        effectsDesc[effectNo].paramList[7] = new EffectParam();
        effectsDesc[effectNo].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effectsDesc[effectNo].paramList[7].numSeg = 1;
        effectsDesc[effectNo].paramList[7].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[7].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[7].seg[0].value = 1080;

        effectsDesc[effectNo].paramList[8] = new EffectParam();
        effectsDesc[effectNo].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effectsDesc[effectNo].paramList[8].numSeg = 1;
        effectsDesc[effectNo].paramList[8].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[8].seg[0] = new AnimSeg();
        // Z of 10, the same depth as the flight-data layers.
        effectsDesc[effectNo].paramList[8].seg[0].value = 10;

        effectsDesc[effectNo].paramList[9] = new EffectParam();
        effectsDesc[effectNo].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effectsDesc[effectNo].paramList[9].numSeg = 1;
        effectsDesc[effectNo].paramList[9].seg = new AnimSeg[1];
        effectsDesc[effectNo].paramList[9].seg[0] = new AnimSeg();
        effectsDesc[effectNo].paramList[9].seg[0].value = 0;

        return effectsDesc;
    }

    private static int mapLocationLimit = 73;

    /**
     * Formats hours and minutes only, without padding: 3725 seconds gives 1 hour and 2 minutes,
     * written 1h2. Hours are taken modulo 24, so 90000 seconds gives 1h0.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        String time = String.format("%dh%d", h,m);
        return time;
    }

    /**
     * Multiplies by 1000 and casts to int before the integer division by 3600, so the value is
     * truncated before Math.round sees it: 50 kph gives 50000 / 3600 = 13, written 13m/s, and 59.9
     * kph gives 59900 / 3600 = 16, written 16m/s.
     */
    public static String convertKphToMs(float kph) {
        String speedMs = String.format("%dm/s", Math.round((int) (kph * 1000)/3600));
        return speedMs;
    }

    /**
     * Builds a static-map request for the flight segment from startIndex to endIndex: centred on
     * the mean of the sampled points, zoomed from the larger side of their bounding box, with a
     * start and an end marker and a path of at most 40 points. startIndex and endIndex have to be
     * valid indexes into locationArray; getBitmapFromURL checks for -1 before calling.
     */
    public static String getMapUrl(int width, int height) {

        Log.i(logTag, "::getMapUrl:: locationArray.size(): " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() + ", startIndex: " + MVDroneComposerEngine.startIndex + ", endIndex: " + MVDroneComposerEngine.endIndex);
        // The bounds start from the start point, so that point is always inside the box, even if
        // it fails the range check below.
        double minLatitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude();
        double maxLatitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude();
        double minLongitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude();
        double maxLongitude = MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude();

        double totalLatitude = 0;
        double totalLongitude = 0;
        float usedFlightNum = 0;


        String path = "";
        // A step of 1 keeps every point for tracks of 40 entries or fewer.
        int divideNum = 1;

        // Sample the track so that only about 40 points end up in the path
        if (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() > 40) {
            // The step is the size of the whole array over 40, rounded down: 130 entries give 3
            // and 85 give 2. It is based on the whole array rather than on endIndex - startIndex.
            divideNum = (int) (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.size() / 40.0f);
            Log.i(logTag, "::getMapUrl:: divideNum: " + divideNum);
        }

        // Walks from startIndex to endIndex inclusive in steps of divideNum, so endIndex is
        // reached only when a step lands on it; the end point is appended separately after the
        // loop.
        for (int i = MVDroneComposerEngine.startIndex; i <= MVDroneComposerEngine.endIndex; i = i + divideNum) {

            // Points outside latitude -90 to 90 or longitude -180 to 180 are skipped, so they
            // neither widen the box nor enter the path or the average.
            boolean validLatitude = (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() >= -90.0) && (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() <= 90.0);
            boolean validLongitude = (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude() >= -180) && (MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude() <= 180);

            if (validLatitude && validLongitude) {
                Log.i(logTag, "::getMapUrl:: i: " + i + ", Lan: " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() + ", Long: " + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());

                minLatitude = Math.min(minLatitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude());
                maxLatitude = Math.max(maxLatitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude());
                minLongitude = Math.min(minLongitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());
                maxLongitude = Math.max(maxLongitude, MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude());

                // Each point is appended as a bar followed by lat,lon in Java's default double
                // formatting; the leading bar lets the list follow the path style settings
                // directly.
                path = path + "|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude();
                usedFlightNum++;
                totalLatitude = totalLatitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLatitude();
                totalLongitude = totalLongitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(i).getLongitude();
                // Stops at 39 sampled points so that, with the end point added below, the path
                // holds at most 40.
                if (usedFlightNum == 39) {
                    break;
                }
            }
        }
        // The end point is always added and counted in the average without the range check; it
        // does not widen the bounding box.
        path = path + "|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude();
        usedFlightNum++;
        totalLatitude = totalLatitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude();
        totalLongitude = totalLongitude + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude();

        // Mean of every point in the path, the end point included, used as the map centre.
        double averageLatitude = totalLatitude / usedFlightNum;
        double averageLongitude = totalLongitude / usedFlightNum;

        Log.i(logTag, "::getMapUrl:: minLatitude: " + minLatitude + ", maxLatitude: " + maxLatitude + ", minLongitude: " + minLongitude + ", maxLongitude: " + maxLongitude);
        Log.i(logTag, "::getMapUrl:: usedFlightNum: "+usedFlightNum + ", averageLatitude: "+averageLatitude + ", averageLongitude: "+averageLongitude);

        // Two edges of the box are measured: distanceLatitude is the north-south span along
        // minLongitude and distanceLongitude the east-west span along minLatitude, both in metres
        // from Location.distanceTo.
        Location minLatitudeLocation = new Location("minLati");
        minLatitudeLocation.setLatitude(minLatitude);
        minLatitudeLocation.setLongitude(minLongitude);

        Location maxLatitudeLocation = new Location("maxLati");
        maxLatitudeLocation.setLatitude(maxLatitude);
        maxLatitudeLocation.setLongitude(minLongitude);

        double distanceLatitude = minLatitudeLocation.distanceTo(maxLatitudeLocation);

        Location minLongitudeLocation = new Location("minLong");
        minLongitudeLocation.setLatitude(minLatitude);
        minLongitudeLocation.setLongitude(minLongitude);

        Location maxLongitudeLocation = new Location("maxLong");
        maxLongitudeLocation.setLatitude(minLatitude);
        maxLongitudeLocation.setLongitude(maxLongitude);

        double distanceLongitude = minLongitudeLocation.distanceTo(maxLongitudeLocation);

        double distance = Math.max(distanceLatitude, distanceLongitude);
        // The distance is cut to whole metres and divided by 400 in integer arithmetic, so the
        // zoom drops one level per full 400 m: 1850 m gives 16 - 4 = 12, and anything from 6000 m
        // up gives 1, the lower limit set by the max.
        int zoomLevel = Math.max(1, 16 - (int) distance/400);
        Log.i(logTag, "::getMapUrl:: distanceLatitude: " + distanceLatitude + ", distanceLongitude: " + distanceLongitude + ", distance: " + distance + "m, zoomLevel: " + zoomLevel);
        // The base address comes from a system property when it is set, else the default shown.
        // The query adds the centre, the zoom, the size as width x height, an S marker at the
        // start point, an E marker at the end point, a path with a colour and weight 3 followed by
        // the collected points, and a key parameter.
        String mapUrl = System.getProperty("freeflight.staticmap.url", "https://maps.googleapis.com/maps/api/staticmap") + "?&center=" + averageLatitude + "," + averageLongitude + "&zoom=" + zoomLevel + "&size=" + width + "x" + height + "&markers=color:blue|label:S|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.startIndex).getLongitude() + "&markers=color:red|label:E|" + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLatitude() + "," + MVDroneComposerEngine.currentFlightAnalyserResult.locationArray.get(MVDroneComposerEngine.endIndex).getLongitude() + "&path=color:0x0000ff|weight:3" + path + "&key=YOUR_API_KEY";
        return mapUrl;
    }

    /**
     * Returns null when startIndex is -1, when an IOException occurs while building the URL or
     * reading the response, or when the response does not decode as an image; otherwise the
     * decoded bitmap, round-cropped when isCircular is true. Other exception types are not caught
     * here.
     */
    public static Bitmap getBitmapFromURL(int width, int height, boolean isCircular) {

        Bitmap myBitmap = null;

        if (MVDroneComposerEngine.startIndex == -1) {
            Log.e(logTag, "::getBitmapFromURL:: location data wrong!!");
        }
        else {
            try {
                String mapUrl = getMapUrl(width, height);
                // The value of the key parameter is replaced by *** so the logged URL does not
                // carry it.
                Log.i(logTag, "::getBitmapFromURL:: mapUrl: " + mapUrl.replaceAll("&key=[^&]*", "&key=***"));
                URL url = new URL(mapUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Blocks the calling thread until the response is available; no timeout is set
                // here.
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream reads the response and returns null when the bytes are not a
                // decodable image.
                myBitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // makeResource always passes true, so the map file it saves is always the round
            // version.
            if (isCircular && myBitmap != null) {
                // decodeStream can return null when the response is not an image, and
                // getCircularBitmap dereferences its argument, so null is returned as is.
                myBitmap = getCircularBitmap(myBitmap);
            }
        }
        return myBitmap;
    }

    /**
     * Returns a new square bitmap whose side is the shorter side of the input, holding the input
     * pixels inside the inscribed circle and transparent pixels outside. The input is neither
     * changed nor recycled. A 640 by 480 input gives a 480 by 480 output showing the left 480
     * columns, since the source is drawn at its own position rather than centred.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output;

        // The output side is the shorter input side, so a square input keeps its size; a 300 by
        // 300 map stays 300 by 300.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        // Only the alpha of this colour matters: with SRC_IN the circle acts as a mask and the
        // visible colours come from the source bitmap.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float roundPx;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            // Integer division happens before the float conversion, so a 301 px side gives a
            // radius of 150, not 150.5.
            roundPx = bitmap.getHeight()/2;
        }
        else {
            roundPx = bitmap.getWidth()/2;
        }

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so everything outside the circle stays
        // transparent in the saved PNG.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Centre and radius are both half the shorter side, so the circle touches all four edges
        // of the square output.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // Keep only the part of the source bitmap that falls inside the circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // rect covers the whole source and serves as both source and destination, so nothing is
        // scaled; pixels beyond the output square are simply not kept.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
