/*
 * Scores a raw image held in a ByteBuffer by passing its width, height and buffer to native code.
 * It can return a brightness value as a double, a sharpness value as an int, or a combined int
 * from a single native call. Each public method logs its entry at debug level. The two separate
 * checks also log their result, while the combined check returns its result without logging it.
 */
package com.dranoto.dsg.mmap.api.timelapseselfie;

import android.util.Log;

import java.nio.ByteBuffer;

public class ImageAnalysis {
    private static final String LOG_TAG = "com.dranoto.dsg.mmap.api.timelapseselfie.ImageAnalysis";

    public double checkBrightness(int width, int height, ByteBuffer byteBuffer) {
        Log.d(LOG_TAG, "::checkBrightness");
        double result = nativeCheckBrightness(width, height, byteBuffer);
        Log.d(LOG_TAG, "checkBrightness = " + result);
        return result;
    }

    public int checkSharpness(int width, int height, ByteBuffer byteBuffer) {
        Log.d(LOG_TAG, "::checkSharpness");
        int result = nativeCheckSharpness(width, height, byteBuffer);
        Log.d(LOG_TAG, "checkSharpness = " + result);
        return result;
    }

    public int checkBrightnessAndSharpness(int width, int height, ByteBuffer byteBuffer) {
        Log.d(LOG_TAG, "::checkBrightnessAndSharpness");
        return nativeCheckBrightnessAndSharpness(width, height, byteBuffer);
    }

    /**
     * Package-private natives, so only code in this package calls them directly.
     */
    native double nativeCheckBrightness(int width, int height, ByteBuffer byteBuffer);

    native int nativeCheckSharpness(int width, int height, ByteBuffer byteBuffer);


    native int nativeCheckBrightnessAndSharpness(int width, int height, ByteBuffer byteBuffer);
}
