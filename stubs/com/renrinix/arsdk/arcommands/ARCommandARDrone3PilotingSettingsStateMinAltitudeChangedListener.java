// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateMinAltitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener {
    void onARDrone3PilotingSettingsStateMinAltitudeChangedUpdate(float current, float min, float max);
}
