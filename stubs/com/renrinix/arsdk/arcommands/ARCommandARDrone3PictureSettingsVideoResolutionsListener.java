// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsVideoResolutions.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsVideoResolutionsListener {
    void onARDrone3PictureSettingsVideoResolutionsUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM type);
}
