// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateMotorSoftwareVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener {
    void onARDrone3SettingsStateMotorSoftwareVersionChangedUpdate(String version);
}
