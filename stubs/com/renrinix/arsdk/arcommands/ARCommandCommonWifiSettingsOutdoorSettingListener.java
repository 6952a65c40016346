// Stand-in for the drone SDK's listener of the decoded command CommonWifiSettingsOutdoorSetting.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonWifiSettingsOutdoorSettingListener {
    void onCommonWifiSettingsOutdoorSettingUpdate(byte outdoor);
}
