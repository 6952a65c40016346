/*
 * Chooses the linker type from the view's runtime class. A TextureView gets a
 * TextureViewAndDecoderLinker, a VideoGlSurfaceView gets a GlSurfaceViewAndDecoderLinker, and any
 * other view returns null, which callers have to handle.
 */
package com.renrinix.controller.video.renderer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.View;

import com.renrinix.controller.video.decoder.VideoDecoder;

public class ViewAndDecoderLinkerFactory
{
	@Nullable
	public static ViewAndDecoderLinker<? extends View> create(@NonNull View view, @NonNull VideoDecoder videoDecoder)
	{
		if(view instanceof TextureView)
		{
			return new TextureViewAndDecoderLinker((TextureView) view, videoDecoder);
		}
		else if(view instanceof VideoGlSurfaceView)
		{
			return new GlSurfaceViewAndDecoderLinker((VideoGlSurfaceView) view, videoDecoder);
		}
		else
		{
			return null;
		}
	}
}
