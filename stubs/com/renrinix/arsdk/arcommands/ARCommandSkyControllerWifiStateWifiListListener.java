// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiStateWifiList.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiStateWifiListListener {
    void onSkyControllerWifiStateWifiListUpdate(String bssid, String ssid, byte secured, byte saved, int rssi);
}
