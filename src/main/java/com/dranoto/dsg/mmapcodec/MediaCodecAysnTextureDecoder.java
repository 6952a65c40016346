/*
 * Decodes the first video track of a file with MediaCodec in callback mode onto a surface tied to
 * a texture slot of the engine's GL view, and hands back at most one frame per getNextFrame call.
 * init seeks the extractor to the sync frame before the start position and starts the codec. It
 * then blocks until the callback thread holds a frame at or past that position, or until end of
 * stream or an error. The caller thread and the callback thread hand off through this object's
 * monitor: getNextFrame sets a time window and switches the state, the output callback renders the
 * first frame inside it, and getNextFrame latches that frame into the texture. closeCodec wakes
 * any parked callback before releasing everything.
 */
package com.dranoto.dsg.mmapcodec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.dranoto.dsg.mmap.api.os.util.LooperThread;
import com.dranoto.dsg.mmap.api.videoeditor.MediaRegistry;
import com.dranoto.dsg.sdk.Engine;
import com.dranoto.studio.view.MmsaGLSurfaceView;
import com.dranoto.util.TimeLogger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Video decoder that uses MediaCodec in asynchronous mode and renders frames
 * into a texture of the engine's MmsaGLSurfaceView.
 */
public class MediaCodecAysnTextureDecoder extends Codec implements CodecConstants {

    private MediaExtractor mExtractor;
    private MediaFormat mFormat;
    private String mMime;
    /**
     * Slot index obtained once in init; it selects the surface, surface texture, texture id and
     * frame counter used by every method, and is passed to onCloseDecoder on close.
     */
    private int mTextureIndex;
    /**
     * Lower bound, in microseconds, of the wanted window; init sets it from the seek time and each
     * getNextFrame replaces it with the request timestamp.
     */
    private long mStartTimeUs;
    /**
     * Start plus the registry interval; in GET_NEXT_OUT, output buffers earlier than this are
     * dropped and the first one at or past it is held for the next request.
     */
    private long mEndTimeUs;
    private MediaCodec mDecoder;
    /**
     * Paired with mFrameRequestCount: request counts frames the callback rendered, done counts
     * frames getNextFrame latched; the callback parks while done lags request, so only one
     * rendered frame awaits consumption.
     */
    private long mFrameDoneCount = 0;
    private long mFrameRequestCount = 0;
    /**
     * Presentation time of the newest frame that reached the surface texture; starting at -1 makes
     * the first getNextFrame wait for any start of 0 or more.
     */
    private long mLastFrameTimeUs = -1;
    private boolean mEndOfStream = false;
    /**
     * Time of the latest output buffer of any kind, dropped ones included; with mEndOfStream it
     * tells getNextFrame whether the stream ended before the requested time.
     */
    private long mOutputTimeUs = -1;
    /**
     * Set when a buffer at or past the start arrives in INIT; it ends the wait loop in init.
     */
    private boolean mOutputReady = false;
    private CodecInitParams mCodecInitParams;
    private DecodeState mState;
    private boolean mCodecError = false;
    /**
     * Set by closeCodec; a callback parked in INIT or GET_NEXT_OUT returns on seeing it.
     */
    private boolean mClosing = false;

    /**
     * INIT until the first getNextFrame, GET_NEXT_IN while a request waits for its frame,
     * GET_NEXT_OUT from delivery until the next request.
     */
    private enum DecodeState {
        INIT,
        GET_NEXT_IN,
        GET_NEXT_OUT
    }

    @Override
    public CodecInitParams init(CodecInitParams aInitParams) {
        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::init: " + String.format("%s %d", "+", aInitParams.mFrameRate));

        try {
            mCodecInitParams = aInitParams;
            // Seek is in milliseconds and is scaled to microseconds, e.g. 1500 becomes 1,500,000.
            mStartTimeUs = aInitParams.mStartSeek * 1000L;
            mEndTimeUs = MediaRegistry.getInstance().getIntervalAt((int) aInitParams.mSourceId, mStartTimeUs, aInitParams.mFrameRate) + mStartTimeUs;
            mState = DecodeState.INIT;
            int i;
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(aInitParams.mFileName);
            int count = mExtractor.getTrackCount();
            // Picks the first track whose mime contains "video"; if none matches, the loop ends
            // holding the last track's format and mime with no track selected.
            for (i = 0; i < count; i++) {
                mFormat = mExtractor.getTrackFormat(i);
                mMime = mFormat.getString(MediaFormat.KEY_MIME);
                if (mMime.contains("video")) {
                    mExtractor.selectTrack(i);
                    break;
                }
            }
            // Decoding must begin at a sync frame, so frames between that frame and the start are
            // decoded and then dropped by the INIT branch.
            mExtractor.seekTo(mStartTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
            mTextureIndex = Engine.getInstance().getMmsaGLSurfaceView().getNextIndex();
            mDecoder = MediaCodec.createDecoderByType(mMime);
            // Callbacks run on a looper thread named with this instance's hash code, the same name
            // closeCodec quits; while the output callback blocks in a wait, no other callback runs
            // on that thread, which paces decoding to the caller.
            mDecoder.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                    Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onInputBufferAvailable: " + String.format("%d", index));
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                    // readSampleData returns a negative size once no samples remain, and an empty
                    // end-of-stream buffer is queued instead.
                    int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    if (sampleSize > 0) {
                        mediaCodec.queueInputBuffer(index, 0, sampleSize, mExtractor.getSampleTime(), mExtractor.getSampleFlags());
                    } else {
                        mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    mExtractor.advance();
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
                    Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: +++ " + String.format("%d %d %d %s",bufferInfo.presentationTimeUs,mStartTimeUs,mEndTimeUs,mState));

                    DecodeState tState;
                    synchronized (MediaCodecAysnTextureDecoder.this)
                    {
                        // The state is snapshotted under the lock; a state change made later by
                        // getNextFrame takes effect through the re-dispatch of the same buffer.
                        tState = mState;
                        mOutputTimeUs = bufferInfo.presentationTimeUs;
                        // Wakes a getNextFrame waiting in its loop so it can report end of stream.
                        mEndOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        if (mEndOfStream)
                            MediaCodecAysnTextureDecoder.this.notifyAll();
                    }
                    switch (tState) {
                        case INIT:
                            // First frame at or past the start: marks readiness for init, then
                            // parks until getNextFrame or closeCodec notifies.
                            if (bufferInfo.presentationTimeUs >= mStartTimeUs) {
                                synchronized (MediaCodecAysnTextureDecoder.this) {
                                    try {
                                        mOutputReady = true;
                                        if (!mClosing)
                                            MediaCodecAysnTextureDecoder.this.wait();
                                    } catch (InterruptedException e) {

                                    }
                                    if (mClosing)
                                        return;
                                }
                                // Re-dispatches the same buffer so it is judged under the state
                                // and window that getNextFrame has just set.
                                onOutputBufferAvailable(mediaCodec, index, bufferInfo);
                            } else {
                                // Frames before the start, such as those between the sync frame
                                // and the seek target, are released without rendering.
                                mediaCodec.releaseOutputBuffer(index, false);
                            }
                            break;
                        case GET_NEXT_IN:
                            if (bufferInfo.presentationTimeUs >= mStartTimeUs) {
                                TimeLogger.start();
                                // Rendering sends the buffer to the slot's surface; the request
                                // count then records one more frame owed to the caller.
                                mediaCodec.releaseOutputBuffer(index, true);
                                mFrameRequestCount++;
                               MmsaGLSurfaceView tMmsaGLSurfaceView = Engine.getInstance().getMmsaGLSurfaceView();
                                SurfaceTexture tSurfaceTexture = tMmsaGLSurfaceView.getSurfaceTexture(mTextureIndex);
                                // Waits on the surface texture's monitor until the view's counter
                                // for this slot reaches the request count; e.g. after the third
                                // render the request count is 3, so the loop waits while the
                                // counter is 2.
                                while(true) {
                                    synchronized (tSurfaceTexture) {
                                        if (tMmsaGLSurfaceView.mSurfaceFrameCount[mTextureIndex] < mFrameRequestCount) {
                                            try {
                                                tSurfaceTexture.wait();
                                            } catch (InterruptedException e) {

                                            }
                                        }
                                        else
                                            break;
                                    }
                                }
                               // Recorded only after the frame has arrived, so getNextFrame never
                               // latches before it is available.
                               mLastFrameTimeUs = bufferInfo.presentationTimeUs;
                                synchronized (MediaCodecAysnTextureDecoder.this) {
                                    MediaCodecAysnTextureDecoder.this.notifyAll();
                                }
                                TimeLogger.logTime("GOT FRAME--");
                                // Holds the callback thread until getNextFrame has latched the
                                // frame and raised the done count, so no later buffer is rendered
                                // over it.
                                while(true)
                                {
                                    synchronized (MediaCodecAysnTextureDecoder.this) {
                                        if (mFrameDoneCount < mFrameRequestCount) {
                                            try {
                                                MediaCodecAysnTextureDecoder.this.wait();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                            break;
                                    }
                                }
                                break;
                            } else {
                                mediaCodec.releaseOutputBuffer(index, false);
                            }
                            break;
                        case GET_NEXT_OUT:
                            // After delivery, later frames inside the window are skipped; e.g.
                            // with start 1,000,000 and interval 40,000, buffers below 1,040,000
                            // are dropped and the first at or past it is parked.
                            if (bufferInfo.presentationTimeUs >= mEndTimeUs) {
                                synchronized (MediaCodecAysnTextureDecoder.this) {
                                    try {
                                        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: " + String.format("%s %s", "+", mState));
                                        // Waits only if no new request has arrived since the
                                        // snapshot; if getNextFrame already switched the state,
                                        // the buffer is re-dispatched at once.
                                        if (mState == DecodeState.GET_NEXT_OUT && !mClosing) {
                                            Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: " + String.format("%s", "++"));
                                            MediaCodecAysnTextureDecoder.this.wait();
                                            Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: " + String.format("%s", "--"));
                                        }
                                        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: " + String.format("%s", "-"));
                                        if (mClosing)
                                            return;
                                    } catch (InterruptedException e) {

                                    }
                                }
                                // Under GET_NEXT_IN this buffer is rendered if it reaches the new
                                // start, otherwise dropped.
                                onOutputBufferAvailable(mediaCodec, index, bufferInfo);

                            } else {
                                mediaCodec.releaseOutputBuffer(index, false);
                            }
                            break;
                    }
                    Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputBufferAvailable: --- " + String.format("%d %d %d %s",bufferInfo.presentationTimeUs,mStartTimeUs,mEndTimeUs,mState));
                }


                @Override
                public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                    Log.e(MediaCodecAysnTextureDecoder.class.getName(), "::onError: ", e);
                    synchronized (MediaCodecAysnTextureDecoder.this) {
                        // The flag is read by init and getNextFrame; the notify wakes a
                        // getNextFrame waiting for a frame.
                        mCodecError = true;
                        MediaCodecAysnTextureDecoder.this.notifyAll();
                    }
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat tMediaFormat) {
                    Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::onOutputFormatChanged: " + String.format("", ""));
                }
            }, LooperThread.getHandler("ASYN_DECODER_THREAD"+hashCode()));
            Surface surface = Engine.getInstance().getMmsaGLSurfaceView().getSurface(mTextureIndex);
            // Passing the slot's surface makes the codec render output there instead of returning
            // pixel data.
            mDecoder.configure(mFormat, surface,null,0);
            mDecoder.start();
            // Spins until the callback thread has a first usable frame, end of stream or a codec
            // error, so init returns only after decoding has reached the start position or stopped.
            while(true)
            {
                synchronized (MediaCodecAysnTextureDecoder.this) {
                    if (mEndOfStream || mOutputReady || mCodecError)
                        break;
                }
            }
            // Status is OK when the loop ended on readiness or end of stream, and FAIL only on a
            // codec error.
            aInitParams.mCodecStatus = mCodecError ? EMvCodecStatus.MV_CS_FAIL : EMvCodecStatus.MV_CS_OK;
        } catch (IOException e) {
            aInitParams.mCodecStatus = EMvCodecStatus.MV_CS_FAIL;
            e.printStackTrace();
        }
        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::init: " + String.format("%s", "-"));
        return aInitParams;
    }

    @Override
    public CodecFrameParams getNextFrame(CodecFrameParams aFrameParams) {
        // The whole call holds the monitor; each wait inside releases it so the callback thread
        // can progress.
        synchronized (MediaCodecAysnTextureDecoder.this) {
            long timeTaken = System.currentTimeMillis();
            Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::getNextFrame: +++ " + String.format("%d %d",mStartTimeUs, mEndTimeUs, aFrameParams.mInTimeStamp));
            synchronized (MediaCodecAysnTextureDecoder.this)
            {
                mState = DecodeState.GET_NEXT_IN;
                // The request timestamp is used directly as microseconds.
                mStartTimeUs = aFrameParams.mInTimeStamp;
                mEndTimeUs = MediaRegistry.getInstance().getIntervalAt((int) mCodecInitParams.mSourceId, mStartTimeUs, mCodecInitParams.mFrameRate) + mStartTimeUs;
                // Wakes a callback parked in INIT or GET_NEXT_OUT so it re-dispatches its buffer
                // under GET_NEXT_IN.
                MediaCodecAysnTextureDecoder.this.notifyAll();
                if(mEndOfStream) {
                    aFrameParams.mLastFrame = 1;
                    aFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EOF;
                    return aFrameParams;
                }
            }
            Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::getNextFrame: " + String.format("++- %d %d",mStartTimeUs, mEndTimeUs));
            while (true) {
                synchronized (MediaCodecAysnTextureDecoder.this) {
                    if (mCodecError) {
                        aFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_FAIL;
                        return aFrameParams;
                    }
                    // End of stream with the last output before the start means no frame can
                    // satisfy this request.
                    if (mEndOfStream && mOutputTimeUs < mStartTimeUs) {
                        aFrameParams.mLastFrame = 1;
                        aFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_EOF;
                        return aFrameParams;
                    }
                    // Waits until a frame at or past the start has been rendered; the callback's
                    // notify after arrival, end of stream or an error wakes it.
                    if (mLastFrameTimeUs < mStartTimeUs) {
                        // you need to call this so that java releases this
                        // thread
                        try {
                            MediaCodecAysnTextureDecoder.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else
                        break;
                }
                Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::getNextFrame: " + String.format("++-+ %d %d %d",mStartTimeUs,mEndTimeUs,mLastFrameTimeUs));
            }
            MmsaGLSurfaceView tMmsaGLSurfaceView = Engine.getInstance().getMmsaGLSurfaceView();
            // updateTexImage latches the newest surface frame into the texture and, per
            // SurfaceTexture, needs the owning GL context current on this thread.
            tMmsaGLSurfaceView.getSurfaceTexture(mTextureIndex).updateTexImage();
            aFrameParams.mOutTextureId = tMmsaGLSurfaceView.getTextureId(mTextureIndex);
            aFrameParams.mDecodeStatus = EMvCodecStatus.MV_CS_OK;
            // The delivered time can exceed the requested one when no frame sits exactly at the
            // start.
            aFrameParams.mOutTimeStamp = mLastFrameTimeUs;
            synchronized (MediaCodecAysnTextureDecoder.this) {
                // Raising the done count frees the callback; GET_NEXT_OUT makes it skip buffers
                // until the end of this window.
                mFrameDoneCount++;
                mState = DecodeState.GET_NEXT_OUT;
                MediaCodecAysnTextureDecoder.this.notifyAll();
            }
            aFrameParams.mLastFrame = 0;
            timeTaken = System.currentTimeMillis() - timeTaken;
            Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::getNextFrame: " + String.format("TimeTaken = %d %d",timeTaken,aFrameParams.mInTimeStamp));
            return aFrameParams;
        }
    }

    @Override
    public void closeCodec() {
        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::closeCodec: 00 " + String.format("%s", "+"));
        synchronized (MediaCodecAysnTextureDecoder.this) {
            // Wakes callbacks parked in INIT or GET_NEXT_OUT, which return once they see the flag.
            mClosing = true;
            MediaCodecAysnTextureDecoder.this.notifyAll();
        }
        // The view is told about the slot first, then the codec, extractor and callback looper
        // thread are released in that order.
        Engine.getInstance().getMmsaGLSurfaceView().onCloseDecoder(mTextureIndex);
        mDecoder.release();
        mExtractor.release();
        LooperThread.quit("ASYN_DECODER_THREAD" + hashCode());
        Log.i(MediaCodecAysnTextureDecoder.class.getName(), "::closeCodec: " + String.format("%s","-"));
    }
}
