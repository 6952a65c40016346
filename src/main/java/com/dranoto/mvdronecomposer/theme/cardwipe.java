/*
 * Renders a drone flight's summary as PNG images and then describes the timed video layers that
 * show those images over the clip. makeResource reads shared engine state: the flight analyser
 * result, the GPS start index and the drawble trace points. It draws each text or trace onto an
 * ARGB bitmap and writes it under styles/cardwipe in the app cache folder, storing that folder in
 * the static mStyleFilePath. getEffectDescriptions then returns an EffectsDescriptor array whose
 * flight card refers to the same fixed file names, so makeResource has to run first. Two small
 * helpers format the flight duration and the speed.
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
 * Every member is static, so all callers share the text sizes, the two directory fields and the
 * log tags. The two public builders pass nothing to each other directly; they are linked only by
 * mStyleFilePath and by the files left on disk.
 */
public class cardwipe {

	/**
	 * The engine's cache folder, assigned at the start of each makeResource call and used as the
	 * parent of every output path. It stays null until the first call.
	 */
	private static File baseDir;
	/**
	 * Built from the fully qualified class name. TAG, declared further down, holds the same string
	 * and is the tag used by getEffectDescriptions and convertKphToMs.
	 */
	private static String logTag = cardwipe.class.getName();

	// 定義畫文字所要用的參數
	private static int locationHeight = 135;
	/**
	 * The location bitmap is 1000 by 135 pixels. The width also limits the text: makeResource
	 * shrinks the font until the measured text is at most 950 pixels wide (this width minus 50),
	 * which leaves room for the 20-pixel left inset it draws at.
	 */
	private static int locationWidth = 1000;
	/**
	 * The only text size that makeResource changes while it runs. The fitting loop lowers it in
	 * place, so its value after a call depends on how long that call's place name was.
	 */
	private static float locationTextSize = 90;
	/**
	 * The date is drawn at a fixed size of 40 into a 240 by 60 box, with no fitting loop. A string
	 * measuring wider than 240 pixels would get a negative horizontal offset and start left of the
	 * bitmap edge.
	 */
	private static int dateHeight = 60;
	private static int dateWidth = 240;
	private static float dateTextSize = 40;
	/**
	 * The time box is 160 by 60 with 40-point text. Like the date, it is centered using a single
	 * measurement, and no font fitting is done.
	 */
	private static int timeHeight = 60;
	private static int timeWidth = 160;
	private static float timeTextSize = 40;
	/**
	 * The box for the fixed MAX.SPEED label is 230 by 45 at size 30. The speed value box below
	 * keeps the same 230 width but is taller, 75 pixels, for its 50-point text.
	 */
	private static int maxSpeedLabelHeight = 45;
	private static int maxSpeedLabelWidth = 230;
	private static float maxSpeedLabelTextSize = 30;
	/**
	 * The speed value is drawn at size 50. Its paint never gets a setTypeface call, so it renders
	 * in the default weight, while all three labels are bold.
	 */
	private static int maxSpeedValueHeight = 75;
	private static int maxSpeedValueWidth = 230;
	private static float maxSpeedValueTextSize = 50;
	/**
	 * The altitude label and value boxes are 260 wide, 30 pixels wider than the speed and flight
	 * time columns. Their heights, 45 and 75, and text sizes, 30 and 50, match the other label and
	 * value pairs.
	 */
	private static int maxAltitudeLabelHeight = 45;
	private static int maxAltitudeLabelWidth = 260;
	private static float maxAltitudeLabelTextSize = 30;
	private static int maxAltitudeValueHeight = 75;
	private static int maxAltitudeValueWidth = 260;
	private static float maxAltitudeValueTextSize = 50;
	/**
	 * The flight time label and value reuse the speed column's numbers: 230 wide, 45 and 75 tall,
	 * with text sizes 30 and 50.
	 */
	private static int flightTimeLabelHeight = 45;
	private static int flightTimeLabelWidth = 230;
	private static float flightTimeLabelTextSize = 30;
	private static int flightTimeValueHeight = 75;
	private static int flightTimeValueWidth = 230;
	private static float flightTimeValueTextSize = 50;
	/**
	 * The trace image is a 322 by 322 square. These two numbers are passed both to
	 * diagonal.getBitmapFromURL and to MVDroneComposerEngine.setDrawblePointXY before the drawble
	 * point arrays are read for drawing.
	 */
	private static int mapTraceHeight = 322;
	private static int mapTraceWidth = 322;
	private static int spareDimension = 96;
	private static int spareDimension2 = 55;

	/**
	 * Writes ten PNG files into styles/cardwipe: location, date, time, three label and value
	 * pairs, and the map trace. Each text section sets up a Paint, measures its string with
	 * getTextBounds, and places the string in a fixed-size transparent bitmap; the location is
	 * left-aligned and the rest are centered. The bitmap is saved under a temporary name, swapped
	 * onto a fixed name, and recycled. Exceptions from geocoding or from file writing are caught
	 * and printed, so the later sections still run.
	 */
	public static void makeResource(Context context){
		
			// Wall-clock start of the whole render. The last log line subtracts it to report how
			// many milliseconds the ten images took.
			long currentProcessTime = System.currentTimeMillis();
			// 由Composer Engine取得暫存路徑
			baseDir = MVDroneComposerEngine.getInternalAppCacheFolder(context);
			// Publishes the same folder to getEffectDescriptions, which builds all its resource
			// paths from mStyleFilePath. Until this line runs, that field is null and those paths
			// would not point into the cache folder.
			mStyleFilePath = baseDir;

			// 取得Sky影片起始紀錄的時間
			String startTime = null;
			// The analyser's start time is in seconds. The cast applies to the field before the
			// multiplication, so the fractional part is dropped before converting to milliseconds:
			// 1500000000.7 becomes 1500000000 and then 1500000000000. The date image and the time
			// image both format this one value.
			long dataStartTime_ms = (long) (MVDroneComposerEngine.currentFlightAnalyserResult.dataStartTime) * 1000;

			// 存出Location資訊的圖檔
			Log.i(logTag, "::makeResource:: Location ++");

			// Reset on every call because the fitting loop below lowers this static field. Without
			// the reset, a second card would start from the previous card's reduced size even if
			// its own text were short.
			locationTextSize = 90;
			// Fallback text for when reverse geocoding gives nothing. It is empty when there is no
			// GPS start point. Otherwise it holds the coordinates printed with %f, which shows six
			// decimals: latitude 10.5 and longitude 20.25 become "Lat: 10.500000, Long:
			// 20.250000". A successful lookup below replaces it with the address feature name.
			String textFeatureName = "";
			// 若有GPS資料則先填入經緯度文字
			if (MVDroneComposerEngine.startIndex != -1)
				textFeatureName = String.format("Lat: %f, Long: %f",
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
								.get(MVDroneComposerEngine.startIndex).getLatitude(),
						MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
								.get(MVDroneComposerEngine.startIndex).getLongitude());

			// White, antialiased, bold paint at the reset size. The fitting loop changes its size
			// on this same object, so the final measurement and the drawText call below use
			// identical settings.
			Paint paintLocation = new Paint();
			paintLocation.setColor(Color.WHITE);
			paintLocation.setTextSize(locationTextSize);
			paintLocation.setAntiAlias(true);
			paintLocation.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));

			// Filled by getTextBounds. Its width controls the fitting loop, and its height sets
			// the vertical offset once the size is final.
			Rect boundsLocation = new Rect();

			// 最後要畫出的地點文字
			String locationText;
			// The start-point lookup and all geocoding sit inside this try. Any exception raised
			// there, whether from reading the location list or from the geocoder, goes to the
			// catch below. The catch keeps textFeatureName, which is empty without GPS data or the
			// coordinate string otherwise.
			try {
				// Locale.getDefault() asks the geocoder for names in the device language, and
				// those names are what end up drawn on the card.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				// The presence check only writes a log line. getFromLocation is still called, so
				// without a geocoder backend the attempts still run, and a failure or an empty
				// answer falls back to the coordinate text.
				if (!Geocoder.isPresent())
					Log.i(logTag, "::makeResource:: geocoder.isPresent() false!!");

				// Left null if every attempt returns null. The check after the loop treats a null
				// list the same as an empty one.
				List<Address> addresses = null;
				// 若取到的addresses為NULL，則重新取得
				for (int i = 0; i < 10; i++) {
					// Asks for at most one address for the GPS start point. The loop makes up to
					// ten attempts and stops at the first non-empty list, logging the attempt
					// count; a result on the third call logs "tried 3 times". If any attempt
					// throws, the loop ends at once and control passes to the outer catch.
					addresses = geocoder
							.getFromLocation(
									MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
											.get(MVDroneComposerEngine.startIndex)
											.getLatitude(),
									MVDroneComposerEngine.currentFlightAnalyserResult.locationArray
											.get(MVDroneComposerEngine.startIndex)
											.getLongitude(), 1);
					// Null and empty both count as a miss. continue goes straight to the next
					// attempt with no pause, so the ten calls run back to back.
					if (addresses == null || addresses.size() <= 0) {
						continue;
					} else {
						Log.i(logTag, "::makeResource:: tried " + (i + 1) + " times for getting location");
						break;
					}
				}

				// Only the first address is used. From here on, textFeatureName holds that
				// address's feature name instead of the coordinates, so the rules below build on
				// it.
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					textFeatureName = address.getFeatureName();
					String addressLocality = address.getLocality();
					String addressSubLocality = address.getSubLocality();
					String addressSubThro = address.getSubThoroughfare();
					String addressAdminArea = address.getAdminArea();
					String addressSubAdminArea = address.getSubAdminArea();
					String addressCountryName = address.getCountryName();
					// Logs every field the rules below might use, which shows afterwards which
					// rule produced the drawn text.
					Log.i(logTag, "::makeResource:: featureName: " + textFeatureName
							+ ", locality: " + addressLocality
							+ ", subLocality: " + addressSubLocality
							+ ", subThoroughfare: " + addressSubThro
							+ ", adminArea: " + addressAdminArea
							+ ", subAdminArea: " + addressSubAdminArea
							+ ", countryName: " + addressCountryName);

					// The display text is chosen in order. First, the locality plus the country
					// when both exist and differ: "Springfield" and "Freedonia" give "Springfield,
					// Freedonia". Otherwise, the feature name up to its first comma plus the
					// country. Otherwise, the country alone. The inequality test keeps a place
					// whose locality equals its country name from showing the same word twice.
					if (addressLocality != null && addressCountryName != null && !addressCountryName.equals(addressLocality)) {
						locationText = addressLocality + ", " + addressCountryName;
					} else if (textFeatureName.length() > 1) {
						int index = textFeatureName.indexOf(",");
						locationText = textFeatureName.substring(0, index) + ", " + addressCountryName;
					} else {
						// The country can be null. The check after the try replaces a null result
						// with an empty string before anything is measured.
						locationText = addressCountryName;
					}

				} else {
					// No address after ten attempts, so the coordinate string is drawn. Without
					// GPS data the empty string is drawn instead.
					Log.i(logTag, "::makeResource:: addresses is NULL!!!");
					locationText = textFeatureName;
				}

			} catch (Exception e) {
				locationText = textFeatureName;
				e.printStackTrace();
			}
			// getTextBounds and drawText need a non-null string, so every failure path ends up
			// with an empty string here. An empty string measures zero width, so the fitting loop
			// does not run.
			if (locationText == null)
				locationText = "";

			paintLocation.getTextBounds(locationText, 0,
					locationText.length(), boundsLocation);

			// 計算字型的最佳大小
			while (boundsLocation.width() > locationWidth - 50) {
				// Lowers the size in steps of 5 and re-measures until the text is at most 950
				// pixels wide. A name measuring 1100 at size 90 is tried at 85, then 80, and so on
				// until it fits. The reduced size stays in the static field until the next call
				// resets it.
				locationTextSize -= 5;
				paintLocation.setTextSize(locationTextSize);
				paintLocation.getTextBounds(locationText, 0,
						locationText.length(), boundsLocation);
			}

			int textFeatureNameHeight = boundsLocation.height();
			int textFeatureNameWidth = boundsLocation.width();
			// Vertical offset is half the free height plus 10, measured up from the bottom edge.
			// For text 64 pixels tall this gives (135-64)/2+10 = 45.5, placing the baseline at y =
			// 135-45.5 = 89.5. Horizontally the text starts at a fixed x of 20 instead of being
			// centered, unlike every other image here.
			float offsetFeatureNameHeight = (locationHeight - textFeatureNameHeight) / 2.0F + 10;
			float offsetFeatureNameWidth = 20;

			// A new ARGB_8888 bitmap is fully transparent, so in the saved PNG only the white
			// glyphs are opaque. The card layers then composite that over the video.
			Bitmap bgLocation = Bitmap.createBitmap(locationWidth,
					locationHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasLocation = new Canvas(bgLocation);

			Log.i(logTag, "::makeResource:: bgLocationHeight: " + locationHeight
					+ ", bgLocationWidth: " + locationWidth
					+ ", textFeatureNameHeight: " + textFeatureNameHeight
					+ ", textFeatureNameWidth: " + textFeatureNameWidth
					+ ", offsetFeatureNameHeight: " + offsetFeatureNameHeight
					+ ", offsetFeatureNameWidth: " + offsetFeatureNameWidth);

			// drawText takes the y of the baseline, not the top of the text. That is why each
			// section subtracts its offset from the bitmap height rather than using the offset as
			// y directly.
			canvasLocation.drawText(locationText, offsetFeatureNameWidth,
					locationHeight - offsetFeatureNameHeight, paintLocation);

			FileOutputStream fileOutLocation = null;
			try {
				// Written first under a name containing the current milliseconds; then the fixed
				// name is deleted and the temp file renamed onto it. getEffectDescriptions only
				// uses the fixed names. java.io.File resolves the leading slash in the child path
				// under baseDir. If styles/cardwipe does not exist, opening the stream throws
				// before anything is deleted, so the previous txt_location.png stays as it was.
				File fileTemp = new File(baseDir,
						"/styles/cardwipe/txt_location_" + System.currentTimeMillis()
								+ ".png");
				fileOutLocation = new FileOutputStream(fileTemp);
				// For PNG the quality argument is ignored because the format is lossless. The
				// alpha channel of the ARGB bitmap is kept, so the transparent background survives
				// into the file.
				bgLocation.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutLocation);

				File file = new File(baseDir, "/styles/cardwipe/txt_location.png");
				// The old file is deleted before the rename because File.renameTo may fail when
				// the target already exists on some platforms. After a successful rename, the
				// timestamped name is gone.
				file.delete();
				fileTemp.renameTo(file);

				fileOutLocation.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycling in finally frees the pixel memory whether or not the write succeeded.
				// Nothing reads bgLocation after this point, and each of the later sections
				// recycles its own bitmap the same way.
				if (bgLocation != null)
					bgLocation.recycle();
			}

			Log.i(logTag, "::makeResource:: Location --");

			// 存出Date資訊的圖檔
			Log.i(logTag, "::makeResource:: Date ++");

			// The "dd.MM.yyyy" pattern gives a two-digit day, a two-digit month and a four-digit
			// year, separated by dots. android.text.format.DateFormat formats it in the device's
			// default time zone.
			startTime = DateFormat.format("dd.MM.yyyy", dataStartTime_ms).toString();

			Log.i(logTag, "::makeResource:: dataStartTime : " + dataStartTime_ms + ", startTime: " + startTime);

			// Same white, bold, antialiased setup as the location paint, but at the fixed date
			// size. Nothing below changes that size.
			Paint paintDate = new Paint();
			paintDate.setColor(Color.WHITE);
			paintDate.setTextSize(dateTextSize);
			paintDate.setAntiAlias(true);
			paintDate.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsDate = new Rect();

			// Measured once. The width feeds the horizontal centering directly, with no loop to
			// shrink it.
			paintDate.getTextBounds(startTime, 0, startTime.length(),
					boundsDate);

			Bitmap bgDate = Bitmap.createBitmap(dateWidth, dateHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvasDate = new Canvas(bgDate);

			int textDateHeight = boundsDate.height();
			int textDateWidth = boundsDate.width();
			// Centers on both axes. Measured text of 200 by 30 in the 240 by 60 box gives a
			// horizontal offset of (240-200)/2 = 20 and a vertical offset of (60-30)/2 = 15. The
			// text then starts at x 20 with its baseline at 60-15 = 45.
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
				// Same temp-then-rename steps as the location image, ending at txt_date.png. The
				// resource list in getEffectDescriptions points at that fixed name.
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

			// The "hha" pattern gives the hour on a 12-hour clock with two digits, then the AM/PM
			// marker. A start at 14:30 becomes "02PM", and minutes are not shown. The marker text
			// follows the device locale, so its width, and therefore the centering, can differ
			// between locales.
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
			// Same centering as the date, plus 5 pixels, which raises the baseline. Text 30 pixels
			// tall in the 60-pixel box gives an offset of 20 and a baseline at y 40 instead of 45.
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
			// The three label images draw fixed English strings. Apart from the string itself,
			// only the box size differs between them.
			Paint paintMaxSpeedLabel = new Paint();
			paintMaxSpeedLabel.setColor(Color.WHITE);
			paintMaxSpeedLabel.setTextSize(maxSpeedLabelTextSize);
			paintMaxSpeedLabel.setAntiAlias(true);
			paintMaxSpeedLabel.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD));
			Rect boundsMaxSpeedLabel = new Rect();

			// The literal appears twice, once here for measuring and again in drawText. Changing
			// the label means editing both so the centering still matches the drawn text.
			paintMaxSpeedLabel.getTextBounds("MAX.SPEED", 0, "MAX.SPEED"
					.length(), boundsMaxSpeedLabel);

			Bitmap bgMaxSpeedLabel = Bitmap.createBitmap(maxSpeedLabelWidth,
					maxSpeedLabelHeight, Bitmap.Config.ARGB_8888);
			Canvas canvasMaxSpeedLabel = new Canvas(bgMaxSpeedLabel);

			int textMaxSpeedHeight = boundsMaxSpeedLabel.height();
			int textMaxSpeedWidth = boundsMaxSpeedLabel.width();
			// A label measuring 150 by 22 in the 230 by 45 box gets offsets (230-150)/2 = 40 and
			// (45-22)/2 = 11.5. The text starts at x 40 with its baseline at 45-11.5 = 33.5.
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

			// The analyser's maxSpeed goes in as km/h and comes back as whole meters per second
			// with a unit suffix. A maximum of 36 becomes "10m/s".
			String textMaxSpeed = convertKphToMs(MVDroneComposerEngine.currentFlightAnalyserResult.maxSpeed);

			// No typeface is set here, so the value uses the default weight while its label above
			// is bold.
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

			// Centered the same way as the labels. Because the value text depends on the flight,
			// its width varies from card to card. Nothing shrinks it, so text wider than 230
			// pixels would get a negative horizontal offset.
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

			// "MAX.ALTITUDE" is the longest of the three label strings, and it is drawn into the
			// 260-wide box.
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
			// The cast drops the fraction before "m" is appended, so 123.9 becomes "123m" and -0.5
			// becomes "0m". Unlike the speed, no unit conversion is applied.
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
				// Same swap steps ending at txt_max_altitude_value.png. That file is bound to
				// GraphicID15 in the card built by getEffectDescriptions.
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
			// The label includes a space, and getTextBounds counts it in the measured width used
			// for centering.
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
			// dataDuration is cast to whole seconds and printed as hours and minutes only. 3725
			// seconds becomes "1h 2m".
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
			// Centered in the 230 by 75 box. A typical string such as "1h 2m" is short, so both
			// offsets stay positive at size 50.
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
			// Asks the diagonal helper for a 322 by 322 bitmap. A non-null result is saved as the
			// trace unchanged. Only a null result leads to drawing the trace here from the
			// engine's point arrays.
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
				
				// The fallback uses the pin images stored in the diagonal style folder.
				// BitmapFactory.decodeFile returns null when a file is missing or cannot be
				// decoded.
				File fileMapA = new File(baseDir, "/styles/diagonal/pin_a.png");
				File fileMapB = new File(baseDir, "/styles/diagonal/pin_b.png");
				Bitmap pinA = BitmapFactory.decodeFile(fileMapA.getAbsolutePath());
				Bitmap pinB = BitmapFactory.decodeFile(fileMapB.getAbsolutePath());
				
				Paint paintMapTrace = new Paint();
				paintMapTrace.setColor(Color.WHITE);
				paintMapTrace.setAntiAlias(true);

				// A stroke width of 4 sets the thickness of every drawLine segment. The lines are
				// white on a transparent background, like the text images.
				paintMapTrace.setStrokeWidth(4);

				// A fresh transparent 322 by 322 bitmap. It gets drawn on only when a GPS start
				// point exists, but it is saved in both cases.
				bgMapTrace = Bitmap.createBitmap(mapTraceWidth, mapTraceHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvasMapTrace = new Canvas(bgMapTrace);

				// 若無GPS資料則空白
				if (MVDroneComposerEngine.startIndex != -1) {
					// Logs the canvas size before setDrawblePointXY fills the engine's drawble
					// point arrays for that size.
					Log.i(logTag, "::makeResource:: bgMapTraceWidth: " + mapTraceWidth + ", bgMapTraceHeight: " + mapTraceHeight);
					
					// 畫起點與終點之間的Map Trace
					
					MVDroneComposerEngine.setDrawblePointXY(mapTraceWidth,mapTraceHeight);
	
					// Draws pointXYindex segments, each joining point s to point s+1, so after
					// setDrawblePointXY the arrays hold pointXYindex+1 points. With pointXYindex
					// 3, the lines join points 0-1, 1-2 and 2-3. The log line prints both ends of
					// each segment before it is drawn.
					for (int s = 0; s < MVDroneComposerEngine.pointXYindex; s++) {
						Log.i(logTag, "::makeResource:: "
										+ "drawblePointX["+s+"]: "+ MVDroneComposerEngine.drawblePointX[s]
										+ ", drawblePointY["+s+"]: "+ MVDroneComposerEngine.drawblePointY[s]
										+ ", drawblePointX["+(s + 1)+"]: "+ MVDroneComposerEngine.drawblePointX[s + 1]
										+ ", drawblePointY["+(s + 1)+"]: "+ MVDroneComposerEngine.drawblePointY[s + 1]);
						
						// The point arrays are cast to float because Canvas.drawLine takes float
						// coordinates.
						canvasMapTrace.drawLine((float) MVDroneComposerEngine.drawblePointX[s],
								(float) MVDroneComposerEngine.drawblePointY[s],
								(float) MVDroneComposerEngine.drawblePointX[s + 1],
								(float) MVDroneComposerEngine.drawblePointY[s + 1],
								paintMapTrace);
					}
					
					// 畫起點與終點位置的圖案
					canvasMapTrace.drawBitmap(pinA,(float) MVDroneComposerEngine.drawblePointX[0]-16,(float) MVDroneComposerEngine.drawblePointY[0]-32, null);	
					
					// Pin B goes on the last point, index pointXYindex, and pin A on point 0.
					// Shifting by 16 and 32 puts the pin image's pixel (16, 32) on the trace
					// point. Next, bgMapTrace is replaced by the result of
					// diagonal.getCircularBitmap, and that result is what gets saved and recycled.
					canvasMapTrace.drawBitmap(pinB,(float) MVDroneComposerEngine.drawblePointX[MVDroneComposerEngine.pointXYindex] -16,(float) MVDroneComposerEngine.drawblePointY[MVDroneComposerEngine.pointXYindex] -32, null);	
					
					// 將圖檔裁切成圓形
					bgMapTrace = diagonal.getCircularBitmap(bgMapTrace);
					
				} else {
					// Without GPS data the trace bitmap stays blank but is still written to
					// img_map_trace.png. getEffectDescriptions also sets the map layers' opacity
					// keys to 0 when startIndex is -1.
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
					// Recycles the saved trace bitmap and both pins. The null checks on the pins
					// are needed because decodeFile can return null.
					if (bgMapTrace != null)
						bgMapTrace.recycle();
					if (pinA != null)
						pinA.recycle();
					if (pinB != null)
						pinB.recycle();
				}

			}
			Log.i(logTag, "::makeResource:: map trace --");
			// Final log of the elapsed time since currentProcessTime, covering every section,
			// including the geocoder attempts.
			Log.i(logTag, "::makeResource:: taken time : "
					+ (System.currentTimeMillis() - currentProcessTime)
					+ " milliseconds");
			
		
	}

    /**
     * Same string as logTag. getEffectDescriptions and convertKphToMs log under this name.
     */
    private static String TAG = cardwipe.class.getName();

    /**
     * Folder root for every resourcePath in getEffectDescriptions. Only makeResource assigns it,
     * copying baseDir.
     */
    private static File mStyleFilePath = null;


    /**
     * Builds effects in a fixed order: the optional fade-in, the optional fade-out, the optional
     * flight data card, and the watermark overlay, which is always last. effectTime minus
     * effectOffsetTime serves as the clip length, and the fade-out and watermark intervals end
     * there. The param flags hide parts by setting opacity keys to 0, so the layer and parameter
     * layout stays the same either way.
     */
    public static EffectsDescriptor[] getEffectDescriptions(SettingsParam param, long effectTime,long effectOffsetTime){

        // Each fade length stays 0 unless that fade is enabled, so the card's start time and the
        // 6000 check below shift only when fade-in is on.
        int fadeInTime = 0;
        int fadeOutTime = 0;
        // Starts at 1 because the watermark is always added. Each enabled optional effect adds
        // one, giving between 1 and 4 descriptors.
        int effectNo = 1;

        if(MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START){
            fadeInTime = MVDroneComposerEngine.VIDEO_FADE_IN_DURATION;
            effectNo++;
        }

        if(MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE){
            fadeOutTime = MVDroneComposerEngine.VIDEO_FADE_OUT_DURATION;
            effectNo++;
        }

        // The flight data overlay is only added when enough time remains after the fade-in
        boolean flightInfoFlag = (((effectTime - effectOffsetTime - fadeInTime)) < 6000) ? false : true;

        // At least 6000 of remaining time keeps the card's end, fadeInTime+5200, inside the clip.
        // For example, fade-in 1000, offset 0 and effectTime 7000 give 7000-0-1000 = 6000, so the
        // card runs from 1200 to 6200 and ends before 7000. With 5999 remaining, the card is left
        // out entirely.
        if(flightInfoFlag){
            effectNo++;
        }

        Log.i(TAG, "::getEffectDescriptions:: effectNum: " + effectNo);

        // Sized from the same flags that the blocks below test. Each pre-increment of effectIndex
        // therefore lands on a new slot, and the watermark fills the last one.
        EffectsDescriptor[] effects = new EffectsDescriptor[effectNo];

        // Starts at -1 because every block increments before writing. The first descriptor
        // created, whichever block it comes from, goes into slot 0.
        int effectIndex = -1;

        if(MVDroneComposerEngine.SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START){

            effectIndex++;

            effects[effectIndex] = new EffectsDescriptor();
            // The fade-in is a multi-layer effect with twelve parameters. Its fixed values, such
            // as InputR1 -1, ColorLayer 2 and EffectType 8, are passed to the editor exactly as
            // written.
            effects[effectIndex].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // Covers the clip from 0 to fadeInTime, the engine's fade-in duration.
            effects[effectIndex].edlInterval = new Interval(0, fadeInTime);

            effects[effectIndex].paramList = new EffectParam[12];

            effects[effectIndex].paramList[0] = new EffectParam();
            effects[effectIndex].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effects[effectIndex].paramList[0].numSeg = 1;
            effects[effectIndex].paramList[0].seg = new AnimSeg[1];
            effects[effectIndex].paramList[0].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[0].seg[0].value = -1;

            effects[effectIndex].paramList[1] = new EffectParam();
            effects[effectIndex].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effects[effectIndex].paramList[1].numSeg = 1;
            effects[effectIndex].paramList[1].seg = new AnimSeg[1];
            effects[effectIndex].paramList[1].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[0].value = 0;

            effects[effectIndex].paramList[2] = new EffectParam();
            effects[effectIndex].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effects[effectIndex].paramList[2].numSeg = 1;
            effects[effectIndex].paramList[2].seg = new AnimSeg[1];
            effects[effectIndex].paramList[2].seg[0] = new AnimSeg();
            // Color value 0 at intensity 100. Only the layer's opacity changes over time; its
            // color stays constant.
            effects[effectIndex].paramList[2].seg[0].value = 100;

            effects[effectIndex].paramList[3] = new EffectParam();
            effects[effectIndex].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effects[effectIndex].paramList[3].numSeg = 1;
            effects[effectIndex].paramList[3].seg = new AnimSeg[1];
            effects[effectIndex].paramList[3].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[3].seg[0].value = 2;

            effects[effectIndex].paramList[4] = new EffectParam();
            effects[effectIndex].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            // Position and scale use a value scale of 1000. The layer sits at 500 on both axes,
            // half of that scale, and is scaled at 1000 on both, the full scale.
            effects[effectIndex].paramList[4].setValueScale(1000);
            effects[effectIndex].paramList[4].numSeg = 1;
            effects[effectIndex].paramList[4].seg = new AnimSeg[1];
            effects[effectIndex].paramList[4].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[4].seg[0].value = 500;

            effects[effectIndex].paramList[5] = new EffectParam();
            effects[effectIndex].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effects[effectIndex].paramList[5].setValueScale(1000);
            effects[effectIndex].paramList[5].numSeg = 1;
            effects[effectIndex].paramList[5].seg = new AnimSeg[1];
            effects[effectIndex].paramList[5].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[0].value = 500;

            effects[effectIndex].paramList[6] = new EffectParam();
            effects[effectIndex].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effects[effectIndex].paramList[6].numSeg = 1;
            effects[effectIndex].paramList[6].seg = new AnimSeg[1];
            effects[effectIndex].paramList[6].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[6].seg[0].value = 1;

            effects[effectIndex].paramList[7] = new EffectParam();
            effects[effectIndex].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effects[effectIndex].paramList[7].setValueScale(1000);
            effects[effectIndex].paramList[7].numSeg = 1;
            effects[effectIndex].paramList[7].seg = new AnimSeg[1];
            effects[effectIndex].paramList[7].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[7].seg[0].value = 1000;

            effects[effectIndex].paramList[8] = new EffectParam();
            effects[effectIndex].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effects[effectIndex].paramList[8].setValueScale(1000);
            effects[effectIndex].paramList[8].numSeg = 1;
            effects[effectIndex].paramList[8].seg = new AnimSeg[1];
            effects[effectIndex].paramList[8].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[0].value = 1000;

            effects[effectIndex].paramList[9] = new EffectParam();
            effects[effectIndex].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            // Two opacity keys, 100 at time 0 and 0 at time 1000, so the layer fades from opaque
            // to transparent across the fade-in interval. The fade-out block uses the same two
            // keys with the values swapped.
            effects[effectIndex].paramList[9].numSeg = 2;
            effects[effectIndex].paramList[9].seg = new AnimSeg[2];
            effects[effectIndex].paramList[9].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[9].seg[0].time = 0;
            effects[effectIndex].paramList[9].seg[0].value = 100;
            effects[effectIndex].paramList[9].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[9].seg[1].time = 1000;
            effects[effectIndex].paramList[9].seg[1].value = 0;

            effects[effectIndex].paramList[10] = new EffectParam();
            effects[effectIndex].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effects[effectIndex].paramList[10].numSeg = 1;
            effects[effectIndex].paramList[10].seg = new AnimSeg[1];
            effects[effectIndex].paramList[10].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[10].seg[0].value = 8;

            effects[effectIndex].paramList[11] = new EffectParam();
            effects[effectIndex].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effects[effectIndex].paramList[11].numSeg = 1;
            effects[effectIndex].paramList[11].seg = new AnimSeg[1];
            effects[effectIndex].paramList[11].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[11].seg[0].value = 0;

        }

        if(MVDroneComposerEngine.SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE){

            effectIndex++;

            effects[effectIndex] = new EffectsDescriptor();
            effects[effectIndex].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The fade-out covers the last fadeOutTime of the clip. effectTime 30000, offset 2000
            // and fade-out 1000 give an interval from 27000 to 28000. The long differences are
            // cast to int for Interval.
            effects[effectIndex].edlInterval = new Interval((int) (effectTime - effectOffsetTime - fadeOutTime), (int) (effectTime - effectOffsetTime));

            effects[effectIndex].paramList = new EffectParam[12];

            effects[effectIndex].paramList[0] = new EffectParam();
            effects[effectIndex].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effects[effectIndex].paramList[0].numSeg = 1;
            effects[effectIndex].paramList[0].seg = new AnimSeg[1];
            effects[effectIndex].paramList[0].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[0].seg[0].value = -1;

            effects[effectIndex].paramList[1] = new EffectParam();
            effects[effectIndex].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_RGBColorR1.ordinal();
            effects[effectIndex].paramList[1].numSeg = 1;
            effects[effectIndex].paramList[1].seg = new AnimSeg[1];
            effects[effectIndex].paramList[1].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[0].value = 0;

            effects[effectIndex].paramList[2] = new EffectParam();
            effects[effectIndex].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorIntensityR1.ordinal();
            effects[effectIndex].paramList[2].numSeg = 1;
            effects[effectIndex].paramList[2].seg = new AnimSeg[1];
            effects[effectIndex].paramList[2].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[2].seg[0].value = 100;

            effects[effectIndex].paramList[3] = new EffectParam();
            effects[effectIndex].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ColorLayer.ordinal();
            effects[effectIndex].paramList[3].numSeg = 1;
            effects[effectIndex].paramList[3].seg = new AnimSeg[1];
            effects[effectIndex].paramList[3].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[3].seg[0].value = 2;

            effects[effectIndex].paramList[4] = new EffectParam();
            effects[effectIndex].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effects[effectIndex].paramList[4].setValueScale(1000);
            effects[effectIndex].paramList[4].numSeg = 1;
            effects[effectIndex].paramList[4].seg = new AnimSeg[1];
            effects[effectIndex].paramList[4].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[4].seg[0].value = 500;

            effects[effectIndex].paramList[5] = new EffectParam();
            effects[effectIndex].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effects[effectIndex].paramList[5].setValueScale(1000);
            effects[effectIndex].paramList[5].numSeg = 1;
            effects[effectIndex].paramList[5].seg = new AnimSeg[1];
            effects[effectIndex].paramList[5].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[0].value = 500;

            effects[effectIndex].paramList[6] = new EffectParam();
            effects[effectIndex].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effects[effectIndex].paramList[6].numSeg = 1;
            effects[effectIndex].paramList[6].seg = new AnimSeg[1];
            effects[effectIndex].paramList[6].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[6].seg[0].value = 1;

            effects[effectIndex].paramList[7] = new EffectParam();
            effects[effectIndex].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effects[effectIndex].paramList[7].setValueScale(1000);
            effects[effectIndex].paramList[7].numSeg = 1;
            effects[effectIndex].paramList[7].seg = new AnimSeg[1];
            effects[effectIndex].paramList[7].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[7].seg[0].value = 1000;

            effects[effectIndex].paramList[8] = new EffectParam();
            effects[effectIndex].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effects[effectIndex].paramList[8].setValueScale(1000);
            effects[effectIndex].paramList[8].numSeg = 1;
            effects[effectIndex].paramList[8].seg = new AnimSeg[1];
            effects[effectIndex].paramList[8].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[0].value = 1000;

            effects[effectIndex].paramList[9] = new EffectParam();
            effects[effectIndex].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effects[effectIndex].paramList[9].numSeg = 2;
            effects[effectIndex].paramList[9].seg = new AnimSeg[2];
            effects[effectIndex].paramList[9].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[9].seg[0].time = 0;
            // Reversed keys, 0 at time 0 and 100 at 1000, so the color layer goes from transparent
            // to opaque as the clip ends.
            effects[effectIndex].paramList[9].seg[0].value = 0;
            effects[effectIndex].paramList[9].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[9].seg[1].time = 1000;
            effects[effectIndex].paramList[9].seg[1].value = 100;

            effects[effectIndex].paramList[10] = new EffectParam();
            effects[effectIndex].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effects[effectIndex].paramList[10].numSeg = 1;
            effects[effectIndex].paramList[10].seg = new AnimSeg[1];
            effects[effectIndex].paramList[10].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[10].seg[0].value = 8;

            effects[effectIndex].paramList[11] = new EffectParam();
            effects[effectIndex].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effects[effectIndex].paramList[11].numSeg = 1;
            effects[effectIndex].paramList[11].seg = new AnimSeg[1];
            effects[effectIndex].paramList[11].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[11].seg[0].value = 0;

        }

        if(flightInfoFlag){
            effectIndex++;

            Log.i(TAG, "::getEffectDescriptions:: Flight data info++ effectNo: " + effectIndex);

            effects[effectIndex] = new EffectsDescriptor();
            effects[effectIndex].effectID = EffectID.E_MVVE_MULTILAYER_EFFECT;
            // The card lasts 5000 and starts 200 after the fade-in ends; with fade-in disabled, it
            // runs from 200 to 5200. Every animated parameter below uses keyframe times from 0 to
            // 1000.
            effects[effectIndex].edlInterval = new Interval(fadeInTime+200, fadeInTime+5200);

            // Seventeen graphics, bound to GraphicID1 through GraphicID17. The four img_databg
            // images, img_locationmark, img_map_bg and img_map_outline are read from this folder
            // but are not written by makeResource, so they must already be there. The other ten
            // are makeResource's outputs, referenced by their fixed names.
            Resource res00 = new Resource();
            res00.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID1.ordinal();
            res00.mediaInterval = new Interval(0, 0);
            // The background images count down: GraphicID1 to GraphicID4 get img_databg_4 down to
            // img_databg_1. The next Resource starts on the same source line.
            res00.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_databg_4.png").getAbsolutePath();            Resource res0 = new Resource();
            res0.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID2.ordinal();
            res0.mediaInterval = new Interval(0, 0);
            res0.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_databg_3.png").getAbsolutePath();
            Resource res1 = new Resource();
            res1.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID3.ordinal();
            res1.mediaInterval = new Interval(0, 0);
            res1.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_databg_2.png").getAbsolutePath();
            Resource res2 = new Resource();
            res2.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID4.ordinal();
            res2.mediaInterval = new Interval(0, 0);
            res2.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_databg_1.png").getAbsolutePath();
            Resource res3 = new Resource();
            res3.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID5.ordinal();
            res3.mediaInterval = new Interval(0, 0);
            res3.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_locationmark.png").getAbsolutePath();
            Resource res4 = new Resource();
            res4.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID6.ordinal();
            res4.mediaInterval = new Interval(0, 0);
            // The location text image goes to GraphicID6, right after the location mark at
            // GraphicID5.
            res4.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_location.png").getAbsolutePath();
            Resource res5 = new Resource();
            res5.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID7.ordinal();
            res5.mediaInterval = new Interval(0, 0);
            res5.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_map_bg.png").getAbsolutePath();
            Resource res6 = new Resource();
            res6.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID8.ordinal();
            res6.mediaInterval = new Interval(0, 0);
            res6.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_map_outline.png").getAbsolutePath();
            Resource res7 = new Resource();
            res7.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID9.ordinal();
            res7.mediaInterval = new Interval(0, 0);
            // GraphicID9 is the map trace image, coming after the map background at 7 and the
            // outline at 8.
            res7.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/img_map_trace.png").getAbsolutePath();
            Resource res8 = new Resource();
            res8.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID10.ordinal();
            res8.mediaInterval = new Interval(0, 0);
            // The date and time images take GraphicID10 and GraphicID11.
            res8.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_date.png").getAbsolutePath();
            Resource res9 = new Resource();
            res9.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID11.ordinal();
            res9.mediaInterval = new Interval(0, 0);
            res9.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_time.png").getAbsolutePath();
            Resource res10 = new Resource();
            res10.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID12.ordinal();
            res10.mediaInterval = new Interval(0, 0);
            // The label and value images follow in pairs: speed at 12 and 13, altitude at 14 and
            // 15, flight time at 16 and 17.
            res10.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_max_speed_label.png").getAbsolutePath();
            Resource res11 = new Resource();
            res11.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID13.ordinal();
            res11.mediaInterval = new Interval(0, 0);
            res11.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_max_speed_value.png").getAbsolutePath();
            Resource res12 = new Resource();
            res12.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID14.ordinal();
            res12.mediaInterval = new Interval(0, 0);
            res12.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_max_altitude_label.png").getAbsolutePath();
            Resource res13 = new Resource();
            res13.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID15.ordinal();
            res13.mediaInterval = new Interval(0, 0);
            res13.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_max_altitude_value.png").getAbsolutePath();
            Resource res14 = new Resource();
            res14.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID16.ordinal();
            res14.mediaInterval = new Interval(0, 0);
            res14.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_flight_time_label.png").getAbsolutePath();
            Resource res15 = new Resource();
            res15.effectParamID = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_GraphicID17.ordinal();
            res15.mediaInterval = new Interval(0, 0);
            res15.resourcePath = new File(mStyleFilePath, "/styles/cardwipe/txt_flight_time_value.png").getAbsolutePath();



            // The list begins with the four background resources in reverse, GraphicID4, 3, 2, 1,
            // and then GraphicID5 through 17 in order. Each Resource also carries its own
            // effectParamID.
            effects[effectIndex].resourceList = new Resource[] {
                    res2,
                    res1,
                    res0,
                    res00,
                    res3,
                    res4,
                    res5,
                    res6,
                    res7,
                    res8,
                    res9,
                    res10,
                    res11,
                    res12,
                    res13,
                    res14,
                    res15
            };


            // The parameters follow one pattern for each layer n: InputRn -1; PositionXRn and
            // PositionYRn on a 1000 value scale; PositionZRn 10; ScaleXRn and ScaleYRn on the 1000
            // scale; OpacityRn; and, for some layers, a TexPos parameter that moves with the
            // motion. Animated parameters use six keys: rest, start of move, arrival, end of hold,
            // return, and 1000.
            effects[effectIndex].paramList = new EffectParam[140];

            effects[effectIndex].paramList[0] = new EffectParam();
            effects[effectIndex].paramList[0].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR1.ordinal();
            effects[effectIndex].paramList[0].numSeg = 1;
            effects[effectIndex].paramList[0].seg = new AnimSeg[1];
            effects[effectIndex].paramList[0].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[0].seg[0].value = -1;

            effects[effectIndex].paramList[1] = new EffectParam();
            effects[effectIndex].paramList[1].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR1.ordinal();
            effects[effectIndex].paramList[1].setValueScale(1000);
            // Layer 1 slides horizontally. It holds at -265 until 110, reaches 265 at 150, holds
            // until 880, returns to -265 by 900, and stays there until 1000. The same in, hold and
            // out shape repeats on most animated parameters below.
            effects[effectIndex].paramList[1].numSeg = 6;
            effects[effectIndex].paramList[1].seg = new AnimSeg[6];
            effects[effectIndex].paramList[1].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[0].time = 0;
            effects[effectIndex].paramList[1].seg[0].value = -265;
            effects[effectIndex].paramList[1].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[1].time = 110;
            effects[effectIndex].paramList[1].seg[1].value = -265;
            effects[effectIndex].paramList[1].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[2].time = 150;
            effects[effectIndex].paramList[1].seg[2].value = 265;
            effects[effectIndex].paramList[1].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[3].time = 880;
            effects[effectIndex].paramList[1].seg[3].value = 265;
            effects[effectIndex].paramList[1].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[4].time = 900;
            effects[effectIndex].paramList[1].seg[4].value = -265;
            effects[effectIndex].paramList[1].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[1].seg[5].time = 1000;
            effects[effectIndex].paramList[1].seg[5].value = -265;

            effects[effectIndex].paramList[2] = new EffectParam();
            effects[effectIndex].paramList[2].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR1.ordinal();
            effects[effectIndex].paramList[2].setValueScale(1000);
            effects[effectIndex].paramList[2].numSeg = 1;
            effects[effectIndex].paramList[2].seg = new AnimSeg[1];
            effects[effectIndex].paramList[2].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[2].seg[0].value = 140;

            effects[effectIndex].paramList[3] = new EffectParam();
            effects[effectIndex].paramList[3].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR1.ordinal();
            effects[effectIndex].paramList[3].numSeg = 1;
            effects[effectIndex].paramList[3].seg = new AnimSeg[1];
            effects[effectIndex].paramList[3].seg[0] = new AnimSeg();
            // Z is 10 for every card layer and also for the watermark overlay's TranslateZ, so
            // they all share one depth.
            effects[effectIndex].paramList[3].seg[0].value = 10;

            effects[effectIndex].paramList[4] = new EffectParam();
            effects[effectIndex].paramList[4].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR1.ordinal();
            effects[effectIndex].paramList[4].setValueScale(1000);
            effects[effectIndex].paramList[4].numSeg = 1;
            effects[effectIndex].paramList[4].seg = new AnimSeg[1];
            effects[effectIndex].paramList[4].seg[0] = new AnimSeg();
            // Layer 1 is scaled 488 by 118. Layers 2 to 4 keep the height at 118 and narrow to
            // 347, 190 and 50.
            effects[effectIndex].paramList[4].seg[0].value = 488;

            effects[effectIndex].paramList[5] = new EffectParam();
            effects[effectIndex].paramList[5].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR1.ordinal();
            effects[effectIndex].paramList[5].setValueScale(1000);
            effects[effectIndex].paramList[5].numSeg = 1;
            effects[effectIndex].paramList[5].seg = new AnimSeg[1];
            effects[effectIndex].paramList[5].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[0].value = 118;

            effects[effectIndex].paramList[6] = new EffectParam();
            effects[effectIndex].paramList[6].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR1.ordinal();
            effects[effectIndex].paramList[6].numSeg = 1;
            effects[effectIndex].paramList[6].seg = new AnimSeg[1];
            effects[effectIndex].paramList[6].seg[0] = new AnimSeg();
            // Written as == false, but it gives the same result as the other telemetry layers: 100
            // unless telemetry is disabled, 0 if it is. A hidden layer still has its motion keys.
            if(param.isDisableTelemetry() == false){
                effects[effectIndex].paramList[6].seg[0].value = 100;
            } else {
                effects[effectIndex].paramList[6].seg[0].value = 0;
            }

            effects[effectIndex].paramList[7] = new EffectParam();
            effects[effectIndex].paramList[7].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR2.ordinal();
            effects[effectIndex].paramList[7].numSeg = 1;
            effects[effectIndex].paramList[7].seg = new AnimSeg[1];
            effects[effectIndex].paramList[7].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[7].seg[0].value = -1;

            effects[effectIndex].paramList[8] = new EffectParam();
            effects[effectIndex].paramList[8].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR2.ordinal();
            effects[effectIndex].paramList[8].setValueScale(1000);
            // Layer 2 moves from -195 to 195 between 80 and 110, before layer 1, and returns
            // between 910 and 930, after layer 1.
            effects[effectIndex].paramList[8].numSeg = 6;
            effects[effectIndex].paramList[8].seg = new AnimSeg[6];
            effects[effectIndex].paramList[8].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[0].time = 0;
            effects[effectIndex].paramList[8].seg[0].value = -195;
            effects[effectIndex].paramList[8].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[1].time = 80;
            effects[effectIndex].paramList[8].seg[1].value = -195;
            effects[effectIndex].paramList[8].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[2].time = 110;
            effects[effectIndex].paramList[8].seg[2].value = 195;
            effects[effectIndex].paramList[8].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[3].time = 910;
            effects[effectIndex].paramList[8].seg[3].value = 195;
            effects[effectIndex].paramList[8].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[4].time = 930;
            effects[effectIndex].paramList[8].seg[4].value = -195;
            effects[effectIndex].paramList[8].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[8].seg[5].time = 1000;
            effects[effectIndex].paramList[8].seg[5].value = -195;

            effects[effectIndex].paramList[9] = new EffectParam();
            effects[effectIndex].paramList[9].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR2.ordinal();
            effects[effectIndex].paramList[9].setValueScale(1000);
            effects[effectIndex].paramList[9].numSeg = 1;
            effects[effectIndex].paramList[9].seg = new AnimSeg[1];
            effects[effectIndex].paramList[9].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[9].seg[0].value = 140;

            effects[effectIndex].paramList[10] = new EffectParam();
            effects[effectIndex].paramList[10].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR2.ordinal();
            effects[effectIndex].paramList[10].numSeg = 1;
            effects[effectIndex].paramList[10].seg = new AnimSeg[1];
            effects[effectIndex].paramList[10].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[10].seg[0].value = 10;

            effects[effectIndex].paramList[11] = new EffectParam();
            effects[effectIndex].paramList[11].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR2.ordinal();
            effects[effectIndex].paramList[11].setValueScale(1000);
            effects[effectIndex].paramList[11].numSeg = 1;
            effects[effectIndex].paramList[11].seg = new AnimSeg[1];
            effects[effectIndex].paramList[11].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[11].seg[0].value = 347;

            effects[effectIndex].paramList[12] = new EffectParam();
            effects[effectIndex].paramList[12].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR2.ordinal();
            effects[effectIndex].paramList[12].setValueScale(1000);
            effects[effectIndex].paramList[12].numSeg = 1;
            effects[effectIndex].paramList[12].seg = new AnimSeg[1];
            effects[effectIndex].paramList[12].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[12].seg[0].value = 118;

            effects[effectIndex].paramList[13] = new EffectParam();
            effects[effectIndex].paramList[13].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR2.ordinal();
            effects[effectIndex].paramList[13].numSeg = 1;
            effects[effectIndex].paramList[13].seg = new AnimSeg[1];
            effects[effectIndex].paramList[13].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[13].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[13].seg[0].value = 100;
            }


            effects[effectIndex].paramList[14] = new EffectParam();
            effects[effectIndex].paramList[14].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR3.ordinal();
            effects[effectIndex].paramList[14].numSeg = 1;
            effects[effectIndex].paramList[14].seg = new AnimSeg[1];
            effects[effectIndex].paramList[14].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[14].seg[0].value = -1;

            effects[effectIndex].paramList[15] = new EffectParam();
            effects[effectIndex].paramList[15].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR3.ordinal();
            effects[effectIndex].paramList[15].setValueScale(1000);
            // Layer 3 moves from -115 to 115 between 40 and 80 and returns between 940 and 960.
            effects[effectIndex].paramList[15].numSeg = 6;
            effects[effectIndex].paramList[15].seg = new AnimSeg[6];
            effects[effectIndex].paramList[15].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[0].time = 0;
            effects[effectIndex].paramList[15].seg[0].value = -115;
            effects[effectIndex].paramList[15].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[1].time = 40;
            effects[effectIndex].paramList[15].seg[1].value = -115;
            effects[effectIndex].paramList[15].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[2].time = 80;
            effects[effectIndex].paramList[15].seg[2].value = 115;
            effects[effectIndex].paramList[15].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[3].time = 940;
            effects[effectIndex].paramList[15].seg[3].value = 115;
            effects[effectIndex].paramList[15].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[4].time = 960;
            effects[effectIndex].paramList[15].seg[4].value = -115;
            effects[effectIndex].paramList[15].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[15].seg[5].time = 1000;
            effects[effectIndex].paramList[15].seg[5].value = -115;

            effects[effectIndex].paramList[16] = new EffectParam();
            effects[effectIndex].paramList[16].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR3.ordinal();
            effects[effectIndex].paramList[16].setValueScale(1000);
            effects[effectIndex].paramList[16].numSeg = 1;
            effects[effectIndex].paramList[16].seg = new AnimSeg[1];
            effects[effectIndex].paramList[16].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[16].seg[0].value = 140;

            effects[effectIndex].paramList[17] = new EffectParam();
            effects[effectIndex].paramList[17].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR3.ordinal();
            effects[effectIndex].paramList[17].numSeg = 1;
            effects[effectIndex].paramList[17].seg = new AnimSeg[1];
            effects[effectIndex].paramList[17].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[17].seg[0].value = 10;

            effects[effectIndex].paramList[18] = new EffectParam();
            effects[effectIndex].paramList[18].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR3.ordinal();
            effects[effectIndex].paramList[18].setValueScale(1000);
            effects[effectIndex].paramList[18].numSeg = 1;
            effects[effectIndex].paramList[18].seg = new AnimSeg[1];
            effects[effectIndex].paramList[18].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[18].seg[0].value = 190;

            effects[effectIndex].paramList[19] = new EffectParam();
            effects[effectIndex].paramList[19].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR3.ordinal();
            effects[effectIndex].paramList[19].setValueScale(1000);
            effects[effectIndex].paramList[19].numSeg = 1;
            effects[effectIndex].paramList[19].seg = new AnimSeg[1];
            effects[effectIndex].paramList[19].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[19].seg[0].value = 118;

            effects[effectIndex].paramList[20] = new EffectParam();
            effects[effectIndex].paramList[20].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR3.ordinal();
            effects[effectIndex].paramList[20].numSeg = 1;
            effects[effectIndex].paramList[20].seg = new AnimSeg[1];
            effects[effectIndex].paramList[20].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[20].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[20].seg[0].value = 100;
            }

            effects[effectIndex].paramList[21] = new EffectParam();
            effects[effectIndex].paramList[21].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR4.ordinal();
            effects[effectIndex].paramList[21].numSeg = 1;
            effects[effectIndex].paramList[21].seg = new AnimSeg[1];
            effects[effectIndex].paramList[21].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[21].seg[0].value = -1;

            effects[effectIndex].paramList[22] = new EffectParam();
            effects[effectIndex].paramList[22].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR4.ordinal();
            effects[effectIndex].paramList[22].setValueScale(1000);
            // Layer 4 moves first and leaves last: from -45 to 45 between 10 and 50, and back
            // between 970 and 990. For layers 4, 3, 2 and 1, the entries start at 10, 40, 80 and
            // 110 and the exits at 970, 940, 910 and 880, so they arrive in one order and leave in
            // the reverse.
            effects[effectIndex].paramList[22].numSeg = 6;
            effects[effectIndex].paramList[22].seg = new AnimSeg[6];
            effects[effectIndex].paramList[22].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[0].time = 0;
            effects[effectIndex].paramList[22].seg[0].value = -45;
            effects[effectIndex].paramList[22].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[1].time = 10;
            effects[effectIndex].paramList[22].seg[1].value = -45;
            effects[effectIndex].paramList[22].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[2].time = 50;
            effects[effectIndex].paramList[22].seg[2].value = 45;
            effects[effectIndex].paramList[22].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[3].time = 970;
            effects[effectIndex].paramList[22].seg[3].value = 45;
            effects[effectIndex].paramList[22].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[4].time = 990;
            effects[effectIndex].paramList[22].seg[4].value = -45;
            effects[effectIndex].paramList[22].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[22].seg[5].time = 1000;
            effects[effectIndex].paramList[22].seg[5].value = -45;

            effects[effectIndex].paramList[23] = new EffectParam();
            effects[effectIndex].paramList[23].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR4.ordinal();
            effects[effectIndex].paramList[23].setValueScale(1000);
            effects[effectIndex].paramList[23].numSeg = 1;
            effects[effectIndex].paramList[23].seg = new AnimSeg[1];
            effects[effectIndex].paramList[23].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[23].seg[0].value = 140;

            effects[effectIndex].paramList[24] = new EffectParam();
            effects[effectIndex].paramList[24].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR4.ordinal();
            effects[effectIndex].paramList[24].numSeg = 1;
            effects[effectIndex].paramList[24].seg = new AnimSeg[1];
            effects[effectIndex].paramList[24].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[24].seg[0].value = 10;

            effects[effectIndex].paramList[25] = new EffectParam();
            effects[effectIndex].paramList[25].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR4.ordinal();
            effects[effectIndex].paramList[25].setValueScale(1000);
            effects[effectIndex].paramList[25].numSeg = 1;
            effects[effectIndex].paramList[25].seg = new AnimSeg[1];
            effects[effectIndex].paramList[25].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[25].seg[0].value = 50;

            effects[effectIndex].paramList[26] = new EffectParam();
            effects[effectIndex].paramList[26].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR4.ordinal();
            effects[effectIndex].paramList[26].setValueScale(1000);
            effects[effectIndex].paramList[26].numSeg = 1;
            effects[effectIndex].paramList[26].seg = new AnimSeg[1];
            effects[effectIndex].paramList[26].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[26].seg[0].value = 118;

            effects[effectIndex].paramList[27] = new EffectParam();
            effects[effectIndex].paramList[27].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR4.ordinal();
            effects[effectIndex].paramList[27].numSeg = 1;
            effects[effectIndex].paramList[27].seg = new AnimSeg[1];
            effects[effectIndex].paramList[27].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[27].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[27].seg[0].value = 100;
            }


            effects[effectIndex].paramList[28] = new EffectParam();
            effects[effectIndex].paramList[28].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR5.ordinal();
            effects[effectIndex].paramList[28].numSeg = 1;
            effects[effectIndex].paramList[28].seg = new AnimSeg[1];
            effects[effectIndex].paramList[28].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[28].seg[0].value = -1;

            effects[effectIndex].paramList[29] = new EffectParam();
            effects[effectIndex].paramList[29].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR5.ordinal();
            effects[effectIndex].paramList[29].setValueScale(1000);
            // Layer 5 stays at X 80 and moves on Y instead: 380 until 140, 345 at 200, then back
            // to 380 between 810 and 850. Its scale is 36 by 65.
            effects[effectIndex].paramList[29].numSeg = 1;
            effects[effectIndex].paramList[29].seg = new AnimSeg[1];
            effects[effectIndex].paramList[29].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[29].seg[0].time = 0;
            effects[effectIndex].paramList[29].seg[0].value = 80;

            effects[effectIndex].paramList[30] = new EffectParam();
            effects[effectIndex].paramList[30].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR5.ordinal();
            effects[effectIndex].paramList[30].setValueScale(1000);
            effects[effectIndex].paramList[30].numSeg = 6;
            effects[effectIndex].paramList[30].seg = new AnimSeg[6];
            effects[effectIndex].paramList[30].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[0].time = 0;
            effects[effectIndex].paramList[30].seg[0].value = 380;
            effects[effectIndex].paramList[30].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[1].time = 140;
            effects[effectIndex].paramList[30].seg[1].value = 380;
            effects[effectIndex].paramList[30].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[2].time = 200;
            effects[effectIndex].paramList[30].seg[2].value = 345;
            effects[effectIndex].paramList[30].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[3].time = 810;
            effects[effectIndex].paramList[30].seg[3].value = 345;
            effects[effectIndex].paramList[30].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[4].time = 850;
            effects[effectIndex].paramList[30].seg[4].value = 380;
            effects[effectIndex].paramList[30].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[30].seg[5].time = 1000;
            effects[effectIndex].paramList[30].seg[5].value = 380;

            effects[effectIndex].paramList[31] = new EffectParam();
            effects[effectIndex].paramList[31].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR5.ordinal();
            effects[effectIndex].paramList[31].numSeg = 1;
            effects[effectIndex].paramList[31].seg = new AnimSeg[1];
            effects[effectIndex].paramList[31].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[31].seg[0].value = 10;

            effects[effectIndex].paramList[32] = new EffectParam();
            effects[effectIndex].paramList[32].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR5.ordinal();
            effects[effectIndex].paramList[32].setValueScale(1000);
            effects[effectIndex].paramList[32].numSeg = 1;
            effects[effectIndex].paramList[32].seg = new AnimSeg[1];
            effects[effectIndex].paramList[32].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[32].seg[0].value = 36;

            effects[effectIndex].paramList[33] = new EffectParam();
            effects[effectIndex].paramList[33].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR5.ordinal();
            effects[effectIndex].paramList[33].setValueScale(1000);
            effects[effectIndex].paramList[33].numSeg = 1;
            effects[effectIndex].paramList[33].seg = new AnimSeg[1];
            effects[effectIndex].paramList[33].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[33].seg[0].value = 65;

            effects[effectIndex].paramList[34] = new EffectParam();
            effects[effectIndex].paramList[34].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR5.ordinal();
            // Opacity is 0 until 140, rises to 100 at 200, holds until 810 and falls to 0 at 850,
            // matching the Y motion. Both middle keys are set to 0 when location and date are
            // disabled or startIndex is -1, which keeps the layer hidden throughout.
            effects[effectIndex].paramList[34].numSeg = 6;
            effects[effectIndex].paramList[34].seg = new AnimSeg[6];
            effects[effectIndex].paramList[34].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[0].time = 0;
            effects[effectIndex].paramList[34].seg[0].value = 0;
            effects[effectIndex].paramList[34].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[1].time = 140;
            effects[effectIndex].paramList[34].seg[1].value = 0;
            effects[effectIndex].paramList[34].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[2].time = 200;
            if((param.isDisableLocationAndDate()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[34].seg[2].value = 0;
            } else {
                effects[effectIndex].paramList[34].seg[2].value = 100;
            }

            effects[effectIndex].paramList[34].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[3].time = 810;
            if((param.isDisableLocationAndDate()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[34].seg[3].value = 0;
            } else {
                effects[effectIndex].paramList[34].seg[3].value = 100;
            }
            effects[effectIndex].paramList[34].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[4].time = 850;
            effects[effectIndex].paramList[34].seg[4].value = 0;
            effects[effectIndex].paramList[34].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[34].seg[5].time = 1000;
            effects[effectIndex].paramList[34].seg[5].value = 0;

            effects[effectIndex].paramList[35] = new EffectParam();
            effects[effectIndex].paramList[35].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR6.ordinal();
            effects[effectIndex].paramList[35].numSeg = 1;
            effects[effectIndex].paramList[35].seg = new AnimSeg[1];
            effects[effectIndex].paramList[35].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[35].seg[0].value = -1;

            effects[effectIndex].paramList[36] = new EffectParam();
            effects[effectIndex].paramList[36].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR6.ordinal();
            effects[effectIndex].paramList[36].setValueScale(1000);
            // Layer 6 travels furthest: X -160 until 210, 360 at 270, and back to -160 between 910
            // and 930. It sits at Y 320 with scale 520 by 125.
            effects[effectIndex].paramList[36].numSeg = 6;
            effects[effectIndex].paramList[36].seg = new AnimSeg[6];
            effects[effectIndex].paramList[36].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[0].time = 0;
            effects[effectIndex].paramList[36].seg[0].value = -160;
            effects[effectIndex].paramList[36].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[1].time = 210;
            effects[effectIndex].paramList[36].seg[1].value = -160;
            effects[effectIndex].paramList[36].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[2].time = 270;
            effects[effectIndex].paramList[36].seg[2].value = 360;
            effects[effectIndex].paramList[36].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[3].time = 910;
            effects[effectIndex].paramList[36].seg[3].value = 360;
            effects[effectIndex].paramList[36].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[4].time = 930;
            effects[effectIndex].paramList[36].seg[4].value = -160;
            effects[effectIndex].paramList[36].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[36].seg[5].time = 1000;
            effects[effectIndex].paramList[36].seg[5].value = -160;

            effects[effectIndex].paramList[37] = new EffectParam();
            effects[effectIndex].paramList[37].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR6.ordinal();
            effects[effectIndex].paramList[37].setValueScale(1000);
            effects[effectIndex].paramList[37].numSeg = 1;
            effects[effectIndex].paramList[37].seg = new AnimSeg[1];
            effects[effectIndex].paramList[37].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[37].seg[0].value = 320;

            effects[effectIndex].paramList[38] = new EffectParam();
            effects[effectIndex].paramList[38].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR6.ordinal();
            effects[effectIndex].paramList[38].numSeg = 1;
            effects[effectIndex].paramList[38].seg = new AnimSeg[1];
            effects[effectIndex].paramList[38].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[38].seg[0].value = 10;

            effects[effectIndex].paramList[39] = new EffectParam();
            effects[effectIndex].paramList[39].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR6.ordinal();
            effects[effectIndex].paramList[39].setValueScale(1000);
            effects[effectIndex].paramList[39].numSeg = 1;
            effects[effectIndex].paramList[39].seg = new AnimSeg[1];
            effects[effectIndex].paramList[39].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[39].seg[0].value = 520;

            effects[effectIndex].paramList[40] = new EffectParam();
            effects[effectIndex].paramList[40].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR6.ordinal();
            effects[effectIndex].paramList[40].setValueScale(1000);
            effects[effectIndex].paramList[40].numSeg = 1;
            effects[effectIndex].paramList[40].seg = new AnimSeg[1];
            effects[effectIndex].paramList[40].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[40].seg[0].value = 125;

            effects[effectIndex].paramList[41] = new EffectParam();
            effects[effectIndex].paramList[41].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR6.ordinal();
            effects[effectIndex].paramList[41].numSeg = 1;
            effects[effectIndex].paramList[41].seg = new AnimSeg[1];
            effects[effectIndex].paramList[41].seg[0] = new AnimSeg();
            // A single opacity key, either 100 or 0 for the whole card. It uses the same location
            // and date condition as layer 5.
            if((param.isDisableLocationAndDate()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[41].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[41].seg[0].value = 100;
            }

            effects[effectIndex].paramList[42] = new EffectParam();
            // TexPosX06 goes from 100 to 0 in the same 210 to 270 window as the X slide and back
            // in 910 to 930, so the texture coordinate changes in step with the movement.
            effects[effectIndex].paramList[42].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX06.ordinal();
            effects[effectIndex].paramList[42].numSeg = 6;
            effects[effectIndex].paramList[42].seg = new AnimSeg[6];
            effects[effectIndex].paramList[42].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[0].time = 0;
            effects[effectIndex].paramList[42].seg[0].value = 100;
            effects[effectIndex].paramList[42].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[1].time = 210;
            effects[effectIndex].paramList[42].seg[1].value = 100;
            effects[effectIndex].paramList[42].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[2].time = 270;
            effects[effectIndex].paramList[42].seg[2].value = 0;
            effects[effectIndex].paramList[42].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[3].time = 910;
            effects[effectIndex].paramList[42].seg[3].value = 0;
            effects[effectIndex].paramList[42].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[4].time = 930;
            effects[effectIndex].paramList[42].seg[4].value = 100;
            effects[effectIndex].paramList[42].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[42].seg[5].time = 1000;
            effects[effectIndex].paramList[42].seg[5].value = 100;

            effects[effectIndex].paramList[43] = new EffectParam();
            effects[effectIndex].paramList[43].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR7.ordinal();
            effects[effectIndex].paramList[43].numSeg = 1;
            effects[effectIndex].paramList[43].seg = new AnimSeg[1];
            effects[effectIndex].paramList[43].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[43].seg[0].value = -1;

            effects[effectIndex].paramList[44] = new EffectParam();
            effects[effectIndex].paramList[44].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR7.ordinal();
            effects[effectIndex].paramList[44].setValueScale(1000);
            effects[effectIndex].paramList[44].numSeg = 1;
            effects[effectIndex].paramList[44].seg = new AnimSeg[1];
            effects[effectIndex].paramList[44].seg[0] = new AnimSeg();
            // Layers 7, 8 and 9 all sit at X 150, Y 530, and differ only in scale and timing.
            effects[effectIndex].paramList[44].seg[0].value = 150;

            effects[effectIndex].paramList[45] = new EffectParam();
            effects[effectIndex].paramList[45].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR7.ordinal();
            effects[effectIndex].paramList[45].setValueScale(1000);
            effects[effectIndex].paramList[45].numSeg = 1;
            effects[effectIndex].paramList[45].seg = new AnimSeg[1];
            effects[effectIndex].paramList[45].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[45].seg[0].value = 530;

            effects[effectIndex].paramList[46] = new EffectParam();
            effects[effectIndex].paramList[46].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR7.ordinal();
            effects[effectIndex].paramList[46].numSeg = 1;
            effects[effectIndex].paramList[46].seg = new AnimSeg[1];
            effects[effectIndex].paramList[46].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[46].seg[0].value = 10;

            effects[effectIndex].paramList[47] = new EffectParam();
            effects[effectIndex].paramList[47].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR7.ordinal();
            effects[effectIndex].paramList[47].setValueScale(1000);
            // Layer 7 grows from 135 by 238 to 168 by 298 between 280 and 330 and shrinks back
            // between 840 and 860. Both axes grow by about 1.25: 168/135 is about 1.244 and
            // 298/238 about 1.252.
            effects[effectIndex].paramList[47].numSeg = 6;
            effects[effectIndex].paramList[47].seg = new AnimSeg[6];
            effects[effectIndex].paramList[47].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[0].time = 0;
            effects[effectIndex].paramList[47].seg[0].value = 135;
            effects[effectIndex].paramList[47].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[1].time = 280;
            effects[effectIndex].paramList[47].seg[1].value = 135;
            effects[effectIndex].paramList[47].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[2].time = 330;
            effects[effectIndex].paramList[47].seg[2].value = 168;
            effects[effectIndex].paramList[47].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[3].time = 840;
            effects[effectIndex].paramList[47].seg[3].value = 168;
            effects[effectIndex].paramList[47].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[4].time = 860;
            effects[effectIndex].paramList[47].seg[4].value = 135;
            effects[effectIndex].paramList[47].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[47].seg[5].time = 1000;
            effects[effectIndex].paramList[47].seg[5].value = 135;

            effects[effectIndex].paramList[48] = new EffectParam();
            effects[effectIndex].paramList[48].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR7.ordinal();
            effects[effectIndex].paramList[48].setValueScale(1000);
            effects[effectIndex].paramList[48].numSeg = 6;
            effects[effectIndex].paramList[48].seg = new AnimSeg[6];
            effects[effectIndex].paramList[48].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[0].time = 0;
            effects[effectIndex].paramList[48].seg[0].value = 238;
            effects[effectIndex].paramList[48].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[1].time = 280;
            effects[effectIndex].paramList[48].seg[1].value = 238;
            effects[effectIndex].paramList[48].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[2].time = 330;
            effects[effectIndex].paramList[48].seg[2].value = 298;
            effects[effectIndex].paramList[48].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[3].time = 840;
            effects[effectIndex].paramList[48].seg[3].value = 298;
            effects[effectIndex].paramList[48].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[4].time = 860;
            effects[effectIndex].paramList[48].seg[4].value = 238;
            effects[effectIndex].paramList[48].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[48].seg[5].time = 1000;
            effects[effectIndex].paramList[48].seg[5].value = 238;

            effects[effectIndex].paramList[49] = new EffectParam();
            effects[effectIndex].paramList[49].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR7.ordinal();
            // Opacity follows the scale timing and is set to 0 throughout when the map trace is
            // disabled or startIndex is -1. The same condition hides layers 8 and 9.
            effects[effectIndex].paramList[49].numSeg = 6;
            effects[effectIndex].paramList[49].seg = new AnimSeg[6];
            effects[effectIndex].paramList[49].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[0].time = 0;
            effects[effectIndex].paramList[49].seg[0].value = 0;
            effects[effectIndex].paramList[49].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[1].time = 280;
            effects[effectIndex].paramList[49].seg[1].value = 0;
            effects[effectIndex].paramList[49].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[2].time = 330;
            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[49].seg[2].value = 0;
            } else {
                effects[effectIndex].paramList[49].seg[2].value = 100;
            }
            effects[effectIndex].paramList[49].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[3].time = 840;
            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[49].seg[3].value = 0;
            } else {
                effects[effectIndex].paramList[49].seg[3].value = 100;
            }

            effects[effectIndex].paramList[49].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[4].time = 860;
            effects[effectIndex].paramList[49].seg[4].value = 0;
            effects[effectIndex].paramList[49].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[49].seg[5].time = 1000;
            effects[effectIndex].paramList[49].seg[5].value = 0;

            effects[effectIndex].paramList[50] = new EffectParam();
            effects[effectIndex].paramList[50].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR8.ordinal();
            effects[effectIndex].paramList[50].numSeg = 1;
            effects[effectIndex].paramList[50].seg = new AnimSeg[1];
            effects[effectIndex].paramList[50].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[50].seg[0].value = -1;

            // Layer 8 uses the same size values as layer 7 on a different schedule: it grows
            // between 210 and 260 and shrinks between 880 and 910.
            effects[effectIndex].paramList[51] = new EffectParam();
            effects[effectIndex].paramList[51].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR8.ordinal();
            effects[effectIndex].paramList[51].setValueScale(1000);
            effects[effectIndex].paramList[51].numSeg = 1;
            effects[effectIndex].paramList[51].seg = new AnimSeg[1];
            effects[effectIndex].paramList[51].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[51].seg[0].value = 150;

            effects[effectIndex].paramList[52] = new EffectParam();
            effects[effectIndex].paramList[52].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR8.ordinal();
            effects[effectIndex].paramList[52].setValueScale(1000);
            effects[effectIndex].paramList[52].numSeg = 1;
            effects[effectIndex].paramList[52].seg = new AnimSeg[1];
            effects[effectIndex].paramList[52].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[52].seg[0].value = 530;

            effects[effectIndex].paramList[53] = new EffectParam();
            effects[effectIndex].paramList[53].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR8.ordinal();
            effects[effectIndex].paramList[53].numSeg = 1;
            effects[effectIndex].paramList[53].seg = new AnimSeg[1];
            effects[effectIndex].paramList[53].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[53].seg[0].value = 10;

            effects[effectIndex].paramList[54] = new EffectParam();
            effects[effectIndex].paramList[54].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR8.ordinal();
            effects[effectIndex].paramList[54].setValueScale(1000);
            effects[effectIndex].paramList[54].numSeg = 6;
            effects[effectIndex].paramList[54].seg = new AnimSeg[6];
            effects[effectIndex].paramList[54].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[0].time = 0;
            effects[effectIndex].paramList[54].seg[0].value = 135;
            effects[effectIndex].paramList[54].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[1].time = 210;
            effects[effectIndex].paramList[54].seg[1].value = 135;
            effects[effectIndex].paramList[54].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[2].time = 260;
            effects[effectIndex].paramList[54].seg[2].value = 168;
            effects[effectIndex].paramList[54].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[3].time = 880;
            effects[effectIndex].paramList[54].seg[3].value = 168;
            effects[effectIndex].paramList[54].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[4].time = 910;
            effects[effectIndex].paramList[54].seg[4].value = 135;
            effects[effectIndex].paramList[54].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[54].seg[5].time = 1000;
            effects[effectIndex].paramList[54].seg[5].value = 135;

            effects[effectIndex].paramList[55] = new EffectParam();
            effects[effectIndex].paramList[55].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR8.ordinal();
            effects[effectIndex].paramList[55].setValueScale(1000);
            effects[effectIndex].paramList[55].numSeg = 6;
            effects[effectIndex].paramList[55].seg = new AnimSeg[6];
            effects[effectIndex].paramList[55].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[0].time = 0;
            effects[effectIndex].paramList[55].seg[0].value = 238;
            effects[effectIndex].paramList[55].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[1].time = 210;
            effects[effectIndex].paramList[55].seg[1].value = 238;
            effects[effectIndex].paramList[55].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[2].time = 260;
            effects[effectIndex].paramList[55].seg[2].value = 298;
            effects[effectIndex].paramList[55].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[3].time = 880;
            effects[effectIndex].paramList[55].seg[3].value = 298;
            effects[effectIndex].paramList[55].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[4].time = 910;
            effects[effectIndex].paramList[55].seg[4].value = 238;
            effects[effectIndex].paramList[55].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[55].seg[5].time = 1000;
            effects[effectIndex].paramList[55].seg[5].value = 238;

            effects[effectIndex].paramList[56] = new EffectParam();
            effects[effectIndex].paramList[56].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR8.ordinal();
            // Opacity keys match layer 8's scale window, 210 to 260 in and 880 to 910 out, with
            // the same map trace condition.
            effects[effectIndex].paramList[56].numSeg = 6;
            effects[effectIndex].paramList[56].seg = new AnimSeg[6];
            effects[effectIndex].paramList[56].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[0].time = 0;
            effects[effectIndex].paramList[56].seg[0].value = 0;
            effects[effectIndex].paramList[56].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[1].time = 210;
            effects[effectIndex].paramList[56].seg[1].value = 0;
            effects[effectIndex].paramList[56].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[2].time = 260;

            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[56].seg[2].value = 0;
            } else {
                effects[effectIndex].paramList[56].seg[2].value = 100;
            }
            effects[effectIndex].paramList[56].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[3].time = 880;

            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[56].seg[3].value = 0;
            } else {
                effects[effectIndex].paramList[56].seg[3].value = 100;
            }

            effects[effectIndex].paramList[56].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[4].time = 910;
            effects[effectIndex].paramList[56].seg[4].value = 0;
            effects[effectIndex].paramList[56].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[56].seg[5].time = 1000;
            effects[effectIndex].paramList[56].seg[5].value = 0;

            effects[effectIndex].paramList[57] = new EffectParam();
            effects[effectIndex].paramList[57].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR9.ordinal();
            effects[effectIndex].paramList[57].numSeg = 1;
            effects[effectIndex].paramList[57].seg = new AnimSeg[1];
            effects[effectIndex].paramList[57].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[57].seg[0].value = -1;

            // Layer 9 has a fixed scale of 160 by 283, a little smaller than the grown size of
            // layers 7 and 8.
            effects[effectIndex].paramList[58] = new EffectParam();
            effects[effectIndex].paramList[58].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR9.ordinal();
            effects[effectIndex].paramList[58].setValueScale(1000);
            effects[effectIndex].paramList[58].numSeg = 1;
            effects[effectIndex].paramList[58].seg = new AnimSeg[1];
            effects[effectIndex].paramList[58].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[58].seg[0].value = 150;

            effects[effectIndex].paramList[59] = new EffectParam();
            effects[effectIndex].paramList[59].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR9.ordinal();
            effects[effectIndex].paramList[59].setValueScale(1000);
            effects[effectIndex].paramList[59].numSeg = 1;
            effects[effectIndex].paramList[59].seg = new AnimSeg[1];
            effects[effectIndex].paramList[59].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[59].seg[0].value = 530;

            effects[effectIndex].paramList[60] = new EffectParam();
            effects[effectIndex].paramList[60].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR9.ordinal();
            effects[effectIndex].paramList[60].numSeg = 1;
            effects[effectIndex].paramList[60].seg = new AnimSeg[1];
            effects[effectIndex].paramList[60].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[60].seg[0].value = 10;

            effects[effectIndex].paramList[61] = new EffectParam();
            effects[effectIndex].paramList[61].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR9.ordinal();
            effects[effectIndex].paramList[61].setValueScale(1000);
            effects[effectIndex].paramList[61].numSeg = 1;
            effects[effectIndex].paramList[61].seg = new AnimSeg[1];
            effects[effectIndex].paramList[61].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[61].seg[0].value = 160;

            effects[effectIndex].paramList[62] = new EffectParam();
            effects[effectIndex].paramList[62].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR9.ordinal();
            effects[effectIndex].paramList[62].setValueScale(1000);
            effects[effectIndex].paramList[62].numSeg = 1;
            effects[effectIndex].paramList[62].seg = new AnimSeg[1];
            effects[effectIndex].paramList[62].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[62].seg[0].value = 283;

            effects[effectIndex].paramList[63] = new EffectParam();
            effects[effectIndex].paramList[63].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR9.ordinal();
            // Layer 9 switches within 10 time units: off until 360, on at 370, held until 830, and
            // off at 840.
            effects[effectIndex].paramList[63].numSeg = 6;
            effects[effectIndex].paramList[63].seg = new AnimSeg[6];
            effects[effectIndex].paramList[63].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[0].time = 0;
            effects[effectIndex].paramList[63].seg[0].value = 0;
            effects[effectIndex].paramList[63].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[1].time = 360;
            effects[effectIndex].paramList[63].seg[1].value = 0;
            effects[effectIndex].paramList[63].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[2].time = 370;
            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[63].seg[2].value = 0;
            } else {
                effects[effectIndex].paramList[63].seg[2].value = 100;
            }
            effects[effectIndex].paramList[63].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[3].time = 830;
            if((param.isDisableMapTrace()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[63].seg[3].value = 0;
            } else {
                effects[effectIndex].paramList[63].seg[3].value = 100;
            }
            effects[effectIndex].paramList[63].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[4].time = 840;
            effects[effectIndex].paramList[63].seg[4].value = 0;
            effects[effectIndex].paramList[63].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[63].seg[5].time = 1000;
            effects[effectIndex].paramList[63].seg[5].value = 0;

            effects[effectIndex].paramList[64] = new EffectParam();
            effects[effectIndex].paramList[64].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR10.ordinal();
            effects[effectIndex].paramList[64].numSeg = 1;
            effects[effectIndex].paramList[64].seg = new AnimSeg[1];
            effects[effectIndex].paramList[64].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[64].seg[0].value = -1;

            effects[effectIndex].paramList[65] = new EffectParam();
            effects[effectIndex].paramList[65].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR10.ordinal();
            effects[effectIndex].paramList[65].setValueScale(1000);
            // Layer 10 moves on X from 40 to 165 between 280 and 330 and returns between 880 and
            // 900. It sits at Y 230 with scale 125 by 56.
            effects[effectIndex].paramList[65].numSeg = 6;
            effects[effectIndex].paramList[65].seg = new AnimSeg[6];
            effects[effectIndex].paramList[65].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[0].time = 0;
            effects[effectIndex].paramList[65].seg[0].value = 40;
            effects[effectIndex].paramList[65].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[1].time = 280;
            effects[effectIndex].paramList[65].seg[1].value = 40;
            effects[effectIndex].paramList[65].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[2].time = 330;
            effects[effectIndex].paramList[65].seg[2].value = 165;
            effects[effectIndex].paramList[65].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[3].time = 880;
            effects[effectIndex].paramList[65].seg[3].value = 165;
            effects[effectIndex].paramList[65].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[4].time = 900;
            effects[effectIndex].paramList[65].seg[4].value = 40;
            effects[effectIndex].paramList[65].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[65].seg[5].time = 1000;
            effects[effectIndex].paramList[65].seg[5].value = 40;

            effects[effectIndex].paramList[66] = new EffectParam();
            effects[effectIndex].paramList[66].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR10.ordinal();
            effects[effectIndex].paramList[66].setValueScale(1000);
            effects[effectIndex].paramList[66].numSeg = 1;
            effects[effectIndex].paramList[66].seg = new AnimSeg[1];
            effects[effectIndex].paramList[66].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[66].seg[0].value = 230;

            effects[effectIndex].paramList[67] = new EffectParam();
            effects[effectIndex].paramList[67].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR10.ordinal();
            effects[effectIndex].paramList[67].numSeg = 1;
            effects[effectIndex].paramList[67].seg = new AnimSeg[1];
            effects[effectIndex].paramList[67].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[67].seg[0].value = 10;

            effects[effectIndex].paramList[68] = new EffectParam();
            effects[effectIndex].paramList[68].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR10.ordinal();
            effects[effectIndex].paramList[68].setValueScale(1000);
            effects[effectIndex].paramList[68].numSeg = 1;
            effects[effectIndex].paramList[68].seg = new AnimSeg[1];
            effects[effectIndex].paramList[68].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[68].seg[0].value = 125;

            effects[effectIndex].paramList[69] = new EffectParam();
            effects[effectIndex].paramList[69].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR10.ordinal();
            effects[effectIndex].paramList[69].setValueScale(1000);
            effects[effectIndex].paramList[69].numSeg = 1;
            effects[effectIndex].paramList[69].seg = new AnimSeg[1];
            effects[effectIndex].paramList[69].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[69].seg[0].value = 56;

            effects[effectIndex].paramList[70] = new EffectParam();
            effects[effectIndex].paramList[70].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR10.ordinal();
            effects[effectIndex].paramList[70].numSeg = 1;
            effects[effectIndex].paramList[70].seg = new AnimSeg[1];
            effects[effectIndex].paramList[70].seg[0] = new AnimSeg();

            // Shown only when location and date are enabled and a GPS start point exists. Layer 11
            // uses the same condition.
            if((param.isDisableLocationAndDate()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[70].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[70].seg[0].value = 100;
            }

            effects[effectIndex].paramList[71] = new EffectParam();
            // TexPosX010 goes from 100 to 0 in the same 280 to 330 window as layer 10's X motion
            // and back in 880 to 900.
            effects[effectIndex].paramList[71].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX010.ordinal();
            effects[effectIndex].paramList[71].numSeg = 6;
            effects[effectIndex].paramList[71].seg = new AnimSeg[6];
            effects[effectIndex].paramList[71].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[0].time = 0;
            effects[effectIndex].paramList[71].seg[0].value = 100;
            effects[effectIndex].paramList[71].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[1].time = 280;
            effects[effectIndex].paramList[71].seg[1].value = 100;
            effects[effectIndex].paramList[71].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[2].time = 330;
            effects[effectIndex].paramList[71].seg[2].value = 0;
            effects[effectIndex].paramList[71].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[3].time = 880;
            effects[effectIndex].paramList[71].seg[3].value = 0;
            effects[effectIndex].paramList[71].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[4].time = 900;
            effects[effectIndex].paramList[71].seg[4].value = 100;
            effects[effectIndex].paramList[71].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[71].seg[5].time = 1000;
            effects[effectIndex].paramList[71].seg[5].value = 100;

            effects[effectIndex].paramList[72] = new EffectParam();
            effects[effectIndex].paramList[72].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR11.ordinal();
            effects[effectIndex].paramList[72].numSeg = 1;
            effects[effectIndex].paramList[72].seg = new AnimSeg[1];
            effects[effectIndex].paramList[72].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[72].seg[0].value = -1;

            effects[effectIndex].paramList[73] = new EffectParam();
            effects[effectIndex].paramList[73].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR11.ordinal();
            effects[effectIndex].paramList[73].setValueScale(1000);
            // Layer 11 moves on X from 220 to 300 between 310 and 360 and returns between 840 and
            // 860. It sits at Y 230 with scale 83 by 56.
            effects[effectIndex].paramList[73].numSeg = 6;
            effects[effectIndex].paramList[73].seg = new AnimSeg[6];
            effects[effectIndex].paramList[73].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[0].time = 0;
            effects[effectIndex].paramList[73].seg[0].value = 220;
            effects[effectIndex].paramList[73].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[1].time = 310;
            effects[effectIndex].paramList[73].seg[1].value = 220;
            effects[effectIndex].paramList[73].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[2].time = 360;
            effects[effectIndex].paramList[73].seg[2].value = 300;
            effects[effectIndex].paramList[73].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[3].time = 840;
            effects[effectIndex].paramList[73].seg[3].value = 300;
            effects[effectIndex].paramList[73].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[4].time = 860;
            effects[effectIndex].paramList[73].seg[4].value = 220;
            effects[effectIndex].paramList[73].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[73].seg[5].time = 1000;
            effects[effectIndex].paramList[73].seg[5].value = 220;

            effects[effectIndex].paramList[74] = new EffectParam();
            effects[effectIndex].paramList[74].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR11.ordinal();
            effects[effectIndex].paramList[74].setValueScale(1000);
            effects[effectIndex].paramList[74].numSeg = 1;
            effects[effectIndex].paramList[74].seg = new AnimSeg[1];
            effects[effectIndex].paramList[74].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[74].seg[0].value = 230;

            effects[effectIndex].paramList[75] = new EffectParam();
            effects[effectIndex].paramList[75].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR11.ordinal();
            effects[effectIndex].paramList[75].numSeg = 1;
            effects[effectIndex].paramList[75].seg = new AnimSeg[1];
            effects[effectIndex].paramList[75].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[75].seg[0].value = 10;

            effects[effectIndex].paramList[76] = new EffectParam();
            effects[effectIndex].paramList[76].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR11.ordinal();
            effects[effectIndex].paramList[76].setValueScale(1000);
            effects[effectIndex].paramList[76].numSeg = 1;
            effects[effectIndex].paramList[76].seg = new AnimSeg[1];
            effects[effectIndex].paramList[76].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[76].seg[0].value = 83;

            effects[effectIndex].paramList[77] = new EffectParam();
            effects[effectIndex].paramList[77].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR11.ordinal();
            effects[effectIndex].paramList[77].setValueScale(1000);
            effects[effectIndex].paramList[77].numSeg = 1;
            effects[effectIndex].paramList[77].seg = new AnimSeg[1];
            effects[effectIndex].paramList[77].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[77].seg[0].value = 56;

            effects[effectIndex].paramList[78] = new EffectParam();
            effects[effectIndex].paramList[78].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR11.ordinal();
            effects[effectIndex].paramList[78].numSeg = 1;
            effects[effectIndex].paramList[78].seg = new AnimSeg[1];
            effects[effectIndex].paramList[78].seg[0] = new AnimSeg();
            if((param.isDisableLocationAndDate()) || (MVDroneComposerEngine.startIndex == -1)){
                effects[effectIndex].paramList[78].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[78].seg[0].value = 100;
            }

            effects[effectIndex].paramList[79] = new EffectParam();
            // TexPosX011 follows layer 11's X timing: 100 to 0 between 310 and 360, and back
            // between 840 and 860.
            effects[effectIndex].paramList[79].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosX011.ordinal();
            effects[effectIndex].paramList[79].numSeg = 6;
            effects[effectIndex].paramList[79].seg = new AnimSeg[6];
            effects[effectIndex].paramList[79].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[0].time = 0;
            effects[effectIndex].paramList[79].seg[0].value = 100;
            effects[effectIndex].paramList[79].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[1].time = 310;
            effects[effectIndex].paramList[79].seg[1].value = 100;
            effects[effectIndex].paramList[79].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[2].time = 360;
            effects[effectIndex].paramList[79].seg[2].value = 0;
            effects[effectIndex].paramList[79].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[3].time = 840;
            effects[effectIndex].paramList[79].seg[3].value = 0;
            effects[effectIndex].paramList[79].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[4].time = 860;
            effects[effectIndex].paramList[79].seg[4].value = 100;
            effects[effectIndex].paramList[79].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[79].seg[5].time = 1000;
            effects[effectIndex].paramList[79].seg[5].value = 100;

            effects[effectIndex].paramList[80] = new EffectParam();
            effects[effectIndex].paramList[80].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR12.ordinal();
            effects[effectIndex].paramList[80].numSeg = 1;
            effects[effectIndex].paramList[80].seg = new AnimSeg[1];
            effects[effectIndex].paramList[80].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[80].seg[0].value = -1;

            effects[effectIndex].paramList[81] = new EffectParam();
            // Layer 12 sits at X 130 and moves on Y from 70 to 105 between 160 and 210, returning
            // between 880 and 910. Its scale is 120 by 42.
            effects[effectIndex].paramList[81].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR12.ordinal();
            effects[effectIndex].paramList[81].setValueScale(1000);
            effects[effectIndex].paramList[81].numSeg = 1;
            effects[effectIndex].paramList[81].seg = new AnimSeg[1];
            effects[effectIndex].paramList[81].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[81].seg[0].value = 130;

            effects[effectIndex].paramList[82] = new EffectParam();
            effects[effectIndex].paramList[82].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR12.ordinal();
            effects[effectIndex].paramList[82].setValueScale(1000);
            effects[effectIndex].paramList[82].numSeg = 6;
            effects[effectIndex].paramList[82].seg = new AnimSeg[6];
            effects[effectIndex].paramList[82].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[0].time = 0;
            effects[effectIndex].paramList[82].seg[0].value = 70;
            effects[effectIndex].paramList[82].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[1].time = 160;
            effects[effectIndex].paramList[82].seg[1].value = 70;
            effects[effectIndex].paramList[82].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[2].time = 210;
            effects[effectIndex].paramList[82].seg[2].value = 105;
            effects[effectIndex].paramList[82].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[3].time = 880;
            effects[effectIndex].paramList[82].seg[3].value = 105;
            effects[effectIndex].paramList[82].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[4].time = 910;
            effects[effectIndex].paramList[82].seg[4].value = 70;
            effects[effectIndex].paramList[82].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[82].seg[5].time = 1000;
            effects[effectIndex].paramList[82].seg[5].value = 70;

            effects[effectIndex].paramList[83] = new EffectParam();
            effects[effectIndex].paramList[83].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR12.ordinal();
            effects[effectIndex].paramList[83].numSeg = 1;
            effects[effectIndex].paramList[83].seg = new AnimSeg[1];
            effects[effectIndex].paramList[83].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[83].seg[0].value = 10;

            effects[effectIndex].paramList[84] = new EffectParam();
            effects[effectIndex].paramList[84].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR12.ordinal();
            effects[effectIndex].paramList[84].setValueScale(1000);
            effects[effectIndex].paramList[84].numSeg = 1;
            effects[effectIndex].paramList[84].seg = new AnimSeg[1];
            effects[effectIndex].paramList[84].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[84].seg[0].value = 120;

            effects[effectIndex].paramList[85] = new EffectParam();
            effects[effectIndex].paramList[85].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR12.ordinal();
            effects[effectIndex].paramList[85].setValueScale(1000);
            effects[effectIndex].paramList[85].numSeg = 1;
            effects[effectIndex].paramList[85].seg = new AnimSeg[1];
            effects[effectIndex].paramList[85].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[85].seg[0].value = 42;

            effects[effectIndex].paramList[86] = new EffectParam();
            effects[effectIndex].paramList[86].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR12.ordinal();
            effects[effectIndex].paramList[86].numSeg = 1;
            effects[effectIndex].paramList[86].seg = new AnimSeg[1];
            effects[effectIndex].paramList[86].seg[0] = new AnimSeg();
            // Layers 12 to 17 all take their opacity from the telemetry switch, with a single key:
            // 0 when telemetry is disabled, 100 otherwise.
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[86].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[86].seg[0].value = 100;
            }

            effects[effectIndex].paramList[87] = new EffectParam();
            // TexPosY312 goes from 0 to 100 in the Y window. The matching parameter in the next
            // layer, TexPosY013, goes the other way, from 100 to 0.
            effects[effectIndex].paramList[87].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY312.ordinal();
            effects[effectIndex].paramList[87].numSeg = 6;
            effects[effectIndex].paramList[87].seg = new AnimSeg[6];
            effects[effectIndex].paramList[87].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[0].time = 0;
            effects[effectIndex].paramList[87].seg[0].value = 0;
            effects[effectIndex].paramList[87].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[1].time = 160;
            effects[effectIndex].paramList[87].seg[1].value = 0;
            effects[effectIndex].paramList[87].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[2].time = 210;
            effects[effectIndex].paramList[87].seg[2].value = 100;
            effects[effectIndex].paramList[87].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[3].time = 880;
            effects[effectIndex].paramList[87].seg[3].value = 100;
            effects[effectIndex].paramList[87].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[4].time = 910;
            effects[effectIndex].paramList[87].seg[4].value = 0;
            effects[effectIndex].paramList[87].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[87].seg[5].time = 1000;
            effects[effectIndex].paramList[87].seg[5].value = 0;

            effects[effectIndex].paramList[88] = new EffectParam();
            effects[effectIndex].paramList[88].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR13.ordinal();
            effects[effectIndex].paramList[88].numSeg = 1;
            effects[effectIndex].paramList[88].seg = new AnimSeg[1];
            effects[effectIndex].paramList[88].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[88].seg[0].value = -1;

            effects[effectIndex].paramList[89] = new EffectParam();
            effects[effectIndex].paramList[89].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR13.ordinal();
            effects[effectIndex].paramList[89].setValueScale(1000);
            effects[effectIndex].paramList[89].numSeg = 1;
            effects[effectIndex].paramList[89].seg = new AnimSeg[1];
            effects[effectIndex].paramList[89].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[89].seg[0].value = 130;

            effects[effectIndex].paramList[90] = new EffectParam();
            effects[effectIndex].paramList[90].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR13.ordinal();
            effects[effectIndex].paramList[90].setValueScale(1000);
            // Layer 13 moves on Y from 225 to 165 between 220 and 270 and returns between 880 and
            // 910. Its scale is 120 by 70. Layers 12 to 17 form pairs at X 130, 280 and 430, each
            // pair combining a 42-high layer with a 70-high one.
            effects[effectIndex].paramList[90].numSeg = 6;
            effects[effectIndex].paramList[90].seg = new AnimSeg[6];
            effects[effectIndex].paramList[90].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[0].time = 0;
            effects[effectIndex].paramList[90].seg[0].value = 225;
            effects[effectIndex].paramList[90].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[1].time = 220;
            effects[effectIndex].paramList[90].seg[1].value = 225;
            effects[effectIndex].paramList[90].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[2].time = 270;
            effects[effectIndex].paramList[90].seg[2].value = 165;
            effects[effectIndex].paramList[90].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[3].time = 880;
            effects[effectIndex].paramList[90].seg[3].value = 165;
            effects[effectIndex].paramList[90].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[4].time = 910;
            effects[effectIndex].paramList[90].seg[4].value = 225;
            effects[effectIndex].paramList[90].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[90].seg[5].time = 1000;
            effects[effectIndex].paramList[90].seg[5].value = 225;

            effects[effectIndex].paramList[91] = new EffectParam();
            effects[effectIndex].paramList[91].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR13.ordinal();
            effects[effectIndex].paramList[91].numSeg = 1;
            effects[effectIndex].paramList[91].seg = new AnimSeg[1];
            effects[effectIndex].paramList[91].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[91].seg[0].value = 10;

            effects[effectIndex].paramList[92] = new EffectParam();
            effects[effectIndex].paramList[92].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR13.ordinal();
            effects[effectIndex].paramList[92].setValueScale(1000);
            effects[effectIndex].paramList[92].numSeg = 1;
            effects[effectIndex].paramList[92].seg = new AnimSeg[1];
            effects[effectIndex].paramList[92].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[92].seg[0].value = 120;

            effects[effectIndex].paramList[93] = new EffectParam();
            effects[effectIndex].paramList[93].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR13.ordinal();
            effects[effectIndex].paramList[93].setValueScale(1000);
            effects[effectIndex].paramList[93].numSeg = 1;
            effects[effectIndex].paramList[93].seg = new AnimSeg[1];
            effects[effectIndex].paramList[93].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[93].seg[0].value = 70;

            effects[effectIndex].paramList[94] = new EffectParam();
            effects[effectIndex].paramList[94].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR13.ordinal();
            effects[effectIndex].paramList[94].numSeg = 1;
            effects[effectIndex].paramList[94].seg = new AnimSeg[1];
            effects[effectIndex].paramList[94].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[94].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[94].seg[0].value = 100;
            }

            effects[effectIndex].paramList[95] = new EffectParam();
            // TexPosY013 goes from 100 to 0 over layer 13's 220 to 270 window and back over 880 to
            // 910.
            effects[effectIndex].paramList[95].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY013.ordinal();
            effects[effectIndex].paramList[95].numSeg = 6;
            effects[effectIndex].paramList[95].seg = new AnimSeg[6];
            effects[effectIndex].paramList[95].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[0].time = 0;
            effects[effectIndex].paramList[95].seg[0].value = 100;
            effects[effectIndex].paramList[95].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[1].time = 220;
            effects[effectIndex].paramList[95].seg[1].value = 100;
            effects[effectIndex].paramList[95].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[2].time = 270;
            effects[effectIndex].paramList[95].seg[2].value = 0;
            effects[effectIndex].paramList[95].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[3].time = 880;
            effects[effectIndex].paramList[95].seg[3].value = 0;
            effects[effectIndex].paramList[95].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[4].time = 910;
            effects[effectIndex].paramList[95].seg[4].value = 100;
            effects[effectIndex].paramList[95].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[95].seg[5].time = 1000;
            effects[effectIndex].paramList[95].seg[5].value = 100;

            effects[effectIndex].paramList[96] = new EffectParam();
            effects[effectIndex].paramList[96].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR14.ordinal();
            effects[effectIndex].paramList[96].numSeg = 1;
            effects[effectIndex].paramList[96].seg = new AnimSeg[1];
            effects[effectIndex].paramList[96].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[96].seg[0].value = -1;

            effects[effectIndex].paramList[97] = new EffectParam();
            effects[effectIndex].paramList[97].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR14.ordinal();
            effects[effectIndex].paramList[97].setValueScale(1000);
            effects[effectIndex].paramList[97].numSeg = 1;
            effects[effectIndex].paramList[97].seg = new AnimSeg[1];
            effects[effectIndex].paramList[97].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[97].seg[0].value = 280;

            effects[effectIndex].paramList[98] = new EffectParam();
            effects[effectIndex].paramList[98].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR14.ordinal();
            effects[effectIndex].paramList[98].setValueScale(1000);
            // Layer 14 sits at X 280 and moves on Y from 70 to 105 between 220 and 270, returning
            // between 840 and 870. Its scale is 135 by 42.
            effects[effectIndex].paramList[98].numSeg = 6;
            effects[effectIndex].paramList[98].seg = new AnimSeg[6];
            effects[effectIndex].paramList[98].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[0].time = 0;
            effects[effectIndex].paramList[98].seg[0].value = 70;
            effects[effectIndex].paramList[98].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[1].time = 220;
            effects[effectIndex].paramList[98].seg[1].value = 70;
            effects[effectIndex].paramList[98].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[2].time = 270;
            effects[effectIndex].paramList[98].seg[2].value = 105;
            effects[effectIndex].paramList[98].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[3].time = 840;
            effects[effectIndex].paramList[98].seg[3].value = 105;
            effects[effectIndex].paramList[98].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[4].time = 870;
            effects[effectIndex].paramList[98].seg[4].value = 70;
            effects[effectIndex].paramList[98].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[98].seg[5].time = 1000;
            effects[effectIndex].paramList[98].seg[5].value = 70;

            effects[effectIndex].paramList[99] = new EffectParam();
            effects[effectIndex].paramList[99].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR14.ordinal();
            effects[effectIndex].paramList[99].numSeg = 1;
            effects[effectIndex].paramList[99].seg = new AnimSeg[1];
            effects[effectIndex].paramList[99].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[99].seg[0].value = 10;

            effects[effectIndex].paramList[100] = new EffectParam();
            effects[effectIndex].paramList[100].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR14.ordinal();
            effects[effectIndex].paramList[100].setValueScale(1000);
            effects[effectIndex].paramList[100].numSeg = 1;
            effects[effectIndex].paramList[100].seg = new AnimSeg[1];
            effects[effectIndex].paramList[100].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[100].seg[0].value = 135;

            effects[effectIndex].paramList[101] = new EffectParam();
            effects[effectIndex].paramList[101].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR14.ordinal();
            effects[effectIndex].paramList[101].setValueScale(1000);
            effects[effectIndex].paramList[101].numSeg = 1;
            effects[effectIndex].paramList[101].seg = new AnimSeg[1];
            effects[effectIndex].paramList[101].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[101].seg[0].value = 42;

            effects[effectIndex].paramList[102] = new EffectParam();
            effects[effectIndex].paramList[102].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR14.ordinal();
            effects[effectIndex].paramList[102].numSeg = 1;
            effects[effectIndex].paramList[102].seg = new AnimSeg[1];
            effects[effectIndex].paramList[102].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[102].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[102].seg[0].value = 100;
            }

            effects[effectIndex].paramList[103] = new EffectParam();
            // TexPosY314 goes from 0 to 100 with layer 14's motion and back between 840 and 870.
            effects[effectIndex].paramList[103].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY314.ordinal();
            effects[effectIndex].paramList[103].numSeg = 6;
            effects[effectIndex].paramList[103].seg = new AnimSeg[6];
            effects[effectIndex].paramList[103].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[0].time = 0;
            effects[effectIndex].paramList[103].seg[0].value = 0;
            effects[effectIndex].paramList[103].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[1].time = 220;
            effects[effectIndex].paramList[103].seg[1].value = 0;
            effects[effectIndex].paramList[103].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[2].time = 270;
            effects[effectIndex].paramList[103].seg[2].value = 100;
            effects[effectIndex].paramList[103].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[3].time = 840;
            effects[effectIndex].paramList[103].seg[3].value = 100;
            effects[effectIndex].paramList[103].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[4].time = 870;
            effects[effectIndex].paramList[103].seg[4].value = 0;
            effects[effectIndex].paramList[103].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[103].seg[5].time = 1000;
            effects[effectIndex].paramList[103].seg[5].value = 0;

            effects[effectIndex].paramList[104] = new EffectParam();
            effects[effectIndex].paramList[104].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR15.ordinal();
            effects[effectIndex].paramList[104].numSeg = 1;
            effects[effectIndex].paramList[104].seg = new AnimSeg[1];
            effects[effectIndex].paramList[104].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[104].seg[0].value = -1;

            effects[effectIndex].paramList[105] = new EffectParam();
            effects[effectIndex].paramList[105].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR15.ordinal();
            effects[effectIndex].paramList[105].setValueScale(1000);
            effects[effectIndex].paramList[105].numSeg = 1;
            effects[effectIndex].paramList[105].seg = new AnimSeg[1];
            effects[effectIndex].paramList[105].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[105].seg[0].value = 280;

            effects[effectIndex].paramList[106] = new EffectParam();
            effects[effectIndex].paramList[106].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR15.ordinal();
            effects[effectIndex].paramList[106].setValueScale(1000);
            // Layer 15 sits at X 280 and moves on Y from 225 to 165 between 280 and 330, returning
            // between 840 and 870. Its scale is 135 by 70.
            effects[effectIndex].paramList[106].numSeg = 6;
            effects[effectIndex].paramList[106].seg = new AnimSeg[6];
            effects[effectIndex].paramList[106].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[0].time = 0;
            effects[effectIndex].paramList[106].seg[0].value = 225;
            effects[effectIndex].paramList[106].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[1].time = 280;
            effects[effectIndex].paramList[106].seg[1].value = 225;
            effects[effectIndex].paramList[106].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[2].time = 330;
            effects[effectIndex].paramList[106].seg[2].value = 165;
            effects[effectIndex].paramList[106].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[3].time = 840;
            effects[effectIndex].paramList[106].seg[3].value = 165;
            effects[effectIndex].paramList[106].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[4].time = 870;
            effects[effectIndex].paramList[106].seg[4].value = 225;
            effects[effectIndex].paramList[106].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[106].seg[5].time = 1000;
            effects[effectIndex].paramList[106].seg[5].value = 225;

            effects[effectIndex].paramList[107] = new EffectParam();
            effects[effectIndex].paramList[107].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR15.ordinal();
            effects[effectIndex].paramList[107].numSeg = 1;
            effects[effectIndex].paramList[107].seg = new AnimSeg[1];
            effects[effectIndex].paramList[107].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[107].seg[0].value = 10;

            effects[effectIndex].paramList[108] = new EffectParam();
            effects[effectIndex].paramList[108].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR15.ordinal();
            effects[effectIndex].paramList[108].setValueScale(1000);
            effects[effectIndex].paramList[108].numSeg = 1;
            effects[effectIndex].paramList[108].seg = new AnimSeg[1];
            effects[effectIndex].paramList[108].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[108].seg[0].value = 135;

            effects[effectIndex].paramList[109] = new EffectParam();
            effects[effectIndex].paramList[109].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR15.ordinal();
            effects[effectIndex].paramList[109].setValueScale(1000);
            effects[effectIndex].paramList[109].numSeg = 1;
            effects[effectIndex].paramList[109].seg = new AnimSeg[1];
            effects[effectIndex].paramList[109].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[109].seg[0].value = 70;

            effects[effectIndex].paramList[110] = new EffectParam();
            effects[effectIndex].paramList[110].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR15.ordinal();
            effects[effectIndex].paramList[110].numSeg = 1;
            effects[effectIndex].paramList[110].seg = new AnimSeg[1];
            effects[effectIndex].paramList[110].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[110].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[110].seg[0].value = 100;
            }

            effects[effectIndex].paramList[111] = new EffectParam();
            // TexPosY015 goes from 100 to 0 in layer 15's window and back in 840 to 870.
            effects[effectIndex].paramList[111].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY015.ordinal();
            effects[effectIndex].paramList[111].numSeg = 6;
            effects[effectIndex].paramList[111].seg = new AnimSeg[6];
            effects[effectIndex].paramList[111].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[0].time = 0;
            effects[effectIndex].paramList[111].seg[0].value = 100;
            effects[effectIndex].paramList[111].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[1].time = 280;
            effects[effectIndex].paramList[111].seg[1].value = 100;
            effects[effectIndex].paramList[111].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[2].time = 330;
            effects[effectIndex].paramList[111].seg[2].value = 0;
            effects[effectIndex].paramList[111].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[3].time = 840;
            effects[effectIndex].paramList[111].seg[3].value = 0;
            effects[effectIndex].paramList[111].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[4].time = 870;
            effects[effectIndex].paramList[111].seg[4].value = 100;
            effects[effectIndex].paramList[111].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[111].seg[5].time = 1000;
            effects[effectIndex].paramList[111].seg[5].value = 100;

            effects[effectIndex].paramList[112] = new EffectParam();
            effects[effectIndex].paramList[112].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR16.ordinal();
            effects[effectIndex].paramList[112].numSeg = 1;
            effects[effectIndex].paramList[112].seg = new AnimSeg[1];
            effects[effectIndex].paramList[112].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[112].seg[0].value = -1;

            effects[effectIndex].paramList[113] = new EffectParam();
            effects[effectIndex].paramList[113].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR16.ordinal();
            effects[effectIndex].paramList[113].setValueScale(1000);
            effects[effectIndex].paramList[113].numSeg = 1;
            effects[effectIndex].paramList[113].seg = new AnimSeg[1];
            effects[effectIndex].paramList[113].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[113].seg[0].value = 430;

            effects[effectIndex].paramList[114] = new EffectParam();
            effects[effectIndex].paramList[114].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR16.ordinal();
            effects[effectIndex].paramList[114].setValueScale(1000);
            // Layer 16 sits at X 430 and moves on Y from 70 to 105 between 280 and 330, returning
            // between 810 and 830. Its scale is 120 by 42.
            effects[effectIndex].paramList[114].numSeg = 6;
            effects[effectIndex].paramList[114].seg = new AnimSeg[6];
            effects[effectIndex].paramList[114].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[0].time = 0;
            effects[effectIndex].paramList[114].seg[0].value = 70;
            effects[effectIndex].paramList[114].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[1].time = 280;
            effects[effectIndex].paramList[114].seg[1].value = 70;
            effects[effectIndex].paramList[114].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[2].time = 330;
            effects[effectIndex].paramList[114].seg[2].value = 105;
            effects[effectIndex].paramList[114].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[3].time = 810;
            effects[effectIndex].paramList[114].seg[3].value = 105;
            effects[effectIndex].paramList[114].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[4].time = 830;
            effects[effectIndex].paramList[114].seg[4].value = 70;
            effects[effectIndex].paramList[114].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[114].seg[5].time = 1000;
            effects[effectIndex].paramList[114].seg[5].value = 70;

            effects[effectIndex].paramList[115] = new EffectParam();
            effects[effectIndex].paramList[115].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR16.ordinal();
            effects[effectIndex].paramList[115].numSeg = 1;
            effects[effectIndex].paramList[115].seg = new AnimSeg[1];
            effects[effectIndex].paramList[115].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[115].seg[0].value = 10;

            effects[effectIndex].paramList[116] = new EffectParam();
            effects[effectIndex].paramList[116].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR16.ordinal();
            effects[effectIndex].paramList[116].setValueScale(1000);
            effects[effectIndex].paramList[116].numSeg = 1;
            effects[effectIndex].paramList[116].seg = new AnimSeg[1];
            effects[effectIndex].paramList[116].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[116].seg[0].value = 120;

            effects[effectIndex].paramList[117] = new EffectParam();
            effects[effectIndex].paramList[117].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR16.ordinal();
            effects[effectIndex].paramList[117].setValueScale(1000);
            effects[effectIndex].paramList[117].numSeg = 1;
            effects[effectIndex].paramList[117].seg = new AnimSeg[1];
            effects[effectIndex].paramList[117].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[117].seg[0].value = 42;

            effects[effectIndex].paramList[118] = new EffectParam();
            effects[effectIndex].paramList[118].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR16.ordinal();
            effects[effectIndex].paramList[118].numSeg = 1;
            effects[effectIndex].paramList[118].seg = new AnimSeg[1];
            effects[effectIndex].paramList[118].seg[0] = new AnimSeg();
            // The only single-key opacity in the card that sets time 0 explicitly; the other
            // single-key parameters leave time unset.
            effects[effectIndex].paramList[118].seg[0].time = 0;
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[118].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[118].seg[0].value = 100;
            }

            effects[effectIndex].paramList[119] = new EffectParam();
            // TexPosY316 goes from 0 to 100 over 280 to 330 and back over 810 to 830, in step with
            // layer 16.
            effects[effectIndex].paramList[119].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY316.ordinal();
            effects[effectIndex].paramList[119].numSeg = 6;
            effects[effectIndex].paramList[119].seg = new AnimSeg[6];
            effects[effectIndex].paramList[119].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[0].time = 0;
            effects[effectIndex].paramList[119].seg[0].value = 0;
            effects[effectIndex].paramList[119].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[1].time = 280;
            effects[effectIndex].paramList[119].seg[1].value = 0;
            effects[effectIndex].paramList[119].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[2].time = 330;
            effects[effectIndex].paramList[119].seg[2].value = 100;
            effects[effectIndex].paramList[119].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[3].time = 810;
            effects[effectIndex].paramList[119].seg[3].value = 100;
            effects[effectIndex].paramList[119].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[4].time = 830;
            effects[effectIndex].paramList[119].seg[4].value = 0;
            effects[effectIndex].paramList[119].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[119].seg[5].time = 1000;
            effects[effectIndex].paramList[119].seg[5].value = 0;

            effects[effectIndex].paramList[120] = new EffectParam();
            effects[effectIndex].paramList[120].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_InputR17.ordinal();
            effects[effectIndex].paramList[120].numSeg = 1;
            effects[effectIndex].paramList[120].seg = new AnimSeg[1];
            effects[effectIndex].paramList[120].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[120].seg[0].value = -1;

            effects[effectIndex].paramList[121] = new EffectParam();
            effects[effectIndex].paramList[121].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionXR17.ordinal();
            effects[effectIndex].paramList[121].setValueScale(1000);
            effects[effectIndex].paramList[121].numSeg = 1;
            effects[effectIndex].paramList[121].seg = new AnimSeg[1];
            effects[effectIndex].paramList[121].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[121].seg[0].value = 430;

            effects[effectIndex].paramList[122] = new EffectParam();
            effects[effectIndex].paramList[122].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionYR17.ordinal();
            effects[effectIndex].paramList[122].setValueScale(1000);
            // Layer 17 enters last, moving on Y from 225 to 165 between 350 and 400, and returns
            // between 810 and 830. It sits at X 430 with scale 120 by 70. The pair at X 430 leaves
            // first (810 to 830), the pair at 280 next (840 to 870) and the pair at 130 last (880
            // to 910).
            effects[effectIndex].paramList[122].numSeg = 6;
            effects[effectIndex].paramList[122].seg = new AnimSeg[6];
            effects[effectIndex].paramList[122].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[0].time = 0;
            effects[effectIndex].paramList[122].seg[0].value = 225;
            effects[effectIndex].paramList[122].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[1].time = 350;
            effects[effectIndex].paramList[122].seg[1].value = 225;
            effects[effectIndex].paramList[122].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[2].time = 400;
            effects[effectIndex].paramList[122].seg[2].value = 165;
            effects[effectIndex].paramList[122].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[3].time = 810;
            effects[effectIndex].paramList[122].seg[3].value = 165;
            effects[effectIndex].paramList[122].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[4].time = 830;
            effects[effectIndex].paramList[122].seg[4].value = 225;
            effects[effectIndex].paramList[122].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[122].seg[5].time = 1000;
            effects[effectIndex].paramList[122].seg[5].value = 225;

            effects[effectIndex].paramList[123] = new EffectParam();
            effects[effectIndex].paramList[123].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_PositionZR17.ordinal();
            effects[effectIndex].paramList[123].numSeg = 1;
            effects[effectIndex].paramList[123].seg = new AnimSeg[1];
            effects[effectIndex].paramList[123].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[123].seg[0].value = 10;

            effects[effectIndex].paramList[124] = new EffectParam();
            effects[effectIndex].paramList[124].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleXR17.ordinal();
            effects[effectIndex].paramList[124].setValueScale(1000);
            effects[effectIndex].paramList[124].numSeg = 1;
            effects[effectIndex].paramList[124].seg = new AnimSeg[1];
            effects[effectIndex].paramList[124].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[124].seg[0].value = 120;

            effects[effectIndex].paramList[125] = new EffectParam();
            effects[effectIndex].paramList[125].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_ScaleYR17.ordinal();
            effects[effectIndex].paramList[125].setValueScale(1000);
            effects[effectIndex].paramList[125].numSeg = 1;
            effects[effectIndex].paramList[125].seg = new AnimSeg[1];
            effects[effectIndex].paramList[125].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[125].seg[0].value = 70;

            effects[effectIndex].paramList[126] = new EffectParam();
            effects[effectIndex].paramList[126].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_OpacityR17.ordinal();
            effects[effectIndex].paramList[126].numSeg = 1;
            effects[effectIndex].paramList[126].seg = new AnimSeg[1];
            effects[effectIndex].paramList[126].seg[0] = new AnimSeg();
            if(param.isDisableTelemetry()){
                effects[effectIndex].paramList[126].seg[0].value = 0;
            } else {
                effects[effectIndex].paramList[126].seg[0].value = 100;
            }

            effects[effectIndex].paramList[127] = new EffectParam();
            // TexPosY017 goes from 100 to 0 over 350 to 400 and back over 810 to 830, in step with
            // layer 17.
            effects[effectIndex].paramList[127].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_TexPosY017.ordinal();
            effects[effectIndex].paramList[127].numSeg = 6;
            effects[effectIndex].paramList[127].seg = new AnimSeg[6];
            effects[effectIndex].paramList[127].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[0].time = 0;
            effects[effectIndex].paramList[127].seg[0].value = 100;
            effects[effectIndex].paramList[127].seg[1] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[1].time = 350;
            effects[effectIndex].paramList[127].seg[1].value = 100;
            effects[effectIndex].paramList[127].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[2].time = 400;
            effects[effectIndex].paramList[127].seg[2].value = 0;
            effects[effectIndex].paramList[127].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[3].time = 810;
            effects[effectIndex].paramList[127].seg[3].value = 0;
            effects[effectIndex].paramList[127].seg[4] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[4].time = 830;
            effects[effectIndex].paramList[127].seg[4].value = 100;
            effects[effectIndex].paramList[127].seg[5] = new AnimSeg();
            effects[effectIndex].paramList[127].seg[5].time = 1000;
            effects[effectIndex].paramList[127].seg[5].value = 100;

            effects[effectIndex].paramList[128] = new EffectParam();
            effects[effectIndex].paramList[128].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_EffectType.ordinal();
            effects[effectIndex].paramList[128].numSeg = 1;
            effects[effectIndex].paramList[128].seg = new AnimSeg[1];
            effects[effectIndex].paramList[128].seg[0] = new AnimSeg();
            // The card closes with EffectType 8 and KeepAspectRatio 0, the same closing pair used
            // by both fade layers.
            effects[effectIndex].paramList[128].seg[0].value = 8;

            effects[effectIndex].paramList[129] = new EffectParam();
            effects[effectIndex].paramList[129].paramId = ParamIds.MVVEEffects_MultiLayerParams.EMultiLayer_KeepAspectRatio.ordinal();
            effects[effectIndex].paramList[129].numSeg = 1;
            effects[effectIndex].paramList[129].seg = new AnimSeg[1];
            effects[effectIndex].paramList[129].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[129].seg[0].value = 0;

        }

        // Always written into the last slot, whatever the flags. It covers the whole clip from 0
        // to effectTime minus effectOffsetTime.
        effectIndex++;
        effects[effectIndex] = new EffectsDescriptor();
        effects[effectIndex].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
        effects[effectIndex].edlInterval = new Interval(0, (int) (effectTime - effectOffsetTime));

        Resource res00 = new Resource();
        // One resource, the engine's watermark image, bound to the overlay's graphic id parameter.
        res00.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        res00.mediaInterval = new Interval(0, 0);
        res00.resourcePath = MVDroneComposerEngine.getWatermarkPath();
        Log.i(TAG, "::getEffectDescriptions:: resourcePath: " + res00.resourcePath);
        effects[effectIndex].resourceList = new Resource[] {
                res00
        };


        // Ten parameters: position, size, graphic id, opacity, canvas width and height, depth and
        // aspect flag. Slot 5 is filled in either branch below.
        effects[effectIndex].paramList = new EffectParam[10];
        effects[effectIndex].paramList[0] = new EffectParam();
        effects[effectIndex].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
        effects[effectIndex].paramList[0].numSeg = 1;
        effects[effectIndex].paramList[0].seg = new AnimSeg[1];
        effects[effectIndex].paramList[0].seg[0] = new AnimSeg();
        // Position and size come from engine fields, so the watermark's placement is set outside
        // this class.
        effects[effectIndex].paramList[0].seg[0].value = MVDroneComposerEngine.watermarkPosX;
        effects[effectIndex].paramList[1] = new EffectParam();
        effects[effectIndex].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
        effects[effectIndex].paramList[1].numSeg = 1;
        effects[effectIndex].paramList[1].seg = new AnimSeg[1];
        effects[effectIndex].paramList[1].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[1].seg[0].value = MVDroneComposerEngine.watermarkPosY;
        effects[effectIndex].paramList[2] = new EffectParam();
        effects[effectIndex].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
        effects[effectIndex].paramList[2].numSeg = 1;
        effects[effectIndex].paramList[2].seg = new AnimSeg[1];
        effects[effectIndex].paramList[2].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[2].seg[0].value = MVDroneComposerEngine.bgWatermarkWidth;
        effects[effectIndex].paramList[3] = new EffectParam();
        effects[effectIndex].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
        effects[effectIndex].paramList[3].numSeg = 1;
        effects[effectIndex].paramList[3].seg = new AnimSeg[1];
        effects[effectIndex].paramList[3].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[3].seg[0].value = MVDroneComposerEngine.bgWatermarkHeight;
        effects[effectIndex].paramList[4] = new EffectParam();
        effects[effectIndex].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
        effects[effectIndex].paramList[4].numSeg = 1;
        effects[effectIndex].paramList[4].seg = new AnimSeg[1];
        effects[effectIndex].paramList[4].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[4].seg[0].value = 0;

        // When the watermark is disabled it stays in the array with opacity 0, so the count
        // reserved by effectNo is still correct.
        if(param.isDisableWatermark()){
            effects[effectIndex].paramList[5] = new EffectParam();
            effects[effectIndex].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effects[effectIndex].paramList[5].numSeg = 1;
            effects[effectIndex].paramList[5].seg = new AnimSeg[1];
            effects[effectIndex].paramList[5].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[0].value = 0;
        } else {
            effects[effectIndex].paramList[5] = new EffectParam();
            effects[effectIndex].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
            effects[effectIndex].paramList[5].numSeg = 4;
            effects[effectIndex].paramList[5].seg = new AnimSeg[4];
            effects[effectIndex].paramList[5].seg[0] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[0].time = 0;
            effects[effectIndex].paramList[5].seg[0].value = 0;
            effects[effectIndex].paramList[5].seg[1] = new AnimSeg();
            // Four keys: 0 at time 0, 100 at the engine's fade-in key time, 100 held until its
            // fade-out key time, and 0 at 1000. The watermark therefore fades in and out rather
            // than appearing at full opacity.
            effects[effectIndex].paramList[5].seg[1].time = MVDroneComposerEngine.getSegValueForFadeIn();
            effects[effectIndex].paramList[5].seg[1].value = 100;
            effects[effectIndex].paramList[5].seg[2] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[2].time = MVDroneComposerEngine.getSegValueForFadeOut();
            effects[effectIndex].paramList[5].seg[2].value = 100;
            effects[effectIndex].paramList[5].seg[3] = new AnimSeg();
            effects[effectIndex].paramList[5].seg[3].time = 1000;
            effects[effectIndex].paramList[5].seg[3].value = 0;
        }

        effects[effectIndex].paramList[6] = new EffectParam();
        effects[effectIndex].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
        effects[effectIndex].paramList[6].numSeg = 1;
        effects[effectIndex].paramList[6].seg = new AnimSeg[1];
        effects[effectIndex].paramList[6].seg[0] = new AnimSeg();
        // The canvas size is fixed at 1920 by 1080 whatever the watermark's position and size
        // fields hold.
        effects[effectIndex].paramList[6].seg[0].value = 1920;
        effects[effectIndex].paramList[7] = new EffectParam();
        effects[effectIndex].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
        effects[effectIndex].paramList[7].numSeg = 1;
        effects[effectIndex].paramList[7].seg = new AnimSeg[1];
        effects[effectIndex].paramList[7].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[7].seg[0].value = 1080;
        effects[effectIndex].paramList[8] = new EffectParam();
        effects[effectIndex].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
        effects[effectIndex].paramList[8].numSeg = 1;
        effects[effectIndex].paramList[8].seg = new AnimSeg[1];
        effects[effectIndex].paramList[8].seg[0] = new AnimSeg();
        // TranslateZ 10 puts the watermark at the same depth value as the card layers.
        effects[effectIndex].paramList[8].seg[0].value = 10;
        effects[effectIndex].paramList[9] = new EffectParam();
        effects[effectIndex].paramList[9].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_KeepAspectRatio.ordinal();
        effects[effectIndex].paramList[9].numSeg = 1;
        effects[effectIndex].paramList[9].seg = new AnimSeg[1];
        effects[effectIndex].paramList[9].seg[0] = new AnimSeg();
        effects[effectIndex].paramList[9].seg[0].value = 0;

        return effects;

    }

    /**
     * Splits the seconds into hours and minutes; the remaining seconds are not part of the string.
     * 3725 gives h 1 and m 2, so "1h 2m". Hours wrap modulo 24, so 90000 seconds (25 hours) prints
     * "1h 0m". For negative input, Java's % keeps the sign, so the parts come out negative.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        return String.format("%dh %dm", h,m);
    }

    /**
     * Multiplies by 1000/3600: 36 km/h gives 10.0 and "10m/s"; 9 km/h gives 2.5, which Math.round
     * rounds up to 3. Math.round on a float returns an int, which matches %d. Both the input and
     * the unrounded result are logged.
     */
    public static String convertKphToMs(float kilometerPerHour){
        float meterPerSecond = kilometerPerHour * 1000 /3600;
        Log.i(TAG, "::convertKphToMs:: " + String.format("kph:  %f, result m/s:  %f",kilometerPerHour, meterPerSecond));
        return String.format("%dm/s", Math.round(meterPerSecond));
    }
	
}
