// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateVideoResolutionsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener {
    void onARDrone3PictureSettingsStateVideoResolutionsChangedUpdate(int type);
}
