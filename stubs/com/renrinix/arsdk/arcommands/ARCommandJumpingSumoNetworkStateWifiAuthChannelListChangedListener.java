// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkStateWifiAuthChannelListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener {
    void onJumpingSumoNetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out);
}
