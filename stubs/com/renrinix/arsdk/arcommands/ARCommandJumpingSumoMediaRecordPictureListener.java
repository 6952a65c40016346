// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaRecordPicture.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaRecordPictureListener {
    void onJumpingSumoMediaRecordPictureUpdate(byte mass_storage_id);
}
