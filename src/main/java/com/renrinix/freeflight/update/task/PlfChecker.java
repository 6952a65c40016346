/*
 * Asks a temporary ARUpdaterManager whether the update file stored under a root folder is up to
 * date for a product against a given software version, and returns the version info. The manager
 * is disposed whenever it was created.
 */
package com.renrinix.freeflight.update.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.arupdater.ARUPDATER_ERROR_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterException;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.arsdk.arupdater.ARUpdaterUploadPlfVersionInfo;

public class PlfChecker {
    private static final String TAG = "PlfChecker";

    /**
     * Returns null when the manager cannot be created or the check throws. softVersion may be null
     * and is passed on unchanged.
     */
    @Nullable
    public static ARUpdaterUploadPlfVersionInfo compareDownloadedPlfToVersion(@NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull String rootFolder, @Nullable String softVersion) {
        ARUpdaterUploadPlfVersionInfo plfVersionInfo = null;
        ARUPDATER_ERROR_ENUM error = ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
        ARUpdaterManager updater = null;
        try {
            updater = new ARUpdaterManager();
        } catch (ARUpdaterException e) {
            error = e.getError();
            e.printStackTrace();
        }
        if (error == ARUPDATER_ERROR_ENUM.ARUPDATER_OK && updater != null) {
            try {
               plfVersionInfo = updater.isPlfVersionUpToDate(product, softVersion, rootFolder);
            } catch (ARUpdaterException e) {
                Log.w(TAG, "Could not check if plf version is up to date: " + e);
            }
        }
        // Disposed whether or not the version check succeeded.
        if (updater != null) {
            updater.dispose();
        }
        return plfVersionInfo;
    }
}
