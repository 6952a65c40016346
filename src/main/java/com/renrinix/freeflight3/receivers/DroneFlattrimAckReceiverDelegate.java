/*
 * Callback with no arguments, signalling that a flattrim acknowledgement arrived.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneFlattrimAckReceiverDelegate {
    void onDroneFlattrimAckRecv();
}
