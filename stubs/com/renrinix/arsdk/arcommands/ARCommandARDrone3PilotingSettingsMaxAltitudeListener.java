// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsMaxAltitude.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsMaxAltitudeListener {
    void onARDrone3PilotingSettingsMaxAltitudeUpdate(float current);
}
