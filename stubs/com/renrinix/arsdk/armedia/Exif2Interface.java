// Stand-in for the drone SDK's EXIF helper: reads and writes a JPEG's EXIF tags (through the
// platform's ExifInterface) and turns a bitmap upright from its file's orientation tag.
package com.renrinix.arsdk.armedia;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class Exif2Interface
{
    public enum Tag
    {
        IMAGE_DESCRIPTION(ExifInterface.TAG_IMAGE_DESCRIPTION),
        ORIENTATION(ExifInterface.TAG_ORIENTATION);

        private final String name;

        Tag(String name)
        {
            this.name = name;
        }
    }

    private final ExifInterface exif;

    public Exif2Interface(String filePath) throws IOException
    {
        exif = new ExifInterface(filePath);
    }

    public String getAttribute(Tag tag)
    {
        return exif.getAttribute(tag.name);
    }

    public void setAttribute(Tag tag, String value)
    {
        exif.setAttribute(tag.name, value);
    }

    public void saveAttributes() throws IOException
    {
        exif.saveAttributes();
    }

    /** The bitmap turned and mirrored as the file's orientation tag says; itself when upright. */
    public static Bitmap handleOrientation(Bitmap bitmap, String filePath)
    {
        if (bitmap == null || filePath == null)
        {
            return bitmap;
        }
        int orientation;
        try
        {
            orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        catch (IOException e)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
