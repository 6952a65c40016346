// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateNavigateHomeStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener {
    void onARDrone3PilotingStateNavigateHomeStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM state);
}
