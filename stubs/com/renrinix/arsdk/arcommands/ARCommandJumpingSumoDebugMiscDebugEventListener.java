// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugMiscDebugEvent.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugMiscDebugEventListener {
    void onJumpingSumoDebugMiscDebugEventUpdate();
}
