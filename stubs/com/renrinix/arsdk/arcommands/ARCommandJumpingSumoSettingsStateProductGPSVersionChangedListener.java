// Stand-in for the drone SDK's listener of the decoded command JumpingSumoSettingsStateProductGPSVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener {
    void onJumpingSumoSettingsStateProductGPSVersionChangedUpdate(String software, String hardware);
}
