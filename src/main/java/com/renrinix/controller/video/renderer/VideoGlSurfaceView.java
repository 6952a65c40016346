/*
 * GLSurfaceView that requests an OpenGL ES 2 context. Once setGlRenderer has installed a
 * VideoGlRenderer, it forwards texture id queries and SurfaceTexture changes to that renderer.
 */
package com.renrinix.controller.video.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.AttributeSet;

public abstract class VideoGlSurfaceView<T extends VideoGlRenderer> extends GLSurfaceView implements GlSurfaceViewAndDecoderLinker.GlTextureIdProvider
{
	protected static final int OPENGL_ES_VERSION = 2;

	@Nullable
	protected T mRenderer;

	public VideoGlSurfaceView(Context context)
	{
		this(context, null);
	}

	public VideoGlSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// This has to come before setRenderer, which setGlRenderer calls, because GLSurfaceView
		// needs the client version set before a renderer is attached.
		setEGLContextClientVersion(OPENGL_ES_VERSION);
	}

	public void setGlRenderer(@NonNull T renderer, int renderMode)
	{
		mRenderer = renderer;
		setRenderer(mRenderer);
		setRenderMode(renderMode);
	}

	@Override
	public int getVideoTextureId()
	{
		// With no renderer installed yet, this returns -1 as an invalid id instead of
		// dereferencing null.
		return mRenderer != null ? mRenderer.getVideoTextureId() : -1;
	}

	@WorkerThread
	public void setSurfaceTexture(@Nullable SurfaceTexture surfaceTexture)
	{
		// When no renderer is installed, the texture passed in is ignored.
		if(mRenderer != null)
		{
			mRenderer.setSurfaceTexture(surfaceTexture);
		}
	}
}
