package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.freeflight.update.UpdateFolderProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies PLF firmware bundled in the app assets into internal storage so the SDK can access it.
 */
public class AssetEmbeddedFirmwareCopyTask extends EmbeddedFirmwareCopyTask {
    private static final String KEY_APP_VERSION     = "app_version";

    public AssetEmbeddedFirmwareCopyTask(@NonNull Context context) {
        super(context);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Restore embedded plf in case app version has changed.
        boolean versionUpdated = false;
        // A stored value of 0 means no version was ever saved, so the first run always counts as
        // an update.
        int savedAppVersion = mSharedPreferences.getInt(KEY_APP_VERSION, 0);
        int currentAppVersion = 0;
        try {
            currentAppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, currentAppVersion stays 0 and only a differing saved value
        // triggers the copy.
        if (currentAppVersion != savedAppVersion) {
            versionUpdated = true;
        }

        AssetManager assetManager = mContext.getAssets();

        checkAndCopyPlfIfNeeded(assetManager, "embedded_firmware", UpdateFolderProvider.getSdkFolderPath(mContext), UpdateFolderProvider.getEmbeddedFirmwareFolder(mContext), versionUpdated);

        checkAndCopyPlfIfNeeded(assetManager, "embedded_trampoline_firmware", UpdateFolderProvider.getSdkTrampolineFolderPath(mContext), UpdateFolderProvider.getEmbeddedTrampolineFirmwareFolder(mContext),
                                versionUpdated);

        // Runs after both folders are copied so it sees the final content of the PLF folders.
        UpdateFolderProvider.checkMultiplePlfsInPlfFolders(mContext);

        // The version is saved only after the copies, so an interrupted run copies again on the
        // next start.
        if (versionUpdated) {
            mSharedPreferences.edit().putInt(KEY_APP_VERSION, currentAppVersion).apply();
        }

        return null;
    }

    /**
     * Copy embedded firmware internal folder to be accessible to SDK
     * Will override existing embedded firmware folder content if flag forceOverwrite is 'true'
     *
     * @param assetManager      Asset manager
     * @param assetFolderName   PLF folder name containing PLFs
     * @param sdkPath           Path to the SDK access directory
     * @param embeddedFolder    File object representing the copied plf files from asset
     * @param forceOverwrite    If true, all PLF will be copied again from assets
     */
    private void checkAndCopyPlfIfNeeded(@NonNull AssetManager assetManager, @NonNull String assetFolderName, @NonNull String sdkPath, @NonNull File embeddedFolder, boolean forceOverwrite) {
        File copiedPlfFolder = new File(embeddedFolder, "plfFolder");

        File[] copiedEmbeddedFirmwares = copiedPlfFolder.listFiles();
        // Copies when forced, when the folder is missing (listFiles returns null) or when it is
        // empty.
        if (forceOverwrite || copiedEmbeddedFirmwares == null || copiedEmbeddedFirmwares.length == 0) {

            Map<String, String> mAvailablePlfs = getAvailablePlf(assetManager, assetFolderName);

            for (String key : mAvailablePlfs.keySet()) {
                String plfFullPath = mAvailablePlfs.get(key);
                File plfFile = new File(plfFullPath);
                File plfProductFolder = new File(copiedPlfFolder, key);
                plfProductFolder.mkdirs();

                // A name like "fw.tgz" becomes "fw.tar.gz"; other extensions are kept.
                String firmwareFilename = plfFile.getName().replace(".tgz", ".tar.gz");

                File copiedPlfFile = new File(plfProductFolder, firmwareFilename);
                writePlfFromAssets(assetManager, plfFullPath, copiedPlfFile);

                // The subfolder name is read as hex, so subfolder "090c" gives product ID 0x090c;
                // a name that is not hex throws NumberFormatException.
                int productId = Integer.decode("0x" + key);
                ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(productId);

                // update embedded version
                String version = ARUpdaterManager.readPlfVersion(copiedPlfFile.getAbsolutePath());
                // The embedded version is saved only if it can be read from the copied file.
                if (version != null) {
                    saveEmbeddedVersion(product, version);
                }

                // Check if embedded PLF needs to be copied to internal storage
                copyPlfIfNeeded(product, sdkPath, copiedPlfFile);
            }
        }
    }

    /**
     * Returns a map (productId -> full path of the plf)
     *
     * @param assetManager      Asset manager
     * @param assetFolderName   PLF folder name containing PLFs
     * @return                  Map of ProductID mapped to plf full path
     */
    @NonNull
    private Map<String, String> getAvailablePlf(@NonNull AssetManager assetManager, @NonNull String assetFolderName) {
        // Keyed by asset subfolder name, so each subfolder gives at most one entry.
        Map<String, String> mAvailablePlfs = new HashMap<>();
        try {
            String[] plfFolders = assetManager.list(assetFolderName);
            // assetManager.list can return null, in which case iterating it throws
            // NullPointerException.
            for (String subfolder : plfFolders) {
                // only the first plf of each subfolder is used
                String subfolderPath = assetFolderName + File.separator + subfolder;
                String[] subfolderFiles = assetManager.list(subfolderPath);
                for (String plf : subfolderFiles) {
                    // The first file in listing order with a known firmware extension wins;
                    // subfolders with none are left out of the map.
                    if (plf.endsWith(".plf") || plf.endsWith(".tar") || plf.endsWith(".tar.gz") || plf.endsWith(".tgz")) {
                        // full path of embedded plf
                        mAvailablePlfs.put(subfolder, subfolderPath + File.separator + plf);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mAvailablePlfs;
    }

    /**
     * Writes a plf file from the asset manager
     *
     * @param assetManager      Asset manager
     * @param plfFullPath       Target asset plf path in assets
     * @param plfFile           Destination file
     */
    private void writePlfFromAssets(@NonNull AssetManager assetManager, @NonNull String plfFullPath, @NonNull File plfFile) {
        InputStream is = null;
        try {
            is = assetManager.open(plfFullPath);
            // A failed open or copy is only logged, so the caller still reads the version and
            // copies from that destination file.
            copyPlf(is, plfFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }
}
