// Stand-in for the drone SDK's listener of the decoded command FollowMeModeInfo.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeModeInfoListener {
    void onFollowMeModeInfoUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode, int missing_requirements, int improvements);
}
