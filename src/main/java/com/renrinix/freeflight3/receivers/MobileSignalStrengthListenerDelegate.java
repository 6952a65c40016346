package com.renrinix.freeflight3.receivers;

/**
 * Receives the mobile signal as a coarse level.
 */
public interface MobileSignalStrengthListenerDelegate {

    /**
     * Called when signal strength level has changed.
     *
     * @param progress the signal strength value, must be from 0 to 4 (inclusive)
     */
    void onMobileSignalStrengthChanged(int progress);
}
