package com.renrinix.freeflight.piloting.ui.fpv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.Surface;

import com.renrinix.controller.video.renderer.VideoGlRenderer;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTextureExternal;
import com.renrinix.freeflight.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer capable of rendering a view off screen into a surface texture used as the video texture.
 */
public class ViewToGLRenderer extends VideoGlRenderer
{
    // CONSTANTS

    private static final String TAG = "ViewToGLRenderer";


    // MEMBERS

    /**
     * Context of the application, to access its resources.
     */
    @NonNull
    protected Context mContext;

    @Nullable
    private Listener mListener;

    /**
     * Should we create a SurfaceTexture or we received it.
     */
    private boolean mCreateSurfaceTexture;

    /**
     * Texture Surface.
     */
    @Nullable
    private Surface mSurface;

    /**
     * Texture Surface Canvas.
     */
    @Nullable
    private Canvas mSurfaceCanvas;

    /**
     * Width of the texture to render into.
     */
    private int mTextureWidth;

    /**
     * Height of the texture to render into.
     */
    private int mTextureHeight;

    /**
     * Transformation matrix of the surface texture.
     */
    @NonNull
    protected final float[] mTransformMatrix;

    /**
     * GLTexture to render the view on.
     */
    @Nullable
    private GLTexture mGlSurfaceTexture;


    // CONSTRUCTOR

    /**
     * Constructor.
     *
     * @param context Context of the application, to access its resources.
     * @param createSurfaceTexture Should we create a SurfaceTexture or we received it.
     */
    public ViewToGLRenderer(@NonNull Context context, @Nullable Listener listener, boolean createSurfaceTexture)
    {
        mContext = context;
        mListener = listener;
        mCreateSurfaceTexture = createSurfaceTexture;
        Resources res = context.getResources();
        mTextureWidth = (int)res.getDimension(R.dimen.fpv_video_default_width);
        mTextureHeight = (int)res.getDimension(R.dimen.fpv_video_default_height);
        // Sixteen floats hold the 4x4 column-major matrix that SurfaceTexture.getTransformMatrix
        // fills on every frame.
        mTransformMatrix = new float[16];
    }


    // Renderer

    @Override
    @WorkerThread
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // The GL texture is made first because initSurfaceTexture needs its id and does nothing
        // while it is null.
        initGlTexture();
        if (mCreateSurfaceTexture) {
            initSurfaceTexture();
        }
    }

    @Override
    @WorkerThread
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (mListener != null) {
            mListener.onSurfaceChanged(width, height);
        }
    }

    @Override
    @WorkerThread
    public synchronized void onDrawFrame(GL10 gl)
    {
        // Only the GL thread may latch frames: updateTexImage must run on the thread whose context
        // owns the texture, so it sits here in onDrawFrame.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTransformMatrix);
        }
    }

    @Nullable
    public synchronized GLTexture getGLSurfaceTexture()
    {
        return mGlSurfaceTexture;
    }

    @Nullable
    public synchronized Canvas onDrawViewBegin()
    {
        mSurfaceCanvas = null;
        if (mSurface != null) {
            // lockCanvas can throw when the surface is released or invalid; this returns null
            // then, so callers must skip drawing and still call onDrawViewEnd.
            try {mSurfaceCanvas = mSurface.lockCanvas(null);} catch (Exception e) {Log.e(TAG, "Error locking Canvas for gl rendering.");}
        }
        return mSurfaceCanvas;
    }

    public synchronized void onDrawViewEnd()
    {
        // Posting happens only for a canvas that was really locked, and the field is cleared
        // afterwards so a second End call does nothing.
        if (mSurface != null && mSurfaceCanvas != null) {
            mSurface.unlockCanvasAndPost(mSurfaceCanvas);
        }
        mSurfaceCanvas = null;
    }

    /**
     * @return Texture width.
     */
    public int getTextureWidth()
    {
        return mTextureWidth;
    }

    /**
     * @return Texture height.
     */
    public int getTextureHeight()
    {
        return mTextureHeight;
    }

    /**
     * Set the size for the surface.
     *
     * @param textureWidth
     * @param textureHeight
     */
    public synchronized void setSurfaceTextureSize(int textureWidth, int textureHeight)
    {
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        // The size is stored even before the textures exist, so initGlTexture and
        // initSurfaceTexture pick it up later.
        if (mGlSurfaceTexture != null) {
            mGlSurfaceTexture.setSize(mTextureWidth, mTextureHeight);
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(mTextureWidth, mTextureHeight);
        }
    }


    // VideoGlRenderer

    /**
     * Initialize the GLTexture on which the video will be rendered.
     */
    @WorkerThread
    public void initGlTexture()
    {
        // The returned texture is used without a null check, so this must run on the thread that
        // has a current GL context.
        mGlSurfaceTexture = GLTextureExternal.createAndInit(mContext.getResources(), 0);
        mGlSurfaceTexture.setWidth(mTextureWidth);
        mGlSurfaceTexture.setHeight(mTextureHeight);
        if (mListener != null) {
            mListener.onGlTextureReady(mGlSurfaceTexture);
        }
    }

    /**
     * Creates the SurfaceTexture and its
     * Surface.
     */
    @WorkerThread
    public synchronized void initSurfaceTexture()
    {
        if (mGlSurfaceTexture != null) {
            // The SurfaceTexture streams into the external GL texture by its id; its buffers
            // default to the stored texture size.
            mSurfaceTexture = new SurfaceTexture(mGlSurfaceTexture.getId());
            mSurfaceTexture.setDefaultBufferSize(mTextureWidth, mTextureHeight);
            mSurface = new Surface(mSurfaceTexture);
            if (mListener != null) {
                mListener.onSurfaceTextureReady(mSurfaceTexture);
            }
        }
    }

    @WorkerThread
    @Override
    public synchronized void setSurfaceTexture(@Nullable SurfaceTexture surfaceTexture)
    {
        super.setSurfaceTexture(surfaceTexture);
        if (surfaceTexture != null) {
            // A Surface is wrapped around a received texture so onDrawViewBegin can draw the view
            // into it.
            mSurface = new Surface(surfaceTexture);;
        } else {
            mSurface = null;
        }
    }

    /**
     * Release the Surface, the SurfaceTexture and the GL texture resources.
     */
    @WorkerThread
    public synchronized void releaseSurfaceTexture()
    {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            // The frame listener is cleared before release so no callback arrives on a released
            // texture.
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mGlSurfaceTexture != null) {
            // The GL texture goes last, after the consumers that point at its id; this needs the
            // GL context.
            mGlSurfaceTexture.deleteGLResources();
            mGlSurfaceTexture = null;
        }
    }

    @Override
    public int getVideoTextureId()
    {
        // -1 means no texture exists yet or it has been released.
        return mGlSurfaceTexture != null ? mGlSurfaceTexture.getId() : -1;
    }



    // INNER CLASSES

    /**
     * Interface to communicate with the ViewToGLRenderer.
     */
    public interface Listener
    {

        /**
         * GL texture just created.
         *
         * @param glSurfaceTexture The GLTexture the view is rendered on.
         */
        @WorkerThread
        void onGlTextureReady(@NonNull GLTexture glSurfaceTexture);

        /**
         * SurfaceTexture is ready for consumption.
         *
         * @param surfaceTexture The SurfaceTexture to render into.
         */
        @WorkerThread
        void onSurfaceTextureReady(@NonNull SurfaceTexture surfaceTexture);

        /**
         * Surface size changed.
         *
         * @param width
         * @param height
         */
        @WorkerThread
        void onSurfaceChanged(int width, int height);

    }

    /**
     * No-op Listener, so callers can override just the callbacks they need.
     */
    public static class DefaultListener implements Listener
    {

        @Override
        @WorkerThread
        public void onGlTextureReady(@NonNull GLTexture glSurfaceTexture) {}

        @Override
        @WorkerThread
        public void onSurfaceTextureReady(@NonNull SurfaceTexture surfaceTexture) {}

        @Override
        @WorkerThread
        public void onSurfaceChanged(int width, int height) {}
    }

}
