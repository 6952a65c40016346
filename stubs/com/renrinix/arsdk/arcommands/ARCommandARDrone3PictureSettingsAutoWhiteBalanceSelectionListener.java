// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsAutoWhiteBalanceSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsAutoWhiteBalanceSelectionListener {
    void onARDrone3PictureSettingsAutoWhiteBalanceSelectionUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM type);
}
