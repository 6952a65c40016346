// Stand-in for the drone SDK's listener of the decoded command FollowMeTargetTrajectory.
package com.renrinix.arsdk.arcommands;

public interface ARCommandFollowMeTargetTrajectoryListener {
    void onFollowMeTargetTrajectoryUpdate(double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed);
}
