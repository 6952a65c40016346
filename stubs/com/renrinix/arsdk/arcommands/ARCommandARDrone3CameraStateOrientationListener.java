// Stand-in for the drone SDK's listener of the decoded command ARDrone3CameraStateOrientation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3CameraStateOrientationListener {
    void onARDrone3CameraStateOrientationUpdate(byte tilt, byte pan);
}
