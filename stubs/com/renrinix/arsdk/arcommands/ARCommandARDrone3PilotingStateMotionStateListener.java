// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateMotionState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateMotionStateListener {
    void onARDrone3PilotingStateMotionStateUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM state);
}
