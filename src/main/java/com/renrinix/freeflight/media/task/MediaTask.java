/*
 * Runs one media operation against a drone's storage as an AsyncTask and leaves the operation
 * itself to a MediaTaskDelegate. On the UI thread, onPreExecute creates two ARUtilsManager
 * instances, opens FTP on both through FtpNetworkHandler and wires them into a medias downloader.
 * doInBackground then hands that downloader and a listener to the delegate. Progress objects
 * return through publishProgress to the delegate's postUpdate, and the final result goes to
 * postResult with a cancel flag. After that, clean releases the downloader, the managers and the
 * transfer manager.
 */
package com.renrinix.freeflight.media.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferManager;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.ARMediaManager;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.freeflight.media.task.delegate.MediaTaskDelegate;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MediaTask extends AsyncTask<Void, MediaTask.ProgressResult,
		ARDATATRANSFER_ERROR_ENUM> {

	private static final String TAG = "MediaTask";

	@NonNull
	private final MediaTaskDelegate mTaskDelegate;

	@NonNull
	private final FtpNetworkHandler mFtpNetworkHandler;

	@NonNull
	private final String mExternalDirectory;

	@NonNull
	private final String mRemotePath;

	@Nullable
	private ARUtilsManager mFtpListManager;

	@Nullable
	private ARUtilsManager mFtpQueueManager;

	@Nullable
	private ARDataTransferManager mDataTransferManager;

	@Nullable
	private ARDataTransferMediasDownloader mDownloader;

	// Gives delegates access to this AsyncTask's protected publishProgress and isCancelled, so
	// they can report progress and poll for cancellation from doInBackground.
	@NonNull
	private final MediaTaskActionListener mTaskActionListener =
			new MediaTaskActionListener() {

				@SuppressWarnings("RedundantCast")
				@Override
				public void publishProgress(ProgressResult... objects) {
					MediaTask.this.publishProgress(objects);
				}

				@Override
				public boolean isCancelled() {
					return MediaTask.this.isCancelled();
				}
			};

	// The local directory is LOCAL_MEDIA_MASS_STORAGE_PATH with the product name appended, looked
	// up from the numeric product ID; the remote path is stored as given.
	public MediaTask(@NonNull MediaTaskDelegate taskDelegate,
					 @NonNull FtpNetworkHandler ftpNetworkHandler,
					 int productID, @NonNull String mediaStorageRemotePath) {

		mTaskDelegate = taskDelegate;
		mFtpNetworkHandler = ftpNetworkHandler;

		final ARDISCOVERY_PRODUCT_ENUM productEnum = ARDiscoveryService.getProductFromProductID(productID);
		String productName = ARDiscoveryService.getProductName(productEnum);

		mExternalDirectory = ARMediaManager.LOCAL_MEDIA_MASS_STORAGE_PATH.concat(productName);
		mRemotePath = mediaStorageRemotePath;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "media task onPreExecute: " + this);

		// Two separate managers are needed because the downloader takes one for listing and one
		// for its queue; either is null if its constructor threw.
		mFtpListManager = createUtilsManager();
		mFtpQueueManager = createUtilsManager();

		ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

		// Each later step runs only while result is still OK; after any failure mDownloader is
		// left null.
		if(mFtpListManager != null && mFtpQueueManager != null) {

			// init stops at the first manager that fails, so the queue manager may be left
			// uninitialised; clean checks isCorrectlyInitialized before closing each manager.
			ARUTILS_ERROR_ENUM ftpInitResult = mFtpNetworkHandler.init(mFtpListManager, mFtpQueueManager);
			if(ftpInitResult != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
				result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
			}

			if(result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {

				// create the dataTransferManager
				mDataTransferManager = createDataTransfertManager();
				if(mDataTransferManager != null) {
					mDownloader = mDataTransferManager.getARDataTransferMediasDownloader();
				} else {
					result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED;
				}
			}

			if(result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
				// mRemotePath becomes the downloader's mass-storage path and the local product
				// directory becomes its external directory.
				setupMediasDownloader(mDownloader, mFtpListManager, mFtpQueueManager, mRemotePath,
						mExternalDirectory);
			}
		}
	}

	@Override
	protected ARDATATRANSFER_ERROR_ENUM doInBackground(Void... params) {
		Log.d(TAG, "media task doInBackground: " + this);
		// Runs on a worker thread; the delegate loops over its items and checks
		// mTaskActionListener.isCancelled between them.
		return mTaskDelegate.execute(mTaskActionListener, mDownloader);
	}

	@Override
	protected void onProgressUpdate(ProgressResult... values) {
		// Runs on the UI thread with the same values that were passed to publishProgress.
		mTaskDelegate.postUpdate(values);
	}

	@Override
	protected void onCancelled(ARDATATRANSFER_ERROR_ENUM result) {
		Log.d(TAG, "media task onCancelled: " + this);
		// A null result is reported as ARDATATRANSFER_OK; the true flag tells the delegate the run
		// was cancelled.
		mTaskDelegate.postResult(result == null ? ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK : result, true);
		clean();
	}

	@Override
	protected void onPostExecute(ARDATATRANSFER_ERROR_ENUM result) {
		Log.d(TAG, "media task onPostExecute: " + this);
		// Reports the result with canceled set to false, then releases the native resources.
		mTaskDelegate.postResult(result == null ? ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK : result, false);
		clean();
	}

	// Only a running task is cancelled. The downloader's listing and queue work is told to stop,
	// then cancel(false) flags the task without interrupting the worker thread. The delegate exits
	// at its next isCancelled check, and onCancelled follows instead of onPostExecute.
	public void cancelTask() {
		if(getStatus() == Status.RUNNING) {
			Log.d(TAG, "Cancel task: " + this);
			if(mDownloader != null) {
				mDownloader.cancelGetAvailableMedias();
				mDownloader.cancelQueueThread();
			}
			cancel(false);
		}
	}

	// Releases resources in a set order: the downloader first, then each FTP manager (closing its
	// FTP session only if it was initialised), and the transfer manager last. Each field is set to
	// null, so a second call does nothing.
	void clean() {
		if(mDownloader != null) {
			mDownloader.dispose();
			mDownloader = null;
		}

		if(mFtpListManager != null) {
			if(mFtpListManager.isCorrectlyInitialized()) {
				mFtpNetworkHandler.close(mFtpListManager);
			}
			mFtpListManager.dispose();
			mFtpListManager = null;
		}

		if(mFtpQueueManager != null) {
			if(mFtpQueueManager.isCorrectlyInitialized()) {
				mFtpNetworkHandler.close(mFtpQueueManager);
			}
			mFtpQueueManager.dispose();
			mFtpQueueManager = null;
		}

		if(mDataTransferManager != null) {
			mDataTransferManager.dispose();
			mDataTransferManager = null;
		}
	}

	// Returns null when the constructor throws; onPreExecute then records
	// ARDATATRANSFER_ERROR_NOT_INITIALIZED.
	@Nullable
	private ARDataTransferManager createDataTransfertManager() {

		ARDataTransferManager manager = null;

		try {
			manager = new ARDataTransferManager();
		} catch (ARDataTransferException e) {
			e.printStackTrace();
		}

		return manager;
	}

	// Returns null when the constructor throws, which makes onPreExecute skip all FTP and
	// downloader setup.
	@Nullable
	private ARUtilsManager createUtilsManager() {

		ARUtilsManager manager = null;

		try {
			manager = new ARUtilsManager();
		} catch (ARUtilsException e) {
			e.printStackTrace();
		}

		return manager;
	}

	// Turns an ARDataTransferException from createMediasDownloader into its error code; returns
	// ARDATATRANSFER_OK when nothing is thrown.
	@NonNull
	ARDATATRANSFER_ERROR_ENUM setupMediasDownloader(@NonNull ARDataTransferMediasDownloader downloader,
											@NonNull ARUtilsManager ftpListManager,
											@NonNull ARUtilsManager ftpQueueManager,
											@NonNull String massStoragePath,
											@NonNull String externalDirectory) {

		ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
		try {

			downloader.createMediasDownloader(ftpListManager, ftpQueueManager, massStoragePath,
					externalDirectory);

		} catch (ARDataTransferException e) {
			Log.e(TAG, "ARDataTransferException " + e.getError());

			e.printStackTrace();
			result = e.getError();
		}

		return result;
	}

	// Mutable progress record for one media; delegates set its error and state before publishing.
	// The units of progress depend on the sender: 0 to 1 in GetAllMediaTaskDelegate, and 0 or 100
	// in DeleteMediaTaskDelegate.
	public static class ProgressResult {

		@Nullable
		protected ARMediaObject mMediaObject;
		protected float mProgress;
		@NonNull
		protected ARDATATRANSFER_ERROR_ENUM mError = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
		@NonNull
		protected State state = State.NOT_STARTED;

		public ProgressResult(@Nullable ARMediaObject mediaObject, float progress) {
			mMediaObject = mediaObject;
			mProgress = progress;
		}

		public float getProgress() {
			return mProgress;
		}

		public void setProgress(float progress) {
			mProgress = progress;
		}

		@NonNull
		public ARDATATRANSFER_ERROR_ENUM getError() {
			return mError;
		}

		public void setError(@NonNull ARDATATRANSFER_ERROR_ENUM error) {
			mError = error;
		}

		@NonNull
		public State getState() {
			return state;
		}

		public void setState(@NonNull State state) {
			this.state = state;
		}

		@Nullable
		public ARMediaObject getMediaObject() {
			return mMediaObject;
		}

		public enum State {
			NOT_STARTED,
			ONGOING,
			FINISHED
		}

	}
	// Reuses ProgressResult instances through a thread-safe pool that keeps at most 20 released
	// objects.
	public static class ProgressResultPool {

		@NonNull
		private final Pools.SynchronizedPool<ProgressResult> mPool = new Pools.SynchronizedPool<>(20);

		@NonNull
		public ProgressResult obtain() {

			ProgressResult result = mPool.acquire();

			return result == null ? new ProgressResult(null, 0.0f) : result;
		}

		@NonNull
		public ProgressResult obtainFrom(@NonNull ARMediaObject mediaObject) {

			ProgressResult progressResult = mPool.acquire();
			if(progressResult == null) {
				progressResult = new ProgressResult(mediaObject, 0.0f);
			} else {
				progressResult.mMediaObject = mediaObject;
			}

			return progressResult;
		}

		/**
		 * Releasing an object that is already in the pool makes SynchronizedPool throw
		 * IllegalStateException.
		 */
		public void recycle(@NonNull ProgressResult result) {
			mPool.release(result);
		}

	}

	// Implemented by mTaskActionListener: publishProgress forwards values to the UI thread, and
	// isCancelled reflects calls to cancelTask.
	public interface MediaTaskActionListener {
		void publishProgress(ProgressResult... objects);

		boolean isCancelled();
	}

}
