// Stand-in for the drone SDK's listener of the decoded command SkyControllerButtonEventsSettings.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerButtonEventsSettingsListener {
    void onSkyControllerButtonEventsSettingsUpdate();
}
