// Stand-in for the drone SDK's ARStream2 receiver (the native one reads the device's video stream
// from the stream and control ports the device gave in its handshake, rebuilds its H.264 access
// units and hands them to the app's decoder). Here it is linked in-process to the camera of the
// stand-in device at those ports (com.renrinix.arsdk.device.StandInCamera) and, on a thread of its
// own, takes each access unit the drone sends and calls the listener as
// DeviceControllerVideoStream2Listener says: onVideoAvailable when the video comes, onSpsPpsReady
// with the stream's parameter sets (its SPS and PPS units, each with its start code), then for each
// unit getFreeBuffer, the unit written into that buffer and onBufferReady; onVideoStopped when it
// is stopped after the video came, onVideoError when the drone stops sending for LINK_TIMEOUT_MS or
// has gone. Paused, it drops what comes; restarted (or given another listener), it hands the
// parameter sets again before the next unit. It has no frame metadata: its addresses and sizes are 0.
package com.renrinix.arsdk.arstream2;

import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.arsdk.device.StandInCamera;
import com.renrinix.controller.devicecontrollers.DeviceControllerVideoStream2Listener;

import java.nio.ByteBuffer;

public class ARStream2Receiver {
    private static final String TAG = ARStream2Receiver.class.getSimpleName();
    /** Time without a unit from a drone that was streaming after which the link is lost. */
    private static final long LINK_TIMEOUT_MS = 1000;

    private final StandInCamera camera;
    private volatile boolean running;
    private DeviceControllerVideoStream2Listener listener;
    private boolean paused;
    /** The listener was told the video came; the buffers it gave for the parameter sets (null: not given yet). */
    private boolean available;
    private ByteBuffer[] buffers;
    private int auIndex;

    public ARStream2Receiver(String serverAddress, int serverStreamPort, int serverControlPort) {
        camera = StandInCamera.at(serverAddress, serverStreamPort, serverControlPort);
    }

    /** Starts receiving for the listener (null: what comes is dropped until one is set). */
    public synchronized void start(DeviceControllerVideoStream2Listener listener) {
        if (running) return;
        if (camera == null) {
            ARSALPrint.e(TAG, "no video stream at the device's ports");
            return;
        }
        this.listener = listener;
        running = true;
        Thread thread = new Thread(this::receive, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void setListener(DeviceControllerVideoStream2Listener listener) {
        if (listener != this.listener) {
            this.listener = listener;
            available = false;
            buffers = null;
        }
    }

    /** Returns once no unit is being handed over: none is until restart. */
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void restart() {
        paused = false;
        buffers = null;
    }

    public void stop() {
        running = false;
    }

    private void receive() {
        long lastUnit = 0;
        while (running) {
            byte[] unit;
            try {
                unit = camera.nextAccessUnit();
            } catch (InterruptedException e) {
                break;
            }
            long now = System.currentTimeMillis();
            if (unit != null) {
                lastUnit = now;
                deliver(unit, now * 1000);
            } else if (lastUnit != 0 && (camera.isClosed() || now - lastUnit > LINK_TIMEOUT_MS)) {
                lastUnit = 0;
                DeviceControllerVideoStream2Listener told = endVideo();
                if (told != null) told.onVideoError();
            }
        }
        DeviceControllerVideoStream2Listener told = endVideo();
        if (told != null) told.onVideoStopped();
    }

    private synchronized void deliver(byte[] unit, long timestampUs) {
        if (!running || paused || listener == null) return;
        if (!available) {
            available = true;
            listener.onVideoAvailable();
        }
        if (buffers == null) {
            ByteBuffer sps = nalUnit(unit, 7);
            ByteBuffer pps = nalUnit(unit, 8);
            if (sps == null || pps == null || (buffers = listener.onSpsPpsReady(sps, pps)) == null) return;
        }
        int bufferId = listener.getFreeBuffer();
        if (bufferId < 0 || bufferId >= buffers.length) return;
        ByteBuffer buffer = buffers[bufferId];
        if (buffer.remaining() >= unit.length) buffer.put(unit);
        listener.onBufferReady(bufferId, unit.length, auIndex++, timestampUs, 0, 0, 0, 0,
                ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_ENUM.ARSTREAM2_STREAM_RECEIVER_AU_SYNC_TYPE_IDR, 0, 0, 1);
    }

    /** The listener told the video came, which must now be told it ended; null when none was. */
    private synchronized DeviceControllerVideoStream2Listener endVideo() {
        DeviceControllerVideoStream2Listener told = available ? listener : null;
        available = false;
        buffers = null;
        return told;
    }

    /** The first NAL unit of the given type in an Annex B access unit, with its start code; null when none. */
    private static ByteBuffer nalUnit(byte[] unit, int type) {
        for (int start = nextStart(unit, 0); start >= 0; ) {
            int next = nextStart(unit, start + 3);
            if ((unit[start + 3] & 0x1f) == type) {
                int end = next < 0 ? unit.length : unit[next - 1] == 0 ? next - 1 : next;
                ByteBuffer nal = ByteBuffer.allocate(end - start + 1);
                nal.put((byte) 0).put(unit, start, end - start).flip();
                return nal;
            }
            start = next;
        }
        return null;
    }

    /** Where the next start code (0 0 1) at or after from is, that is its first byte; -1 when none. */
    private static int nextStart(byte[] unit, int from) {
        for (int i = from; i + 3 < unit.length; i++) {
            if (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 1) return i;
        }
        return -1;
    }
}
