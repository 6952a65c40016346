// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateBankedTurnChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener {
    void onARDrone3PilotingSettingsStateBankedTurnChangedUpdate(byte state);
}
