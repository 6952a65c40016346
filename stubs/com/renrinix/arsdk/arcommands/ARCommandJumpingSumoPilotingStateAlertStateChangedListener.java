// Stand-in for the drone SDK's listener of the decoded command JumpingSumoPilotingStateAlertStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoPilotingStateAlertStateChangedListener {
    void onJumpingSumoPilotingStateAlertStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state);
}
