// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsCirclingAltitude.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsCirclingAltitudeListener {
    void onARDrone3PilotingSettingsCirclingAltitudeUpdate(short value);
}
