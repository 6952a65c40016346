// Stand-in for the drone SDK's listener of the decoded command CommonWifiSettingsStateOutdoorSettingsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener {
    void onCommonWifiSettingsStateOutdoorSettingsChangedUpdate(byte outdoor);
}
