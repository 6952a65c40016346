// Stand-in for the drone SDK's ARDataTransferUploaderCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferUploaderCompletionListener
{
    void didUploadComplete(Object arg, ARDATATRANSFER_ERROR_ENUM error);
}
