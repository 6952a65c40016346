// Stand-in for the drone SDK's listener of the decoded command AnimationStartSpiral.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartSpiralListener {
    void onAnimationStartSpiralUpdate(float revolution_nb, float vertical_distance);
}
