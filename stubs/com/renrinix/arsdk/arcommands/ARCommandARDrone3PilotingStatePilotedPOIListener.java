// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStatePilotedPOI.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStatePilotedPOIListener {
    void onARDrone3PilotingStatePilotedPOIUpdate(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM status);
}
