package com.renrinix.freeflight3.sensors;

/**
 * Receives device orientation updates.
 */
public interface DeviceOrientationChangeDelegate {

    /**
     * Called each time device orientation changes
     *
     * @param orientation orientation value
     * @param headingDiff heading difference
     * @param accuracy orientation sensor accuracy
     */
    void onDeviceOrientationChanged(float[] orientation, float headingDiff, int accuracy);
}
