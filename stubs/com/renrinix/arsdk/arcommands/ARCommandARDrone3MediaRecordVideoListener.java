// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordVideo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordVideoListener {
    void onARDrone3MediaRecordVideoUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id);
}
