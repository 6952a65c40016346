// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateExpositionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateExpositionChangedListener {
    void onARDrone3PictureSettingsStateExpositionChangedUpdate(float value, float min, float max);
}
