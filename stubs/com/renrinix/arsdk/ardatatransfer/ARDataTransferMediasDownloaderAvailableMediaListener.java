// Stand-in for the drone SDK's ARDataTransferMediasDownloaderAvailableMediaListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferMediasDownloaderAvailableMediaListener
{
    void didMediaAvailable(Object arg, ARDataTransferMedia media, int index);
}
