// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsVideoRecordingMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsVideoRecordingModeListener {
    void onARDrone3PictureSettingsVideoRecordingModeUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM mode);
}
