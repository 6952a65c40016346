// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateAltitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateAltitudeChangedListener {
    void onARDrone3PilotingStateAltitudeChangedUpdate(double altitude);
}
