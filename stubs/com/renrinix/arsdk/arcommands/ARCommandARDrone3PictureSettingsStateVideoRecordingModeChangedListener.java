// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateVideoRecordingModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener {
    void onARDrone3PictureSettingsStateVideoRecordingModeChangedUpdate(int mode);
}
