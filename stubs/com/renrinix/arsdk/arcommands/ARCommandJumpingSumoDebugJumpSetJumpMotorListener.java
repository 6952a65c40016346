// Stand-in for the drone SDK's listener of the decoded command JumpingSumoDebugJumpSetJumpMotor.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoDebugJumpSetJumpMotorListener {
    void onJumpingSumoDebugJumpSetJumpMotorUpdate(byte speed);
}
