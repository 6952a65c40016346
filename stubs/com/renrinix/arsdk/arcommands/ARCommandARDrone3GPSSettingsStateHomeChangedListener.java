// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsStateHomeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsStateHomeChangedListener {
    void onARDrone3GPSSettingsStateHomeChangedUpdate(double latitude, double longitude, double altitude);
}
