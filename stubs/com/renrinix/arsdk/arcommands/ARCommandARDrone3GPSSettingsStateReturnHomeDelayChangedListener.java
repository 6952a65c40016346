// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsStateReturnHomeDelayChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener {
    void onARDrone3GPSSettingsStateReturnHomeDelayChangedUpdate(short delay);
}
