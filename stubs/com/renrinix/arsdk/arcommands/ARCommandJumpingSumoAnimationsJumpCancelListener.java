// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsJumpCancel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsJumpCancelListener {
    void onJumpingSumoAnimationsJumpCancelUpdate();
}
