/*
 * Copies a firmware file into the SDK's plf folder and records embedded firmware versions in
 * shared preferences, as shared groundwork for subclasses that supply doInBackground.
 * copyPlfIfNeeded reads the file's version and asks PlfChecker how it compares with what is
 * already downloaded. When that check allows a copy, the destination folder is emptied and the
 * file is streamed there through copyPlf. saveEmbeddedVersion keeps the highest version seen per
 * product, and onPostExecute notifies an optional completion listener on the UI thread.
 */
package com.renrinix.freeflight.update.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.arupdater.ARUpdaterManager;
import com.renrinix.arsdk.arupdater.ARUpdaterUploadPlfVersionInfo;
import com.renrinix.freeflight.util.FirmwareVersionChecker;
import com.renrinix.freeflight.util.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

public abstract class EmbeddedFirmwareCopyTask extends AsyncTask<Void, Void, Void>
{
    public interface OnCompletionListener
    {
        void onComplete();
    }

    /**
     * Preferences file holding one version string per product, keyed by the name
     * FirmwareVersionChecker gives for that product.
     */
    public static final String EMBEDDED_FIRMWARE_SHARED_PREF_NAME = "embedded_firmware";


    public EmbeddedFirmwareCopyTask(@NonNull Context context)
    {
        this.mContext = context;
        this.mSharedPreferences = context.getSharedPreferences(EMBEDDED_FIRMWARE_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setOnCompletionListener(@NonNull OnCompletionListener onCompletionListener)
    {
        this.mOnCompletionListener = onCompletionListener;
    }

    /**
     * Clears the listener only when the same instance is passed, so removing a listener that has
     * already been replaced leaves the newer one in place.
     */
    public void removeOnCompletionListener(@NonNull OnCompletionListener onCompletionListener)
    {
        if (mOnCompletionListener == onCompletionListener)
        {
            mOnCompletionListener = null;
        }
    }

    protected void saveEmbeddedVersion(@NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull String embeddedVersion)
    {
        // Products without a preference name are ignored.
        String prefName = FirmwareVersionChecker.getFirmwareSharedPrefNameFromProduct(product);
        if (prefName != null)
        {
            SharedPreferences prefs = mContext.getSharedPreferences(EMBEDDED_FIRMWARE_SHARED_PREF_NAME, Context.MODE_PRIVATE);
            String currentVersion = prefs.getString(prefName, null);
            // An absent or empty stored value is overwritten unconditionally; otherwise the new
            // value replaces it only when Version ranks it strictly higher, so an equal or older
            // embedded version leaves the preference unchanged.
            if (TextUtils.isEmpty(currentVersion))
            {
                prefs.edit().putString(prefName, embeddedVersion).apply();
            }
            else if (new Version(embeddedVersion).compareTo(new Version(currentVersion)) > 0)
            {
                prefs.edit().putString(prefName, embeddedVersion).apply();
            }
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the body propagate without a throws
     * clause.
     */
    @SneakyThrows
    protected void copyPlfIfNeeded(@NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull String sdkFolder,
                                   @NonNull File plfFoundInAssets)
    {
        String embeddedVersion = ARUpdaterManager.readPlfVersion(plfFoundInAssets.getAbsolutePath());

        ARUpdaterUploadPlfVersionInfo versionInfo = PlfChecker.compareDownloadedPlfToVersion(product, sdkFolder,
                                                                                             embeddedVersion);

        // A copy is made when there is no comparison info or when it reports up to date; any other
        // result leaves the sdk folder untouched.
        if ((versionInfo == null) || (versionInfo.isUpToDate()))
        {
            // destination directory : named after the folder containing the plf file
            File plfDirectory = new File(sdkFolder + File.separator + "plfFolder" + File.separator + plfFoundInAssets.getParentFile().getName());
            plfDirectory.mkdirs();

            // Emptying the folder first leaves the copied file as its only regular file there; a
            // non-empty subfolder cannot be deleted and stays.
            clearFolderFiles(plfDirectory);

            InputStream in = null;
            try
            {
                // open the firmware file
                in = new FileInputStream(plfFoundInAssets);
                copyPlf(in, new File(plfDirectory.getAbsolutePath(), plfFoundInAssets.getName()));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
    }

    /**
     * The caller keeps ownership of in and closes it; only the output stream is flushed and closed
     * here. read returns -1 at end of stream, which ends the loop, so an empty input produces an
     * empty file.
     */
    protected void copyPlf(@NonNull InputStream in, @NonNull File outputFile)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(outputFile);

            byte[] buf = new byte[COPY_BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.flush();
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (mOnCompletionListener != null)
        {
            mOnCompletionListener.onComplete();
        }
    }

    /**
     * Deletes only direct children; any that cannot be deleted are silently kept because the
     * result of delete is ignored.
     */
    private static void clearFolderFiles(@NonNull File folder)
    {
        if (folder.isDirectory())
        {
            String[] children = folder.list();
            for (String aChildren : children)
            {
                new File(folder, aChildren).delete();
            }
        }
    }


    @NonNull
    protected final Context mContext;

    @NonNull
    protected final SharedPreferences mSharedPreferences;

    private static final String TAG = "EmbeddedFirmwareCopy";

    private static final int COPY_BUFFER_SIZE = 1024;

    @Nullable
    private OnCompletionListener mOnCompletionListener;
}
