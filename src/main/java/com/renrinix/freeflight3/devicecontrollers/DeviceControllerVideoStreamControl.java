/*
 * Query whether video streaming can be controlled or is on, and switch it.
 */
package com.renrinix.freeflight3.devicecontrollers;

public interface DeviceControllerVideoStreamControl {
    boolean supportsVideoStreamingControl();
    boolean isVideoStreamingEnabled();
    void enableVideoStreaming(boolean enable);
}
