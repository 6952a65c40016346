// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsSimpleAnimation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsSimpleAnimationListener {
    void onJumpingSumoAnimationsSimpleAnimationUpdate(ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_SIMPLEANIMATION_ID_ENUM id);
}
