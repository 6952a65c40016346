// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingPCMD.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingPCMDListener {
    void onARDrone3PilotingPCMDUpdate(byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi);
}
