// Stand-in for the drone SDK's listener of the decoded command SkyControllerSettingsAllSettings.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSettingsAllSettingsListener {
    void onSkyControllerSettingsAllSettingsUpdate();
}
