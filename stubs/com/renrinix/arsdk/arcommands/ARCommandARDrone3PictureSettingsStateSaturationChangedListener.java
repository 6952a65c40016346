// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateSaturationChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateSaturationChangedListener {
    void onARDrone3PictureSettingsStateSaturationChangedUpdate(float value, float min, float max);
}
