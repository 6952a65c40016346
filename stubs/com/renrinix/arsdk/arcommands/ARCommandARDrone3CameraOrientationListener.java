// Stand-in for the drone SDK's listener of the decoded command ARDrone3CameraOrientation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3CameraOrientationListener {
    void onARDrone3CameraOrientationUpdate(byte tilt, byte pan);
}
