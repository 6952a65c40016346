// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateVideoFramerateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener {
    void onARDrone3PictureSettingsStateVideoFramerateChangedUpdate(int framerate);
}
