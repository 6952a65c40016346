// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingAutoTakeOffMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingAutoTakeOffModeListener {
    void onMiniDronePilotingAutoTakeOffModeUpdate(byte state);
}
