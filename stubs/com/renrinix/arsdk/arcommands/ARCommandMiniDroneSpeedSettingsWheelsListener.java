// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsWheels.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsWheelsListener {
    void onMiniDroneSpeedSettingsWheelsUpdate(byte present);
}
