// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsStateMaxVerticalSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener {
    void onMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedUpdate(float current, float min, float max);
}
