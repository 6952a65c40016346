// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStopPilotedPOI.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStopPilotedPOIListener {
    void onARDrone3PilotingStopPilotedPOIUpdate();
}
