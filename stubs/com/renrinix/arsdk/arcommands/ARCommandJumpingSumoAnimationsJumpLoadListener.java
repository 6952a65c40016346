// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsJumpLoad.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsJumpLoadListener {
    void onJumpingSumoAnimationsJumpLoadUpdate();
}
