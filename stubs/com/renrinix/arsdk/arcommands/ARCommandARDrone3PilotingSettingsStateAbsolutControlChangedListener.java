// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateAbsolutControlChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener {
    void onARDrone3PilotingSettingsStateAbsolutControlChangedUpdate(byte on);
}
