// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAudioSettingsMasterVolume.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAudioSettingsMasterVolumeListener {
    void onJumpingSumoAudioSettingsMasterVolumeUpdate(byte volume);
}
