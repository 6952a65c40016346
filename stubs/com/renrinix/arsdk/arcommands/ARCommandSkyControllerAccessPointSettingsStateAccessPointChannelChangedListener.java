// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsStateAccessPointChannelChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener {
    void onSkyControllerAccessPointSettingsStateAccessPointChannelChangedUpdate(byte channel);
}
