// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsHomeType.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsHomeTypeListener {
    void onARDrone3GPSSettingsHomeTypeUpdate(ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type);
}
