// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiRequestWifiList.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiRequestWifiListListener {
    void onSkyControllerWifiRequestWifiListUpdate();
}
