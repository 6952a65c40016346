// Stand-in for the drone SDK's listener of the decoded command SkyControllerAccessPointSettingsAccessPointChannel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerAccessPointSettingsAccessPointChannelListener {
    void onSkyControllerAccessPointSettingsAccessPointChannelUpdate(byte channel);
}
