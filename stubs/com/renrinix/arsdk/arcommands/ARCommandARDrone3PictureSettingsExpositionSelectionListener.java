// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsExpositionSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsExpositionSelectionListener {
    void onARDrone3PictureSettingsExpositionSelectionUpdate(float value);
}
