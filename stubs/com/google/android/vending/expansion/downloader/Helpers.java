// Stand-in for the APK-expansion downloader library (Google Play download host, not served by any
// registry): names and finds the expansion files in the app's OBB folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    private Helpers() {
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The app's folder for expansion files in shared storage: Android/obb/<package name>. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "Android"
                + File.separator + "obb" + File.separator + c.getPackageName();
    }

    /** Whether the named expansion file is in the save folder with the given size. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        final File file = new File(getSaveFilePath(c), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
