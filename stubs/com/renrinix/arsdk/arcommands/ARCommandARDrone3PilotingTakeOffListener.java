// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingTakeOff.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingTakeOffListener {
    void onARDrone3PilotingTakeOffUpdate();
}
