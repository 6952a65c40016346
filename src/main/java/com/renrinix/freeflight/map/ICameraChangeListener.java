package com.renrinix.freeflight.map;

/**
 * Callback with no arguments; the listener has to read the camera state itself.
 */
public interface ICameraChangeListener
{
    /**
     * Called when the camera changed.
     */
    void onCameraChanged();
}
