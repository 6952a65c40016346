// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateFlatTrimChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateFlatTrimChangedListener {
    void onARDrone3PilotingStateFlatTrimChangedUpdate();
}
