// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsStateMaxVerticalSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener {
    void onARDrone3SpeedSettingsStateMaxVerticalSpeedChangedUpdate(float current, float min, float max);
}
