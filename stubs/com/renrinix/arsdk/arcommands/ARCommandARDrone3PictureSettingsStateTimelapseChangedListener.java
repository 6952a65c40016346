// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateTimelapseChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateTimelapseChangedListener {
    void onARDrone3PictureSettingsStateTimelapseChangedUpdate(byte enabled, float interval, float min_interval, float max_interval);
}
