package com.dranoto.dsg.mmapcodec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoeditor.SaveParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * H.264 encoder for exports. Its input surface is the window of an EGL context made on the render
 * thread that calls initCodec; what is drawn there goes to the encoder on each swap. Decoders
 * render their frames into a pool of surface textures of that context, as with
 * MmsaGLSurfaceView in preview. Encoded buffers go to the callback given to init.
 */
public class MediaCodecTextureEncoder extends Codec implements CodecConstants {

    private static final String TAG = "MediaCodecTextureEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * One key frame per second of video.
     */
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Size of the decoder surface pool.
     */
    private static final int TEXTURE_COUNT = 4;

    /**
     * One encoder serves every save. Each init must be followed by closeCodec before the next
     * save.
     */
    private static final MediaCodecTextureEncoder instance = new MediaCodecTextureEncoder();

    private MediaCodec encoder;
    private Surface inputSurface;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private int[] textureIds;
    private SurfaceTexture[] surfaceTextures;
    private Surface[] surfaces;
    public long[] mSurfaceFrameCount;
    private final List<Integer> freeIndexes = new ArrayList<Integer>();
    private Thread renderThread;

    private MediaCodecTextureEncoder() {
    }

    public static MediaCodecTextureEncoder getInstance() {
        return instance;
    }

    /**
     * Creates and starts the encoder for a save. Each encoded buffer is handed to callBack and
     * released when it returns.
     */
    public synchronized void init(SaveParam param, final MediaCodecCallBack callBack) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, param.width, param.height);
        // The surface color format is required because the input comes from createInputSurface,
        // not from buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, param.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, param.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        try {
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            Log.e(TAG, "::init: no encoder for " + MIME_TYPE, e);
            encoder = null;
            return;
        }
        // The callback must be set before configure to run the codec asynchronously. Its calls
        // arrive on the encoder looper thread.
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                callBack.onInputBufferAvailable(codec, index);
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                callBack.onOutputBufferAvailable(codec, index, info);
                // The buffer is released as soon as the callback returns. The callback must copy
                // whatever it keeps.
                codec.releaseOutputBuffer(index, false);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                callBack.onError(codec, e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                callBack.onOutputFormatChanged(codec, format);
            }
        }, LooperThread.getHandler("VIDEO_ENCODER_THREAD"));
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface can only be made between configure and start.
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    /**
     * Called on the render thread: makes the EGL context current there, on the encoder's input
     * surface, and builds the decoder surface pool. init(SaveParam, ...) must have run before.
     */
    @Override
    public synchronized CodecInitParams init(CodecInitParams inputParam) {
        // Failure is preset, so each early return reports it.
        inputParam.mCodecStatus = EMvCodecStatus.MV_CS_FAIL;
        inputParam.mMediaType = EMvMediaType.MV_MEDIA_TYPE_VIDEO;
        inputParam.mCodecType = EMvMediaCodecType.MV_MEDIA_CODEC_H264;
        if (inputSurface == null) {
            Log.e(TAG, "::init: the encoder was not started");
            return inputParam;
        }
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The EGL major and minor versions go to elements 0 and 1.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "::init: no EGL display");
            return inputParam;
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0) || configCount[0] == 0) {
            Log.e(TAG, "::init: no recordable EGL config");
            return inputParam;
        }
        // The context shares no objects with any other context. Textures from the preview can't be
        // used here.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[] {EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "::init: eglMakeCurrent failed " + EGL14.eglGetError());
            return inputParam;
        }

        textureIds = new int[TEXTURE_COUNT];
        surfaceTextures = new SurfaceTexture[TEXTURE_COUNT];
        surfaces = new Surface[TEXTURE_COUNT];
        mSurfaceFrameCount = new long[TEXTURE_COUNT];
        freeIndexes.clear();
        // Must follow eglMakeCurrent, because textures are made in the current context of this
        // thread.
        GLES20.glGenTextures(TEXTURE_COUNT, textureIds, 0);
        for (int i = 0; i < TEXTURE_COUNT; i++) {
            // After init every index is free, and they are handed out lowest first.
            freeIndexes.add(i);
            final int index = i;
            surfaceTextures[i] = new SurfaceTexture(textureIds[i]);
            // The SurfaceTexture is the monitor decoders wait on until the count reaches the
            // frame they asked for.
            surfaceTextures[i].setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Decoders wait on this same SurfaceTexture for the count. The count is
                    // changed only under its lock.
                    synchronized (surfaceTexture) {
                        mSurfaceFrameCount[index]++;
                        surfaceTexture.notifyAll();
                    }
                }
            }, LooperThread.getHandler("ENCODER_FRAME_AVAILABLE"));
            surfaces[i] = new Surface(surfaceTextures[i]);
        }
        renderThread = Thread.currentThread();
        inputParam.mCodecStatus = EMvCodecStatus.MV_CS_OK;
        return inputParam;
    }

    /**
     * Sets the time of the frame drawn next, mInTimeStamp in microseconds.
     */
    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams inputParam) {
        // Before init or after closeCodec there is no surface to time.
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            inputParam.mDecodeStatus = EMvCodecStatus.MV_CS_STATE;
            return inputParam;
        }
        // EGL takes nanoseconds: 33,366 µs becomes 33,366,000 ns. The time applies to the next
        // swap.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, inputParam.mInTimeStamp * 1000L);
        inputParam.mOutTimeStamp = inputParam.mInTimeStamp;
        inputParam.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
        return inputParam;
    }

    /**
     * Sends what was drawn to the encoder.
     */
    public void swap() {
        // The context is current only on the render thread, so swaps must be made there.
        if (eglSurface != EGL14.EGL_NO_SURFACE && !EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            Log.e(TAG, "::swap: eglSwapBuffers failed " + EGL14.eglGetError());
        }
    }

    /**
     * Ends the video input; the encoder then drains and flags end of stream on its last buffer.
     */
    public synchronized void signalEndOfInputStream() {
        if (encoder != null) {
            // Valid only for an encoder fed through its input surface, as this one is.
            encoder.signalEndOfInputStream();
        }
    }

    /**
     * Releases the surface pool, the EGL context and the encoder.
     */
    @Override
    public synchronized void closeCodec() {
        if (surfaceTextures != null) {
            for (int i = 0; i < TEXTURE_COUNT; i++) {
                // Each Surface is released before the SurfaceTexture it draws into.
                surfaces[i].release();
                surfaceTextures[i].release();
            }
            surfaceTextures = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // eglMakeCurrent acts on the calling thread, so the context is released from the
            // render thread only when called there.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (encoder != null) {
            // Stopped before release. The input surface is released after the encoder.
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        renderThread = null;
    }

    /**
     * The render thread that holds the EGL context; only it may update the pool's textures.
     */
    public Thread getCurrentThread() {
        return renderThread;
    }

    /**
     * Throws IndexOutOfBoundsException once every surface of the pool is in use.
     */
    public synchronized int getNextIndex() {
        // Takes the first free index in the list, not the value 0.
        return freeIndexes.remove(0);
    }

    public synchronized void onCloseDecoder(int index) {
        // Each index must come back once. An index returned twice would be handed to two decoders.
        freeIndexes.add(index);
    }

    public Surface getSurface(int index) {
        return surfaces[index];
    }

    public SurfaceTexture getSurfaceTexture(int index) {
        return surfaceTextures[index];
    }

    public int getTextureId(int index) {
        return textureIds[index];
    }
}
