/*
 * Writes encoded video and audio samples from MediaCodec into an MP4 file through Android's
 * MediaMuxer. prepare creates the muxer on a named worker thread, and the write methods spin until
 * it exists or has failed. Each write method adds its track on first use and starts the muxer once
 * every track the mode needs is added; in combined mode the first track waits on the muxer monitor
 * until the second one starts it. End of stream clears a track index, and the muxer is stopped and
 * released once the mode's tracks have ended. Any failure sets muxerFailed, after which samples
 * are dropped.
 */
package com.dranoto.dsg.mmap.api.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.dranoto.dsg.mmap.api.os.util.ThreadFactory;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AOSMediaMuxer {
    /**
     * Bit flags; video and audio together are 1 | 2 = 3, which the switch statements treat as a
     * case of its own, and any other value falls to default, where the muxer is never started or
     * stopped.
     */
    public static final int MUX_MODE_VIDEO = 1;
    public static final int MUX_MODE_AUDIO = 2;

    private static final String TAG = "AOSMediaMuxer";

    // audio and video muxed together
    private int mode = MUX_MODE_VIDEO | MUX_MODE_AUDIO;


    private MediaMuxerCallBack callBack;
    private File outputFile;
    /**
     * Assigned by the worker thread and polled by the writer threads, so volatile makes the new
     * muxer visible to the spin loops; it is set back to null when the muxer is stopped.
     */
    private volatile MediaMuxer mediaMuxer;
    /**
     * -1 means the track has not been added yet or has reached end of stream; the combined-mode
     * stop only proceeds once both indices are -1.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    /**
     * Base time that video timestamps are rebased on; e.g. a first frame at 5,000,000 us and a
     * next at 5,033,333 us are written as 0 and 33,333.
     */
    private long videoStartTimeUs = -1;
    private long lastAudioPresentationTimeUs = 0;
    private volatile boolean muxerFailed = false;
    /**
     * One frame of 1024 samples at 44100 Hz, about 23219.95 us; each audio buffer is taken to be
     * exactly one such frame.
     */
    private float audioFrameDurationUs = (1000000.0f) * 1024 / 44100;

    /**
     * Separate locks let a video write and an audio write run at the same time while each stream
     * stays serialised on its own track.
     */
    private Object videoLock = new Object();
    private Object audioLock = new Object();

    /**
     * Returns at once; the muxer is created later on MEDIA_MUXER_THREAD. mode and callBack are set
     * before posting, so the worker's failure path sees the callback.
     */
    public void prepare(int mode, final String path, MediaMuxerCallBack callBack) {
        Log.i(TAG, "::prepare++");
        this.mode = mode;
        this.callBack = callBack;

        ThreadFactory.post("MEDIA_MUXER_THREAD", new Runnable() {
            @Override
            public void run() {
                int outputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;

                initMediaMuxer(path, outputFormat);
            }
        });
        Log.i(TAG, "::prepare--");
    }

    /**
     * Any exception, including the one raised when the path has no parent directory and
     * getParentFile returns null, marks the muxer failed and reports onFailed, which ends the
     * writers' spin loops.
     */
    private void initMediaMuxer(String path, int outputFormat) {
        Log.i(TAG, "::initMediaMuxer++");
        try {
            outputFile = new File(path);
            outputFile.getParentFile().mkdirs();
            mediaMuxer = new MediaMuxer(outputFile.getAbsolutePath(), outputFormat);
            Log.i(TAG, "::initMediaMuxer--");
        } catch (Exception e) {
            e.printStackTrace();
            muxerFailed = true;
            if (callBack != null) {
                callBack.onFailed();
            }
        }
    }

    /**
     * addVideoTrack runs on every call but only adds the track once; in combined mode it can block
     * until the audio track has been added.
     */
    public void writeVideoSampleData(final MediaFormat mediaFormat, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        Log.i(TAG, "::writeVideoSampleData++");
        synchronized (videoLock) {

            Log.i(TAG, String.format("::writeVideoSampleData: %s ,%s ,%s", mediaFormat, byteBuf, bufferInfo));
            Log.i(TAG, "::writeVideoSampleData addVideoTrack++");
            addVideoTrack(mediaFormat);
            Log.i(TAG, "::writeVideoSampleData addVideoTrack--");

            if (videoTrackIndex < 0 || null == bufferInfo || muxerFailed) {
                return;
            }

            // codec config data is not written as a sample
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                return;
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                stopVideo();
                return;
            }

            if (null == byteBuf) {
                return;
            }

            // The first sample actually written fixes the base time; dropped config and
            // end-of-stream buffers never set it.
            if (videoStartTimeUs < 0) {
                videoStartTimeUs = bufferInfo.presentationTimeUs;
            }
            // A fresh BufferInfo carries the rebased time, so the caller's BufferInfo is left
            // unchanged.
            final MediaCodec.BufferInfo newBufferInfo = new MediaCodec.BufferInfo();
            newBufferInfo.flags = bufferInfo.flags;
            newBufferInfo.offset = bufferInfo.offset;
            newBufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs - videoStartTimeUs;
            newBufferInfo.size = bufferInfo.size;

            writeSampleData(videoTrackIndex, byteBuf, newBufferInfo);
            if (callBack != null) {
                callBack.onProgressUpdate("video", newBufferInfo.presentationTimeUs);
            }
        }
    }

    /**
     * Unlike video, the input presentation time is ignored and audio timestamps are generated from
     * a running counter that starts at 0.
     */
    public void writeAudioSampleData(final MediaFormat mediaFormat, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        Log.i(TAG, "::writeAudioSampleData++");
        synchronized (audioLock) {
            Log.i(TAG, String.format("::writeAudioSampleData: %s ,%s ,%s", mediaFormat, byteBuf, bufferInfo));
            Log.i(TAG, "::writeAudioSampleData: addAudioTrack++");
            addAudioTrack(mediaFormat);
            Log.i(TAG, "::writeAudioSampleData: addAudioTrack--");

            if (audioTrackIndex < 0 || muxerFailed) {
                return;
            }

            if (null == bufferInfo) {
                return;
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                return;
            }

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                stopAudio();
                return;
            }

            if (null == byteBuf) {
                return;
            }

            final MediaCodec.BufferInfo newBufferInfo = new MediaCodec.BufferInfo();
            // Flags are cleared, so no input flag is passed on to the muxer for audio samples.
            newBufferInfo.flags = 0;
            newBufferInfo.offset = 0;
            newBufferInfo.presentationTimeUs = lastAudioPresentationTimeUs;
            newBufferInfo.size = bufferInfo.size;
            ((Buffer) byteBuf).position(bufferInfo.offset);

            writeSampleData(audioTrackIndex, byteBuf, newBufferInfo);
            // The float is added to a long and the result truncated: 0, then 23219, then 46438, so
            // each frame loses a fraction of a microsecond.
            lastAudioPresentationTimeUs += audioFrameDurationUs;
            Log.d(TAG, "writeAudioSampleData: lastAudioPresentationTimeUs=" + lastAudioPresentationTimeUs + " " + bufferInfo.size);
            if (callBack != null) {
                callBack.onProgressUpdate("audio", newBufferInfo.presentationTimeUs);
            }
        }
        Log.i(TAG, "::writeAudioSampleData--");
    }

    /**
     * After the spin, the track is added only while no index is set. A rejected format aborts the
     * muxer in combined mode; in single mode it is only logged and the next call tries addTrack
     * again.
     */
    private void addVideoTrack(final MediaFormat mediaFormat) {
        // Busy-waits with no sleep until the worker thread sets mediaMuxer or init fails.
        while (mediaMuxer == null && !muxerFailed) {
            Log.d(TAG, "::addVideoTrack " + mediaMuxer);
        }
        if (videoTrackIndex < 0 && mediaMuxer != null && !muxerFailed) {
            try {
                // The monitor is held across addTrack and start; in combined mode the first
                // track's wait inside startMediaMuxer releases it, so the second track can enter.
                synchronized (mediaMuxer) {
                    Log.d(TAG, "::addVideoTrack mediaFormat = " + mediaFormat);
                    videoTrackIndex = mediaMuxer.addTrack(mediaFormat);
                    Log.d(TAG, "::addVideoTrack " + mediaMuxer + " " + videoTrackIndex);
                    startMediaMuxer();
                }
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "::addVideoTrack IllegalArgumentException = " + ex.getMessage());
                if (mode == (MUX_MODE_VIDEO | MUX_MODE_AUDIO)) {
                    abortMediaMuxer();
                }
            } catch (IllegalStateException ex) {
                Log.e(TAG, "::addVideoTrack IllegalStateException = " + ex.getMessage());
            }
        }
    }

    /**
     * Same flow as addVideoTrack, but in single-audio mode a failed addTrack stops and releases
     * the muxer instead of leaving it open.
     */
    private void addAudioTrack(final MediaFormat mediaFormat) {
        while (mediaMuxer == null && !muxerFailed) {
            Log.d(TAG, "::addAudioTrack " + mediaMuxer);
        }
        if (audioTrackIndex < 0 && mediaMuxer != null && !muxerFailed) {
            try {
                synchronized (mediaMuxer) {
                    Log.d(TAG, "::addAudioTrack mediaFormat = " + mediaFormat);
                    audioTrackIndex = mediaMuxer.addTrack(mediaFormat);
                    Log.d(TAG, "::addAudioTrack " + mediaMuxer + " " + audioTrackIndex);
                    startMediaMuxer();
                }
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "::addAudioTrack IllegalArgumentException = " + ex.getMessage());

                // In combined mode the other track may be waiting on the muxer monitor, so it is
                // woken instead.
                if (mode == (MUX_MODE_VIDEO | MUX_MODE_AUDIO)) {
                    abortMediaMuxer();
                } else {
                    stopMediaMuxer();
                }
            } catch (IllegalStateException ex) {
                Log.e(TAG, "::addAudioTrack IllegalStateException = " + ex.getMessage());

                if (mode == (MUX_MODE_VIDEO | MUX_MODE_AUDIO)) {
                    abortMediaMuxer();
                } else {
                    stopMediaMuxer();
                }
            }
        }
    }

    /**
     * Always called with the muxer monitor held. In single mode the muxer starts as soon as that
     * mode's one track exists.
     */
    private void startMediaMuxer() {
        Log.i(TAG, String.format("::startMediaMuxer: %d,%d", audioTrackIndex, videoTrackIndex));
        Log.i(TAG, String.format("::startMediaMuxer: %d,%d,%d", videoTrackIndex, audioTrackIndex, mode));
        switch (mode) {
            case MUX_MODE_VIDEO:
                if (videoTrackIndex >= 0) {
                    mediaMuxer.start();
                }
                break;
            case MUX_MODE_AUDIO:
                if (audioTrackIndex >= 0) {
                    mediaMuxer.start();
                }
                break;
            case MUX_MODE_VIDEO | MUX_MODE_AUDIO:
                // The second track to arrive starts the muxer and then wakes the first one waiting
                // below.
                if (videoTrackIndex >= 0 && audioTrackIndex >= 0) {
                    synchronized (mediaMuxer) {
                        Log.i(TAG, "::startMediaMuxer: start++");
                        try {
                            mediaMuxer.start();
                        } catch (IllegalStateException ex) {
                            Log.e(TAG, "::startMediaMuxer: ex = " + ex.getMessage());
                            abortMediaMuxer();
                            // After an abort, break leaves the switch, so no notify follows here;
                            // abortMediaMuxer already notifies.
                            break;
                        }
                        Log.i(TAG, "::startMediaMuxer: start--");
                    }
                    synchronized (mediaMuxer) {
                        mediaMuxer.notifyAll();
                    }

                } else {
                    Log.i(TAG, String.format("::startMediaMuxer++ %d,%d", videoTrackIndex, audioTrackIndex));
                    // wait until the other track has been added and the muxer started
                    synchronized (mediaMuxer) {
                        try {
                            mediaMuxer.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    Log.i(TAG, "::startMediaMuxer--");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each stop and release is tried on its own, so a failing stop still lets release, the thread
     * quit and onCompleted run.
     */
    private void stopMediaMuxer() {
        Log.i(TAG, String.format("::stopMediaMuxer: %d,%d", audioTrackIndex, videoTrackIndex));
        switch (mode) {
            case MUX_MODE_VIDEO:
                try {
                    mediaMuxer.stop();
                    Log.i(TAG, "::stopMediaMuxer: video stop--");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    mediaMuxer.release();
                    Log.i(TAG, "::stopMediaMuxer: video release--");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mediaMuxer = null;
                ThreadFactory.quit("MEDIA_MUXER_THREAD");
                if (callBack != null) {
                    callBack.onCompleted();
                }
                break;
            case MUX_MODE_AUDIO:
                try {
                    mediaMuxer.stop();
                    Log.i(TAG, "::stopMediaMuxer: audio stop--");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    mediaMuxer.release();
                    Log.i(TAG, "::stopMediaMuxer: audio release--");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mediaMuxer = null;
                ThreadFactory.quit("MEDIA_MUXER_THREAD");
                if (callBack != null) {
                    callBack.onCompleted();
                }
                break;
            case MUX_MODE_VIDEO | MUX_MODE_AUDIO:
                // Both indices are -1 only after both tracks have reached end of stream; the first
                // to finish waits below until the second one gets here.
                if (audioTrackIndex < 0 && videoTrackIndex < 0) {
                    try {
                        Log.i(TAG, "::stopMediaMuxer: stop++");
                        mediaMuxer.stop();
                        Log.i(TAG, "::stopMediaMuxer: stop--");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        mediaMuxer.release();
                        Log.i(TAG, "::stopMediaMuxer: release--");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Waiters are woken before the field is set to null, since they wait on
                        // this same object.
                        synchronized (mediaMuxer){
                            mediaMuxer.notifyAll();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mediaMuxer = null;
                    ThreadFactory.quit("MEDIA_MUXER_THREAD");
                    if (callBack != null) {
                        callBack.onCompleted();
                    }
                } else {
                    // wait until the other track has reached its end of stream
                    synchronized (mediaMuxer) {
                        try {
                            mediaMuxer.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The index is cleared under the muxer monitor, so the combined-mode check in stopMediaMuxer
     * sees a consistent pair of indices.
     */
    private void stopVideo() {
        synchronized (mediaMuxer) {
            videoTrackIndex = -1;
            stopMediaMuxer();
        }
    }

    private void stopAudio() {
        synchronized (mediaMuxer) {
            audioTrackIndex = -1;
            stopMediaMuxer();
        }
    }

    /**
     * The muxerFailed check makes release and the thread quit happen once even when both tracks
     * abort. notifyAll runs every time, so a waiting track wakes, and its write method then sees
     * muxerFailed and drops the sample.
     */
    private void abortMediaMuxer() {
        synchronized (mediaMuxer) {
            if (!muxerFailed) {
                muxerFailed = true;
                mediaMuxer.release();
                ThreadFactory.quit("MEDIA_MUXER_THREAD");
            }
            mediaMuxer.notifyAll();
        }
    }

    /**
     * Synchronised on this object, so a video and an audio write, which hold different locks,
     * never call MediaMuxer.writeSampleData at the same time.
     */
    private synchronized void writeSampleData(int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        mediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }
}
