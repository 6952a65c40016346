/*
 * Caches the GL extension string and reports whether non-power-of-two textures are supported.
 * initialize has to run on a thread with a current GL context; until it does, mExtensions is null
 * and every query returns false.
 */
package com.renrinix.engine3d;

import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public class GLExtensionsSupport
{
	private static final String GL_OES_texture_npot = "GL_OES_texture_npot";
	private static final String GL_ARB_texture_non_power_of_two = "GL_ARB_texture_non_power_of_two";

    @Nullable
	private String mExtensions;

    public GLExtensionsSupport()
    {
    }

    @WorkerThread
    public void initialize()
    {
		mExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
    }

    private boolean isExtensionAvailable(@NonNull String extension)
    {
        return mExtensions != null && mExtensions.contains(extension);
    }

    public boolean nonPowerOfTwoTextureSupported()
    {
        // Either the ES extension name or the desktop extension name counts as support.
        return isExtensionAvailable(GL_OES_texture_npot) || isExtensionAvailable(GL_ARB_texture_non_power_of_two);
    }
}
