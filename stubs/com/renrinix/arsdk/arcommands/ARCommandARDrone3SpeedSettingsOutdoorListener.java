// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsOutdoor.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsOutdoorListener {
    void onARDrone3SpeedSettingsOutdoorUpdate(byte outdoor);
}
