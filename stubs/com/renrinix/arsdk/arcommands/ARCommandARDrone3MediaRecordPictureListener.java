// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordPicture.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordPictureListener {
    void onARDrone3MediaRecordPictureUpdate(byte mass_storage_id);
}
