// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingStateFlyingStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingStateFlyingStateChangedListener {
    void onMiniDronePilotingStateFlyingStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state);
}
