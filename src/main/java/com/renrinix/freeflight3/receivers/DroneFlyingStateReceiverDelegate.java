/*
 * Callback passing true when the drone is flying, false otherwise.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneFlyingStateReceiverDelegate {
    void onDroneFlyingStateChanged(boolean flying);
}
