// Stand-in for the drone SDK's listener of the decoded command FollowMeTargetImageDetectionState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeTargetImageDetectionStateListener {
    void onFollowMeTargetImageDetectionStateUpdate(ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM state);
}
