// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateProductMotorVersionListChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener {
    void onARDrone3SettingsStateProductMotorVersionListChangedUpdate(byte motor_number, String motor_type, String software, String hardware);
}
