// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkStateAllWifiScanChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener {
    void onJumpingSumoNetworkStateAllWifiScanChangedUpdate();
}
