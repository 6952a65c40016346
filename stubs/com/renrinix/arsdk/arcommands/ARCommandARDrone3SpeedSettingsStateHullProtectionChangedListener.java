// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsStateHullProtectionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener {
    void onARDrone3SpeedSettingsStateHullProtectionChangedUpdate(byte present);
}
