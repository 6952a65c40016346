// Stand-in for the drone SDK's network link layer. Instead of sockets, it links in-process to the
// stand-in device found at the address given to initWifiNetwork (see com.renrinix.arsdk.device):
// frames the app sends go to the device, frames the device sends wait here for ARNetworkManager.
package com.renrinix.arsdk.arnetworkal;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.arsdk.device.StandInLink;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ARNetworkALManager implements StandInLink {
    public static final int ARNETWORKAL_MANAGER_WIFI_ID_MAX = 256;

    /** One frame: the buffer it belongs to and its bytes. */
    public static final class Frame {
        public final int bufferId;
        public final byte[] data;

        Frame(int bufferId, byte[] data) {
            this.bufferId = bufferId;
            this.data = data;
        }
    }

    private static final Frame WAKE_UP = new Frame(-1, new byte[0]);

    private final LinkedBlockingQueue<Frame> inbound = new LinkedBlockingQueue<>();
    private volatile StandInDevice device;
    private volatile boolean valid = true;

    public ARNetworkALManager() {
    }

    /** Links to the device listening at addr:sendingPort; the device sends back to receivingPort. */
    public ARNETWORKAL_ERROR_ENUM initWifiNetwork(String addr, int sendingPort, int receivingPort, int recvTimeoutSec) {
        if (!valid || addr == null) return ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_ERROR_BAD_PARAMETER;
        StandInDevice found = StandInDevice.atCommandAddress(addr, sendingPort);
        if (found == null) return ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_ERROR_NETWORK;
        device = found;
        found.attach(this, receivingPort);
        return ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_OK;
    }

    public ARNETWORKAL_ERROR_ENUM closeWifiNetwork() {
        StandInDevice linked = device;
        device = null;
        if (linked != null) linked.detach(this);
        return ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_OK;
    }

    /** Wakes a reader blocked in receiveFrame. */
    public void unlock() {
        inbound.offer(WAKE_UP);
    }

    public void dispose() {
        closeWifiNetwork();
        valid = false;
        unlock();
    }

    /** Sends one frame to the linked device; false when no device is linked. */
    public boolean sendFrame(int bufferId, byte[] frame) {
        StandInDevice linked = device;
        if (linked == null) return false;
        linked.receive(bufferId, frame);
        return true;
    }

    /** The next frame from the device, or null after timeoutMs or an unlock. */
    public Frame receiveFrame(int timeoutMs) {
        try {
            Frame frame = inbound.poll(timeoutMs, TimeUnit.MILLISECONDS);
            return frame == WAKE_UP ? null : frame;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public void deliver(int bufferId, byte[] frame) {
        inbound.offer(new Frame(bufferId, frame));
    }
}
