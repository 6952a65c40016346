/*
 * Receives a video stream through an ARStreamReader and hands completed frames to a consumer,
 * using a fixed pool of 40 reusable frames. startStream gives the reader a first pool frame and
 * runs its data and ack loops on two threads. The reader reports through didUpdateFrameStatus,
 * which pushes completed frames onto the ready queue and returns the next frame to fill. Consumers
 * pop with getFrame, getFrameWithTimeout or tryGetFrame and must return each frame with freeFrame,
 * or the pool runs out.
 */
package com.renrinix.freeflight3.video;

import com.renrinix.arsdk.arnetwork.ARNetworkManager;
import com.renrinix.arsdk.arsal.ARNativeData;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.arsdk.arstream.ARSTREAM_READER_CAUSE_ENUM;
import com.renrinix.arsdk.arstream.ARStreamReader;
import com.renrinix.arsdk.arstream.ARStreamReaderListener;
import com.renrinix.controller.devicecontrollers.DeviceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ARStreamManager implements ARStreamReaderListener {

    private static final String TAG = DeviceController.class.getSimpleName();

    private ARStreamReader streamReader;
    private Thread dataThread;
    private Thread ackThread;

    private ARNetworkManager netManager;
    private boolean running;

    private int dataBufferId;
    private int ackBufferId;
    private int fragmentSize;

    /**
     * Frame being outgrown during a too-small event; it is held until the reader reports the copy
     * complete, then released to the pool.
     */
    private ARFrame oldFrame = null;
    private static final int nbFramesInPool = 40;
    private ARStreamQueue readyQueue;
    private ARStreamPool framePool;


    public ARStreamManager(ARNetworkManager networkManager, int dataBufferId, int ackBufferId, int fragmentSize) {
        this.framePool = new ARStreamPool(nbFramesInPool);
        this.readyQueue = new ARStreamQueue(framePool, nbFramesInPool, true);
        this.netManager = networkManager;
        this.running = false;
        this.dataBufferId = dataBufferId;
        this.ackBufferId = ackBufferId;
        this.fragmentSize = fragmentSize;
    }

    public void startStream() {
        if(!running) {
            ARFrame firstFrame = framePool.getNextFreeFrame();
            streamReader = new ARStreamReader(netManager, dataBufferId, ackBufferId, firstFrame, this, fragmentSize);
            dataThread = new Thread(streamReader.getDataRunnable());
            ackThread = new Thread(streamReader.getAckRunnable());

            dataThread.start();
            ackThread.start();
            running = true;
        }
    }

    public void stopStream() {
        if(running) {
            // The reader is told to stop, both threads are joined, and only then is it disposed,
            // so no loop still uses it. An interrupted join still falls through to dispose.
            streamReader.stop();

            try {
                dataThread.join();
                ackThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean ok = streamReader.dispose();
            if(!ok){
                ARSALPrint.e(TAG,"Error while closing ARStreamReader");
            }
            running = false;
        }
    }


    public void freeFrame(ARFrame frame) {
        framePool.setFrameFree(frame);
    }

    public ARFrame getFrame() throws InterruptedException {
        return readyQueue.pop();
    }

    public ARFrame getFrameWithTimeout(long timeoutMs) {
        return readyQueue.popWithTimeout(timeoutMs);
    }

    public ARFrame tryGetFrame() {
        return readyQueue.tryPop();
    }

    /* @see ARStreamReaderListener */
    @Override
    public ARNativeData didUpdateFrameStatus(ARSTREAM_READER_CAUSE_ENUM cause, ARNativeData currentFrame, boolean isFlushFrame, int nbSkippedFrames, int newBufferCapacity) {

        ARFrame frame = framePool.getFrameFromData(currentFrame);

        if(frame != null) {

            switch (cause) {
                case ARSTREAM_READER_CAUSE_FRAME_COMPLETE:
                    // The reader's flush flag becomes the I-frame flag, and the skipped count is
                    // what makes ARDecoder wait for the next I-frame.
                    frame.setIFrame(isFlushFrame);
                    frame.setMissed(nbSkippedFrames);
                    readyQueue.push(frame);
                    frame = framePool.getNextFreeFrame();
                    break;

                case ARSTREAM_READER_CAUSE_FRAME_TOO_SMALL:
                    // The reader needs a larger buffer: the current frame is kept in oldFrame, and
                    // a new free frame grown to at least newBufferCapacity is returned for the
                    // reader to continue into.
                    oldFrame = frame;
                    frame = framePool.getNextFreeFrame();
                    if(frame != null) {
                        frame.ensureCapacityIsAtLeast(newBufferCapacity);
                    } else {

                        ARSALPrint.e(TAG,"there is no free frame");
                    }

                    break;

                case ARSTREAM_READER_CAUSE_COPY_COMPLETE:
                    framePool.setFrameFree(oldFrame);
                    oldFrame = null;
                    break;
                case ARSTREAM_READER_CAUSE_CANCEL:
                    framePool.setFrameFree(frame);
                    break;
            }

        } else {

            ARSALPrint.e(TAG,"error current frame not found in the frame pool");
        }

        return frame;
    }

    private class ARStreamQueue {

        /**
         * When true, pushing an I-frame first releases all queued frames to the pool, so the
         * consumer's next pop starts from that I-frame.
         */
        private boolean flushOnIFrame;
        private List<ARFrame> frameArray;
        /**
         * Permits match the frames the consumer may take; push adds to the list before releasing,
         * so every permit has a list element behind it.
         */
        private Semaphore semaphore;
        private ARStreamPool pool;

        public ARStreamQueue(ARStreamPool pool, int capacity, boolean flushOnIFrame) {
            this.pool = pool;
            this.flushOnIFrame = flushOnIFrame;
            frameArray = new ArrayList<ARFrame>(capacity);
            semaphore = new Semaphore(0);
        }

        public synchronized void push(ARFrame frame) {

            if(flushOnIFrame && frame.isIFrame()) {
                // flush runs while push holds the queue lock; internalPop synchronizes on the same
                // object, and Java locks are reentrant, so the nested calls do not block.
                flush();
            }

            frameArray.add(frame);
            semaphore.release();
        }

        public ARFrame pop() throws InterruptedException {
            ARFrame retFrame;

            semaphore.acquire();
            retFrame = internalPop();

            return retFrame;
        }

        public ARFrame tryPop() {
            ARFrame retFrame = null;

            if(semaphore.tryAcquire()){
                retFrame = internalPop();
            }

            return retFrame;
        }

        public ARFrame popWithTimeout(long timeoutMs) {
            ARFrame retFrame = null;

            try {
                if (semaphore.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS)) {
                    retFrame = internalPop();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            return retFrame;
        }

        public void flush() {
            ARFrame frame = tryPop();
            while(frame != null) {
                pool.setFrameFree(frame);
                frame = tryPop();
            }
        }

        /**
         * Called only after a permit is acquired, which guarantees the list is not empty.
         */
        private synchronized ARFrame internalPop() {
            ARFrame retFrame = frameArray.get(0);
            frameArray.remove(0);
            return retFrame;
        }
    }

    /**
     * Availability flags over a fixed array of frames; frames are recycled, never added or
     * removed.
     */
    private class ARStreamPool {

        ARFrame[] frameArray;

        public ARStreamPool(int capacity) {

            frameArray = new ARFrame[capacity];

            for(int i = 0; i < capacity; i++) {
                frameArray[i] = new ARFrame();
            }
        }

        /**
         * Linear scan that returns the first available frame and marks it taken, or null when all
         * are in use. Example: with frames 0 to 2 taken, frame 3 is returned.
         */
        public ARFrame getNextFreeFrame() {
            ARFrame freeFrame = null;

            for(ARFrame frame : frameArray) {
                if(frame.isAvailable()) {
                    freeFrame = frame;
                    freeFrame.setAvailable(false);
                    break;
                }
            }

            return freeFrame;
        }

        /**
         * Matches by identity of the native data pointer, not by contents, and marks the match
         * taken.
         */
        public ARFrame getFrameFromData(ARNativeData data) {
            ARFrame retFrame = null;

            for(ARFrame frame : frameArray) {
                if (frame.getData() == data.getData()) {
                    retFrame = frame;
                    retFrame.setAvailable(false);
                    break;
                }
            }

            return retFrame;
        }

        public void setFrameFree(ARFrame frame) {
            if((frame != null) && (!frame.isAvailable())) {
                frame.setAvailable(true);
            }
        }

    }
}
