// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateCPUID.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateCPUIDListener {
    void onARDrone3SettingsStateCPUIDUpdate(String id);
}
