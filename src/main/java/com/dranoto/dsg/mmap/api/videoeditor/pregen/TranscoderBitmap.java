/*
 * Extracts chosen frames of a video file as images, one file per frame, without re-encoding. The
 * extractor feeds the decoder on an input thread, and decoded frames go to the SurfaceTexture of a
 * CodecOutputSurface. onFrameAvailable, on this instance's GL thread, draws each frame into an
 * offscreen EGL surface of the output size, reads its pixels through FrameReader, and writes them
 * raw or as JPEG to a path formatted from params.outputFileFormat and the frame's presentation
 * time. The decoder output thread and the GL thread take turns on timeHolder, so one frame is
 * handled at a time. performTranscode blocks on this object until pullFrames reaches end of stream
 * or sees cancel, or until setup fails, and then posts the release.
 */
package com.dranoto.dsg.mmap.api.videoeditor.pregen;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoframegenerator.CodecOutputSurface;
import com.dranoto.dsg.mmap.api.videoframegenerator.FrameReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.SortedSet;
import java.util.TreeSet;

public class TranscoderBitmap implements SurfaceTexture.OnFrameAvailableListener
{
    private MediaExtractor extractor;
    private String mimeType;
    private MediaCodec decoder;
    private EGLSetup eglSetup;
    private CodecOutputSurface outputSurface;
    private TranscodeParam params;
    private TextureRender textureRender;
    /**
     * Time of the frame being drawn, handed from pullFrames to onFrameAvailable; also the monitor
     * for that hand-over.
     */
    private PresentationHolder timeHolder = new PresentationHolder();
    /**
     * Created only in JPG mode at the output size and reused for every frame; recycled in
     * releaseAll.
     */
    private Bitmap bitmap;
    private FrameReader frameReader;
    private MediaFormat format;
    /**
     * Checked by pullFrames and the input loops under this object's lock; cancel stops both.
     */
    private boolean cancelled = false;
    /**
     * Read under this object's lock together with wait, so a failure notified before the caller
     * waits still lets it return.
     */
    private boolean setupFailed = false;

    private static class PresentationHolder
    {
        public long presentationTimeUs;
    }

    public void performTranscode(TranscodeParam param)
    {
        // Both flags are reset under the same lock the worker threads read them with, so a cancel
        // from an earlier run does not stop this one.
        synchronized (this){
            cancelled = false;
            setupFailed = false;
        }
        long startTime = System.currentTimeMillis();
        Log.i(Transcoder.class.getName(), String.format("::performTranscode: %s", "+"));
        this.params = param;
        if(this.params.callBack!=null){
            this.params.callBack.onProgress(this, TranscodeParam.CallBack.State.PRE);
        }
        if(param.saveMode == TranscodeParam.SaveMode.JPG){
            // Made at the output size because every frame read at that size is copied into it.
            bitmap = Bitmap.createBitmap(param.outputWidth, param.outputHeight, Bitmap.Config.ARGB_8888);
        }
        LooperThread.post(threadName(), new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    initExtractor();

                    // The EGL surface and FrameReader use the output size, not the source size, so
                    // each frame is drawn over the whole output viewport and stored at that size.
                    eglSetup = new EGLSetup(params.outputWidth, params.outputHeight);

                    textureRender = new TextureRender(TextureRender.TextureType.EXTERNAL_A);
                    textureRender.validate();

                    frameReader = new FrameReader(params.outputWidth, params.outputHeight);

                    setUpDecoder();

                    LooperThread.post("decoder.input.thread", new Runnable() {
                        @Override
                        public void run() {
                            // onlyIFrame feeds one sync sample per requested time; otherwise each
                            // needed group of frames from a sync sample up to the next is fed.
                            if(param.onlyIFrame){
                                pushIFrames();
                            } else {
                                pushFrames();
                            }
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
                    // Nothing is released here; the release posted after the wait below also
                    // covers a failed setup.
                    synchronized (TranscoderBitmap.this){
                        setupFailed = true;
                        TranscoderBitmap.this.notifyAll();
                    }
                }
            }
        });

        // Woken by pullFrames at end of stream or on cancel, or by the setup catch above.
        synchronized (this){
            try {
                if(!setupFailed){
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Releases on the GL thread because the EGL context and textures belong to it, once the
        // input thread has finished with the extractor and decoder.
        LooperThread.post("decoder.input.thread", new Runnable() {
            @Override
            public void run() {
                LooperThread.post(threadName(), new Runnable() {
                    @Override
                    public void run() {
                        releaseAll();
                    }
                });
            }
        });
        if(params.callBack!=null){
            params.callBack.onProgress(this, TranscodeParam.CallBack.State.POST);
        }
        long timeTaken = System.currentTimeMillis() - startTime;
        // The average divides by timeList.size(), so timeList must not be empty.
        Log.i(Transcoder.class.getName(), String.format("::performTranscode: %s TimeTaken=%d, Ave = %d", "-", timeTaken, timeTaken/params.timeList.size()));
    }

    private void releaseAll()
    {
        if(extractor!=null) extractor.release();
        if(decoder!=null) decoder.release();
        if(outputSurface!=null) outputSurface.release();
        if(frameReader!=null) frameReader.release();
        if(textureRender!=null) textureRender.release();
        if(eglSetup!=null) eglSetup.release();
        // The bitmap is recycled here, and the next JPG run creates a new one in performTranscode.
        if(bitmap!=null){
            bitmap.recycle();
        }
    }

    private void setUpDecoder()
    {
        outputSurface = new CodecOutputSurface();
        outputSurface.setUp(this);
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // format and mimeType come from initExtractor, so it must run before this.
        decoder.configure(format, outputSurface.getSurface(), null, 0);
        decoder.start();
    }

    private void initExtractor() throws IOException
    {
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
        Log.i(Transcoder.class.getName(), String.format("::pushFrames: %s", "+"));

        SortedSet<Long> rawTimes = new TreeSet<Long>(params.timeList);
        SortedSet<Long> actualTime = new TreeSet<Long>();

        for(Long time:rawTimes){
            // Maps each requested time to the sync sample at or before time+1; the TreeSet
            // collapses duplicates so each group is decoded once, e.g. requests at 1200000 and
            // 1500000 with a sync sample at 1000000 both map to 1000000.
            extractor.seekTo(time+1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            actualTime.add(extractor.getSampleTime());
        }

        ByteBuffer[] inputBuffers = decoder.getInputBuffers();

        for(Long time:actualTime){
            // Seeking just past the sync time with SEEK_TO_PREVIOUS_SYNC lands back on that sync
            // sample; groups are visited in ascending order because actualTime is sorted.
            extractor.seekTo(time+10, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            try {
                int inputBufferIndex = decoder.dequeueInputBuffer(-1);
                while(true){
                    // Checked before every sample, so cancel stops feeding within one buffer.
                    synchronized (this){
                        if(cancelled){
                            return;
                        }
                    }
                    if(inputBufferIndex>=0){
                        long sampleTime = extractor.getSampleTime();
                        int chunkSize = extractor.readSampleData(inputBuffers[inputBufferIndex], 0);
                        if (chunkSize > 0) {
                            decoder.queueInputBuffer(inputBufferIndex, 0, chunkSize, sampleTime, extractor.getSampleFlags());
                            extractor.advance();
                            // After advance, non-zero flags on the next sample are taken as the
                            // start of the next group, so every sample from this sync sample up to
                            // the next one has been fed.
                            if(extractor.getSampleFlags()>0){
                                // End of stream is queued only after the last group, so pullFrames
                                // keeps running across groups.
                                if(actualTime.last().longValue() == time.longValue()){
                                    inputBufferIndex = decoder.dequeueInputBuffer(-1);
                                    if(inputBufferIndex>=0){
                                        decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    }
                                }
                                break;
                            }
                        } else {
                            // The extractor has run out, so end of stream is sent and this group
                            // stops.
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            break;
                        }
                    }
                    inputBufferIndex = decoder.dequeueInputBuffer(-1);
                }
            } catch (Exception e){
                e.printStackTrace();
                Log.i(Transcoder.class.getName(), String.format("::pushFrames: %s", "--"));
                return;
            }
        }
        Log.i(Transcoder.class.getName(), String.format("::pushFrames: %s", "-"));
    }

    private void pushIFrames(){
        SortedSet<Long> rawTimes = new TreeSet<Long>(params.timeList);
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();

        for(Long time:rawTimes){
            // SEEK_TO_CLOSEST_SYNC picks the sync sample nearest the requested time, before or
            // after it, and only that sample is queued, so pullFrames draws it only when its time
            // equals a requested time exactly; e.g. a request at 2000000 with sync samples at
            // 1968000 and 2100000 gives no file.
            extractor.seekTo(time, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            try {
                int inputBufferIndex = decoder.dequeueInputBuffer(-1);
                while(true){
                    synchronized (this){
                        if(cancelled){
                            return;
                        }
                    }
                    if(inputBufferIndex>=0){
                        long sampleTime = extractor.getSampleTime();
                        int chunkSize = extractor.readSampleData(inputBuffers[inputBufferIndex], 0);
                        if (chunkSize > 0) {
                            decoder.queueInputBuffer(inputBufferIndex, 0, chunkSize, sampleTime, extractor.getSampleFlags());
                            // End of stream follows the sample for the largest requested time.
                            if(rawTimes.last().longValue() == time.longValue()){
                                inputBufferIndex = decoder.dequeueInputBuffer(-1);
                                if(inputBufferIndex>=0){
                                    decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            }
                            break;
                        } else {
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            break;
                        }
                    }
                    inputBufferIndex = decoder.dequeueInputBuffer(-1);
                }
            } catch (Exception e){
                e.printStackTrace();
                Log.i(Transcoder.class.getName(), String.format("::pushFrames: %s", "--"));
                return;
            }
        }
        Log.i(Transcoder.class.getName(), String.format("::pushFrames: %s", "-"));
    }

    private void pullFrames(){
        while(true){
            // cancelled is polled on each pass; the 1000 microsecond dequeue timeout keeps the
            // poll running when no output is ready.
            synchronized (this){
                if(cancelled){
                    break;
                }
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
            if (outputBufferIndex >= 0) {
                // Only frames with data whose time is exactly in timeList are drawn; other frames
                // of a decoded group are released unrendered.
                boolean render = bufferInfo.size != 0 && params.timeList.contains(bufferInfo.presentationTimeUs);
                // releaseOutputBuffer runs under timeHolder, so the GL runnable cannot read
                // presentationTimeUs before it is set; it blocks on timeHolder until wait releases
                // it.
                synchronized (timeHolder){
                    decoder.releaseOutputBuffer(outputBufferIndex, render);
                    Log.i(Transcoder.class.getName(), String.format("::pullFrames: sampleTime=%d", bufferInfo.presentationTimeUs));
                    if(render){
                        try {
                            timeHolder.presentationTimeUs = bufferInfo.presentationTimeUs;
                            timeHolder.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // End of stream flushes the decoder and wakes performTranscode.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    decoder.flush();
                    synchronized (this){
                        notifyAll();
                    }
                    return;
                }
            }
        }
        // Reached only on cancel, and the caller is woken the same way as at end of stream.
        decoder.flush();
        synchronized (this){
            notifyAll();
        }
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        LooperThread.post(threadName(), new Runnable() {
            @Override
            public void run()
            {
                synchronized (timeHolder){
                    long time = System.currentTimeMillis();

                    surfaceTexture.updateTexImage();

                    GLES20.glViewport(0, 0, params.outputWidth, params.outputHeight);

                    TextureRender.clearFrame();
                    textureRender.drawFrame(TextureRender.TextureType.EXTERNAL_A,
                            outputSurface.getTextureId(),
                            null,
                            1f);

                    // Reads back the pixels just drawn into the output-sized surface.
                    ByteBuffer byteBuffer = frameReader.readFrame();
                    try {
                        // The path is formatted before notifyAll so it uses this frame's time; the
                        // woken pullFrames still cannot reacquire timeHolder until this block
                        // ends, so the PROCESS callback below sees the same time.
                        String path = String.format(params.outputFileFormat, timeHolder.presentationTimeUs);
                        timeHolder.notifyAll();
                        File file = new File(path);
                        file.getParentFile().mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        switch(params.saveMode){
                            case BIMAP_BYTE:
                                FileChannel channel = fileOutputStream.getChannel();
                                channel.write(byteBuffer);
                                channel.close();
                                break;

                            case JPG:
                                // Copies into the shared bitmap, whose size matches the output
                                // size, then compresses with params.jpgCompressionQuality.
                                bitmap.copyPixelsFromBuffer(byteBuffer);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, params.jpgCompressionQuality, fileOutputStream);
                                break;
                        }
                        fileOutputStream.close();
                        if(params.callBack!=null){
                            params.callBack.onProgress(this, TranscodeParam.CallBack.State.PROCESS, timeHolder.presentationTimeUs);
                        }
                    } catch (Exception e){
                        // A failure while writing this frame is logged and the frame is skipped;
                        // pullFrames has already been notified.
                        e.printStackTrace();
                    }

                    Log.i(Transcoder.class.getName(), String.format("::run: TimeTaken=%d", System.currentTimeMillis() - time));
                }
            }
        });
    }

    /**
     * Only sets the flag; the input loop stops at its next check, and pullFrames flushes the
     * decoder and wakes performTranscode, which then posts the release.
     */
    public void cancel()
    {
        synchronized (this){
            cancelled = true;
        }
    }
}
