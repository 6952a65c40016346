// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingStateAutoTakeOffModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener {
    void onMiniDronePilotingStateAutoTakeOffModeChangedUpdate(byte state);
}
