// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingSettingsMaxAltitude.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingSettingsMaxAltitudeListener {
    void onMiniDronePilotingSettingsMaxAltitudeUpdate(float current);
}
