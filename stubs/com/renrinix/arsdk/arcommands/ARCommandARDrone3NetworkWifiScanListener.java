// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkWifiScan.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkWifiScanListener {
    void onARDrone3NetworkWifiScanUpdate(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM band);
}
