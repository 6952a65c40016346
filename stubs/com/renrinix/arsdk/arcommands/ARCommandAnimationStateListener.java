// Stand-in for the drone SDK's listener of the decoded command AnimationState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStateListener {
    void onAnimationStateUpdate(ARCOMMANDS_ANIMATION_TYPE_ENUM type, byte percent);
}
