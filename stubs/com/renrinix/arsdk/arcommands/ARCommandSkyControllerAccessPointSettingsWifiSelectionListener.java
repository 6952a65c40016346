// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsWifiSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsWifiSelectionListener {
    void onSkyControllerAccessPointSettingsWifiSelectionUpdate(ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel);
}
