// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordStateVideoStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordStateVideoStateChangedListener {
    void onARDrone3MediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id);
}
