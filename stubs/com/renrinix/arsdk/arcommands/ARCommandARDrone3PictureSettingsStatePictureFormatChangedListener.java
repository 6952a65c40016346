// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStatePictureFormatChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener {
    void onARDrone3PictureSettingsStatePictureFormatChangedUpdate(int type);
}
