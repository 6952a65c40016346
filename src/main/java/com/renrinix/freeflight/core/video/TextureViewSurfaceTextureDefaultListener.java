package com.renrinix.freeflight.core.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Surface texture listener of the texture views that show the video stream. The surface texture
 * belongs to the video decoder, which keeps drawing into it after the view is gone: the view must
 * not release it when it is destroyed.
 */
public class TextureViewSurfaceTextureDefaultListener implements TextureView.SurfaceTextureListener {

    /**
     * The view only displays this texture: availability, size changes and new frames need no
     * action here, because the decoder owns the texture and draws into it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * @return false: the decoder, not the view, releases the surface texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
