// Stand-in for the drone SDK's ARUpdaterPlfUploadProgressListener callback, with the calls the app implements.
package com.renrinix.arsdk.arupdater;

public interface ARUpdaterPlfUploadProgressListener
{
    void onPlfUploadProgress(Object arg, float percent);
}
