// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAudioSettingsStateMasterVolumeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener {
    void onJumpingSumoAudioSettingsStateMasterVolumeChangedUpdate(byte volume);
}
