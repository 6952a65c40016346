/*
 * Converts YUV 4:2:0 frames held in a ByteBuffer into separate Y, U and V byte arrays through
 * three static wrappers around native routines. Each wrapper passes its arguments through
 * unchanged and adds the three output array lengths. Those lengths are read from the arrays
 * themselves, so a size can never disagree with its array. Each wrapper returns the native
 * routine's boolean result.
 */
package com.renrinix.mediacodecs;

import android.support.annotation.NonNull;

import java.nio.ByteBuffer;

public class Yuv420Converter {

    /**
     * Semi-planar input is described by a start offset and byte count plus a stride. For output
     * sizing, a 640x480 4:2:0 frame holds 307200 luma bytes and 76800 bytes per chroma plane.
     */
    public static boolean semiPlanarToYuvBuffers(int width, int height, int stride, @NonNull ByteBuffer inputBuffer, int bufferOffset, int bufferSize,
                                                 @NonNull byte[] yBuffer, @NonNull byte[] uBuffer, @NonNull byte[] vBuffer) {
        return nativeSemiPlanarToYuvBuffers(width, height, stride, inputBuffer, bufferOffset, bufferSize,
                yBuffer, yBuffer.length, uBuffer, uBuffer.length, vBuffer, vBuffer.length);
    }

    /**
     * Planar input has no byte count; instead the U and V planes are given by their own offsets.
     */
    public static boolean planarToYuvBuffers(int width, int height, int stride, @NonNull ByteBuffer inputBuffer, int bufferOffset, int uOffset, int vOffset,
                                                 @NonNull byte[] yBuffer, @NonNull byte[] uBuffer, @NonNull byte[] vBuffer) {
        return nativePlanarToYuvBuffers(width, height, stride, inputBuffer, bufferOffset, uOffset, vOffset,
                yBuffer, yBuffer.length, uBuffer, uBuffer.length, vBuffer, vBuffer.length);
    }

    /**
     * The tiled variant takes tx and ty in place of both stride and byte count.
     */
    public static boolean semiPlanarTileToYuvBuffers(int width, int height, int tx, int ty, @NonNull ByteBuffer inputBuffer, int bufferOffset,
                                                     @NonNull byte[] yBuffer, @NonNull byte[] uBuffer, @NonNull byte[] vBuffer) {
        return nativeSemiPlanarTileToYuvBuffers(width, height, tx, ty, inputBuffer, bufferOffset,
                yBuffer, yBuffer.length, uBuffer, uBuffer.length, vBuffer, vBuffer.length);
    }

    /**
     * The size arguments after each array are that array's length, filled in by the public
     * wrappers.
     */
    private static native boolean nativeSemiPlanarToYuvBuffers(int width, int height, int stride, @NonNull ByteBuffer inputBuffer, int bufferOffset, int bufferSize,
                                                               @NonNull byte[] yBuffer, int ySize, @NonNull byte[] uBuffer, int uSize, @NonNull byte[] vBuffer, int VSize);

    private static native boolean nativePlanarToYuvBuffers(int width, int height, int stride, @NonNull ByteBuffer inputBuffer, int bufferOffset, int uOffset, int vOffset,
                                                               @NonNull byte[] yBuffer, int ySize, @NonNull byte[] uBuffer, int uSize, @NonNull byte[] vBuffer, int VSize);

    private static native boolean nativeSemiPlanarTileToYuvBuffers(int width, int height, int tx, int ty, @NonNull ByteBuffer inputBuffer, int bufferOffset,
                                                                   @NonNull byte[] yBuffer, int ySize, @NonNull byte[] uBuffer, int uSize, @NonNull byte[] vBuffer, int VSize);


}
