// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsStateGPSFixStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener {
    void onARDrone3GPSSettingsStateGPSFixStateChangedUpdate(byte fixed);
}
