// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsMaxRotationSpeed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsMaxRotationSpeedListener {
    void onARDrone3SpeedSettingsMaxRotationSpeedUpdate(float current);
}
