// Stand-in for the drone SDK's listener of the decoded command FollowMeTargetImageDetection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeTargetImageDetectionListener {
    void onFollowMeTargetImageDetectionUpdate(float target_azimuth, float target_elevation, float change_of_scale, byte confidence_index, byte is_new_selection, long timestamp);
}
