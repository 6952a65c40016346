// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugAnimationAddCapOffset.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugAnimationAddCapOffsetListener {
    void onJumpingSumoDebugAnimationAddCapOffsetUpdate(float offset);
}
