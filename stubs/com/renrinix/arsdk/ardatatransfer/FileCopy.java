// Part of the stand-in for the drone SDK's file transfer: copies a file between the stand-in
// device's storage and this machine in chunks, telling the progress in percent, and stops when
// cancelled. The target is written beside its place and moved there once whole.
package com.renrinix.arsdk.ardatatransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileCopy
{
    interface Progress
    {
        void onProgress(float percent);
    }

    interface Cancel
    {
        boolean isCancelled();
    }

    private static final int CHUNK = 64 * 1024;

    private FileCopy()
    {
    }

    static ARDATATRANSFER_ERROR_ENUM copy(File from, File to, Progress progress, Cancel cancel)
    {
        if (from == null || to == null || !from.isFile())
        {
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
        }
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
        {
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
        }
        File partial = new File(to.getPath() + ".part");
        long total = from.length();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(partial))
        {
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                if (cancel != null && cancel.isCancelled())
                {
                    out.close();
                    partial.delete();
                    return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_CANCELED;
                }
                out.write(buffer, 0, read);
                done += read;
                if (progress != null)
                {
                    progress.onProgress(total == 0 ? 100f : 100f * done / total);
                }
            }
        }
        catch (IOException e)
        {
            partial.delete();
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR_FTP;
        }
        if (total == 0 && progress != null)
        {
            progress.onProgress(100f);
        }
        to.delete();
        if (!partial.renameTo(to))
        {
            partial.delete();
            return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_ERROR;
        }
        return ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK;
    }
}
