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
import com.dranoto.mvdronecomposer.MVDroneComposerEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Renders the text cards and the map trace image for this style into PNG files under the cache
 * folder's styles/cardwipe directory. Each file is written under a temporary timestamped name and
 * then renamed to a fixed name.
 */
public class cardwipe {

	private static File baseDir;
	private static String logTag = cardwipe.class.getName();

	// 定義畫文字所要用的參數
	private static int locationHeight = 135;
	/**
	 * The location text is shrunk until it fits within this width minus 50 pixels, so 950 pixels
	 * with the current value.
	 */
	private static int locationWidth = 1000;
	private static float locationTextSize = 90;
	private static int dateHeight = 60;
	private static int dateWidth = 240;
	private static float dateTextSize = 40;
	private static int timeHeight = 60;
	private static int timeWidth = 160;
	private static float timeTextSize = 40;
	private static int maxSpeedLabelHeight = 45;
	private static int maxSpeedLabelWidth = 230;
	private static float maxSpeedLabelTextSize = 30;
	private static int maxSpeedValueHeight = 75;
	private static int maxSpeedValueWidth = 230;
	private static float maxSpeedValueTextSize = 50;
	private static int maxAltitudeLabelHeight = 45;
	private static int maxAltitudeLabelWidth = 260;
	private static float maxAltitudeLabelTextSize = 30;
	private static int maxAltitudeValueHeight = 75;
	private static int maxAltitudeValueWidth = 260;
	private static float maxAltitudeValueTextSize = 50;
	private static int flightTimeLabelHeight = 45;
	private static int flightTimeLabelWidth = 230;
	private static float flightTimeLabelTextSize = 30;
	private static int flightTimeValueHeight = 75;
	private static int flightTimeValueWidth = 230;
	private static float flightTimeValueTextSize = 50;
	private static int mapTraceHeight = 322;
	private static int mapTraceWidth = 322;
	private static int spareDimension = 96;
	private static int spareDimension2 = 55;

	/**
	 * Reads the flight data held in MVDroneComposerEngine's static fields, so
	 * currentFlightAnalyserResult must be set before this is called. The Geocoder lookups run
	 * synchronously and can block this call. Write failures are logged and skipped, so one missing
	 * card does not stop the others from being written.
	 */
	public static void makeResource(Context context){
		
			long currentProcessTime = System.currentTimeMillis();
			// 由Composer Engine取得暫存路徑
			baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(context);

			// 取得Sky影片起始紀錄的時間
			String startTime = null;
			// The cast happens before the multiply, so the product is computed as a long and
			// cannot overflow an int. For example, 1500000000 seconds gives 1500000000000
			// milliseconds.
			long dataStartTime_ms = (long) (MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime) * 1000;

			// 存出Location資訊的圖檔
			Log.i(logTag, "::makeResource:: Location ++");

			// This static field is reset because the fitting loop below lowers it. Without the
			// reset, each call would start from the size the previous call shrank to.
			locationTextSize = 90;
			// If there is no GPS index, this stays empty, and it is also the fallback text when
			// the address lookup fails.
			String textFeatureName = "";
			// 若有GPS資料則先填入經緯度文字
			if (MVDroneComposerEngine.startIndex != -1)
				textFeatureName = String.format("Lat: %f, Long: %f",
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
								.get(MVDroneComposerEngine.startIndex).getLatitude(),
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
								.get(MVDroneComposerEngine.startIndex).getLongitude());

			Paint paintLocation = new Paint();
			paintLocation.setColor(Color.WHITE);
			paintLocation.setTextSize(locationTextSize);
			paintLocation.setAntiAlias(true);
			paintLocation.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));

			Rect boundsLocation = new Rect();

			// 最後要畫出的地點文字
			String locationText;
			try {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				if (!Geocoder.isPresent())
					Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");

				List<Address> addresses = null;
				// 若取到的addresses為NULL，則重新取得
				for (int i = 0; i < 10; i++) {
					addresses = geocoder
							.getFromLocation(
									MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
											.get(MVDroneComposerEngine.startIndex)
											.getLatitude(),
									MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
											.get(MVDroneComposerEngine.startIndex)
											.getLongitude(), 1);
					if (addresses == null || addresses.size() <= 0) {
						continue;
					} else {
						Log.i(logTag, "::makeResource:: tried " + (i + 1) + " times for getting location");
						break;
					}
				}

				// When an address is found, the feature name replaces the "Lat/Long" text built
				// above.
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					textFeatureName = address.getFeatureName();
					String addressLocality = address.getLocality();
					String addressSubLocality = address.getSubLocality();
					String addressSubThro = address.getSubThoroughfare();
					String addressAdminArea = address.getAdminArea();
					String addressSubAdminArea = address.getSubAdminArea();
					String addressCountryName = address.getCountryName();
					Log.i(logTag, "::makeResource:: featureName: " + textFeatureName
							+ ", locality: " + addressLocality
							+ ", subLocality: " + addressSubLocality
							+ ", subThoroughfare: " + addressSubThro
							+ ", adminArea: " + addressAdminArea
							+ ", subAdminArea: " + addressSubAdminArea
							+ ", countryName: " + addressCountryName);

					// Prefers "locality, country", but only when both are present and differ, so a
					// city-state is not printed twice.
					if (addressLocality != null && addressCountryName != null && !addressCountryName.equals(addressLocality)) {
						locationText = addressLocality + ", " + addressCountryName;
					} else if (textFeatureName.length() > 1) {
						// Keeps only the part of the feature name before its first comma, then
						// appends the country.
						int index = textFeatureName.indexOf(",");
						locationText = textFeatureName.substring(0, index) + ", " + addressCountryName;
					} else {
						locationText = addressCountryName;
					}

				} else {
					Log.i(logTag, "::makeResource:: addresses is NULL!!!");
					locationText = textFeatureName;
				}

			} catch (Exception e) {
				// Any failure in the geocoding block, including one from reading locationArray,
				// falls back to the coordinate text or to an empty string.
				locationText = textFeatureName;
				e.printStackTrace();
			}

			// Measures the text at 90 points, then lowers the size in steps of 5 until its width
			// is at most locationWidth - 50.
			paintLocation.getTextBounds(locationText, 0,
					locationText.length(), boundsLocation);

			// 計算字型的最佳大小
			while (boundsLocation.width() > locationWidth - 50) {
				locationTextSize -= 5;
				paintLocation.setTextSize(locationTextSize);
				paintLocation.getTextBounds(locationText, 0,
						locationText.length(), boundsLocation);
			}

			int textFeatureNameHeight = boundsLocation.height();
			int textFeatureNameWidth = boundsLocation.width();
			// The baseline is placed at locationHeight minus this offset, and the extra 10 moves
			// the text down. For example, a text height of 60 gives (135 - 60) / 2 + 10 = 47.5, so
			// the baseline is at 87.5.
			float offsetFeatureNameHeight = (locationHeight - textFeatureNameHeight) / 2.0F + 10;
			// The location text is left-aligned with a 20 pixel margin, while the other cards are
			// centered horizontally.
			float offsetFeatureNameWidth = 20;

			Bitmap bgLocation = Bitmap.createBitmap(locationWidth,
					locationHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasLocation = new Canvas(bgLocation);

			Log.i(logTag, "::makeResource:: bgLocationHeight: " + locationHeight
					+ ", bgLocationWidth: " + locationWidth
					+ ", textFeatureNameHeight: " + textFeatureNameHeight
					+ ", textFeatureNameWidth: " + textFeatureNameWidth
					+ ", offsetFeatureNameHeight: " + offsetFeatureNameHeight
					+ ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);

			canvasLocation.drawText(locationText, offsetFeatureNameWidth,
					locationHeight - offsetFeatureNameHeight, paintLocation);

			FileOutputStream fileOutLocation = null;
			try {
				// The bitmap is written to a unique timestamped name first. The fixed name is then
				// deleted and replaced by a rename, so consumers only look up txt_location.png.
				File fileTemp = new File(baseDir,
						"/styles/cardwipe/txt_location_" + System.currentTimeMillis()
								+ ".png");
				fileOutLocation = new FileOutputStream(fileTemp);
				bgLocation.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutLocation);

				File file = new File(baseDir, "/styles/cardwipe/txt_location.png");
				file.delete();
				fileTemp.renameTo(file);

				fileOutLocation.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycling in finally releases the pixel memory even when the write fails. The
				// bitmap cannot be drawn or compressed after this.
				if (bgLocation != null)
					bgLocation.recycle();
			}

			Log.i(logTag, "::makeResource:: Location --");

			// 存出Date資訊的圖檔
			Log.i(logTag, "::makeResource:: Date ++");

			// Formats the flight start as day.month.year, for example "05.03.2016". The time zone
			// is the device default.
			startTime = DateFormat.format("dd.MM.yyyy", dataStartTime_ms).toString();

			Log.i(logTag, "::makeResource:: dataStartTime : " + dataStartTime_ms + ", startTime: " + startTime);

			Paint paintDate = new Paint();
			paintDate.setColor(Color.WHITE);
			paintDate.setTextSize(dateTextSize);
			paintDate.setAntiAlias(true);
			paintDate.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsDate = new Rect();

			paintDate.getTextBounds(startTime, 0, startTime.length(),
					boundsDate);

			Bitmap bgDate = Bitmap.createBitmap(dateWidth, dateHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvasDate = new Canvas(bgDate);

			int textDateHeight = boundsDate.height();
			int textDateWidth = boundsDate.width();
			// Centers the text: (60 - 30) / 2 = 15 on each side, so for a 30 pixel tall text the
			// baseline lands at 45.
			float offsetDateHeight = (dateHeight - textDateHeight) / 2.0F;
			float offsetDateWidth = (dateWidth - textDateWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: textDateHeight: " + textDateHeight
					+ ", textDateWidth: " + textDateWidth
					+ ", offsetDateHeight: " + offsetDateHeight
					+ ", offsetDateWidth: " + offsetDateWidth);

			canvasDate.drawText(startTime, offsetDateWidth, dateHeight
					- offsetDateHeight, paintDate);

			FileOutputStream fileOutDate = null;
			try {
				File fileTemp = new File(baseDir,
						"/styles/cardwipe/txt_date_" + System.currentTimeMillis()
								+ ".png");
				fileOutDate = new FileOutputStream(fileTemp);
				bgDate.compress(Bitmap.CompressFormat.PNG, 100, fileOutDate);

				File file = new File(baseDir, "/styles/cardwipe/txt_date.png");
				file.delete();
				fileTemp.renameTo(file);

				fileOutDate.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgDate != null)
					bgDate.recycle();
			}
			Log.i(logTag, "::makeResource:: Date --");

			// 存出time資訊的圖檔
			Log.i(logTag, "::makeResource:: time ++");

			// "hh" is a two-digit 12-hour hour and "a" is the AM/PM marker, so 15:20 is rendered
			// like "03PM". Minutes are not shown.
			startTime = DateFormat.format("hha", dataStartTime_ms).toString();

			Log.i(logTag, "::makeResource:: dataStartTime : " + dataStartTime_ms + ", startTime: " + startTime);

			Paint paintTime = new Paint();
			paintTime.setColor(Color.WHITE);
			paintTime.setTextSize(timeTextSize);
			paintTime.setAntiAlias(true);
			paintTime.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsTime = new Rect();

			paintTime.getTextBounds(startTime, 0, startTime.length(),
					boundsTime);

			Bitmap bgTime = Bitmap.createBitmap(timeWidth, timeHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvasTime = new Canvas(bgTime);

			int textTimeHeight = boundsTime.height();
			int textTimeWidth = boundsTime.width();
			// The extra 5 moves the baseline up by 5 pixels compared with exact centering.
			float offsetTimeHeight = (timeHeight - textTimeHeight) / 2.0F + 5;
			float offsetTimeWidth = (timeWidth - textTimeWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: textTimeHeight: " + textTimeHeight
					+ ", textTimeWidth: " + textTimeWidth
					+ ", offsetTimeHeight: " + offsetTimeHeight
					+ ", offsetTimeWidth: " + offsetTimeWidth);

			canvasTime.drawText(startTime, offsetTimeWidth, timeHeight
					- offsetTimeHeight, paintTime);

			FileOutputStream fileOutTime = null;
			try {
				File fileTime = new File(baseDir,
						"/styles/cardwipe/txt_time_" + System.currentTimeMillis()
								+ ".png");
				fileOutTime = new FileOutputStream(fileTime);
				bgTime.compress(Bitmap.CompressFormat.PNG, 100, fileOutTime);

				File file = new File(baseDir, "/styles/cardwipe/txt_time.png");
				file.delete();
				fileTime.renameTo(file);

				fileOutTime.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgTime != null)
					bgTime.recycle();
			}
			Log.i(logTag, "::makeResource:: time --");

			// 存出max speed label資訊的圖檔
			Log.i(logTag, "::makeResource:: max speed label ++");
			Paint paintMaxSpeedLabel = new Paint();
			paintMaxSpeedLabel.setColor(Color.WHITE);
			paintMaxSpeedLabel.setTextSize(maxSpeedLabelTextSize);
			paintMaxSpeedLabel.setAntiAlias(true);
			paintMaxSpeedLabel.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsMaxSpeedLabel = new Rect();

			// The label string must match in both the measuring call and the draw call, or the
			// centering will be computed for different text.
			paintMaxSpeedLabel.getTextBounds("MAX.SPEED", 0, "MAX.SPEED"
					.length(), boundsMaxSpeedLabel);

			Bitmap bgMaxSpeedLabel = Bitmap.createBitmap(maxSpeedLabelWidth,
					maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxSpeedLabel = new Canvas(bgMaxSpeedLabel);

			int textMaxSpeedHeight = boundsMaxSpeedLabel.height();
			int textMaxSpeedWidth = boundsMaxSpeedLabel.width();
			float offsetMaxSpeedHeight = (maxSpeedLabelHeight - textMaxSpeedHeight) / 2.0F;
			float offsetMaxSpeedWidth = (maxSpeedLabelWidth - textMaxSpeedWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgMaxSpeedLabelHeight: " + maxSpeedLabelHeight
					+ ", bgMaxSpeedLabelWidth: " + maxSpeedLabelWidth
					+ ", textMaxSpeedLabelHeight: " + textMaxSpeedHeight
					+ ", textMaxSpeedLabelWidth: " + textMaxSpeedWidth
					+ ", offsetMaxSpeedLabelHeight: " + offsetMaxSpeedHeight
					+ ", offsetMaxSpeedLabelWidth: " + offsetMaxSpeedWidth);

			canvasMaxSpeedLabel.drawText("MAX.SPEED", offsetMaxSpeedWidth,
					maxSpeedLabelHeight - offsetMaxSpeedHeight,
					paintMaxSpeedLabel);

			FileOutputStream fileOutMaxSpeedLabel = null;
			try {
				File fileTempMaxSpeedLabel = new File(baseDir,
						"/styles/cardwipe/txt_max_speed_label_" + System.currentTimeMillis() + ".png");
				fileOutMaxSpeedLabel = new FileOutputStream(fileTempMaxSpeedLabel);
				bgMaxSpeedLabel.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutMaxSpeedLabel);

				File fileMaxSpeedLabel = new File(baseDir, "/styles/cardwipe/txt_max_speed_label.png");
				fileMaxSpeedLabel.delete();
				fileTempMaxSpeedLabel.renameTo(fileMaxSpeedLabel);

				fileOutMaxSpeedLabel.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgMaxSpeedLabel != null)
					bgMaxSpeedLabel.recycle();
			}
			Log.i(logTag, "::makeResource:: max speed label --");

			// 存max speed value的圖檔
			Log.i(logTag, "::makeResource:: max speed value ++");

			// The value paints set no typeface, so the values use the default weight while the
			// labels are bold.
			String textMaxSpeed = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);

			Paint paintMaxSpeed = new Paint();
			paintMaxSpeed.setColor(Color.WHITE);
			paintMaxSpeed.setTextSize(maxSpeedValueTextSize);
			paintMaxSpeed.setAntiAlias(true);
			Rect boundsMaxSpeed = new Rect();

			paintMaxSpeed.getTextBounds(textMaxSpeed, 0, textMaxSpeed.length(),
					boundsMaxSpeed);

			Bitmap bgMaxSpeed = Bitmap.createBitmap(maxSpeedValueWidth,
					maxSpeedValueHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxSpeed = new Canvas(bgMaxSpeed);

			int textMaxSpeedValueHeight = boundsMaxSpeed.height();
			int textMaxSpeedValueWidth = boundsMaxSpeed.width();

			float offsetMaxSpeedValueHeight = (maxSpeedValueHeight - textMaxSpeedValueHeight) / 2.0F;
			float offsetMaxSpeedValueWidth = (maxSpeedValueWidth - textMaxSpeedValueWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgMaxSpeedValueHeight: " + maxSpeedValueHeight
					+ ", bgMaxSpeedValueWidth: " + maxSpeedValueWidth
					+ ", textMaxSpeedValueHeight: " + textMaxSpeedValueHeight
					+ ", textMaxSpeedValueWidth: " + textMaxSpeedValueWidth
					+ ", offsetMaxSpeedValueHeight: " + offsetMaxSpeedValueHeight
					+ ", offsetMaxSpeedValueWidth: " + offsetMaxSpeedValueWidth);

			canvasMaxSpeed.drawText(textMaxSpeed, offsetMaxSpeedValueWidth,
					maxSpeedValueHeight - offsetMaxSpeedValueHeight,
					paintMaxSpeed);

			FileOutputStream fileOutMaxSpeed = null;
			try {
				File fileTempMaxSpeed = new File(baseDir,
						"/styles/cardwipe/txt_max_speed_value_" + System.currentTimeMillis() + ".png");
				fileOutMaxSpeed = new FileOutputStream(fileTempMaxSpeed);
				bgMaxSpeed.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutMaxSpeed);

				File fileMaxSpeed = new File(baseDir, "/styles/cardwipe/txt_max_speed_value.png");
				fileMaxSpeed.delete();
				fileTempMaxSpeed.renameTo(fileMaxSpeed);

				fileOutMaxSpeed.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgMaxSpeed != null)
					bgMaxSpeed.recycle();
			}
			Log.i(logTag, "::makeResource:: max speed value --");

			// 存max altitude label資訊的圖檔
			Log.i(logTag, "::makeResource:: max altitude label ++");
			Paint paintMaxAltitudeLabel = new Paint();
			paintMaxAltitudeLabel.setColor(Color.WHITE);
			paintMaxAltitudeLabel.setTextSize(maxAltitudeLabelTextSize);
			paintMaxAltitudeLabel.setAntiAlias(true);
			paintMaxAltitudeLabel.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsMaxAltitudeLabel = new Rect();

			paintMaxAltitudeLabel.getTextBounds("MAX.ALTITUDE", 0,
					"MAX.ALTITUDE".length(), boundsMaxAltitudeLabel);

			Bitmap bgMaxAltitudeLabel = Bitmap.createBitmap(
					maxAltitudeLabelWidth, maxAltitudeLabelHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvasMaxAltitudeLabel = new Canvas(bgMaxAltitudeLabel);

			int textMaxAltitudeLabelHeight = boundsMaxAltitudeLabel.height();
			int textMaxAltitudeLabelWidth = boundsMaxAltitudeLabel.width();
			float offsetMaxAltitudeLabelHeight = (maxAltitudeLabelHeight - textMaxAltitudeLabelHeight) / 2.0F;
			float offsetMaxAltitudeLabelWidth = (maxAltitudeLabelWidth - textMaxAltitudeLabelWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgMaxAltitudeLabelHeight: " + maxAltitudeLabelHeight
					+ ", bgMaxAltitudeLabelWidth: " + maxAltitudeLabelWidth
					+ ", textMaxAltitudeLabelHeight: " + textMaxAltitudeLabelHeight
					+ ", textMaxAltitudeLabelWidth: " + textMaxAltitudeLabelWidth
					+ ", offsetMaxAltitudeLabelHeight: " + offsetMaxAltitudeLabelHeight
					+ ", offsetMaxAltitudeLabelWidth: " + offsetMaxAltitudeLabelWidth);

			canvasMaxAltitudeLabel.drawText("MAX.ALTITUDE",
					offsetMaxAltitudeLabelWidth, maxAltitudeLabelHeight
							- offsetMaxAltitudeLabelHeight, paintMaxAltitudeLabel);

			FileOutputStream fileOutMaxAltitudeLabel = null;
			try {
				File fileTempMaxAltitudeLabel = new File(baseDir,
						"/styles/cardwipe/txt_max_altitude_label_" + System.currentTimeMillis() + ".png");
				fileOutMaxAltitudeLabel = new FileOutputStream(
						fileTempMaxAltitudeLabel);
				bgMaxAltitudeLabel.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutMaxAltitudeLabel);

				File fileMaxAltitudeLabel = new File(baseDir,
						"/styles/cardwipe/txt_max_altitude_label.png");
				fileMaxAltitudeLabel.delete();
				fileTempMaxAltitudeLabel.renameTo(fileMaxAltitudeLabel);

				fileOutMaxAltitudeLabel.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgMaxAltitudeLabel != null)
					bgMaxAltitudeLabel.recycle();
			}
			Log.i(logTag, "::makeResource:: max altitude label --");

			// 存出max altitude value資訊的圖檔
			Log.i(logTag, "::makeResource:: max altitude value ++");
			// The cast truncates the fraction, so 123.9 becomes "123m".
			String textMaxAltitude = Integer.toString((int) MVDroneComposerEngine.currentFlightAnalyserResult.maxAltitude)+ "m";
			Paint paintMaxAltitude = new Paint();
			paintMaxAltitude.setColor(Color.WHITE);
			paintMaxAltitude.setTextSize(maxAltitudeValueTextSize);
			paintMaxAltitude.setAntiAlias(true);
			Rect boundsMaxAltitude = new Rect();
			paintMaxAltitude.getTextBounds(textMaxAltitude, 0, textMaxAltitude.length(), boundsMaxAltitude);

			Bitmap bgMaxAltitude = Bitmap.createBitmap(maxAltitudeValueWidth, maxAltitudeValueHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxAltitude = new Canvas(bgMaxAltitude);

			int txtMaxAltitudeValueHeight = boundsMaxAltitude.height();
			int txtMaxAltitudeValueWidth = boundsMaxAltitude.width();

			float offsetMaxAltitudeValueHeight = (maxAltitudeValueHeight - txtMaxAltitudeValueHeight) / 2.0F;
			float offsetMaxAltitudeValueWidth = (maxAltitudeValueWidth - txtMaxAltitudeValueWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgMaxAltitudeValueHeight: " + maxAltitudeValueHeight
					+ ", bgMaxAltitudeValueWidth: " + maxAltitudeValueWidth
					+ ", textMaxAltitudeValueHeight: " + txtMaxAltitudeValueHeight
					+ ", textMaxAltitudeValueWidth: " + txtMaxAltitudeValueWidth
					+ ", offsetMaxAltitudeValueHeight: " + offsetMaxAltitudeValueHeight
					+ ", offsetMaxAltitudeValueWidth: " + offsetMaxAltitudeValueWidth);

			canvasMaxAltitude.drawText(textMaxAltitude, offsetMaxAltitudeValueWidth, maxAltitudeValueHeight
					- offsetMaxAltitudeValueHeight,	paintMaxAltitude);

			FileOutputStream fileOutMaxAltitude = null;
			try {
				File fileTempMaxAltitude = new File(baseDir,
								"/styles/cardwipe/txt_max_altitude_value_" + System.currentTimeMillis() + ".png");
				fileOutMaxAltitude = new FileOutputStream(fileTempMaxAltitude);
				bgMaxAltitude.compress(Bitmap.CompressFormat.PNG, 100,fileOutMaxAltitude);

				File fileMaxAltitude = new File(baseDir, "/styles/cardwipe/txt_max_altitude_value.png");
				fileMaxAltitude.delete();
				fileTempMaxAltitude.renameTo(fileMaxAltitude);

				fileOutMaxAltitude.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgMaxAltitude != null)
					bgMaxAltitude.recycle();
			}
			Log.i(logTag, "::makeResource:: max altitude value --");

			// 存flight time label資訊的圖檔
			Log.i(logTag, "::makeResource:: Flight time label ++");
			Paint paintFlightTimeLabel = new Paint();
			paintFlightTimeLabel.setColor(Color.WHITE);
			paintFlightTimeLabel.setTextSize(flightTimeLabelTextSize);
			paintFlightTimeLabel.setAntiAlias(true);
			paintFlightTimeLabel.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
			Rect boundsFlightTimeLabel = new Rect();
			paintFlightTimeLabel.getTextBounds("FLIGHT TIME", 0,"FLIGHT TIME".length(), boundsFlightTimeLabel);

			Bitmap bgFlightTimeLabel = Bitmap.createBitmap(flightTimeLabelWidth,
					flightTimeLabelHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasFlightTimeLabel = new Canvas(bgFlightTimeLabel);

			int textFlightTimeLabelHeight = boundsFlightTimeLabel.height();
			int textFlightTimeLabelWidth = boundsFlightTimeLabel.width();
			float offsetFlightTimeLabelHeight = (flightTimeLabelHeight - textFlightTimeLabelHeight) / 2.0F;
			float offsetFlightTimeLabelWidth = (flightTimeLabelWidth - textFlightTimeLabelWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgFlightTimeLabelHeight: " + flightTimeLabelHeight
					+ ", bgFightTimeLabelWidth: " + flightTimeLabelWidth
					+ ", textFlightTimeLabelHeight: " + textFlightTimeLabelHeight
					+ ", textFlightTimeLabelWidth: " + textFlightTimeLabelWidth
					+ ", offsetFlightTimeLabelHeight: " + offsetFlightTimeLabelHeight
					+ ", offsetFlightTimeLabelWidth: "+ offsetFlightTimeLabelWidth);

			canvasFlightTimeLabel.drawText("FLIGHT TIME", offsetFlightTimeLabelWidth,
					flightTimeLabelHeight - offsetFlightTimeLabelHeight,paintFlightTimeLabel);

			FileOutputStream fileOutFlightTimeLabel = null;
			try {
				File fileTempFlightTimeLabel = new File(baseDir,
						"/styles/cardwipe/txt_flight_time_label_" + System.currentTimeMillis() + ".png");
				fileOutFlightTimeLabel = new FileOutputStream(fileTempFlightTimeLabel);
				bgFlightTimeLabel.compress(Bitmap.CompressFormat.PNG, 100,fileOutFlightTimeLabel);

				File fileFlightTimeLabel = new File(baseDir, "/styles/cardwipe/txt_flight_time_label.png");
				fileFlightTimeLabel.delete();
				fileTempFlightTimeLabel.renameTo(fileFlightTimeLabel);

				fileOutFlightTimeLabel.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgFlightTimeLabel != null)
					bgFlightTimeLabel.recycle();
			}
			Log.i(logTag, "::makeResource:: Flight time label --");

			// 存out flight time value資訊的圖檔
			Log.i(logTag, "::makeResource:: Flight time value ++");
			// The fraction of the duration is dropped by the long cast before formatting.
			String textFlightTime = convertSecondsToHMmSs((long) (MVDroneComposerEngine.currentFlightAnalyserResult.dataDuration));
			Paint paintFlightTime = new Paint();
			paintFlightTime.setColor(Color.WHITE);
			paintFlightTime.setTextSize(flightTimeValueTextSize);
			paintFlightTime.setAntiAlias(true);
			Rect boundsFlightTime = new Rect();
			paintFlightTime.getTextBounds(textFlightTime, 0, textFlightTime.length(), boundsFlightTime);

			Bitmap bgFlightTime = Bitmap.createBitmap(flightTimeValueWidth,flightTimeValueHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasFlightTime = new Canvas(bgFlightTime);

			int txtFlightTimeValueHeight = boundsFlightTime.height();
			int txtFlightTimeValueWidth = boundsFlightTime.width();
			float offsetFlightTimeValueHeight = (flightTimeValueHeight - txtFlightTimeValueHeight) / 2.0F;
			float offsetFlightTimeValueWidth = (flightTimeValueWidth - txtFlightTimeValueWidth) / 2.0F;

			Log.i(logTag, "::makeResource:: bgFlightTimeValueHeight: " + flightTimeValueHeight
					+ ", bgFlightTimeValueWidth: " + flightTimeValueWidth
					+ ", textFlightTimeValueHeight: " + txtFlightTimeValueHeight
					+ ", textFlightTimeValueHeight: " + txtFlightTimeValueHeight
					+ ", offsetFlightTimeValueHeight: " + offsetFlightTimeValueHeight
					+ ", offsetFlightTimeValueWidth: " + offsetFlightTimeValueWidth);

			canvasFlightTime.drawText(textFlightTime, offsetFlightTimeValueWidth, flightTimeValueHeight
					- offsetFlightTimeValueHeight, paintFlightTime);

			FileOutputStream fileOutFlightTime = null;
			try {
				File fileTempFlightTime = new File(baseDir,
								"/styles/cardwipe/txt_flight_time_value_" + System.currentTimeMillis() + ".png");
				fileOutFlightTime = new FileOutputStream(fileTempFlightTime);
				bgFlightTime.compress(Bitmap.CompressFormat.PNG, 100,fileOutFlightTime);

				File fileFlightTime = new File(baseDir, "/styles/cardwipe/txt_flight_time_value.png");
				fileFlightTime.delete();
				fileTempFlightTime.renameTo(fileFlightTime);

				fileOutFlightTime.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bgFlightTime != null)
					bgFlightTime.recycle();
			}
			Log.i(logTag, "::makeResource:: Flight time value --");

			// 存圖map trace的圖檔
			Log.i(logTag, "::makeResource:: map trace ++");
			// A ready map image is used when one is returned. On null, a plain trace is drawn
			// locally from the engine's points instead.
			Bitmap bgMapTrace = diagonal.getBitmapFromURL(mapTraceWidth,mapTraceHeight,true);
			if (bgMapTrace != null) {
				FileOutputStream fileOutMapTrace = null;
				try {
					File fileTempMapTrace = new File(baseDir,
							"/styles/cardwipe/img_map_trace_" + System.currentTimeMillis() + ".png");
					fileOutMapTrace = new FileOutputStream(fileTempMapTrace);
					bgMapTrace.compress(Bitmap.CompressFormat.PNG, 100,fileOutMapTrace);

					File fileMapTrace = new File(baseDir, "/styles/cardwipe/img_map_trace.png");
					fileMapTrace.delete();
					fileTempMapTrace.renameTo(fileMapTrace);

					fileOutMapTrace.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bgMapTrace != null)
					bgMapTrace.recycle();
				}

			} else {
				
				// The start and end pin images are read from the diagonal style's folder, not from
				// cardwipe.
				File fileMapA = new File(baseDir, "/styles/diagonal/pin_a.png");
				File fileMapB = new File(baseDir, "/styles/diagonal/pin_b.png");
				Bitmap pinA = BitmapFactory.decodeFile(fileMapA.getAbsolutePath());
				Bitmap pinB = BitmapFactory.decodeFile(fileMapB.getAbsolutePath());
				
				Paint paintMapTrace = new Paint();
				paintMapTrace.setColor(Color.WHITE);
				paintMapTrace.setAntiAlias(true);

				paintMapTrace.setStrokeWidth(4);

				bgMapTrace = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvasMapTrace = new Canvas(bgMapTrace);

				// 若無GPS資料則空白
				if (MVDroneComposerEngine.startIndex != -1) {
					// Without GPS data, the blank transparent bitmap is still saved as
					// img_map_trace.png.
					Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + mapTraceWidth + ", bgMapTraceHeight: " + mapTraceHeight);
					
					// 畫起點與終點之間的Map Trace
					
					MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth,mapTraceHeight);
	
					// Each pass draws a segment from point s to point s + 1. The arrays are
					// therefore read up to index pointXYindex, which is also the end pin position.
					for (int s = 0; s < MVDroneComposerEngine.pointXYindex; s++) {
						Log.i(logTag, "::makeResource:: "
										+ "drawblePointX["+s+"]: "+ MVDroneComposerEngine.drawblePointX[s]
										+ ", drawblePointY["+s+"]: "+ MVDroneComposerEngine.drawblePointY[s]
										+ ", drawblePointX["+(s + 1)+"]: "+ MVDroneComposerEngine.drawblePointX[s + 1]
										+ ", drawblePointY["+(s + 1)+"]: "+ MVDroneComposerEngine.drawblePointY[s + 1]);
						
						// The segments are drawn with a 4 pixel white stroke.
						canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[s],
								(float) MVDroneComposerEngine.drawblePointY[s],
								(float) MVDroneComposerEngine.drawblePointX[s + 1],
								(float) MVDroneComposerEngine.drawblePointY[s + 1],
								paintMapTrace);
					}
					
					// 畫起點與終點位置的圖案
					canvasMapTrace.drawBitmap(pinA,(float) MVDroneComposerEngine.drawblePointX[0]-16,(float) MVDroneComposerEngine.drawblePointY[0]-32, null);	
					
					// Both pins are placed 16 pixels left of and 32 pixels above their point.
					canvasMapTrace.drawBitmap(pinB,(float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] -16,(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] -32, null);	
					
					// 將圖檔裁切成圓形
					bgMapTrace = diagonal.getCircularBitmap(bgMapTrace);
					
				} else {
					// Logged only; the file is still written so the fixed name always refers to an
					// image from this run.
					Log.e(logTag, "::makeResource:: location data wrong!!");
				}

				FileOutputStream fileOutMapTrace = null;
				try {
					File fileTempMapTrace = new File(baseDir,
									"/styles/cardwipe/img_map_trace_" + System.currentTimeMillis()+ ".png");
					fileOutMapTrace = new FileOutputStream(fileTempMapTrace);
					bgMapTrace.compress(Bitmap.CompressFormat.PNG, 100,fileOutMapTrace);

					File fileMapTrace = new File(baseDir, "/styles/cardwipe/img_map_trace.png");
					fileMapTrace.delete();
					fileTempMapTrace.renameTo(fileMapTrace);

					fileOutMapTrace.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bgMapTrace != null)
						bgMapTrace.recycle();
					// The pin bitmaps are recycled here only on the local drawing path, since they
					// are decoded only on that path.
					if (pinA != null)
						pinA.recycle();
					if (pinB != null)
						pinB.recycle();
				}

			}
			Log.i(logTag, "::makeResource:: map trace --");
			// Reports the total time for the whole method, including the geocoder retries.
			Log.i(logTag, "::makeResource:: taken time : "
					+ (System.currentTimeMillis() - currentProcessTime)
					+ " milliseconds");
			
		
	}
	
}
