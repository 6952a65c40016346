// Stand-in for the drone SDK's file transfer manager: hands out the downloaders and the uploader,
// which work on the stand-in device's storage (see arutils.ARUtilsManager).
package com.renrinix.arsdk.ardatatransfer;

public class ARDataTransferManager
{
    private ARDataTransferMediasDownloader mediasDownloader;
    private ARDataTransferDataDownloader dataDownloader;
    private ARDataTransferDownloader downloader;
    private ARDataTransferUploader uploader;

    /**
     * Does nothing in this stub; the SDK's constructor creates its native manager and throws when
     * that fails.
     */
    public ARDataTransferManager() throws ARDataTransferException
    {
    }

    public synchronized ARDataTransferMediasDownloader getARDataTransferMediasDownloader()
    {
        if (mediasDownloader == null)
        {
            mediasDownloader = new ARDataTransferMediasDownloader();
        }
        return mediasDownloader;
    }

    public synchronized ARDataTransferDataDownloader getARDataTransferDataDownloader()
    {
        if (dataDownloader == null)
        {
            dataDownloader = new ARDataTransferDataDownloader();
        }
        return dataDownloader;
    }

    public synchronized ARDataTransferDownloader getARDataTransferDownloader()
    {
        if (downloader == null)
        {
            downloader = new ARDataTransferDownloader();
        }
        return downloader;
    }

    public synchronized ARDataTransferUploader getARDataTransferUploader()
    {
        if (uploader == null)
        {
            uploader = new ARDataTransferUploader();
        }
        return uploader;
    }

    public synchronized void dispose()
    {
        if (mediasDownloader != null)
        {
            mediasDownloader.dispose();
        }
        if (dataDownloader != null)
        {
            dataDownloader.dispose();
        }
        if (downloader != null)
        {
            downloader.dispose();
        }
        if (uploader != null)
        {
            uploader.dispose();
        }
    }
}
