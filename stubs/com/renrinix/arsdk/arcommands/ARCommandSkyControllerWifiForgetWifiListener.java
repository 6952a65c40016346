// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiForgetWifi.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiForgetWifiListener {
    void onSkyControllerWifiForgetWifiUpdate(String ssid);
}
