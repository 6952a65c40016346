/*
 * Receives camera moves as tilt then pan, and camera double taps.
 */
package com.renrinix.freeflight.piloting.ui;

public interface CameraListener {

    void onCameraMove(float tiltAngle, float PanAngle);

    void onCameraDoubleTap();
}
