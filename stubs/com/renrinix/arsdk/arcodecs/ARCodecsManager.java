// Stand-in for the drone SDK's native video decoder. A decode pulls the next encoded frame from
// getNextDataCallback(). MJPEG frames are decoded with the platform's JPEG decoder into one RGBA
// component; no H264 decoder is here, so an H264 frame is never decoded (decode answers false).
package com.renrinix.arsdk.arcodecs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrinix.arsdk.arsal.ARNativeData;
import com.renrinix.arsdk.lynx.ARCodecsComponent;

import java.nio.ByteBuffer;

public abstract class ARCodecsManager
{
    private final ARCODECS_TYPE_ENUM type;

    public ARCodecsManager(ARCODECS_TYPE_ENUM type)
    {
        this.type = type;
    }

    /** The next encoded frame to decode. */
    public abstract ARNativeData getNextDataCallback();

    public boolean decode(ARCodecsDecodedFrame outputFrame)
    {
        ARNativeData data = getNextDataCallback();
        if (data == null || outputFrame == null || type != ARCODECS_TYPE_ENUM.ARCODECS_TYPE_VIDEO_MJPEG_LIBJPEGTURBO)
        {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.getByteData(), 0, data.getDataSize());
        if (bitmap == null)
        {
            return false;
        }
        Bitmap rgba = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer pixels = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(pixels);
        outputFrame.set(new ARCodecsComponent[]{new ARCodecsComponent(pixels.array(), rgba.getRowBytes())},
                rgba.getWidth(), rgba.getHeight());
        return true;
    }

    public void dispose()
    {
    }
}
