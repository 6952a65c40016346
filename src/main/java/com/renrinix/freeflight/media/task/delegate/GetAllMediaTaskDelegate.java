/*
 * Lists every media on the device, wraps each in an ARMediaObject and counts photos and videos.
 * When UI updates are wanted, it then fetches thumbnails for the media it listed. execute runs on
 * the worker thread and publishes each item as a ProgressResult; postUpdate turns these into
 * listener calls on the UI thread. postResult reports the final error together with the counts
 * gathered during execute.
 */
package com.renrinix.freeflight.media.task.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.media.task.MediaTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GetAllMediaTaskDelegate implements MediaTaskDelegate {

	private static final String TAG = "GetAllMediaTaskDelegate";

	@NonNull
	private final Context mContext;

	@NonNull
	private final WeakReference<Listener> mListenerRef;

	// When false, execute publishes nothing and skips thumbnails, so the listener hears only
	// onRequestCompleted with the counts.
	private final boolean mNeedsUiUpdate;

	// Incremented during execute and read by postResult; as shorts they hold at most 32767, and
	// nothing resets them between runs.
	private short mPhotoCount;
	private short mVideoCount;

	public GetAllMediaTaskDelegate(@NonNull Context context,
							 @NonNull Listener listener, boolean needsUiUpdate) {
		mContext = context;
		mListenerRef = new WeakReference<>(listener);
		mNeedsUiUpdate = needsUiUpdate;
	}

	@Override
	@NonNull
	public ARDATATRANSFER_ERROR_ENUM execute(@NonNull MediaTask.MediaTaskActionListener task,
											 @NonNull ARDataTransferMediasDownloader downloader) {

		ARDATATRANSFER_ERROR_ENUM result;

		// The helper returns the media count and an error. A count of zero or less skips listing
		// altogether, and that error is returned unchanged.
		Pair<Integer, ARDATATRANSFER_ERROR_ENUM>
				availableMediasResult = GetMediasTaskDelegate.getAvailableMedias(downloader);

		result = availableMediasResult.second;
		int availableMedias = availableMediasResult.first;

		if(availableMedias > 0) {

			ArrayList<ARMediaObject> medias = new ArrayList<>();

			// Listing stops at the first cancel or exception; media fetched before that stay in
			// medias and still go through the thumbnail pass.
			for (int i = 0; i < availableMedias; i++) {

				if(task.isCancelled()) {
					break;
				}

				try {

					ARDataTransferMedia media = downloader.getAvailableMediaAtIndex(i);

					ARMediaObject mediaObject = new ARMediaObject();
					medias.add(mediaObject);
					mediaObject.updateDataTransferMedia(mContext.getResources(), media);

					// count each kind of medias
					switch (mediaObject.getMediaType()) {
						case MEDIA_TYPE_PHOTO:
							mPhotoCount++;
							break;
						case MEDIA_TYPE_VIDEO:
							mVideoCount++;
							break;
						default:
							break;
					}

					if (mNeedsUiUpdate) {

						// Progress is the fraction listed so far. With 4 medias, the items carry
						// 0.25, 0.5, 0.75 and 1.0, and the 1.0 item triggers onMediaNamesLoaded in
						// postUpdate.
						@SuppressWarnings("UnnecessaryLocalVariable")
						MediaTask.ProgressResult progressResult =
								new MediaTask.ProgressResult(mediaObject,
								(float)(i + 1) / (float)availableMedias);
						progressResult.setState(MediaTask.ProgressResult.State.FINISHED);

						task.publishProgress(progressResult);
					}
				} catch (ARDataTransferException e) {
					e.printStackTrace();
					result = e.getError();
					// An exception without an error code is reported as the generic
					// ARDATATRANSFER_ERROR.
					if(result == null) {
						result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
					}

					break;
				}
			}

			if(mNeedsUiUpdate && !task.isCancelled()) {
				// Keeps any listing error; otherwise takes the thumbnail result.
				ARDATATRANSFER_ERROR_ENUM thumbnailsResult = retrieveMediaThumbnails(downloader, medias, task);
				if(result == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK) {
					result = thumbnailsResult;
				}
			}
		}

		return result;
	}

	@Override
	public void postUpdate(MediaTask.ProgressResult... objects) {

		Listener listener = mListenerRef.get();
		// Only single-item updates are handled. Each one, from the listing pass or the thumbnail
		// pass, goes to onMediaObjectUpdated.
		if(listener != null && objects != null && objects.length == 1) {
			MediaTask.ProgressResult progressResult = objects[0];

			listener.onMediaObjectUpdated(progressResult.getMediaObject());
			// Thumbnail items carry progress 0, so this fires only for the listing item at 1.0,
			// which is published only when listing reaches the last media.
			if(progressResult.getProgress() >= 1.0f) {
				listener.onMediaNamesLoaded();
			}
		}
	}

	@Override
	public void postResult(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled) {

		Listener listener = mListenerRef.get();
		if(listener != null) {
			listener.onRequestCompleted(result, canceled, mPhotoCount, mVideoCount);
		}
	}

	@NonNull
	private ARDATATRANSFER_ERROR_ENUM retrieveMediaThumbnails(@NonNull ARDataTransferMediasDownloader downloader,
															  @NonNull List<ARMediaObject> medias,
										   @NonNull MediaTask.MediaTaskActionListener task) {

		ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
		// Walk the medias in reverse order.
		int foundMediasThumbnail = 0;
		// Each media visited is published whether or not a thumbnail came back, so the listener
		// refreshes every one.
		for (int i = medias.size() - 1; i >= 0; i--) {

			if(task.isCancelled()) {
				break;
			}

			ARMediaObject mediaObject = medias.get(i);

			byte[] thumbnail = downloader.getMediaThumbnail(mediaObject.media);

			// A non-null array only signals success; the object then reloads its thumbnail from
			// its own media.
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
		}

		// The mismatch is only logged; the returned result stays ARDATATRANSFER_OK either way.
		if(foundMediasThumbnail != medias.size() && !task.isCancelled()) {
			Log.e(TAG, "Should not happen: foundMedias=" + foundMediasThumbnail +
					", medias.size=" + medias.size());
		}

		return result;
	}

	public interface Listener {

		void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM result,
								boolean canceled, short mPhotoCount, short mVideoCount);

		void onMediaNamesLoaded();

		void onMediaObjectUpdated(@Nullable ARMediaObject mediaObject);
	}

}
