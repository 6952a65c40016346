package com.renrinix.freeflight3.receivers;

/**
 * Receives changes in whether the drone can be reached.
 */
public interface DroneAvailabilityDelegate {

    /**
     * Called when the drone availability changes
     * @param isAvailable if the drone is available
     */
    void onDroneAvailabilityChanged(boolean isAvailable);
}
