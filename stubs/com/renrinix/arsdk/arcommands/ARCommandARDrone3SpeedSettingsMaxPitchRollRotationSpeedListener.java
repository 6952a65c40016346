// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsMaxPitchRollRotationSpeed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsMaxPitchRollRotationSpeedListener {
    void onARDrone3SpeedSettingsMaxPitchRollRotationSpeedUpdate(float current);
}
