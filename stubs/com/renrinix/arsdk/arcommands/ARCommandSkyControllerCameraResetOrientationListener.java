// Stand-in for the drone SDK's listener of the decoded command SkyControllerCameraResetOrientation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCameraResetOrientationListener {
    void onSkyControllerCameraResetOrientationUpdate();
}
