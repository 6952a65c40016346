// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkSettingsWifiSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkSettingsWifiSelectionListener {
    void onARDrone3NetworkSettingsWifiSelectionUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel);
}
