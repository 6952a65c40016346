// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingMoveTo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingMoveToListener {
    void onARDrone3PilotingMoveToUpdate(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientation_mode, float heading);
}
