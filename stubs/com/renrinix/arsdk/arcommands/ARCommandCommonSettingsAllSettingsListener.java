// Stand-in for the drone SDK's listener of the decoded command CommonSettingsAllSettings.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonSettingsAllSettingsListener {
    void onCommonSettingsAllSettingsUpdate();
}
