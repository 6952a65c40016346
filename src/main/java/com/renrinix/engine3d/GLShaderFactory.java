package com.renrinix.engine3d;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a {@link GLShader} from a vertex and a fragment shader source kept as raw resources.
 */
public class GLShaderFactory
{
    private static final String TAG = "GLShaderFactory";

    /**
     * Reads both sources, compiles them and links them in one program; must run on the GL thread.
     *
     * @return the linked shader, or null if a source can't be read, compiled or linked
     */
    @Nullable
    @WorkerThread
    public static GLShader load(@NonNull Resources res, @RawRes int vertexShaderRes, @RawRes int fragmentShaderRes)
    {
        final String vertexSource = readRaw(res, vertexShaderRes);
        final String fragmentSource = readRaw(res, fragmentShaderRes);
        // Both sources are read before any GL object is created, so a missing resource leaves
        // nothing to free.
        if (vertexSource == null || fragmentSource == null)
        {
            return null;
        }

        final int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0)
        {
            return null;
        }
        final int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0)
        {
            // The vertex shader is already compiled, so it must be freed here or it stays
            // allocated.
            GLES20.glDeleteShader(vertexShader);
            return null;
        }

        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders stay attached to the program; flagging them lets GL free them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        final int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders are already flagged for deletion, so deleting the program on a failed link
        // frees them as well.
        if (status[0] != GLES20.GL_TRUE)
        {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return null;
        }
        return new GLShader(program);
    }

    /**
     * Returns the shader name, or 0 when compilation fails. In that case the log is written and
     * the shader is freed first.
     */
    private static int compile(int type, @NonNull String source)
    {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE)
        {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns null, after logging, when the resource is missing or cannot be read. The stream is
     * closed in every case.
     */
    @Nullable
    private static String readRaw(@NonNull Resources res, @RawRes int resId)
    {
        try (InputStream in = res.openRawResource(resId))
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            // The source is decoded as UTF-8. The 1 KB buffer sets only the read chunk size, not a
            // size limit.
            return out.toString("UTF-8");
        }
        catch (IOException | Resources.NotFoundException e)
        {
            Log.e(TAG, "unable to read shader source " + resId, e);
            return null;
        }
    }
}
