// Stand-in for the drone SDK's listener of the decoded command JumpingSumoPilotingPCMD.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoPilotingPCMDListener {
    void onJumpingSumoPilotingPCMDUpdate(byte flag, byte speed, byte turn);
}
