// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateAlertStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateAlertStateChangedListener {
    void onARDrone3PilotingStateAlertStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state);
}
