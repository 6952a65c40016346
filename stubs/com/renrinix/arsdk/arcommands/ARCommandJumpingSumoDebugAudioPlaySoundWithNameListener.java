// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugAudioPlaySoundWithName.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugAudioPlaySoundWithNameListener {
    void onJumpingSumoDebugAudioPlaySoundWithNameUpdate(String filename);
}
