/*
 * Callback with no arguments, signalling that the drone is ready.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneReadyReceiverDelegate {
    void onDroneReady();
}
