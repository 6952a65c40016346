// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateSpeedChangedListener {
    void onARDrone3PilotingStateSpeedChangedUpdate(float speed_x, float speed_y, float speed_z);
}
