// Stand-in for the drone SDK's listener of the decoded command ARDrone3SpeedSettingsHullProtection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SpeedSettingsHullProtectionListener {
    void onARDrone3SpeedSettingsHullProtectionUpdate(byte present);
}
