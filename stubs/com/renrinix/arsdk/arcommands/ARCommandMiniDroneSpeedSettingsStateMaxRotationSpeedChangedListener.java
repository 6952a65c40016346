// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsStateMaxRotationSpeedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener {
    void onMiniDroneSpeedSettingsStateMaxRotationSpeedChangedUpdate(float current, float min, float max);
}
