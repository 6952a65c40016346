// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiConnectToWifi.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiConnectToWifiListener {
    void onSkyControllerWifiConnectToWifiUpdate(String bssid, String ssid, String passphrase);
}
