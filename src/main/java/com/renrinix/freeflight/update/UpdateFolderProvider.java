/*
 * Resolves the app-private folders that hold embedded firmware, trampoline firmware and SDK update
 * files, and removes duplicate plf files. checkMultiplePlfsInPlfFolders walks the plfFolder under
 * both the files directory and its trampoline sub path. Each entry found there is treated as a
 * product folder, and only the file with the highest plf version is kept in it. The public
 * folder-name constants are plain relative names that callers combine with these roots.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renrinix.arsdk.arupdater.ARUpdaterManager;

import java.io.File;

/**
 * Contains locations of the different update folders.
 */

public class UpdateFolderProvider {

    private static final String EMBEDDED_FIRMWARE_FOLDER = "embedded_firmware";
    private static final String EMBEDDED_TRAMPOLINE_FIRMWARE_FOLDER = "embedded_trampoline_firmware";
    public static final String PLF_FOLDER = "plfFolder";
    /**
     * OBB_FOLDER has the same value as PLF_FOLDER, and ASSET_FOLDER has the same value as
     * EMBEDDED_FIRMWARE_FOLDER, so each pair names the same folder.
     */
    public static final String OBB_FOLDER = "plfFolder";
    public static final String ASSET_FOLDER = "embedded_firmware";
    public static final String OBB_TRAMPOLINE_FOLDER = "mandatoryFolder";
    public static final String ASSET_TRAMPOLINE_FOLDER = "embedded_trampoline_firmware";
    private static final String TRAMPOLINE_SUB_PATH = "trampoline";

    @NonNull
    public static File getEmbeddedFirmwareFolder(@NonNull final Context context) {
        // Context.getDir creates the directory if it does not exist, so the returned folder is
        // ready to use.
        return context.getDir(EMBEDDED_FIRMWARE_FOLDER, Context.MODE_PRIVATE);
    }

    @NonNull
    public static File getEmbeddedTrampolineFirmwareFolder(@NonNull final Context context) {
        return context.getDir(EMBEDDED_TRAMPOLINE_FIRMWARE_FOLDER, Context.MODE_PRIVATE);
    }

    /**
     * @param context used to locate the app files directory
     * @return absolute path of the app files directory
     */
    @NonNull
    public static String getSdkFolderPath(@NonNull final Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    @NonNull
    public static String getSdkTrampolineFolderPath(@NonNull final Context context) {
        // This is the files directory plus a trampoline sub folder, for example
        // <filesDir>/trampoline.
        return context.getFilesDir().getAbsolutePath() + File.separator + TRAMPOLINE_SUB_PATH;
    }

    public static void checkMultiplePlfsInPlfFolders(@NonNull final Context context) {
        final File[] plfFolderPaths = new File[]{new File(getSdkFolderPath(context), PLF_FOLDER),
                                                 new File(getSdkTrampolineFolderPath(context), PLF_FOLDER)};

        for (File folderPath : plfFolderPaths) {
            // A missing root is skipped, and so is one that cannot be listed.
            if (folderPath.exists()) {
                final File[] folders = folderPath.listFiles();
                if (folders == null) {
                    continue;
                }
                for (File productFolder : folders) {
                    // Entries that are plain files return null from listFiles and are skipped
                    // inside the helper.
                    checkMultiplePlfsInProductFolder(productFolder);
                }
            }
        }
    }

    // Keeps only the plf file with the highest version in the folder, deleting the others
    private static void checkMultiplePlfsInProductFolder(@NonNull final File productFolder) {
        // Scans files in listing order and keeps the best one seen so far. With versions 1, 3, 2
        // in that order: 1 is kept, then 3 wins and 1 is deleted, then 2 loses and is deleted. A
        // later file with an equal version is deleted because the comparison requires strictly
        // greater.
        String lastVersion = null;
        File lastFile = null;

        final File[] plfFiles = productFolder.listFiles();
        if (plfFiles == null) {
            return;
        }
        for (File plfFile : plfFiles) {
            String version = ARUpdaterManager.readPlfVersion(plfFile.getAbsolutePath());
            // Files whose version cannot be read (an empty result) are neither kept as the best
            // nor deleted.
            if (!TextUtils.isEmpty(version)) {
                if (lastVersion == null || ARUpdaterManager.comparePlfVersions(version, lastVersion) > 0) {
                    if (lastFile != null) {
                        lastFile.delete();
                    }
                    lastVersion = version;
                    lastFile = plfFile;
                } else {
                    plfFile.delete();
                }
            }
        }
    }
}
