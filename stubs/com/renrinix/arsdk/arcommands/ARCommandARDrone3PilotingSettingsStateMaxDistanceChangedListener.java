// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateMaxDistanceChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener {
    void onARDrone3PilotingSettingsStateMaxDistanceChangedUpdate(float current, float min, float max);
}
