// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsStateVideoAutorecordChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener {
    void onARDrone3PictureSettingsStateVideoAutorecordChangedUpdate(byte enabled, byte mass_storage_id);
}
