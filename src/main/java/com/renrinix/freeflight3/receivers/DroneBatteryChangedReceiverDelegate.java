/*
 * Callback reporting a new drone battery level as a percent.
 */
package com.renrinix.freeflight3.receivers;

public interface DroneBatteryChangedReceiverDelegate {
    void onDroneBatteryChanged(int percent);
}
