// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiStateWifiSignalChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiStateWifiSignalChangedListener {
    void onSkyControllerWifiStateWifiSignalChangedUpdate(byte level);
}
