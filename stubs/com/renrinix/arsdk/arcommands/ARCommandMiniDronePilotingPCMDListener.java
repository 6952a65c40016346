// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingPCMD.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingPCMDListener {
    void onMiniDronePilotingPCMDUpdate(byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi);
}
