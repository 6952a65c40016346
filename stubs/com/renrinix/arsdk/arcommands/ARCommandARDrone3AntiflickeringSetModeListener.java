// Stand-in for the drone SDK's listener of the decoded command ARDrone3AntiflickeringSetMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3AntiflickeringSetModeListener {
    void onARDrone3AntiflickeringSetModeUpdate(ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM mode);
}
