// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateLandingStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateLandingStateChangedListener {
    void onARDrone3PilotingStateLandingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM state);
}
