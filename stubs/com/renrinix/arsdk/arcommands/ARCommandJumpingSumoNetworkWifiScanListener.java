// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkWifiScan.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkWifiScanListener {
    void onJumpingSumoNetworkWifiScanUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORK_WIFISCAN_BAND_ENUM band);
}
