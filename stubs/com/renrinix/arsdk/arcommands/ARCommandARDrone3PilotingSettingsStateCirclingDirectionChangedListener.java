// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateCirclingDirectionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener {
    void onARDrone3PilotingSettingsStateCirclingDirectionChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM value);
}
