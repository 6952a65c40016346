// Stand-in for the drone SDK's firmware uploader: its runnable copies the product's downloaded
// firmware (see ARUpdaterManager) to the device reached by the ARUtilsManager (the stand-in
// device's storage), with progress and completion callbacks, and checks the copy's MD5.
package com.renrinix.arsdk.arupdater;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.arsal.ARSALMd5Manager;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.mux.Mux;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ARUpdaterUploader
{
    private volatile boolean cancelled;
    private Runnable runnable;

    ARUpdaterUploader()
    {
    }

    public void createUpdaterUploader(final String rootFolder, Mux mux, final ARUtilsManager ftpManager,
                                      final ARSALMd5Manager md5Manager, boolean isAndroidApp, final ARDISCOVERY_PRODUCT_ENUM product,
                                      final ARUpdaterPlfUploadProgressListener progressListener, final Object progressArg,
                                      final ARUpdaterPlfUploadCompletionListener completionListener, final Object completionArg) throws ARUpdaterException
    {
        if (rootFolder == null || ftpManager == null || product == null)
        {
            throw new ARUpdaterException(ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_BAD_PARAMETER);
        }
        cancelled = false;
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                ARUPDATER_ERROR_ENUM error = upload(rootFolder, ftpManager, md5Manager, product, progressListener, progressArg);
                if (completionListener != null)
                {
                    completionListener.onPlfUploadComplete(completionArg, error);
                }
            }
        };
    }

    public Runnable getUploaderRunnable()
    {
        return runnable;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void dispose()
    {
        cancelled = true;
        runnable = null;
    }

    private ARUPDATER_ERROR_ENUM upload(String rootFolder, ARUtilsManager ftpManager, ARSALMd5Manager md5Manager,
                                        ARDISCOVERY_PRODUCT_ENUM product, ARUpdaterPlfUploadProgressListener progressListener, Object progressArg)
    {
        File plf = ARUpdaterManager.findPlf(rootFolder, product);
        if (plf == null)
        {
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER;
        }
        File target = ftpManager.getRemoteFile(plf.getName());
        if (target == null)
        {
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
        }
        File partial = new File(target.getPath() + ".part");
        long total = plf.length();
        long done = 0;
        try (InputStream in = new FileInputStream(plf); OutputStream out = new FileOutputStream(partial))
        {
            byte[] buffer = new byte[32 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                if (cancelled)
                {
                    out.close();
                    partial.delete();
                    return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_CANCELED;
                }
                out.write(buffer, 0, read);
                done += read;
                if (progressListener != null)
                {
                    progressListener.onPlfUploadProgress(progressArg, total == 0 ? 100f : 100f * done / total);
                }
            }
        }
        catch (IOException e)
        {
            partial.delete();
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
        }
        if (md5Manager != null && !Arrays.equals(md5Manager.compute(plf.getAbsolutePath()), md5Manager.compute(partial.getAbsolutePath())))
        {
            partial.delete();
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER;
        }
        try
        {
            ARUpdaterManager.move(partial, target);
        }
        catch (IOException e)
        {
            partial.delete();
            return ARUPDATER_ERROR_ENUM.ARUPDATER_ERROR_UPLOADER_ARUTILS_ERROR;
        }
        return ARUPDATER_ERROR_ENUM.ARUPDATER_OK;
    }
}
