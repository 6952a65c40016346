package com.renrinix.engine3d.buffer;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.renrinix.engine3d.IGLResources;

/**
 * Class which represent a GL renderbuffer and provides methods to manage it.
 */
public class GLRenderBuffer implements IGLResources
{
    private static final int RENDER_BUFFER_SIZE = 1;
    private static final int RENDER_BUFFER_INDEX = 0;

    private final int[] mRenderBufferId;

    private final int mWidth;
    private final int mHeight;
    /**
     * The format decides what the buffer stores, such as GL_DEPTH_COMPONENT16 for depth when used
     * by GLFrameBuffer.
     */
    private final int mFormat;

    /**
     * Constructor.
     *
     * @param width Renderbuffer width
     * @param height Renderbuffer height
     * @param format Renderbuffer instance format (GL_RGB565, GL_DEPTH_COMPONENT16 etc..)
     */
    public GLRenderBuffer(final int width, final int height, final int format)
    {
        mRenderBufferId = new int[RENDER_BUFFER_SIZE];

        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    /**
     * Getter for {@link #mRenderBufferId}.
     *
     * @return {@link #mRenderBufferId}
     */
    public int getId()
    {
        return mRenderBufferId[RENDER_BUFFER_INDEX];
    }

    /**
     * Method to enable renderbuffer for drawing.
     */
    public void enable()
    {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId[RENDER_BUFFER_INDEX]);
    }

    /**
     * Method to disable renderbuffer after having drawn.
     */
    public void disable()
    {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
    }

    /**
     * Method that create an OpenGL renderbuffer.
     *
     * @param resources Resource application bundle
     *
     * @return {@code true} if resources has been successfully initialized, {@code false in case of failure}
     */
    @Override
    public boolean createGLResources(@NonNull final Resources resources)
    {// Generate renderbuffer
        // A zero id after generation means no renderbuffer exists and false is returned without
        // allocating storage.
        GLES20.glGenRenderbuffers(RENDER_BUFFER_SIZE, mRenderBufferId, RENDER_BUFFER_INDEX);
        if (mRenderBufferId[RENDER_BUFFER_INDEX] != 0)
        {
            // Bind renderbuffer and set it up
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId[RENDER_BUFFER_INDEX]);
            // Storage is allocated while the renderbuffer stays bound; the caller is expected to
            // call disable after attaching it.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, mFormat, mWidth, mHeight);

            return true;
        }

        return false;
    }

    @Override
    public void updateResources(@NonNull final Resources resources)
    {
        // No update required
    }

    /**
     * Method that release OpenGL renderbuffer.
     */
    @Override
    public void deleteGLResources()
    {
        // Delete renderbuffer
        if (mRenderBufferId[RENDER_BUFFER_INDEX] != 0)
        {
            GLES20.glDeleteRenderbuffers(RENDER_BUFFER_SIZE, mRenderBufferId, RENDER_BUFFER_INDEX);
            // Zeroing the id makes repeated deletion a no-op and lets createGLResources be called
            // again afterwards.
            mRenderBufferId[RENDER_BUFFER_INDEX] = 0;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        // This always reports false, whatever was created, so callers cannot rely on it to track
        // this renderbuffer.
        return false;
    }

    @Override
    public void markResourcesCreated(final boolean created)
    {
        // Nothing to do
    }
}
