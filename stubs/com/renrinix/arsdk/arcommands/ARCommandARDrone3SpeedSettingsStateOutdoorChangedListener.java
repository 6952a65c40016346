// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsStateOutdoorChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener {
    void onARDrone3SpeedSettingsStateOutdoorChangedUpdate(byte outdoor);
}
