// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingStateMoveToChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingStateMoveToChangedListener {
    void onARDrone3PilotingStateMoveToChangedUpdate(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM status);
}
