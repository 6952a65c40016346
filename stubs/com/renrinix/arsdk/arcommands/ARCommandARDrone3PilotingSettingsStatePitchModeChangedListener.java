// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStatePitchModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener {
    void onARDrone3PilotingSettingsStatePitchModeChangedUpdate(int value);
}
