package com.renrinix.engine3d.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.nio.IntBuffer;

/**
 * Class which gives methods to write data directly in bitmap.
 */
public class BitmapWriter
{
    /**
     * Method to write a text at the center of a bitmap.
     *
     * @param srcBitmap Bitmap on which the text will be written
     * @param text Text to put on the bitmap
     * @param textSize Text size
     * @param textColor Text color
     *
     * @return New bitmap which contains the source bitmap with specified text on it
     */
    @NonNull
    public static Bitmap writeTextOnBitmap(@NonNull final Bitmap srcBitmap, @NonNull final String text, final int textSize, final int textColor)
    {
        // Text descriptor
        final BitmapText bitmapText = new BitmapText(text, textSize, textColor, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2, true);

        // Save modifications in bitmap
        return writeTextsOnBitmap(srcBitmap, bitmapText);
    }

    /**
     * Method to write a texts at the specified coordinates.
     *
     * @param srcBitmap Bitmap on which the texts will be written
     * @param bitmapTexts Texts to write
     *
     * @return New bitmap which contains the bitmap with specified text on it
     */
    @NonNull
    public static Bitmap writeTextsOnBitmap(@NonNull final Bitmap srcBitmap, @NonNull final BitmapText... bitmapTexts)
    {
        // Search the bit map config to use
        Bitmap.Config bitmapConfig = srcBitmap.getConfig();
        // getConfig can return null for some bitmap formats, so ARGB_8888 is used as the fallback
        // for the copy.
        if (bitmapConfig == null)
        {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Mutable copy of the source bitmap to write on
        final Bitmap mutableBitmap = srcBitmap.copy(bitmapConfig, true);

        // Canvas on which the bitmap will be written
        final Canvas canvas = new Canvas(mutableBitmap);

        // Paint to write text
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Create text position and write it on the canvas
        for (final BitmapText bitmapText : bitmapTexts)
        {
            // Invisible texts are skipped entirely, but the same paint is reused, so each visible
            // text must set every paint property it relies on.
            if (bitmapText.isVisible())
            {
                // Initialize paint variables with text properties
                paint.setColor(bitmapText.getColor());
                paint.setTextSize(bitmapText.getSize());

                // Get text to write
                final String text = bitmapText.getText();

                // Get text bounds
                final Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // Bounds centre the text on the given point: for a 100 by 20 box centred at
                // 200,150, drawing starts at x 150 and baseline y 160, since drawText's y is the
                // baseline.
                final int x = bitmapText.getCenterX() - bounds.width()/2;
                final int y = bitmapText.getCenterY() + bounds.height()/2;

                // Write text one the image
                canvas.drawText(text, x, y, paint);
            }
        }

        return mutableBitmap;
    }

    /**
     * Method to retrieve a bitmap from current GL surface.
     *
     * @param originX Surface origin x
     * @param originY Surface origin y
     * @param width Width to capture
     * @param height Height to capture
     *
     * @return Bitmap downloaded from the specified area of the GL surface
     */
    @Nullable
    public static Bitmap createBitmapFromGLSurface(final int originX, final int originY, final int width, final int height)
    {
        Bitmap bitmap = null;
        // Both arrays hold width * height pixels, so zero sizes give empty buffers, and a
        // GLException returns null instead of a bitmap.
        final int snapshotBuffer[] = new int[width * height];
        final int bitmapBuffer[] = new int[width * height];
        final IntBuffer intBuffer = IntBuffer.wrap(snapshotBuffer);
        intBuffer.position(0);

        try
        {
            // glReadPixels returns rows bottom-up with bytes in RGBA order, which an int read on a
            // little-endian device sees as ABGR.
            GLES20.glReadPixels(originX, originY, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // Flip rows vertically and swap red and blue channels
            for (int i = 0; i < height; i++)
            {
                offset1 = i * width;
                // Row i from the bottom is written to row height - i - 1, flipping the image
                // upright for Bitmap's top-down layout.
                offset2 = (height - i - 1) * width;
                for (int j = 0; j < width; j++)
                {
                    final int texturePixel = snapshotBuffer[offset1 + j];
                    final int blue = (texturePixel >> 16) & 0xff;
                    // Red and blue are swapped while alpha and green stay in place, turning
                    // 0xAABBGGRR into ARGB 0xAARRGGBB.
                    final int red = (texturePixel << 16) & 0x00ff0000;
                    final int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapBuffer[offset2 + j] = pixel;
                }
            }
            bitmap = Bitmap.createBitmap(bitmapBuffer, width, height, Bitmap.Config.ARGB_8888);
        }
        catch (final GLException e)
        {
            // Nothing to do
        }

        return bitmap;
    }
}
