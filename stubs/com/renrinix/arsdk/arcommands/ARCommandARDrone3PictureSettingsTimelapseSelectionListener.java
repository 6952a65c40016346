// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsTimelapseSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsTimelapseSelectionListener {
    void onARDrone3PictureSettingsTimelapseSelectionUpdate(byte enabled, float interval);
}
