// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAnimationsJumpStop.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAnimationsJumpStopListener {
    void onJumpingSumoAnimationsJumpStopUpdate();
}
