// Stand-in for the drone SDK's listener of the decoded command AnimationDronieState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationDronieStateListener {
    void onAnimationDronieStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode);
}
