// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkStateWifiAuthChannelListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener {
    void onARDrone3NetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out);
}
