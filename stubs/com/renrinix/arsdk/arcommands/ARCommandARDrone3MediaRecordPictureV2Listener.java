// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordPictureV2.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordPictureV2Listener {
    void onARDrone3MediaRecordPictureV2Update();
}
