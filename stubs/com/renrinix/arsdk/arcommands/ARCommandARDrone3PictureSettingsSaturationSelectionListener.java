// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsSaturationSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsSaturationSelectionListener {
    void onARDrone3PictureSettingsSaturationSelectionUpdate(float value);
}
