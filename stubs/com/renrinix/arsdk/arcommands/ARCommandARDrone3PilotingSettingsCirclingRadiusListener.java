// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsCirclingRadius.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsCirclingRadiusListener {
    void onARDrone3PilotingSettingsCirclingRadiusUpdate(short value);
}
