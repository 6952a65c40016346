// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingStateFlatTrimChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingStateFlatTrimChangedListener {
    void onMiniDronePilotingStateFlatTrimChangedUpdate();
}
