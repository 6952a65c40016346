// Stand-in for the drone SDK's listener of the decoded command FollowMeStart.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeStartListener {
    void onFollowMeStartUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode);
}
