/*
 * Feeds decoded video frames to a LynxManager visual tracker and sends its results on to the drone
 * model and to a UI listener. The first frame decoded while no manager exists creates one sized to
 * that frame. The same step registers a drone-model listener that keeps the drone position and
 * target trajectory current, and switches the stream to high-reliability, low-framerate mode. Each
 * frame with metadata is then passed to the tracker together with those positions. A change in
 * frame size restarts the tracker, and the follow-me state NONE destroys it; in both cases the
 * next frame rebuilds it. Network model files are copied from assets into the cache and reused
 * while their checksum matches. mLock guards the manager and the started flag.
 */
package com.renrinix.freeflight.followme;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.format.DateFormat;
import android.util.Log;

import com.renrinix.arsdk.lynx.ARCodecsComponent;
import com.renrinix.arsdk.lynx.LynxManager;
import com.renrinix.controller.stream.UserMetadata;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.util.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class LynxController implements VideoStreamingController.OnFrameDecodedListener, FollowMeManager.Listener {
	private static final String TAG = "LynxController";
	public static final int LYNX_INIT = 0;
	public static final int LYNX_RESET = 1;
	public static final int LYNX_TRACKING = 2;
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({LYNX_INIT, LYNX_RESET, LYNX_TRACKING})
	public @interface LynxStatus {
	}

	/**
	 * Any level other than NO_DEBUG makes start write a logcat filtered to the lynx tag into the
	 * dump folder, and makes stop clear the log.
	 */
	private static final int NO_DEBUG = 0;
	private static final int DUMP_DATA_TIMER = 1;
	private static final int DUMP_ALL = 2;
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({NO_DEBUG, DUMP_DATA_TIMER, DUMP_ALL})
	public @interface DebugLevel {
	}

	/**
	 * Guards mLynxManager and mStarted across the public methods, the follow-me state callback and
	 * the frame callback.
	 */
	@NonNull
	private final Object mLock = new Object();
	@NonNull
	private final BebopModel mBebopModel;
	@NonNull
	private final String mDumpPath;
	@DebugLevel
	private final int mDebugLevel;
	@NonNull
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * These start at 500, 500, 0 and are updated in place by the drone-model listener, so the
	 * tracker gets these initial values until the first update arrives.
	 */
	@NonNull
	private final DroneModel.Position mDronePosition = new DroneModel.Position(500.0d, 500.0d, 0.0);
	@NonNull
	private final DroneModel.Trajectory mTargetTrajectory = new DroneModel.Trajectory(500.0d, 500.0d, 0.0);

	private static final String TENSORFLOW_DIR = "lionne";
	private static final String TENSORFLOW_MD5_FNAME = "tensorflow_md5";
	private static final String TENSORFLOW_MODEL_FNAME = "multibox_model.pb";
	private static final String TENSORFLOW_PRIORS_FNAME = "TF_MultiBox_priors.txt";
	private static final String TENSORFLOW_MD5_ASSET_NAME = TENSORFLOW_DIR + "/" + TENSORFLOW_MD5_FNAME;
	private static final String TENSORFLOW_MODEL_ASSET_NAME = TENSORFLOW_DIR + "/" + TENSORFLOW_MODEL_FNAME;
	private static final String TENSORFLOW_PRIORS_ASSET_NAME = TENSORFLOW_DIR + "/" + TENSORFLOW_PRIORS_FNAME;
	/**
	 * Set by manageTensorflowFiles and left unset when copying the asset fails; the checksum is
	 * written only when both paths are set.
	 */
	@NonNull
	private String mModelNNPath;

	@NonNull
	private String mPriorsNNPath;

	@NonNull
	private final LynxManager.OnLynxProcessFrameListener mOnLynxProcessFrameListener = new LynxManager.OnLynxProcessFrameListener() {
		@Override
		public void onProcessFrameResultUpdate(@NonNull final LynxManager.LynxResult result) {
			// The lowest bit of status is the reset flag; for example, status 3 gives true and
			// status 2 gives false.
			boolean lynxResetFlag = (result.status & 1) == 1;
			// Results with quality 0 or less are not sent to the drone. Otherwise only the low 8
			// bits of quality are sent, so a quality of 300 is sent as 44.
			if (result.quality > 0) {
				mBebopModel.lynxDataAt(result.target_azimuth, result.target_elevation,
				                       result.change_of_scale, (byte) (result.quality & 0xFF),
				                       lynxResetFlag ? (byte) 1 : 0, result.frame_ts);
			}
			if (mLynxResultListener != null) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread because the listener may change between
						// posting and running; stop removes posts that are still pending.
						if (mLynxResultListener != null) {
							mLynxResultListener.onLynxResultUpdate(result);
						}
					}
				});
			}
		}

	};

	@SuppressWarnings("FieldCanBeLocal")
	@NonNull
	private final Model.Listener mDroneModelListener = new Model.Listener() {
		@Override
		public void onChange() {
			int newTargetImageDetectionState = mBebopModel.getTargetImageDetectionState();
			// targetMismatch is called only on the change into the LOST state, so repeated
			// notifications in the same state do not trigger it again.
			if (mTargetImageDetectionState != newTargetImageDetectionState) {
				// state 2: the drone asks Lynx to abandon the target
				if ( (mLynxManager != null) && (newTargetImageDetectionState == QuadcopterModel.TARGET_IMAGE_DETECTION_LOST)){
					Log.d(TAG, "LYNX Drone wants Lynx to abandon");
					mLynxManager.targetMismatch();
				}
				mTargetImageDetectionState = newTargetImageDetectionState;
			}
			// Without a GPS fix the last fixed position is kept, or the initial values if no fix
			// has been seen.
			if (mBebopModel.isLocationWithGpsFixed()) {
				mDronePosition.update(mBebopModel.getPosition());
			}
			DroneModel.Trajectory targetTrajectory = mBebopModel.getTargetTrajectory();
			// A null trajectory leaves the previous target values in place.
			if (targetTrajectory != null) {
				mTargetTrajectory.update(targetTrajectory);
			}
		}
	};

	@Nullable
	private RectF mTargetRect;

	private boolean mStarted;

	@Nullable
	private LynxManager mLynxManager;
	/**
	 * Starts at UNKNOWN so that the first state the drone reports counts as a change.
	 */
	private int mTargetImageDetectionState = QuadcopterModel.TARGET_IMAGE_DETECTION_UNKNOWN;
	@Nullable
	private OnLynxResultListener mLynxResultListener;

	public LynxController(@NonNull Context context, @NonNull BebopModel bebopModel) {
		mBebopModel = bebopModel;
		mDumpPath = Environment.getExternalStorageDirectory().getPath() + DUMP_PATH_FOLDER;
		// Runs before any frame arrives, so the model and priors paths are ready when the first
		// LynxManager is built.
		manageTensorflowFiles(context);
		File dumpDir = new File(mDumpPath);
		mDebugLevel = NO_DEBUG;
	}

	private static final String DUMP_PATH_FOLDER = "/lynx";

	private static final String LOGCAT_FILENAME_PREFIX = "logcat_";

	private static final String LOGCAT_FILEDATE_FORMAT = "yyyy-MM-dd-HHmmss";

	private static final String LOGCAT_FILENAME_SUFFIX = ".txt";

	/**
	 * Returns true only when the cached checksum file exists and its bytes equal those of the
	 * asset copy; a missing file or any read error gives false, which makes manageTensorflowFiles
	 * copy every file again.
	 */
	private boolean tensorflowMd5Check(@NonNull Context context, @NonNull File tfMd5CacheFile) {
		boolean md5Dif = false;
		if (tfMd5CacheFile.exists()) { // check md5 in cache and in assets
			InputStream isTfMd5Assets = null;
			FileInputStream isTfMd5Cache = null;
			try {
				isTfMd5Cache = new FileInputStream(tfMd5CacheFile);
				isTfMd5Assets = context.getAssets().open(TENSORFLOW_MD5_ASSET_NAME);
				String tfMd5Cache = new String(ByteStreams.toByteArray(isTfMd5Cache));
				String tfMd5Assets = new String(ByteStreams.toByteArray(isTfMd5Assets));
				md5Dif = tfMd5Cache != null && tfMd5Cache.equals(tfMd5Assets);
			} catch (IOException e) {
				Log.getStackTraceString(e);
			} finally {
				// A failure while closing either stream is ignored and does not change the result.
				if (isTfMd5Assets != null) {
					try {
						isTfMd5Assets.close();
					} catch (IOException e) {
						Log.getStackTraceString(e);
					}
				}
				if (isTfMd5Cache != null) {
					try {
						isTfMd5Cache.close();
					} catch (IOException e) {
						Log.getStackTraceString(e);
					}
				}
			}
		}
		return md5Dif;
	}


	private void manageTensorflowFiles(@NonNull Context context) {
		File tfDir = new File(context.getCacheDir().getPath(), TENSORFLOW_DIR);
		if (!tfDir.exists()) {
			tfDir.mkdir();
		}
		File tfMd5CacheFile = new File(tfDir.getPath(), TENSORFLOW_MD5_FNAME);
		File tfModelCacheFile = new File(tfDir.getPath(), TENSORFLOW_MODEL_FNAME);
		File tfPriorsCacheFile = new File(tfDir.getPath(), TENSORFLOW_PRIORS_FNAME);
		// The cached files are reused only when the checksum matches and both the model and the
		// priors files exist.
		if (tensorflowMd5Check(context, tfMd5CacheFile)
				&& tfModelCacheFile.exists()
				&& tfPriorsCacheFile.exists()) {
			mModelNNPath = tfModelCacheFile.getAbsolutePath();
			mPriorsNNPath = tfPriorsCacheFile.getAbsolutePath();
		} else {
			// All three files are removed first, so an old checksum can never vouch for a new copy
			// that is only partly written.
			tfMd5CacheFile.delete();
			tfModelCacheFile.delete();
			tfPriorsCacheFile.delete();
			AssetManager assetManager = context.getAssets();
			// Save new files in cache
			if (copyAssetInFile(assetManager, TENSORFLOW_MODEL_ASSET_NAME, tfModelCacheFile)) {
				mModelNNPath = tfModelCacheFile.getAbsolutePath();
			}
			if (copyAssetInFile(assetManager, TENSORFLOW_PRIORS_ASSET_NAME, tfPriorsCacheFile)) {
				mPriorsNNPath = tfPriorsCacheFile.getAbsolutePath();
			}
			// The checksum is written last, and only after both copies succeed, so an interrupted or
			// failed copy leaves no matching checksum and the next run copies again.
			if (mModelNNPath != null && mPriorsNNPath != null) {
				copyAssetInFile(assetManager, TENSORFLOW_MD5_ASSET_NAME, tfMd5CacheFile);
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read signals end of stream. Returns false if a write or the
	 * close fails. The input stream is left open for the caller to close.
	 */
	private boolean copyInputStreamInFile(@NonNull InputStream inputStream, @NonNull File file) {
		boolean res = true;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException io) {
			Log.getStackTraceString(io);
			res = false;
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			Log.getStackTraceString(e);
			res = false;
		}
		return res;
	}


	/**
	 * Returns false when the asset cannot be opened or the copy into the cache file fails.
	 */
	private boolean copyAssetInFile(@NonNull AssetManager assetManager, @NonNull String assetPath,  @NonNull File cacheFile) {
		boolean res = false;
		try {
			InputStream inputStream = assetManager.open(assetPath);
			res = copyInputStreamInFile(inputStream, cacheFile);
			inputStream.close();
		} catch (IOException e) {
			Log.getStackTraceString(e);
		}
		return res;
	}
	private void checkVideoStreamMode() {
		// Sets the mode only when it differs, so calling this on every touch or box does not
		// resend the same mode.
		if (mBebopModel.getVideoStreamMode() != DroneModel.VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE) {
			mBebopModel.setVideoStreamMode(DroneModel.VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE);
		}
	}

	/**
	 * Only the debug logcat capture happens here; tracking begins in onFrameDecoded, which calls
	 * startLynx whenever mStarted is false.
	 */
	public void start() {
		synchronized (mLock) {
			if (mDebugLevel != NO_DEBUG) {
				try {
					DateFormat df = new DateFormat();
					// Writes to the dump folder a file named logcat_ plus the current time in the
					// given pattern, with a .txt ending, holding only entries tagged lynx.
					Runtime.getRuntime().exec(
							"logcat -f " + mDumpPath + File.separator + LOGCAT_FILENAME_PREFIX
									+ df.format(LOGCAT_FILEDATE_FORMAT, new Date()) + LOGCAT_FILENAME_SUFFIX +
									" -s lynx");
				} catch (IOException e) {
					Log.getStackTraceString(e);
				}
			}
		}
	}

	public void stop() {
		synchronized (mLock) {
			// Clearing the flag makes the next decoded frame call startLynx again. Removing UI
			// callbacks drops result posts that have not yet run.
			mStarted = false;

			mUiHandler.removeCallbacksAndMessages(null);

			if (mDebugLevel != NO_DEBUG) {
				try {
					Runtime.getRuntime().exec("logcat -c");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Has an effect only while a manager exists, so repeated calls do nothing. Besides releasing
	 * the manager, it detaches the model listener and returns the stream to low-latency mode.
	 */
	public void destroy() {
		synchronized (mLock) {
			if (mLynxManager != null) {
				mLynxManager.onDestroy();
				mLynxManager = null;

				mBebopModel.removeListener(mDroneModelListener);
				mBebopModel.setVideoStreamMode(DroneModel.VIDEO_STREAM_MODE_LOW_LATENCY);
			}
		}
	}

	/**
	 * Ignored until the first frame has created a manager. Selecting a target this way also forces
	 * the high-reliability stream mode again.
	 */
	public void setUserTouch(float x, float y) {
		synchronized (mLock) {
			if (mLynxManager != null) {
				mLynxManager.setUserTouch(x, y);
				checkVideoStreamMode();
			}
		}
	}

	public void smartBoxing(@NonNull RectF targetRect) {
		synchronized (mLock) {
			if (mLynxManager != null) {
				mLynxManager.smartBoxing(targetRect);
				checkVideoStreamMode();
			}
		}
	}

	/**
	 * Like the other target commands, this does nothing when no manager exists.
	 */
	public void standBy() {
		synchronized (mLock) {
			if (mLynxManager != null) {
				mLynxManager.standByLynx();
		}
		}
	}
	/**
	 * The order matters: the result built from 0 is posted after stop has cleared pending UI
	 * callbacks, so it still reaches the listener. start runs last, and the next frame then builds
	 * a fresh manager.
	 */
	private void restart() {
		stop();
		destroy();
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLynxResultListener != null) {
					mLynxResultListener.onLynxResultUpdate(new LynxManager.LynxResult(0));
				}
			}
		});
		start();
	}
	@Override
	public void onStateChanged(int state) {
		synchronized (mLock) {
			// States other than NONE are ignored. Calling destroy inside the lock works because
			// Java monitors are reentrant.
			if ((mLynxManager != null) && (state == FollowMeManager.NONE)) {
				mStarted = false;
				mLynxManager.stopLynx();
				destroy();
			}
		}
	}

	@Override
	public void onFrameDecoded(@NonNull ARCodecsComponent[] components, long timestamp, boolean metadataAvailable,
	                           float qW, float qX, float qY, float qZ, int videoWidth, int videoHeight, UserMetadata userMetadata) {
		boolean mRestartLynx = false;
		synchronized (mLock) {
			// Lynx Manager doesn't support video resolution modification
			if ((mLynxManager != null) && ((mLynxManager.getWidth() != videoWidth) || (mLynxManager.getHeight() != videoHeight))) {
				mRestartLynx = true;
			}
		}
		// call restart out of synchronized block
		if (mRestartLynx) {
			restart();
		}
		// After a restart the manager is null, so it is rebuilt here at the new size; for example,
		// a change from 640x360 to 1280x720 destroys the old manager and creates one at 1280x720.
		synchronized (mLock) {
			if (mLynxManager == null) {
				mLynxManager = new LynxManager(mDumpPath, mModelNNPath, mPriorsNNPath, mDebugLevel,
						videoWidth, videoHeight, mBebopModel.getDroneCamera().getHorizontalFov());
				mLynxManager.setLynxResultListener(mOnLynxProcessFrameListener);
				mBebopModel.addListener(mDroneModelListener);
				mBebopModel.setVideoStreamMode(DroneModel.VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE);
			}
			if (mLynxManager != null) {
				if (!mStarted) {
					mLynxManager.startLynx();
					mStarted = true;
				}
				// A frame without metadata still starts the tracker but is not passed on for
				// processing.
				if (metadataAvailable && mStarted) {
					mLynxManager.onFrameDecodedReady(components, timestamp, qW, qX, qY, qZ, videoWidth,
							mDronePosition.getLatitude(), mDronePosition.getLongitude(), mDronePosition.getAltitude(),
							mTargetTrajectory.getLatitude(), mTargetTrajectory.getLongitude(), mTargetTrajectory.getAltitude());
				}
			}
		}
	}

	/**
	 * Meant to be set on the UI thread; the listener is read on the result thread before posting
	 * and again on the UI thread inside each post.
	 */
	@UiThread
	public void setLynxResultListener(@NonNull OnLynxResultListener lynxResultListener) {
		mLynxResultListener = lynxResultListener;
	}

	public interface OnLynxResultListener {

		void onLynxResultUpdate(@NonNull LynxManager.LynxResult lynxResult);

	}

}
