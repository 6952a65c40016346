// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsVideoStabilizationMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsVideoStabilizationModeListener {
    void onARDrone3PictureSettingsVideoStabilizationModeUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM mode);
}
