// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingEmergency.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingEmergencyListener {
    void onARDrone3PilotingEmergencyUpdate();
}
