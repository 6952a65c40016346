// Stand-in for the drone SDK's listener of the decoded command AnimationCancel.
package com.renrinix.arsdk.arcommands;

public interface ARCommandAnimationCancelListener {
    void onAnimationCancelUpdate();
}
