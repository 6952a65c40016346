// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaRecordStateVideoStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener {
    void onJumpingSumoMediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id);
}
