// Stand-in for the drone SDK's listener of the decoded command SkyControllerWifiStateConnexionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerWifiStateConnexionChangedListener {
    void onSkyControllerWifiStateConnexionChangedUpdate(String ssid, ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM status);
}
