// Stand-in for the drone SDK's listener of the decoded command ARDrone3PictureSettingsVideoAutorecordSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PictureSettingsVideoAutorecordSelectionListener {
    void onARDrone3PictureSettingsVideoAutorecordSelectionUpdate(byte enabled, byte mass_storage_id);
}
