/*
 * Makes a TextureView display the decoder's SurfaceTexture. link first compares references, so it
 * only acts when the view shows a different texture, and unlink leaves the view unchanged.
 */
package com.renrinix.controller.video.renderer;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.TextureView;

import com.renrinix.controller.video.decoder.VideoDecoder;

public class TextureViewAndDecoderLinker extends ViewAndDecoderLinker<TextureView>
{
	public TextureViewAndDecoderLinker(@NonNull TextureView renderingView, @NonNull VideoDecoder videoDecoder)
	{
		super(renderingView, videoDecoder);
	}

	@MainThread
	@Override
	public void link()
	{
		Log.d("debug_stream", "TextureViewAndDecoderLinker.link " + (mSurfaceTexture != mRenderingView.getSurfaceTexture()) + " " + mSurfaceTexture);

		// This is a reference comparison. When the view already holds this texture, nothing is
		// detached or replaced, so calling link again does no harm.
		if(mSurfaceTexture != mRenderingView.getSurfaceTexture())
		{
			safeDetach();
			mRenderingView.setSurfaceTexture(mSurfaceTexture);
			Log.d("debug_stream", "TextureViewAndDecoderLinker.link made " + mRenderingView.getSurfaceTexture());
		}
	}

	@MainThread
	@Override
	public void unlink()
	{
	}
}
