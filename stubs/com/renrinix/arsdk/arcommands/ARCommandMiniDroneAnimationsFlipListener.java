// Stand-in for the drone SDK's listener of the decoded command MiniDroneAnimationsFlip.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneAnimationsFlipListener {
    void onMiniDroneAnimationsFlipUpdate(ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM direction);
}
