// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsCirclingDirection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsCirclingDirectionListener {
    void onARDrone3PilotingSettingsCirclingDirectionUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM value);
}
