// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaRecordVideo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaRecordVideoListener {
    void onJumpingSumoMediaRecordVideoUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id);
}
