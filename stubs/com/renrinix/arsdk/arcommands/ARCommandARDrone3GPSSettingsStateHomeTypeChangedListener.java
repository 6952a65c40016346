// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsStateHomeTypeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener {
    void onARDrone3GPSSettingsStateHomeTypeChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM type);
}
