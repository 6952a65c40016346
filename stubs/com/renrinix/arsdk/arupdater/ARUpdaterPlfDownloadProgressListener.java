// Stand-in for the drone SDK's ARUpdaterPlfDownloadProgressListener callback, with the calls the app implements.
package com.renrinix.arsdk.arupdater;

public interface ARUpdaterPlfDownloadProgressListener
{
    void onPlfDownloadProgress(Object arg, float percent);
}
