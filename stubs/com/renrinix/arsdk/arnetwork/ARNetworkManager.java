// Stand-in for the drone SDK's network manager: keeps the app's sending and receiving buffers and
// moves data between them and the link layer (ARNetworkALManager) in its two runnables, calling
// onCallback as each frame is sent, acknowledged, timed out or freed.
package com.renrinix.arsdk.arnetwork;

import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_FRAME_TYPE_ENUM;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.arsdk.arsal.ARNativeData;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ARNetworkManager {
    private static final int LOOP_WAIT_MS = 5;

    private static final class Entry {
        final ARNativeData data;
        final Object customData;
        final boolean copied;
        int tries;
        long lastTry;

        Entry(ARNativeData data, Object customData, boolean copied) {
            this.data = data;
            this.customData = customData;
            this.copied = copied;
        }
    }

    private static final class OutBuffer {
        final ARNetworkIOBufferParam param;
        final ArrayDeque<Entry> queue = new ArrayDeque<>();
        long lastSend;

        OutBuffer(ARNetworkIOBufferParam param) {
            this.param = param;
        }

        boolean withAck() {
            return param.getDataType() == ARNETWORKAL_FRAME_TYPE_ENUM.ARNETWORKAL_FRAME_TYPE_DATA_WITH_ACK;
        }
    }

    private static final class InBuffer {
        final ARNetworkIOBufferParam param;
        final LinkedBlockingDeque<byte[]> queue;

        InBuffer(ARNetworkIOBufferParam param) {
            this.param = param;
            queue = new LinkedBlockingDeque<>(Math.max(param.getNumberOfCell(), 1));
        }
    }

    public Runnable m_sendingRunnable;
    public Runnable m_receivingRunnable;

    private final ARNetworkALManager alManager;
    private final Map<Integer, OutBuffer> outBuffers = new LinkedHashMap<>();
    private final Map<Integer, InBuffer> inBuffers = new LinkedHashMap<>();
    private final Object signal = new Object();
    private final boolean initialized;
    private volatile boolean running = true;

    /** timeBetweenPingsMs: the stand-in link needs no ping, so it is not used. */
    public ARNetworkManager(ARNetworkALManager alManager, ARNetworkIOBufferParam[] c2dParams, ARNetworkIOBufferParam[] d2cParams, int timeBetweenPingsMs) {
        this.alManager = alManager;
        boolean ok = alManager != null && c2dParams != null && d2cParams != null;
        if (ok) {
            for (ARNetworkIOBufferParam param : c2dParams) outBuffers.put(param.getID(), new OutBuffer(param));
            for (ARNetworkIOBufferParam param : d2cParams) inBuffers.put(param.getID(), new InBuffer(param));
        }
        initialized = ok;
        m_sendingRunnable = new Runnable() {
            @Override
            public void run() {
                sendingLoop();
            }
        };
        m_receivingRunnable = new Runnable() {
            @Override
            public void run() {
                receivingLoop();
            }
        };
    }

    /** Called from the sending thread for each step of a sent frame; the default keeps the default policy. */
    public ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM onCallback(int ioBufferId, ARNativeData data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM status, Object customData) {
        return ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DEFAULT;
    }

    /** Called when the link to the device is lost. */
    public void onDisconnect(ARNetworkALManager alManager) {
    }

    public boolean isCorrectlyInitialized() {
        return initialized;
    }

    /** Queues data in the sending buffer ioBufferId (a copy of it when doDataCopy). */
    public ARNETWORK_ERROR_ENUM sendData(int ioBufferId, ARNativeData data, Object customData, boolean doDataCopy) {
        OutBuffer buffer = outBuffers.get(ioBufferId);
        if (buffer == null) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_ID_UNKNOWN;
        if (data == null) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BAD_PARAMETER;
        int maxSize = buffer.param.getDataCopyMaxSize();
        if (doDataCopy && maxSize > 0 && data.getDataSize() > maxSize) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BUFFER_SIZE;
        Entry entry = new Entry(doDataCopy ? new ARNativeData(data) : data, customData, doDataCopy);
        Entry dropped = null;
        synchronized (buffer) {
            if (buffer.queue.size() >= Math.max(buffer.param.getNumberOfCell(), 1)) {
                if (!buffer.param.isOverwriting()) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BUFFER_FULL;
                dropped = buffer.queue.pollFirst();
            }
            buffer.queue.addLast(entry);
        }
        if (dropped != null) finish(ioBufferId, dropped, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM.ARNETWORK_MANAGER_CALLBACK_STATUS_CANCEL);
        synchronized (signal) {
            signal.notifyAll();
        }
        return ARNETWORK_ERROR_ENUM.ARNETWORK_OK;
    }

    /** Takes the next data received in buffer ioBufferId into data, waiting up to timeoutMs. */
    public ARNETWORK_ERROR_ENUM readDataWithTimeout(int ioBufferId, ARNativeData data, int timeoutMs) {
        InBuffer buffer = inBuffers.get(ioBufferId);
        if (buffer == null) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_ID_UNKNOWN;
        if (data == null) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BAD_PARAMETER;
        byte[] frame;
        try {
            frame = buffer.queue.poll(Math.max(timeoutMs, 0), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            frame = null;
        }
        if (frame == null) return ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BUFFER_EMPTY;
        data.setData(frame, frame.length);
        return ARNETWORK_ERROR_ENUM.ARNETWORK_OK;
    }

    /** Ends both runnables. */
    public void stop() {
        running = false;
        alManager.unlock();
        synchronized (signal) {
            signal.notifyAll();
        }
    }

    public void dispose() {
        stop();
        for (InBuffer buffer : inBuffers.values()) buffer.queue.clear();
    }

    private void sendingLoop() {
        while (running) {
            boolean sent = false;
            for (Map.Entry<Integer, OutBuffer> item : outBuffers.entrySet()) {
                sent |= sendNext(item.getKey(), item.getValue());
            }
            if (!sent) {
                synchronized (signal) {
                    try {
                        signal.wait(LOOP_WAIT_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private boolean sendNext(int id, OutBuffer buffer) {
        Entry entry;
        synchronized (buffer) {
            entry = buffer.queue.peekFirst();
        }
        long now = System.currentTimeMillis();
        if (entry == null || now - buffer.lastSend < buffer.param.getTimeBetweenSendMs()) return false;
        if (entry.tries > 0 && now - entry.lastTry < Math.max(buffer.param.getAckTimeoutMs(), 0)) return false;
        boolean delivered = alManager.sendFrame(id, entry.data.getByteData());
        buffer.lastSend = now;
        entry.tries++;
        entry.lastTry = now;
        if (delivered || !buffer.withAck()) {
            remove(buffer, entry);
            onCallback(id, entry.data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM.ARNETWORK_MANAGER_CALLBACK_STATUS_SENT, entry.customData);
            if (buffer.withAck()) onCallback(id, entry.data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM.ARNETWORK_MANAGER_CALLBACK_STATUS_ACK_RECEIVED, entry.customData);
            finish(id, entry, null);
            return true;
        }
        int retries = buffer.param.getNumberOfRetry();
        if (retries != ARNetworkIOBufferParam.ARNETWORK_IOBUFFERPARAM_INFINITE_NUMBER && entry.tries > retries) {
            ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM answer = onCallback(id, entry.data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM.ARNETWORK_MANAGER_CALLBACK_STATUS_TIMEOUT, entry.customData);
            if (answer == ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY) {
                entry.tries = 0;
            } else {
                remove(buffer, entry);
                finish(id, entry, null);
            }
        }
        return false;
    }

    private static void remove(OutBuffer buffer, Entry entry) {
        synchronized (buffer) {
            buffer.queue.remove(entry);
        }
    }

    /** Reports a dropped entry as cancelled, and hands data the manager didn't copy back to be freed. */
    private void finish(int id, Entry entry, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM status) {
        if (status != null) onCallback(id, entry.data, status, entry.customData);
        if (!entry.copied) onCallback(id, entry.data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM.ARNETWORK_MANAGER_CALLBACK_STATUS_FREE, entry.customData);
    }

    private void receivingLoop() {
        while (running) {
            ARNetworkALManager.Frame frame = alManager.receiveFrame(100);
            if (frame == null) continue;
            InBuffer buffer = inBuffers.get(frame.bufferId);
            if (buffer == null) continue;
            if (buffer.param.isOverwriting()) {
                // the newest data replaces the oldest
                while (!buffer.queue.offerLast(frame.data)) buffer.queue.pollFirst();
            } else {
                // a full buffer holds the frame back (as an unacknowledged frame is sent again) until the app reads
                try {
                    while (running && !buffer.queue.offerLast(frame.data, 100, TimeUnit.MILLISECONDS)) { }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
