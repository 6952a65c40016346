/*
 * Decodes an image file through native code into a caller-supplied ByteBuffer, at the requested
 * size and Bitmap.Config. The native side is handed a CustomImageDecoder that this object creates
 * once and reuses for every call. init and close call the matching native setup and teardown.
 */
package com.dranoto.dsg.mmap.api.twoJPEG;

import android.graphics.Bitmap;

import com.dranoto.dsg.mmapcodec.CustomImageDecoder;

import java.nio.ByteBuffer;

public class TwoJPEG {
    private CustomImageDecoder decoder = new CustomImageDecoder();

    public void init() {
        nativeInit();
    }

    public void close() {
        nativeClose();
    }

    public void getBitmapBytes(String mediaPath, int width, int height, Bitmap.Config config, ByteBuffer outBuffer) {
        nativeGetFrame(decoder, mediaPath, width, height, config, outBuffer);
    }

    private native int nativeInit();

    private native int nativeClose();

    private native int nativeGetFrame(CustomImageDecoder decoder, String mediaPath,
                                      int width, int height, Bitmap.Config config, ByteBuffer outBuffer);
}
