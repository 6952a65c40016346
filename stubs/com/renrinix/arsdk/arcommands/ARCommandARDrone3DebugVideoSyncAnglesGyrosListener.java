// Stand-in for the drone SDK's listener of the decoded command ARDrone3DebugVideoSyncAnglesGyros.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3DebugVideoSyncAnglesGyrosListener {
    void onARDrone3DebugVideoSyncAnglesGyrosUpdate(float anglesDelay_s, float gyrosDelay_s);
}
