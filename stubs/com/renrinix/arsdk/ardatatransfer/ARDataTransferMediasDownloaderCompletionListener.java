// Stand-in for the drone SDK's ARDataTransferMediasDownloaderCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferMediasDownloaderCompletionListener
{
    void didMediaComplete(Object arg, ARDataTransferMedia media, ARDATATRANSFER_ERROR_ENUM error);
}
