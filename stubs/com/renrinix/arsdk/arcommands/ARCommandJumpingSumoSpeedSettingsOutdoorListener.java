// Stand-in for the drone SDK's listener of the decoded command JumpingSumoSpeedSettingsOutdoor.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoSpeedSettingsOutdoorListener {
    void onJumpingSumoSpeedSettingsOutdoorUpdate(byte outdoor);
}
