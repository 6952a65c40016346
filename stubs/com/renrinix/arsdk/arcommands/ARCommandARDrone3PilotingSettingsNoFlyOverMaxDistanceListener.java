// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsNoFlyOverMaxDistance.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsNoFlyOverMaxDistanceListener {
    void onARDrone3PilotingSettingsNoFlyOverMaxDistanceUpdate(byte should_not_fly_over);
}
