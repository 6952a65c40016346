// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkWifiAuthChannel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkWifiAuthChannelListener {
    void onJumpingSumoNetworkWifiAuthChannelUpdate();
}
