// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsAccessPointSSID.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsAccessPointSSIDListener {
    void onSkyControllerAccessPointSettingsAccessPointSSIDUpdate(String ssid);
}
