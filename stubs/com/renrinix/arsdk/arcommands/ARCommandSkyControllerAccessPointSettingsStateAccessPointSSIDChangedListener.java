// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsStateAccessPointSSIDChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener {
    void onSkyControllerAccessPointSettingsStateAccessPointSSIDChangedUpdate(String ssid);
}
