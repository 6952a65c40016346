// Stand-in for the APK-expansion zip library (not served by any registry): opens the app's expansion
// files, found by name in its OBB folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    private APKExpansionSupport() {
    }

    /** The main and patch expansion files of the given versions that exist, as one zip, or null. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zipResourceFile = null;
        final int[] versions = { mainVersion, patchVersion };
        for (int i = 0; i < versions.length; i++) {
            if (versions[i] <= 0) {
                continue;
            }
            final File file = new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, i == 0, versions[i]));
            if (!file.isFile()) {
                continue;
            }
            if (zipResourceFile == null) {
                zipResourceFile = new ZipResourceFile(file.getPath());
            } else {
                zipResourceFile.addPatchFile(file.getPath());
            }
        }
        return zipResourceFile;
    }
}
