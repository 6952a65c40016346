package com.renrinix.controller.video.renderer;

import android.graphics.SurfaceTexture;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.renrinix.controller.video.decoder.VideoDecoder;

/**
 * Links the decoder's SurfaceTexture to a VideoGlSurfaceView by attaching it to the renderer's GL
 * texture.
 */
public class GlSurfaceViewAndDecoderLinker extends ViewAndDecoderLinker<VideoGlSurfaceView>
{
	/**
	 * Implemented by both the view and its renderer, so the view can forward the call.
	 */
	public interface GlTextureIdProvider
	{
		/**
		 * Get the texture used by decoder to draw video frames.
		 * Must be called on GL Thread.
		 *
		 * @return OpenGl texture id used to draw video frames.
		 */
		@WorkerThread
		int getVideoTextureId();
	}

	public GlSurfaceViewAndDecoderLinker(@NonNull VideoGlSurfaceView renderingView, @NonNull VideoDecoder videoDecoder)
	{
		super(renderingView, videoDecoder);
	}

	@MainThread
	@Override
	public void link()
	{
		Log.d("debug_stream", "GlSurfaceViewAndDecoderLinker.link");

		// Detach right away, before attaching to the view's texture
		safeDetach();

		if (mSurfaceTexture != null)
		{
			try
			{
				// Fails if the view has no renderer yet, since the id is then -1. The exception is
				// caught below.
				mSurfaceTexture.attachToGLContext(mRenderingView.getVideoTextureId());
				mRenderingView.setSurfaceTexture(mSurfaceTexture);

				// Redraw on frame available
				mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
				{
					@Override
					public void onFrameAvailable(SurfaceTexture surfaceTexture)
					{
						// The view is only redrawn when a new decoded frame arrives.
						mRenderingView.requestRender();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@MainThread
	@Override
	public void unlink()
	{
		if(mSurfaceTexture != null)
		{
			// Stops render requests right away, before the detach that is queued below.
			mSurfaceTexture.setOnFrameAvailableListener(null);

			// Detach on GL Thread.
			mRenderingView.queueEvent(new Runnable()
			{
				@WorkerThread
				@Override
				public void run()
				{
					mRenderingView.setSurfaceTexture(null);
					safeDetach();
				}
			});
		}
	}
}
