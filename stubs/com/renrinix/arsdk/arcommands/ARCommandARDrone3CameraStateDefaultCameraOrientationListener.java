// Stand-in for the drone SDK's listener of the decoded command ARDrone3CameraStateDefaultCameraOrientation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3CameraStateDefaultCameraOrientationListener {
    void onARDrone3CameraStateDefaultCameraOrientationUpdate(byte tilt, byte pan);
}
