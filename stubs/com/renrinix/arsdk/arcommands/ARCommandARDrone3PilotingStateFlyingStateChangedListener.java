// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateFlyingStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateFlyingStateChangedListener {
    void onARDrone3PilotingStateFlyingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state);
}
