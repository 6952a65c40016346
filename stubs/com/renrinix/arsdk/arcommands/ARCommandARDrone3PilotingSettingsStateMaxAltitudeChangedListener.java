// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateMaxAltitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener {
    void onARDrone3PilotingSettingsStateMaxAltitudeChangedUpdate(float current, float min, float max);
}
