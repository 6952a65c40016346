// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateMaxTiltChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener {
    void onARDrone3PilotingSettingsStateMaxTiltChangedUpdate(float current, float min, float max);
}
