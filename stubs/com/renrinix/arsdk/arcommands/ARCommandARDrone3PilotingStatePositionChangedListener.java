// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStatePositionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStatePositionChangedListener {
    void onARDrone3PilotingStatePositionChangedUpdate(double latitude, double longitude, double altitude);
}
