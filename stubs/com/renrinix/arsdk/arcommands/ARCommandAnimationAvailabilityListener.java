// Stand-in for the drone SDK's listener of the decoded command AnimationAvailability.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationAvailabilityListener {
    void onAnimationAvailabilityUpdate(int values);
}
