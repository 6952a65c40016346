package com.renrinix.engine3d.buffer;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

/**
 * Class which represent a GL framebuffer and provides methods to manage it.
 */
public class GLFrameBuffer implements IGLResources
{
    private static final String TAG = "GLFrameBuffer";
    private static final int FRAME_BUFFER_SIZE = 1;
    private static final int FRAME_BUFFER_INDEX = 0;

    private final int[] mFrameBufferId;

    private final int mWidth;
    private final int mHeight;
    private final float mRatio;

    private GLTexture mColorBuffer;
    private GLRenderBuffer mRenderBuffer;

    /**
     * Constructor.
     *
     * @param width Frame buffer width
     * @param height Frame buffer height
     */
    public GLFrameBuffer(final int width, final int height)
    {
        mFrameBufferId = new int[FRAME_BUFFER_SIZE];

        mWidth = width;
        mHeight = height;

        // Ratio uses float division; a height of zero yields infinity or NaN rather than an
        // exception.
        mRatio = (float)width / height;
    }

    /**
     * Getter for {@link #mFrameBufferId}.
     *
     * @return {@link #mFrameBufferId}
     */
    public int getId()
    {
        return mFrameBufferId[FRAME_BUFFER_INDEX];
    }

    /**
     * Method to enable framebuffer for drawing.
     */
    public void enable()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId[FRAME_BUFFER_INDEX]);
    }

    /**
     * Method to disable framebuffer after having drawn.
     */
    public void disable()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Getter for {@link #mColorBuffer}.
     *
     * @return {@link #mColorBuffer}
     */
    @Nullable
    public GLTexture getColorBuffer()
    {
        return mColorBuffer;
    }

    /**
     * Method that create OpenGL resources (frame buffer, render buffer and rebder texture).
     *
     * @param resources Resource application bundle
     *
     * @return {@code true} if resources has been successfully initialized, {@code false in case of failure}
     */
    @Override
    public boolean createGLResources(@NonNull final Resources resources)
    {
        // Generate a frame buffer
        GLES20.glGenFramebuffers(FRAME_BUFFER_SIZE, mFrameBufferId, FRAME_BUFFER_INDEX);
        // An id of zero means glGenFramebuffers failed, and nothing else is created in that case.
        if (mFrameBufferId[FRAME_BUFFER_INDEX] != 0)
        {
            // Bind framebuffer to begin OpenGL commands apply to associated/attached texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId[FRAME_BUFFER_INDEX]);

            // Create color buffer
            mColorBuffer = new GLTexture2D(mWidth, mHeight, GLES20.GL_RGB, 0, GLES20.GL_LINEAR);
            // The texture is created while this framebuffer is bound, then attached as colour
            // attachment 0 at mipmap level 0.
            mColorBuffer.createGLResources(resources);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, mColorBuffer.getTarget(), mColorBuffer.getId(), 0);
            // Unbinding the texture and renderbuffer after attaching keeps the attachments, since
            // a framebuffer references the objects, not the bindings.
            mColorBuffer.disable();

            // Generate renderbuffer and set it up
            mRenderBuffer = new GLRenderBuffer(mWidth, mHeight, GLES20.GL_DEPTH_COMPONENT16);
            mRenderBuffer.createGLResources(resources);
            // The depth renderbuffer lets depth testing work when drawing into this framebuffer;
            // without it the depth attachment would be absent.
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mRenderBuffer.getId());
            mRenderBuffer.disable();

            // Check if framebuffer creation went well
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                // On success the default framebuffer is rebound, so callers must call enable
                // before drawing into this one.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                return true;
            }
            else
            {
                Log.e(TAG, "Error: something wrong happened when creating the framebuffer.");
                // On an incomplete framebuffer everything created so far is released and the id
                // reset to zero, so areResourcesCreated reports false.
                deleteGLResources();
            }
        }

        return false;
    }

    @Override
    public void updateResources(@NonNull final Resources resources)
    {
        // No update required
    }

    /**
     * Method that release all OpenGL resources (frame buffer, render buffer and rebder texture).
     */
    @Override
    public void deleteGLResources()
    {
        // Delete frame buffer
        if (mFrameBufferId[FRAME_BUFFER_INDEX] != 0)
        {
            // The id is zeroed after deletion so a second call does nothing and
            // areResourcesCreated turns false.
            GLES20.glDeleteFramebuffers(FRAME_BUFFER_SIZE, mFrameBufferId, FRAME_BUFFER_INDEX);
            mFrameBufferId[FRAME_BUFFER_INDEX] = 0;
        }

        // Delete color attachment
        if (mColorBuffer != null)
        {
            mColorBuffer.deleteGLResources();
            mColorBuffer = null;
        }

        // Delete render buffer
        if (mRenderBuffer != null)
        {
            mRenderBuffer.deleteGLResources();
            mRenderBuffer = null;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        // Creation state comes from the framebuffer id alone, which is why markResourcesCreated
        // has nothing to record.
        return mFrameBufferId[FRAME_BUFFER_INDEX] != 0;
    }

    @Override
    public void markResourcesCreated(final boolean created)
    {
        // Nothing to do
    }

    /**
     * Getter for {@link #mWidth}.
     *
     * @return {@link #mWidth}
     */
    public int getWidth()
    {
        return mWidth;
    }

    /**
     * Getter for {@link #mHeight}.
     *
     * @return {@link #mHeight}
     */
    public int getHeight()
    {
        return mHeight;
    }

    /**
     * Getter for {@link #mRatio}.
     *
     * @return {@link #mRatio}
     */
    public float getRatio()
    {
        return mRatio;
    }
}
