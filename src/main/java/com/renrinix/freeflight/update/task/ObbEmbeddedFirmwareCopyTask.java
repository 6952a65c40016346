package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.freeflight.update.UpdateFolderProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ObbEmbeddedFirmwareCopyTask extends EmbeddedFirmwareCopyTask {

    private static final int ZIPFILE_CONTENT_PATH_LENGTH = 3;
    private static final int ZIPFILE_CONTENT_PATH_FOLDER_INDEX = 1;
    private static final int ZIPFILE_CONTENT_PATH_PLF_INDEX = 2;
    private static final String KEY_OBB_VERSION = "obb_version";
    /**
     * Prefixed so Integer.decode reads the folder name as hex; for example "0901" becomes
     * "0x0901", which is 2305.
     */
    private static final String STR_TO_HEX = "0x";

    public ObbEmbeddedFirmwareCopyTask(@NonNull Context context) {
        super(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        final int currentObbVersion = 50206202;
        // The default 0 on a first run differs from the current version, so everything is
        // extracted.
        final int savedObbVersion = mSharedPreferences.getInt(KEY_OBB_VERSION, 0);

        final boolean isVersionUpdated = (currentObbVersion != savedObbVersion);

        // Extract the PLF files of each folder and copy them if needed
        extractAndCopyPlfIfNeeded("plfFolder", UpdateFolderProvider.getEmbeddedFirmwareFolder(mContext),
                UpdateFolderProvider.getSdkFolderPath(mContext), isVersionUpdated);

        extractAndCopyPlfIfNeeded("mandatoryFolder", UpdateFolderProvider.getEmbeddedTrampolineFirmwareFolder(mContext),
                UpdateFolderProvider.getSdkTrampolineFolderPath(mContext), isVersionUpdated);

        UpdateFolderProvider.checkMultiplePlfsInPlfFolders(mContext);

        // Saved only after both folders are handled, so a run that stops earlier extracts again
        // next time.
        if (isVersionUpdated) {
            // Store current obb version
            mSharedPreferences.edit().putInt(KEY_OBB_VERSION, currentObbVersion).apply();
        }

        return null;
    }

    private void extractAndCopyPlfIfNeeded(@NonNull String obbFolder, @NonNull File firmwareFolder,
                                           @NonNull String finalFolderPath, boolean isVersionUpdated) {

        final File firmwarePlfFolder = new File(firmwareFolder, "plfFolder");

        final File[] firmwarePlfList = firmwarePlfFolder.listFiles();
        // listFiles returns null when the folder does not exist, which also triggers extraction.
        if (isVersionUpdated || firmwarePlfList == null || firmwarePlfList.length == 0) {
            try {
                // Opens the main expansion file for that version with patch version 0; an
                // IOException skips the whole folder and is only printed.
                final ZipResourceFile zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(mContext, 50206202, 0);
                if (zipResourceFile != null) {
                    final ZipResourceFile.ZipEntryRO[] entriesList = zipResourceFile.getAllEntries();
                    if (entriesList != null) {
                        for (ZipResourceFile.ZipEntryRO zipFile : entriesList) {
                            // If it's an update file in the requested folder
                            if (zipFile.mFileName.startsWith(obbFolder) &&
                                    (zipFile.mFileName.endsWith(".plf") || zipFile.mFileName.endsWith(".tar") || zipFile.mFileName.endsWith(".tar.gz"))) {

                                // Entries at any other depth are skipped by the length check
                                // below.
                                final String[] zipFilePath = zipFile.mFileName.split(File.separator);
                                if (zipFilePath.length == ZIPFILE_CONTENT_PATH_LENGTH) {
                                    //noinspection ConstantConditions
                                    final File plfProductFolder = new File(firmwarePlfFolder, zipFilePath[ZIPFILE_CONTENT_PATH_FOLDER_INDEX]);
                                    plfProductFolder.mkdirs();

                                    final File firmwarePlfFile = new File(plfProductFolder, zipFilePath[ZIPFILE_CONTENT_PATH_PLF_INDEX]);
                                    // Extraction errors are only printed inside; reading the
                                    // version and copying still run on the target file.
                                    extractPlfToFirmwareFolder(zipResourceFile, zipFile.mFileName, firmwarePlfFile);

                                    final int productId = Integer.decode(STR_TO_HEX + zipFilePath[ZIPFILE_CONTENT_PATH_FOLDER_INDEX]);
                                    final ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(productId);

                                    // The embedded version is recorded only when one can be read
                                    // from the extracted file.
                                    final String plfVersion = ARUpdaterManager.readPlfVersion(firmwarePlfFile.getAbsolutePath());
                                    if (plfVersion != null) {
                                        saveEmbeddedVersion(product, plfVersion);
                                    }

                                    copyPlfIfNeeded(product, finalFolderPath, firmwarePlfFile);


                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stream is closed in finally whether or not the copy fails; a failure to close is
     * ignored.
     */
    private void extractPlfToFirmwareFolder(@NonNull ZipResourceFile zipResourceFile, @NonNull String plfPathInExpansionFile, @NonNull File plfPathInFirmwareFolder) {
        InputStream inputStream = null;
        try {
            inputStream = zipResourceFile.getInputStream(plfPathInExpansionFile);
            copyPlf(inputStream, plfPathInFirmwareFolder);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //We tried, don't show the error
                }
            }

        }
    }
}
