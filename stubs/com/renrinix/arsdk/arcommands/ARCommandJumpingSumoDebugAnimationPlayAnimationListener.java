// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugAnimationPlayAnimation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugAnimationPlayAnimationListener {
    void onJumpingSumoDebugAnimationPlayAnimationUpdate(ARCOMMANDS_JUMPINGSUMODEBUG_ANIMATION_PLAYANIMATION_ID_ENUM id);
}
