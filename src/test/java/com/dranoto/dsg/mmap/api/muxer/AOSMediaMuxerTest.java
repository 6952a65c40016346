/*
 * Checks how AOSMediaMuxer behaves when prepare cannot make its muxer because the output path has
 * no folder. A later video write must still return, and the caller's callback must be told of the
 * failure. Each test makes its own muxer, so neither depends on the other's state.
 */
package com.dranoto.dsg.mmap.api.muxer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The export's muxer (VideoEditor.saveEx writes the encoded video and audio through it).
 */
@RunWith(RobolectricTestRunner.class)
public class AOSMediaMuxerTest {

    @Test
    public void aMuxerThatCantBeMadeDoesNotHoldTheEncoder() throws Exception {
        final AOSMediaMuxer muxer = new AOSMediaMuxer();
        // A bare file name has no folder, so the muxer is never made
        muxer.prepare(AOSMediaMuxer.MUX_MODE_VIDEO | AOSMediaMuxer.MUX_MODE_AUDIO, "movie.mp4", null);
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 16, time 0 and no flags, so the sample covers the whole 16-byte buffer
        // passed in below.
        info.set(0, 16, 0, 0);
        Thread encoder = new Thread(new Runnable() {
            @Override
            public void run() {
                muxer.writeVideoSampleData(MediaFormat.createVideoFormat("video/avc", 640, 360), ByteBuffer.allocate(16), info);
            }
        });
        // It is a daemon thread so that a write that stays blocked fails the assertion without
        // keeping the test JVM alive.
        encoder.setDaemon(true);
        encoder.start();
        // The wait is capped at three seconds; a thread still alive after that means the write is
        // blocked on the unmade muxer.
        encoder.join(3000);
        assertFalse(encoder.isAlive());
    }

    @Test
    public void aMuxerThatCantBeMadeTellsItsCaller() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        new AOSMediaMuxer().prepare(AOSMediaMuxer.MUX_MODE_VIDEO | AOSMediaMuxer.MUX_MODE_AUDIO, "movie.mp4", new MediaMuxerCallBack() {
            @Override public void onProgressUpdate(Object... values) {}
            @Override public void onCompleted() {}
            @Override public void onFailed() { failed.countDown(); }
        });
        // The failure may be reported from another thread, so the latch is awaited for up to ten
        // seconds rather than checked at once.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }
}
