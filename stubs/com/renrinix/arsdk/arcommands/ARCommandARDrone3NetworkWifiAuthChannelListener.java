// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkWifiAuthChannel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkWifiAuthChannelListener {
    void onARDrone3NetworkWifiAuthChannelUpdate();
}
