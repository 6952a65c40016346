// Stand-in for the drone SDK's listener of the decoded command AnimationStartParabola.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartParabolaListener {
    void onAnimationStartParabolaUpdate(float vertical_distance);
}
