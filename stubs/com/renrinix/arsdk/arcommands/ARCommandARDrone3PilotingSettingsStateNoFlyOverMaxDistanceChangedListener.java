// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener {
    void onARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedUpdate(byte should_not_fly_over);
}
