// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateCirclingRadiusChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener {
    void onARDrone3PilotingSettingsStateCirclingRadiusChangedUpdate(short current, short min, short max);
}
