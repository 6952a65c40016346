// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsMaxDistance.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsMaxDistanceListener {
    void onARDrone3PilotingSettingsMaxDistanceUpdate(float value);
}
