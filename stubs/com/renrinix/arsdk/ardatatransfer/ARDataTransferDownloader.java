// Stand-in for the drone SDK's file downloader: its runnable copies a file from a path on the
// stand-in device's storage to a local file, with progress and completion callbacks.
package com.renrinix.arsdk.ardatatransfer;

import com.renrinix.arsdk.arutils.ARUtilsManager;

import java.io.File;

public class ARDataTransferDownloader
{
    private volatile boolean cancelled;
    private Runnable runnable;

    ARDataTransferDownloader()
    {
    }

    /**
     * The resume mode is ignored in this stub; in the SDK it chooses whether a partly downloaded
     * local file is continued.
     */
    public void createDownloader(final ARUtilsManager utilsManager, final String remotePath, final String localPath,
                                 final ARDataTransferDownloaderProgressListener progressListener, final Object progressArg,
                                 final ARDataTransferDownloaderCompletionListener completionListener, final Object completionArg,
                                 ARDATATRANSFER_DOWNLOADER_RESUME_ENUM resume) throws ARDataTransferException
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
                        : FileCopy.copy(remote, new File(localPath), new FileCopy.Progress()
                {
                    @Override
                    public void onProgress(float percent)
                    {
                        if (progressListener != null)
                        {
                            progressListener.didDownloadProgress(progressArg, percent);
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
                    completionListener.didDownloadComplete(completionArg, error);
                }
            }
        };
    }

    public Runnable getDownloaderRunnable()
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
