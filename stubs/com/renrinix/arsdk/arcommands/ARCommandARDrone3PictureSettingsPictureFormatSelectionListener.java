// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsPictureFormatSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsPictureFormatSelectionListener {
    void onARDrone3PictureSettingsPictureFormatSelectionUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM type);
}
