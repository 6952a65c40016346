/*
 * Wraps a GL program id and caches attribute and uniform locations by name. Each retrieve call
 * looks a location up and stores it in one of the public maps, where drawing code can read it
 * later. Names the program lacks are logged and left out of the maps.
 */
package com.renrinix.engine3d;

import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GLShader
{
    private static final String TAG = "GLShader";

    private final int mProgram;
	@NonNull
    public final Map<String, Integer> mUniforms;
	@NonNull
	public final Map<String, Integer> mAttributes;

    public GLShader(int program)
    {
        mProgram = program;
        mAttributes = new HashMap<>();
        mUniforms = new HashMap<>();
    }

    public int getProgram()
    {
        return mProgram;
    }

    public void enable()
    {
        GLES20.glUseProgram(mProgram);
    }

    public void disable()
    {
        // Program 0 unbinds whatever program is current.
        GLES20.glUseProgram(0);
    }

    public int retrieveUniform(@NonNull String key)
    {
        int location = GLES20.glGetUniformLocation(mProgram, key);
        // -1 means the name is not an active uniform, for example when the compiler removed an
        // unused one. The -1 is still returned to the caller.
        if (location != -1)
        {
            mUniforms.put(key, location);
        }
        else
        {
            Log.d(TAG, "retrieveUniform: unable to find " + key);
        }
        return location;
    }

    public int retrieveAttribute(@NonNull String key)
    {
        int id = GLES20.glGetAttribLocation(mProgram, key);
        if (id != -1)
        {
            mAttributes.put(key, id);
        }
        else
        {
            Log.d(TAG, "retrieveAttribute: unable to find " + key);
        }
        return id;
    }

    public void bindAttribute(int id, @NonNull String key)
    {
        // This only takes effect at the program's next link, so binding after linking changes
        // nothing until glLinkProgram runs again.
        GLES20.glBindAttribLocation(mProgram, id, key);
    }
}
