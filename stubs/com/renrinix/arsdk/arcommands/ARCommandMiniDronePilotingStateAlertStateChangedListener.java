// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingStateAlertStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingStateAlertStateChangedListener {
    void onMiniDronePilotingStateAlertStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state);
}
