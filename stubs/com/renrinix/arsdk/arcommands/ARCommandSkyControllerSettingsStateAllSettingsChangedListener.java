// Stand-in for the drone SDK's listener of the decoded command SkyControllerSettingsStateAllSettingsChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSettingsStateAllSettingsChangedListener {
    void onSkyControllerSettingsStateAllSettingsChangedUpdate();
}
