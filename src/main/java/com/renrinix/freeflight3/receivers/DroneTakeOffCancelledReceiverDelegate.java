/*
 * Callback with no arguments, signalling that take-off was cancelled.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneTakeOffCancelledReceiverDelegate {
    void onDroneTakeOffCancelled();
}
