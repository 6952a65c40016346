// Stand-in for the drone SDK's listener of the decoded command SkyControllerSettingsStateProductVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSettingsStateProductVersionChangedListener {
    void onSkyControllerSettingsStateProductVersionChangedUpdate(String software, String hardware);
}
