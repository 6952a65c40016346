// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiStateWifiAuthChannelListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener {
    void onSkyControllerWifiStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out);
}
