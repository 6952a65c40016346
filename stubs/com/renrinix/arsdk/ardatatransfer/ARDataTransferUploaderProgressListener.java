// Stand-in for the drone SDK's ARDataTransferUploaderProgressListener callback, with the calls the app implements.
package com.renrinix.arsdk.ardatatransfer;

public interface ARDataTransferUploaderProgressListener
{
    void didUploadProgress(Object arg, float percent);
}
