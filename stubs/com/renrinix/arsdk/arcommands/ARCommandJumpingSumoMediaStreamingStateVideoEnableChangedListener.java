// Stand-in for the drone SDK's listener of the decoded command JumpingSumoMediaStreamingStateVideoEnableChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener {
    void onJumpingSumoMediaStreamingStateVideoEnableChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIASTREAMINGSTATE_VIDEOENABLECHANGED_ENABLED_ENUM enabled);
}
