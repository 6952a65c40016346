/*
 * Writes a bitmap as a JPEG at IMAGE_QUALITY to a path, after deleting any file already there and
 * creating missing parent folders. Errors are printed, not thrown, so callers get no signal when
 * writing fails.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotSaver
{
    /**
     * Image quality between 0 and 100. The higher means the bigger file size
     * but with better quality.
     */
    private static final int IMAGE_QUALITY = 50;


    public static void save(@NonNull Bitmap snapshot, @NonNull String destFilePath)
    {
        File file = new File(destFilePath);

        if (file.exists())
        {
            file.delete();
        }

        File parent = file.getParentFile();
        // mkdirs returns false when the folders already exist, which exists() covers; if neither
        // is true, nothing is written.
        if (parent.mkdirs() || parent.exists())
        {
            FileOutputStream fos = null;

            try
            {
                fos = new FileOutputStream(file);
                snapshot.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos);
            } catch (Exception exception)
            {
                exception.printStackTrace();
            } finally
            {
                // The stream is closed in finally, whether compress finished or threw.
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
