// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsStateMaxRotationSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener {
    void onARDrone3SpeedSettingsStateMaxRotationSpeedChangedUpdate(float current, float min, float max);
}
