// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkSettingsWifiSecurity.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkSettingsWifiSecurityListener {
    void onARDrone3NetworkSettingsWifiSecurityUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM type, String key);
}
