// Stand-in for the drone SDK's listener of the decoded command AnimationSpiralState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationSpiralStateListener {
    void onAnimationSpiralStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float revolution_nb, float vertical_distance);
}
