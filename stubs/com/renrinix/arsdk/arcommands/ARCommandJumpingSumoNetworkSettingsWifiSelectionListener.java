// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkSettingsWifiSelection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkSettingsWifiSelectionListener {
    void onJumpingSumoNetworkSettingsWifiSelectionUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel);
}
