// Stand-in for the drone SDK's data (flight log) downloader. The data files of the stand-in device
// (see arutils.ARUtilsManager) are the files in the "academy" folders under the mass storage folder
// it is given, e.g. <device>/internal_000/Bebop_2/academy/x.pud. Its runnable moves each of them to
// the local folder's "academy" folder (downloaded, then removed from the device) and tells each
// file's completion.
package com.renrinix.arsdk.ardatatransfer;

import com.renrinix.arsdk.arutils.ARUtilsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ARDataTransferDataDownloader
{
    private volatile boolean cancelled;
    private Runnable runnable;

    ARDataTransferDataDownloader()
    {
    }

    public void createDataDownloader(final ARUtilsManager ftpListManager, final ARUtilsManager ftpQueueManager,
                                     final String remoteDirectory, final String localDirectory,
                                     final ARDataTransferDataDownloaderFileCompletionListener fileCompletionListener,
                                     final Object fileCompletionArg) throws ARDataTransferException
    {
        if (ftpListManager == null || ftpQueueManager == null || remoteDirectory == null || localDirectory == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_BAD_PARAMETER);
        }
        if (ftpListManager.getConnectedFolder() == null || ftpQueueManager.getConnectedFolder() == null)
        {
            throw new ARDataTransferException(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP);
        }
        cancelled = false;
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                List<File> files = new ArrayList<File>();
                collectDataFiles(ftpListManager.getRemoteFile(remoteDirectory), files);
                for (File file : files)
                {
                    if (cancelled)
                    {
                        return;
                    }
                    // the data files go in the local folder's "academy" folder, where the app reads them
                    ARDATATRANSFER_ERROR_ENUM error = FileCopy.copy(file, new File(new File(localDirectory, "academy"), file.getName()), null,
                            new FileCopy.Cancel()
                    {
                        @Override
                        public boolean isCancelled()
                        {
                            return cancelled;
                        }
                    });
                    if (error == ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)
                    {
                        file.delete();
                    }
                    if (fileCompletionListener != null)
                    {
                        fileCompletionListener.didDataDownloaderFileComplete(fileCompletionArg, file.getName(), error);
                    }
                }
            }
        };
    }

    public Runnable getDownloaderRunnable()
    {
        return runnable;
    }

    public void cancelAvailableFiles()
    {
        cancelled = true;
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

    private static void collectDataFiles(File folder, List<File> found)
    {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null)
        {
            return;
        }
        Arrays.sort(children);
        for (File child : children)
        {
            if (child.isDirectory())
            {
                collectDataFiles(child, found);
            }
            else if ("academy".equals(folder.getName()) && !child.getName().endsWith(".part"))
            {
                found.add(child);
            }
        }
    }
}
