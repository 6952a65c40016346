// Stand-in for the drone SDK's ARDataTransferMediasDownloaderProgressListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferMediasDownloaderProgressListener
{
    void didMediaProgress(Object arg, ARDataTransferMedia media, float percent);
}
