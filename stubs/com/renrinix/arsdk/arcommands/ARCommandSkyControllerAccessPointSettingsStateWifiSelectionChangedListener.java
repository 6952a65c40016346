// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsStateWifiSelectionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener {
    void onSkyControllerAccessPointSettingsStateWifiSelectionChangedUpdate(int band, byte channel);
}
