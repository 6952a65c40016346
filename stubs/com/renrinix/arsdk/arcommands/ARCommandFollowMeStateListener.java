// Stand-in for the drone SDK's listener of the decoded command FollowMeState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeStateListener {
    void onFollowMeStateUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode);
}
