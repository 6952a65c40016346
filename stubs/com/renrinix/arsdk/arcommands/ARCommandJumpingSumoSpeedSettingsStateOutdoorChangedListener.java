// Stand-in for the drone SDK's listener of the decoded command JumpingSumoSpeedSettingsStateOutdoorChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener {
    void onJumpingSumoSpeedSettingsStateOutdoorChangedUpdate(byte outdoor);
}
