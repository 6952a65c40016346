// Stand-in for the drone SDK's listener of the decoded command AnimationParabolaState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationParabolaStateListener {
    void onAnimationParabolaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance);
}
