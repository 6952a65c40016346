// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsMinAltitude.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsMinAltitudeListener {
    void onARDrone3PilotingSettingsMinAltitudeUpdate(float current);
}
