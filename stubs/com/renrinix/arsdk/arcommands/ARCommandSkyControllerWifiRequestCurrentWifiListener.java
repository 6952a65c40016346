// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiRequestCurrentWifi.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiRequestCurrentWifiListener {
    void onSkyControllerWifiRequestCurrentWifiUpdate();
}
