/*
 * Sets up an EGL display, context and window surface over either this SurfaceView's holder or a
 * wrapped TextureView's SurfaceTexture. It then builds a pool of TEXTURE_COUNT SurfaceTexture and
 * Surface pairs, each bound to its own GL texture, plus one extra "pre" trio. Decoders claim a
 * pool slot with getNextIndex and hand it back with onCloseDecoder. Each frame a slot receives
 * bumps that slot's counter and wakes threads waiting on its SurfaceTexture. Calls run in order:
 * construct or fromTextureView, then setUpEGL on the rendering thread, then swap per frame on that
 * same thread, and finally closeEGL to release surfaces, context, display and the frame-callback
 * looper thread.
 */
package com.dranoto.studio.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * A SurfaceView (or a wrapped TextureView) that sets up its own EGL context
 * and a pool of surface textures for decoders to render into.
 */
public class MmsaGLSurfaceView extends SurfaceView {
    private final static String TAG = MmsaGLSurfaceView.class.getSimpleName();
    /**
     * Size of the decoder texture pool. createGL allocates this many textures, SurfaceTextures,
     * Surfaces and frame counters, and seeds the free index list with 0 to TEXTURE_COUNT - 1.
     */
    private static int TEXTURE_COUNT = 4;

    private EglHelper eglHelper;
    private int[] textureIds;
    /**
     * The pre trio is created after the pool; it is never put in the free index list, and swap
     * does not update it.
     */
    private int preTextureId;
    private Surface[] surfaces;
    private Surface preSurface;
    private SurfaceTexture[] surfaceTextures;
    /**
     * Per-slot count of frames reported by that slot's SurfaceTexture. It is incremented while
     * holding the lock on that SurfaceTexture, which is then notified, so a consumer can wait on
     * the same SurfaceTexture until the count moves.
     */
    public long[] mSurfaceFrameCount;
    private SurfaceTexture preSurfaceTexture;
    private TextureView textureView;
    private int eglContextClientVersion;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    /**
     * The thread that ran createGL, where the EGL context was made current; updateTexImage in swap
     * needs that context, so swap belongs on this thread.
     */
    private Thread glThread;

    public SurfaceTexture getPreSurfaceTexture() {
        return preSurfaceTexture;
    }

    public Surface getPreSurface() {
        return preSurface;
    }

    public int getPreTextureId() {
        return preTextureId;
    }

    /**
     * Index must lie in 0 to TEXTURE_COUNT - 1. The arrays exist only after createGL has run;
     * before that these getters throw NullPointerException.
     */
    public Surface getSurface(int index) {
        return surfaces[index];
    }

    public SurfaceTexture getSurfaceTexture(int index) {
        return surfaceTextures[index];
    }

    public int getTextureId(int index) {
        return textureIds[index];
    }


    public MmsaGLSurfaceView(Context context) {
        super(context);
        initDefaultFactories();
    }

    public MmsaGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultFactories();
    }

    public MmsaGLSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultFactories();
    }

    /**
     * Builds a view that renders into the given TextureView instead of its own holder.
     * Looper.prepare throws when the calling thread already has a Looper; that exception is caught
     * and printed, so the factory runs on either kind of thread.
     */
    public static MmsaGLSurfaceView fromTextureView(TextureView textureView) {
        try {
            Looper.prepare();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        MmsaGLSurfaceView mmsaGLSurfaceView = new MmsaGLSurfaceView(textureView.getContext());
        mmsaGLSurfaceView.textureView = textureView;

        return mmsaGLSurfaceView;
    }

    /**
     * Runs from every constructor, when all three factory fields are still null, so the defaults
     * are always installed. Creating the Rgb565ConfigChooser also sets eglContextClientVersion to
     * 2, which ContextFactory later sends as the context client version.
     */
    private void initDefaultFactories() {
        if (configChooser == null) {
            configChooser = new Rgb565ConfigChooser(true);
        }

        if (contextFactory == null) {
            contextFactory = new ContextFactory();
        }

        if (windowSurfaceFactory == null) {
            windowSurfaceFactory = new WindowSurfaceFactory();
        }
    }

    /**
     * Returns false when config choice or surface creation throws IllegalArgumentException, or
     * when the native window is bad; other EGL failures throw RuntimeException out of here.
     */
    public boolean setUpEGL(int eglContextClientVersion) {
        boolean ret = true;
        try {
            eglHelper = new EglHelper();
            eglHelper.start();
            // The native window handed to EGL is a Surface built over the TextureView's
            // SurfaceTexture when one is wrapped, otherwise this view's SurfaceHolder. Call this
            // on the thread that will later call swap, because createGL makes the context current
            // there.
            if (textureView != null) {
                Surface surface = new Surface(textureView.getSurfaceTexture());
                if (eglHelper.createGL(surface) == null) {
                    ret = false;
                }
            } else {
                if (eglHelper.createGL(getHolder()) == null) {
                    ret = false;
                }
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * When a TextureView is wrapped, its size is used, since EGL renders into its SurfaceTexture;
     * the viewport is set from these values.
     */
    public int getViewWidth() {
        return textureView != null ? textureView.getWidth() : super.getWidth();
    }

    public int getViewHeight() {
        return textureView != null ? textureView.getHeight() : super.getHeight();
    }

    public Thread getCurrentThread() {
        return this.glThread;
    }


    /**
     * Owns the EGL objects. start must precede createGL. createGL may be called again, which
     * replaces the old window surface. Teardown runs destroySurfaces and then terminate.
     */
    private class EglHelper {
        EGL10 egl;
        EGLDisplay eglDisplay;
        EGLSurface eglSurface;
        EGLConfig eglConfig;
        EGLContext eglContext;

        public EglHelper() {
        }

        public void start() {
            Log.i(TAG, "::start:");
            this.egl = (EGL10) EGLContext.getEGL();
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            } else {
                int[] version = new int[2];
                if (!this.egl.eglInitialize(this.eglDisplay, version)) {
                    throw new RuntimeException("eglInitialize failed");
                } else {
                    this.eglConfig = configChooser.chooseConfig(this.egl, this.eglDisplay);
                    this.eglContext = contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
                    // A missing context is stored as null before the error is logged.
                    if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
                        this.eglContext = null;
                        this.throwEglError("createContext");
                    }
                    // No window surface exists yet, so the first createGL skips the destroy step.
                    this.eglSurface = null;
                }
            }
        }

        public GL createGL(Object window) {
            if (this.egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (this.eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (this.eglConfig == null) {
                throw new RuntimeException("mEglConfig not initialized");
            }
            // A repeated createGL first unbinds and destroys the previous window surface, so a
            // helper holds at most one window surface.
            if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
                this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                windowSurfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
            }
            try {
                this.eglSurface = windowSurfaceFactory.createWindowSurface(this.egl, this.eglDisplay, this.eglConfig, window);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                throw iae;
            }
            // EGL_BAD_NATIVE_WINDOW makes createGL return null, which setUpEGL reports as false;
            // any other error is only logged and execution carries on.
            if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
                int error = this.egl.eglGetError();
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                    return null;
                }
                throwEglException("createWindowSurface", error);
            }
            try {
                if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                    this.throwEglError("eglMakeCurrent");
                }
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }

            GL gl = this.eglContext.getGL();
            // The viewport covers the whole view; swap2 resets it before every buffer swap so it
            // follows size changes.
            GLES20.glViewport(0, 0, getViewWidth(), getViewHeight());
            surfaceTextures = new SurfaceTexture[TEXTURE_COUNT];
            mSurfaceFrameCount = new long[TEXTURE_COUNT];
            surfaces = new Surface[TEXTURE_COUNT];
            textureIds = new int[TEXTURE_COUNT];
            // Clearing and refilling the list resets the free slots to 0, 1, 2, 3 on each
            // createGL, regardless of indices already handed out.
            freeTextureIndices.clear();

            for (int i = 0; i < TEXTURE_COUNT; i++) {
                freeTextureIndices.add(i);

                int[] _textureIds = new int[1];
                GLES20.glGenTextures(1, _textureIds, 0);
                textureIds[i] = _textureIds[0];
                // The listener captures finalI, so each callback updates its own slot's counter
                // and monitor.
                int finalI = i;
                surfaceTextures[finalI] = new SurfaceTexture(textureIds[i]);
                Log.i(TAG, String.format("::createSurface: %s %s", surfaceTextures[finalI], Thread.currentThread().getName()));
                // On API 21 and later, the callback is posted to a handler from LooperThread named
                // with this view's hashCode, and closeEGL quits the thread under the same name.
                // Older releases lack the handler overload, so no handler is passed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    surfaceTextures[finalI].setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            Log.i(TAG, String.format("::onFrameAvailable: %s", Thread.currentThread().getName()));
                            // Incrementing and calling notifyAll while holding the
                            // SurfaceTexture's monitor lets a consumer synchronized on the same
                            // object wait until the count exceeds the value it last saw.
                            synchronized (surfaceTextures[finalI]) {
                                Log.i(TAG, String.format("::onFrameAvailable: + %d", mSurfaceFrameCount[finalI]));
                                mSurfaceFrameCount[finalI]++;
                                surfaceTextures[finalI].notifyAll();
                                Log.i(TAG, String.format("::onFrameAvailable: - %d", mSurfaceFrameCount[finalI]));
                            }
                        }
                    }, LooperThread.getHandler("ON_FRAME_AVAIABLE" + MmsaGLSurfaceView.this.hashCode()));
                } else {
                    surfaceTextures[finalI].setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            Log.i(TAG, String.format("::onFrameAvailable: %s", Thread.currentThread().getName()));
                            synchronized (surfaceTextures[finalI]) {
                                Log.i(TAG, String.format("::onFrameAvailable: + %d", mSurfaceFrameCount[finalI]));
                                mSurfaceFrameCount[finalI]++;
                                surfaceTextures[finalI].notifyAll();
                                Log.i(TAG, String.format("::onFrameAvailable: - %d", mSurfaceFrameCount[finalI]));
                            }
                        }
                    });
                }

                surfaces[i] = new Surface(surfaceTextures[i]);
                Log.i(TAG, "::createSurface:mTextureId = " + textureIds + "," + i);
                // Assigned inside the loop, but every iteration assigns the same calling thread.
                glThread = Thread.currentThread();
            }


            // The extra pre texture gets its own GL texture id and its own SurfaceTexture and
            // Surface outside the pool.
            int[] _textureIds = new int[1];
            GLES20.glGenTextures(1, _textureIds, 0);
            preTextureId = _textureIds[0];
            preSurfaceTexture = new SurfaceTexture(preTextureId);
            preSurface = new Surface(preSurfaceTexture);

            return gl;
        }

        /**
         * Returns false only for EGL_BAD_ALLOC or EGL_CONTEXT_LOST; a bad native window or any
         * other error is logged and the method still returns true. It calls glViewport, so this
         * helper's context must be current.
         */
        public boolean swap2() {
            GLES20.glViewport(0, 0, getViewWidth(), getViewHeight());
            if (!this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface)) {
                int error = this.egl.eglGetError();
                Log.i(TAG, "::swap:error=" + error);
                switch (error) {
                    case EGL10.EGL_BAD_ALLOC:
                    case EGL11.EGL_CONTEXT_LOST:
                        return false;
                    case EGL10.EGL_BAD_NATIVE_WINDOW:
                        Log.e("EglHelper", "eglSwapBuffers returned EGL_BAD_NATIVE_WINDOW. tid=" + Thread.currentThread().getId());
                        break;
                    default:
                        throwEglException("eglSwapBuffers", error);
                }
            }
            return true;
        }

        /**
         * Skips releasing the pool when no createGL has built it yet.
         */
        public void destroySurfaces() {
            int i = 0;
            if (surfaces != null && surfaceTextures != null) {
                // Each pool Surface is released before its SurfaceTexture, and the pre pair
                // follows in the same order.
                for (i = 0; i < TEXTURE_COUNT; i++) {
                    surfaces[i].release();
                    surfaceTextures[i].release();
                }
            }
            if (preSurface != null && preSurfaceTexture != null) {
                preSurface.release();
                preSurfaceTexture.release();
            }

            try {
                // Unbinds the context before destroying the window surface, and nulls the field so
                // a later createGL or a repeated call skips it. Exceptions here are printed rather
                // than propagated.
                if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
                    this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    windowSurfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
                    this.eglSurface = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Call after destroySurfaces. It destroys the context and then terminates the display, and
         * nulling each field makes a second call do nothing. destroyContext throws
         * RuntimeException on failure, which skips the display step.
         */
        public void terminate() {
            if (this.eglContext != null) {
                contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
                this.eglContext = null;
            }

            if (this.eglDisplay != null) {
                this.egl.eglTerminate(this.eglDisplay);
                this.eglDisplay = null;
            }

        }

        /**
         * eglGetError returns the thread's pending EGL error and clears it.
         */
        private void throwEglError(String function) {
            throwEglException(function, this.egl.eglGetError());
        }

        // only logs the failure, nothing is thrown
        private void throwEglException(String function, int error) {
            String message = function + " failed: ";
            Log.i(TAG, "::throwEglException:message=" + message);
        }
    }

    /**
     * Requests 5 red, 6 green, 5 blue, 0 alpha and no stencil bits; depth is 16 bits when
     * withDepthBuffer is true, otherwise 0.
     */
    private class Rgb565ConfigChooser extends ComponentSizeChooser {
        public Rgb565ConfigChooser(boolean withDepthBuffer) {
            super(5, 6, 5, 0, withDepthBuffer ? 16 : 0, 0);
        }
    }

    private class ComponentSizeChooser extends BaseConfigChooser {
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        private int[] configValue = new int[1];

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            // The attribute spec is 13 entries of key/value pairs ending in EGL_NONE;
            // BaseConfigChooser extends it with a renderable type before any query.
            super(new int[]{EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize, EGL10.EGL_NONE});
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }
        /**
         * Takes the first config, in EGL's order, whose depth and stencil are at least the
         * requested sizes and whose red, green, blue and alpha sizes match exactly. It must also
         * report EGL_SAMPLES of 4 or more, or else 4 or more from the attribute read into
         * nvSamples. Example with Rgb565ConfigChooser(true): an RGB565 config with 24-bit depth,
         * alpha 0 and 4 samples passes, while the same config with 0 samples fails unless the
         * second attribute reaches 4. Returns null when nothing fits.
         */
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if (d >= this.depthSize && s >= this.stencilSize) {
                    int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    int sb = this.getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
                    int samples = this.getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0);
                    if (samples >= 4) {
                        Log.i(TAG, "sampleBuffer: " + sb + " samples: " + samples);
                        if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                            Log.i(TAG, "Config Found");
                            return config;
                        }
                    }

                    int nvSamples = this.getConfigAttrib(egl, display, config, 12513, 0);
                    if (nvSamples >= 4) {
                        Log.i(TAG, "sampleBuffer: " + sb + " samples: " + nvSamples);
                        if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                            Log.i(TAG, "NV Config Found");
                            return config;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Falls back to defaultValue when the query fails; the one-element configValue buffer is
         * reused across queries.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            return egl.eglGetConfigAttrib(display, config, attribute, this.configValue) ? this.configValue[0] : defaultValue;
        }
    }


    private abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {

        protected int[] configSpec;

        /**
         * Sets the outer client version to 2 before appendRenderableType reads it, so this chooser
         * family always gets the renderable-type pair appended.
         */
        public BaseConfigChooser(int[] configSpec) {
            MmsaGLSurfaceView.this.eglContextClientVersion = 2;
            this.configSpec = this.appendRenderableType(configSpec);
        }

        /**
         * Calls eglChooseConfig twice: first with a null array to learn the match count, then with
         * an array of that size to fetch the configs for chooseMatchingConfig to filter. Every
         * failure, including zero matches or no chosen config, throws IllegalArgumentException.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            if (!egl.eglChooseConfig(display, this.configSpec, (EGLConfig[]) null, 0, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            } else {
                int numConfigs = num_config[0];
                if (numConfigs <= 0) {
                    throw new IllegalArgumentException("No configs match configSpec");
                } else {
                    EGLConfig[] configs = new EGLConfig[numConfigs];
                    if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
                        throw new IllegalArgumentException("eglChooseConfig#2 failed");
                    } else {
                        EGLConfig config = this.chooseMatchingConfig(egl, display, configs);
                        if (config == null) {
                            throw new IllegalArgumentException("No config chosen");
                        } else {
                            return config;
                        }
                    }
                }
            }
        }

        abstract EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

        /**
         * Overwrites the trailing EGL_NONE with EGL_RENDERABLE_TYPE and the value 4, then
         * terminates the list again. For the 13-entry spec, entries 0 to 11 are copied, index 12
         * gets EGL_RENDERABLE_TYPE, 13 gets 4 and 14 gets EGL_NONE, giving 15 entries. Copying len
         * - 1 entries requires the spec to end with EGL_NONE.
         */
        private int[] appendRenderableType(int[] configSpec) {
            if (MmsaGLSurfaceView.this.eglContextClientVersion == 2) {
                int len = configSpec.length;
                int[] newConfigSpec = new int[len + 2];
                System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
                newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
                newConfigSpec[len] = 4;
                newConfigSpec[len + 1] = EGL10.EGL_NONE;
                return newConfigSpec;
            } else {
                return configSpec;
            }
        }
    }

    private class ContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Attribute key passed to eglCreateContext to select the client API version.
         */
        private int EGL_CONTEXT_CLIENT_VERSION = 12440;

        private ContextFactory() {
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            int[] attrib_list = new int[]{EGL_CONTEXT_CLIENT_VERSION, MmsaGLSurfaceView.this.eglContextClientVersion, EGL10.EGL_NONE};
            // The chooser has set the version to 2, so the attribute list asking for version 2 is
            // passed; a version of 0 would pass null instead.
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, MmsaGLSurfaceView.this.eglContextClientVersion != 0 ? attrib_list : null);
        }

        /**
         * Logs the display and context and throws RuntimeException when EGL cannot destroy the
         * context.
         */
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
                throw new RuntimeException("eglDestroyContext failed: ");
            }
        }
    }

    private static class WindowSurfaceFactory
            implements GLSurfaceView.EGLWindowSurfaceFactory {

        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
                                              EGLConfig config, Object nativeWindow) {
            // No attribute list is passed, so the surface gets EGL's default window attributes.
            return egl.eglCreateWindowSurface(display, config, nativeWindow,
                    null);
        }

        public void destroySurface(EGL10 egl, EGLDisplay display,
                                   EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }


    /**
     * Returns a slot to the end of the free list. Duplicates are not checked, so returning an
     * index twice lets getNextIndex hand it out twice.
     */
    public void onCloseDecoder(int index){
        freeTextureIndices.add(index);
    }

    // indices of the texture surfaces not currently handed out to a decoder
    private List<Integer> freeTextureIndices = new ArrayList<>();

    /**
     * Hands out the oldest free slot; remove(int) removes by position. A fresh pool gives 0, then
     * 1; after onCloseDecoder(0), index 0 comes back only after 2 and 3. An empty list throws
     * IndexOutOfBoundsException.
     */
    public int getNextIndex() {
        return freeTextureIndices.remove(0);
    }


    /**
     * Latches the newest frame of each pool SurfaceTexture into its GL texture, then swaps the
     * window buffers; call it on glThread. An exception from any updateTexImage stops the loop for
     * the remaining slots, but the buffer swap still runs, and swap2's return value is discarded.
     */
    public void swap() {
        try {
            for (int i = 0; i < surfaceTextures.length; ++i)
                surfaceTextures[i].updateTexImage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "::swap:");
        }

        if (eglHelper != null) {
            try {
                eglHelper.swap2();
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Releases surfaces, then the context and display, then quits the frame-callback looper thread
     * under the same name createGL used.
     */
    public void closeEGL() {
        if (eglHelper != null) {
            eglHelper.destroySurfaces();
            eglHelper.terminate();
        }

        LooperThread.quit("ON_FRAME_AVAIABLE" + hashCode());
    }

    /**
     * Reapplies the full-view viewport; this needs the GL context current on the calling thread.
     */
    public void setGLViewPoint(){
        GLES20.glViewport(0, 0, getViewWidth(),
                getViewHeight());
    }

    private static final String[] COMPRESSED_TEXTURE_EXTENSIONS = new String[]{"GL_OES_compressed_ETC1_RGB8_texture", "GL_OES_compressed_paletted_texture", "GL_AMD_compressed_3DC_texture", "GL_AMD_compressed_ATC_texture", "GL_EXT_texture_compression_latc", "GL_EXT_texture_compression_dxt1", "GL_EXT_texture_compression_s3tc", "GL_IMG_texture_compression_pvrtc", "GL_ATI_texture_compression_atitc"};

}
