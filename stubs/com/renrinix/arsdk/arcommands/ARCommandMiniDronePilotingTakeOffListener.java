// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingTakeOff.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingTakeOffListener {
    void onMiniDronePilotingTakeOffUpdate();
}
