// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingSettingsStateMaxAltitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener {
    void onMiniDronePilotingSettingsStateMaxAltitudeChangedUpdate(float current, float min, float max);
}
