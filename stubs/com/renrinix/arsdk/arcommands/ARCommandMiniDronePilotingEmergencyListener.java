// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingEmergency.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingEmergencyListener {
    void onMiniDronePilotingEmergencyUpdate();
}
