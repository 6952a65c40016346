// Stand-in for the drone SDK's listener of the decoded command AnimationHorizontalPanoramaState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationHorizontalPanoramaStateListener {
    void onAnimationHorizontalPanoramaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float rotation_angle);
}
