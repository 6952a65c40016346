/*
 * Asks a media downloader how many media are available and passes either the count or the failure
 * to a listener held by a weak reference. execute runs the query through the static
 * getAvailableMedias and keeps the count only when the query succeeds. postResult later reads that
 * stored count. It therefore reports -1 if it is given OK before any execute has succeeded.
 * Progress updates are ignored, and once the listener has been garbage-collected the outcome is
 * dropped without notice.
 */
package com.renrinix.freeflight.media.task.delegate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.freeflight.media.task.MediaTask;

import java.lang.ref.WeakReference;

import static com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
import static com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_NOT_INITIALIZED;
import static com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

public class GetMediasTaskDelegate implements MediaTaskDelegate
{
    private static final String TAG = "GetMediasTaskDelegate";
    /**
     * Weak so that the delegate does not keep the listener alive; postResult checks for null
     * before each callback.
     */
    @NonNull
    private final WeakReference<Listener> mListenerRef;
    /**
     * Count stored by the last successful execute; -1 means no query has succeeded yet.
     */
    private int mAvailableMedia = -1;


    public GetMediasTaskDelegate(@NonNull
                                 Listener listener)
    {
        mListenerRef = new WeakReference<>(listener);
    }


    @Override
    @NonNull
    public ARDATATRANSFER_ERROR_ENUM execute(@NonNull
                                             MediaTask.MediaTaskActionListener task,
                                             @NonNull
                                             ARDataTransferMediasDownloader downloader)
    {
        Pair<Integer, ARDATATRANSFER_ERROR_ENUM> availableMediasResult = getAvailableMedias(downloader);
        ARDATATRANSFER_ERROR_ENUM result = availableMediasResult.second;
        // An error leaves the previous count untouched, and only the error code travels on for
        // postResult to route.
        if (result == ARDATATRANSFER_OK)
        {
            mAvailableMedia = availableMediasResult.first;
        }
        return result;
    }


    /**
     * This delegate produces no progress, so updates are ignored.
     */
    @Override
    public void postUpdate(@Nullable
                           MediaTask.ProgressResult... results)
    {

    }


    @Override
    public void postResult(@NonNull
                           ARDATATRANSFER_ERROR_ENUM result,
                           boolean canceled)
    {
        final Listener listener = mListenerRef.get();
        if (listener != null)
        {
            // The result argument, not the stored count, decides which callback fires.
            if (result == ARDATATRANSFER_OK)
            {
                listener.onMediasLoaded(mAvailableMedia);
            }
            else
            {
                listener.onLoadingMediasError(result);
            }
        }
    }


    /**
     * Gets the number of available medias.
     *
     * @param manager medias downloader manager
     * @return a pair (number of meadias ; error) error is {@link ARDATATRANSFER_ERROR_ENUM}.ARDATATRANSFER_ERROR_NOT_INITIALIZED if the manager is null
     */
    @NonNull
    public static Pair<Integer, ARDATATRANSFER_ERROR_ENUM> getAvailableMedias(@Nullable
                                                                              ARDataTransferMediasDownloader manager)
    {
        // Stays -1 on any error, so callers should trust the count only when the paired error is
        // OK.
        int mediaCount = -1;
        ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_OK;

        if (manager != null)
        {
            try
            {
                mediaCount = manager.getAvailableMediasSync(false);
            }
            catch (ARDataTransferException e)
            {
                Log.e(TAG, "failed to get available media");
                e.printStackTrace();
                // Falls back to the generic error when the exception carries no code, so the
                // returned error is never null.
                result = e.getError() != null ? e.getError() : ARDATATRANSFER_ERROR;
            }
        }
        else
        {
            // A null manager is reported as not initialized and is never queried; the count stays
            // -1.
            result = ARDATATRANSFER_ERROR_NOT_INITIALIZED;
        }
        return new Pair<>(mediaCount, result);
    }


    public interface Listener
    {
        void onMediasLoaded(int availableMediasCount);
        void onLoadingMediasError(@NonNull ARDATATRANSFER_ERROR_ENUM error);
    }

}
