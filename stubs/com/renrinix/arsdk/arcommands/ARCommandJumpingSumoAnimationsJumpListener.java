// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsJump.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsJumpListener {
    void onJumpingSumoAnimationsJumpUpdate(ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_JUMP_TYPE_ENUM type);
}
