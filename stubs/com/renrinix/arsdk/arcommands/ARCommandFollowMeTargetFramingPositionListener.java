// Stand-in for the drone SDK's listener of the decoded command FollowMeTargetFramingPosition.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeTargetFramingPositionListener {
    void onFollowMeTargetFramingPositionUpdate(int horizontal, int vertical);
}
