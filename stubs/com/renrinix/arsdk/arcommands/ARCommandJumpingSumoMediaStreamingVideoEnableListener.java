// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaStreamingVideoEnable.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaStreamingVideoEnableListener {
    void onJumpingSumoMediaStreamingVideoEnableUpdate(byte enable);
}
