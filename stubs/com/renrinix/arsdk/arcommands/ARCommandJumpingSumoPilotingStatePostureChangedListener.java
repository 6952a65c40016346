// Stand-in for the drone SDK's listener of the decoded command JumpingSumoPilotingStatePostureChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoPilotingStatePostureChangedListener {
    void onJumpingSumoPilotingStatePostureChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_POSTURECHANGED_STATE_ENUM state);
}
