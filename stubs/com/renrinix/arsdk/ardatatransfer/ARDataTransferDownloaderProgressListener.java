// Stand-in for the drone SDK's ARDataTransferDownloaderProgressListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferDownloaderProgressListener
{
    void didDownloadProgress(Object arg, float percent);
}
