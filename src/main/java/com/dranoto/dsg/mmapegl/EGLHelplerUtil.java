/*
 * Keeps one process-wide EGL setup on which decoders render into texture-backed Surfaces. setUpEGL
 * first initialises the display. It then picks an RGB565 config with a 16-bit depth buffer and at
 * least 4 samples, creates an ES2 context, and makes it current on a 512x512 pbuffer. Last, it
 * creates four textures, each wrapped in a SurfaceTexture and a Surface. A caller borrows a slot
 * index with getNextIndex, renders into getSurface(index) and returns the slot with
 * onCloseDecoder. swap latches new frames into every texture, then swaps the current EGL surface.
 * createSurface and destroySurface replace or drop the output surface but keep the textures, while
 * closeEGL releases the textures, the surface, the context and the display.
 */
package com.dranoto.dsg.mmapegl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class EGLHelplerUtil {
    /**
     * Created eagerly, so initDefaults has built the chooser and factories before any caller can
     * reach the instance.
     */
    private final static EGLHelplerUtil instance = new EGLHelplerUtil();
    /**
     * These three are assigned once by initDefaults; its null checks mean a value already set is
     * kept.
     */
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory  contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    /**
     * Null until setUpEGL runs, and createSurface and destroySurface dereference it unchecked, so
     * setUpEGL must come first.
     */
    private EglHelper eglHelper;
    /**
     * textureIds, surfaceTextures and surfaces are parallel arrays indexed by slot
     * 0..textureCount-1, filled by initTextures and null before it.
     */
    private int[] textureIds;
    private SurfaceTexture[] surfaceTextures;
    private static int textureCount = 4;
    /**
     * Set to 2 by the BaseConfigChooser constructor and read both when building the config spec
     * and when creating the context.
     */
    private int eglContextClientVersion;
    private Surface[] surfaces;
    /**
     * Free slot indexes in FIFO order: taken from the head, returned to the tail.
     */
    private List<Integer> mFreeIndexes = new ArrayList<Integer>();
    /**
     * Records the thread that ran initTextures, which is also the thread on which setUpEGL made
     * the context current.
     */
    private Thread renderThread;

    private EGLHelplerUtil() {
        initDefaults();
    }


    private void initDefaults() {
        if (configChooser == null) {
            configChooser = new Rgb565ConfigChooser(true);
        }
        if (contextFactory == null) {
            contextFactory = new DefaultContextFactory();
        }
        if (surfaceFactory == null) {
            surfaceFactory = new DefaultWindowSurfaceFactory();
        }
    }

    /**
     * The order matters. start supplies the display, config and context that createSurface2 checks
     * for, and the pbuffer must be current before initTextures because glGenTextures needs a
     * current context. Only IllegalArgumentException, such as "No config chosen" from the chooser,
     * becomes false. Other RuntimeExceptions from start reach the caller.
     */
    public boolean setUpEGL() {
        try {
            this.eglHelper = new EglHelper();
            this.eglHelper.start();
            this.eglHelper.createSurface2(null);
            this.eglHelper.initTextures();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The old surface is destroyed before the window surface is tried, and the context is
     * unchanged, so textures and slot Surfaces stay usable across the switch.
     */
    public void createSurface(SurfaceHolder holder) {
        Log.i(EGLHelplerUtil.class.getName(), String.format("::createSurface:%s ", holder));
        eglHelper.createSurface2(holder);
    }

    /**
     * Passes false so the slot Surfaces survive. Afterwards no surface or context is current on
     * the thread until a new surface is created.
     */
    public void destroySurface() {
        Log.i(EGLHelplerUtil.class.getName(), "::destroySurface:");
        eglHelper.destroySurfaces(false);
    }

    public Thread getCurrentThread() {
        return renderThread;
    }

    /**
     * Throws IndexOutOfBoundsException when all four slots are out. Example: take 0, take 1,
     * return 0, and the list becomes [2, 3, 0].
     */
    public int getNextIndex() {
        return mFreeIndexes.remove(0);
    }

    /**
     * Nothing checks for duplicates, so returning the same index twice lets two callers receive
     * it.
     */
    public void onCloseDecoder(int index) {
        mFreeIndexes.add(index);
    }

    /**
     * The index must lie in 0..3 and setUpEGL must have succeeded, since the arrays are null
     * before initTextures.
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


    /**
     * updateTexImage works against the context current on the calling thread. Because the loop
     * sits inside one try, a failure on one texture skips the remaining ones for this call, but
     * the buffer swap still happens. The boolean from swapBuffers is not used.
     */
    public void swap() {
        try {
            for (int i = 0; i < surfaceTextures.length; i++) {
               surfaceTextures[i].updateTexImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(EGLHelplerUtil.class.getName(), "::swap:");
        }

        if (eglHelper != null) {
            try {
                eglHelper.swapBuffers();
            } catch (Exception e) {
                Log.e(EGLHelplerUtil.class.getName(), "" + e.getMessage());
            }
        }
    }

    /**
     * destroySurfaces(true) indexes the slot arrays, so this needs initTextures to have run. The
     * helper reference is kept after termination.
     */
    public void closeEGL() {
        if (this.eglHelper != null) {
            this.eglHelper.destroySurfaces(true);
            this.eglHelper.terminate();
        }
    }

    public static EGLHelplerUtil getInstance() {
        return instance;
    }


    private class EglHelper {
        EGL10 egl;
        EGLDisplay eglDisplay;
        EGLSurface eglSurface;
        EGLConfig eglConfig;
        EGLContext eglContext;

        public EglHelper() {
        }

        public void start() {
            Log.i(EGLHelplerUtil.class.getName(), "::start:");

            this.egl = (EGL10) EGLContext.getEGL();
            this.eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }

            int[] majorMinor = new int[2];

            if (!egl.eglInitialize(eglDisplay, majorMinor)) {
                throw new RuntimeException("eglInitialize failed");
            }
            // The chooser throws IllegalArgumentException when no config fits, which setUpEGL
            // turns into false.
            eglConfig = configChooser.chooseConfig(egl, eglDisplay);
            eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);


            // The context is nulled so terminate skips destroyContext. The call after it only
            // logs, so start still returns normally with no context.
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                eglContext = null;
                throwEglException("createContext");
            }
            eglSurface = null;
        }

        /**
         * Creates a window surface for holder, or a pbuffer when holder is null, and makes it
         * current with the context on the calling thread. Later GL and SurfaceTexture calls depend
         * on that thread binding.
         */
        public GL createSurface2(SurfaceHolder holder) {
            if (egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (eglConfig == null) {
                throw new RuntimeException("mEglConfig not initialized");
            }

            // Release any existing surface before creating a new one
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                // Unbinds first so the surface is no longer current when it is destroyed.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
            }

            if (holder != null) {
                try {
                    eglSurface = surfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // An offscreen 512x512 surface lets the context be current before any window
                // exists.
                eglSurface = egl.eglCreatePbufferSurface(
                        eglDisplay,
                        eglConfig,
                        new int[]{
                                EGL10.EGL_WIDTH, 512,
                                EGL10.EGL_HEIGHT, 512,
                                EGL10.EGL_NONE
                        }
                );
            }

            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                int error = egl.eglGetError();
                // For a window that is no longer valid it returns null, leaving no surface
                // current. Any other error is only logged and execution goes on to eglMakeCurrent.
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                    return null;
                }
                throwEglException("createWindowSurface", error);
            }
            try {
                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throwEglException("eglMakeCurrent");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Callers in this class ignore the returned GL.
            return eglContext.getGL();
        }

        public void initTextures() {
            surfaceTextures = new SurfaceTexture[textureCount];
            surfaces = new Surface[textureCount];
            textureIds = new int[textureCount];
            // Clearing first keeps a second run from listing each index twice.
            mFreeIndexes.clear();

            for (int i = 0; i < textureCount; i++) {
                mFreeIndexes.add(i);

                int[] textures=new int[1];
                // Requires the context made current by createSurface2, otherwise no valid texture
                // name is produced.
                GLES20.glGenTextures(1,textures,0);

                textureIds[i] = textures[0];
                surfaceTextures[i] = new SurfaceTexture(textureIds[i]);
                // The Surface is the producer side a decoder renders into. Its frames reach
                // texture textureIds[i] only when swap calls updateTexImage.
                surfaces[i] = new Surface(surfaceTextures[i]);
                Log.i(EGLHelplerUtil.class.getName(), "::createSurface:mTextureId = " + textureIds[i] + "," + i);
                // Assigned on every iteration, always with the same thread.
                EGLHelplerUtil.this.renderThread = Thread.currentThread();
            }
        }


        public boolean swapBuffers() {
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                int error = egl.eglGetError();
                Log.i(EGLHelplerUtil.class.getName(), "::swap:error=" + error);

                switch (error) {
                    // Allocation failure and lost context return false without logging beyond the
                    // error code.
                    case EGL10.EGL_BAD_ALLOC:
                    case EGL11.EGL_CONTEXT_LOST:
                        return false;
                    case EGL10.EGL_BAD_NATIVE_WINDOW:
                        Log.e("EglHelper", "eglSwapBuffers returned EGL_BAD_NATIVE_WINDOW. tid=" + Thread.currentThread().getId());
                        // Breaks out to return true, so a lost native window is reported only in
                        // the log.
                        break;
                    default:
                        // Only logs, so unknown errors also end with true.
                        throwEglException("eglSwapBuffers", error);
                }
            }
            return true;
        }


        /**
         * With releaseTextures it also releases every decoder Surface and SurfaceTexture, so
         * initTextures must run again before those indexes are used; that needs initTextures to
         * have run first, because the arrays are otherwise null. Without it they stay, bound to
         * the context, for the next window surface.
         */
        public void destroySurfaces(boolean releaseTextures) {
            // The flag is part of the loop condition, so with false the loop body never runs.
            for (int i = 0; releaseTextures && i < textureCount; i++) {
                surfaces[i].release();
                surfaceTextures[i].release();
            }
            try {
                if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                    egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
                    // Nulled so a later call, from createSurface2 or closeEGL, skips destroying it
                    // again.
                    eglSurface = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * The context is destroyed before the display is terminated. If eglDestroyContext fails,
         * destroyContext throws and eglTerminate is never reached.
         */
        public void terminate() {
            if (eglContext != null) {
                contextFactory.destroyContext(egl, eglDisplay, eglContext);
                eglContext = null;
            }
            if (eglDisplay != null) {
                egl.eglTerminate(eglDisplay);
                eglDisplay = null;
            }
        }

        private void throwEglException(String function) {
            // Reads the current EGL error so it goes with the failing call.
            throwEglException(function, egl.eglGetError());
        }

        // Only logs the failure; nothing is thrown
        private void throwEglException(String function, int error) {
            String message = function + " failed: ";
            Log.i(EGLHelplerUtil.class.getName(), "::throwEglException:message=" + message);
        }
    }


    private static class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
        public DefaultWindowSurfaceFactory() {
        }

        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            // A null attribute list gives the window surface the EGL defaults.
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }


    private class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Used as the attribute key that precedes the version value in the context attribute list.
         */
        private int EGL_CONTEXT_CLIENT_VERSION = 12440;


        public DefaultContextFactory() {
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list = new int[]{
                    EGL_CONTEXT_CLIENT_VERSION,
                    eglContextClientVersion,
                    EGL10.EGL_NONE,
            };
            // With version 0 no attribute list is passed and EGL picks its default. Here the
            // version is 2 from the config chooser.
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, eglContextClientVersion != 0 ? attrib_list : null);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {

                Log.e("DefaultContextFactory", "display:" + display + " context: " + context);

                throw new RuntimeException("eglDestroyContext failed: ");
            }
        }
    }


    private class Rgb565ConfigChooser extends ComponentSizeChooser {
        public Rgb565ConfigChooser(boolean withDepthBuffer) {
            // Asks for red 5, green 6, blue 5, no alpha and no stencil, with 16 depth bits when
            // withDepthBuffer is true.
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
        /**
         * Reused by every attribute query, so each result is only valid until the next
         * getConfigAttrib call.
         */
        private int[] tmpValue = new int[1];

        public ComponentSizeChooser(int r, int g, int b, int a, int depth, int stencil) {
            super(new int[]{
                    EGL10.EGL_RED_SIZE,
                    r,
                    EGL10.EGL_GREEN_SIZE,
                    g,
                    EGL10.EGL_BLUE_SIZE,
                    b,
                    EGL10.EGL_ALPHA_SIZE,
                    a,
                    EGL10.EGL_DEPTH_SIZE,
                    depth,
                    EGL10.EGL_STENCIL_SIZE,
                    stencil,
                    EGL10.EGL_NONE
            });
            this.redSize = r;
            this.greenSize = g;
            this.blueSize = b;
            this.alphaSize = a;
            this.depthSize = depth;
            this.stencilSize = stencil;
        }

        
        /**
         * Returns the first config, in EGL's order, whose depth and stencil are at least the
         * requested sizes, whose colour sizes match exactly, and which has 4 or more samples by
         * either the standard or the coverage count. Returns null if none qualifies.
         */
        public EGLConfig findConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if (d >= this.depthSize && s >= this.stencilSize) {
                    int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    int sb = this.getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
                    int sa = this.getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, 0);

                    if (sa >= 4) {
                        Log.i(EGLHelplerUtil.class.getName(), "sampleBuffer: " + sb + " samples: " + sa);

                        // Sizes here must be equal, not just large enough, so an RGB888 config
                        // fails an RGB565 request.
                        if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                            Log.i(EGLHelplerUtil.class.getName(), "Config Found");
                            return config;
                        }
                    }

                    // 12513 = EGL_COVERAGE_SAMPLES_NV
                    int samples = this.getConfigAttrib(egl, display, config, 12513, 0);
                    if (samples >= 4) {
                        Log.i(EGLHelplerUtil.class.getName(), "sampleBuffer: " + sb + " samples: " + samples);

                        if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                            Log.i(EGLHelplerUtil.class.getName(), "NV Config Found");
                            return config;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * A failed query yields defaultValue, which is 0 in every call here.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            return egl.eglGetConfigAttrib(display, config, attribute, this.tmpValue) ? this.tmpValue[0] : defaultValue;
        }
    }


    private abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
        protected int[] configSpec;

        public BaseConfigChooser(int[] configSpec) {
            // The outer field is set before addRenderableTypeAttrib reads it, so that method
            // always takes its first branch in this code.
            eglContextClientVersion = 2;
            this.configSpec = this.addRenderableTypeAttrib(configSpec);
        }

        // Inserts EGL_RENDERABLE_TYPE = EGL_OPENGL_ES2_BIT before the terminating EGL_NONE
        private int[] addRenderableTypeAttrib(int[] configSpec) {
            // The spec must end in EGL_NONE. Example: a 13-entry spec (six pairs plus EGL_NONE)
            // copies its first 12 entries into a 15-entry array. Entries 12 and 13 become the
            // renderable-type pair, and entry 14 becomes EGL_NONE.
            if (eglContextClientVersion == 2) {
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

        
        /**
         * Calls eglChooseConfig twice: first with no array to learn the match count, then with an
         * array of that size. Each failure, including zero matches or no pick by findConfig,
         * throws IllegalArgumentException.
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
                        EGLConfig config = this.findConfig(egl, display, configs);
                        if (config == null) {
                            throw new IllegalArgumentException("No config chosen");
                        } else {
                            return config;
                        }
                    }
                }
            }
        }

        /**
         * Subclasses pick one config from the candidates EGL already matched, or return null to
         * make chooseConfig throw.
         */
        abstract EGLConfig findConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
    }
}
