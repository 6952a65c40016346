// Stand-in for the drone SDK's listener of the decoded command MiniDroneMediaRecordStatePictureStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneMediaRecordStatePictureStateChangedListener {
    void onMiniDroneMediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id);
}
