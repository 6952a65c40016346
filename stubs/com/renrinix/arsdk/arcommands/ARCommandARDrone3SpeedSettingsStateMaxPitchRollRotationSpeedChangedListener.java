// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener {
    void onARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedUpdate(float current, float min, float max);
}
