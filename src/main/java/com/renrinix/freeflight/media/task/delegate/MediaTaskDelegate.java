package com.renrinix.freeflight.media.task.delegate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferMediasDownloader;
import com.renrinix.freeflight.media.task.MediaTask;

/**
 * Contract for work run against a media downloader: execute does the work and returns an error
 * code, postUpdate receives progress results, and postResult receives the final code with a cancel
 * flag.
 */
public interface MediaTaskDelegate
{
    @NonNull
    ARDATATRANSFER_ERROR_ENUM execute(@NonNull MediaTask.MediaTaskActionListener task, @NonNull ARDataTransferMediasDownloader downloader);
    void postUpdate(@Nullable MediaTask.ProgressResult... results);
    void postResult(@NonNull ARDATATRANSFER_ERROR_ENUM result, boolean canceled);
}
