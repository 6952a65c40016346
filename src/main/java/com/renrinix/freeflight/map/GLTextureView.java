package com.renrinix.freeflight.map;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, with the calls of a GLSurfaceView:
 * a renderer, a client version, a config chooser, a render mode, requestRender and queueEvent.
 * The thread lives while the view's surface texture is available; events queued before run once
 * it starts.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";

    /**
     * EGL 1.4 client-version attribute, which EGL10 does not declare.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final Object mLock = new Object();
    private final List<Runnable> mEvents = new ArrayList<>();

    private GLSurfaceView.Renderer mRenderer;
    private int mClientVersion = 2;
    private int[] mConfigSizes = {8, 8, 8, 8, 16, 0};
    private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    /**
     * True so the first frame is drawn even when the render mode is not continuous.
     */
    private boolean mRenderRequested = true;
    private boolean mSizeChanged;
    private int mWidth;
    private int mHeight;
    private GLThread mGLThread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * The client version, config sizes and renderer are read by the GL thread when it starts,
     * without the lock. Set them before the surface becomes available; later changes only apply to
     * the next thread.
     */
    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        mConfigSizes = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    public void setRenderer(@NonNull GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        synchronized (mLock) {
            mRenderMode = renderMode;
            mLock.notifyAll();
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void requestRender() {
        synchronized (mLock) {
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    public void queueEvent(@NonNull Runnable r) {
        synchronized (mLock) {
            mEvents.add(r);
            mLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            // No notify is needed: the thread is started just below and reads these flags on its
            // first pass.
            mRenderRequested = true;
        }
        // Without a renderer no thread starts, and queued events wait for a later surface.
        if (mRenderer != null) {
            mGLThread = new GLThread(surface);
            mGLThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        final GLThread thread = mGLThread;
        mGLThread = null;
        if (thread != null) {
            synchronized (mLock) {
                // Set under the lock so the waiting GL thread sees it when notified.
                thread.mExit = true;
                mLock.notifyAll();
            }
            try {
                // Returning true lets the TextureView release the surface texture. Joining first
                // makes sure the GL thread has destroyed its EGL surface before that.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The GL thread may still be running at this point.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Nothing to do: frames come from the GL thread.
    }

    private class GLThread extends Thread {

        @NonNull
        private final SurfaceTexture mSurfaceTexture;
        private boolean mExit;

        GLThread(@NonNull SurfaceTexture surfaceTexture) {
            super("GLTextureView");
            mSurfaceTexture = surfaceTexture;
        }

        @Override
        public void run() {
            final EGL10 egl = (EGL10) EGLContext.getEGL();
            final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            final int[] attributes = {
                    EGL10.EGL_RED_SIZE, mConfigSizes[0],
                    EGL10.EGL_GREEN_SIZE, mConfigSizes[1],
                    EGL10.EGL_BLUE_SIZE, mConfigSizes[2],
                    EGL10.EGL_ALPHA_SIZE, mConfigSizes[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigSizes[4],
                    EGL10.EGL_STENCIL_SIZE, mConfigSizes[5],
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            final EGLConfig[] configs = new EGLConfig[1];
            final int[] configCount = new int[1];
            // Only the first matching config is used.
            if (!egl.eglChooseConfig(display, attributes, configs, 1, configCount) || configCount[0] == 0) {
                Log.e(TAG, "no EGL config");
                egl.eglTerminate(display);
                return;
            }
            final EGLConfig config = configs[0];
            final EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE});
            final EGLSurface surface = egl.eglCreateWindowSurface(display, config, mSurfaceTexture, null);
            // On failure the renderer is never called and the thread ends.
            if (surface == null || surface == EGL10.EGL_NO_SURFACE || !egl.eglMakeCurrent(display, surface, surface, context)) {
                Log.e(TAG, "unable to make the EGL surface current");
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
                return;
            }
            final GL10 gl = (GL10) context.getGL();
            mRenderer.onSurfaceCreated(gl, config);

            final List<Runnable> events = new ArrayList<>();
            while (true) {
                boolean draw;
                boolean sizeChanged;
                int width;
                int height;
                synchronized (mLock) {
                    // Wait only while there is nothing to do. In continuous mode the loop never
                    // waits and draws frame after frame.
                    while (!mExit && mEvents.isEmpty() && !mSizeChanged && !mRenderRequested
                            && mRenderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is treated as a request to exit.
                            mExit = true;
                        }
                    }
                    // Exit wins over pending work. Events still in mEvents are not cleared, so a
                    // thread started for a later surface runs them.
                    if (mExit) {
                        break;
                    }
                    // Copied out under the lock so events run without holding it, and queueEvent
                    // can add more meanwhile.
                    events.addAll(mEvents);
                    mEvents.clear();
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    width = mWidth;
                    height = mHeight;
                    // A size change always forces a draw.
                    draw = mRenderRequested || sizeChanged || mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
                    mRenderRequested = false;
                }
                // Order each pass: queued events, then onSurfaceChanged, then the frame.
                for (Runnable event : events) {
                    event.run();
                }
                events.clear();
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(gl, width, height);
                }
                if (draw) {
                    mRenderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                }
            }

            // Unbind before destroying the surface and context.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }
}
