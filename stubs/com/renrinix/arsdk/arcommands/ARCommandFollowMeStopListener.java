// Stand-in for the drone SDK's listener of the decoded command FollowMeStop.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeStopListener {
    void onFollowMeStopUpdate();
}
