// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingUserTakeOff.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingUserTakeOffListener {
    void onARDrone3PilotingUserTakeOffUpdate(byte state);
}
