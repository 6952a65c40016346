// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsMaxVerticalSpeed.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsMaxVerticalSpeedListener {
    void onMiniDroneSpeedSettingsMaxVerticalSpeedUpdate(float current);
}
