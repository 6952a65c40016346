// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsReturnHomeDelay.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsReturnHomeDelayListener {
    void onARDrone3GPSSettingsReturnHomeDelayUpdate(short delay);
}
