// Stand-in for the drone SDK's ARDataTransferDownloaderCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferDownloaderCompletionListener
{
    void didDownloadComplete(Object arg, ARDATATRANSFER_ERROR_ENUM error);
}
