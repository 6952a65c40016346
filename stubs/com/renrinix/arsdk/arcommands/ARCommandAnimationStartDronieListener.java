// Stand-in for the drone SDK's listener of the decoded command AnimationStartDronie.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartDronieListener {
    void onAnimationStartDronieUpdate(float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode);
}
