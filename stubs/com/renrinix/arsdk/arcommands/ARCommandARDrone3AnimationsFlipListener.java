// Stand-in for the drone SDK's listener of the decoded command ARDrone3AnimationsFlip.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3AnimationsFlipListener {
    void onARDrone3AnimationsFlipUpdate(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM direction);
}
