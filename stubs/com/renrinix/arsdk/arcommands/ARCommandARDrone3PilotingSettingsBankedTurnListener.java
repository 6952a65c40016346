// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsBankedTurn.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsBankedTurnListener {
    void onARDrone3PilotingSettingsBankedTurnUpdate(byte value);
}
