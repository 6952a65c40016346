/*
 * Logs the next pending OpenGL error with the label the caller supplies, and does nothing when no
 * error is pending.
 */
package com.renrinix.engine3d;

import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.support.annotation.NonNull;
import android.util.Log;

public class GLError
{
    private static final String TAG = "GLError";

    public static void checkError(@NonNull String from)
    {
        // glGetError returns and clears one error flag, so a single call reports at most one of
        // several queued errors.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
        {
            Log.e(TAG, from + ": " + "glError " + GLUtils.getEGLErrorString(error));
        }
    }
}
