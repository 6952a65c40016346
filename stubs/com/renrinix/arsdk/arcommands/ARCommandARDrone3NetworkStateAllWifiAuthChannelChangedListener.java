// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkStateAllWifiAuthChannelChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener {
    void onARDrone3NetworkStateAllWifiAuthChannelChangedUpdate();
}
