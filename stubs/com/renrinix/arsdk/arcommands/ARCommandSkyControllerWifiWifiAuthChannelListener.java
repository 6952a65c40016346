// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiWifiAuthChannel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiWifiAuthChannelListener {
    void onSkyControllerWifiWifiAuthChannelUpdate();
}
