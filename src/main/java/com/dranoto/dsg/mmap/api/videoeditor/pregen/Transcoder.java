/*
 * Re-encodes chosen frames of a video file and writes every encoded output buffer to its own file,
 * named by formatting params.outputFileFormat with the buffer's presentation time in microseconds.
 * The extractor feeds the decoder on an input thread, and the decoder renders into the
 * SurfaceTexture of a CodecOutputSurface. onFrameAvailable, on this instance's GL thread, draws
 * that texture into the encoder's input surface, and drainEncoder, on an encoder output thread,
 * saves what the encoder produces. The decoder output thread and the GL thread take turns on
 * presentationHolder, so only one frame is in flight at a time.
 */
package com.dranoto.dsg.mmap.api.videoeditor.pregen;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoframegenerator.CodecOutputSurface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Transcoder implements SurfaceTexture.OnFrameAvailableListener
{
    private MediaExtractor extractor;

    private int width;
    private int height;
    private String mimeType;
    private MediaCodec decoder;
    private EGLSetup eglSetup;
    private CodecOutputSurface outputSurface;
    private TranscodeParam params;
    private TextureRender textureRender;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaFormat format;

    /**
     * Carries the presentation time of the frame being drawn from pullFrames to onFrameAvailable,
     * and is the monitor both use to hand a frame over and to wait until it is drawn.
     */
    private PresentationHolder presentationHolder = new PresentationHolder();

    /**
     * Monitor the caller of performTranscode waits on; it is notified after a setup failure or
     * after releaseAll at the end of encoding.
     */
    private Object lock = new Object();

    /**
     * Set and read under lock, so a setup failure notified before the caller reaches its wait
     * still keeps the caller from waiting.
     */
    private boolean setupFailed;

    private static class PresentationHolder
    {
        public long presentationTimeUs;
    }

    /**
     * Blocks the caller until drainEncoder sees end of stream and the GL thread, after releaseAll,
     * notifies lock; if setup throws, the GL thread releases what was made, marks the failure and
     * notifies lock instead.
     */
    public void performTranscode(TranscodeParam param)
    {
        Log.i(Transcoder.class.getName(), String.format("::performTranscode: %s", "+"));
        this.params = param;
        // Cleared before setup is posted, so a failure left over from an earlier run cannot skip
        // the wait.
        setupFailed = false;
        if(this.params.callBack!=null){
            // PRE is reported on the caller's thread before any work starts.
            this.params.callBack.onProgress(this, TranscodeParam.CallBack.State.PRE);
        }
        // Setup runs on the per-instance GL thread, so the EGL objects and texture are created on
        // the thread that later draws with them in onFrameAvailable and releases them in
        // releaseAll.
        LooperThread.post(threadName(), new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    initExtractor();
                    // The size comes from the track format initExtractor left in format; the EGL
                    // surface and the encoder output both use it, so frames keep the source size.
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    height = format.getInteger(MediaFormat.KEY_HEIGHT);

                    eglSetup = new EGLSetup(width, height);

                    textureRender = new TextureRender(TextureRender.TextureType.EXTERNAL_A);
                    textureRender.validate();

                    // The encoder starts after EGLSetup exists because startEncoder attaches an
                    // EGL window surface to the encoder's input surface and makes it current.
                    startDecoder();
                    startEncoder();

                    // Feeding and draining run on separate threads because pushFrames blocks in
                    // dequeueInputBuffer with no timeout while pullFrames may be waiting for a
                    // frame to be drawn.
                    LooperThread.post("decoder.input.thread", new Runnable() {
                        @Override
                        public void run() {
                            pushFrames();
                        }
                    });
                    LooperThread.post("decoder.ouput.thread", new Runnable() {
                        @Override
                        public void run() {
                            pullFrames();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Releases whatever setup made before the exception; the flag is then set
                    // under lock so performTranscode returns instead of waiting.
                    releaseAll();
                    synchronized (lock){
                        setupFailed = true;
                        lock.notifyAll();
                    }
                }
            }
        });

        // Waits on lock, not on this, because the GL thread notifies lock once the encoder has
        // finished and everything else is released.
        synchronized (lock){
            try {
                if(!setupFailed){
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // POST is reported on both paths, after a finished transcode and after a setup failure.
        if(params.callBack!=null){
            params.callBack.onProgress(this, TranscodeParam.CallBack.State.POST);
        }
        Log.i(Transcoder.class.getName(), String.format("::performTranscode: %s", "-"));
    }

    /**
     * Runs on the GL thread, which owns the EGL context and textures. The fields are cleared so a
     * later run that fails in setup does not release them a second time.
     */
    private void releaseAll()
    {
        if(extractor!=null) extractor.release();
        if(decoder!=null) decoder.release();
        if(outputSurface!=null) outputSurface.release();
        if(textureRender!=null) textureRender.release();
        if(eglSetup!=null) eglSetup.release();
        if(inputSurface!=null) inputSurface.release();
        extractor = null;
        decoder = null;
        outputSurface = null;
        textureRender = null;
        eglSetup = null;
        inputSurface = null;
    }

    private void startDecoder()
    {
        // The output surface is set up with this as listener, so each decoded frame released with
        // render true arrives at onFrameAvailable.
        outputSurface = new CodecOutputSurface();
        outputSurface.setUp(this);

        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Decoding to a surface means decoded images never reach byte buffers here; they are only
        // reachable as the surface's texture.
        decoder.configure(format, outputSurface.getSurface(), null, 0);
        decoder.start();
    }

    private void initExtractor() throws IOException
    {
        // Selects the first track whose MIME type starts with video and leaves format and mimeType
        // set to it for both the decoder and the encoder.
        extractor = new MediaExtractor();
        extractor.setDataSource(params.videoFile);
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            format = extractor.getTrackFormat(i);
            mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("video")) {
                extractor.selectTrack(i);
                break;
            }
        }
    }

    private String threadName()
    {
        return "gl.thread" + hashCode();
    }

    private void pushFrames(){
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        // Decoding starts at the sync sample at or before the earliest requested time, since later
        // frames cannot be decoded without it; timeList is read with first and last, so it is a
        // sorted set.
        extractor.seekTo(params.timeList.first(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // A negative sample time means the seek left no sample, so feeding restarts from the start
        // of the file.
        if (extractor.getSampleTime() < 0) {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        Long largestTime = params.timeList.last();

        while(true){
            try {
                int inputBufferIndex = decoder.dequeueInputBuffer(-1);
                if(inputBufferIndex>=0){
                    long sampleTime = extractor.getSampleTime();
                    Log.i(Transcoder.class.getName(), String.format("::pushFrames: sampleTime=%d", sampleTime));
                    // Stops once the extractor passes the latest requested time; e.g. with
                    // timeList {1000000, 2000000} a sample at 2033333 is not queued and end of
                    // stream is sent instead, which lets pullFrames finish.
                    if(sampleTime>largestTime){
                        decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                    int chunkSize = extractor.readSampleData(inputBuffers[inputBufferIndex], 0);
                    if (chunkSize > 0) {
                        decoder.queueInputBuffer(inputBufferIndex, 0, chunkSize, sampleTime, extractor.getSampleFlags());
                        extractor.advance();
                    } else {
                        // Also sends end of stream when the extractor runs out, and stops.
                        decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }

    private void pullFrames(){
        while(true){
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The 1000 microsecond timeout makes this a poll; negative info codes are ignored.
            int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
            if (outputBufferIndex >= 0) {
                // A frame is drawn only if it has data and its time is exactly in timeList; e.g.
                // with timeList {500000} a frame at 500000 is drawn and one at 466666 is released
                // unrendered.
                boolean render = bufferInfo.size != 0 && params.timeList.contains(bufferInfo.presentationTimeUs);
                // releaseOutputBuffer runs while holding presentationHolder, so the GL runnable it
                // triggers cannot enter its synchronized block until wait releases the lock, by
                // which time presentationTimeUs holds this frame's time.
                synchronized (presentationHolder){
                    decoder.releaseOutputBuffer(outputBufferIndex, render);
                    Log.i(Transcoder.class.getName(), String.format("::pullFrames: sampleTime=%d", bufferInfo.presentationTimeUs));
                    if(render){
                        try {
                            presentationHolder.presentationTimeUs = bufferInfo.presentationTimeUs;
                            // Blocks until onFrameAvailable has drawn the frame and notified, so
                            // the next frame cannot overwrite the texture or the time first.
                            presentationHolder.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // On the decoder's end of stream the encoder is told its input is done, which is
                // what makes drainEncoder later see the encoder's own end of stream.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    encoder.signalEndOfInputStream();
                    decoder.flush();
                    return;
                }
            }
        }
    }

    private void startEncoder()
    {
        try {
            encoder = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        MediaFormat outputFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        // Four bits per pixel per second; e.g. 1280x720 gives 3,686,400 bits per second.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 0);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        // Configured with no surface, since input comes from createInputSurface, which is called
        // after configure and before start.
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        inputSurface = encoder.createInputSurface();

        // The EGL window surface on the encoder's input surface is where onFrameAvailable draws.
        eglSetup.createSurface(inputSurface);
        eglSetup.makeCurrent(inputSurface);

        encoder.start();

        // Draining gets its own thread because dequeueOutputBuffer below blocks with no timeout.
        LooperThread.post("encoder.output.thread", new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                drainEncoder();
            }
        });

    }

    private void drainEncoder()
    {
        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();

        while (true) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            try {
                int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, -1);
                // Negative indices are info codes and are skipped.
                if(outputBufferIndex<0){
                    // The array is refetched so outputBuffers does not index buffers the encoder
                    // has replaced.
                    if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                        outputBuffers = encoder.getOutputBuffers();
                    }
                    continue;
                }
                Log.i(Transcoder.class.getName(), String.format("::videoEncoderOutput: sampleTime=%d,%d,%d,%s", bufferInfo.presentationTimeUs, bufferInfo.flags, bufferInfo.size, encoder.getOutputFormat()));
                try {
                    // Every dequeued buffer is written to its own file named from its presentation
                    // time, so buffers with equal times write to the same path.
                    String path = String.format(params.outputFileFormat, bufferInfo.presentationTimeUs);
                    File file = new File(path);
                    // Creates the output directory first, since FileOutputStream fails when the
                    // parent directory is missing.
                    file.getParentFile().mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    FileChannel channel = fileOutputStream.getChannel();
                    outputBuffers[outputBufferIndex].position(bufferInfo.offset);
                    outputBuffers[outputBufferIndex].limit(bufferInfo.size);
                    channel.write(outputBuffers[outputBufferIndex]);
                    channel.close();
                    fileOutputStream.close();
                    if(params.callBack!=null){
                        params.callBack.onProgress(this, TranscodeParam.CallBack.State.PROCESS, bufferInfo.presentationTimeUs);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The buffer is returned to the encoder whether or not writing succeeded.
                encoder.releaseOutputBuffer(outputBufferIndex, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    continue;
                }
            } catch (IllegalStateException e){
                e.printStackTrace();
                // An IllegalStateException from the encoder is logged and draining goes on.
                continue;
            }
            // Reached only after the encoder's end-of-stream buffer has been written and released.
            encoder.stop();
            encoder.release();
            // The rest is released on the GL thread once pullFrames has finished flushing the
            // decoder on its thread, and only then is performTranscode woken.
            LooperThread.post("decoder.ouput.thread", new Runnable() {
                @Override
                public void run() {
                    LooperThread.post(threadName(), new Runnable() {
                        @Override
                        public void run() {
                            releaseAll();
                            synchronized (lock){
                                lock.notifyAll();
                            }
                        }
                    });
                }
            });
            return;
        }
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        LooperThread.post(threadName(), new Runnable() {
            @Override
            public void run()
            {
                synchronized (presentationHolder){
                    // updateTexImage latches the newest decoded frame into the external texture
                    // and must run on the thread whose context owns that texture.
                    surfaceTexture.updateTexImage();

                    eglSetup.makeCurrent(inputSurface);

                    GLES20.glViewport(0, 0, width, height);

                    // EGL presentation time is in nanoseconds, so the microsecond time from
                    // pullFrames is multiplied by 1000; e.g. 500000 becomes 500000000, and the
                    // encoder's output buffers carry that time back in microseconds for file
                    // naming.
                    eglSetup.setPresentationTime(presentationHolder.presentationTimeUs * 1000, inputSurface);
                    TextureRender.clearFrame();
                    textureRender.drawFrame(TextureRender.TextureType.EXTERNAL_A,
                            outputSurface.getTextureId(),
                            null,
                            1f);

                    // Swapping submits the drawn frame to the encoder's input surface.
                    eglSetup.swapBuffers(inputSurface);
                    // Wakes pullFrames so the decoder output thread can release the next frame.
                    presentationHolder.notifyAll();
                }
            }
        });
    }

}
