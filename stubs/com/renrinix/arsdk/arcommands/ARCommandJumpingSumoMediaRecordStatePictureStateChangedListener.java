// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaRecordStatePictureStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener {
    void onJumpingSumoMediaRecordStatePictureStateChangedUpdate(byte state, byte mass_storage_id);
}
