// Stand-in for the drone SDK's listener of the decoded command AnimationStartVerticalReveal.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartVerticalRevealListener {
    void onAnimationStartVerticalRevealUpdate(float vertical_distance);
}
