// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsMaxRotationSpeed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsMaxRotationSpeedListener {
    void onMiniDroneSpeedSettingsMaxRotationSpeedUpdate(float current);
}
