// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsVideoFramerate.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsVideoFramerateListener {
    void onARDrone3PictureSettingsVideoFramerateUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM framerate);
}
