// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkStateAllWifiAuthChannelChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener {
    void onJumpingSumoNetworkStateAllWifiAuthChannelChangedUpdate();
}
