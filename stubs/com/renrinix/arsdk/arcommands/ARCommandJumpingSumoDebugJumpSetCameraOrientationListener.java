// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugJumpSetCameraOrientation.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugJumpSetCameraOrientationListener {
    void onJumpingSumoDebugJumpSetCameraOrientationUpdate(byte speedIncrement);
}
