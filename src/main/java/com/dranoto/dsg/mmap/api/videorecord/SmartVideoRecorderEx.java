/*
 * Records camera frames from a SurfaceTexture into an MP4 file while drawing a live preview, with
 * optional per-frame cropping, text overlay, speed change and AAC audio. Each camera frame is
 * drawn on the GL thread to the preview surface. While recording, the frame is also copied into a
 * framebuffer slot and queued as a QueuedFrame. The save thread takes each queued frame, waits for
 * its overlay text, then has the GL thread draw the crop and the text onto the encoder input
 * surface. Separate threads drain the H.264 and AAC encoders into one MediaMuxer, which starts
 * only after both tracks exist and stops after both end. The expected order is setCallBack, init,
 * then startRecording, pause or resume, stopRecording, and release.
 */
package com.dranoto.dsg.mmap.api.videorecord;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder.AudioSource;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.resampler.AudioDataParam;
import com.dranoto.dsg.mmap.api.resampler.ReSampler;
import com.dranoto.dsg.mmap.api.resampler.ReSamplerFrameParam;
import com.dranoto.dsg.text.TextRenderHelper;
import com.dranoto.dsg.text.TextRenderParamMap;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Registered as the SurfaceTexture listener in setupGl, so each new camera image leads to a
 * drawFrame call on the GL thread.
 */
public class SmartVideoRecorderEx implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "com.dranoto.dsg.mmap.api.videorecord.SmartVideoRecorderEx";

    /**
     * Looper threads are looked up by index, and the index fixes each one's job: 0 GL, 1 video
     * encoder setup, 2 video drain, 3 audio encoder input, 4 audio drain, 5 audio capture, 6 save
     * loop, 7 SurfaceTexture creation. Reordering this array changes which work shares a thread.
     */
    private static final String[] threadNames = new String[] { "thread.name.gl", "thread.name.video.encoder",
            "thread.name.video.encoder.output", "thread.name.audio.encoder", "thread.name.audio.encoder.output",
            "thread.name.audio.recorder", "thread.name.saving", "thread.name.camera" };

    private SmartVideoRecorderInitParam initParam;
    private SurfaceTexture surfaceTexture;
    private int textureIds[];
    private TextureDrawer textureDrawer;
    private CropRenderer cropRenderer;
    private FrameBufferHelper sequenceHelper;
    private MediaMuxer muxer;
    /**
     * All three start at -1, meaning no frame has been recorded yet. firstTimestampNanos sums the
     * real camera time recorded. presentationMicros sums the same gaps divided by the speed, in
     * the camera timestamp's units. lastTimestampNanos holds the previous camera timestamp.
     */
    private long firstTimestampNanos = -1L, lastTimestampNanos = -1, presentationMicros = -1;
    private Surface encoderSurface;
    private MediaCodec videoEncoder;
    private EglCore eglCore;
    private SmartVideoRecorderCallBack callBack;
    private SmartVideoRecorderSaveParam saveParam;
    /**
     * Muxer track indices returned by addTrack. A value of -1 means the track is not added yet or
     * has already ended. They are read and written under the muxer monitor by the start and stop
     * handshakes.
     */
    private int subscribeIndex = -1, audioIndex = -1;

    /**
     * The state holds IDLE, RECORDING, PAUSED or STOPPING. The object is also the lock for the
     * public control methods and for the stop check in recordAudio.
     */
    private class RecorderState {
        int state = IDLE;
        boolean released;
    }

    private RecorderState state = new RecorderState();
    private FilterRenderer texturePresenter;
    private Canvas textCanvas;
    private Bitmap textBitmap;

    /**
     * One rendered camera frame waiting for the save thread. It carries its framebuffer slot, a
     * speed-scaled presentation time, its text overlay and a copy of the crop rect. When
     * endOfStream is true, it is the stop sentinel instead of a frame.
     */
    private class QueuedFrame {
        public long timestampMicros;
        public int bufferOffset;
        public TextParam textParam;
        public RectF cropRect;
        public boolean endOfStream = false;
    }

    /**
     * drawFrame produces frames here and runSaveLoop consumes them. stopRecording and release
     * append the end-of-stream sentinel, so frames queued earlier are encoded before it.
     */
    public BlockingDeque<QueuedFrame> blockingDeque = new LinkedBlockingDeque<QueuedFrame>();
    private QueuedFrame currentFrame;
    private MediaCodec audioEncoder;
    private ByteBuffer inputBuffers[];
    private long lastFrameTimeMillis;
    private long frameCount;
    private float currentSpeed = (float) 1.0;
    private boolean audioEnabled = true;

    /**
     * One 4096-byte PCM chunk, together with the speed that was current when it was read, so a
     * later speed change does not alter audio that was already captured.
     */
    private class AudioFrame {
        byte[] data;
        float speed;

    }

    /**
     * A text overlay that stays pending until non-null text is set; the save loop waits on this
     * object's monitor meanwhile. TextParam has no equals override, so the save loop re-renders
     * text only when a different instance arrives.
     */
    public static class TextParam {
        private String text;

        public TextRenderParamMap renderParamMap;
        private boolean pending = true;

        public String getText() {
            return text;
        }

        /**
         * Only non-null text clears pending and wakes the waiting save thread. A null text leaves
         * the overlay pending.
         */
        public void setText(String text) {
            if (text != null) {
                synchronized (this) {
                    pending = false;
                    this.notifyAll();
                }
            }
            this.text = text;
        }
    }

    /**
     * onFrameAvailable supplies the crop rect and text for each frame. onProgressUpdate gets the
     * real and the speed-scaled recorded time in milliseconds. onSaveCompleted fires after the
     * video encoder ends the stream.
     */
    public interface SmartVideoRecorderCallBack {
        SmartVideoRecorderFrameParam onFrameAvailable(SurfaceTexture surfaceTexture);

        void onProgressUpdate(long realTimeMillis, long videoTimeMillis);

        void onSaveCompleted(String savePath);

        void onSurfaceTextureInitilized(SurfaceTexture surfaceTexture);
    }

    private TextParam lastTextParam;
    private TextRenderHelper textRenderHelper;

    /**
     * GL setup runs on the GL looper thread, so every later GL call must be posted there too. Set
     * the callback first, because onSurfaceTextureInitilized is delivered only if callBack is
     * non-null when the SurfaceTexture is created.
     */
    public void init(SmartVideoRecorderInitParam initParam) {
        this.initParam = initParam;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                LooperThread.post(threadNames[0], new Runnable() {

                    @Override
                    public void run() {
                        setupGl();
                    }
                });
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private TextRenderHelper getTextRenderHelper() {
        if (textRenderHelper == null) {
            textRenderHelper = new TextRenderHelper();
        }
        return textRenderHelper;
    }

    /**
     * Runs on the saving thread until the end-of-stream sentinel arrives. It blocks until each
     * posted GL draw finishes, so the shared currentFrame field is not replaced while the GL
     * thread is still reading it. On the sentinel it signals end of input to the video encoder,
     * which lets drainVideoEncoder see the EOS flag, and then frees the framebuffers on the GL
     * thread.
     */
    private void runSaveLoop() {
        // Cleared so the first frame of each recording always rasterises its text.
        lastTextParam = null;
        while (true) {
            try {
                currentFrame = blockingDeque.take();
                if (currentFrame.endOfStream) {
                    videoEncoder.signalEndOfInputStream();
                    LooperThread.post(threadNames[0], new Runnable() {
                        @Override
                        public void run() {
                            sequenceHelper.deleteAllFBs();
                        }
                    });
                    return;
                }
                // The loop waits at most once per TextParam and then marks it not pending, so
                // later frames sharing the same instance pass straight through. The
                // negative-offset branch in drawFrame also notifies this monitor.
                if (currentFrame.textParam != null) {
                    synchronized (currentFrame.textParam) {
                        if (currentFrame.textParam.pending) {
                            currentFrame.textParam.wait();
                        }
                        currentFrame.textParam.pending = false;
                    }
                }

                // The text bitmap always matches the save size. It is created on first use and
                // replaced when a new recording uses a different width or height.
                if (textBitmap == null) {
                    textBitmap = Bitmap.createBitmap(saveParam.width, saveParam.height, Bitmap.Config.ARGB_8888);
                    textCanvas = new Canvas(textBitmap);
                } else if (saveParam.width != textBitmap.getWidth() || saveParam.height != textBitmap.getHeight()) {
                    textBitmap = Bitmap.createBitmap(saveParam.width, saveParam.height, Bitmap.Config.ARGB_8888);
                    textCanvas.setBitmap(textBitmap);
                }
                // Handshake with the GL thread: drawn is set after the draw, even when saveParam
                // is null, so this thread never waits forever. The while loop guards against
                // spurious wakeups.
                final Object lock = new Object();
                final boolean[] drawn = new boolean[1];
                LooperThread.post(threadNames[0], new Runnable() {
                    @Override
                    public void run() {
                        String tester = String.format("::run: saving %s", Thread.currentThread().getName());
                        Log.i(TAG, tester);
                        if (saveParam != null) {
                            GLES20.glViewport(0, 0, saveParam.width, saveParam.height);
                            // Surface 1 is the encoder input surface attached by
                            // attachEncoderSurface, so this draw feeds the video encoder rather
                            // than the preview.
                            eglCore.makeCurrent(1);
                            eglCore.setPresentationTime(currentFrame.timestampMicros, 1);
                            // Draws the recorded framebuffer slot to the encoder surface, cropped
                            // to the frame's rect.
                            cropRenderer.draw(null, false,
                                    sequenceHelper.textureIds[currentFrame.bufferOffset], true,
                                    currentFrame.cropRect);
                            if (currentFrame.textParam != null && currentFrame.textParam.text != null) {
                                // The text is drawn into the bitmap and uploaded as a texture only
                                // for a new TextParam instance; repeated frames reuse the existing
                                // text texture.
                                if (!currentFrame.textParam.equals(lastTextParam)) {
                                    sequenceHelper.deleteTexTexture();
                                    textBitmap.eraseColor(Color.TRANSPARENT);
                                    currentFrame.textParam.renderParamMap.put("key.text", currentFrame.textParam.text);
                                    getTextRenderHelper().setRenderParam(currentFrame.textParam.renderParamMap);
                                    getTextRenderHelper().draw(textCanvas);
                                    sequenceHelper.setupTextRenderToTexture(textBitmap);
                                    lastTextParam = currentFrame.textParam;
                                }
                                texturePresenter.draw(sequenceHelper.textTextureIds[0]);
                            }
                            // swapBuffers submits the image to the encoder. Returning the slot
                            // afterwards lets drawFrame reuse it for a later frame.
                            eglCore.swapBuffers(1);
                            sequenceHelper.giveBackOffset(currentFrame.bufferOffset);
                        }
                        synchronized (lock) {
                            drawn[0] = true;
                            lock.notifyAll();
                        }
                    }
                });
                synchronized (lock) {
                    while (!drawn[0]) {
                        lock.wait();
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt drops only the current iteration; the loop then takes the next
                // frame.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the GL thread. It latches the newest camera image and draws it to the preview
     * surface 0. While recording, it also renders the image into a framebuffer slot at save size
     * and queues it with its time and per-frame parameters.
     */
    private void drawFrame(SmartVideoRecorderFrameParam para) {
        long now = System.nanoTime();
        // update image from camera
        surfaceTexture.updateTexImage();
        final long timestamp = surfaceTexture.getTimestamp();
        // Seeds the previous timestamp on the first call, so the first time gap is zero.
        if (lastTimestampNanos < 0) {
            lastTimestampNanos = timestamp;
        }
        if (eglCore != null) {

            // preview
            GLES20.glViewport(0, 0, initParam.previewWidth, initParam.previewHeight);
            eglCore.makeCurrent(0);
            eglCore.setPresentationTime(timestamp, 0);
            textureDrawer.draw(null, false, textureIds[0], false, null);
            eglCore.swapBuffers(0);

            if (saveParam != null) {
                if (state.state == RECORDING) {
                    try {
                        // A negative offset is used by its magnitude. The save thread's text wait
                        // is also woken, so the save loop can continue past a frame whose text is
                        // still pending.
                        int bufferOffset = sequenceHelper.getOffset(saveParam.width, saveParam.height);
                        if (bufferOffset < 0) {
                            bufferOffset = bufferOffset * -1;
                            Log.i(TAG,
                                    String.format("::swap: testingIssue %d", bufferOffset));
                            if (currentFrame.textParam != null) {
                                synchronized (currentFrame.textParam) {
                                    currentFrame.textParam.notifyAll();
                                }
                            }
                        }
                        // Renders the camera texture into the chosen slot's framebuffer at save
                        // size; the save loop later draws from this copy.
                        sequenceHelper.beforeRender(bufferOffset, saveParam.width, saveParam.height);
                        textureDrawer.draw(null, false, textureIds[0], false, null);
                        sequenceHelper.unBind();
                        // The first recorded frame gets time 0. Example: frames 33,333,333 ns
                        // apart at speed 2.0 add 33,333,333 to the real total but 16,666,666 to
                        // the presentation time, so the video plays twice as fast.
                        if (firstTimestampNanos < 0) {
                            firstTimestampNanos = 0;
                            presentationMicros = 0;
                        } else {
                            long nanosDiff = (timestamp - lastTimestampNanos);
                            firstTimestampNanos += nanosDiff;
                            presentationMicros += (nanosDiff / currentSpeed);
                        }
                        QueuedFrame frame = new QueuedFrame();
                        frame.timestampMicros = presentationMicros;
                        frame.bufferOffset = bufferOffset;
                        frame.textParam = para.textParam;
                        // The crop rect is copied because the save thread reads it later, after
                        // the caller may have changed its own rect.
                        if (para.cropRect != null) {
                            frame.cropRect = new RectF(para.cropRect.left, para.cropRect.top, para.cropRect.right, para.cropRect.bottom);
                        }
                        blockingDeque.add(frame);
                    } catch (Exception e) {
                        Log.i(TAG, "::swap:" + Log.getStackTraceString(e));
                    }
                }
                // Progress is reported while recording or paused. Both totals are divided by
                // 1,000,000, for example 1,500,000,000 becomes 1500.
                if (callBack != null) {
                    callBack.onProgressUpdate(firstTimestampNanos / 1000 / 1000, presentationMicros / 1000 / 1000);
                }
            }
        }
        // Updated on every frame, including paused ones, so the time gap added after a resume is
        // one frame interval, not the whole pause.
        lastTimestampNanos = timestamp;
        // frameCount advances in onFrameAvailable; the timing is logged on every tenth frame.
        if (frameCount % 10 == 0) {
            Log.i(TAG,
                    String.format("::swap: time=%d", (System.nanoTime() - now) / 1000 / 1000));
        }

    }

    /**
     * Binds the encoder's input Surface as EGL surface 1; it runs on the GL thread, where eglCore
     * is used.
     */
    private void attachEncoderSurface() {
        if (eglCore != null) {
            eglCore.setSurface(1, encoderSurface);
        }

    }

    private void detachEncoderSurface() {
        if (eglCore != null) {
            eglCore.clearSurface(1);
        }

    }

    /**
     * Runs on the video drain thread and blocks without a timeout for each output buffer. The
     * first data buffer adds the video track and may block in startMuxerIfReady until the audio
     * track exists. Sample times are rebased to the first output, so 500000 and 533333 are written
     * as 0 and 33333.
     */
    private void drainVideoEncoder() {

        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
        long videoStartMicros = -1;
        while (true) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int encoderStatus = videoEncoder.dequeueOutputBuffer(info, -1);
            if (encoderStatus >= 0) {
                // At end of stream the encoder surface is detached on the GL thread and the
                // encoder is released. The muxer is stopped, which may wait for audio. The
                // callback is then told the path, and the state returns to IDLE.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    LooperThread.post(threadNames[0], new Runnable() {
                        @Override
                        public void run() {
                            detachEncoderSurface();
                        }
                    });
                    videoEncoder.stop();
                    videoEncoder.release();
                    synchronized (muxer) {
                        subscribeIndex = -1;
                        stopMuxerIfReady();
                    }

                    if (callBack != null) {
                        callBack.onSaveCompleted(saveParam.savePath);
                    }
                    // Clearing saveParam stops drawFrame from recording and makes any pending save
                    // draw skip its drawing.
                    saveParam = null;
                    state.state = IDLE;
                    return;
                }
                if (subscribeIndex < 0) {
                    synchronized (muxer) {
                        subscribeIndex = muxer.addTrack(videoEncoder.getOutputFormat());
                        startMuxerIfReady();
                    }
                }
                if (videoStartMicros < 0) {
                    videoStartMicros = info.presentationTimeUs;
                }
                MediaCodec.BufferInfo muxerInfo = new MediaCodec.BufferInfo();
                muxerInfo.flags = info.flags;
                muxerInfo.offset = info.offset;
                muxerInfo.presentationTimeUs = info.presentationTimeUs - videoStartMicros;
                muxerInfo.size = info.size;
                writeSampleData(subscribeIndex, encoderOutputBuffers[encoderStatus], muxerInfo);
                videoEncoder.releaseOutputBuffer(encoderStatus, false);
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
            }
        }
    }

    /**
     * Called with the muxer monitor held. With audio on, the drain thread that adds the first
     * track waits here, and the thread that adds the second track starts the muxer and wakes it.
     * MediaMuxer requires every track to be added before start. With audio off, the video track
     * alone starts the muxer.
     */
    private void startMuxerIfReady() {
        if (audioEnabled) {
            if (subscribeIndex >= 0 && audioIndex >= 0) {
                muxer.start();
                synchronized (muxer) {
                    muxer.notifyAll();
                }
            } else {
                synchronized (muxer) {
                    try {
                        muxer.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            muxer.start();
        }
    }

    /**
     * Called with the muxer monitor held after a track's index has been reset to -1. The first
     * track to finish waits, and the last one stops and releases the muxer and wakes it. If
     * release() was called during recording, it is completed here.
     */
    private void stopMuxerIfReady() {
        if (audioEnabled) {
            if (audioIndex >= 0 || subscribeIndex >= 0) {
                synchronized (muxer) {
                    try {
                        muxer.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                muxer.stop();
                muxer.release();
                synchronized (muxer) {
                    muxer.notifyAll();
                }
                muxer = null;
                if (state.released) {
                    release();
                }
            }
        } else {
            muxer.stop();
            muxer.release();
            muxer = null;
            if (state.released) {
                release();
            }
        }
    }

    /**
     * Configures an H.264 encoder at save size with surface input: 6 Mbps, 30 fps, and a key frame
     * every second. The input surface is created between configure and start, then draining starts
     * on its own thread and the surface is attached on the GL thread.
     */
    private void setupVideoEncoder() {
        try {
            videoEncoder = MediaCodec.createEncoderByType(VIDEO_CODEC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_CODEC, saveParam.width, saveParam.height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder.configure(format, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoderSurface = videoEncoder.createInputSurface();
        videoEncoder.start();
        LooperThread.post(threadNames[2], new Runnable() {
            @Override
            public void run() {
                SmartVideoRecorderEx.this.drainVideoEncoder();
            }
        });
        LooperThread.post(threadNames[0], new Runnable() {
            @Override
            public void run() {
                attachEncoderSurface();
            }
        });
    }

    /**
     * Creates the EGL context on the preview surface and makes it current before any renderer is
     * initialised, since their GL setup needs a current context. The camera SurfaceTexture is then
     * built on the camera thread around the generated texture id.
     */
    private void setupGl() {
        eglCore = new EglCore(initParam.previewSurface);
        eglCore.makeCurrent(0);
        sequenceHelper = new FrameBufferHelper();
        textureDrawer = new TextureDrawer();
        textureDrawer.init();
        texturePresenter = new FilterRenderer();
        texturePresenter.init();
        cropRenderer = new CropRenderer();
        cropRenderer.init();
        textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // create surfaceTexture, callback with textureId
        LooperThread.post(threadNames[7], new Runnable() {
            @Override
            public void run() {
                surfaceTexture = new SurfaceTexture(textureIds[0]);
                surfaceTexture
                        .setOnFrameAvailableListener(SmartVideoRecorderEx.this);
                if (callBack != null) {
                    callBack.onSurfaceTextureInitilized(surfaceTexture);
                }
            }
        });
    }

    /**
     * Runs on the audio drain thread and adds the audio track on the first dequeued buffer. Only
     * buffers with no flags are written, and their times are counted here rather than taken from
     * the encoder. After end of stream the encoder is released and the muxer stop handshake runs.
     */
    private void drainAudioEncoder() {
        long audioStartMicros = 0;
        ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();
        while (true) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int encoderStatus = audioEncoder.dequeueOutputBuffer(info, -1);
            if (encoderStatus >= 0) {
                if (audioIndex < 0) {
                    synchronized (muxer) {
                        audioIndex = muxer.addTrack(audioEncoder.getOutputFormat());
                        startMuxerIfReady();
                    }
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    audioEncoder.stop();
                    audioEncoder.release();
                    synchronized (muxer) {
                        audioIndex = -1;
                        stopMuxerIfReady();
                    }
                    return;
                } else if (info.flags == 0) {
                    MediaCodec.BufferInfo muxerInfo = new MediaCodec.BufferInfo();
                    muxerInfo.flags = 0;
                    muxerInfo.offset = 0;
                    muxerInfo.presentationTimeUs = audioStartMicros;
                    muxerInfo.size = info.size;
                    ((Buffer) encoderOutputBuffers[encoderStatus]).position(info.offset);
                    writeSampleData(audioIndex, encoderOutputBuffers[encoderStatus], muxerInfo);
                    // Adding the float step truncates back to long: 0, 23219, 46438, 69657 and so
                    // on.
                    audioStartMicros += SAMPLE_INTERVAL_MICROS;
                }
                audioEncoder.releaseOutputBuffer(encoderStatus, false);
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = audioEncoder.getOutputBuffers();
            }
        }
    }

    private void writeSampleData(int index, ByteBuffer encoderOutputBuffer, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(index, encoderOutputBuffer, info);
    }

    /**
     * The resampling state is used only from the audio encoder thread. lastSampleRate caches the
     * output rate, so the resampler is rebuilt only when the speed changes.
     */
    ReSampler resampler = new ReSampler();
    AudioDataParam resampleInFormat = new AudioDataParam();
    AudioDataParam resampleOutFormat = new AudioDataParam();
    long lastSampleRate = -1;
    ByteBuffer resampleBuffer = ByteBuffer.allocateDirect(4096);

    /**
     * Runs on the audio encoder thread. A null frame queues an empty end-of-stream input. At speed
     * 1.0 the chunk is queued unchanged. At other speeds the chunk is resampled to a rate of the
     * input rate divided by speed; for example, 44100 at speed 2.0 gives 22050. The presentation
     * time given to the encoder is not used, because drainAudioEncoder assigns its own times.
     */
    private void queueAudioFrame(AudioFrame frame) {
        int inputBufferIndex;

        if (frame != null && frame.speed != 1.0F) {
            int outSampleRate = (int) (resampleInFormat.sampleRate / frame.speed);
            if (lastSampleRate != outSampleRate) {
                resampler.close();
                resampleOutFormat.sampleRate = outSampleRate;
                resampler.init(resampleInFormat, resampleOutFormat);
                lastSampleRate = outSampleRate;
            }
            ReSamplerFrameParam param = new ReSamplerFrameParam();
            ((Buffer) resampleBuffer).position(0);
            resampleBuffer.put(frame.data);
            param.buffer = resampleBuffer;
            param.frameSize = 4096;
            resampler.attachFrame(param);
            // Each getFrame refills resampleBuffer and sets frameSize. The output is copied back
            // into frame.data, and the loop ends when frameSize is zero or negative.
            do {
                resampler.getFrame(param);
                ((Buffer) resampleBuffer).position(0);
                resampleBuffer.get(frame.data);
                if (param.frameSize <= 0) {
                    break;
                }
                // Blocks until the encoder has a free input buffer, so a slow encoder slows this
                // thread rather than dropping audio.
                inputBufferIndex = audioEncoder.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    if (frame.data != null) {
                        ((Buffer) inputBuffers[inputBufferIndex]).position(0);
                        inputBuffers[inputBufferIndex].put(frame.data, 0, param.frameSize);
                        audioEncoder.queueInputBuffer(inputBufferIndex, 0,
                                param.frameSize, System.nanoTime(), 0);
                    }
                }

            } while (true);
        } else {
            inputBufferIndex = audioEncoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                if (frame != null && frame.data != null) {
                    ((Buffer) inputBuffers[inputBufferIndex]).position(0);
                    inputBuffers[inputBufferIndex].put(frame.data);
                    audioEncoder.queueInputBuffer(inputBufferIndex, 0,
                            frame.data.length, System.nanoTime(), 0);
                } else {
                    audioEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        }

    }

    /**
     * AAC-LC at 44100 Hz, stereo, 128 kbps, with inputs of up to 16384 bytes. Setup errors are
     * only printed, and the drain task is posted either way.
     */
    private void setupAudioEncoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, AUDIO_CODEC);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLING_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
        try {
            audioEncoder = MediaCodec.createEncoderByType(AUDIO_CODEC);
            audioEncoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
            inputBuffers = audioEncoder.getInputBuffers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LooperThread.post(threadNames[4], new Runnable() {
            @Override
            public void run() {
                drainAudioEncoder();
            }
        });
    }

    /**
     * Runs on the audio capture thread and reads 16-bit stereo PCM in 4096-byte chunks. Chunks
     * read while paused are dropped. The end-of-stream marker is posted to the same encoder thread
     * as the data, so it is queued after every pending chunk.
     */
    private void recordAudio() {
        Log.i(TAG,
                String.format("::startAudioRecorder: %s", Thread.currentThread().getStackTrace()[3]));
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(AudioSource.DEFAULT, SAMPLING_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        record.startRecording();
        byte[] data = null;
        while (true) {
            // A new array for each read, because the previous one may still be waiting in the
            // encoder thread's queue.
            data = new byte[4096];
            record.read(data, 0, data.length);
            if (state.state == RECORDING) {
                final AudioFrame frame = new AudioFrame();
                frame.data = data;
                frame.speed = currentSpeed;
                LooperThread.post(threadNames[3], new Runnable() {

                    @Override
                    public void run() {
                        queueAudioFrame(frame);
                    }
                });

            }
            // The stop check holds the state lock, the same lock that stopRecording and release
            // use to set STOPPING.
            synchronized (state) {
                if (state.state == STOPPING) {
                    LooperThread.post(threadNames[3], new Runnable() {
                        @Override
                        public void run() {
                            queueAudioFrame(null);
                        }
                    });
                    record.stop();
                    record.release();
                    return;
                }
            }
        }
    }

    /**
     * Acts only from IDLE; a call made while recording, paused or stopping does nothing. It resets
     * timing and track indices and creates the muxer, where an IOException passes to the caller.
     * It then posts the save loop, the video encoder setup and, if audio is enabled, the audio
     * encoder setup and capture.
     */
    public void startRecording(SmartVideoRecorderSaveParam saveParam) throws IOException {
        Log.i(TAG,
                String.format("::startRecording: ", Thread.currentThread().getStackTrace()[3]));
        synchronized (state) {
            if (state.released) {
                throw new RuntimeException("Released");
            }
            if (state.state == IDLE) {
                state.state = RECORDING;
                this.saveParam = saveParam;
                firstTimestampNanos = -1;
                presentationMicros = -1;
                subscribeIndex = -1;
                audioIndex = -1;
                muxer = new MediaMuxer(saveParam.savePath,
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                LooperThread.post(threadNames[6], new Runnable() {

                    @Override
                    public void run() {
                        runSaveLoop();
                    }
                });
                LooperThread.post(threadNames[1], new Runnable() {
                    @Override
                    public void run() {
                        setupVideoEncoder();
                    }
                });

                if (audioEnabled) {
                    LooperThread.post(threadNames[3], new Runnable() {
                        @Override
                        public void run() {
                            setupAudioEncoder();
                        }
                    });
                    LooperThread.post(threadNames[5], new Runnable() {
                        @Override
                        public void run() {
                            recordAudio();
                        }
                    });
                }
            }
        }

    }

    /**
     * Only RECORDING changes to PAUSED. The encoders keep running, but drawFrame stops queuing
     * frames and recordAudio stops forwarding chunks.
     */
    public void pauseRecording() {
        synchronized (state) {
            if (state.released) {
                new RuntimeException("Released");
            }
            if (state.state == RECORDING) {
                state.state = PAUSED;
            }
        }
    }

    public void resumeRecording() {
        synchronized (state) {
            if (state.released) {
                new RuntimeException("Released");
            }
            if (state.state == PAUSED) {
                state.state = RECORDING;
            }
        }
    }

    /**
     * From RECORDING or PAUSED, the state becomes STOPPING and the end-of-stream sentinel is
     * queued after pending frames. The state returns to IDLE only once drainVideoEncoder sees end
     * of stream.
     */
    public void stopRecording() {
        synchronized (state) {
            if (state.released) {
                new RuntimeException("Released");
            }
            if (state.state == RECORDING || state.state == PAUSED) {
                state.state = STOPPING;
                QueuedFrame eos = new QueuedFrame();
                eos.endOfStream = true;
                blockingDeque.add(eos);
            }

        }
    }

    /**
     * Logs the frame interval every tenth frame and asks the callback for this frame's crop and
     * text; without a callback the parameters are null.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        long now = System.nanoTime();
        final long millis = (now - lastFrameTimeMillis) / 1000 / 1000;
        lastFrameTimeMillis = now;
        if (frameCount % 10 == 0) {
            Log.i(TAG,
                    String.format("::onFrameAvailable: %d,%f", millis, 1000f / (float) millis));
        }
        final SmartVideoRecorderFrameParam para;
        if (callBack != null) {
            para = callBack.onFrameAvailable(surfaceTexture);
        } else {
            para = null;
        }
        handleOnFrameAvailable(para);
        frameCount++;
    }

    /**
     * Queues drawing of the current camera frame at the front of the GL thread's queue.
     *
     * @param para
     *            the frame parameter
     */
    public final void handleOnFrameAvailable(final SmartVideoRecorderFrameParam para) {
        // Preview drawing goes ahead of already queued GL tasks, such as save-loop draws.
        LooperThread.postAtFrontOfQueue(threadNames[0], new Runnable() {

            @Override
            public void run() {
                drawFrame(para);
            }
        });
    }

    public void setCallBack(SmartVideoRecorderCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * While recording or paused, this only marks the recorder released and stops it.
     * stopMuxerIfReady calls release again once the muxer is done, when the state is STOPPING, so
     * the else branch then tears down. Otherwise it frees the SurfaceTexture and EGL at once and
     * sends message 100 to each named thread's handler.
     */
    public void release() {
        synchronized (state) {
            if (state.state == RECORDING || state.state == PAUSED) {
                state.state = STOPPING;
                state.released = true;
                final QueuedFrame eos = new QueuedFrame();
                eos.endOfStream = true;
                blockingDeque.add(eos);
            } else {
                state.released = true;
                surfaceTexture.release();
                eglCore.release();
                eglCore = null;
                for (String threadName : threadNames) {
                    LooperThread.getHandler(threadName).sendEmptyMessage(100);
                }
            }
        }

    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Affects the presentation-time scaling of later video frames and the resample rate of audio
     * chunks read afterwards.
     */
    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    /**
     * Read by startRecording and by the muxer start and stop handshakes, so set it before starting
     * a recording.
     */
    public void enableAudio(boolean enable) {
        this.audioEnabled = enable;
    }

    private static final int IDLE = 0;
    private static final int RECORDING = 1;
    private static final int PAUSED = 2;
    private static final int STOPPING = 4;
    private static final String VIDEO_CODEC = "video/avc";

    /**
     * The fixed step added to each written audio sample's presentation time in drainAudioEncoder.
     */
    private static final float SAMPLE_INTERVAL_MICROS = 23219.955F;
    private static final String AUDIO_CODEC = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Shared by the AudioRecord capture and the AAC encoder format, so both use the same rate.
     */
    private static final int SAMPLING_RATE = 44100;
    private static final int CHANNEL_COUNT = 2;
    private static final int BIT_RATE = 128000;
    private static final int MAX_INPUT_SIZE = 16384;

}
