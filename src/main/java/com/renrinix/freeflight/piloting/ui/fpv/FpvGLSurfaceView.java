package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.AttributeSet;

import com.renrinix.controller.video.renderer.VideoGlSurfaceView;

/**
 * GL view of the FPV screen: draws, through its {@link FpvGLRenderer}, one image for each eye of
 * the glasses.
 */
public class FpvGLSurfaceView extends VideoGlSurfaceView<FpvGLRenderer> {

    public FpvGLSurfaceView(Context context) {
        super(context);
    }

    public FpvGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public FpvGLRenderer getGlRenderer() {
        // This can be null, so callers check it.
        return mRenderer;
    }

    /**
     * Releases the renderer's texture resources; runs on the GL thread.
     */
    @WorkerThread
    public void releaseSurfaceTexture() {
        // Without a renderer there is nothing to release.
        if (mRenderer != null) {
            mRenderer.releaseSurfaceTexture();
        }
    }

    /**
     * @param format one of the PixelFormat values, for the surface of this view
     */
    public void setPixelFormat(int format) {
        getHolder().setFormat(format);
    }

    public void setSurfaceTextureSize(int width, int height) {
        // Without a renderer the size is dropped, not kept for later.
        if (mRenderer != null) {
            mRenderer.setSurfaceTextureSize(width, height);
        }
    }
}
