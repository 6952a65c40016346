// Stand-in for the drone SDK's listener of the decoded command ARDrone3MediaRecordVideoV2.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3MediaRecordVideoV2Listener {
    void onARDrone3MediaRecordVideoV2Update(byte record);
}
