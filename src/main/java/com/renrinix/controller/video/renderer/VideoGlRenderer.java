/*
 * Base GLSurfaceView renderer that also supplies the video texture id. Subclasses read
 * mSurfaceTexture, which the GL thread sets or clears through setSurfaceTexture.
 */
package com.renrinix.controller.video.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public abstract class VideoGlRenderer implements GLSurfaceView.Renderer, GlSurfaceViewAndDecoderLinker.GlTextureIdProvider
{
	@Nullable
	protected SurfaceTexture mSurfaceTexture;

	@WorkerThread
	public void setSurfaceTexture(@Nullable SurfaceTexture surfaceTexture)
	{
		mSurfaceTexture = surfaceTexture;
	}
}
