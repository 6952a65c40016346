// Stand-in for the drone SDK's ARDataTransferDataDownloaderFileCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferDataDownloaderFileCompletionListener
{
    void didDataDownloaderFileComplete(Object arg, String fileName, ARDATATRANSFER_ERROR_ENUM error);
}
