// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsAbsolutControl.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsAbsolutControlListener {
    void onARDrone3PilotingSettingsAbsolutControlUpdate(byte on);
}
