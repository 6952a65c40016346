/*
 * Wraps one OpenGL ES 2.0 framebuffer object and one color texture, so a scene can be rendered
 * offscreen and then sampled as a texture. create allocates both names and gives the texture
 * storage; bind attaches that texture as the color target, sets the viewport and clears; unBind
 * sends drawing back to the default framebuffer; delete frees both names. setupTextRenderToTexture
 * writes a new texture name into the same slot that bind attaches and getTextureId returns. Every
 * method needs a current GL context on the calling thread.
 */
package com.dranoto.dsg.mmap.api.videorecord;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class FrameBuffer {
    private int[] frameBufferIds = new int[1];
    private int[] textureIds = new int[1];

    public void create(int wIntmageWidth, int wIntmageHeight) {
        // Generate the framebuffer and its OpenGL texture
        GLES20.glGenFramebuffers ( 1, frameBufferIds, 0 );
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        // A null data pointer only allocates storage of the given size, 16 bits per pixel in 5-6-5
        // RGB, and nothing is uploaded, so the contents stay undefined until something is rendered
        // into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, wIntmageWidth, wIntmageHeight, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
    }

    public void setupTextRenderToTexture(Bitmap textBitmap) {
        // The new name replaces textureIds[0], so any later bind and getTextureId use this bitmap
        // texture rather than the one from create.
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

        // GLUtils takes the size and pixel format from the bitmap itself, so no width or height is
        // passed here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textBitmap, 0);
    }

    public void bind(int wIntmageWidth, int wIntmageHeight) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferIds[0]);
        // Attach the color buffer and validate it.
        GLES20.glFramebufferTexture2D ( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureIds[0], 0);

        // The status is only logged, and the code carries on to draw whether or not the
        // framebuffer is complete.
        int status = GLES20.glCheckFramebufferStatus ( GLES20.GL_FRAMEBUFFER );
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE)
        {
            Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.FrameBuffer", "::bind:status != GLES20.GL_FRAMEBUFFER_COMPLETE status="+status);
        }
        else
        {
            Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.FrameBuffer", "::bind:status == GLES20.GL_FRAMEBUFFER_COMPLETE status="+status);
        }
        // The viewport must match the texture size so that drawing covers the whole attachment;
        // the clear then fills it with opaque black.
        GLES20.glViewport(0, 0, wIntmageWidth, wIntmageHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void unBind() {
        // Name 0 is the default framebuffer, so later draws go to the window surface again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void delete() {
        GLES20.glDeleteTextures(1, textureIds, 0);
        GLES20.glDeleteFramebuffers(1, frameBufferIds, 0);
    }

    public int getTextureId() {
        return textureIds[0];
    }

}
