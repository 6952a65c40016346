// Stand-in for the drone SDK's listener of the decoded command ARDrone3NetworkSettingsStateWifiSecurity.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3NetworkSettingsStateWifiSecurityListener {
    void onARDrone3NetworkSettingsStateWifiSecurityUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM type, String key, ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM key_type);
}
