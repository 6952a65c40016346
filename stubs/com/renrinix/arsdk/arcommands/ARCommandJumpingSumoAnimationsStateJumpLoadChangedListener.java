// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsStateJumpLoadChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener {
    void onJumpingSumoAnimationsStateJumpLoadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPLOADCHANGED_STATE_ENUM state);
}
