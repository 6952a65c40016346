// Stand-in for the drone SDK's file uploader: its runnable copies a local file to a path on the
// stand-in device's storage, with progress and completion callbacks.
package com.renrinix.arsdk.ardatatransfer;

import com.renrinix.arsdk.arutils.ARUtilsManager;

import java.io.File;

public class ARDataTransferUploader
{
    private volatile boolean cancelled;
    private Runnable runnable;

    ARDataTransferUploader()
    {
    }

    public void createUploader(final ARUtilsManager utilsManager, final String remotePath, final String localPath,
                               final ARDataTransferUploaderProgressListener progressListener, final Object progressArg,
                               final ARDataTransferUploaderCompletionListener completionListener, final Object completionArg,
                               ARDATATRANSFER_UPLOADER_RESUME_ENUM resume) throws ARDataTransferException
    {
        if (utilsManager == null || remotePath == null || localPath == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER);
        }
        cancelled = false;
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                File remote = utilsManager.getRemoteFile(remotePath);
                ARDATATRANSFER_ERROR_ENUM error = remote == null ? ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP
                        : FileCopy.copy(new File(localPath), remote, new FileCopy.Progress()
                {
                    @Override
                    public void onProgress(float percent)
                    {
                        if (progressListener != null)
                        {
                            progressListener.didUploadProgress(progressArg, percent);
                        }
                    }
                }, new FileCopy.Cancel()
                {
                    @Override
                    public boolean isCancelled()
                    {
                        return cancelled;
                    }
                });
                if (completionListener != null)
                {
                    completionListener.didUploadComplete(completionArg, error);
                }
            }
        };
    }

    public Runnable getUploaderRunnable()
    {
        return runnable;
    }

    public void cancelThread()
    {
        cancelled = true;
    }

    public void dispose()
    {
        cancelled = true;
        runnable = null;
    }
}
