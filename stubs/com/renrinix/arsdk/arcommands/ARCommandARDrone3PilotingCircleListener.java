// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingCircle.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingCircleListener {
    void onARDrone3PilotingCircleUpdate(ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM direction);
}
