/*
 * Base for objects that bind a decoder's SurfaceTexture to a rendering view. The texture is read
 * once, at construction, and may be null, in which case safeDetach skips it.
 */
package com.renrinix.controller.video.renderer;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrinix.controller.video.decoder.VideoDecoder;

public abstract class ViewAndDecoderLinker<T extends View>
{
	@NonNull
	protected final T mRenderingView;
	@Nullable
	protected final SurfaceTexture mSurfaceTexture;

	public ViewAndDecoderLinker(@NonNull T renderingView, @NonNull VideoDecoder videoDecoder)
	{
		mRenderingView = renderingView;
		mSurfaceTexture = videoDecoder.getSurfaceTexture();
	}

	public abstract void link();
	public abstract void unlink();

	protected void safeDetach()
	{
		if(mSurfaceTexture != null)
		{
			try
			{
				// Any exception thrown here is printed and swallowed, so subclasses can detach
				// without first checking whether the texture is attached to a context.
				mSurfaceTexture.detachFromGLContext();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
