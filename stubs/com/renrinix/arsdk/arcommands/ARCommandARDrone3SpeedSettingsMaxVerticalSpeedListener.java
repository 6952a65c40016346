// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsMaxVerticalSpeed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsMaxVerticalSpeedListener {
    void onARDrone3SpeedSettingsMaxVerticalSpeedUpdate(float current);
}
