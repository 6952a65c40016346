// Stand-in for the drone SDK's listener of the decoded command AnimationVerticalRevealState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationVerticalRevealStateListener {
    void onAnimationVerticalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance);
}
