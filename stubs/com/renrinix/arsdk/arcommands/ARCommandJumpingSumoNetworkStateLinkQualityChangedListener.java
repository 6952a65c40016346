// Stand-in for the drone SDK's listener of the decoded command JumpingSumoNetworkStateLinkQualityChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoNetworkStateLinkQualityChangedListener {
    void onJumpingSumoNetworkStateLinkQualityChangedUpdate(byte quality);
}
