// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateGpsLocationChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateGpsLocationChangedListener {
    void onARDrone3PilotingStateGpsLocationChangedUpdate(double latitude, double longitude, double altitude);
}
