// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsStateGeofenceCenterChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener {
    void onARDrone3GPSSettingsStateGeofenceCenterChangedUpdate(double latitude, double longitude);
}
