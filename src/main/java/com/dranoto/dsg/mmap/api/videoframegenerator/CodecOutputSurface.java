/*
 * Wraps one GL external-OES texture in a SurfaceTexture and a Surface, so whatever renders into
 * the Surface fills that texture. setUp must run on a thread with a current GL context before
 * getSurface or getTextureId return usable values, and the listener it receives is told when each
 * new frame arrives. release detaches the texture from the GL context and frees both wrappers.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

public class CodecOutputSurface {

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;

    public void setUp(SurfaceTexture.OnFrameAvailableListener listener){

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkGlError("glBindTexture mTextureID");

        // Nearest filtering when minifying, linear when magnifying.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        // Clamp to edge is the only option
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");

        // The SurfaceTexture is tied to the texture just generated, so textureId must stay valid
        // while the Surface is in use.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(listener);
        surface = new Surface(surfaceTexture);
    }
    public void checkGlError(String op) {
        int error;
        // Throws on the first error it reads, so the loop body runs at most once and any later
        // queued errors stay in the GL queue.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("com.dranoto.dsg.videoframegenerator.CodecOutputSurface", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
    public int getTextureId(){
        return textureId;
    }
    public Surface getSurface() {
        return surface;
    }
    public void release(){
        // setUp must have run first, since both fields are null until then.
        surfaceTexture.detachFromGLContext();
        surfaceTexture.release();
        surface.release();
    }
}
