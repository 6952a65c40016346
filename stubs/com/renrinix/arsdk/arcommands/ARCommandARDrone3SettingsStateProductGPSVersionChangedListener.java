// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateProductGPSVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateProductGPSVersionChangedListener {
    void onARDrone3SettingsStateProductGPSVersionChangedUpdate(String software, String hardware);
}
