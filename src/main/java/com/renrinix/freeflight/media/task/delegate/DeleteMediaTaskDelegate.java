/*
 * Runs from doInBackground through the downloader and reports to a listener held by weak
 * reference; if that listener has been collected, callbacks are dropped without notice. A photo
 * also has a DngDataTransferMedia, built from the same media, deleted.
 */
package com.renrinix.freeflight.media.task.delegate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.media.model.DngDataTransferMedia;
import com.renrinix.freeflight.media.task.MediaTask;

import java.lang.ref.WeakReference;

/**
 * Deletes each media in turn and publishes every item once, whether or not its deletion succeeded;
 * the listener hears only of the media deleted.
 */
@SuppressWarnings("unused")
public class DeleteMediaTaskDelegate implements MediaTaskDelegate {

	@NonNull
	private final ARMediaObject[] mMediaObjects;

	@NonNull
	private final WeakReference<Listener> mListenerRef;

	/**
	 * The listener is held weakly, so the caller must keep its own strong reference for callbacks
	 * to arrive.
	 */
	public DeleteMediaTaskDelegate(@NonNull ARMediaObject[] mediaObjects,
			@NonNull Listener listener) {
		mMediaObjects = mediaObjects;
		mListenerRef = new WeakReference<>(listener);
	}

	@Override
	@NonNull
	public ARDATATRANSFER_ERROR_ENUM execute(@NonNull MediaTask.MediaTaskActionListener task,
											 @NonNull ARDataTransferMediasDownloader downloader) {

		ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

		for (ARMediaObject mediaObject : mMediaObjects) {

			// Cancellation is checked only before each item, so a deletion that has already
			// started always finishes and is published.
			if(task.isCancelled()) {
				break;
			}

			// Progress is 100 when the deletion returned OK and 0 otherwise; the error travels
			// with it to postUpdate.
			float progress = 0.0f;
			ARDATATRANSFER_ERROR_ENUM error = downloader.deleteMedia(mediaObject.media);
			if (error == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
				progress = 100.0f;
			}

			// The DNG deletion's error is not checked and does not change the published progress
			// or error.
			if (mediaObject.mediaType.equals(MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO)) {
				DngDataTransferMedia dngMedia = new DngDataTransferMedia(mediaObject.media);
				downloader.deleteMedia(dngMedia);
			}

			MediaTask.ProgressResult
					progressResult = new MediaTask.ProgressResult(mediaObject, progress);
			progressResult.setError(error);
			progressResult.setState(MediaTask.ProgressResult.State.FINISHED);
			task.publishProgress(progressResult);
		}

		return result;
	}

	@Override
	public void postUpdate(MediaTask.ProgressResult... objects) {

		Listener listener = mListenerRef.get();
		// Only single-item updates reach the listener, and only for a media the device deleted.
		if(listener != null && objects != null && objects.length == 1) {
			MediaTask.ProgressResult progressResult = objects[0];
			if (progressResult.getError() == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
				listener.onMediaObjectDeleted(progressResult.getMediaObject());
			}
		}
	}

	@Override
	public void postResult(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled) {

		// Called once, from onPostExecute or onCancelled on the UI thread.
		Listener listener = mListenerRef.get();
		if(listener != null) {
			listener.onRequestCompleted(result, canceled);
		}
	}

	public interface Listener {

		void onMediaObjectDeleted(@Nullable ARMediaObject mediaObject);

		void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled);
	}

}
