// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateCirclingAltitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener {
    void onARDrone3PilotingSettingsStateCirclingAltitudeChangedUpdate(short current, short min, short max);
}
