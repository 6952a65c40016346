// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStartPilotedPOI.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStartPilotedPOIListener {
    void onARDrone3PilotingStartPilotedPOIUpdate(double latitude, double longitude, double altitude);
}
