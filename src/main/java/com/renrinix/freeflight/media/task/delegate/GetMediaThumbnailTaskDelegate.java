/*
 * Fetches thumbnails for a caller-supplied list of ARMediaObject and reports each fetched item to
 * a weakly held listener. execute runs on the worker thread and publishes one ProgressResult per
 * fetch. postUpdate relays each one to onMediaObjectUpdated on the UI thread, and postResult
 * passes on the final result and the cancel flag.
 */
package com.renrinix.freeflight.media.task.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.media.task.MediaTask;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("unused")
public class GetMediaThumbnailTaskDelegate implements MediaTaskDelegate {

	@SuppressWarnings("unused")
	private static final String TAG = "GetMediaThumbTask";

	@NonNull
	private final Context mContext;

	@NonNull
	private final WeakReference<Listener> mListenerRef;

	@NonNull
	private final List<ARMediaObject> mMediaList;

	public GetMediaThumbnailTaskDelegate(@NonNull Context context,
										 @NonNull Listener listener,
										 @NonNull List<ARMediaObject> mediaList) {
		mContext = context;
		mListenerRef = new WeakReference<>(listener);
		// The list is kept by reference and its objects are updated in place, so the caller sees
		// new thumbnails on the same objects it passed in.
		mMediaList = mediaList;
	}

	@Override
	@NonNull
	public ARDATATRANSFER_ERROR_ENUM execute(@NonNull MediaTask.MediaTaskActionListener task,
											 @NonNull ARDataTransferMediasDownloader downloader) {

		ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

		// Walk the medias in reverse order; those that already have a thumbnail are skipped.
		int foundMediasThumbnail = 0;
		for (int i = mMediaList.size() - 1; i >= 0; i--) {

			if(task.isCancelled()) {
				break;
			}

			ARMediaObject mediaObject = mMediaList.get(i);
			if(mediaObject.getThumbnail() == null) {
				byte[] thumbnail = downloader.getMediaThumbnail(mediaObject.media);

				// An item for which no thumbnail came back is still published, so the listener can
				// refresh it; only a non-null array counts as found.
				if (thumbnail != null) {
					foundMediasThumbnail++;
					mediaObject.updateThumbnailWithDataTransferMedia(
							mContext.getResources(), mediaObject.media);
				}

				@SuppressWarnings("UnnecessaryLocalVariable")
				MediaTask.ProgressResult progressResult =
						new MediaTask.ProgressResult(mediaObject, 0.0f);
				progressResult.setState(MediaTask.ProgressResult.State.FINISHED);
				task.publishProgress(progressResult);
			} else {
				// Items that already had a thumbnail count as found. For example, with 5 items, 2
				// already set and 3 fetched successfully, the count reaches 5 and nothing is
				// logged.
				foundMediasThumbnail++;
			}
		}

		// The check is skipped for a cancelled run, and a mismatch is only logged; the returned
		// result stays ARDATATRANSFER_OK.
		if(foundMediasThumbnail != mMediaList.size() && !task.isCancelled()) {
			Log.e(TAG, "Should not happen: foundMedias=" + foundMediasThumbnail +
					", medias.size=" + mMediaList.size());
		}

		return result;
	}

	@Override
	public void postUpdate(@Nullable MediaTask.ProgressResult... objects) {

		Listener listener = mListenerRef.get();
		// Only single-item updates are relayed, and their progress value is ignored here.
		if(listener != null && objects != null && objects.length == 1) {
			MediaTask.ProgressResult progressResult = objects[0];

			listener.onMediaObjectUpdated(progressResult.getMediaObject());
		}
	}

	@Override
	public void postResult(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled) {

		Listener listener = mListenerRef.get();
		if(listener != null) {
			listener.onRequestCompleted(result, canceled);
		}
	}

	public interface Listener {

		void onMediaObjectUpdated(@Nullable ARMediaObject mediaObject);

		void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled);
	}

}
