// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkStateAllWifiScanChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkStateAllWifiScanChangedListener {
    void onARDrone3NetworkStateAllWifiScanChangedUpdate();
}
