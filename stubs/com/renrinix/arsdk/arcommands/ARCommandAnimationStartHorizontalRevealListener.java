// Stand-in for the drone SDK's listener of the decoded command AnimationStartHorizontalReveal.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartHorizontalRevealListener {
    void onAnimationStartHorizontalRevealUpdate(float distance);
}
