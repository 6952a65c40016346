// Stand-in for the drone SDK's listener of the decoded command CommonCameraSettingsStateCameraSettingsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCameraSettingsStateCameraSettingsChangedListener {
    void onCommonCameraSettingsStateCameraSettingsChangedUpdate(float fov, float pan_max, float pan_min, float tilt_max, float tilt_min);
}
