// Stand-in for the drone SDK's listener of the decoded command MiniDroneSpeedSettingsStateWheelsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener {
    void onMiniDroneSpeedSettingsStateWheelsChangedUpdate(byte present);
}
