// Stand-in for the drone SDK's ARUpdaterPlfDownloadCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.arupdater;

public interface ARUpdaterPlfDownloadCompletionListener
{
    void onPlfDownloadComplete(Object arg, ARUPDATER_ERROR_ENUM error);
}
