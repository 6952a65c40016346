/*
 * Base decoder that holds the optional start and stop listener and a SurfaceTexture with the
 * Surface built on it. The constructor creates the pair at once, so a surface exists before any
 * codec is configured. Subclasses release and recreate the pair around codec rebuilds.
 * getSurfaceTexture returns null between a release and the next createSurfaceTexture.
 */
package com.renrinix.controller.video.decoder;

import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.Surface;

public abstract class VideoDecoder
{
    @Nullable
    protected final Listener mListener;

    @Nullable
    protected SurfaceTexture mSurfaceTexture;
    @Nullable
    protected Surface mSurface;

    public interface Listener
    {
        void videoDecodingStarted();
        void videoDecodingStopped();
    }

    public VideoDecoder(@Nullable Listener videoListener)
    {
        mListener = videoListener;
        createSurfaceTexture();
    }

    protected void createSurfaceTexture()
    {
        mSurfaceTexture = new SurfaceTexture(-1);
        mSurface = new Surface(mSurfaceTexture);
    }

    protected void releaseSurfaceTexture()
    {
        if (mSurfaceTexture != null)
        {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mSurface != null)
        {
            // Only the reference is dropped; the SurfaceTexture it was built on was released just
            // above.
            mSurface = null;
        }
    }

    public abstract void destroy();

    @Nullable
    public SurfaceTexture getSurfaceTexture()
    {
        return mSurfaceTexture;
    }
}
