// Stand-in for the drone SDK's listener of the decoded command JumpingSumoPilotingAddCapOffset.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoPilotingAddCapOffsetListener {
    void onJumpingSumoPilotingAddCapOffsetUpdate(float offset);
}
