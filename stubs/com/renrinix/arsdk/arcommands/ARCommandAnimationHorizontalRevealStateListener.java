// Stand-in for the drone SDK's listener of the decoded command AnimationHorizontalRevealState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationHorizontalRevealStateListener {
    void onAnimationHorizontalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance);
}
