/*
 * GLSurfaceView renderer that passes GL lifecycle callbacks to an optional Scene and takes
 * one-shot snapshots. onSurfaceCreated reads the extension string before anything else, so
 * GLExtensionsSupport answers correctly once a context exists. onDrawFrame renders the scene, then
 * hands a pending snapshot listener a bitmap of that frame. Without a scene, the callbacks do
 * nothing and a pending snapshot waits.
 */
package com.renrinix.engine3d;

import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.engine3d.bitmaps.BitmapWriter;
import com.renrinix.engine3d.listener.OnSnapshotReadyListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer
{
	private static final String TAG = "GLRenderer";

	@Nullable
	private Scene mScene;
	@NonNull
	private final GLExtensionsSupport mGlExtensionsSupport = new GLExtensionsSupport();
	@Nullable
	private OnSnapshotReadyListener mOnSnapshotReadyListener;

	public void setScene(@Nullable Scene scene)
	{
		mScene = scene;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// The extension string can only be read with a current context, which exists at this
		// point.
		mGlExtensionsSupport.initialize();

		Log.d(TAG, "onSurfaceCreated " + mScene);

		if(mScene != null)
		{
			mScene.onContextCreated();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.d(TAG, "onSurfaceChanged " + width + " " + height);

		if(mScene != null)
		{
			mScene.onContextChanged(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if(mScene != null)
		{
			mScene.render();

			if(mOnSnapshotReadyListener != null)
			{
				// Reads back the frame just rendered, from the origin to the scene's width and
				// height, before GLSurfaceView swaps buffers.
				mOnSnapshotReadyListener.onSnapshotReady(BitmapWriter.createBitmapFromGLSurface(0, 0, mScene.getWidth(), mScene.getHeight()));
				// Cleared so the listener fires once; capturing another frame needs a new snapshot
				// call.
				mOnSnapshotReadyListener = null;
			}
		}
	}

	/**
	 * This is not a Renderer callback. GLRenderingView.onPause calls it before pausing the GL
	 * thread, so the scene can release its context-bound state.
	 */
	public void onPause()
	{
		if(mScene != null)
		{
			mScene.onContextReleased();
		}
	}

	public void snapshot(@NonNull OnSnapshotReadyListener onSnapshotReadyListener)
	{
		// Only stores the listener; the capture happens in the next onDrawFrame that has a scene.
		mOnSnapshotReadyListener = onSnapshotReadyListener;
	}

	@NonNull
	public GLExtensionsSupport getGLExtensionsSupport()
	{
		return mGlExtensionsSupport;
	}

}
