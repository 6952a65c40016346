// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordStatePictureStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordStatePictureStateChangedListener {
    void onARDrone3MediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id);
}
