/*
 * GLSurfaceView with an ES 2, RGBA8888, 16-bit depth context that drives its own GLRenderer. It
 * forwards scene changes, pause and snapshot requests to that renderer, and runs queued Runnables
 * on the GL thread.
 */
package com.renrinix.engine3d;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.engine3d.listener.OnSnapshotReadyListener;

public class GLRenderingView extends GLSurfaceView implements GLThreadInterface
{
	private static final String TAG = "GLRenderingView";

    private static final int OPENGL_ES_VERSION = 2;

	private final GLRenderer mRenderer = new GLRenderer();

	public GLRenderingView(Context context)
	{
		super(context);
		init();
	}

	public GLRenderingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		setEGLContextClientVersion(OPENGL_ES_VERSION);
		// Requests 8 bits each for red, green, blue and alpha, 16 depth bits and no stencil; the
		// surface format is set to match.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);

		// setRenderer starts the GL thread, so the client version and config have to be set before
		// it, as done above.
		setRenderer(mRenderer);
	}

	@Override
	public void onPause()
	{
		// The scene releases its state first, and only then does the superclass pause the GL
		// thread.
		mRenderer.onPause();
		super.onPause();
	}

	public void setScene(@Nullable Scene scene)
	{
		mRenderer.setScene(scene);
	}

	@Override
	public void runOnGLThread(@NonNull Runnable r)
	{
		queueEvent(r);
	}

	public void snapshot(OnSnapshotReadyListener onSnapshotReadyListener)
	{
		// Visibility is forced to VISIBLE around requestRender and then restored right away. The
		// capture itself happens later, on the GL thread, in onDrawFrame.
		int visibility = getVisibility();
		if(visibility != View.VISIBLE)
		{
			//temporary display view
			setVisibility(View.VISIBLE);
		}
		mRenderer.snapshot(onSnapshotReadyListener);
		requestRender();
		if(visibility != View.VISIBLE)
		{
			//restore previous visibility
			setVisibility(visibility);
		}
	}

	public GLExtensionsSupport getGLExtensionsSupport()
	{
		return mRenderer.getGLExtensionsSupport();
	}
}
