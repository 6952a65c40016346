// Stand-in for the drone SDK's listener of the decoded command MiniDroneMediaRecordPicture.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneMediaRecordPictureListener {
    void onMiniDroneMediaRecordPictureUpdate(byte mass_storage_id);
}
