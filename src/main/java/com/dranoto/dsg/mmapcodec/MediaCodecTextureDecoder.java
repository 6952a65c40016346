/*
 * Decodes one video stream with MediaCodec straight onto a Surface and returns each frame as a GL
 * texture id. Input is read from a file through MediaExtractor or, with no file name, taken from
 * encoded buffers the caller passes per frame. init reserves a surface slot from the owner the
 * engine mode selects, configures and starts the decoder, and can pre-roll to a start time.
 * getNextFrame seeks, feeds input and drains output until a frame at or after the requested time
 * is rendered, then latches it into that slot's SurfaceTexture. closeCodec hands the slot back and
 * releases the codec and extractors.
 */
package com.dranoto.dsg.mmapcodec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmap.api.os.util.LockRunnable;
import com.dranoto.dsg.mmap.api.os.util.ThreadFactory;
import com.dranoto.dsg.mmap.api.videoeditor.pregen.PreGeneratorEngine;
import com.dranoto.dsg.mmapcodec.booster.DecoderBoosterEngine;
import com.dranoto.dsg.mmapegl.EGLHelplerUtil;
import com.dranoto.dsg.sdk.Engine;
import com.dranoto.studio.view.MmsaGLSurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Call order is init, then any number of getNextFrame calls, then closeCodec. surfaceIndex, the
 * extractors, the decoder and the end-of-stream flags are state carried across those calls, so one
 * instance serves one stream at a time.
 */
public class MediaCodecTextureDecoder extends Codec implements CodecConstants {


    private static String TAG = "Video Decoder";

    private MediaCodec decoder;


    private MediaFormat videoFormat;
    /**
     * Set only when processFrame sees INFO_OUTPUT_FORMAT_CHANGED and null before that;
     * GetOutputFormat reads it.
     */
    private MediaFormat outputFormat;
    /**
     * Fetched once after start and indexed by the index that dequeueInputBuffer returns.
     */
    private ByteBuffer[] inputBuffers;
    /**
     * Reused for every output poll; its flags are cleared on seek so that a stale end-of-stream
     * flag from before the flush cannot end the next decode.
     */
    private MediaCodec.BufferInfo bufferInfo;
    public ByteBuffer decodedFrameData;
    /**
     * Used only in caller-buffer mode, where it is chosen from codecType; file mode takes the MIME
     * from the track instead.
     */
    private String mimeType = null;
    private boolean decoderStarted = false;


    /**
     * Taken from param.mMakeUsable, where any nonzero value means true; when set, initCodec
     * pre-rolls the decoder to startSeekTime before returning.
     */
    private boolean makeUsable = false;
    /**
     * Start position in milliseconds; it is multiplied by 1000 before being compared with
     * extractor times, which are in microseconds.
     */
    private long startSeekTime = 0;
    /**
     * inputEndOfStream is set once the end-of-stream marker has been queued, so that the marker is
     * queued only once; outputEndOfStream is set when the decoder hands the marker back and drives
     * the EOF status.
     */
    private boolean inputEndOfStream = false;
    private volatile boolean outputEndOfStream = false;
    private volatile boolean frameDecoded = false;
    private volatile boolean decodingFrame = false;
    /**
     * Count of frames rendered to the surface; reset in initCodec and logged in CloseCodec.
     */
    private int decodedFrameCount = 0;
    /**
     * Texture id last published to the caller, or 0 when the latest call produced no frame.
     */
    private int textureId = 0;
    private boolean seekPending = false;
    private MediaExtractor extractor = null;
    /**
     * Second extractor on the same file, set up on a background thread; it is used only to look up
     * key-frame times for the fast-motion jump, so the main extractor does not move.
     */
    private MediaExtractor fastMotionExtractor = null;

    /**
     * Background job that prepares fastMotionExtractor; processFrame calls get() on it before
     * doing anything else.
     */
    private LockRunnable<Void> extractTask = null;
    // ////////////////////////////////////////////////////////////////
    //
    // Global data for configuration
    //
    // ////////////////////////////////////////////////////////////////
    int width;
    int height;

    private boolean readyFlag = true;
    /**
     * Slot in the surface owner's arrays of surfaces, SurfaceTextures, textures and frame
     * counters. It is reserved in initCodec and handed back in CloseCodec.
     */
    private int surfaceIndex = 0;

    /**
     * Enabled only outside preview. Every queued extractor time goes through pushTime and every
     * output time through getTime before it is compared with caller or extractor times.
     */
    private TimeMap timeMap = new TimeMap();

    EMvMediaCodecType codecType;
    /**
     * Number of frames rendered since init; it is compared with the surface owner's per-slot frame
     * counter before the image is latched.
     */
    long decodedFrameTime = 0;
    /**
     * Kept so that the booster and pre-generator engines can be asked about this clip on every
     * frame.
     */
    private CodecInitParams initParams;

    public MediaCodecTextureDecoder() {

    }

    /**
     * Standalone decoder target. It builds its own EGL pbuffer context and texture, wraps the
     * texture in a SurfaceTexture, and exposes a Surface that a codec can render into.
     * Construction makes the new context current on the calling thread, and awaitNewImage only
     * latches where a context is current.
     */
    public static class CodecOutputSurface implements SurfaceTexture.OnFrameAvailableListener {
        private EglHelper eglHelper;
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        /**
         * Set by onFrameAvailable and consumed by awaitNewImage, so each callback allows at most
         * one updateTexImage.
         */
        private boolean frameAvailable;

        public CodecOutputSurface() {
            setup();
        }

        /**
         * Order matters here. createTexture checks for a current display and context, so
         * makeCurrent must run first, and the SurfaceTexture needs the texture id before the
         * Surface can wrap it.
         */
        private void setup() {
            eglHelper = new EglHelper();
            eglHelper.initEgl();
            eglHelper.makeCurrent();
            eglHelper.createTexture();


            Log.d(TAG, "textureID=" + eglHelper.getTextureId2());
            surfaceTexture = new SurfaceTexture(eglHelper.getTextureId2());
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
        }

        /**
         * Releases the Surface first, then destroys the EGL surface, context and display through
         * release2. The object cannot be used afterwards, because eglHelper is nulled.
         */
        public void release() {
            surface.release();
            eglHelper.release2();
            eglHelper = null;
            surface = null;
            surfaceTexture = null;
        }

        public Surface getSurface() {
            return surface;
        }

        public int getTextureID() {
            return eglHelper.getTextureId2();
        }

        /**
         * Returns at once unless a frame has arrived since the last call. Otherwise it clears the
         * flag and calls updateTexImage, but only when the calling thread has a current EGL
         * context; with no current context it only logs. Exceptions from updateTexImage are
         * logged, not thrown.
         */
        public void awaitNewImage() {
            if (frameAvailable) {
                frameAvailable = false;
            } else {
                return;
            }

            boolean _fail = false;
            EGL10 _egl = eglHelper.getEgl();

            Log.e(TAG, "awaitNewImage get egl = " + _egl);

            if (_egl.eglGetCurrentDisplay() == EGL10.EGL_NO_DISPLAY) {
                Log.e(TAG, "awaitNewImage no display!");
            }

            if (_egl.eglGetCurrentContext() == EGL10.EGL_NO_CONTEXT) {
                Log.e(TAG, "awaitNewImage no context!");
            } else {
                _fail = true;
            }

            // Logs and clears any GL errors still pending before the update.
            eglHelper.checkGlError("before updateTexImage");

            if (_fail == true) {
                try {
                    surfaceTexture.updateTexImage();
                } catch (Exception e) {
                    Log.e(TAG, "Exception Occured on update tex Image, Your Screen Image may not be accurate");
                    e.printStackTrace();
                }

            }
        }

        /**
         * Passes invert through as the flip flag; see EglHelper.drawFrame for how the texture
         * transform changes.
         */
        public void drawImage(boolean invert) {
            eglHelper.drawFrame(surfaceTexture, invert);
        }

        /**
         * SurfaceTexture calls this when the codec has produced a frame, possibly on another
         * thread. It only marks the flag; the latch happens in awaitNewImage.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            Log.d(TAG, "new frame available");
            frameAvailable = true;
        }

    }

    /**
     * Owns one EGL10 display, context and pbuffer surface, plus one GL texture name. initEgl,
     * makeCurrent and createTexture must run in that order, and release2 undoes the EGL part.
     */
    private static class EglHelper {
        private EGL10 egl;
        private EGLDisplay display;
        private EGLSurface eglSurface;
        private EGLContext context;
        /**
         * Stays -1 until createTexture generates a name.
         */
        private int textureId = -1;
        private float[] transformMatrix = new float[16];
        /**
         * Size of the pbuffer surface created in initEgl.
         */
        private int width = 1920;
        private int height = 1088;

        public int getTextureId2() {
            return textureId;
        }

        public EGL10 getEgl() {
            return egl;
        }

        public EglHelper() {
            egl = (EGL10) EGLContext.getEGL();
        }

        /**
         * Throws RuntimeException at the first failure: no default display, a failed initialize,
         * no matching config, or a null context or surface. A failed initialize also clears
         * display.
         */
        private void initEgl() {
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            }
            int[] version = new int[2];
            if (!egl.eglInitialize(display, version)) {
                display = null;
                throw new RuntimeException("unable to initialize EGL14");
            }

            // Asks for 5/6/5 colour bits, no alpha and pbuffer support; the renderable-type value
            // is passed as given.
            int[] kAttribList = {
                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE
            };

            // Room for a single config: eglChooseConfig fills at most one, and configs[0] is used
            // for both the context and the surface.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];

            if (!egl.eglChooseConfig(display, kAttribList, configs, configs.length, numConfigs)) {
                throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
            }


            // Requests a client version 2 context.
            int[] ContextAttribs = {
                    12440 /* EGL_CONTEXT_CLIENT_VERSION */, 2,
                    EGL10.EGL_NONE
            };

            // No share context is given, so textures created in this context are not visible to
            // other EGL contexts.
            context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, ContextAttribs);
            checkEglError("eglCreateContext");
            if (context == null) {
                throw new RuntimeException("null context");
            }


            int[] surfaceAttribs = {
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE
            };

            eglSurface = egl.eglCreatePbufferSurface(display, configs[0], surfaceAttribs);
            checkEglError("eglCreatePbufferSurface");
            if (eglSurface == null) {
                throw new RuntimeException("surface was null");
            }
        }

        /**
         * Binds the pbuffer as both the draw and the read surface; throws if EGL refuses.
         */
        public void makeCurrent() {
            if (!egl.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        /**
         * Drops the current binding before destroying the surface and context and terminating the
         * display. It runs only while eglSurface is set, so a second call does nothing; exceptions
         * are printed, not thrown.
         */
        public void release2() {
            try {
                if ((eglSurface != null) && (eglSurface != EGL10.EGL_NO_SURFACE)) {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, eglSurface);
                    egl.eglDestroyContext(display, context);
                    egl.eglTerminate(display);

                    eglSurface = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Fills transformMatrix from the SurfaceTexture's current transform, then optionally flips
         * it vertically.
         */
        public void drawFrame(SurfaceTexture surfaceTexture, boolean flip) {
            Log.e(TAG, "drawFrame");
            surfaceTexture.getTransformMatrix(transformMatrix);
            // Flipping negates the Y scale and replaces the Y offset with 1 minus itself. With an
            // identity matrix, element 5 goes from 1 to -1 and element 13 from 0 to 1, so texture
            // y = 0 maps to 1 and y = 1 maps to 0.
            if (flip) {
                transformMatrix[5] = -transformMatrix[5]; //scaleY
                transformMatrix[13] = 1.0f - transformMatrix[13]; //translateY
            }
        }

        /**
         * Needs a current display and context, checked through EGL's current-binding queries, and
         * throws if either is missing. It then generates one texture name into textureId; no
         * texture parameters are set here.
         */
        public void createTexture() {

            Log.e(TAG, "createTexture mEGL = " + egl);

            int[] textures = new int[1];

            EGLDisplay iDisplay = null;
            EGLContext iContext = null;

            iDisplay = egl.eglGetCurrentDisplay();

            Log.i(TAG, "::createTexture:" + "iDisplay=" + iDisplay);

            if (iDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL10 display");
            }

            iContext = egl.eglGetCurrentContext();
            if (iContext == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("unable to get EGL10 context");
            }

            Log.i(TAG, "::createTexture:" + "iContext=" + iContext);

            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];

            Log.e(TAG, "createTexture mTextureID = " + textureId);

        }

        /**
         * Loops because GL can hold several error codes; each one is logged and cleared, and
         * nothing is thrown.
         */
        public void checkGlError(String op) {
            int error;
            while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
                Log.e(TAG, op + ": glError " + error);
            }
        }

        /**
         * Unlike checkGlError, this throws on the first pending error, so the loop body runs at
         * most once.
         */
        private void checkEglError(String msg) {
            int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }
    }

    /**
     * Precondition: processFrame must already have seen INFO_OUTPUT_FORMAT_CHANGED, because
     * outputFormat is null until then.
     */
    public int GetOutputFormat() {
        return outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    }

    public boolean bIsDecoderStarted() {
        return decoderStarted;
    }

    // ////////////////////////////////////////////////////////////////
    //
    // Initializes the decoder, its output surface and the extractors
    //
    // ////////////////////////////////////////////////////////////////
    private CodecInitParams initCodec(CodecInitParams param) {
        // Stores the params for the booster and pre-generator lookups and resets the
        // rendered-frame count before a slot is taken.
        initParams = param;
        decodedFrameTime = 0;
        // The surface owner depends on the mode: preview in advanced mode uses EGLHelplerUtil,
        // other preview uses the engine's surface view, and export uses the texture encoder. The
        // same choice is repeated below for the Surface, and again in CloseCodec and processFrame,
        // so all four places must stay in step.
        if(Engine.getInstance().isPreview())
        {
	        if( Engine.getInstance().isAdvancedMode() )
	        {
	        	surfaceIndex = EGLHelplerUtil.getInstance().getNextIndex();
	        }
	        else
	        {
	        	surfaceIndex = Engine.getInstance().getMmsaGLSurfaceView().getNextIndex();
	        }
        }
        else
        {
        	surfaceIndex = MediaCodecTextureEncoder.getInstance().getNextIndex();
        	// Export resets this slot's frame counter so it starts level with decodedFrameTime,
        	// which was zeroed above.
        	MediaCodecTextureEncoder.getInstance().mSurfaceFrameCount[surfaceIndex] = 0;
        }

        // Set Default Status to Fail , will change in the Closure depending on
        // the operation
        param.mCodecStatus = EMvCodecStatus.MV_CS_FAIL;



        // ////////////////////////////////////////////////////////////////
        //
        // 0. Set up Essential Parameters
        //
        // ////////////////////////////////////////////////////////////////
        width = param.mWidth;
        height = param.mHeight;
        codecType = param.mCodecType;
        // Any nonzero mMakeUsable turns on the pre-roll further down.
        makeUsable = (param.mMakeUsable == 0) ? false : true;
        startSeekTime = param.mStartSeek;

        // Stays false until decoder.start succeeds, so CloseCodec does not stop a decoder that
        // never started.
        decoderStarted = false;

        Surface surface;
        if(Engine.getInstance().isPreview())
        {
	        if(Engine.getInstance().isAdvancedMode())
			{
	        	surface = EGLHelplerUtil.getInstance().getSurface(surfaceIndex);
			}
	        else
	        {
	        	surface = Engine.getInstance().getMmsaGLSurfaceView().getSurface(surfaceIndex);
	        }
        }
        else
        {
        	surface = MediaCodecTextureEncoder.getInstance().getSurface(surfaceIndex);
        }

        // File mode: the main extractor feeds the decoder, and a second extractor is opened in the
        // background for fast-motion key-frame lookups.
        if (param.mFileName != null) {
            Log.i("mediaCodectextureDecoder", "Received the Decoder FileName to be " + param.mFileName);
            extractor = new MediaExtractor();
            // Runs on its own named thread. It opens the same file, selects the first video track
            // and then quits that thread. A failed setDataSource is only logged, which leaves an
            // extractor with no track selected.
            extractTask = new LockRunnable<Void>() {
                @Override
                protected Void compute() {
                    fastMotionExtractor = new MediaExtractor();
                    try {
                        fastMotionExtractor.setDataSource(param.mFileName);
                    } catch (Exception e) {
                        Log.e("mediaCodectextureDecoder", "Extractor Set Data Source failed");
                    }
                    MediaFormat format2;
                    for (int i = 0; i < fastMotionExtractor.getTrackCount(); i++) {
                        format2 = fastMotionExtractor.getTrackFormat(i);
                        String mime = format2.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("video/")) {
                            fastMotionExtractor.selectTrack(i);
                            break;
                        }
                    }
                    ThreadFactory.quit("EXTRACTOR" + hashCode());
                    return null;
                }
            };
            // Posted before the main extractor opens the file, so both setups run at the same
            // time.
            ThreadFactory.post("EXTRACTOR" + hashCode(), extractTask);
            try {
                extractor.setDataSource(param.mFileName);
            } catch (Exception e) {
                Log.e("mediaCodectextureDecoder", "Extractor Set Data Source failed");
                // Returns with the status still MV_CS_FAIL and no decoder created.
                return param;
            }
            // The first track whose MIME starts with video/ is decoded, and that track's own
            // format goes to configure, so the param width and height are not used in this mode.
            // If there is no video track, decoder stays null.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    try {
                        decoder = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Giving a surface here sends the decoder's output to the slot's
                    // SurfaceTexture instead of to readable buffers.
                    decoder.configure(format, surface, null, 0);
                    break;
                }
            }
        } else {
            Log.i("mediaCodectextureDecoder", "Received the Decoder FileName to be null");
            // Caller-buffer mode: the MIME comes from codecType, and the format is built from the
            // param width and height, since there is no container to read it from.
            if (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_H264) {
                mimeType = "video/avc";
            }
            if (codecType == EMvMediaCodecType.MV_MEDIA_CODEC_MPEG) {
                mimeType = "video/mp4v-es";
            }
            try {
                decoder = MediaCodec.createDecoderByType(mimeType);
            } catch (IOException e) {
                e.printStackTrace();
            }


            videoFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            decoder.configure(videoFormat, surface, null, 0);
        }

        // ////////////////////////////////////////////////////////////////
        //
        // 1. Video Decoder Initialization
        //
        // ////////////////////////////////////////////////////////////////

        if (decoder == null) {
            Log.e(TAG, "Video Decoder Initialization Failed");
        } else {
            // start must come before getInputBuffers. After start the status becomes MV_CS_OK and
            // the per-stream counters and flags are reset.
            decoder.start();

            // Mandatory start-ups
            inputBuffers = decoder.getInputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();

            inputEndOfStream = false;
            Log.d(TAG, "startDecoder -");
            decoderStarted = true;
            Log.d(TAG, "startDecoder- " + decoderStarted);
            decodedFrameCount = 0;
            Log.d(TAG, "startDecoder- " + decoderStarted);
            param.mCodecStatus = EMvCodecStatus.MV_CS_OK;
            // The time map is enabled only outside preview, and it is cleared so that times from
            // an earlier init cannot match new output.
            timeMap.setEnable(!Engine.getInstance().isPreview());
            timeMap.clear();
            // Pre-roll: seek to the key frame before startSeekTime, then decode without rendering
            // until the frame just before the start has come out, so the next processFrame output
            // is at or after the start.
            if (makeUsable) {
                Log.d("TexDecoder", "Make Usable Active: Seek to time msec: " + startSeekTime);
                if (startSeekTime > 0) {
                    // startSeekTime is in milliseconds and seekTo wants microseconds, so 1500
                    // becomes 1,500,000. A start of 0 skips the seek and decodes from the
                    // extractor's current position.
                    extractor.seekTo(startSeekTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                ByteBuffer[] codecInputBuffers = decoder.getInputBuffers();
                MediaCodec.BufferInfo tempInfo = new MediaCodec.BufferInfo();
                // Extractor times of every queued sample, in queue order; used to find the sample
                // that follows a decoded one.
                List<Long> originValueList = new ArrayList<Long>();
                boolean doRender = false;
                while (true) {
                    if (!inputEndOfStream) {
                        // Every call in this loop uses a timeout of 0, so the loop spins rather
                        // than blocks until a buffer is free or a frame comes out.
                        int bufferIndex = decoder.dequeueInputBuffer(0);
                        if (bufferIndex >= 0) {

                            // In preview the booster may skip ahead. When it accepts the current
                            // time and the sample's flags are 0 (no sync flag), the extractor
                            // jumps to the next sync sample, so the non-key samples in that
                            // stretch are never decoded.
                            if (DecoderBoosterEngine.getEngine().isSupport() && Engine.getInstance().isPreview()) {
                                if (DecoderBoosterEngine.getEngine().useBooster(extractor.getSampleTime(), initParams)) {
                                    if (extractor.getSampleFlags() == 0) {
                                        Log.i(TAG, String.format("::initCodec: DecoderBoosterEngine sampleTime=%d",
                                                extractor.getSampleTime()));
                                        extractor.seekTo(extractor.getSampleTime(), MediaExtractor.SEEK_TO_NEXT_SYNC);
                                        Log.i(TAG, String.format("::initCodec: DecoderBoosterEngine sampleTime=%d",
                                                extractor.getSampleTime()));
                                    }
                                }
                            }

                            ByteBuffer inputBuffer = codecInputBuffers[bufferIndex];
                            int chunkSize = extractor.readSampleData(inputBuffer, 0);
                            // A negative size means the extractor has no more samples. The empty
                            // end-of-stream buffer is queued and the pre-roll stops without
                            // waiting for a rendered frame.
                            if (chunkSize < 0) {
                                // End of stream -- send empty frame with EOS flag set.
                                Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                decoder.queueInputBuffer(bufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputEndOfStream = true;
                                break;
                            } else {
                                // The raw extractor time is kept in originValueList while the
                                // decoder gets the value that pushTime returns, so output times
                                // must go back through getTime before the lookup.
                                long extractorTemp = extractor.getSampleTime();
                                originValueList.add(extractorTemp);
                                decoder.queueInputBuffer(
                                        bufferIndex,
                                        0,
                                        chunkSize,
                                        timeMap.pushTime(extractorTemp),
                                        0);

                                extractor.advance();
                            }
                        }
                    }

                    int res = decoder.dequeueOutputBuffer(tempInfo, 0);
                    if (res >= 0) {
                        Log.d("Decode Activity", "Buffer of size " + tempInfo.size + " , time " +
                                tempInfo.presentationTimeUs);
                        // Pre-roll frames are released without being rendered to the surface.
                        decoder.releaseOutputBuffer(res, false);
                        // Example: times 1,466,666 then 1,500,000 are queued with a start of 1500
                        // ms. When the 1,466,666 frame comes out, its successor 1,500,000 is at
                        // least 1,500,000, so doRender becomes true and the loop ends before that
                        // next frame is released.
                        int index = originValueList.indexOf(timeMap.getTime(tempInfo.presentationTimeUs));
                        if (originValueList.get(index + 1) >= startSeekTime * 1000)
                            doRender = true;
                        else
                            doRender = false;
                    } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = decoder.getOutputFormat();
                        Log.d("DecodeActivity", "New format " + newFormat);
                    } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.d("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
                    } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
                    }

                    // End of stream reached before the start position was decoded
                    if ((tempInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.e("DecodeActivity", "ERROR! OutputBuffer BUFFER_FLAG_END_OF_STREAM in Init? File too small");
                        break;
                    }

                    // Stopping here leaves the decoder primed for processFrame; doRender only
                    // marks the pre-roll point, and nothing is rendered during init.
                    if (doRender) {
                        Log.d("DecodeActivity", "Decoder is ready and is giving frames.");
                        break;
                    }
                }
            }
        }


        return param;
    }

    /**
     * Public entry point; CloseCodec does the work.
     */
    @Override
    public void closeCodec() {
        CloseCodec();
    }

    // ////////////////////////////////////////////////////////////////
    //
    // 1. FUNCTION: Close codec
    // 2. INPUT : N/A
    // 3. OUTPUT : N/A
    // 4. Return Type : void
    //
    // This Function closes the Codec Module
    //
    // ////////////////////////////////////////////////////////////////
    private void CloseCodec() {
    	 Log.i(TAG,"::closeCodec:");
    	// Hands the slot back to the same owner that initCodec took it from, chosen by the same
    	// mode checks.
    	if(Engine.getInstance().isPreview())
        {
	        if(Engine.getInstance().isAdvancedMode())
	        {
	        	EGLHelplerUtil.getInstance().onCloseDecoder(surfaceIndex);
	        }
	        else
	        {
	        	Engine.getInstance().getMmsaGLSurfaceView().onCloseDecoder(surfaceIndex);
	        }
        }
        else
        {
        	MediaCodecTextureEncoder.getInstance().onCloseDecoder(surfaceIndex);
        }
        // The decoder is stopped and released only if start succeeded; each extractor is released
        // whenever it exists.
        if (decoderStarted) {
            decoder.stop();
            decoder.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        Log.d(TAG, "Total Decoded Frames are " + decodedFrameCount);
        if (fastMotionExtractor != null) {
            fastMotionExtractor.release();
        }
        decoderStarted = false;
        Log.d(TAG, "CloseCodec -");
    }

    /**
     * True once the decoder has returned its end-of-stream buffer; a seek clears it again.
     */
    public boolean IsEOFReached() {
        Log.d(TAG, "IsEOFReached " + outputEndOfStream);
        return outputEndOfStream;
    }

    // ////////////////////////////////////////////////////////////////
    //
    // 1. FUNCTION: Process Frame
    // 2. INPUT : Codec params with encoded in Buffer
    // 3. OUTPUT : Codec Frame Params with Decoded Color Frame Handle
    // 4. Return Type : CodecFrameParams
    //
    // This Function Decodes the next Frame
    //
    // ////////////////////////////////////////////////////////////////

    private CodecFrameParams processFrame(CodecFrameParams param) {
        Log.d(TAG, "ProcessFrame +");
        // Waits on the background setup before fastMotionExtractor is read below.
        if (extractTask != null) {
            extractTask.get();
        }
        boolean _fail = false;
        // This is the status left if something throws before a later assignment. frameDecoded is
        // cleared so each call starts fresh.
        param.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
        frameDecoded = false;
        try {
            if (extractor != null) {
                // A seek call does no decoding. It moves the extractor by the mode's sync rule,
                // flushes the decoder and clears both end-of-stream flags, then returns BUSY with
                // the extractor's new position in mOutTimeStamp. Later calls with the target time
                // decode the earlier frames without rendering them.
                if (param.mSeekMode != EMvCodecSeekMode.MV_CSM_NONE) {

                    Log.i(TAG, "Decoder Seek Requested with Flag Set to " + param.mSeekMode);
                    Log.i(TAG, "Decoder Seek to Time is :" + param.mInTimeStamp + " , Extractor time is  " + extractor.getSampleTime());
                    if (param.mSeekMode == EMvCodecSeekMode.MV_CSM_PREVIOUS) {

                        // Previous Frame
                        extractor.seekTo(param.mInTimeStamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    } else if (param.mSeekMode == EMvCodecSeekMode.MV_CSM_NEXT) {
                        extractor.seekTo(param.mInTimeStamp, MediaExtractor.SEEK_TO_NEXT_SYNC);
                    } else {
                        extractor.seekTo(param.mInTimeStamp, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }

                    // flush drops every queued input and pending output, so bufferInfo.flags must
                    // be cleared too; otherwise the old end-of-stream flag would end the next
                    // decode at once.
                    if (decoderStarted) {
                        Log.i(TAG, "Flushing the Decoder.. ");
                        decoder.flush();
                        inputEndOfStream = false;
                        bufferInfo.flags = 0;
                    }
                    outputEndOfStream = false;
                    Log.i(TAG, "Decoder Seek Done.. Active Time is  " + extractor.getSampleTime());
                    param.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
                    param.mOutTimeStamp = extractor.getSampleTime();
                    return param;
                }
            }


            // Fast-motion jump: the second extractor finds the key frame at or before the
            // requested time without moving the main one. Example: a request of 10,000,000 with a
            // key frame at 9,000,000 and the main extractor at 3,000,000 seeks to 9,000,000; with
            // the main extractor already at 9,500,000 it stays put.
            if (Engine.getInstance().isSupportFastMotion()) {

                fastMotionExtractor.seekTo(param.mInTimeStamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long keyFrameTime = fastMotionExtractor.getSampleTime();
                if (extractor.getSampleTime() < keyFrameTime) {
                    extractor.seekTo(param.mInTimeStamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
            }


            // In non-advanced preview, a pre-generated frame can replace decoding, but only when
            // the call runs on the surface view's thread; the decoder's state is left untouched.
            if (PreGeneratorEngine.getEngine().isSupport() && Engine.getInstance().isPreview()) {
                if (!Engine.getInstance().isAdvancedMode()) {
                    if (PreGeneratorEngine.getEngine().usePreGeneratored(param.mInTimeStamp, initParams)) {
                        MmsaGLSurfaceView view = Engine.getInstance().getMmsaGLSurfaceView();
                        Thread currentThread = Thread.currentThread();
                        if (view.getCurrentThread().equals(currentThread)) {
                            return PreGeneratorEngine.getEngine().getCodecFrameParams(param, initParams);
                        }
                    }
                }
            }

            if (decoderStarted) {
                int inIndex;
                int outIndex;
                // Loops until one frame is rendered or end of stream is seen; an empty output poll
                // returns BUSY instead of looping.
                while (!frameDecoded) {
                    decodingFrame = true;
                    Log.i(TAG, "::processFrame:00");
                    // Before the end of input, dequeueInputBuffer waits without limit for a free
                    // buffer. After it, the call only polls, so the loop can keep draining output.
                    if (!inputEndOfStream) {
                        inIndex = decoder.dequeueInputBuffer(-1);
                    } else {
                        inIndex = decoder.dequeueInputBuffer(0);
                    }
                    Log.i(TAG, String.format("::processFrame: inIndex=%d", inIndex));

                    if (inIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inIndex];
                        int sampleSize = 0;
                        if (!inputEndOfStream) {
                            // Input comes from the extractor in file mode. In caller-buffer mode
                            // it comes from param.mInBufferData with param.mInBufferSize bytes,
                            // copying that buffer's data from position 0.
                            if (extractor != null) {

                                Log.i(TAG, " Extractor time is  " + extractor.getSampleTime());

                                if (DecoderBoosterEngine.getEngine().isSupport() && Engine.getInstance().isPreview()) {
                                    if (DecoderBoosterEngine.getEngine().useBooster(extractor.getSampleTime(), initParams)) {
                                        if (extractor.getSampleFlags() == 0) {
                                            Log.i(TAG, String.format("::processFrame: DecoderBoosterEngine sampleTime=%d", extractor.getSampleTime()));
                                            extractor.seekTo(extractor.getSampleTime(), MediaExtractor.SEEK_TO_NEXT_SYNC);
                                            Log.i(TAG, String.format("::processFrame: DecoderBoosterEngine sampleTime=%d", extractor.getSampleTime()));
                                        }
                                    }
                                }

                                sampleSize = extractor.readSampleData(buffer, 0);
                            } else {
                                sampleSize = param.mInBufferSize;
                                Log.i(TAG, "::processFrame:" + sampleSize);
                                Log.i(TAG, "::processFrame:" + param.mInBufferData.capacity());
                                Log.i(TAG, "::processFrame:" + buffer.capacity());
                                buffer.position(0);
                                param.mInBufferData.position(0);
                                buffer.put(param.mInBufferData);
                            }
                        }
                        // A size of 0 or less, or any pass after the end of input, leads here; the
                        // end-of-stream buffer is queued only the first time.
                        if (sampleSize <= 0) {
                            // ************************************
                            // * INPUT FRAME DRY.. FORCING TO END *
                            // ************************************

                            Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                            if (!inputEndOfStream) {
                                decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputEndOfStream = true;
                            }
                        } else {
                            if (extractor != null) {
                                // pushTime's result is the presentation time given to the codec.
                                // advance comes after queueing, because getSampleTime must still
                                // describe the sample just read.
                                long presentationTimeUs = timeMap.pushTime(extractor.getSampleTime());
                                decoder.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                                Log.d(TAG, "Submitting in frame with size " + sampleSize + ", inTimeStamp : " + extractor.getSampleTime() + ", presentationTimeUs =" + presentationTimeUs + " to buffer index " + inIndex);
                                extractor.advance();
                            } else {
                                Log.d(TAG, "Submitting frame " + inIndex + " to dec, size = " + sampleSize);
                                // Caller-buffer mode uses the caller's timestamp directly, without
                                // the time map.
                                decoder.queueInputBuffer(inIndex, 0, sampleSize, param.mInTimeStamp, 0);
                                Log.d(TAG, "Submitted frame " + inIndex + " to dec, size = " + sampleSize);
                            }
                        }
                    }

                    Log.i(TAG, "::processFrame:before dequeueOutputBuffer");
                    // Polls the output without waiting. getTime is applied even when no buffer
                    // came back, and in that case bufferInfo still holds the previous frame's
                    // time.
                    outIndex = decoder.dequeueOutputBuffer(bufferInfo, 0);
                    Log.i(TAG, String.format("::processFrame:after dequeueOutputBuffer, outIndex=%d", outIndex));
                    long presentationTimeUs = timeMap.getTime(bufferInfo.presentationTimeUs);
                    Log.i(TAG, String.format("::processFrame:after dequeueOutputBuffer presentationTimeUs=%d", presentationTimeUs));
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // Subsequent data will have new format.
                            outputFormat = decoder.getOutputFormat();
                            Log.d(TAG, "The Output Format is : " + outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            // No output available yet
                            Log.d(TAG, "dequeueOutputBuffer timed out!");
                            // No frame yet: returns BUSY with texture 0 and leaves the queued
                            // input in the codec, so the next call continues where this one
                            // stopped.
                            param.mOutTextureId = 0;
                            param.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
                            return param;
                        default:
                            // ************************************
                            // Got an Output Frame , increment count
                            // ************************************
                            Log.d(TAG, "Surface decoder given buffer " + outIndex + " (size=" + bufferInfo.size + ")");
                            Log.d(TAG, "awaiting decode of frame " + decodedFrameCount);


                            // Empty buffers and frames earlier than the requested time are
                            // dropped. Example: with a request of 2,000,000 and 30 fps content,
                            // 1,966,666 is released unrendered and the loop continues; 2,000,000
                            // is rendered and ends the loop with mOutTimeStamp 2,000,000.
                            boolean doRender = (bufferInfo.size != 0) && (param.mInTimeStamp <= presentationTimeUs);

                            decoder.releaseOutputBuffer(outIndex, doRender);
                            if (doRender) {
                                decodedFrameCount++;
                                frameDecoded = true;
                                param.mOutTimeStamp = presentationTimeUs;
                                decodedFrameTime++;
                            }
                            break;
                    }

                    // All decoded frames have been rendered, we can stop playing now
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // End of output also sets frameDecoded, so the loop stops; the latch below
                        // still runs, and at the end the status is replaced by EOF.
                        Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        outputEndOfStream = true;
                        frameDecoded = true;
                    }
                    decodingFrame = false;
                    Log.d(TAG, "GetFrameTask -");
                    // With no extractor, nothing more can be fed in this call, so a format or
                    // buffers-changed event ends the loop and the call reports BUSY.
                    if (extractor == null && !inputEndOfStream && outIndex < 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {

            Log.e(TAG, "We had an Exception when handling Process Frame.. : [MV_ERROR] " + e);
            _fail = true;
        }

        Log.d(TAG, "getNextFrame - frames: " + decodedFrameCount + " result: " + frameDecoded);

        // updateTexImage has to run on the thread that owns the slot's GL context, so each owner's
        // thread is compared with the current one. On any other thread only the texture id is
        // read.
        if (frameDecoded) {
            if (Engine.getInstance().isPreview()) {
                if(Engine.getInstance().isAdvancedMode())
                {
                	EGLHelplerUtil instance = EGLHelplerUtil.getInstance();
                	Thread currentThread = Thread.currentThread();
                	Log.i(TAG, String.format("::processFrame: %s,%s", instance.getCurrentThread(), currentThread));
                    if(instance.getCurrentThread().equals(currentThread)) {
                    	SurfaceTexture surfaceTexture = instance.getSurfaceTexture(surfaceIndex);
                        surfaceTexture.updateTexImage();
                        Log.i(TAG, "::processFrame:updateTexImage from encoder thread");
                    } else {
                        Log.i(TAG, "::processFrame:not from encoder thread");
                    }
                    textureId = instance.getTextureId(surfaceIndex);
                }
                else
                {
                	MmsaGLSurfaceView view = Engine.getInstance().getMmsaGLSurfaceView();
                	Thread currentThread = Thread.currentThread();
                    if (view.getCurrentThread().equals(currentThread)) {
                    	SurfaceTexture surfaceTexture = view.getSurfaceTexture(surfaceIndex);
                        Log.i(TAG, String.format("::processFrame: %s %s", surfaceTexture,Thread.currentThread().getName()));
                        // wait needs the texture's monitor. If the view's frame counter for this
                        // slot is behind decodedFrameTime, the thread waits up to 30 ms for a
                        // notify on the texture before latching.
                        synchronized (surfaceTexture) {
                            try {
                                long mSurfaceFrameCount = view.mSurfaceFrameCount[surfaceIndex];
                                Log.i(TAG, String.format("::processFrame: %d %d", mSurfaceFrameCount, decodedFrameTime));
                                if (mSurfaceFrameCount < decodedFrameTime) {
                                    surfaceTexture.wait(30);
                                }
                                surfaceTexture.updateTexImage();
                                Log.i(TAG, "::processFrame:updateTexImage from encoder thread");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    textureId = view.getTextureId(surfaceIndex);
                }
            } else {
            	 Thread currentThread = Thread.currentThread();
                 // Export waits without a timeout, so it relies on a notify on the same
                 // SurfaceTexture once the encoder's counter for this slot catches up.
                 if(MediaCodecTextureEncoder.getInstance().getCurrentThread().equals(currentThread)) {
                	 SurfaceTexture surfaceTexture = MediaCodecTextureEncoder.getInstance().getSurfaceTexture(surfaceIndex);
                	 synchronized (surfaceTexture) {
                         try {
                             if (MediaCodecTextureEncoder.getInstance().mSurfaceFrameCount[surfaceIndex] < decodedFrameTime) {
                                 surfaceTexture.wait();
                             }
                             surfaceTexture.updateTexImage();
                             Log.i(TAG, "::processFrame:updateTexImage from encoder thread");
                         } catch (InterruptedException e) {
                             e.printStackTrace();
                         }
                     }
                 } else {
                     Log.i(TAG, "::processFrame:not from encoder thread");
                 }
                 textureId = MediaCodecTextureEncoder.getInstance().getTextureId(surfaceIndex);
            }

            param.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
        } else {
            // No frame: texture 0, with status EXCEPTION if something threw and BUSY otherwise.
            textureId = 0;
            if (_fail) {
                param.mDecodeStatus = EMvCodecStatus.MV_CS_EXCEPTION;
            } else {
                param.mDecodeStatus = EMvCodecStatus.MV_CS_BUSY;
            }
        }

        param.mOutTextureId = textureId;
        param.mLastFrame = outputEndOfStream ? 1 : 0;
        // EOF takes precedence over every status set above, including OK and EXCEPTION.
        if (outputEndOfStream) {
            param.mDecodeStatus = EMvCodecStatus.MV_CS_EOF;
        }

        return param;
    }


    /**
     * Texture id from the last processFrame call, or 0 when that call produced none.
     */
    public int getTexture() {
        return textureId;
    }

    @Override
    public CodecInitParams init(CodecInitParams param) {
        CodecInitParams resultParam;
        Log.i(TAG, String.format("::init: start", param));
        try {
            // Any exception from initCodec is caught and the input params are returned, so the
            // caller reads the outcome from mCodecStatus. initCodec sets that to MV_CS_FAIL once
            // the slot is taken and to MV_CS_OK after start.
            resultParam = initCodec(param);
        } catch (Exception e) {
            Log.i(TAG, String.format("::init: exception", e));
            e.printStackTrace();
            resultParam = param;
        } finally {
            Log.i(TAG, String.format("::init: end", param));
        }
        return resultParam;
    }

    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams param) {
        return processFrame(param);
    }

    /**
     * Checks whether the listed codecs can all be created and configured together. Each array
     * holds width, height pairs; one AVC encoder per encoder pair and one AVC decoder per decoder
     * pair are created and configured, and finally releases them all. Example: decoderSizes
     * {1920,1080,1280,720} and encoderSizes {1920,1080} need three codecs.
     */
    public static boolean isTransitionPosible(int[] decoderSizes, int[] encoderSizes) {
    	// Single-video mode returns false without creating any codec.
    	if(Engine.getInstance().isSingleVideoMode()) {
    		return false;
    	}
        MediaCodec[] codecArray = null;
        try {
            codecArray = new MediaCodec[encoderSizes.length / 2 + decoderSizes.length / 2];
            int nindex = 0;
            for (int i = 0; i < encoderSizes.length; i = i + 2) {
                codecArray[nindex++] = MediaCodec.createEncoderByType("video/avc");
                MediaFormat mf = MediaFormat.createVideoFormat("video/avc", encoderSizes[i], encoderSizes[i + 1]);

                // Encoder settings for this check: 8,000,000 bit/s, 24 fps, a key frame every
                // second, and surface input.
                mf.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
                mf.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
                mf.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

                mf.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                codecArray[nindex - 1].configure(mf, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            for (int i = 0; i < decoderSizes.length; i = i + 2) {
                MediaCodec ret = MediaCodec.createDecoderByType("video/avc");
                if (ret == null) {
                    return false;
                }
                codecArray[nindex++] = ret;
                MediaFormat mf = MediaFormat.createVideoFormat("video/avc", decoderSizes[i], decoderSizes[i + 1]);
                ret.configure(mf, null, null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to create or configure gives false; the finally block still releases
            // whatever was created.
            return false;
        } finally {
            // Null entries, left by a failure partway through, are skipped. A failing release is
            // only printed, so the remaining codecs are still released.
            if (codecArray != null) {
                for (int i = 0; i < codecArray.length; i++) {
                    try {
                        if (codecArray[i] != null) {
                            codecArray[i].release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Reached only when every codec was created and configured.
        return true;
    }

}
