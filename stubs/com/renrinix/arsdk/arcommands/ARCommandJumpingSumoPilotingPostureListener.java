// Stand-in for the drone SDK's listener of the decoded command JumpingSumoPilotingPosture.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoPilotingPostureListener {
    void onJumpingSumoPilotingPostureUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM type);
}
