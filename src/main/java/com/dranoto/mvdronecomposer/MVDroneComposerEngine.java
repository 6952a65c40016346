/*
 * Builds drone-flight music videos from source clips and a song. A singleton engine checks the
 * settings, then a background task finds the music's bar length and downbeats and runs the flight
 * analyser over the videos. The analyser's tolerance is raised until the picked segments fill the
 * target duration, and the segments are then trimmed to bar lengths and ordered. From those
 * timings, prepareAndSetMedia builds the media, music, speed, crop and dissolve descriptors plus a
 * theme's effects for the VideoEditor, which then previews, seeks or saves. Preview, seek and
 * close run as runnables on the engine.thread looper, analysis and export run as AsyncTasks on the
 * thread pool, and much state is shared through static fields and reuse flags that let a later
 * analysis skip finished work.
 */
package com.dranoto.mvdronecomposer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.dranoto.dsg.mmap.api.Version;
import com.dranoto.dsg.mmap.api.mediareader.MediaReader;
import com.dranoto.dsg.mmap.api.mediareader.StreamInfo;
import com.dranoto.dsg.mmap.api.musicanalayzer.MusicAnalyzer;
import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoeditor.AnimSeg;
import com.dranoto.dsg.mmap.api.videoeditor.AudioOutCallback;
import com.dranoto.dsg.mmap.api.videoeditor.EffectID;
import com.dranoto.dsg.mmap.api.videoeditor.EffectParam;
import com.dranoto.dsg.mmap.api.videoeditor.EffectsDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.Interval;
import com.dranoto.dsg.mmap.api.videoeditor.MediaDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.MediaType;
import com.dranoto.dsg.mmap.api.videoeditor.MotionEffectID;
import com.dranoto.dsg.mmap.api.videoeditor.MotionEffectsDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.MusicDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.OnProgressUpdateListener;
import com.dranoto.dsg.mmap.api.videoeditor.ParamIds;
import com.dranoto.dsg.mmap.api.videoeditor.PreviewParam;
import com.dranoto.dsg.mmap.api.videoeditor.PreviewSurface;
import com.dranoto.dsg.mmap.api.videoeditor.Resource;
import com.dranoto.dsg.mmap.api.videoeditor.SaveParam;
import com.dranoto.dsg.mmap.api.videoeditor.Theme;
import com.dranoto.dsg.mmap.api.videoeditor.TimelineType;
import com.dranoto.dsg.mmap.api.videoeditor.TransitionID;
import com.dranoto.dsg.mmap.api.videoeditor.TransitionsDescriptor;
import com.dranoto.dsg.mmap.api.videoeditor.VideoEditor;
import com.dranoto.dsg.sdk.Engine;
import com.dranoto.mvdronecomposer.theme.blinds;
import com.dranoto.mvdronecomposer.theme.cardwipe;
import com.dranoto.mvdronecomposer.theme.diagonal;
import com.dranoto.mvdronecomposer.theme.ellipse;
import com.dranoto.mvdronecomposer.theme.lowerthird;
import com.dranoto.mvdronecomposer.theme.quadrant;
import com.dranoto.mvdronecomposer.theme.redribbon;
import com.dranoto.mvdronecomposer.theme.simple;
import com.dranoto.mvdronecomposer.theme.travelogue;
import com.dranoto.mvdronecomposer.theme.wipeout;
import com.dranoto.mvflightanalyser.MVFlightAnalyser;
import com.dranoto.mvflightanalyser.data.structures.MVFlightAnalyserResult;
import com.dranoto.mvflightanalyser.data.structures.MVFlightTimings;
import com.dranoto.studio.view.MmsaGLSurfaceView;
import com.dranoto.util.JNIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Editor work in playPreview, seek, save and resumeSave runs under the instance lock, so one of
 * them waits for another that is still preparing or playing.
 */
public class MVDroneComposerEngine
{
	private static String TAG = MVDroneComposerEngine.class.getName();
	private static MVDroneComposerEngine instance = null;
	/**
	 * Credit clip shared by all instances. Its duration is subtracted from the music, the
	 * watermark span and the fade positions, and setCreditItem sets it to 0 when credits are
	 * disabled, so those subtractions then change nothing.
	 */
	private static VideoItem creditItem = new VideoItem();
	/**
	 * User-chosen highlight ranges in seconds within each video file, which selectTimings places
	 * first. Going through setHighlights also forces a segment reselection, while assigning this
	 * public field directly does not.
	 */
	public ArrayList<HighlightSegment> highlights;
	/**
	 * Engine statuses are negative. Of the editor statuses the callbacks test (0, 1, 3, 4 and -2),
	 * only -2 has the same value as an engine status, and it is mapped to STATUS_PRE_PREVIEW,
	 * which is also -2.
	 */
	public static final int STATUS_CANCEL = -6;
	public static final int STATUS_PROGRESSING = -5;
	public static final int STATUS_ERROR = -4;
	public static final int STATUS_SUCCESS = -3;
	public static final int STATUS_PRE_PREVIEW = -2;
	public static final int STATUS_PRE_EXECUTE = -1;
	/**
	 * Error codes given to MVFlightAnalyserCallBack.onError, either at once from the checks in
	 * startMvFlightAnalyser or from analysisErrorCode after the background task ends.
	 */
	public static final int ERROR_INVALID_VIDEO = 100;
	public static final int ERROR_INVALID_MUSIC = 101;
	public static final int ERROR_INVALID_STYLE_INDEX = 102;
	public static final int ERROR_INVALID_TARGET_DURATION = 103;
	public static final int ERROR_INVALID_HIGHLIGHT = 104;
	public static final int ERROR_INVALID_FLIGHT_DATA = 105;
	public static final int ERROR_NOT_ENOUGH_SEGMENTS_FOR_TARGET_DURATION = 106;
	public static final int ERROR_ANALYSIS_CANCELLED = 107;
	public static final int ERROR_INVALID_THEME_INDEX = 108;
	public static final int ERROR_UNSUPPORTED_DRONE_TYPE = 109;
	public static final int ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION = 110;
	/**
	 * Passed as the second argument of onComplete when selectTimings could not fit every highlight
	 * into the target duration; getNumberOfHighlightsDropped returns how many were left out.
	 */
	public static final int WARNING_HIGHLIGHTS_DROPPED = 201;
	public static boolean SCOPE_ENABLE_FADE_IN_EFFECT_WHEN_START = true;
	public static boolean SCOPE_ENABLE_FADE_OUT_EFFECT_WHEN_CLOSE = true;
	/**
	 * When true, startExport's onPostExecute writes a JPEG thumbnail next to the exported file.
	 */
	public static boolean SCOPE_ENABLE_MAKE_THUMB_FOR_EXPORTED_VIDEO = true;
	/**
	 * Handed to the editor through AudioOutCallback.getMaximumAudioOutprogressDifferent during
	 * preview.
	 */
	private static int maxAudioOutProgressDifference = 50;
	/**
	 * Flight analyser result that the current selection is built from. computeTotalDuration,
	 * setStartEndIndex, setDrawblePointXY and getWatermarkPath all read it, so it must be set by
	 * an analysis before any of them runs; resetAnalysisState clears it.
	 */
	public static MVFlightAnalyserResult currentFlightAnalyserResult;
	/**
	 * Settings of the last analysis. They are replaced near the start of each background run,
	 * after checkForReanalysis has compared them with the new ones. Most preparation steps read
	 * this without a null check, so preview and export need a finished analysis.
	 */
	public static SettingsParam currentSettingsParam;
	/**
	 * Normalised copy made by setSaveParam. save, resumeSave, the media store insert and the
	 * thumbnail step all read it, so setSaveParam must run before startExport.
	 */
	private SaveParam saveParam;
	/**
	 * Preference key holding the last export number that completed.
	 */
	String exportFileCountKey = "export_file_count";
	/**
	 * Chosen by getExportFileName and written back by increaseExportCount after a successful
	 * export; increaseExportCount stores whatever this holds at that moment.
	 */
	private int exportCount;
	/**
	 * Length of one music bar in seconds, from the music analyser. Segment lengths and timeline
	 * slots are multiples or fractions of it, and it is 0 after resetAnalysisState.
	 */
	private float barDuration;
	/**
	 * Downbeat times in seconds, searched by findDownBeatIndex, which treats the array as
	 * ascending.
	 */
	private float[] downBeatTimings;
	/**
	 * Timeline length in ms, computed by setTargetDurationMs inside prepareAndSetMedia. seek
	 * clamps to it, and the fade positions and watermark span are derived from it.
	 */
	public static long targetDuration;
	/**
	 * Music fade lengths in ms, set on the music descriptor by prepareAddMusic.
	 */
	int musicFadeInDuration = 2000;
	int musicFadeOutDuration = 2000;
	/**
	 * Fallbacks used by setPreviewParam and setSaveParam when a field is zero or the size is not
	 * 16:9.
	 */
	int defaultPreviewWidth = 1920;
	int defaultPreviewHeight = 1080;
	int defaultPreviewFrameRate = 24;
	int defaultSaveWidth = 1920;
	int defaultSaveHeight = 1080;
	int defaultSaveBitRate = 20 * 1000000;
	int defaultSaveFrameRate = 24;
	/**
	 * getSegValueForFadeIn and getSegValueForFadeOut turn these into per-mille positions on the
	 * non-credit part of the timeline. The fade-in value also sets the thumbnail frame time,
	 * multiplied by 1000 into the microseconds getFrameAtTime takes (2000 ms becomes 2,000,000
	 * µs).
	 */
	public static int VIDEO_FADE_IN_DURATION = 2000;
	public static int VIDEO_FADE_OUT_DURATION = 2000;
	/**
	 * Each cross dissolve lengthens the earlier clip's timeline interval by this many ms so that
	 * it overlaps the next clip, and setTargetDurationMs subtracts it once per dissolve.
	 * prepareAddDissolveEffect computes the speed with a literal 500 rather than with this field.
	 */
	public static int DISSOLVE_EFFECT_DURATION = 500;
	/**
	 * Starting values only: getWatermarkPath overwrites size and position for the detected drone
	 * type before createWatermarkOverlay reads them. X is the canvas width minus half the graphic
	 * width minus the right margin (1920 - 265 - 16 = 1639), and Y is half the height plus the top
	 * margin (41 + 10 = 51).
	 */
	public static int bgWatermarkWidth = 530;
	public static int bgWatermarkHeight = 83;
	public static int watermarkPosX = 1920 - (bgWatermarkWidth / 2);
	public static int watermarkPosY = bgWatermarkHeight / 2;
	private static int watermarkMarginRight = 16;
	private static int watermarkMarginTop = 10;
	/**
	 * Static count written by prepareAddDissolveEffect and read right after it by
	 * setTargetDurationMs, so those two calls must keep that order.
	 */
	private static int numOfDissolve = 0;
	/**
	 * Name of the looper thread; the methods below pass the same literal string rather than this
	 * constant.
	 */
	public static final String ENGINE_THREAD = "engine.thread";
	/**
	 * Set by cancelAnalysis and checked by the analysis task after music analysis, in each
	 * tolerance round and after flight analysis; when it is seen, all analysis state is reset.
	 */
	private boolean shouldCancel = false;
	/**
	 * Reuse flags: a later analysis skips music or flight analysis while the matching flag is
	 * false. checkForReanalysis and setHighlights raise them, and resetAnalysisState restores the
	 * values of a fresh start.
	 */
	private boolean needMusicAnalysis = true;
	private boolean needFlightAnalysis = true;
	private boolean needSegmentReselection = false;
	/**
	 * One result per tolerance level tried, in tolerance order. Segment reselection walks them to
	 * find the first level whose selection fills the duration, and the tolerance loop continues
	 * from their count.
	 */
	private ArrayList<MVFlightAnalyserResult> flightAnalyserResults = new ArrayList();
	/**
	 * Composition types stored in MVFlightTimings.compositionEffectType. buildTimings gives each
	 * segment one of these three, which sets both its length in bars and how prepareAndSetMedia
	 * renders it.
	 */
	private String effectTypeNone = "cet_none";
	private String effectTypeFastToSlowMotion = "cet_fast_to_slow_motion";
	private String effectTypePlainHyperJumpCuts = "cet_plain_hyper_jump_cuts";
	/**
	 * Set by cancelExport. After a cancelled save, startExport's task reads it to decide whether
	 * to close and drop the editor and delete the partial file.
	 */
	private boolean isExportCancelled = false;
	private SharedPreferences preferences;
	public PreviewParam previewParam;
	/**
	 * The last posted runnables are kept so that removeEngineCallbacks can drop any that have not
	 * started yet.
	 */
	private Runnable previewRunnable;
	/**
	 * Stored by save so that resumeExport can report to it; resumeExport therefore needs an
	 * earlier save.
	 */
	private OnProgressUpdateListener exportListener;
	/**
	 * Created in init and set to null by close and by a failed or cancelled export. Every use
	 * checks it, and init must run again after it has been cleared.
	 */
	private VideoEditor videoEditor;
	private MVFlightAnalyser flightAnalyser;
	/**
	 * Selected segments in play order, in seconds within their source file. setCreditItem appends
	 * the credit clip as the last element, and the next analysis removes it again before
	 * rebuilding.
	 */
	private ArrayList<MVFlightTimings> timingsArray;
	/**
	 * Set from the style: Cinematic shuffles, Trailer shuffles and allows fast-to-slow segments,
	 * and Story keeps timestamp order without them.
	 */
	private boolean shuffleSegments;
	private boolean useFastToSlowMotion;
	private int segmentCount;
	/**
	 * True from the start of the background analysis until its onPostExecute; onPostExecute
	 * reports to the callback only while this is true.
	 */
	private boolean startedDoInBackground;
	private long analysisStartTimeMs;
	/**
	 * 0 means success. It is set inside doInBackground and reported by onPostExecute, where it
	 * takes precedence over analysisWarningCode.
	 */
	private int analysisErrorCode;
	private int analysisWarningCode;
	private int numberOfHighlightsDropped;
	/**
	 * Total the segments reached at the last tolerance level tried when the target could not be
	 * filled; exposed through getAvailableTotalDurationMs.
	 */
	private long availableTotalDurationMs;
	/**
	 * Song path, start offset and duration, filled by setMusicItem and read by prepareAddMusic.
	 */
	private MusicItem musicItem = new MusicItem();
	private Runnable closeRunnable;
	/**
	 * A non-null themeFileName gives the editor a Theme and an automatic timeline and suppresses
	 * the crop effects. With null, the manual timeline is built and prepareAddCropEffect adds a
	 * crop to every clip.
	 */
	String themeFileName;
	String themeDirectoryPath;
	String creditsDirectoryPath;
	/**
	 * Set by setStyleFolderPath to a folder under the app's private directory; the credit clip and
	 * watermark images are read from below it.
	 */
	private static String styleFolderPath;

	static {
		// Loads the mmap_jni native library when the class is initialised, before any instance
		// exists.
		System.loadLibrary("mmap_jni");
	}

	/**
	 * Orders timings by ascending timestamp for styles that do not shuffle. It is a raw
	 * Comparator, so compare casts both arguments, and the three-way test gives exactly -1, 0 or
	 * 1.
	 */
	class TimestampComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTimestamp((MVFlightTimings)o1, (MVFlightTimings)o2);
		}
		public int compareByTimestamp(MVFlightTimings c1, MVFlightTimings c2) {
			return (c1.timestamp < c2.timestamp ? -1 : (c1.timestamp ==c2.timestamp ? 0 : 1));
		}
	}
	private enum PlaybackMode {PREVIEW, EXPORT, SEEK}
	/**
	 * SettingsParam's style index points into this list. Code compares indexes through indexOf on
	 * these names, so renaming or reordering an entry changes which behaviour an index gets.
	 */
	public static ArrayList<String> styleNameArray = new ArrayList(Arrays.asList(new String[] { "Story", "Cinematic", "Trailer" }));
	/**
	 * SettingsParam's theme index points into this list. It is matched by name in
	 * prepareAndSetMedia and makeResource and also sets the size of isMadeResource.
	 */
	public static ArrayList<String> themeNameArray = new ArrayList(Arrays.asList(new String[] { "Simple", "Quadrant", "Cardwipe", "Lowerthird", "Blinds", "Diagonal", "RedRibbon", "Wipeout", "Travelogue", "Ellipse" }));

	/**
	 * One flag per theme, set once makeResource has run for that theme so that later analyses skip
	 * it. getInstance fills it with false on first use; until then its entries are null.
	 */
	public static Boolean[] isMadeResource = new Boolean[themeNameArray.size()];
	
	private float getBarDuration() { return this.barDuration; }
	
	private void setBarDuration(float value) { this.barDuration = value; }
	
	private float[] getDownBeatTimings() { return this.downBeatTimings; }
	
	private void setDownBeatTimings(float[] value) { this.downBeatTimings = value; }
	
	// Binary search over the down beat timings; an exact match keeps the lower bound.
	private int findDownBeatIndex(float target, int low, int high) {
		
		// When the target lies strictly between values, the range narrows to [i, i+1), where i is
		// the last value below the target. Example with {0, 2, 4, 6} and target 3: (0,4) gives mid
		// 2 with value 4 > 3, so (0,2); mid 1 with value 2 < 3, so (1,2); the result is 1. A
		// target below every value returns 0, and one above every value returns length - 1.
		int insertIndex = low;
		if (high > low + 1) {
			int mid = low + (high - low) / 2;
			float midValue = getDownBeatTimings()[mid];
			if (midValue != target) {
				if (midValue > target) insertIndex = findDownBeatIndex(target, low, mid);
				else {
					insertIndex = findDownBeatIndex(target, mid, high);
				}
			}
		}
		return insertIndex;
	}
	
	/**
	 * Returns the downbeat at the search index, which for a time between downbeats is the one
	 * before it, not always the closer one. With downbeats 0, 2 and 4 s, a time of 3.9 s gives 2
	 * s. It needs at least one downbeat, since index 0 is read even from an empty array.
	 */
	private float nearestDownBeat(float timeInSeconds) {
		int insertIndex = findDownBeatIndex(timeInSeconds, 0, getDownBeatTimings().length);
		if ((getDownBeatTimings().length > 0) && (insertIndex >= getDownBeatTimings().length)) insertIndex = getDownBeatTimings().length - 1;
		return getDownBeatTimings()[insertIndex];
	}
	
	/**
	 * Creates the shared engine on first call and fills isMadeResource with false at that moment;
	 * an engine built with the public constructor does not fill it.
	 */
	public static MVDroneComposerEngine getInstance() {
		if (instance == null) {
			instance = new MVDroneComposerEngine();
			Arrays.fill(isMadeResource, Boolean.valueOf(false));
		}
		return instance;
	}
	
	/**
	 * Passes a fresh PreviewParam through setPreviewParam, which replaces a zero or non-16:9 size
	 * and a zero frame rate with the defaults.
	 */
	public MVDroneComposerEngine() {
		Log.i(TAG, "::MVDroneComposerEngine::");
		setPreviewParam(new PreviewParam());
	}
	
	public ArrayList<HighlightSegment> getHighlights() { return highlights; }
	
	/**
	 * Marks the selection stale, so the next analysis rebuilds timings from the stored tolerance
	 * levels before deciding whether the flight analyser must run again.
	 */
	public void setHighlights(ArrayList<HighlightSegment> highlights) {
		this.highlights = highlights;
		this.needSegmentReselection = true;
	}
	
	/**
	 * Does nothing until an analysis has produced timings. It drops pending engine runnables and
	 * posts one that calls seek. From Lollipop on, seek runs on the engine thread itself; on older
	 * releases it runs in a pool AsyncTask while the engine thread waits on get(). Listener events
	 * are forwarded unchanged from whichever thread seek reports on.
	 */
	public void seekTo(final long timeMS, final MmsaGLSurfaceView surface, final OnProgressUpdateListener listener) {
		if (this.timingsArray != null) {
			removeEngineCallbacks();
			if (surface != null) {
				Log.i(TAG, "seekTo: surface size: " + surface.getViewWidth() + "x" + surface.getViewHeight());
			}
			this.seekRunnable = new Runnable()
			{
				public void run() {
					Log.i(TAG, String.format("::seekTo:: run(): %s", new Object[] { "++" }));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						Log.i(TAG, String.format("::seekTo:: above Lollipop: seekTo %s", new Object[] { "+" }));
						try {
							MVDroneComposerEngine.this.seek((int)timeMS, surface, new OnProgressUpdateListener()
							{
								public void onProgressUpdate(int status, float progress) {
									Log.i(TAG, "::seekTo:: above Lollipop: state: " + status + ", progress: " + progress);
									listener.onProgressUpdate(status, progress);
								}
							});
						} catch (Exception e) {
							Log.i(TAG, "::seekTo:: above Lollipop: seek fail!!");
							e.printStackTrace();
						}
						Log.i(TAG, String.format("::seekTo: above Lollipop: seekTo %s", new Object[] { "-" }));
					} else {
						AsyncTask<Void, Void, Void> seek = new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected Void doInBackground(Void... params) {
								Log.i(TAG, String.format("::seekTo:: doInBackground: seekTo %s", new Object[] { "+" }));
								try {
									MVDroneComposerEngine.this.seek((int)timeMS, surface, new OnProgressUpdateListener()
									{
										public void onProgressUpdate(int status, float progress) {
											Log.i(TAG, "::seekTo:: doInBackground: state: " + status + ", progress: " + progress);
											listener.onProgressUpdate(status, progress);
										}
									});
								} catch (Exception e) {
									Log.i(TAG, "::seekTo:: doInBackground: seek fail!!");
									e.printStackTrace();
								}
								Log.i(TAG, String.format("::seekTo:: doInBackground: seekTo %s", new Object[] { "-" }));
								return null;
							}
						};
						// Waiting on get() keeps the engine thread from starting its next queued
						// runnable until this seek returns.
						seek.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						try {
							seek.get();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG, String.format("::seekTo:: run(): %s", new Object[] { "--" }));
				}
			};
			LooperThread.post("engine.thread", this.seekRunnable);
		}
	}
	
	/**
	 * Unlike seekTo, it drops pending runnables even when the surface is not ready and does not
	 * check for timings. The posted runnable sends STATUS_PRE_EXECUTE and then plays through
	 * playPreview, which blocks on the engine thread (or, on older releases, on a pool task the
	 * engine thread waits for) until playback returns.
	 */
	public void startPreview(final int startTimeMS, final MmsaGLSurfaceView surface, final OnProgressUpdateListener listener) {
		boolean notReadyState = (surface == null) || (surface.getHolder() == null);
		removeEngineCallbacks();
		if (!notReadyState) {
			Log.i(TAG, "startPreview: surface size: " + surface.getViewWidth() + "x" + surface.getViewHeight());
			this.previewRunnable = new Runnable()
			{
				public void run() {
					Log.i(TAG, String.format("::startPreview:: run: preview %s", new Object[] { "++" }));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						Log.i(TAG, String.format("::startPreview:: above Lollipop: preview %s", new Object[] { "+" }));
						// Sent directly on the running thread, unlike the later statuses, which
						// are posted through the surface view.
						listener.onProgressUpdate(STATUS_PRE_EXECUTE, 0.0F);
						MVDroneComposerEngine.this.playPreview(startTimeMS, surface, new OnProgressUpdateListener()
						{
							public void onProgressUpdate(int status, final float progress) {
								// Editor status 1 at progress 100 becomes STATUS_SUCCESS and 0
								// becomes STATUS_PROGRESSING. -2, which playPreview sends on the
								// first swapped frame, becomes STATUS_PRE_PREVIEW. Any other
								// status is dropped, and each translated event reaches the caller
								// through surface.post.
								if ((status == 1) && (progress == 100.0F))
								{
									surface.post(new Runnable()
									{
										public void run() {
											listener.onProgressUpdate(STATUS_SUCCESS, progress);
										}
									});
								}
								else if (status == 0) {
									surface.post(new Runnable()
									{
										public void run() {
											listener.onProgressUpdate(STATUS_PROGRESSING, progress);
										}
									});
								}
								else if (status == -2) {
									surface.post(new Runnable()
									{
										public void run() {
											listener.onProgressUpdate(STATUS_PRE_PREVIEW, progress);
										}
									});
								}
							}
						});
						Log.i(TAG, String.format("::startPreview:: above Lollipop: preview %s", new Object[] { "-" }));
					} else {
						// Same translation as above, run in a pool task that the engine thread
						// waits for with get() below.
						AsyncTask<Void, Void, Void> preview = new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected Void doInBackground(Void... params) {
								Log.i(TAG, String.format("::startPreview:: doInBackground: preview %s", new Object[] { "+" }));
								listener.onProgressUpdate(STATUS_PRE_EXECUTE, 0.0F);
								MVDroneComposerEngine.this.playPreview(startTimeMS, surface, new OnProgressUpdateListener()
								{
									public void onProgressUpdate(int status, final float progress) {
										if ((status == 1) && (progress == 100.0F))
										{
											surface.post(new Runnable()
											{
												public void run() {
													listener.onProgressUpdate(STATUS_SUCCESS, progress);
												}
											});
										}
										else if (status == 0) {
											surface.post(new Runnable()
											{
												public void run() {
													listener.onProgressUpdate(STATUS_PROGRESSING, progress);
												}
											});
										}
										else if (status == -2) {
											surface.post(new Runnable()
											{
												public void run() {
													listener.onProgressUpdate(STATUS_PRE_PREVIEW, progress);
												}
											});
										}
									}
								});
								Log.i(TAG, String.format("::startPreview:: doInBackground: preview %s", new Object[] { "-" }));
								return null;
							}
						};
						preview.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						try
						{
							preview.get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG, String.format("::run: preview %s", new Object[] { "--" }));
				}
			};
			LooperThread.post("engine.thread", this.previewRunnable);
		} else {
			Log.i(TAG, String.format("::preview: surface==null(%b), surface.holder==null(%b) ", new Object[] { Boolean.valueOf(surface == null), Boolean.valueOf((surface == null) || (surface.getHolder() == null)) }));
		}
	}
	
	/**
	 * Turns timingsArray into the editor's media list. Jump cuts are expanded first, then the
	 * builders run in a fixed order: video sets each edlInterval, and music takes its length from
	 * the last interval. Speed sets motion effects for fast-to-slow clips, and crop shares each
	 * interval object, so the dissolve step's stretching also moves the crop end. Dissolve
	 * lengthens intervals and counts overlaps, and setTargetDurationMs sums the final result. It
	 * needs timingsArray, barDuration and currentSettingsParam from a finished analysis.
	 */
	private void prepareAndSetMedia(PlaybackMode playbackMode) {
		if (this.videoEditor != null) {
			if (this.videoEditor.isNeedToInit()) {
				this.videoEditor.init();
			}
			ArrayList<MVFlightTimings> finalMVFlightTimingsArray = new ArrayList();
			// Merged jump cuts are changed in place in timingsArray, so a later call sees them as
			// plain two-bar clips. Split ones produce new objects and leave the original entry
			// untouched, so repeated previews expand them the same way.
			for (int index = 0; index < this.timingsArray.size(); index++) {
				if (this.timingsArray.get(index).compositionEffectType.equals(this.effectTypePlainHyperJumpCuts)) {
					// The check reads the last entry added, which after a split is the eighth
					// quarter-bar clip, still typed as a jump cut. Consecutive jump cuts therefore
					// alternate: split, merged, split.
					if ((finalMVFlightTimingsArray.size() > 0) && (finalMVFlightTimingsArray.get(Math.max(0, finalMVFlightTimingsArray.size() - 1)).compositionEffectType.equals(this.effectTypePlainHyperJumpCuts))) {
						// A jump cut right after another one becomes a plain clip of two bars.
						double availableDuration = this.timingsArray.get(index).endTime - this.timingsArray.get(index).startTime;
						// With a 2 s bar, a jump cut arrives from buildTimings 67 s long; 63 s is
						// removed, 31.5 s at each end, leaving the middle 4 s.
						double multiplePlainClipDuration = availableDuration - getBarDuration() * 2.0F;
						this.timingsArray.get(index).startTime += multiplePlainClipDuration / 2.0D;
						this.timingsArray.get(index).endTime -= multiplePlainClipDuration / 2.0D;
						this.timingsArray.get(index).compositionEffectType = this.effectTypeNone;
						finalMVFlightTimingsArray.add(this.timingsArray.get(index));
					} else {
						// Split the jump cut into 8 quarter-bar clips, each 18 quarter bars apart.
						for (int i = 0; i < 8; i++) {
							MVFlightTimings mvFlightTimingsResult = new MVFlightTimings();
							mvFlightTimingsResult.dataFilePath = this.timingsArray.get(index).dataFilePath;
							mvFlightTimingsResult.compositionEffectType = this.timingsArray.get(index).compositionEffectType;
							mvFlightTimingsResult.isTakeOff = this.timingsArray.get(index).isTakeOff;
							mvFlightTimingsResult.isLanding = this.timingsArray.get(index).isLanding;
							// Clip i starts 19 × i quarter bars after the segment start. With a 2
							// s bar that is 0, 9.5, 19 … 66.5 s, each clip lasting 0.5 s, so the
							// eighth ends at 67 s, the full length buildTimings gave the segment.
							mvFlightTimingsResult.startTime = (this.timingsArray.get(index).startTime + i * getBarDuration() / 4.0F + 18.0F * i * getBarDuration() / 4.0F);
							mvFlightTimingsResult.endTime = (mvFlightTimingsResult.startTime + getBarDuration() / 4.0F);
							mvFlightTimingsResult.timestamp = (this.timingsArray.get(index).timestamp + i * getBarDuration() / 4.0F + 18.0F * i * getBarDuration() / 4.0F);
							finalMVFlightTimingsArray.add(mvFlightTimingsResult);
						}
					}
				} else {
					finalMVFlightTimingsArray.add(this.timingsArray.get(index));
				}
			}
			// Sized to the expanded list, so every builder below indexes descriptors and
			// finalMVFlightTimingsArray together.
			MediaDescriptor[] mediaDescriptorArray = new MediaDescriptor[finalMVFlightTimingsArray.size()];
			prepareAddVideo(mediaDescriptorArray, finalMVFlightTimingsArray);
			prepareAddMusic(mediaDescriptorArray, finalMVFlightTimingsArray);
			prepareAddSpeed(mediaDescriptorArray, finalMVFlightTimingsArray);
			prepareAddCropEffect(mediaDescriptorArray, finalMVFlightTimingsArray);
			prepareAddDissolveEffect(mediaDescriptorArray, finalMVFlightTimingsArray);
			setTargetDurationMs(mediaDescriptorArray);
			this.videoEditor.setMedia(mediaDescriptorArray);
			if (this.themeFileName != null) {
				Theme themeParams = new Theme();
				themeParams.themeFilename = this.themeFileName;
				themeParams.themeDirectoryPath = this.themeDirectoryPath;
				themeParams.creditsDirectoryPath = this.creditsDirectoryPath;
				Log.i(TAG, "::prepareAndSetMedia:: > setTheme, themeFileName: " + this.themeFileName);
				this.videoEditor.setTheme(themeParams);
			} else {
				this.videoEditor.setTheme(null);
			}
			// Every name in themeNameArray has a branch, so the watermark branch is reached only
			// for an index outside the list. Each theme builder receives the settings, the target
			// duration set just above and the credit length.
			if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Quadrant")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, quadrant");
				this.videoEditor.setVideoEffects(quadrant.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Diagonal")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Diagonal");
				this.videoEditor.setVideoEffects(diagonal.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Lowerthird")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Lowerthird");
				this.videoEditor.setVideoEffects(lowerthird.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Cardwipe")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Cardwipe");
				this.videoEditor.setVideoEffects(cardwipe.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Blinds")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Blinds");
				this.videoEditor.setVideoEffects(blinds.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Simple")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Simple");
				this.videoEditor.setVideoEffects(simple.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Ellipse")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Ellipse");
				this.videoEditor.setVideoEffects(ellipse.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Wipeout")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Wipeout");
				this.videoEditor.setVideoEffects(wipeout.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Travelogue")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, Travelogue");
				this.videoEditor.setVideoEffects(travelogue.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("RedRibbon")) {
				Log.i(TAG, "::prepareAndSetMedia:: > setVideoEffects, RedRibbon");
				this.videoEditor.setVideoEffects(redribbon.getEffectDescriptions(MVDroneComposerEngine.currentSettingsParam, getTargetDurationMs(), creditItem.getDurationMs()));
			} else {
				Log.i(TAG, "::prepareAndSetMedia:: setVideoEffects > isDisableWatermark: " + MVDroneComposerEngine.currentSettingsParam.isDisableWatermark());
				if (!MVDroneComposerEngine.currentSettingsParam.isDisableWatermark()) {
					this.videoEditor.setVideoEffects(createWatermarkOverlay());
				} else {
					this.videoEditor.setVideoEffects(null);
				}
			}
		}
	}
	
	/**
	 * Lays clips end to end from timeline time 0, converting source seconds to ms by truncation
	 * (12.3456 s becomes 12345). Plain and jump-cut clips may get a uniform speed effect that
	 * stretches or squeezes them to end on a downbeat. Fast-to-slow clips get exactly one bar.
	 * Every clip is muted except, when credits are on, the last descriptor, which is the credit
	 * clip.
	 */
	private void prepareAddVideo(MediaDescriptor[] mediaDescriptorArray, ArrayList<MVFlightTimings> finalMVFlightTimingsArray) {
		int edlStartTime = 0;
		int edlEndTime = 0;
		for (int index = 0; index < finalMVFlightTimingsArray.size(); index++) {
			int clipStartTime = (int)(finalMVFlightTimingsArray.get(index).startTime * 1000.0D);
			int clipEndTime = (int)(finalMVFlightTimingsArray.get(index).endTime * 1000.0D);
			int clipDuration = clipEndTime - clipStartTime;
			Log.i(TAG, "::prepareAddVideo:: dataFilePath" + finalMVFlightTimingsArray.get(index).dataFilePath + ", clipStartTime: " + clipStartTime + ", clipEndTime: " + clipEndTime + ", clipDuration: " + clipDuration + ", type: " + finalMVFlightTimingsArray.get(index).compositionEffectType);
			mediaDescriptorArray[index] = new MediaDescriptor();
			mediaDescriptorArray[index].mediaPath = finalMVFlightTimingsArray.get(index).dataFilePath;
			mediaDescriptorArray[index].type = MediaType.MV_MVVE_MEDIA_VIDEO;
			mediaDescriptorArray[index].mediaInterval = new Interval(clipStartTime, clipEndTime);
			if ((finalMVFlightTimingsArray.get(index).compositionEffectType.equals(this.effectTypeNone)) || (finalMVFlightTimingsArray.get(index).compositionEffectType.equals(this.effectTypePlainHyperJumpCuts))) {
				float clipStartTimeSeconds = mediaDescriptorArray[index].mediaInterval.endTimeMSec / 1000;
				// Two downbeat lookups are made, the second a quarter bar later; whenever they
				// differ, the later one is used.
				float currentClipStartDownbeatTime = nearestDownBeat(clipStartTimeSeconds);
				float currentClipStartDownbeatTimeMS = currentClipStartDownbeatTime * 1000.0F;
				float newClipStartDownbeatTime = nearestDownBeat(clipStartTimeSeconds + getBarDuration() / 4.0F);
				float newClipStartDownbeatTimeMS = newClipStartDownbeatTime * 1000.0F;
				if (Math.abs(currentClipStartDownbeatTimeMS - newClipStartDownbeatTimeMS) > 1.0E-006F) {
					currentClipStartDownbeatTimeMS = newClipStartDownbeatTimeMS;
				}
				// When the chosen downbeat is at or past the clip end, or short of it by less than
				// getBarDuration() * 0.5, the clip is retimed to end on the downbeat; otherwise
				// its length is kept.
				if ((currentClipStartDownbeatTimeMS >= clipEndTime) || ((currentClipStartDownbeatTimeMS < clipEndTime) && (clipEndTime - currentClipStartDownbeatTimeMS < getBarDuration() * 0.5F))) {
					// The new length is the downbeat minus the clip start, and the speed is the
					// old length over the new one times 100. A 4000 ms clip starting at 10000 ms
					// with the downbeat at 15000 ms gets a new length of 5000 and speed 80, so it
					// plays slower to fill 5 s.
					float newDuration = currentClipStartDownbeatTimeMS - clipStartTime;
					float speedValue = clipDuration / newDuration * 100.0F;
					Log.i(TAG, "::prepareAddVideo::adjust for downbeats::clipDuration::" + clipDuration + "::newDuration::" + newDuration + "::speed::" + speedValue);
					mediaDescriptorArray[index].motionEffects = new MotionEffectsDescriptor[1];
					mediaDescriptorArray[index].motionEffects[0] = new MotionEffectsDescriptor();
					mediaDescriptorArray[index].motionEffects[0].disableAudio = 0;
					mediaDescriptorArray[index].motionEffects[0].effectInterval = new Interval(clipStartTime, clipEndTime);
					mediaDescriptorArray[index].motionEffects[0].motionEffectID = MotionEffectID.E_MVVE_MOTION_EX_UNIFORM;
					mediaDescriptorArray[index].motionEffects[0].paramList = new EffectParam[1];
					mediaDescriptorArray[index].motionEffects[0].paramList[0] = new EffectParam();
					mediaDescriptorArray[index].motionEffects[0].paramList[0].numSeg = 1;
					mediaDescriptorArray[index].motionEffects[0].paramList[0].paramId = ParamIds.MVVEMotionEffects_Uniform.EUniform_Speed.ordinal();
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg = new AnimSeg[1];
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0] = new AnimSeg();
					// The speed is stored as an integer percentage, truncated.
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0].value = ((int)speedValue);
					edlEndTime = (int)(edlStartTime + newDuration);
					mediaDescriptorArray[index].edlInterval = new Interval(edlStartTime, edlEndTime);
				} else {
					Log.i(TAG, "::prepareAddVideo::adjust for downbeats::not needed");
					edlEndTime = edlStartTime + clipDuration;
					mediaDescriptorArray[index].edlInterval = new Interval(edlStartTime, edlEndTime);
				}
			} else {
				// Fast-to-slow clips take exactly one bar of timeline, for example 2000 ms with a
				// 2 s bar, whatever their source length; prepareAddSpeed sets the speeds that fit
				// them into it.
				edlEndTime = (int)(edlStartTime + getBarDuration() * 1000.0F);
				mediaDescriptorArray[index].edlInterval = new Interval(edlStartTime, edlEndTime);
			}
			mediaDescriptorArray[index].volumeLevel = 0;
			// The next clip starts where this one ends, so the intervals are contiguous until the
			// dissolve step overlaps some of them.
			edlStartTime = edlEndTime;
			Log.i(TAG, "::prepareAddVideo: " + index + " -  [" + mediaDescriptorArray[index].edlInterval.startTimeMSec + ", " + mediaDescriptorArray[index].edlInterval.endTimeMSec + "]");
		}
		if ((creditItem != null) && (!currentSettingsParam.isDisableCredit())) {
			mediaDescriptorArray[(mediaDescriptorArray.length - 1)].volumeLevel = 100;
		} else {
			Log.i(TAG, "prepareAddVideo: credit disabled");
		}
	}
	
	/**
	 * Applies only to the Trailer style. Each fast-to-slow clip is split at 80% of its source
	 * length: the first part is squeezed into 35% of a bar and the rest is stretched over 65%,
	 * together filling the single bar prepareAddVideo gave it. An 8 s source with a 2 s bar puts
	 * 6400 ms into 700 ms (speed 914) and 1600 ms into 1300 ms (speed 123).
	 */
	private void prepareAddSpeed(MediaDescriptor[] mediaDescriptorArray, ArrayList<MVFlightTimings> finalMVFlightTimingsArray)
	{
		for (int index = 0; index < finalMVFlightTimingsArray.size(); index++) {
			int clipStartTimeMs = (int)(finalMVFlightTimingsArray.get(index).startTime * 1000.0D);
			int clipEndTimeMs = (int)(finalMVFlightTimingsArray.get(index).endTime * 1000.0D);
			int clipDurationMs = clipEndTimeMs - clipStartTimeMs;
			if ((MVDroneComposerEngine.currentSettingsParam != null) && (MVDroneComposerEngine.currentSettingsParam.getStyleIndex() == styleNameArray.indexOf("Trailer")) && (finalMVFlightTimingsArray.get(index).compositionEffectType.equals(this.effectTypeFastToSlowMotion))) {
				Log.i(TAG, "::prepareAddSpeed:: clipStartTimeMs: " + clipStartTimeMs + ", clipEndTimeMs: " + clipEndTimeMs + ", clipDurationMs: " + clipDurationMs);
				float fastMotionPartDurationMs = clipDurationMs * 0.8F;
				float slowMotionPartDurationMs = clipDurationMs * 0.2F;
				float targetFastMotionPartDurationMs = getBarDuration() * 0.35F * 1000.0F;
				float targetSlowMotionPartDurationMs = getBarDuration() * 0.65F * 1000.0F;
				float fastMotionPartEndTimeMs = clipStartTimeMs + fastMotionPartDurationMs;
				float fastMotionPartSpeedValue = fastMotionPartDurationMs / targetFastMotionPartDurationMs * 100.0F;
				float slowMotionPartSpeedValue = slowMotionPartDurationMs / targetSlowMotionPartDurationMs * 100.0F;
				Log.i(TAG, "prepareAddSpeed: mediaDescriptor[" + index + "].edlInterval [" + mediaDescriptorArray[index].edlInterval.startTimeMSec + ", " + mediaDescriptorArray[index].edlInterval.endTimeMSec + "]");
				Log.i(TAG, "prepareAddSpeed: fastPartDurationMs: " + fastMotionPartDurationMs + ", fastPartTargetDuration: " + targetFastMotionPartDurationMs + ", fastPartSpeedValue: " + fastMotionPartSpeedValue);
				Log.i(TAG, "prepareAddSpeed: slowPartDurationMs: " + slowMotionPartDurationMs + ", slowPartTargetDuration: " + targetSlowMotionPartDurationMs + ", slowPartSpeedValue: " + slowMotionPartSpeedValue);
				mediaDescriptorArray[index].motionEffects = new MotionEffectsDescriptor[2];
				addSpeedMotionEffect(mediaDescriptorArray, index, 0, clipStartTimeMs, (int)fastMotionPartEndTimeMs, (int)fastMotionPartSpeedValue);
				addSpeedMotionEffect(mediaDescriptorArray, index, 1, (int)fastMotionPartEndTimeMs, clipEndTimeMs, (int)slowMotionPartSpeedValue);
			}
		}
	}
	/**
	 * One music track spanning the timeline from 0, taking its length from the last clip's end
	 * before dissolves lengthen clips. If the timeline is longer than the song, it plays from the
	 * offset to the song's end; otherwise it plays from the offset for the timeline's length. With
	 * credits, the credit length comes off both ends, so the music stops where the credit clip
	 * starts. Example: timeline 60000, song 180000, offset 10000 and credit 5000 give media
	 * [10000, 65000] and timeline [0, 55000].
	 */
	private void prepareAddMusic(MediaDescriptor[] mediaDescriptorArray, ArrayList<MVFlightTimings> finalMVFlightTimingsArray) {
		MusicDescriptor[] musicDescriptorArray = new MusicDescriptor[1];
		// Reads the last descriptor, so the timings list must not be empty.
		int edlEndTime = mediaDescriptorArray[(finalMVFlightTimingsArray.size() - 1)].edlInterval.endTimeMSec;
		if ((this.musicItem != null) && (this.musicItem.getPath() != null)) {
			musicDescriptorArray[0] = new MusicDescriptor();
			musicDescriptorArray[0].mediaPath = this.musicItem.getPath();
			if (edlEndTime > (int)this.musicItem.getDurationMs()) {
				musicDescriptorArray[0].setMediaInterval(new Interval((int)this.musicItem.getStartTimeMs(), (int)this.musicItem.getDurationMs()));
				musicDescriptorArray[0].setEdlInterval(new Interval(0, (int)this.musicItem.getDurationMs() - (int)this.musicItem.getStartTimeMs()));
			} else {
				musicDescriptorArray[0].setMediaInterval(new Interval((int)this.musicItem.getStartTimeMs(), (int)this.musicItem.getStartTimeMs() + edlEndTime));
				musicDescriptorArray[0].setEdlInterval(new Interval(0, edlEndTime));
			}
			if ((creditItem != null) && (!currentSettingsParam.isDisableCredit())) {
				musicDescriptorArray[0].mediaInterval.endTimeMSec = ((int)(musicDescriptorArray[0].mediaInterval.endTimeMSec - creditItem.getDurationMs()));
				musicDescriptorArray[0].edlInterval.endTimeMSec = ((int)(musicDescriptorArray[0].edlInterval.endTimeMSec - creditItem.getDurationMs()));
			} else {
				Log.i(TAG, "prepareAddMusic: credit disabled");
			}
			Log.i(TAG, "::prepareAddMusic:: edlEndTime: " + edlEndTime + ", (int) musicItem.getDurationMs(): " + (int)this.musicItem.getDurationMs());
			musicDescriptorArray[0].volumeLevel = 100;
			musicDescriptorArray[0].fadeInDuration = this.musicFadeInDuration;
			musicDescriptorArray[0].fadeOutDuration = this.musicFadeOutDuration;
		}
		if ((this.musicItem != null) && (this.musicItem.getPath() != null)) {
			this.videoEditor.setMusic(musicDescriptorArray);
		} else {
			this.videoEditor.setMusic(null);
		}
	}
	
	/**
	 * Runs only for the manual timeline. Each clip gets one crop effect with constant
	 * start-position and zoom values, both on a value scale of 1000. The effect's edlInterval is
	 * the descriptor's own Interval object, not a copy.
	 */
	private void prepareAddCropEffect(MediaDescriptor[] mediaDescriptorArray, ArrayList<MVFlightTimings> finalMVFlightTimingsArray) {
		Log.i(TAG, "::prepareAddCropEffect: themeFileName: " + this.themeFileName);
		if (this.themeFileName == null) {
			for (int index = 0; index < finalMVFlightTimingsArray.size(); index++) {
				EffectsDescriptor[] segEffectsArray = new EffectsDescriptor[1];
				segEffectsArray[0] = new EffectsDescriptor();
				segEffectsArray[0].effectID = EffectID.E_MVVE_CROP_EFFECT;
				segEffectsArray[0].edlInterval = mediaDescriptorArray[index].edlInterval;
				segEffectsArray[0].paramList = new EffectParam[2];
				segEffectsArray[0].paramList[0] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_StartPosition.ordinal(), 1, new AnimSeg[] { new AnimSeg() });
				segEffectsArray[0].paramList[0].seg[0].time = 0;
				segEffectsArray[0].paramList[0].seg[0].value = 500;
				segEffectsArray[0].paramList[0].setValueScale(1000);
				segEffectsArray[0].paramList[1] = new EffectParam(ParamIds.MVVEEffects_CropParams.ECrop_ZoomLandscapeVideo.ordinal(), 1, new AnimSeg[] { new AnimSeg() });
				segEffectsArray[0].paramList[1].seg[0].time = 0;
				segEffectsArray[0].paramList[1].seg[0].value = 1016;
				segEffectsArray[0].paramList[1].setValueScale(1000);
				mediaDescriptorArray[index].segEffects = segEffectsArray;
			}
		}
	}
	
	/**
	 * Adds a cross dissolve between each pair of adjacent plain clips, leaving out the pair that
	 * leads into the credit clip when credits are on. For each such pair, the earlier clip's
	 * interval is stretched by the dissolve length and slowed to cover the same source span. The
	 * dissolve sits on the stretched clip's last 500 ms, and since later clips are not moved, it
	 * overlaps the next clip's first 500 ms.
	 */
	private void prepareAddDissolveEffect(MediaDescriptor[] mediaDescriptorArray, ArrayList<MVFlightTimings> finalMVFlightTimingsArray) {
		
		Log.i(TAG, "prepareAddDissolveEffect: ++ ");
		numOfDissolve = 0;
		int dissolveCount = 0;
		// Number of adjacent pairs checked: size - 1, and one fewer when the last entry is the
		// credit clip. With six entries including the credit clip, pairs 0-1 through 3-4 are
		// checked.
		int numOfSegments = finalMVFlightTimingsArray.size() - 1;
		if ((creditItem != null) && (!currentSettingsParam.isDisableCredit())) {
			numOfSegments--;
		} else {
			Log.i(TAG, "prepareAddDissolveEffect: credit disabled.");
		}
		for (int index = 0; index < numOfSegments; index++) {
			Log.i(TAG, "prepareAddDissolveEffect: [" + index + "] Type: " + finalMVFlightTimingsArray.get(index).compositionEffectType + ", [" + (index + 1) + "] Type: " + finalMVFlightTimingsArray.get(index + 1).compositionEffectType);
			if ((finalMVFlightTimingsArray.get(index).compositionEffectType.equals(this.effectTypeNone)) && (finalMVFlightTimingsArray.get(index + 1).compositionEffectType.equals(this.effectTypeNone))) {
				numOfDissolve++;
			}
		}
		Log.i(TAG, "prepareAddDissolveEffect: numOfdissolve: " + numOfDissolve);
		TransitionsDescriptor[] transitionDescriptorArray = new TransitionsDescriptor[numOfDissolve];
		for (int index = 0; index < numOfSegments; index++) {
			if ((finalMVFlightTimingsArray.get(index).compositionEffectType.equals(this.effectTypeNone)) && (finalMVFlightTimingsArray.get(index + 1).compositionEffectType.equals(this.effectTypeNone))) {
				// Stretch the clip so the dissolve overlaps the next one without shortening the timeline.
				float previousDuration = mediaDescriptorArray[index].edlInterval.endTimeMSec - mediaDescriptorArray[index].edlInterval.startTimeMSec;
				float newDuration = previousDuration + 500.0F;
				Log.i(TAG, "prepareAddDissolveEffect: previousEdlDuration: " + previousDuration + ", newEdlDuration: " + newDuration);
				float speedValue = previousDuration / newDuration * 100.0F;
				mediaDescriptorArray[index].edlInterval.endTimeMSec += DISSOLVE_EFFECT_DURATION;
				if (mediaDescriptorArray[index].motionEffects == null) {
					mediaDescriptorArray[index].motionEffects = new MotionEffectsDescriptor[1];
					mediaDescriptorArray[index].motionEffects[0] = new MotionEffectsDescriptor();
					mediaDescriptorArray[index].motionEffects[0].disableAudio = 0;
					mediaDescriptorArray[index].motionEffects[0].effectInterval = new Interval((int)(finalMVFlightTimingsArray.get(index).startTime * 1000.0D), (int)(finalMVFlightTimingsArray.get(index).endTime * 1000.0D));
					mediaDescriptorArray[index].motionEffects[0].motionEffectID = MotionEffectID.E_MVVE_MOTION_EX_UNIFORM;
					mediaDescriptorArray[index].motionEffects[0].paramList = new EffectParam[1];
					mediaDescriptorArray[index].motionEffects[0].paramList[0] = new EffectParam();
					mediaDescriptorArray[index].motionEffects[0].paramList[0].numSeg = 1;
					mediaDescriptorArray[index].motionEffects[0].paramList[0].paramId = ParamIds.MVVEMotionEffects_Uniform.EUniform_Speed.ordinal();
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg = new AnimSeg[1];
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0] = new AnimSeg();
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0].value = ((int)speedValue);
					Log.i(TAG, "prepareAddDissolveEffect: speed: " + speedValue);
				} else {
					// Only plain clips get here, so an existing effect is the single uniform speed
					// effect from prepareAddVideo; its value is scaled rather than replaced.
					int prviousSpeedValue = mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0].value;
					speedValue = previousDuration / newDuration * prviousSpeedValue;
					mediaDescriptorArray[index].motionEffects[0].paramList[0].seg[0].value = ((int)speedValue);
					Log.i(TAG, "prepareAddDissolveEffect: previousSpeed: " + prviousSpeedValue + ", newSpeed: " + speedValue);
				}
				dissolveCount++;
				transitionDescriptorArray[(dissolveCount - 1)] = new TransitionsDescriptor();
				transitionDescriptorArray[(dissolveCount - 1)].transitionID = TransitionID.E_MVVE_CROSS_DISSOLVE;
				transitionDescriptorArray[(dissolveCount - 1)].edlInterval = new Interval();
				transitionDescriptorArray[(dissolveCount - 1)].edlInterval.startTimeMSec = (mediaDescriptorArray[index].edlInterval.endTimeMSec - DISSOLVE_EFFECT_DURATION);
				transitionDescriptorArray[(dissolveCount - 1)].edlInterval.endTimeMSec = mediaDescriptorArray[index].edlInterval.endTimeMSec;
				Log.i(TAG, "prepareAddDissolveEffect: transitionsDescriptors [" + transitionDescriptorArray[(dissolveCount - 1)].edlInterval.startTimeMSec + ", " + transitionDescriptorArray[(dissolveCount - 1)].edlInterval.endTimeMSec + "]");
			}
		}
		// Also called with zero dissolves, in which case the editor receives an empty array.
		this.videoEditor.setVideoTransitions(transitionDescriptorArray);
		Log.i(TAG, "prepareAddDissolveEffect: -- ");
	}

	/**
	 * Runs for the whole preview inside the instance lock. It prepares the media, gives the
	 * surface to the SDK engine, builds the timeline and plays with audio. After playWithAudio
	 * returns, the audio track is released and the editor closed; the next preview, seek or save
	 * calls init again when isNeedToInit says so. An exception from prepareAndSetMedia is only
	 * printed, and playback continues with whatever the editor holds.
	 */
	private void playPreview(int startTime, final MmsaGLSurfaceView surface, final OnProgressUpdateListener listener) {
		// Preview and save turn fast-motion support off, while seek turns it on.
		Engine.getInstance().setSupportFastMotion(false);
		synchronized (this) {
			if (this.videoEditor != null) {
				if (this.videoEditor.isNeedToInit()) {
					this.videoEditor.init();
				}
				try {
					prepareAndSetMedia(PlaybackMode.PREVIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Engine.getInstance().setMmsaGLSurfaceView(surface);
				Engine.getInstance().setPreview(true);
				Log.i(TAG, "::startPrview:: Preview Param height: " + this.previewParam.height + ", width: " + this.previewParam.width);
				this.videoEditor.setPreviewParam(this.previewParam);
				if (this.themeFileName != null) {
					Log.i(TAG, "::startPrview:: E_MVVE_TIMELINE_AUTO");
					this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_AUTO);
				} else {
					Log.i(TAG, "::startPrview:: E_MVVE_TIMELINE_MANUAL");
					this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_MANUAL);
				}

				// Streaming 44.1 kHz stereo 16-bit PCM track at the minimum buffer size. The audio
				// callback writes each decoded frame into it, and in this mode write blocks while
				// the buffer is full.
				int minBufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
				final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufSize, AudioTrack.MODE_STREAM);

				audioTrack.play();
				if (!surface.getHolder().getSurface().isValid()) {
					Log.e(TAG, "::startPrview:: getSurface().isValid() == false !!!!");
				} else {
					this.videoEditor.playWithAudio(startTime, new PreviewSurface()
					{
						// Makes sure only the first swapped frame reports STATUS_PRE_PREVIEW.
						boolean notified = false;
						public void swap() {
							surface.swap();
							if ((!this.notified) && (listener != null)) {
								listener.onProgressUpdate(STATUS_PRE_PREVIEW, 0.0F);
								this.notified = true;
							}
						}
						
						public void setUpEgl() {
							surface.setUpEGL(0);
						}
						
						public void closeEgl() {
							surface.closeEGL();
						}
					}, listener, new AudioOutCallback()
					{
						public void onAudioFrameUpdate(byte[] samples, int numOfSamples, long nSampleTime) {
							try {
								audioTrack.write(samples, 0, numOfSamples);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						public int getMaximumAudioOutprogressDifferent() {
							return MVDroneComposerEngine.maxAudioOutProgressDifference;
						}
					});
					audioTrack.release();
					if (this.videoEditor != null) {
						this.videoEditor.close();
					} else {
						Log.i(TAG, "::startPrview:: videoEditor is null, need not to close.");
					}
				}
			}
		}
	}
	
	/**
	 * Prepares the media as a preview does, builds the timeline and calls the editor's save, which
	 * reports through listener. startExport treats the return of this method as the end of the
	 * export. It holds the instance lock throughout and needs setSaveParam to have run first.
	 */
	public synchronized void save(OnProgressUpdateListener listener) {
		Engine.getInstance().setSupportFastMotion(false);
		if (this.videoEditor != null) {
			if (this.videoEditor.isNeedToInit()) {
				this.videoEditor.init();
			}
			try
			{
				prepareAndSetMedia(PlaybackMode.EXPORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (this.themeFileName != null) {
				Log.i(TAG, "::save:: E_MVVE_TIMELINE_AUTO");
				this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_AUTO);
			} else {
				Log.i(TAG, "::save:: E_MVVE_TIMELINE_MANUAL");
				this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_MANUAL);
			}
			this.exportListener = listener;
			this.videoEditor.save(this.saveParam, listener);
		}
	}
	
	/**
	 * Continues a save with the stored saveParam in a pool AsyncTask; progress and the final
	 * status go to exportListener, the listener given to the last save. Success raises the export
	 * counter but, unlike startExport, does not register the file or close the editor.
	 */
	public void resumeExport() {
		AsyncTask<Void, Object, Integer> exportTask = new AsyncTask<Void, Object, Integer>()
		{
			boolean cancelled;
			@Override
			protected Integer doInBackground(Void... params) {
				Integer result;
				try {
					MVDroneComposerEngine.this.resumeSave(new OnProgressUpdateListener()
					{
						public void onProgressUpdate(int status, float progress) {
							Log.i("JMP SAVE", "exporting state: " + status + ", progress: " + progress);
							// Editor statuses 3 and 4 end the run as STATUS_CANCEL; any other is
							// republished as STATUS_PROGRESSING with the editor's progress.
							if ((status == 3) || (status == 4)) {
								cancelled = true;
							} else {
								publishProgress(new Object[] { Integer.valueOf(STATUS_PROGRESSING), Float.valueOf(progress) });
							}
						}
					});
					if (cancelled) {
						result = Integer.valueOf(STATUS_CANCEL);
					} else {
						MVDroneComposerEngine.this.increaseExportCount();
						result = Integer.valueOf(STATUS_SUCCESS);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					result = Integer.valueOf(STATUS_ERROR);
				}
				return result;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				this.cancelled = false;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				MVDroneComposerEngine.this.exportListener.onProgressUpdate(result.intValue(), 0.0F);
			}
			
			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
				int status = ((Integer)values[0]).intValue();
				float progress = ((Float)values[1]).floatValue();
				MVDroneComposerEngine.this.exportListener.onProgressUpdate(status, progress);
			}
		};
		exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	public synchronized void resumeSave(OnProgressUpdateListener listener) {
		Engine.getInstance().setSupportFastMotion(false);
		if (this.videoEditor != null) {
			this.videoEditor.save(this.saveParam, listener);
		}
	}
	
	/**
	 * Full export in a pool AsyncTask. On success it saves the number, inserts the file into the
	 * media store, broadcasts it and closes the editor. After cancelExport it closes and drops the
	 * editor, deletes the file and re-inits. A RuntimeException drops the editor, re-inits it and
	 * reports STATUS_ERROR.
	 */
	public void startExport(final Context context, final OnProgressUpdateListener listener) {
		AsyncTask<Void, Object, Integer> exportTask = new AsyncTask<Void, Object, Integer>()
		{
			boolean cancelled;
			// Set when the task object is created and set again before the thumbnail, so the two
			// logged timings are measured separately.
			long startTimeMs = System.currentTimeMillis();
			@Override
			protected Integer doInBackground(Void... params) {
				Integer result = null;
				try {
					MVDroneComposerEngine.this.save(new OnProgressUpdateListener()
					{
						public void onProgressUpdate(int status, float progress) {
							Log.i("::save::", "exporting state: " + status + ", progress: " + progress);
							// Statuses 3 and 4 lead to STATUS_CANCEL; any other status, including
							// completion, is published as STATUS_PROGRESSING.
							if ((status == 3) || (status == 4)) {
								cancelled = true;
							} else {
								publishProgress(new Object[] { Integer.valueOf(STATUS_PROGRESSING), Float.valueOf(progress) });
							}
						}
					});
					if (this.cancelled) {
						result = Integer.valueOf(STATUS_CANCEL);
						// A cancellation coming from the editor without cancelExport keeps the
						// editor and leaves the file where it is.
						if (MVDroneComposerEngine.this.isExportCancelled) {
							MVDroneComposerEngine.this.videoEditorClose();
							MVDroneComposerEngine.this.videoEditor = null;
							MVDroneComposerEngine.this.cancelledExport(context, MVDroneComposerEngine.this.saveParam.savePath);
						}
					} else {
						// Saves the number that getExportFileName chose, so that the next export
						// name moves past it.
						MVDroneComposerEngine.this.increaseExportCount();
						Uri uri = MVDroneComposerEngine.this.addToMediaStoreForVideo(context, MVDroneComposerEngine.this.saveParam.savePath);
						MVDroneComposerEngine.this.sendBroadcaseNewVideo(context, uri);
						MVDroneComposerEngine.this.videoEditorClose();
						result = Integer.valueOf(STATUS_SUCCESS);
					}
				}
				catch (RuntimeException e) {
					e.printStackTrace();
					MVDroneComposerEngine.this.videoEditorClose();
					MVDroneComposerEngine.this.videoEditor = null;
					MVDroneComposerEngine.this.init(context);
					result = Integer.valueOf(STATUS_ERROR);
				}
				return result;
			}
			
			@Override
			protected void onPreExecute() {
				// Runs on the thread that started the task, so the flags are cleared before
				// doInBackground begins.
				super.onPreExecute();
				this.cancelled = false;
				MVDroneComposerEngine.this.isExportCancelled = false;
				listener.onProgressUpdate(STATUS_PRE_EXECUTE, 0.0F);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The final status is reported with progress 0.
				listener.onProgressUpdate(result.intValue(), 0.0F);
				Log.i(TAG, "::startExport: taken time : " + (System.currentTimeMillis() - this.startTimeMs) + " milliseconds");
				// Runs after every outcome but acts only when the output file exists. The frame at
				// the fade-in time is written as a quality-100 JPEG to the output path plus
				// .thumb.jpg, and this work happens in onPostExecute, on the main thread.
				if (MVDroneComposerEngine.SCOPE_ENABLE_MAKE_THUMB_FOR_EXPORTED_VIDEO) {
					this.startTimeMs = System.currentTimeMillis();
					try {
						String outputPath = MVDroneComposerEngine.this.saveParam.savePath;
						Log.i(TAG, "startExport: onPostExecute: outputPath: " + outputPath);
						File file = new File(outputPath);
						if (file.exists()) {
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							String thumbPath = file.getAbsolutePath() + ".thumb.jpg";
							mmr.setDataSource(file.getAbsolutePath());
							Bitmap thumbBitmap = mmr.getFrameAtTime(MVDroneComposerEngine.VIDEO_FADE_IN_DURATION * 1000);
							if (thumbBitmap != null) {
								FileOutputStream out = new FileOutputStream(thumbPath);
								thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
								thumbBitmap.recycle();
							}
							mmr.release();
						} else {
							Log.i(TAG, "startExport: onPostExecute: getting thumb error - file is not exist!");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i(TAG, "::startExport: taken time for thumb: " + (System.currentTimeMillis() - this.startTimeMs) + " milliseconds");
				}
			}

			@Override
			protected void onProgressUpdate(Object... params) {
				super.onProgressUpdate(params);
				int status = ((Integer)params[0]).intValue();
				float progress = ((Float)params[1]).floatValue();
				listener.onProgressUpdate(status, progress);
			}
		};
		exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * Creates and inits the editor only when none exists. On every call it logs versions, loads
	 * preferences once, extracts assets and sets the style folder path. It must run before
	 * analysis, which needs the credit and watermark paths, and before preview or export.
	 */
	public void init(Context context) {
		if (this.videoEditor == null) {
			Log.i(TAG, "::init::");
			this.videoEditor = new VideoEditor();
			this.videoEditor.init();
			JNIUtil.setLogPriorityLevel(4);
		}
		logBuildVersion(context);
		if (getPreferences() == null) {
			setPreferences(context);
		}
		extractResources(context);
		setStyleFolderPath(context);
	}
	
	/**
	 * Drops pending runnables and posts a close that releases and clears the editor. On older
	 * releases the close runs in a pool task, and unlike seekTo and startPreview the engine thread
	 * does not wait for it.
	 */
	public void close() {
		Log.i(TAG, "::close::");
		removeEngineCallbacks();
		this.closeRunnable = new Runnable()
		{
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					if (MVDroneComposerEngine.this.videoEditor != null) {
						MVDroneComposerEngine.this.videoEditor.close();
						MVDroneComposerEngine.this.videoEditor = null;
					}
				} else {
					AsyncTask<Void, Void, Void> close = new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params) {
							if (MVDroneComposerEngine.this.videoEditor != null) {
								MVDroneComposerEngine.this.videoEditor.close();
								MVDroneComposerEngine.this.videoEditor = null;
							}
							return null;
						}
					};
					close.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			}
		};
		LooperThread.post("engine.thread", this.closeRunnable);
	}
	
	/**
	 * Only sets the flag. The running analysis notices it at its next check and resets all
	 * analysis state, so the following run starts from scratch.
	 */
	public void cancelAnalysis()
	{
		Log.i(TAG, "::cancelAnalysis::");
		this.shouldCancel = true;
	}
	
	/**
	 * Does nothing when there is no editor; otherwise it drops queued engine runnables before
	 * pausing.
	 */
	public void pausePreview()
	{
		if (this.videoEditor != null) {
			Log.i(TAG, "::pausePreview::");
			removeEngineCallbacks();
			this.videoEditor.pause();
		}
	}
	
	/**
	 * Cancels the running save. The export task then closes the editor, drops its reference and
	 * deletes the partial file, and init must be called before further use.
	 */
	public void cancelExport()
	{
		// The flag is set before cancel so that startExport's task sees it once save returns.
		this.isExportCancelled = true;
		if (this.videoEditor != null) {
			Log.i(TAG, "::cancelExport::");
			this.videoEditor.cancel();
		}
	}
	
	/**
	 * Same preparation as playPreview, but with fast motion on and no audio track, and the editor
	 * is not closed afterwards. The listener gets STATUS_PRE_EXECUTE when EGL is set up and
	 * STATUS_SUCCESS with 1.0 when it closes, besides what the editor reports itself.
	 */
	public void seek(int seekTimeMS, final MmsaGLSurfaceView surface, final OnProgressUpdateListener listener) {
		boolean notReadyState = (surface == null) || (surface.getHolder() == null);
		if (!notReadyState) {
			Engine.getInstance().setSupportFastMotion(true);
			synchronized (this) {
				if (this.videoEditor != null) {
					if (this.videoEditor.isNeedToInit()) {
						this.videoEditor.init();
					}
					try {
						prepareAndSetMedia(PlaybackMode.SEEK);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Engine.getInstance().setMmsaGLSurfaceView(surface);
					Log.i(TAG, "::seek:: Preview Param height: " + this.previewParam.height + ", width: " + this.previewParam.width);
					this.videoEditor.setPreviewParam(this.previewParam);
					if (this.themeFileName != null) {
						Log.i(TAG, "::seek:: E_MVVE_TIMELINE_AUTO");
						this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_AUTO);
					} else {
						Log.i(TAG, "::seek:: E_MVVE_TIMELINE_MANUAL");
						this.videoEditor.buildTimeline(TimelineType.E_MVVE_TIMELINE_MANUAL);
					}
					if (!surface.getHolder().getSurface().isValid()) {
						Log.e(TAG, "::seek:: getSurface().isValid() == false !!!!");
					} else {
						if ((this.videoEditor != null) && (this.videoEditor.isNeedToInit())) {
							this.videoEditor.init();
						}
						// Only the upper end is clamped, to 50 ms before the timeline end computed
						// by prepareAndSetMedia above; 70000 on a 60000 ms timeline seeks to
						// 59950.
						int seekTimeMSNew = (int)Math.min(seekTimeMS, getTargetDurationMs() - 50L);
						Log.e(TAG, "::seek:: seekTimeMS: " + seekTimeMSNew);
						this.videoEditor.seek(seekTimeMSNew, new PreviewSurface()
						{
							public void swap() {
								surface.swap();
								Log.i(TAG, "::seek:: swap() - " + System.currentTimeMillis());
							}
							
							public void setUpEgl() {
								surface.setUpEGL(0);
								listener.onProgressUpdate(STATUS_PRE_EXECUTE, 0.0F);
								Log.i(TAG, "::seek:: setUpEGL(0) - " + System.currentTimeMillis());
							}
							
							public void closeEgl() {
								surface.closeEGL();
								listener.onProgressUpdate(STATUS_SUCCESS, 1.0F);
								Log.i(TAG, "::seek:: closeEGL() - " + System.currentTimeMillis());
							}
						}, listener);
					}
				}
			}
		} else {
			Log.i(TAG, String.format("::seek:: surface==null(%b), surface.holder==null(%b) ", new Object[] { Boolean.valueOf(surface == null), Boolean.valueOf((surface == null) || (surface.getHolder() == null)) }));
		}
	}
	
	/**
	 * Copies the values into a new object. A zero size or a ratio not exactly equal to the float
	 * 16:9 value becomes 1920x1080, and a zero frame rate becomes 24. 1280x720 gives exactly
	 * 1.7777778 and passes, 854x480 does not, and a zero height makes the ratio infinite or NaN,
	 * which fails too.
	 */
	public void setPreviewParam(PreviewParam newPreviewParam) {
		PreviewParam previewParam = new PreviewParam();
		boolean checkWidthHeightRatio = true;
		Log.i(TAG, "setPreviewParam: newPreviewParam.width: " + newPreviewParam.width + ", newPreviewParam.height: " + newPreviewParam.height);
		if (newPreviewParam.width * 1.0F / (newPreviewParam.height * 1.0F) != 1.7777778F) {
			Log.i(TAG, "setPreviewParam: width and height ratio is not 16:9 - set preview param to 1920x1080 as default");
			checkWidthHeightRatio = false;
		} else {
			Log.i(TAG, "setPreviewParam: width and height ratio is 16:9");
		}
		if ((newPreviewParam.width == 0) || (!checkWidthHeightRatio)) {
			previewParam.width = this.defaultPreviewWidth;
		} else {
			previewParam.width = newPreviewParam.width;
		}
		if ((newPreviewParam.height == 0) || (!checkWidthHeightRatio)) {
			previewParam.height = this.defaultPreviewHeight;
		} else {
			previewParam.height = newPreviewParam.height;
		}
		if (newPreviewParam.frameRate == 0) {
			previewParam.frameRate = this.defaultPreviewFrameRate;
		} else {
			previewParam.frameRate = newPreviewParam.frameRate;
		}
		Log.i(TAG, "::setPreviewParam:: width: " + previewParam.width + ", height: " + previewParam.height + ", frameRate: " + previewParam.frameRate);
		this.previewParam = previewParam;
	}
	
	/**
	 * Size rules as in setPreviewParam; the save path is copied unchanged. The bit rate defaults
	 * to and is capped at 20,000,000, and the frame rate defaults to 24 and is capped at 28, so
	 * 30,000,000 bps and 40 fps become 20,000,000 and 28.
	 */
	public void setSaveParam(SaveParam newSaveParam) {
		SaveParam saveParam = new SaveParam();
		boolean checkWidthHeightRatio = true;
		Log.i(TAG, "setSaveParam: newSaveParam.width: " + newSaveParam.width + ", newSaveParam.height: " + newSaveParam.height);
		
		if (newSaveParam.width * 1.0F / (newSaveParam.height * 1.0F) != 1.7777778F) {
			Log.i(TAG, "setSaveParam: width and height ratio is not 16:9 - set save param to 1920x1080 as default");
			checkWidthHeightRatio = false;
		} else {
			Log.i(TAG, "setSaveParam: width and height ratio is 16:9");
		}
		
		saveParam.setSavePath(newSaveParam.savePath);
		
		if ((newSaveParam.width == 0) || (!checkWidthHeightRatio)) {
			saveParam.width = this.defaultSaveWidth;
		} else {
			saveParam.width = newSaveParam.width;
		}
		if ((newSaveParam.height == 0) || (!checkWidthHeightRatio)) {
			saveParam.height = this.defaultSaveHeight;
		} else {
			saveParam.height = newSaveParam.height;
		}
		if (newSaveParam.bitRate == 0) {
			saveParam.bitRate = this.defaultSaveBitRate;
		} else {
			saveParam.bitRate = Math.min(20 * 1000000, newSaveParam.bitRate);
		}
		if (newSaveParam.frameRate == 0) {
			saveParam.frameRate = this.defaultSaveFrameRate;
		} else {
			saveParam.frameRate = Math.min(28, newSaveParam.frameRate);
		}
		
		Log.i(TAG, "::setSaveParam:: width: " + saveParam.width + ", height: " + saveParam.height + ", bitRate: " + saveParam.bitRate + ", frameRate: " + saveParam.frameRate);
		this.saveParam = saveParam;
	}
	
	/**
	 * Checks synchronously and reports the first failure through onError on the calling thread, in
	 * this order: videos, music, style index, theme index, highlights, then total source length
	 * against the target. On success it sets the style flags and starts the background analysis.
	 * onStart is called from the background thread, and onComplete or onError from onPostExecute.
	 */
	public void startMvFlightAnalyser(final Context context, final SettingsParam params, final MVFlightAnalyserCallBack callback) {
		if (this.flightAnalyser == null) {
			this.flightAnalyser = new MVFlightAnalyser();
		}
		// Settings are copied into final locals so the background task can build a new
		// SettingsParam from them.
		final ArrayList<String> dataFilePathArray = params.getDataFilePathArray();
		final String title = params.getTitle();
		final String subTitle = params.getSubtitle();
		final int styleIndex = params.getStyleIndex();
		final int themeIndex = params.getThemeIndex();
		
		final int duration = params.getDuration();
		final String musicPath = params.getMusicPath();
		final float offset = params.getMusicStartTimeMs();
		final boolean allowTakeOff = params.isAllowTakeOff();
		final boolean allowLanding = params.isAllowLanding();
		final boolean disableCredit = params.isDisableCredit();
		final boolean disableWatermark = params.isDisableWatermark();
		final boolean disableLocationAndDate = params.isDisableLocationAndDate();
		final boolean disableTelemetry = params.isDisableTelemetry();
		final boolean disableMapTrace = params.isDisableMapTrace();
		// Per-run results are cleared before anything is checked, so a rejected run reads as a
		// clean state.
		this.shouldCancel = false;
		this.analysisErrorCode = 0;
		this.analysisWarningCode = 0;
		this.analysisStartTimeMs = System.currentTimeMillis();
		this.numberOfHighlightsDropped = 0;
		this.availableTotalDurationMs = 0L;
		Log.i(TAG, "::startMvFlightAnalyser:: startedDoInBackground: " + this.startedDoInBackground);
		this.startedDoInBackground = false;
		Log.i(TAG, "::startMvFlightAnalyser:: " + params.toString());
		if (isInvalidVideo(dataFilePathArray)) {
			Log.i(TAG, "::startMvFlightAnalyser:: ERROR_INVALID_VIDEO");
			callback.onError(ERROR_INVALID_VIDEO);
		} else if (isInvalidMusic(musicPath)) {
			Log.i(TAG, "::startMvFlightAnalyser:: ERROR_INVALID_MUSIC");
			callback.onError(ERROR_INVALID_MUSIC);
		} else if ((styleIndex < 0) || (styleIndex >= styleNameArray.size())) {
			Log.i(TAG, "::startMvFlightAnalyser:: ERROR_INVALID_STYLE_INDEX");
			callback.onError(ERROR_INVALID_STYLE_INDEX);
		} else if ((themeIndex < 0) || (themeIndex >= themeNameArray.size())) {
			Log.i(TAG, "::startMvFlightAnalyser:: ERROR_INVALID_THEME_INDEX");
			callback.onError(ERROR_INVALID_THEME_INDEX);
		} else if (isInvalidHighlight()) {
			Log.i(TAG, "::startMvFlightAnalyser:: ERROR_INVALID_HIGHLIGHT");
			callback.onError(ERROR_INVALID_HIGHLIGHT);
		} else {
			int checkDurationResuult = checkSourceDuration(dataFilePathArray, duration);
			
			Log.i(TAG, "startMvFlightAnalyser: checkDurationResuult: " + checkDurationResuult);
			// checkSourceDuration returns 1 on success, or the error code to report.
			if (checkDurationResuult != 1) {
				callback.onError(checkDurationResuult);
			} else {
				if (styleIndex == styleNameArray.indexOf("Cinematic")) {
					this.shuffleSegments = true;
					this.useFastToSlowMotion = false;
				} else if (styleIndex == styleNameArray.indexOf("Trailer")) {
					this.shuffleSegments = true;
					this.useFastToSlowMotion = true;
				} else {
					this.shuffleSegments = false;
					this.useFastToSlowMotion = false;
				}
				AsyncTask<Void, Void, Void> mvFlightAnalyserTask = new AsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... voids) {
						Log.i(TAG, "::startMvFlightAnalyser:: doInBackground() startedDoInBackground: " + MVDroneComposerEngine.this.startedDoInBackground);
						MVDroneComposerEngine.this.startedDoInBackground = true;
						MVDroneComposerEngine.this.setMusicItem(musicPath, offset);
						// For a repeat run, this decides which analyses can be reused. If the
						// previous run appended a credit clip, it is removed so the reused
						// selection does not include it.
						if (MVDroneComposerEngine.currentSettingsParam != null) {
							MVDroneComposerEngine.this.checkForReanalysis(params);
							if ((MVDroneComposerEngine.currentSettingsParam != null) && (!MVDroneComposerEngine.currentSettingsParam.isDisableCredit()) && (MVDroneComposerEngine.this.timingsArray != null) && (MVDroneComposerEngine.this.timingsArray.size() > 0)) {
								MVDroneComposerEngine.this.timingsArray.remove(MVDroneComposerEngine.this.timingsArray.size() - 1);
							}
						}
						// Must stay after checkForReanalysis, which compares against the previous
						// settings still held here.
						MVDroneComposerEngine.currentSettingsParam = new SettingsParam(dataFilePathArray, title, subTitle, styleIndex, themeIndex, duration, musicPath, offset, allowTakeOff, allowLanding, disableCredit, disableWatermark, disableLocationAndDate, disableTelemetry, disableMapTrace);
						Log.i(TAG, "::startMvFlightAnalyser:: doInBackground() onStart() called");
						callback.onStart();
						// Deletes the old analysis file and analyses the whole song, from 0 to its
						// metadata duration, to get the bar length and downbeats. The results stay
						// until the music path changes or the state is reset.
						if (MVDroneComposerEngine.this.needMusicAnalysis) {
							File analysisFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "MVDroneComposer" + File.separator + "temp.mmd");
							analysisFile.delete();
							
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(musicPath);
							String musicDurationFromFile = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							int musicDuration = Integer.parseInt(musicDurationFromFile);
							Interval interval = new Interval(0, musicDuration);
							Interval interval2 = new Interval(0, musicDuration);
							MusicDescriptor musicDescriptor = new MusicDescriptor(musicPath, interval, interval2, 100, 0, 0);
							musicDescriptor.mediaAnalysisDataPath = analysisFile.getPath();
							MusicAnalyzer musicAnalyzer = new MusicAnalyzer();
							musicAnalyzer.setMusic(new MusicDescriptor[] { musicDescriptor });
							musicAnalyzer.analyseMusic();
							MVDroneComposerEngine.this.setBarDuration(musicAnalyzer.getBarDuration());
							MVDroneComposerEngine.this.setDownBeatTimings(musicAnalyzer.getDownBeatTimings());
							Log.i(TAG, "::startBarAnalyzer::barDurationSeconds:: " + MVDroneComposerEngine.this.getBarDuration());
							musicAnalyzer.close();
							
							Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: MUSIC analyser taken time : " + (System.currentTimeMillis() - MVDroneComposerEngine.this.analysisStartTimeMs) + " milliseconds");
							MVDroneComposerEngine.this.analysisStartTimeMs = System.currentTimeMillis();
							MVDroneComposerEngine.this.needMusicAnalysis = false;
						} else {
							Log.i(TAG, "::startMvFlightAnalyser::doInBackground()::MUSIC ANALYSIS BYPASSED");
						}
						if (MVDroneComposerEngine.this.shouldCancel) {
							Log.i(TAG, "::doInBackground: shouldCancel after analyseMusic");
							MVDroneComposerEngine.this.resetAnalysisState();
							MVDroneComposerEngine.this.analysisErrorCode = ERROR_ANALYSIS_CANCELLED;
						} else {
							// Reselects from each stored tolerance level in order and stops at the
							// first whose selection reaches the target. If none does,
							// needFlightAnalysis stays true and analysis continues at the next
							// tolerance; computeTotalDuration also replaces timingsArray each
							// time.
							if (MVDroneComposerEngine.this.needSegmentReselection) {
								for (int index = 0; index < MVDroneComposerEngine.this.flightAnalyserResults.size(); index++) {
									MVDroneComposerEngine.currentFlightAnalyserResult = MVDroneComposerEngine.this.flightAnalyserResults.get(index);
									double totalDuration = MVDroneComposerEngine.this.computeTotalDuration();
									if (totalDuration < MVDroneComposerEngine.currentSettingsParam.getDuration()) {
										MVDroneComposerEngine.this.needFlightAnalysis = true;
									} else {
										MVDroneComposerEngine.this.needFlightAnalysis = false;
										break;
									}
								}
								MVDroneComposerEngine.this.needSegmentReselection = false;
							}
							if (MVDroneComposerEngine.this.needFlightAnalysis) {
								if ((dataFilePathArray != null) && (dataFilePathArray.size() > 0)) {
									Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: dataFilePathArray.size(): " + dataFilePathArray.size());
									for (int index = 0; index < dataFilePathArray.size(); index++)
									{
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: dataFilePath: " + dataFilePathArray.get(index));
										// Every file must carry embedded flight data before any is
										// analysed; one that does not ends the run with
										// ERROR_INVALID_FLIGHT_DATA.
										if (!MVDroneComposerEngine.this.flightAnalyser.checkVideoForEmbeddedData(dataFilePathArray.get(index))) {
											Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: File doesn't have flight data!! - " + dataFilePathArray.get(index));
											MVDroneComposerEngine.this.analysisErrorCode = ERROR_INVALID_FLIGHT_DATA;
											return null;
										}
									}
									for (int index = 0; index < dataFilePathArray.size(); index++)
									{
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: dataFilePath: " + dataFilePathArray.get(index));
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground: DroneType: " + MVDroneComposerEngine.this.flightAnalyser.checkVideoForDroneTypeAtPath(dataFilePathArray.get(index)));
										// A file whose drone type equals the one rejected here
										// ends the run with ERROR_UNSUPPORTED_DRONE_TYPE.
										if (MVDroneComposerEngine.this.flightAnalyser.checkVideoForDroneTypeAtPath(dataFilePathArray.get(index)).equals("Disco")) {
											Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: Unsupported drone type found");
											MVDroneComposerEngine.this.analysisErrorCode = ERROR_UNSUPPORTED_DRONE_TYPE;
											return null;
										}
									}

									// Raise the analyser tolerance until the segments fill the target duration.
									double totalDurationPerLevel = 0.0D;
									// Tolerance starts at the number of levels already stored, so
									// a rerun continues where the last one stopped, and each round
									// stores its result. Past level 2 the loop stops with
									// ERROR_NOT_ENOUGH_SEGMENTS_FOR_TARGET_DURATION. With no
									// timings it returns at once; otherwise the shorter selection
									// still gets credits and resources, but the run ends in
									// onError.
									int tolerance = MVDroneComposerEngine.this.flightAnalyserResults.size();
									do {
										if (MVDroneComposerEngine.this.shouldCancel) {
											Log.i(TAG, "::doInBackground: shouldCancel during flight analysis");
											break;
										}
										if (tolerance > 2) {
											MVDroneComposerEngine.this.analysisErrorCode = ERROR_NOT_ENOUGH_SEGMENTS_FOR_TARGET_DURATION;
											// The seconds reached are kept in ms, so 42.5 s
											// becomes 42500.
											MVDroneComposerEngine.this.availableTotalDurationMs = (long)(totalDurationPerLevel * 1000.0D);
											if ((MVDroneComposerEngine.this.timingsArray == null) || ((MVDroneComposerEngine.this.timingsArray != null) && (MVDroneComposerEngine.this.timingsArray.size() == 0))) {
												return null;
											}
											break;
										}
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: processDataFilePathArray +");
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: processDataFilePathArray detail - allowTakeOff: " + allowTakeOff + " allowLanding: " + allowLanding + " tolerance: " + tolerance);
										MVDroneComposerEngine.currentFlightAnalyserResult = MVDroneComposerEngine.this.flightAnalyser.processDataFilePathArray(dataFilePathArray, MVFlightAnalyser.kFlightDataTypeParrot, tolerance);
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: processDataFilePathArray -");
										MVDroneComposerEngine.this.flightAnalyserResults.add(MVDroneComposerEngine.currentFlightAnalyserResult);
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: currentFlightAnalyserResult.timingsArray.size(): " + MVDroneComposerEngine.currentFlightAnalyserResult.timingsArray.size());
										// A level with no segments leaves both the total and
										// timingsArray from the previous level, and the loop goes
										// on to the next tolerance.
										if (MVDroneComposerEngine.currentFlightAnalyserResult.timingsArray.size() > 0) {
											totalDurationPerLevel = MVDroneComposerEngine.this.computeTotalDuration();
										}
										tolerance++;
									} while (
											totalDurationPerLevel < duration);

									// Cleared even after an error or a cancel, which the cancel
									// check below then resets.
									MVDroneComposerEngine.this.needFlightAnalysis = false;
								} else {
									((Activity)context).finish();
								}
							} else {
								Log.i(TAG, "::startMvFlightAnalyser::doInBackground()::FLIGHT ANALYSIS BYPASSED");
							}
							if (MVDroneComposerEngine.this.shouldCancel) {
								Log.i(TAG, "::doInBackground: shouldCancel after flight analysis");
								MVDroneComposerEngine.this.resetAnalysisState();
								MVDroneComposerEngine.this.analysisErrorCode = ERROR_ANALYSIS_CANCELLED;
							} else {
								// Finds the first and last valid GPS fixes for the map trace that
								// setDrawblePointXY draws later.
								MVDroneComposerEngine.this.setStartEndIndex();
								if (MVDroneComposerEngine.this.timingsArray != null) {
									MVDroneComposerEngine.this.segmentCount = MVDroneComposerEngine.this.timingsArray.size();
								} else {
									Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: mTimingsArray is null!! ");
								}
								Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: MVFlight analyser taken time : " + (System.currentTimeMillis() - MVDroneComposerEngine.this.analysisStartTimeMs) + " milliseconds");
								if ((MVDroneComposerEngine.this.timingsArray != null) && (MVDroneComposerEngine.this.timingsArray.size() > 0)) {
									Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: mTimingsArray.size(): " + MVDroneComposerEngine.this.timingsArray.size());
									for (int index = 0; index < MVDroneComposerEngine.this.timingsArray.size(); index++) {
										Log.i(TAG, "::startMvFlightAnalyser::doInBackground:: mTimingsArray: " + MVDroneComposerEngine.this.timingsArray.get(index).dataFilePath + ", compositionEffectType: " + MVDroneComposerEngine.this.timingsArray.get(index).compositionEffectType + ", startTime: " + MVDroneComposerEngine.this.timingsArray.get(index).startTime + ", endTime: " + MVDroneComposerEngine.this.timingsArray.get(index).endTime);
									}
									// The credit clip is added only when the selection is
									// non-empty.
									String creditPath = MVDroneComposerEngine.this.getCreditsPath();
									
									MVDroneComposerEngine.this.setCreditItem(creditPath);
								}
								Log.i(TAG, "::startMvFlightAnalyser::doInBackground: isMadeResource[" + MVDroneComposerEngine.themeNameArray.get(MVDroneComposerEngine.currentSettingsParam.getThemeIndex()) + "] : " + MVDroneComposerEngine.isMadeResource[MVDroneComposerEngine.currentSettingsParam.getThemeIndex()]);
								// Theme resources are built once per theme and reused by later
								// analyses until the source videos change.
								if (MVDroneComposerEngine.isMadeResource[MVDroneComposerEngine.currentSettingsParam.getThemeIndex()] == false)
								{
									MVDroneComposerEngine.this.makeResource(context);
									MVDroneComposerEngine.isMadeResource[MVDroneComposerEngine.currentSettingsParam.getThemeIndex()] = Boolean.valueOf(true);
									Log.i(TAG, "::startMvFlightAnalyser::doInBackground: isMadeResource to true for- " + MVDroneComposerEngine.themeNameArray.get(MVDroneComposerEngine.currentSettingsParam.getThemeIndex()));
								} else {
									Log.i(TAG, "::startMvFlightAnalyser::doInBackground: already made resource!!");
								}
							}
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						Log.i(TAG, "::startMvFlightAnalyser:: onPostExecute() startedDoInBackground: " + MVDroneComposerEngine.this.startedDoInBackground);
						// Reports only for the run that started the background work. When both an
						// error and a warning are set, only the error is reported.
						if (MVDroneComposerEngine.this.startedDoInBackground) {
							Log.i(TAG, "::startMvFlightAnalyser:: onPostExecute() onComplete() called, userSetDuration: " + duration * 1000);
							if (MVDroneComposerEngine.this.analysisErrorCode != 0) {
								callback.onError(MVDroneComposerEngine.this.analysisErrorCode);
							} else {
								callback.onComplete(STATUS_SUCCESS, MVDroneComposerEngine.this.analysisWarningCode);
							}
							MVDroneComposerEngine.this.startedDoInBackground = false;
						}
					}
				};
				mvFlightAnalyserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}
	}
	
	/**
	 * Returns to a fresh state, so the next run analyses the music and flights again from level 0.
	 * It also clears the shared settings, so the next startMvFlightAnalyser skips
	 * checkForReanalysis.
	 */
	private void resetAnalysisState()
	{
		this.barDuration = 0.0F;
		this.downBeatTimings = null;
		currentFlightAnalyserResult = null;
		currentSettingsParam = null;
		this.timingsArray = null;
		this.needMusicAnalysis = true;
		this.needFlightAnalysis = true;
		this.needSegmentReselection = false;
		this.flightAnalyserResults.clear();
	}
	
	/**
	 * Builds and selects timings from currentFlightAnalyserResult and stores them in timingsArray
	 * as a side effect. It returns their play length in seconds: one bar per fast-to-slow segment,
	 * two bars per jump cut (what prepareAndSetMedia plays for them) and the source length for
	 * plain clips. It returns 0 without a result, and each call may pick differently because
	 * selectTimings picks at random.
	 */
	private double computeTotalDuration() {
		double processTimingsArrayDuration = 0.0D;
		if (currentFlightAnalyserResult != null) {
			ArrayList<MVFlightTimings> mvFlightTimingsArray = selectTimings(buildTimings(currentFlightAnalyserResult));
			this.timingsArray = mvFlightTimingsArray;
			
			for (MVFlightTimings mvFlightTimingsResult : mvFlightTimingsArray) {
				Log.i(TAG, "File : " + mvFlightTimingsResult.dataFilePath + ", Start : " + mvFlightTimingsResult.startTime + ", End : " + mvFlightTimingsResult.endTime + ", Duration : " + (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime));
			}
			
			for (MVFlightTimings mvFlightTimingsResult : mvFlightTimingsArray) {
				if (mvFlightTimingsResult.compositionEffectType.equals(this.effectTypeFastToSlowMotion)) {
					processTimingsArrayDuration += getBarDuration() * 1.0F;
				} else if (mvFlightTimingsResult.compositionEffectType.equals(this.effectTypePlainHyperJumpCuts)) {
					processTimingsArrayDuration += getBarDuration() * 2.0F;
				} else {
					processTimingsArrayDuration += mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
				}
			}
			Log.i(TAG, "processSegmentsForComposition: Total Duration : " + processTimingsArrayDuration);
		}
		return processTimingsArrayDuration;
	}
	
	/**
	 * Copies each analyser segment and sets its type and length from barDuration, overwriting the
	 * analyser's own type. Segments of at least the jump-cut length (33.5 bars) become jump cuts
	 * trimmed to that length around their middle. Otherwise, for the Trailer style, segments of at
	 * least 4 bars become fast-to-slow clips of exactly 4 bars, and the rest become plain clips
	 * sized to bar multiples.
	 */
	private ArrayList<MVFlightTimings> buildTimings(MVFlightAnalyserResult flightAnalyserResult) {
		ArrayList<MVFlightTimings> preSelectedTimingsArray = new ArrayList();
		float fastMotionDuration = scaleDurationByEffect(this.effectTypeFastToSlowMotion, getBarDuration());
		float jumpCutDuration = scaleDurationByEffect(this.effectTypePlainHyperJumpCuts, getBarDuration());
		
		for (MVFlightTimings time : flightAnalyserResult.timingsArray) {
			MVFlightTimings mvFlightTimingsResult = new MVFlightTimings();
			mvFlightTimingsResult.dataFilePath = time.dataFilePath;
			mvFlightTimingsResult.compositionEffectType = time.compositionEffectType;
			mvFlightTimingsResult.isTakeOff = time.isTakeOff;
			mvFlightTimingsResult.isLanding = time.isLanding;
			mvFlightTimingsResult.startTime = time.startTime;
			mvFlightTimingsResult.endTime = time.endTime;
			mvFlightTimingsResult.timestamp = time.timestamp;
			if (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime >= jumpCutDuration) {
				double availableDuration = mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
				// With a 2 s bar, a 70 s segment starting at 100 s loses 1.5 s at each end and
				// becomes 101.5 to 168.5 s, exactly 67 s.
				double maximumJumpCutDuration = availableDuration - jumpCutDuration;
				mvFlightTimingsResult.startTime += maximumJumpCutDuration / 2.0D;
				mvFlightTimingsResult.endTime -= maximumJumpCutDuration / 2.0D;
				mvFlightTimingsResult.compositionEffectType = this.effectTypePlainHyperJumpCuts;
				preSelectedTimingsArray.add(mvFlightTimingsResult);
			} else if (this.useFastToSlowMotion && (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime >= fastMotionDuration)) {
				double availableDuration = mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
				double maximumFastMotionDuration = availableDuration - fastMotionDuration;
				mvFlightTimingsResult.startTime += maximumFastMotionDuration / 2.0D;
				mvFlightTimingsResult.endTime -= maximumFastMotionDuration / 2.0D;
				mvFlightTimingsResult.compositionEffectType = this.effectTypeFastToSlowMotion;
				preSelectedTimingsArray.add(mvFlightTimingsResult);
			} else {
				boolean isApplyRules = false;
				// Plain segments shorter than a bar are widened to exactly one bar and skip the
				// trimming below. With a 2 s bar, 3.0 to 4.2 s becomes 2.6 to 4.6 s; 0.2 to 1.0 s
				// would cross 0, so it becomes 0 to 2.0 s.
				if (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime < getBarDuration()) {
					isApplyRules = true;
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(mvFlightTimingsResult.dataFilePath);
					String durationInMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					// The file length in whole seconds, truncated: 95800 ms gives 95.
					long durationValue = Long.parseLong(durationInMs) / 1000L;
					if (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime < getBarDuration()) {
						double durationNeeded = getBarDuration() - (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime);
						if (mvFlightTimingsResult.startTime - durationNeeded / 2.0D < 0.0D) {
							double durationReceived = mvFlightTimingsResult.startTime;
							mvFlightTimingsResult.startTime = 0.0D;
							mvFlightTimingsResult.endTime = (mvFlightTimingsResult.endTime + durationNeeded - durationReceived);
						} else if (mvFlightTimingsResult.endTime + durationNeeded / 2.0D > durationValue) {
							double durationReceived = durationValue - mvFlightTimingsResult.endTime;
							mvFlightTimingsResult.endTime = durationValue;
							mvFlightTimingsResult.startTime -= (durationNeeded - durationReceived);
						} else {
							mvFlightTimingsResult.startTime -= durationNeeded / 2.0D;
							mvFlightTimingsResult.endTime += durationNeeded / 2.0D;
						}
					}
				}
				if (!isApplyRules) {
					// For targets under 30 s, longer plain clips are cut to one bar around their
					// middle. Otherwise they are cut to 3 bars when they hold at least 3, or else
					// to their whole number of bars. With a 2 s bar, 7.3 s becomes 6 s and 5.1 s
					// becomes 4 s.
					if (currentSettingsParam.getDuration() < 30) {
						if (mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime > getBarDuration()) {
							double availableDuration = mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
							double singleBarDuration = availableDuration - getBarDuration();
							mvFlightTimingsResult.startTime += singleBarDuration / 2.0D;
							mvFlightTimingsResult.endTime -= singleBarDuration / 2.0D;
						}
					} else {
						int clipBarDurationMultiple = (int)((mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime) / getBarDuration());
						if (clipBarDurationMultiple >= 3) {
							double availableDuration = mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
							double multipleBarDuration = availableDuration - getBarDuration() * 3.0F;
							mvFlightTimingsResult.startTime += multipleBarDuration / 2.0D;
							mvFlightTimingsResult.endTime -= multipleBarDuration / 2.0D;
						} else if ((clipBarDurationMultiple > 0) && (clipBarDurationMultiple < 3)) {
							double availableDuration = mvFlightTimingsResult.endTime - mvFlightTimingsResult.startTime;
							double fixedBarDuration = availableDuration - clipBarDurationMultiple * getBarDuration();
							mvFlightTimingsResult.startTime += fixedBarDuration / 2.0D;
							mvFlightTimingsResult.endTime -= fixedBarDuration / 2.0D;
						}
					}
				}
				mvFlightTimingsResult.compositionEffectType = this.effectTypeNone;
				preSelectedTimingsArray.add(mvFlightTimingsResult);
			}
		}
		return preSelectedTimingsArray;
	}
	
	/**
	 * Returns a new list of the same entries in random order by drawing a random remaining entry
	 * at each step; the given list is left unchanged.
	 */
	private ArrayList<MVFlightTimings> shuffleTimings(ArrayList<MVFlightTimings> flightTimingsArray) {
		ArrayList<MVFlightTimings> orginalTimingsArray = new ArrayList(flightTimingsArray);
		ArrayList<MVFlightTimings> shuffledTimingsArray = new ArrayList();
		Random random = new Random();
		while (orginalTimingsArray.size() > 0) {
			int randomValue = random.nextInt(orginalTimingsArray.size());
			MVFlightTimings item = orginalTimingsArray.get(randomValue);
			shuffledTimingsArray.add(item);
			orginalTimingsArray.remove(item);
		}
		return shuffledTimingsArray;
	}
	
	/**
	 * Fills the target duration in seconds from user highlights first, then allowed take-off and
	 * landing segments, then random other segments. Each addition happens only while more than
	 * half a bar remains, so the total may overshoot by up to one segment. A final plain clip then
	 * closes a gap of up to half a bar, and the list is shuffled or sorted by timestamp.
	 */
	private ArrayList<MVFlightTimings> selectTimings(ArrayList<MVFlightTimings> preSelectedTimingsArray) {
		ArrayList<MVFlightTimings> highlightTimings = new ArrayList();
		if (highlights != null) {
			int clipsToBeExtended = 0;
			for (HighlightSegment highlightSegment : highlights) {
				MVFlightTimings timings = new MVFlightTimings();
				timings.dataFilePath = highlightSegment.videoFilePath;
				timings.compositionEffectType = this.effectTypeNone;
				timings.startTime = highlightSegment.startTime;
				timings.endTime = highlightSegment.endTime;
				// The timestamp is the file's epoch time plus the highlight start, so highlights
				// sort among the analyser segments by flight time.
				timings.timestamp = (this.flightAnalyser.getTimestampFromEpochForFileAtPath(timings.dataFilePath) + timings.startTime);
				timings.isTakeOff = false;
				timings.isLanding = false;
				
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(highlightSegment.videoFilePath);
				String durationInMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long durationValue = Long.parseLong(durationInMs) / 1000L;
				// A short highlight is widened to one bar: with a 2 s bar in a long file, 10 to 11
				// s needs 1 s more and becomes 9.5 to 11.5 s.
				if (timings.endTime - timings.startTime < getBarDuration()) {
					double durationNeeded = getBarDuration() - (timings.endTime - timings.startTime);
					if (timings.startTime - durationNeeded / 2.0D < 0.0D) {
						double durationReceived = timings.startTime;
						timings.startTime = 0.0D;
						timings.endTime = (timings.endTime + durationNeeded / 2.0D - durationReceived);
					} else if (timings.endTime + durationNeeded > durationValue) {
						double durationReceived = durationValue - timings.endTime;
						timings.endTime = durationValue;
						timings.startTime -= (durationNeeded - durationReceived);
					} else {
						timings.startTime -= durationNeeded / 2.0D;
						timings.endTime += durationNeeded / 2.0D;
					}
					clipsToBeExtended++;
				}
				highlightTimings.add(timings);
			}
		}
		ArrayList<MVFlightTimings> validHighlightTimingsArray = new ArrayList();
		if (highlightTimings.size() > 0) {
			// Marks analyser segments from the same file that overlap a highlight so they are not
			// picked again. A highlight is widened to the segment when that segment overlaps one
			// of its edges or fully contains it.
			for (MVFlightTimings highlightItem : highlightTimings) {
				for (MVFlightTimings preItem : preSelectedTimingsArray) {
					if (highlightItem.dataFilePath.equals(preItem.dataFilePath)) {
						if ((preItem.startTime < highlightItem.endTime) && (preItem.startTime >= highlightItem.startTime) && (preItem.endTime <= highlightItem.endTime)) {
							validHighlightTimingsArray.add(preItem);
						} else if ((preItem.startTime < highlightItem.endTime) && (preItem.startTime >= highlightItem.startTime) && (preItem.endTime > highlightItem.endTime)) {
							highlightItem.endTime = preItem.endTime;
							validHighlightTimingsArray.add(preItem);
						} else if ((preItem.endTime > highlightItem.startTime) && (preItem.startTime < highlightItem.startTime) && (preItem.endTime <= highlightItem.endTime)) {
							highlightItem.startTime = preItem.startTime;
							validHighlightTimingsArray.add(preItem);
						} else if ((highlightItem.startTime >= preItem.startTime) && (highlightItem.endTime <= preItem.endTime)) {
							highlightItem.startTime = preItem.startTime;
							highlightItem.endTime = preItem.endTime;
							validHighlightTimingsArray.add(preItem);
						}
					}
				}
			}
		}
		ArrayList<MVFlightTimings> processedTimingsArray = new ArrayList();
		double processedTimingsDurationPerLevel = 0.0D;
		int numOfValidHighlightSegments = 0;
		// Highlights are taken in their given order while more than half a bar remains. With a 30
		// s target, a 2 s bar and highlights of 12, 12, 5 and 4 s, the first three reach 29 s; the
		// remaining 1 s is not above 1 s, so the fourth is dropped.
		for (MVFlightTimings validHighlightItem : highlightTimings) {
			if (currentSettingsParam.getDuration() - processedTimingsDurationPerLevel > getBarDuration() / 2.0F) {
				processedTimingsArray.add(validHighlightItem);
				processedTimingsDurationPerLevel += validHighlightItem.endTime - validHighlightItem.startTime;
				numOfValidHighlightSegments++;
			} else {
				break;
			}
		}
		if ((highlights != null) && (highlights.size() > numOfValidHighlightSegments)) {
			this.analysisWarningCode = WARNING_HIGHLIGHTS_DROPPED;
			this.numberOfHighlightsDropped = (highlights.size() - numOfValidHighlightSegments);
		}
		// The rest is filled from analyser segments not matched to any highlight.
		if ((preSelectedTimingsArray != null) && (preSelectedTimingsArray.size() > 0) && (currentSettingsParam.getDuration() - processedTimingsDurationPerLevel > getBarDuration() / 2.0F)) {
			ArrayList<MVFlightTimings> filteredPreSelectedTimingsArray = new ArrayList();
			for (MVFlightTimings preItem : preSelectedTimingsArray) {
				if (!validHighlightTimingsArray.contains(preItem)) {
					filteredPreSelectedTimingsArray.add(preItem);
				}
			}
			ArrayList<MVFlightTimings> selectedTimingsArray = new ArrayList();
			ArrayList<MVFlightTimings> unselectedTimingsArray = new ArrayList();
			// Take-off and landing segments are taken first when allowed and discarded when not; a
			// segment marked as take-off is judged only by allowTakeOff.
			for (MVFlightTimings filteredPreSelectedItem : filteredPreSelectedTimingsArray) {
				if (filteredPreSelectedItem.isTakeOff) {
					if (currentSettingsParam.isAllowTakeOff()) {
						selectedTimingsArray.add(filteredPreSelectedItem);
					} else {
						unselectedTimingsArray.add(filteredPreSelectedItem);
					}
				} else if (filteredPreSelectedItem.isLanding) {
					if (currentSettingsParam.isAllowLanding()) {
						selectedTimingsArray.add(filteredPreSelectedItem);
					} else {
						unselectedTimingsArray.add(filteredPreSelectedItem);
					}
				}
			}
			for (MVFlightTimings unselectedItem : unselectedTimingsArray) {
				filteredPreSelectedTimingsArray.remove(unselectedItem);
			}
			if (selectedTimingsArray.size() > 0) {
				for (MVFlightTimings selectedItem : selectedTimingsArray) {
					if (currentSettingsParam.getDuration() - processedTimingsDurationPerLevel > getBarDuration() / 2.0F) {
						processedTimingsArray.add(selectedItem);
						filteredPreSelectedTimingsArray.remove(selectedItem);
						processedTimingsDurationPerLevel += selectedItem.endTime - selectedItem.startTime;
					}
				}
			}
			// Random picks continue until the list is empty or half a bar or less remains. They
			// are counted as in computeTotalDuration (one bar for fast-to-slow, two for jump
			// cuts), while highlight, take-off and landing entries were counted by source length.
			for (;;) {
				if (filteredPreSelectedTimingsArray.size() == 0) break;
				Random random = new Random();
				int randomValue = random.nextInt(filteredPreSelectedTimingsArray.size());
				MVFlightTimings filteredPreSelectedItem = filteredPreSelectedTimingsArray.get(randomValue);
				if (currentSettingsParam.getDuration() - processedTimingsDurationPerLevel > getBarDuration() / 2.0F) {
					processedTimingsArray.add(filteredPreSelectedItem);
					filteredPreSelectedTimingsArray.remove(filteredPreSelectedItem);
					if (filteredPreSelectedItem.compositionEffectType.equals(this.effectTypeFastToSlowMotion)) {
						processedTimingsDurationPerLevel += getBarDuration() * 1.0F;
					} else if (filteredPreSelectedItem.compositionEffectType.equals(this.effectTypePlainHyperJumpCuts)) {
						processedTimingsDurationPerLevel += getBarDuration() * 2.0F;
					} else {
						processedTimingsDurationPerLevel += filteredPreSelectedItem.endTime - filteredPreSelectedItem.startTime;
					}
				} else {
					break;
				}
			}
		}
		if (processedTimingsArray.size() > 0) {
			// Only a plain last clip is adjusted, and only when the gap is within half a bar
			// either way. A shortfall lengthens it; an overshoot trims its end, but never below
			// one bar. With a 2 s bar, a 6 s clip over by 0.8 s becomes 5.2 s, and a 2.5 s clip
			// over by 0.8 s becomes 2 s. The clip adjusted is the last one added, which may move
			// after the shuffle or sort below.
			double diffDurationPerLevel = currentSettingsParam.getDuration() - processedTimingsDurationPerLevel;

			MVFlightTimings lastMVFlightTimings = processedTimingsArray.get(processedTimingsArray.size() - 1);
			if ((lastMVFlightTimings.compositionEffectType.equals(this.effectTypeNone)) && (Math.abs(diffDurationPerLevel) <= getBarDuration() / 2.0F)) {
				if (diffDurationPerLevel > 0.0D) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(lastMVFlightTimings.dataFilePath);
					String durationInMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					long videoDurationValue = Long.parseLong(durationInMs) / 1000L;
					if (lastMVFlightTimings.startTime - diffDurationPerLevel / 2.0D < 0.0D) {
						double durationReceived = lastMVFlightTimings.startTime;
						lastMVFlightTimings.startTime = 0.0D;
						lastMVFlightTimings.endTime = (lastMVFlightTimings.endTime + diffDurationPerLevel - durationReceived);
					} else if (lastMVFlightTimings.endTime + diffDurationPerLevel / 2.0D > videoDurationValue) {
						double durationReceived = videoDurationValue - lastMVFlightTimings.endTime;
						lastMVFlightTimings.endTime = videoDurationValue;
						lastMVFlightTimings.startTime -= diffDurationPerLevel - durationReceived;
					} else {
						lastMVFlightTimings.startTime -= diffDurationPerLevel / 2.0D;
						lastMVFlightTimings.endTime += diffDurationPerLevel / 2.0D;
					}
				} else if (diffDurationPerLevel < 0.0D) {
					if (lastMVFlightTimings.endTime - Math.abs(diffDurationPerLevel) - lastMVFlightTimings.startTime > getBarDuration()) {
						lastMVFlightTimings.endTime -= Math.abs(diffDurationPerLevel);
					} else if (lastMVFlightTimings.endTime - lastMVFlightTimings.startTime > getBarDuration()) {
						double availableDuration = lastMVFlightTimings.endTime - lastMVFlightTimings.startTime;
						double fixedBarDuration = availableDuration - getBarDuration();
						lastMVFlightTimings.endTime -= fixedBarDuration;
					}
				}
			}
			if (this.shuffleSegments) {
				// Shuffle the middle segments; take-off stays first and landing last.
				MVFlightTimings takeOffTiming = null;
				MVFlightTimings landingTiming = null;
				// If several segments are marked take-off or landing, only the last of each found
				// is pinned; the others are shuffled with the rest.
				for (MVFlightTimings processedTimings : processedTimingsArray) {
					if (processedTimings.isTakeOff) {
						takeOffTiming = processedTimings;
					} else if (processedTimings.isLanding) {
						landingTiming = processedTimings;
					}
				}
				if (takeOffTiming != null) {
					processedTimingsArray.remove(takeOffTiming);
				}
				if (landingTiming != null) {
					processedTimingsArray.remove(landingTiming);
				}
				processedTimingsArray = shuffleTimings(processedTimingsArray);
				if (takeOffTiming != null) {
					processedTimingsArray.add(0, takeOffTiming);
				}
				if (landingTiming != null) {
					processedTimingsArray.add(landingTiming);
				}
			} else {
				// Styles that do not shuffle keep flight order by timestamp.
				Collections.sort(processedTimingsArray, new TimestampComparator());
			}
		}
		return processedTimingsArray;
	}
	
	/**
	 * A null path does nothing. If the duration cannot be read, the previous duration stays in
	 * musicItem while the path and offset are already replaced.
	 */
	public void setMusicItem(String musicPath, float offsetInSeconds) {
		Log.i(TAG, "::setMusicItem:: musicPath: " + musicPath);
		if (musicPath != null) {
			this.musicItem.setPath(musicPath);
			this.musicItem.setStartTimeMs(offsetInSeconds);
			MediaMetadataRetriever retriever = null;
			try
			{
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(musicPath);
				String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				this.musicItem.setDurationMs(Long.parseLong(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (retriever != null) {
				try {
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the credit clip's length. With credits disabled the length becomes 0, so later
	 * subtractions change nothing. Otherwise a plain timing for the whole clip, 5000 ms giving
	 * endTime 5.0 s, is appended to timingsArray, making it the last clip laid out. It needs
	 * currentSettingsParam and a non-null timingsArray.
	 */
	public void setCreditItem(String creditPath) {
		Log.i(TAG, "::setCreditItem: creditPath: " + creditPath);
		creditItem.setPath(creditPath);
		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(creditPath);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			creditItem.setDurationMs(Long.parseLong(value));
			Log.i(TAG, "setCreditItem: creditItem: " + creditItem.getDurationMs());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currentSettingsParam.isDisableCredit()) {
			creditItem.setDurationMs(0L);
		}
		else {
			MVFlightTimings creditTimingsArray = new MVFlightTimings();
			creditTimingsArray.dataFilePath = creditItem.getPath();
			creditTimingsArray.startTime = 0.0D;
			creditTimingsArray.endTime = (creditItem.getDurationMs() / 1000.0F);
			creditTimingsArray.compositionEffectType = this.effectTypeNone;
			Log.i(TAG, "setCreditItem: creditTimingsArray.startTime: " + creditTimingsArray.startTime + ", creditTimingsArray.endTime: " + creditTimingsArray.endTime);
			this.timingsArray.add(creditTimingsArray);
		}
		if (retriever != null) {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sums each descriptor's timeline length and subtracts the dissolve overlaps counted by
	 * prepareAddDissolveEffect. Clips of 4500, 4000 and 3000 ms with one dissolve give 11500 - 500
	 * = 11000 ms, which is where the last clip ends.
	 */
	public void setTargetDurationMs(MediaDescriptor[] mediaDescriptorArray) {
		targetDuration = 0L;
		for (int index = 0; index < mediaDescriptorArray.length; index++) {
			targetDuration += mediaDescriptorArray[index].edlInterval.endTimeMSec - mediaDescriptorArray[index].edlInterval.startTimeMSec;
		}
		targetDuration -= numOfDissolve * DISSOLVE_EFFECT_DURATION;
		Log.i(TAG, "::setTargetDurationMs: targetDuration: " + targetDuration);
	}
	
	public static long getTargetDurationMs() {
		Log.i(TAG, "::getTargetDurationMs: targetDuration: " + targetDuration);
		return targetDuration;
	}
	
	public void videoEditorClose() {
		if (this.videoEditor != null) {
			this.videoEditor.close();
		}
	}
	
	/**
	 * Fills slot effectIndex of an already sized motionEffects array with a uniform speed effect
	 * over the given source interval in ms, with the speed as a percentage.
	 */
	private void addSpeedMotionEffect(MediaDescriptor[] mediaDescriptorArray, int mediaDescriptorIndex, int effectIndex, int effectStartTimeMs, int effectEndTimeMs, int speedValue) {
		Log.i(TAG, "::prepareAddSpeedEffect:: mediaDescriptorIndex: " + mediaDescriptorIndex + ", effectIndex: " + effectIndex + ", startMs: " + effectStartTimeMs + ", endMs: " + effectEndTimeMs + ", speed: " + speedValue);
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex] = new MotionEffectsDescriptor();
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].disableAudio = 0;
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].effectInterval = new Interval(effectStartTimeMs, effectEndTimeMs);
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].motionEffectID = MotionEffectID.E_MVVE_MOTION_EX_UNIFORM;
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList = new EffectParam[1];
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0] = new EffectParam();
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0].numSeg = 1;
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0].paramId = ParamIds.MVVEMotionEffects_Uniform.EUniform_Speed.ordinal();
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0].seg = new AnimSeg[1];
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0].seg[0] = new AnimSeg();
		mediaDescriptorArray[mediaDescriptorIndex].motionEffects[effectIndex].paramList[0].seg[0].value = speedValue;
	}
	
	public SharedPreferences getPreferences() {
		return this.preferences;
	}
	
	public void setPreferences(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Finds the API level's constant name by field position in Build.VERSION_CODES; any failure in
	 * that lookup is only printed.
	 */
	public static void logBuildVersion(Context context) {
		try {
			Log.i(TAG, "::logBuild RELEASE_TIMESTAMP: 20180125_1044AM, SDK VERSION = " + Version.MAMS_JAR_VERSION);
			Log.i(TAG, "::logBuild DEVICE INFO: " + Build.MANUFACTURER + "(" + Build.MODEL + ")" + ", Android " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName() + "(" + Build.VERSION.RELEASE + "-API" + Build.VERSION.SDK_INT + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the next free name: the stored count plus 1, zero-padded to four digits, raised
	 * again while a file with that name exists in the export folder. Stored 7 with
	 * MVDroneComposer-0008.mp4 present gives MVDroneComposer-0009.mp4. The number is saved only by
	 * increaseExportCount, so a failed export reuses it, and the method returns null before init
	 * has loaded the preferences.
	 */
	public String getExportFileName() {
		String fileNameFormat = "MVDroneComposer-" + "%04d.mp4";
		SharedPreferences preferences = getPreferences();
		if (preferences == null) return null;
		this.exportCount = preferences.getInt(this.exportFileCountKey, 0);
		this.exportCount += 1;
		String fileName = String.format(fileNameFormat, new Object[] { Integer.valueOf(this.exportCount) });
		while (!isFileNameAvailable(fileName))
		{
			this.exportCount += 1;
			fileName = String.format(fileNameFormat, new Object[] { Integer.valueOf(this.exportCount) });
		}
		String result = String.format(fileNameFormat, new Object[] { Integer.valueOf(this.exportCount) });
		Log.i(TAG, "::getExportFileName:: name: " + result);
		return result;
	}
	
	/**
	 * commit writes synchronously, so the number is stored before the export task reports success.
	 */
	public void increaseExportCount() {
		SharedPreferences.Editor editor = getPreferences().edit().putInt(this.exportFileCountKey, this.exportCount);
		Log.i(TAG, "::increaseExportCount:: exportCount: " + this.exportCount);
		editor.commit();
	}
	
	/**
	 * Looks in the MVDroneComposer folder of external storage, the folder this name counter checks
	 * against.
	 */
	private boolean isFileNameAvailable(String fileName) {
		File file = new File("" + Environment.getExternalStorageDirectory() + "/MVDroneComposer", fileName);
		return (file != null) && (file.exists() != true);
	}
	
	/**
	 * Inserts a row for the exported file: the title is its name without extension, the size comes
	 * from the file, width, height and resolution come from saveParam, and the duration comes from
	 * MediaReader. datetaken is in ms, while date_added and date_modified are in seconds. Returns
	 * the new row's URI.
	 */
	public Uri addToMediaStoreForVideo(Context context, String savePath) {
		File video = new File(savePath);
		StreamInfo si = new StreamInfo();
		MediaReader mr = new MediaReader();
		mr.getStreamInfo(savePath, si);
		long dateTaken = System.currentTimeMillis();
		String Resolution = String.valueOf(this.saveParam.width) + "x" + String.valueOf(this.saveParam.height);
		ContentValues values = new ContentValues(12);
		values.put("title", video.getName().substring(0, video.getName().lastIndexOf(".")));
		values.put("_display_name", video.getName());
		values.put("datetaken", Long.valueOf(dateTaken));
		values.put("date_modified", Long.valueOf(dateTaken / 1000L));
		values.put("date_added", Long.valueOf(dateTaken / 1000L));
		values.put("mime_type", "video/mp4");
		values.put("_data", savePath);
		values.put("width", String.valueOf(this.saveParam.width));
		values.put("height", String.valueOf(this.saveParam.height));
		values.put("duration", Integer.valueOf(si.videoDuration));
		values.put("resolution", Resolution);
		values.put("_size", Long.valueOf(video.length()));
		Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Log.i(TAG, "::addToMediaStoreForVideo uri = " + uri);
		return uri;
	}
	
	/**
	 * Announces the new video to other apps with its media store URI and MIME type.
	 */
	public void sendBroadcaseNewVideo(Context context, Uri uri) {
		Log.i(TAG, "::sendBroadcaseNewVideo uri = " + uri);
		Intent intent = new Intent();
		intent.setAction("android.hardware.action.NEW_VIDEO");
		intent.setDataAndType(uri, "video/mp4");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Deletes the partial file and its media store row, then initialises a new editor, because
	 * the export task dropped the old one.
	 */
	public void cancelledExport(Context context, String savePath) {
		Log.i(TAG, "::cancelledExport outputPath = " + savePath);
		if (savePath != null) {
			File video = new File(savePath);
			String path = video.getAbsolutePath();
			if ((video != null) && (video.exists())) {
				video.delete();
				context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
			}
		}
		init(context);
	}
	
	/**
	 * A new song forces music analysis and reselection. A different set of videos, where the count
	 * differs or a path is missing from the old list (order ignored), clears the stored levels,
	 * forces flight analysis and marks every theme resource as not made. Style, duration, take-off
	 * or landing changes force only reselection, and a theme change triggers nothing here.
	 */
	public void checkForReanalysis(SettingsParam newSettingsParam) {
		if (!newSettingsParam.getMusicPath().equals(currentSettingsParam.getMusicPath())) {
			Log.i(TAG, "::checkForReanalysis:: new getMusicPath: " + newSettingsParam.getMusicPath() + ", old getMusicPath: " + currentSettingsParam.getMusicPath());
			this.needMusicAnalysis = true;
			this.needSegmentReselection = true;
		}
		if (newSettingsParam.getDataFilePathArray().size() != currentSettingsParam.getDataFilePathArray().size()) {
			if (this.flightAnalyserResults != null) {
				this.flightAnalyserResults.clear();
			}
			Log.i(TAG, "::checkForReanalysis:: Different DataFilePathArray");
			this.needFlightAnalysis = true;
			Arrays.fill(isMadeResource, Boolean.valueOf(false));
		} else {
			int matchedPathCount = 0;
			for (String dataFilePath : newSettingsParam.getDataFilePathArray()) {
				// Matching uses contains, so [a, a] against [a, b] counts as the same set.
				if (currentSettingsParam.getDataFilePathArray().contains(dataFilePath)) {
					matchedPathCount++;
				}
			}
			if (matchedPathCount != newSettingsParam.getDataFilePathArray().size()) {
				if (this.flightAnalyserResults != null) {
					this.flightAnalyserResults.clear();
				}
				Log.i(TAG, "::checkForReanalysis:: Different DataFilePathArray");
				this.needFlightAnalysis = true;
				Arrays.fill(isMadeResource, Boolean.valueOf(false));
			}
		}
		if (newSettingsParam.getStyleIndex() != currentSettingsParam.getStyleIndex()) {
			Log.i(TAG, "::checkForReanalysis:: new getStyleIndex: " + newSettingsParam.getStyleIndex() + ", old getStyleIndex: " + currentSettingsParam.getStyleIndex());
			this.needSegmentReselection = true;
		}
		if (newSettingsParam.getDuration() != currentSettingsParam.getDuration()) {
			Log.i(TAG, "::checkForReanalysis:: new getDuration: " + newSettingsParam.getDuration() + ", old getDuration: " + currentSettingsParam.getDuration());
			this.needSegmentReselection = true;
		}
		if (newSettingsParam.isAllowTakeOff() != currentSettingsParam.isAllowTakeOff()) {
			Log.i(TAG, "::checkForReanalysis:: new isAllowTakeOff: " + newSettingsParam.isAllowTakeOff() + ", old isAllowTakeOff: " + currentSettingsParam.isAllowTakeOff());
			this.needSegmentReselection = true;
		}
		if (newSettingsParam.isAllowLanding() != currentSettingsParam.isAllowLanding()) {
			Log.i(TAG, "::checkForReanalysis:: new isAllowLanding: " + newSettingsParam.isAllowLanding() + ", old isAllowLanding: " + currentSettingsParam.isAllowLanding());
			this.needSegmentReselection = true;
		}
	}

	/**
	 * Copies the bundled assets through ResourceExtractingTask2.
	 */
	protected void extractResources(Context context) {
		Log.d(TAG, context.toString() + "::extractResources::");
		ResourceExtractingTask2.copyAsset(context);
	}

	/**
	 * getDir puts this under the app's private data as app_cache, separate from the system cache
	 * directory.
	 */
	public static File getInternalAppCacheFolder(Context context) {
		File file = context.getDir("cache", 0);
		Log.i(TAG, "::getInternalAppCacheFolder: path -> " + file.getAbsolutePath());
		return file;
	}

	public String getCreditsPath() {
		String creditPath = getStyleFolderPath() + "/credits/credits.mp4";
		Log.i(TAG, "getCreditsPath: creditPath: " + creditPath);
		return creditPath;
	}

	/**
	 * Chooses the watermark image by drone type and, as a side effect, sets the static size and
	 * position that createWatermarkOverlay reads next. The second image is 626 px wide and moved
	 * right by 4, giving X = 1920 - 313 - 16 + 4 = 1595 and Y = 51. It needs
	 * currentFlightAnalyserResult.
	 */
	public static String getWatermarkPath() {
		String watermarkPath;
		if (currentFlightAnalyserResult.droneType.equals("Bebop 2")) {
			watermarkPath = getStyleFolderPath() + "/watermark/watermark_bebop2.png";
			bgWatermarkWidth = 530;
			bgWatermarkHeight = 83;
			watermarkPosX = 1920 - bgWatermarkWidth / 2 - watermarkMarginRight;
			watermarkPosY = bgWatermarkHeight / 2 + watermarkMarginTop;
		} else {
			watermarkPath = getStyleFolderPath() + "/watermark/watermark_bebop.png";
			bgWatermarkWidth = 626;
			bgWatermarkHeight = 83;
			watermarkPosX = 1920 - bgWatermarkWidth / 2 - watermarkMarginRight + 4;
			watermarkPosY = bgWatermarkHeight / 2 + watermarkMarginTop;
		}
		Log.i(TAG, "getWatermarkPath: watermarkPath: " + watermarkPath);
		return watermarkPath;
	}

	public void setStyleFolderPath(Context context) {
		String stylePath = getInternalAppCacheFolder(context) + "/styles";
		Log.i(TAG, "setStyleFolderPath: stylePath: " + stylePath);
		styleFolderPath = stylePath;
	}

	public static String getStyleFolderPath() { return styleFolderPath; }

	/**
	 * False for a null path, a missing file, no embedded flight data or the rejected drone type,
	 * and true otherwise. A new analyser is created on each call.
	 */
	public static boolean isVideoDroneTypeSupported(String videoPath) {
		boolean result = false;
		MVFlightAnalyser mvFlightAnalyser = new MVFlightAnalyser();
		if (videoPath == null) {
			Log.i(TAG, "isVideoDroneTypeSupported: videoPath is null!");
		} else if (!new File(videoPath).exists()) {
			Log.i(TAG, "isVideoDroneTypeSupported: " + videoPath + " is not exists!");
		} else if (!mvFlightAnalyser.checkVideoForEmbeddedData(videoPath)) {
			Log.i(TAG, "isVideoDroneTypeSupported: " + videoPath + "does not contain flight data");
		} else {
			String droneType = mvFlightAnalyser.checkVideoForDroneTypeAtPath(videoPath);
			if (mvFlightAnalyser.checkVideoForDroneTypeAtPath(videoPath).equals("Disco")) {
				Log.i(TAG, "::isVideoDroneTypeSupported: " + videoPath + " is Disco!");
			} else {
				Log.i(TAG, "isVideoDroneTypeSupported: " + videoPath + " is " + droneType);
				result = true;
			}
		}
		return result;
	}

	/**
	 * startIndex becomes the first and endIndex the last location with latitude within ±90 and
	 * longitude within ±180. Both stay -1 when none is valid, and setDrawblePointXY checks
	 * startIndex for that.
	 */
	private void setStartEndIndex() {
		startIndex = -1;
		endIndex = -1;
		for (int temp = 0; temp < currentFlightAnalyserResult.locationArray.size(); temp++) {
			if ((((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() < -90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() > 90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() < -180.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() > 180.0D)))
			{
				Log.i(TAG, "::setStartEndIndexAfterCheckInvalid:: START_INDEX locationArray[" + temp + "].Lat: " + (currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() + ", long: " + (currentFlightAnalyserResult.locationArray.get(temp)).getLongitude());
			} else {
				startIndex = temp;
				break;
			}
		}
		for (int temp = currentFlightAnalyserResult.locationArray.size() - 1; temp >= 0; temp--) {
			if ((((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() < -90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() > 90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() < -180.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() > 180.0D)))
			{
				Log.i(TAG, "::setStartEndIndexAfterCheckInvalid:: END_INDEX locationArray[" + temp + "].Lat: " + (currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() + ", long: " + (currentFlightAnalyserResult.locationArray.get(temp)).getLongitude());
			} else {
				endIndex = temp;
				break;
			}
		}
	}
	
	/**
	 * One graphic overlay from 0 to the end of the non-credit part on a 1920x1080 canvas, with
	 * opacity 100. getWatermarkPath runs before the position and size fields are read below, so
	 * the values used are the ones it has just set.
	 */
	private EffectsDescriptor[] createWatermarkOverlay() {
		EffectsDescriptor[] watermarkDescriptorArray = new EffectsDescriptor[1];
		watermarkDescriptorArray[0] = new EffectsDescriptor();
		watermarkDescriptorArray[0].effectID = EffectID.E_MVVE_GRAPHIC_OVERLAY_EFFECT;
		Log.i(TAG, "::addImageOverlay:: edlInterval: 0 to " + (int)(getTargetDurationMs() - creditItem.getDurationMs()) + " ms");
		watermarkDescriptorArray[0].edlInterval = new Interval(0, (int)(getTargetDurationMs() - creditItem.getDurationMs()));
		Resource resource = new Resource();
		resource.effectParamID = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
		resource.mediaInterval = new Interval(0, 0);
		resource.resourcePath = getWatermarkPath();
		Log.i(TAG, "::addImageOverlay:: resourcePath: " + resource.resourcePath);
		watermarkDescriptorArray[0].resourceList = new Resource[] { resource };
		watermarkDescriptorArray[0].paramList = new EffectParam[9];
		watermarkDescriptorArray[0].paramList[0] = new EffectParam();
		watermarkDescriptorArray[0].paramList[0].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordX.ordinal();
		watermarkDescriptorArray[0].paramList[0].numSeg = 1;
		watermarkDescriptorArray[0].paramList[0].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[0].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[0].seg[0].value = watermarkPosX;
		watermarkDescriptorArray[0].paramList[1] = new EffectParam();
		watermarkDescriptorArray[0].paramList[1].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CoordY.ordinal();
		watermarkDescriptorArray[0].paramList[1].numSeg = 1;
		watermarkDescriptorArray[0].paramList[1].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[1].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[1].seg[0].value = watermarkPosY;
		watermarkDescriptorArray[0].paramList[2] = new EffectParam();
		watermarkDescriptorArray[0].paramList[2].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectWidth.ordinal();
		watermarkDescriptorArray[0].paramList[2].numSeg = 1;
		watermarkDescriptorArray[0].paramList[2].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[2].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[2].seg[0].value = bgWatermarkWidth;
		watermarkDescriptorArray[0].paramList[3] = new EffectParam();
		watermarkDescriptorArray[0].paramList[3].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_ObjectHeight.ordinal();
		watermarkDescriptorArray[0].paramList[3].numSeg = 1;
		watermarkDescriptorArray[0].paramList[3].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[3].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[3].seg[0].value = bgWatermarkHeight;
		watermarkDescriptorArray[0].paramList[4] = new EffectParam();
		watermarkDescriptorArray[0].paramList[4].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_GraphicID.ordinal();
		watermarkDescriptorArray[0].paramList[4].numSeg = 1;
		watermarkDescriptorArray[0].paramList[4].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[4].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[4].seg[0].value = 0;
		watermarkDescriptorArray[0].paramList[5] = new EffectParam();
		watermarkDescriptorArray[0].paramList[5].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_Opacity.ordinal();
		watermarkDescriptorArray[0].paramList[5].numSeg = 1;
		watermarkDescriptorArray[0].paramList[5].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[5].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[5].seg[0].value = 100;
		watermarkDescriptorArray[0].paramList[6] = new EffectParam();
		watermarkDescriptorArray[0].paramList[6].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasWidth.ordinal();
		watermarkDescriptorArray[0].paramList[6].numSeg = 1;
		watermarkDescriptorArray[0].paramList[6].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[6].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[6].seg[0].value = 1920;
		watermarkDescriptorArray[0].paramList[7] = new EffectParam();
		watermarkDescriptorArray[0].paramList[7].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_CanvasHeight.ordinal();
		watermarkDescriptorArray[0].paramList[7].numSeg = 1;
		watermarkDescriptorArray[0].paramList[7].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[7].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[7].seg[0].value = 1080;
		watermarkDescriptorArray[0].paramList[8] = new EffectParam();
		watermarkDescriptorArray[0].paramList[8].paramId = ParamIds.MVVEEffects_OverlayObjectParams.EOverlayObject_TranslateZ.ordinal();
		watermarkDescriptorArray[0].paramList[8].numSeg = 1;
		watermarkDescriptorArray[0].paramList[8].seg = new AnimSeg[1];
		watermarkDescriptorArray[0].paramList[8].seg[0] = new AnimSeg();
		watermarkDescriptorArray[0].paramList[8].seg[0].value = 10;
		return watermarkDescriptorArray;
	}
	
	/**
	 * Creates missing parent folders and the target file, then copies every byte through a channel
	 * transfer, replacing earlier contents. Copy errors are logged and swallowed, while errors on
	 * close are thrown as IOException.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel source = null;
		FileChannel destination = null;
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		try
		{
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0L, source.size());
		} catch (Exception e) {
			Log.i(TAG, "::copyFile: copy fail!!");
			e.printStackTrace();
		} finally {
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}
	
	/**
	 * True for a null or empty list, or as soon as any path does not exist.
	 */
	private boolean isInvalidVideo(ArrayList<String> dataFilePathArray) {
		boolean state = false;
		if ((dataFilePathArray == null) || (dataFilePathArray.size() <= 0)) {
			Log.i(TAG, "::isInvalidVideo:: dataFilePathArray null or <= 0");
			state = true;
		} else {
			try {
				for (int index = 0; index < dataFilePathArray.size(); index++) {
					File file = new File(dataFilePathArray.get(index));
					if ((file == null) || (!file.exists())) {
						Log.i(TAG, "::isInvalidVideo:: file null or not exists");
						state = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "::isInvalidVideo:: exception");
				state = true;
			}
		}
		return state;
	}
	
	private boolean isInvalidMusic(String musicPath) {
		boolean state = false;
		if (musicPath == null) {
			Log.i(TAG, "::isInvalidMusic:: musicPath null");
			state = true;
		} else {
			try {
				File file = new File(musicPath);
				if ((file == null) || (!file.exists())) {
					Log.i(TAG, "::isInvalidMusic:: file null or not exists");
					state = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "::isInvalidMusic:: exception");
				state = true;
			}
		}
		return state;
	}

	/**
	 * Sums the videos' durations in seconds and returns 1 when the sum covers the target, for
	 * example 40.5 s and 25.2 s for a 60 s target. Otherwise it returns
	 * ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION; a missing file gives ERROR_INVALID_VIDEO,
	 * and unreadable metadata gives ERROR_INVALID_TARGET_DURATION.
	 */
	private int checkSourceDuration(ArrayList<String> dataFilePathArray, int userSetDuration) {
		Log.i(TAG, "checkSourceDuration: ++");
		double totalVideoDuration = 0.0D;
		if ((dataFilePathArray == null) || (dataFilePathArray.size() <= 0)) {
			Log.i(TAG, "::checkSourceDuration:: dataFilePathArray null or <= 0");
			return ERROR_INVALID_VIDEO;
		}
		try {
			for (int index = 0; index < dataFilePathArray.size(); index++)
			{
				Log.i(TAG, "checkSourceDuration: path: " + dataFilePathArray.get(index));
				File file = new File(dataFilePathArray.get(index));
				if ((file != null) && (file.exists())) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(file.getAbsolutePath());
					double videoDuration = Float.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).floatValue() / 1000.0F;
					Log.i(TAG, "checkSourceDuration: videoDuration: " + videoDuration + " sec");
					if (videoDuration < 0.0D) {
						return ERROR_INVALID_TARGET_DURATION;
					}
					totalVideoDuration += videoDuration;
				} else {
					Log.i(TAG, "::checkSourceDuration:: file null or not exists");
					return ERROR_INVALID_VIDEO;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "::checkSourceDuration:: exception");
			return ERROR_INVALID_TARGET_DURATION;
		}
		Log.i(TAG, "checkSourceDuration: totalVideoDuration: " + totalVideoDuration + ", targetDuration: " + userSetDuration);
		if (totalVideoDuration < userSetDuration) {
			Log.i(TAG, "checkSourceDuration: target duration is longer than source duration");
			return ERROR_TARGET_DURATION_LONGER_THAN_SOURCE_DURATION;
		}
		return 1;
	}
	
	/**
	 * True when any highlight has a start at or after its end, a negative start, or an end past
	 * its file's duration in seconds. A highlight whose file cannot be read is skipped rather than
	 * rejected.
	 */
	private boolean isInvalidHighlight() {
		boolean state = false;
		if (highlights != null) {
			MediaMetadataRetriever retriever = null;
			for (int index = 0; index < highlights.size(); index++) {
				try
				{
					retriever = new MediaMetadataRetriever();
					retriever.setDataSource(highlights.get(index).getVideoFilePath());
					double duration = Float.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).floatValue() / 1000.0F;
					Log.i(TAG, "::isInvalidHighlight:: path: " + highlights.get(index).getVideoFilePath() + ", duration: " + duration);
					double startTime = highlights.get(index).getStartTime();
					double endTime = highlights.get(index).getEndTime();
					if (startTime >= endTime) {
						Log.i(TAG, "::isInvalidHighlight:: startTime: " + startTime + ", endTime: " + endTime);
						state = true;
						break;
					}
					if ((startTime < 0.0D) || (endTime > duration)) {
						Log.i(TAG, "::isInvalidHighlight:: startTime: " + startTime + ", endTime: " + endTime + ", duration: " + duration);
						state = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (retriever != null)
					try {
						retriever.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return state;
	}

	/**
	 * Map trace in canvas coordinates built by setDrawblePointXY; pointXYindex is the last filled
	 * index, and startIndex and endIndex bound the valid locations.
	 */
	public static int pointXYindex;
	public static int startIndex;
	public static int endIndex;
	public static double[] drawblePointX;
	public static double[] drawblePointY;

	/**
	 * Samples the valid locations into at most 100 points, the last always being endIndex, and
	 * scales them around the canvas centre. When a point and the centre share a sign, X is the
	 * canvas centre X plus (longitude minus centre longitude) times the ratio, and Y is the canvas
	 * centre Y minus (latitude minus centre latitude) times the ratio, so east is right and north
	 * is up.
	 */
	public static void setDrawblePointXY(int canvasWidth, int canvasHeight) {
		if (startIndex != -1) {
			pointXYindex = 0;

			drawblePointX = new double[100];
			drawblePointY = new double[100];
			int divideNum = 1;
			// Sampling step for long tracks: 1234 locations give a step of 12.
			if (currentFlightAnalyserResult.locationArray.size() > 100) {
				divideNum = (int)(currentFlightAnalyserResult.locationArray.size() / (100 * 1.0F));
				Log.i(TAG, "::setDrawblePointXY:: divideNum: " + divideNum);
			}
			for (int temp = startIndex; temp <= endIndex; temp += divideNum) {
				if ((((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() < -90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLatitude() > 90.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() < -180.0D) || ((currentFlightAnalyserResult.locationArray.get(temp)).getLongitude() > 180.0D)))
				{
					continue;
				}
				drawblePointX[pointXYindex] = (currentFlightAnalyserResult.locationArray.get(temp)).getLongitude();
				drawblePointY[pointXYindex] = (currentFlightAnalyserResult.locationArray.get(temp)).getLatitude();
				
				Log.i(TAG, "::setDrawblePointXY:: drawblePointX[" + pointXYindex + "]: " + drawblePointX[pointXYindex] + ", drawblePointY[" + pointXYindex + "]: " + drawblePointY[pointXYindex]);
				pointXYindex += 1;
				// Stopping at 99 leaves index 99 for the final endIndex point written below.
				if (pointXYindex == 99) {
					break;
				}
			}
			drawblePointX[pointXYindex] = (currentFlightAnalyserResult.locationArray.get(endIndex)).getLongitude();
			drawblePointY[pointXYindex] = (currentFlightAnalyserResult.locationArray.get(endIndex)).getLatitude();
			Log.i(TAG, "::setDrawblePointXY:: drawblePointX[" + pointXYindex + "]: " + drawblePointX[pointXYindex] + ", drawblePointY[" + pointXYindex + "]: " + drawblePointY[pointXYindex]);
			
			// locationGPS and locationMaxGPS hold the minimum and maximum X values (longitudes);
			// longitudeGPS and longitudeMaxGPS hold those of the Y values (latitudes).
			double locationMaxGPS = -180.0D;
			double longitudeMaxGPS = -90.0D;

			double locationGPS = drawblePointX[0];
			double longitudeGPS = drawblePointY[0];
			
			for (int temp = 0; temp <= pointXYindex; temp++) {
				locationGPS = Math.min(locationGPS, drawblePointX[temp]);
				locationMaxGPS = Math.max(locationMaxGPS, drawblePointX[temp]);
				longitudeGPS = Math.min(longitudeGPS, drawblePointY[temp]);
				longitudeMaxGPS = Math.max(longitudeMaxGPS, drawblePointY[temp]);
			}

			double centerXdot = (locationGPS + locationMaxGPS) / 2.0D;
			double centerYdot = (longitudeGPS + longitudeMaxGPS) / 2.0D;

			double centerXMap = canvasWidth / 2.0F;
			double centerYMap = canvasHeight / 2.0F;

			Log.i(TAG, "::setDrawblePointXY:: minX: " + locationGPS + ", maxX: " + locationMaxGPS + ", minY: " + longitudeGPS + ", maxY: " + longitudeMaxGPS);
			Log.i(TAG, "::setDrawblePointXY:: mapCenterX: " + centerXdot + ", mapCenterY: " + centerYdot + ", canvasCenterX: " + centerXMap + ", canvasCenterY: " + centerYMap);
			double mapSize = Math.max(locationMaxGPS - locationGPS, longitudeMaxGPS - longitudeGPS);
			// Pixels per degree, so that the larger span fits the shorter canvas side divided by
			// 1.2: a 400x300 canvas and a 0.01 degree span give 25000. If all points coincide, the
			// span is 0 and the ratio becomes infinite.
			double sizeRatio = Math.min(canvasWidth, canvasHeight) * 1.0F / mapSize;
			sizeRatio = sizeRatio * 1.0D / 1.2000000476837158D;
			Log.i(TAG, "::setDrawblePointXY:: mapSize: " + mapSize + ", resizeRatio: " + sizeRatio);

			for (int i = 0; i <= pointXYindex; i++) {
				Log.i(TAG, "::setDrawblePointXY:: BEFORE drawblePointX[" + i + "]: " + drawblePointX[i] + ", mapCenterX: " + centerXdot);
				if (centerXdot > 0.0D) {
					if (drawblePointX[i] > centerXdot) {
						drawblePointX[i] = ((Math.abs(drawblePointX[i]) - Math.abs(centerXdot)) * sizeRatio + centerXMap);
					} else {
						drawblePointX[i] = (centerXMap - (Math.abs(centerXdot) - Math.abs(drawblePointX[i])) * sizeRatio);
					}
				} else if (drawblePointX[i] > centerXdot) {
					drawblePointX[i] = (centerXMap - (Math.abs(drawblePointX[i]) - Math.abs(centerXdot)) * sizeRatio);
				} else {
					drawblePointX[i] = ((Math.abs(centerXdot) - Math.abs(drawblePointX[i])) * sizeRatio + centerXMap);
				}
				Log.i(TAG, "::setDrawblePointXY:: AFTER drawblePointX[" + i + "]: " + drawblePointX[i] + ", mapCenterX: " + centerXdot);

				Log.i(TAG, "::setDrawblePointXY:: BEFORE drawblePointY[" + i + "]: " + drawblePointY[i] + ", mapCenterY: " + centerYdot);
				if (centerYdot > 0.0D) {
					if (drawblePointY[i] > centerYdot) {
						drawblePointY[i] = (centerYMap - (Math.abs(drawblePointY[i]) - Math.abs(centerYdot)) * sizeRatio);
					} else {
						drawblePointY[i] = ((Math.abs(centerYdot) - Math.abs(drawblePointY[i])) * sizeRatio + centerYMap);
					}
				} else if (drawblePointY[i] > centerYdot) {
					drawblePointY[i] = ((Math.abs(drawblePointY[i]) - Math.abs(centerYdot)) * sizeRatio + centerYMap);
				} else {
					drawblePointY[i] = (centerYMap - (Math.abs(centerYdot) - Math.abs(drawblePointY[i])) * sizeRatio);
				}
				Log.i(TAG, "::setDrawblePointXY:: AFTER drawblePointY[" + i + "]: " + drawblePointY[i] + ", mapCenterY: " + centerYdot);
			}
		} else {
			Log.e(TAG, "::setDrawblePointXY:: location data wrong!!");
		}
	}
	
	/**
	 * Last seek runnable posted by seekTo, kept for removeEngineCallbacks.
	 */
	protected Runnable seekRunnable;
	
	/**
	 * Removes queued runnables that have not started from the engine thread's handler; a runnable
	 * that is already running carries on.
	 */
	private void removeEngineCallbacks() {
		LooperThread.getHandler("engine.thread").removeCallbacks(this.seekRunnable);
		LooperThread.getHandler("engine.thread").removeCallbacks(this.previewRunnable);
		LooperThread.getHandler("engine.thread").removeCallbacks(this.closeRunnable);
	}
	
	/**
	 * Builds the chosen theme's resources, falling back to Simple for an index with no matching
	 * name, and does nothing without current settings.
	 */
	private void makeResource(Context context) {
		Log.i(TAG, "::makeResource: ++");
		if (MVDroneComposerEngine.currentSettingsParam != null) {
			Log.i(TAG, "::makeResource: theme name: " + themeNameArray.get(MVDroneComposerEngine.currentSettingsParam.getThemeIndex()).toString());
			if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Diagonal")) {
				diagonal.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Quadrant")) {
				quadrant.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Lowerthird")) {
				lowerthird.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Cardwipe")) {
				cardwipe.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Blinds")) {
				blinds.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Simple")) {
				simple.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Ellipse")) {
				ellipse.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Wipeout")) {
				wipeout.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("Travelogue")) {
				travelogue.makeResource(context);
			} else if (MVDroneComposerEngine.currentSettingsParam.getThemeIndex() == themeNameArray.indexOf("RedRibbon")) {
				redribbon.makeResource(context);
			} else {
				simple.makeResource(context);
			}
		}
	}
	
	public long getAvailableTotalDurationMs() { return this.availableTotalDurationMs; }
	
	public int getNumberOfHighlightsDropped() { return this.numberOfHighlightsDropped; }
	
	/**
	 * Fade-in end as per-mille of the non-credit timeline: 2000 ms on a 60000 ms timeline with
	 * 5000 ms of credits gives 2000/55000 × 1000 = 36. The arithmetic is in float, so a zero
	 * length becomes infinity, which casts to Integer.MAX_VALUE.
	 */
	public static int getSegValueForFadeIn() {
		int result = 0;
		try
		{
			result = (int)(VIDEO_FADE_IN_DURATION * 1.0F / ((getTargetDurationMs() - creditItem.getDurationMs()) * 1.0F) * 1000.0F);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 1000 minus the fade-out share; with the same numbers that is 1000 - 36 = 964.
	 */
	public static int getSegValueForFadeOut() {
		int result = 1000;
		try
		{
			result = 1000 - (int)(VIDEO_FADE_OUT_DURATION * 1.0F / ((getTargetDurationMs() - creditItem.getDurationMs()) * 1.0F) * 1000.0F);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Source seconds a segment needs for an effect: fast-to-slow takes 4 bars, and a jump cut
	 * takes 33.5 bars, which is 67 s for a 2 s bar. Other types return the given duration
	 * unchanged.
	 */
	private float scaleDurationByEffect(String compositionEffectType, float duration) {
		if (compositionEffectType.equals(this.effectTypeFastToSlowMotion)) {
			duration *= 4.0F;
		} else if (compositionEffectType.equals(this.effectTypePlainHyperJumpCuts)) {
			// 8 quarter-bar clips plus the 7 gaps of 18 quarter bars between them.
			float singleJumpCutDuration = duration / 4.0F;
			float availableDuration = singleJumpCutDuration * 8.0F;
			float plainClipDuration = singleJumpCutDuration * 18.0F;
			duration = availableDuration + plainClipDuration * 7.0F;
		}
		return duration;
	}
}
