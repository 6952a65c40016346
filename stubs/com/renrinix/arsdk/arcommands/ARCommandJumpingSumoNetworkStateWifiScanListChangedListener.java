// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkStateWifiScanListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkStateWifiScanListChangedListener {
    void onJumpingSumoNetworkStateWifiScanListChangedUpdate(String ssid, short rssi, ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel);
}
