// Stand-in for the drone SDK's listener of the decoded command AnimationStartHorizontalPanorama.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationStartHorizontalPanoramaListener {
    void onAnimationStartHorizontalPanoramaUpdate(float rotation_angle);
}
