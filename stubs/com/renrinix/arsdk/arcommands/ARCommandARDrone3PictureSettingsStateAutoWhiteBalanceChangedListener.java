// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateAutoWhiteBalanceChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener {
    void onARDrone3PictureSettingsStateAutoWhiteBalanceChangedUpdate(int type);
}
