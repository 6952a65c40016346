/*
 * Plays one video file by decoding it with MediaCodec into a codec output surface and drawing each
 * frame with OpenGL ES onto every registered SurfaceHolder. play and seek move the shared State
 * out of INIT. Then, on the GL looper, initDecoder builds the extractor, codec and renderers, and
 * feedDecoder and pullFrames are posted to their own input and output loopers. pullFrames paces
 * each frame against a wall clock, releases it to the surface, and waits on renderLock until
 * onFrameAvailable has drawn it on the GL looper. When pullFrames ends, closeDecoder runs on the
 * GL looper after feeding has finished, and the state returns to INIT.
 */
package com.dranoto.dsg.mmas.api.advancevideomixer;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoframegenerator.CodecOutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VmMediaPlayer implements SurfaceTexture.OnFrameAvailableListener, VmFrame, VmPlayer {
    /**
     * Decoded frames with a presentation time below this are dropped, not drawn; feedDecoder may
     * lower it to the last sample time when the requested start lies past the end.
     */
    private long startTimeUs;
    private int videoHeight;
    private int videoWidth;
    private String sourcePath;
    private MediaFormat videoFormat;
    private long durationMs;
    private MediaCodec mediaCodec;
    private MediaExtractor mediaExtractor;
    private CodecOutputSurface codecOutputSurface;
    private VmTextureRender externalRender;
    /**
     * Lifecycle value and its monitor: both worker loops run while loop() is true, pullFrames
     * waits on it while paused, and resume and stop notify it.
     */
    private VmMediaPlayer.State state = new VmMediaPlayer.State();
    private EGLSetup eglSetup;
    /**
     * True only when initDecoder created eglSetup itself; then closeDecoder releases it and quits
     * the GL looper, while an injected setup and its looper are left running.
     */
    private boolean ownEglSetup;
    /**
     * Holders drawn to on every frame; attachedHolders keeps the ones that received an EGL surface
     * in initDecoder, so closeDecoder destroys exactly those.
     */
    private List<SurfaceHolder> surfaceHolders = new ArrayList();
    /**
     * Monitor for the handshake between pullFrames, which waits after releasing a frame, and the
     * GL task that notifies once the frame is drawn.
     */
    private VmMediaPlayer.RenderLock renderLock = new VmMediaPlayer.RenderLock();
    /**
     * Set on the GL looper when a frame is latched, cleared by pullFrames after the handshake.
     */
    private boolean frameReady = false;
    private VmMediaPlayer.VmOnFrameAvailableListener onFrameAvailableListener;
    private long currentTimeUs;
    private VmMediaPlayer.OnCompleListener onCompleListener;
    private OnCurrentTimeUpdateListener onCurrentTimeUpdateListener;
    private Runnable resumeCallback;
    /**
     * Largest raw extractor sample time seen, without any loop offset; isLooped compares against
     * it.
     */
    private long maxSampleTimeUs;
    private String glThreadName;
    private VmTextureRender normalRender;
    private VmMediaPlayerPreviewFeature previewFeature = new VmMediaPlayerPreviewFeature();
    private int rotation;
    /**
     * Play time accumulated up to the last pause, in microseconds.
     */
    private long playTimeUs = 0L;
    /**
     * Holds microseconds (System.nanoTime() / 1000), stamped when resume last switched to PLAYING.
     */
    private long playStartNanos = 0L;
    private List<SurfaceHolder> attachedHolders = new ArrayList();

    public VmMediaPlayer() {
    }

    /**
     * Shares an EGL setup and a named GL looper with other code; it takes effect at the next
     * initDecoder, which only creates its own setup when none is set, and the player never
     * releases a shared one.
     */
    public void setEglSetup(EGLSetup eglSetup, String glThreadName) {
        this.eglSetup = eglSetup;
        this.ownEglSetup = false;
        this.glThreadName = glThreadName;
    }

    public void init(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Looper names embed this object's toString, so each player instance uses its own input,
     * output, resume and, unless one is injected, GL looper names.
     */
    private String getOutputThreadName() {
        return "VmMediaPlayer.OUTPUT_THREAD" + this;
    }

    private String getInputThreadName() {
        return "VmMediaPlayer.INPUT_THREAD" + this;
    }

    private String getGlThreadName() {
        return this.glThreadName != null ? this.glThreadName : "VmMediaPlayer.GL_THREAD" + this;
    }

    private String getResumeThreadName() {
        return "VmMediaPlayer.RESUME_AFTER" + this;
    }

    /**
     * Runs the task on the GL thread once every task already queued on the input thread is done.
     */
    private void postAfterFeeding(final Runnable task) {
        LooperThread.post(this.getInputThreadName(), new Runnable() {
            public void run() {
                LooperThread.post(VmMediaPlayer.this.getGlThreadName(), task);
            }
        });
    }

    /**
     * Releases the renderers, codec output surface, extractor and codec, then the EGL window
     * surfaces, and releases the EGL setup only if owned. Runs on the GL looper, either from a
     * failed init or through postAfterFeeding once both worker loops have returned.
     */
    protected void closeDecoder() {
        if (this.externalRender != null) {
            this.externalRender.release();
        }

        if (this.normalRender != null) {
            this.normalRender.release();
        }

        if (this.codecOutputSurface != null) {
            this.codecOutputSurface.release();
        }

        if (this.mediaExtractor != null) {
            this.mediaExtractor.release();
        }

        if (this.mediaCodec != null) {
            this.mediaCodec.release();
        }

        Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::closeDecoder: %d,ownEglSetup=%b", new Object[]{this.attachedHolders.size(), Boolean.valueOf(this.ownEglSetup)}));
        // Only holders attached in initDecoder had an EGL surface created, so only those are
        // destroyed here.
        Iterator holderIterator = this.attachedHolders.iterator();

        while(holderIterator.hasNext()) {
            SurfaceHolder surfaceHolder = (SurfaceHolder)holderIterator.next();
            this.eglSetup.destroySurface(surfaceHolder);
        }

        this.attachedHolders.clear();

        // Makes the setup current again without a holder once the window surfaces are gone.
        if (this.eglSetup != null) {
            this.eglSetup.makeCurrent();
        }

        if (this.ownEglSetup) {
            if (this.eglSetup != null) {
                this.eglSetup.release();
            }

            this.eglSetup = null;
            LooperThread.quit(this.getGlThreadName());
        }

        LooperThread.quit(this.getInputThreadName());
        LooperThread.quit(this.getOutputThreadName());
        // This quits the resume-after looper of this player only.
        LooperThread.quit(this.getResumeThreadName());
        // The completion callback fires after every teardown, including after a failed init and
        // after a finished seek.
        if (this.onCompleListener != null) {
            this.onCompleListener.onComplete();
        }

    }

    /**
     * Drains decoded frames on the output looper. Each output buffer is either dropped (empty,
     * before startTimeUs, or late) or released to the codec output surface. After a release the
     * thread blocks on renderLock until the GL looper has drawn the frame, and only then are
     * currentTimeUs and the time listener updated. The loop ends at end of stream, when State
     * leaves the looping states, or once a seek has shown its frame; the codec is flushed on exit.
     */
    protected void pullFrames() {
        Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", "::pullFrames:");
        // Clock anchors, set at the first frame that reaches the pacing step; -1 marks them unset.
        long decoderTimeUsAtBegin = -1L;
        long mediaTimeUsAtBegin = -1L;

        while(this.state.loop()) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Blocks without timeout; negative results are informational codes from the codec and
            // are ignored, so the loop just polls again.
            int index = this.mediaCodec.dequeueOutputBuffer(info, -1L);
            if (index >= 0) {
                boolean render = info.size != 0;
                if (render) {
                    Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", "::pullFrames:before waiting");
                    // Frames between the sync frame the extractor seeked to and the requested
                    // start are decoded for reference but not shown.
                    if (info.presentationTimeUs < this.startTimeUs) {
                        render = false;
                    } else {
                        // A paused player blocks here; resume or stop wakes it through notifyAll
                        // on the same monitor.
                        synchronized(this.state) {
                            if (this.state.state == State.StateState.PAUSE) {
                                try {
                                    this.state.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        long decoderTimeUs = this.getCurrentPlayTimeUs();
                        Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::pullFrames: currentTimeUs=%d,presentationTimeUs=%d", new Object[]{decoderTimeUs, info.presentationTimeUs}));
                        // The anchors pair the play clock with the first shown frame's timestamp,
                        // so later frames are paced relative to it and the start time need not be
                        // zero.
                        if (decoderTimeUsAtBegin < 0L) {
                            decoderTimeUsAtBegin = decoderTimeUs;
                        }

                        if (mediaTimeUsAtBegin < 0L) {
                            mediaTimeUsAtBegin = info.presentationTimeUs;
                        }

                        // Wait until the frame is due; frames that are already late are dropped
                        long timeDiffUs = info.presentationTimeUs - (decoderTimeUs - decoderTimeUsAtBegin + mediaTimeUsAtBegin);
                        // Example: first frame pts 1,000,000 at clock 500,000; a frame with pts
                        // 1,040,000 reached at clock 520,000 gives 1,040,000 - (20,000 +
                        // 1,000,000) = 20,000, so it sleeps 20 ms; at clock 550,000 the difference
                        // is -10,000 and the frame is dropped.
                        if (timeDiffUs >= 0L) {
                            Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::pullFrames: timeDiffUs=%d", new Object[]{timeDiffUs}));

                            try {
                                // Sleep granularity is milliseconds; the sub-millisecond remainder
                                // is discarded.
                                Thread.sleep(timeDiffUs / 1000L, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            render = false;
                        }
                    }
                }

                // Checking SEEKED under renderLock ends the loop once a seek's frame is on screen;
                // the buffer held in this iteration is not released, and the flush below discards
                // it.
                synchronized(this.renderLock) {
                    if (this.state.state == State.StateState.SEEKED) {
                        break;
                    }

                    // With render true the codec sends the buffer to the output surface, which
                    // leads to onFrameAvailable; with false the buffer is only returned to the
                    // codec.
                    this.mediaCodec.releaseOutputBuffer(index, render);
                    if (render) {
                        try {
                            // Waits until renderLock is notified, which the GL task does after
                            // drawing when the frame was accepted, or after a drawing error; other
                            // code can also reach the lock through getRenderLock.
                            this.renderLock.wait();
                            this.currentTimeUs = info.presentationTimeUs;
                            if (this.onCurrentTimeUpdateListener != null) {
                                this.onCurrentTimeUpdateListener.onCurrentTimeUpdate(this, this.currentTimeUs);
                            }

                            this.frameReady = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // End of stream
                if ((info.flags & 4) == 4) {
                    Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", "::pullFrames:done");
                    break;
                }
            }
        }

        // Discards any buffers still queued or held before teardown, including one kept by the
        // seek exit above.
        this.mediaCodec.flush();
    }

    /**
     * Play time in microseconds: time accumulated before the last pause plus time since the last
     * resume. Example: 2,500,000 accumulated and resumed 300,000 µs ago gives 2,800,000. Paused
     * time is excluded only because resume restamps playStartNanos.
     */
    private long getCurrentPlayTimeUs() {
        Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::currentPlayTimeUs: %d", new Object[]{this.playTimeUs}));
        return this.playTimeUs + (System.nanoTime() / 1000L - this.playStartNanos);
    }

    /**
     * Feeds compressed samples into the codec on the input looper, starting from the sync frame at
     * or before startTimeUs, until end of input or until State leaves the looping states. At end
     * of input it queues an empty buffer flagged end of stream (flag 4) so pullFrames can finish;
     * any exception also ends feeding.
     */
    protected void feedDecoder(boolean loop, long startTimeUs) {
        this.maxSampleTimeUs = 0L;
        this.currentTimeUs = 0L;
        this.startTimeUs = startTimeUs;
        // Buffer array indexed by the result of dequeueInputBuffer.
        ByteBuffer[] inputBuffers = this.mediaCodec.getInputBuffers();
        // Added to every queued timestamp; grows by the last sample time at each wrap.
        long offsetTime = 0L;
        this.mediaExtractor.seekTo(startTimeUs, 0);

        while(this.state.loop()) {
            try {
                int index = this.mediaCodec.dequeueInputBuffer(-1L);
                if (index >= 0) {
                    long currentTimeUs = this.mediaExtractor.getSampleTime();
                    if (this.maxSampleTimeUs < currentTimeUs) {
                        this.maxSampleTimeUs = currentTimeUs;
                    }

                    int size = this.mediaExtractor.readSampleData(inputBuffers[index], 0);
                    if (size <= 0) {
                        this.mediaCodec.queueInputBuffer(index, 0, 0, 0L, 4);
                        break;
                    }

                    this.mediaCodec.queueInputBuffer(index, 0, size, offsetTime + currentTimeUs, this.mediaExtractor.getSampleFlags());
                    this.mediaExtractor.advance();
                    // When looping, restart from the beginning and keep timestamps increasing
                    if (loop && this.mediaExtractor.getSampleFlags() < 0) {
                        // getSampleFlags returns -1 when no sample remains. Example: a last sample
                        // at 5,000,000 µs makes the offset 5,000,000, so a second-pass sample at
                        // 40,000 is queued as 5,040,000.
                        offsetTime += currentTimeUs;
                        this.mediaExtractor.seekTo(0L, 2);
                    }

                    // Without looping, a start past the last sample is pulled back to that
                    // sample's time, so pullFrames still shows the final frame. Example: start
                    // 9,000,000 in a clip whose last sample is 7,960,000 sets startTimeUs to
                    // 7,960,000.
                    if (!loop && this.mediaExtractor.getSampleFlags() < 0 && this.startTimeUs > currentTimeUs) {
                        this.startTimeUs = currentTimeUs;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

    }

    /**
     * Runs on the GL thread because it creates the output surface and the GL renderers. Rotation
     * and duration come from the metadata retriever; missing values are read as zero. An
     * IOException is rethrown unchecked so that the caller tears down.
     */
    private void initDecoder() {
        Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", "::initDecoder:");

        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(this.sourcePath);
                String rotationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                this.rotation = rotationText != null ? Integer.valueOf(rotationText) : 0;
                String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                this.durationMs = durationText != null ? Long.valueOf(durationText) : 0L;
            } finally {
                mmr.release();
            }
            // selectVideoTrack also stores videoFormat, which the codec setup below reads.
            this.mediaExtractor = new MediaExtractor();
            this.mediaExtractor.setDataSource(this.sourcePath);
            this.selectVideoTrack(this.mediaExtractor);
            // Without an injected setup, a private 1280x720 setup is created and owned by this
            // player.
            if (this.eglSetup == null) {
                this.eglSetup = new EGLSetup(1280, 720);
                this.ownEglSetup = true;
            }

            // Snapshot of the holders that receive an EGL surface now, so closeDecoder destroys
            // these even if surfaceHolders changes meanwhile.
            this.attachedHolders.clear();
            Iterator holderIterator = this.surfaceHolders.iterator();

            while(holderIterator.hasNext()) {
                SurfaceHolder holder = (SurfaceHolder)holderIterator.next();
                this.attachedHolders.add(holder);
                this.eglSetup.createSurface(holder);
            }

            // setUp receives this player, which implements
            // SurfaceTexture.OnFrameAvailableListener.
            this.codecOutputSurface = new CodecOutputSurface();
            this.codecOutputSurface.setUp(this);
            this.externalRender = new VmTextureRender(VmTextureRender.TextureType.EXTERNAL);
            this.externalRender.validate();
            this.normalRender = new VmTextureRender(VmTextureRender.TextureType.NORMAL);
            this.normalRender.validate();
            // The codec decodes into the codec output surface rather than into byte buffers;
            // getTextureInfo then exposes that surface's texture as an external texture.
            this.mediaCodec = MediaCodec.createDecoderByType(this.videoFormat.getString("mime"));
            this.videoHeight = this.videoFormat.getInteger("height");
            this.videoWidth = this.videoFormat.getInteger("width");
            this.mediaCodec.configure(this.videoFormat, this.codecOutputSurface.getSurface(), null, 0);
            this.mediaCodec.start();
            Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::initDecoder: videoDecoder=%s", new Object[]{this.mediaCodec}));
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

    }

    /**
     * Selects the first track whose mime starts with video/ and stores its format; returns null if
     * there is none.
     */
    private MediaFormat selectVideoTrack(MediaExtractor mediaExtractor) {
        MediaFormat videoFormat = null;
        int numTracks = mediaExtractor.getTrackCount();

        for(int i = 0; i < numTracks; ++i) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            if (format.getString("mime").startsWith("video/")) {
                mediaExtractor.selectTrack(i);
                videoFormat = format;
                this.videoFormat = format;
                break;
            }
        }

        return videoFormat;
    }

    /**
     * All GL work is posted to the GL looper. The task latches the frame, asks the optional
     * listener whether to accept it, and draws it to every holder. It then wakes pullFrames and
     * completes a pending seek.
     */
    public void onFrameAvailable(final SurfaceTexture texture) {
        LooperThread.post(this.getGlThreadName(), new Runnable() {
            public void run() {
                try {
                    // An inactive surface returns early, without drawing or notifying renderLock.
                    if (!VmMediaPlayer.this.codecOutputSurface.isActive()) {
                        return;
                    }

                    texture.updateTexImage();
                    VmMediaPlayer.this.frameReady = true;
                    // With no listener the frame counts as accepted; a false return leaves
                    // pullFrames waiting.
                    boolean valid = VmMediaPlayer.this.onFrameAvailableListener != null ? VmMediaPlayer.this.onFrameAvailableListener.OnFrameAvailable(VmMediaPlayer.this) : true;
                    Iterator holderIterator = VmMediaPlayer.this.surfaceHolders.iterator();

                    while(holderIterator.hasNext()) {
                        SurfaceHolder holder = (SurfaceHolder)holderIterator.next();
                        // Each holder gets its own viewport from its surface frame, so aspect is
                        // computed per surface.
                        VmMediaPlayer.this.eglSetup.makeCurrent(holder);
                        Rect r = holder.getSurfaceFrame();
                        GLES20.glViewport(0, 0, r.width(), r.height());
                        final float aspect = 1.0F * (float)r.width() / (float)r.height();
                        VmTextureRender.clearFrame();
                        TextureInfo textureInfo = VmMediaPlayer.this.getTextureInfo();
                        VmMediaPlayer.this.externalRender.drawFrame(textureInfo, new VmTextureRender.DrawFrameHandler() {
                            public void onBeforeSetVPMatrix(float[] mMVPMatrix, float[] mTexMatrix) {
                                float videoAspect;
                                // A stream rotation of exactly 90 leaves the texture matrix
                                // unflipped and swaps the aspect formulas relative to the other
                                // branch; every other rotation takes the general branch.
                                if (VmMediaPlayer.this.rotation == 90) {
                                    Matrix.setIdentityM(mMVPMatrix, 0);
                                    Matrix.setIdentityM(mTexMatrix, 0);
                                    videoAspect = (float)VmMediaPlayer.this.videoWidth * 1.0F / (float)VmMediaPlayer.this.videoHeight;
                                    // previewFeature.rotation turns the quad about z by the
                                    // negative angle; at 90 or 270 the formulas swap again because
                                    // the surface's width and height trade places.
                                    if (VmMediaPlayer.this.previewFeature.enableRotation) {
                                        Matrix.rotateM(mMVPMatrix, 0, (float)(-VmMediaPlayer.this.previewFeature.rotation), 0.0F, 0.0F, 1.0F);
                                        switch(VmMediaPlayer.this.previewFeature.rotation) {
                                        case 90:
                                        case 270:
                                            if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                                // When zoomOrLetterBox is set, the texture
                                                // coordinates are scaled and recentred; otherwise
                                                // the quad's x extent is scaled instead.
                                                Matrix.scaleM(mTexMatrix, 0, aspect / videoAspect, 1.0F, 1.0F);
                                                Matrix.translateM(mTexMatrix, 0, (videoAspect / aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                            } else {
                                                Matrix.scaleM(mMVPMatrix, 0, videoAspect / aspect, 1.0F, 1.0F);
                                            }
                                            break;
                                        default:
                                            if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                                Matrix.scaleM(mTexMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                                Matrix.translateM(mTexMatrix, 0, (videoAspect * aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                            } else {
                                                Matrix.scaleM(mMVPMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                            }
                                        }
                                    } else {
                                        if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                            Matrix.scaleM(mTexMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                            Matrix.translateM(mTexMatrix, 0, (videoAspect * aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                        } else {
                                            Matrix.scaleM(mMVPMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                        }

                                        if (VmMediaPlayer.this.previewFeature.rorate180) {
                                            Matrix.rotateM(mMVPMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
                                        }

                                        if (VmMediaPlayer.this.previewFeature.flip) {
                                            Matrix.rotateM(mMVPMatrix, 0, 180.0F, 0.0F, 1.0F, 0.0F);
                                        }
                                    }
                                } else {
                                    Matrix.setIdentityM(mMVPMatrix, 0);
                                    Matrix.setIdentityM(mTexMatrix, 0);
                                    // Flips t: entry 5 becomes -1 and entry 13 becomes 1, so t' =
                                    // 1 - t.
                                    mTexMatrix[5] = -mTexMatrix[5];
                                    mTexMatrix[13] = 1.0F - mTexMatrix[13];
                                    videoAspect = (float)VmMediaPlayer.this.videoWidth * 1.0F / (float)VmMediaPlayer.this.videoHeight;
                                    if (VmMediaPlayer.this.previewFeature.enableRotation) {
                                        Matrix.rotateM(mMVPMatrix, 0, (float)(-VmMediaPlayer.this.previewFeature.rotation), 0.0F, 0.0F, 1.0F);
                                        switch(VmMediaPlayer.this.previewFeature.rotation) {
                                        case 90:
                                        case 270:
                                            if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                                Matrix.scaleM(mTexMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                                Matrix.translateM(mTexMatrix, 0, (videoAspect * aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                            } else {
                                                Matrix.scaleM(mMVPMatrix, 0, 1.0F / videoAspect / aspect, 1.0F, 1.0F);
                                            }
                                            break;
                                        default:
                                            if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                                Matrix.scaleM(mTexMatrix, 0, aspect / videoAspect, 1.0F, 1.0F);
                                                Matrix.translateM(mTexMatrix, 0, (videoAspect / aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                            } else {
                                                Matrix.scaleM(mMVPMatrix, 0, videoAspect / aspect, 1.0F, 1.0F);
                                            }
                                        }
                                    } else {
                                        if (VmMediaPlayer.this.previewFeature.zoomOrLetterBox) {
                                            // Example: a 1920x1080 video (1.778) on a 1080x1920
                                            // surface (0.5625) shifts s by 1.08, then scales it by
                                            // 0.316, so s from 0 to 1 samples 0.342 to 0.658, the
                                            // middle 31.6% of the frame's width.
                                            Matrix.scaleM(mTexMatrix, 0, aspect / videoAspect, 1.0F, 1.0F);
                                            Matrix.translateM(mTexMatrix, 0, (videoAspect / aspect - 1.0F) * 0.5F, 0.0F, 0.0F);
                                        } else {
                                            // The x scale is the video aspect over the surface
                                            // aspect; a 1.778 video on a 2.0 surface gets 0.889.
                                            Matrix.scaleM(mMVPMatrix, 0, videoAspect / aspect, 1.0F, 1.0F);
                                        }

                                        if (VmMediaPlayer.this.previewFeature.rorate180) {
                                            // rorate180 spins the quad in-plane; flip rotates it
                                            // 180 degrees about the y axis, mirroring it left to
                                            // right.
                                            Matrix.rotateM(mMVPMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
                                        }

                                        if (VmMediaPlayer.this.previewFeature.flip) {
                                            Matrix.rotateM(mMVPMatrix, 0, 180.0F, 0.0F, 1.0F, 0.0F);
                                        }
                                    }
                                }

                            }
                        }, 1.0F);
                        // Optional bitmap overlay, drawn after the video into the same surface
                        // before the swap.
                        if (VmMediaPlayer.this.previewFeature != null && VmMediaPlayer.this.previewFeature.bitmap != null) {
                            ImageTexture imageTexture = new ImageTexture();
                            imageTexture.create(VmMediaPlayer.this.previewFeature.bitmap);
                            final float aspect1 = 1.0F * (float)VmMediaPlayer.this.previewFeature.bitmap.getWidth() / (float)VmMediaPlayer.this.previewFeature.bitmap.getHeight();
                            VmMediaPlayer.this.normalRender.drawFrame(imageTexture.getTextureInfo(), new VmTextureRender.DrawFrameHandler() {
                                public void onBeforeSetVPMatrix(float[] mMVPMatrix, float[] mTexMatrix) {
                                    Matrix.setIdentityM(mMVPMatrix, 0);
                                    Matrix.setIdentityM(mTexMatrix, 0);
                                    mTexMatrix[5] = -mTexMatrix[5];
                                    mTexMatrix[13] = 1.0F - mTexMatrix[13];
                                    // Placed at x offset 0.8 and near the bottom edge in clip
                                    // space, scaled to 0.1 in x and to 0.1 times surface aspect
                                    // over bitmap aspect in y.
                                    Matrix.translateM(mMVPMatrix, 0, 0.8F, -1.0F + 0.2F * aspect / aspect1, 0.0F);
                                    Matrix.scaleM(mMVPMatrix, 0, 0.1F, 0.1F * aspect / aspect1, 0.0F);
                                }
                            }, 1.0F);
                        }

                        // Each holder's swap presents that surface's frame.
                        VmMediaPlayer.this.eglSetup.swapBuffers(holder);
                    }

                    // Only accepted frames wake pullFrames.
                    synchronized(VmMediaPlayer.this.renderLock) {
                        if (valid) {
                            VmMediaPlayer.this.renderLock.notifyAll();
                        }
                    }

                    // The first frame drawn after a seek completes it; SEEKED then ends both
                    // worker loops.
                    synchronized(VmMediaPlayer.this.state) {
                        if (VmMediaPlayer.this.state.state == State.StateState.SEEKING) {
                            VmMediaPlayer.this.state.state = State.StateState.SEEKED;
                        }
                    }
                } catch (Exception e) {
                    // On any drawing error, pullFrames is still woken and a pending seek is still
                    // marked done, so the worker loops do not stay blocked.
                    e.printStackTrace();
                    synchronized(VmMediaPlayer.this.renderLock) {
                        VmMediaPlayer.this.renderLock.notifyAll();
                    }

                    synchronized(VmMediaPlayer.this.state) {
                        if (VmMediaPlayer.this.state.state == State.StateState.SEEKING) {
                            VmMediaPlayer.this.state.state = State.StateState.SEEKED;
                        }
                    }
                }

            }
        });
    }

    public void removeSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolders.remove(surfaceHolder);
    }

    /**
     * The list is read on every drawn frame, but EGL surfaces are created only for holders present
     * when initDecoder runs.
     */
    public void addSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolders.add(surfaceHolder);
    }

    /**
     * Starts only from INIT with a source set; otherwise it returns silently. resumeNow starts the
     * clock at once; otherwise the player sits in PAUSE until resume or resumeAfter. Init runs on
     * the GL looper first, then feeding and pulling are posted; a failed init tears down and
     * restores INIT.
     */
    public void play(final boolean looping, boolean resumeNow, final long startTimeUs) {
        this.maxSampleTimeUs = 0L;
        this.currentTimeUs = 0L;
        if (this.sourcePath != null) {
            synchronized(this.state) {
                if (this.state.state != State.StateState.INIT) {
                    return;
                }

                this.state.state = State.StateState.PAUSE;
                this.playTimeUs = 0L;
                if (resumeNow) {
                    // resume locks the same monitor again; Java monitors are reentrant, so this
                    // does not block.
                    this.resume();
                }
            }

            LooperThread.post(this.getGlThreadName(), new Runnable() {
                public void run() {
                    try {
                        VmMediaPlayer.this.initDecoder();
                    } catch (Exception e) {
                        e.printStackTrace();
                        VmMediaPlayer.this.closeDecoder();
                        synchronized(VmMediaPlayer.this.state) {
                            VmMediaPlayer.this.state.state = State.StateState.INIT;
                        }
                        return;
                    }
                    LooperThread.post(VmMediaPlayer.this.getInputThreadName(), new Runnable() {
                        public void run() {
                            VmMediaPlayer.this.feedDecoder(looping, startTimeUs);
                        }
                    });
                    LooperThread.post(VmMediaPlayer.this.getOutputThreadName(), new Runnable() {
                        public void run() {
                            VmMediaPlayer.this.pullFrames();
                            // Teardown is routed through the input looper so it runs only after
                            // feedDecoder has returned, never while feeding may still touch the
                            // extractor or codec.
                            VmMediaPlayer.this.postAfterFeeding(new Runnable() {
                                public void run() {
                                    VmMediaPlayer.this.closeDecoder();
                                    synchronized(VmMediaPlayer.this.state) {
                                        VmMediaPlayer.this.state.state = State.StateState.INIT;
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    public void setOnFrameAvailableListener(VmMediaPlayer.VmOnFrameAvailableListener onFrameAvailableListener) {
        this.onFrameAvailableListener = onFrameAvailableListener;
    }

    public boolean isFrameReady() {
        return this.frameReady;
    }

    public CodecOutputSurface getCodecOutputSurface() {
        return this.codecOutputSurface;
    }

    public VmMediaPlayer.RenderLock getRenderLock() {
        return this.renderLock;
    }

    /**
     * Only PLAYING or PAUSE move to PLAYED; notifyAll wakes a paused pullFrames, so both loops see
     * loop() false and the pipeline tears down. The listener is stored in any state, and
     * closeDecoder calls it at the end.
     */
    public void stop(VmMediaPlayer.OnCompleListener onCompleListener) {
        synchronized(this.state) {
            Log.i("com.dranoto.dsg.mmas.api.advancevideomixer.VmMediaPlayer", String.format("::stop: %s,%s", new Object[]{onCompleListener, this.state.state}));
            if (this.state.state == State.StateState.PLAYING || this.state.state == State.StateState.PAUSE) {
                this.state.state = State.StateState.PLAYED;
                this.state.notifyAll();
            }
        }

        this.onCompleListener = onCompleListener;
    }

    /**
     * Shows a single frame at timeUs, using the same pipeline as play without looping. In SEEKING,
     * the first drawn frame switches the state to SEEKED, which stops the loops and tears
     * everything down back to INIT. Accepted only from INIT.
     */
    public void seek(final long timeUs) {
        if (this.sourcePath != null) {
            synchronized(this.state) {
                if (this.state.state != State.StateState.INIT) {
                    return;
                }

                this.state.state = State.StateState.SEEKING;
            }

            LooperThread.post(this.getGlThreadName(), new Runnable() {
                public void run() {
                    try {
                        VmMediaPlayer.this.initDecoder();
                        LooperThread.post(VmMediaPlayer.this.getInputThreadName(), new Runnable() {
                            public void run() {
                                VmMediaPlayer.this.feedDecoder(false, timeUs);
                            }
                        });
                        LooperThread.post(VmMediaPlayer.this.getOutputThreadName(), new Runnable() {
                            public void run() {
                                VmMediaPlayer.this.pullFrames();
                                VmMediaPlayer.this.postAfterFeeding(new Runnable() {
                                    public void run() {
                                        VmMediaPlayer.this.closeDecoder();
                                        synchronized(VmMediaPlayer.this.state) {
                                            VmMediaPlayer.this.state.state = State.StateState.INIT;
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        VmMediaPlayer.this.closeDecoder();
                        synchronized(VmMediaPlayer.this.state) {
                            VmMediaPlayer.this.state.state = State.StateState.INIT;
                        }
                    }

                }
            });
        }

    }

    public void setOnCompleListener(VmMediaPlayer.OnCompleListener onCompleListener) {
        this.onCompleListener = onCompleListener;
    }

    /**
     * Only PAUSE moves to PLAYING; restamping the clock keeps paused time out of
     * getCurrentPlayTimeUs.
     */
    public void resume() {
        synchronized(this.state) {
            if (this.state.state == State.StateState.PAUSE) {
                this.state.state = State.StateState.PLAYING;
                this.playStartNanos = System.nanoTime() / 1000L;
                this.state.notifyAll();
            }

        }
    }

    /**
     * Example: resumed at clock 1,000,000 µs and paused at 3,500,000 µs stores 2,500,000. A
     * pending resumeAfter is cancelled so it cannot undo this pause.
     */
    public void pause() {
        synchronized(this.state) {
            if (this.state.state == State.StateState.PLAYING) {
                if (this.resumeCallback != null) {
                    LooperThread.getHandler(this.getResumeThreadName()).removeCallbacks(this.resumeCallback);
                }

                this.state.state = State.StateState.PAUSE;
                this.playTimeUs = this.getCurrentPlayTimeUs();
            }

        }
    }

    public void prepare() {
    }

    /**
     * Valid only after initDecoder has created the codec output surface; carries the stream
     * rotation and the track's width and height.
     */
    public TextureInfo getTextureInfo() {
        return new TextureInfo(this.codecOutputSurface.getTextureId(), VmTextureRender.TextureType.EXTERNAL, this.rotation, this.videoWidth, this.videoHeight);
    }

    public long getCurrentTimeUs() {
        return this.currentTimeUs;
    }

    public OnCurrentTimeUpdateListener getOnCurrentTimeUpdateListener() {
        return this.onCurrentTimeUpdateListener;
    }

    public void setOnCurrentTimeUpdateListener(OnCurrentTimeUpdateListener onCurrentTimeUpdateListener) {
        this.onCurrentTimeUpdateListener = onCurrentTimeUpdateListener;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    /**
     * The delay is given in nanoseconds and posted in milliseconds: 1,500,000,000 ns waits 1500
     * ms. The callback clears itself before resuming, so a later pause has nothing to remove.
     */
    public void resumeAfter(long timeNs) {
        this.resumeCallback = new Runnable() {
            public void run() {
                VmMediaPlayer.this.resumeCallback = null;
                VmMediaPlayer.this.resume();
            }
        };
        LooperThread.getHandler(this.getResumeThreadName()).postDelayed(this.resumeCallback, timeNs / 1000000L);
    }

    /**
     * True once a frame from a later loop pass has been shown, because its offset timestamp
     * exceeds every raw sample time. Example: last sample 5,000,000, shown frame 5,040,000.
     */
    public boolean isLooped() {
        return this.currentTimeUs > this.maxSampleTimeUs;
    }

    public VmMediaPlayerPreviewFeature getPreviewFeature() {
        return this.previewFeature;
    }

    public void setPreviewFeature(VmMediaPlayerPreviewFeature previewFeature) {
        this.previewFeature = previewFeature;
    }

    public interface VmOnFrameAvailableListener {
        boolean OnFrameAvailable(VmMediaPlayer player);
    }

    public interface OnCompleListener {
        void onComplete();
    }

    /**
     * Holds the lifecycle value and serves as its monitor. INIT goes to PAUSE on play or to
     * SEEKING on seek; PAUSE and PLAYING swap via resume and pause, and either goes to PLAYED on
     * stop. SEEKING goes to SEEKED on the first drawn frame, and every path returns to INIT after
     * teardown.
     */
    public static class State {

        StateState state;

        public State() {
            this.state = StateState.INIT;
        }

        /**
         * True for the states in which feedDecoder and pullFrames keep running; INIT, PLAYED and
         * SEEKED end them.
         */
        public boolean loop() {
            return this.state == StateState.PLAYING || this.state == StateState.SEEKING || this.state == StateState.PAUSE;
        }

        public static enum StateState {
            INIT,
            PAUSE,
            PLAYING,
            PLAYED,
            SEEKING,
            SEEKED;

        }
    }

    /**
     * Empty type used only as the monitor for the frame handshake.
     */
    public static class RenderLock {
    }
}
