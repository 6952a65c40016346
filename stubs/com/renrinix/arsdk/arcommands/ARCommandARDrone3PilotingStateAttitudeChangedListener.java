// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateAttitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateAttitudeChangedListener {
    void onARDrone3PilotingStateAttitudeChangedUpdate(float roll, float pitch, float yaw);
}
