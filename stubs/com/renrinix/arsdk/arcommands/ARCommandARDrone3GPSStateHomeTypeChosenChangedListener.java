// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSStateHomeTypeChosenChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSStateHomeTypeChosenChangedListener {
    void onARDrone3GPSStateHomeTypeChosenChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM type);
}
