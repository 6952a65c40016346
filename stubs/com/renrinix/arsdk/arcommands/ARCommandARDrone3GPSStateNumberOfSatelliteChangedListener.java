// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSStateNumberOfSatelliteChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener {
    void onARDrone3GPSStateNumberOfSatelliteChangedUpdate(byte number_of_satellite);
}
