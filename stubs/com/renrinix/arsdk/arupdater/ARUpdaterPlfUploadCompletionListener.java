// Stand-in for the drone SDK's ARUpdaterPlfUploadCompletionListener callback, with the calls the app implements.
package com.renrinix.arsdk.arupdater;

public interface ARUpdaterPlfUploadCompletionListener
{
    void onPlfUploadComplete(Object arg, ARUPDATER_ERROR_ENUM result);
}
