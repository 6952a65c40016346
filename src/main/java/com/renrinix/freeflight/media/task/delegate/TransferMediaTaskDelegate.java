/*
 * Queues a fixed set of media objects on a downloader, runs the downloader's queue and relays
 * per-media progress and completion to a listener held by a weak reference. The two downloader
 * listeners turn callbacks into ProgressResult objects and publish them through the task listener
 * stored by execute. postUpdate takes these one at a time: ONGOING is forwarded as progress and
 * every other state as completion, while FINISHED results count down to stopping the queue thread.
 * A successfully downloaded file has its date checked and is added to the media manager, and
 * postResult reports the overall error and cancel flag.
 */
package com.renrinix.freeflight.media.task.delegate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMedia;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloaderCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloaderProgressListener;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.media.MediaDateChecker;
import com.renrinix.freeflight.media.task.MediaTask;

import java.io.File;
import java.lang.ref.WeakReference;

import static com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
import static com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;

public class TransferMediaTaskDelegate implements MediaTaskDelegate
{
    @NonNull
    private final WeakReference<Listener> mListenerRef;

    /**
     * Set by execute; until then both downloader callbacks ignore every event.
     */
    @Nullable
    private MediaTask.MediaTaskActionListener mTaskListener;
    /**
     * Set by execute and used by postUpdate to stop the queue thread.
     */
    @Nullable
    private ARDataTransferMediasDownloader mDownloader;
    @NonNull
    private final ARMediaObject[] mMediaObjects;
    @NonNull
    private final MediaDateChecker mMediaDateChecker = new MediaDateChecker();
    /**
     * Source of the ProgressResult objects that both downloader callbacks publish.
     */
    @NonNull
    private final MediaTask.ProgressResultPool mResultPool = new MediaTask.ProgressResultPool();
    @NonNull
    private final MediaManager mMediaManager;
    /**
     * Counts the media still waiting for a FINISHED update; it is set to the number of queued
     * media before the queue runs and reaching zero stops the queue thread.
     */
    private int mRemaining;

    /**
     * Marks a media FINISHED in both outcomes. On success it sets progress to 100, checks the
     * media date and registers the file with the media manager only if it exists on disk; on
     * failure it attaches the error. execute passes each ARMediaObject as the extra argument
     * beside each listener, which is what the instanceof check expects.
     */
    @NonNull
    private final ARDataTransferMediasDownloaderCompletionListener completionListener = new ARDataTransferMediasDownloaderCompletionListener()
    {
        @Override
        public void didMediaComplete(Object o, ARDataTransferMedia media, ARDATATRANSFER_ERROR_ENUM error)
        {
            if(mTaskListener != null && o instanceof ARMediaObject)
            {
                ARMediaObject mediaObject = (ARMediaObject)o;

                MediaTask.ProgressResult result = mResultPool.obtainFrom(mediaObject);
                result.setState(MediaTask.ProgressResult.State.FINISHED);
                if (error == ARDATATRANSFER_OK)
                {
                    result.setProgress(100);
                    mMediaDateChecker.changeMediaDateIfNeeded(media);
                    File file = new File(media.getFilePath());
                    if(file.exists())
                    {
                        mMediaManager.addMedia(file);
                    }
                }
                else
                {
                    result.setError(error);
                }

                mTaskListener.publishProgress(result);
            }
        }
    };

    @NonNull
    private final ARDataTransferMediasDownloaderProgressListener progressListener = new ARDataTransferMediasDownloaderProgressListener()
    {
        @Override
        public void didMediaProgress(Object o, ARDataTransferMedia media, float percent)
        {
            if(mTaskListener != null && o instanceof ARMediaObject)
            {
                ARMediaObject mediaObject = (ARMediaObject)o;

                MediaTask.ProgressResult result = mResultPool.obtainFrom(mediaObject);
                result.setState(MediaTask.ProgressResult.State.ONGOING);
                result.setProgress(percent);
                mTaskListener.publishProgress(result);
            }
        }
    };


    public TransferMediaTaskDelegate(@NonNull MediaManager mediaManager,
                                     @NonNull ARMediaObject[] mediaObjects,
                                     @Nullable Listener listener)
    {
        mMediaManager = mediaManager;
        mMediaObjects = mediaObjects;
        // execute sets this again to the number of media actually queued.
        mRemaining = mediaObjects.length;
        mListenerRef = new WeakReference<>(listener);
    }


    @Override
    @NonNull
    public ARDATATRANSFER_ERROR_ENUM execute(@NonNull
                                             MediaTask.MediaTaskActionListener task,
                                             @NonNull
                                             ARDataTransferMediasDownloader downloader)
    {
        // Stored before queuing so that callbacks fired while the queue runs can publish, and
        // postUpdate can later stop the queue thread.
        mTaskListener = task;
        mDownloader = downloader;

        ARDATATRANSFER_ERROR_ENUM result = ARDATATRANSFER_OK;
        // Counts only additions that succeeded; it becomes mRemaining so the countdown matches the
        // media that can actually finish.
        int queued = 0;

        final Runnable downloaderQueueRunnable = downloader.getDownloaderQueueRunnable();
        for (ARMediaObject media : mMediaObjects)
        {
            // Cancellation stops queuing the rest; media already queued stay counted.
            if (task.isCancelled())
            {
                break;
            }
            try
            {
                downloader.addMediaToQueue(media.media, progressListener, media, completionListener, media);
                queued++;
            }
            catch (ARDataTransferException e)
            {
                e.printStackTrace();
                // A failed addition is skipped and the loop goes on; result keeps the last error
                // seen, so execute can return an error even when other media were queued and
                // transferred.
                result = e.getError() != null ? e.getError() : ARDATATRANSFER_ERROR;
            }
        }
        mRemaining = queued;
        // The queue runs inside this call only when not cancelled and at least one media was
        // queued. For example, if three media are given and one fails to queue, queued is 2 and
        // mRemaining is 2. The second FINISHED update then cancels the queue thread, and execute
        // returns the failed addition's error.
        if (!task.isCancelled() && downloaderQueueRunnable != null && queued > 0)
        {
            downloaderQueueRunnable.run();
        }
        return result;
    }


    @Override
    public void postUpdate(@Nullable
                           MediaTask.ProgressResult... results)
    {
        Listener listener = mListenerRef.get();
        // Only single-result updates are handled; arrays of any other length are ignored.
        if (listener != null && results != null && results.length == 1)
        {
            MediaTask.ProgressResult result = results[0];
            ARMediaObject mediaObject = result.getMediaObject();
            MediaTask.ProgressResult.State state = result.getState();
            if (state == MediaTask.ProgressResult.State.ONGOING)
            {
                listener.onTransferringMediaObject(mediaObject, result.getProgress());
            }
            else
            {
                // Only FINISHED counts down; any other state that is not ONGOING is still reported
                // as a failed completion.
                if (state == MediaTask.ProgressResult.State.FINISHED)
                {
                    if(--mRemaining == 0 && mDownloader != null)
                    {
                        // wait until all complete events received
                        mDownloader.cancelQueueThread();
                    }
                }
                // Success requires the FINISHED state together with an OK error.
                boolean success = state == MediaTask.ProgressResult.State.FINISHED && result.getError() == ARDATATRANSFER_OK;
                listener.onMediaObjectTransferComplete(mediaObject, success);
            }
        }
    }


    @Override
    public void postResult(@NonNull
                           ARDATATRANSFER_ERROR_ENUM result,
                           boolean canceled)
    {
        Listener listener = mListenerRef.get();
        if (listener != null)
        {
            // The error comes from execute and may be a queueing error even when some media
            // transferred.
            listener.onRequestCompleted(result, canceled);
        }
    }


    public interface Listener
    {
        void onTransferringMediaObject(@Nullable ARMediaObject mediaObject, float progress);
        void onMediaObjectTransferComplete(@Nullable ARMediaObject mediaObject, boolean success);
        void onRequestCompleted(@NonNull ARDATATRANSFER_ERROR_ENUM error, boolean canceled);
    }
}
