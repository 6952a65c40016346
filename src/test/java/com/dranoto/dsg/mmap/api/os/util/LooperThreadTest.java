/*
 * Checks that a task posted to a named LooperThread after a quit was requested, while an earlier
 * task is still running, is still run and not dropped.
 */
package com.dranoto.dsg.mmap.api.os.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The media engine's named worker threads (the image cache, the transcoders and the decoders post
 * their work to them).
 */
@RunWith(RobolectricTestRunner.class)
public class LooperThreadTest {

    @Test
    public void workPostedWhileAQuitIsPendingStillRuns() throws Exception {
        final CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        // This first task holds the named thread on busy, so both the quit and the second post
        // arrive while it is occupied.
        LooperThread.post("LooperThreadTest", new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        LooperThread.quit("LooperThreadTest");
        LooperThread.post("LooperThreadTest", ran::countDown);
        // The first task is released only after both calls; the test then waits up to 3 s for the
        // second task.
        busy.countDown();
        assertTrue(ran.await(3, TimeUnit.SECONDS));
    }
}
