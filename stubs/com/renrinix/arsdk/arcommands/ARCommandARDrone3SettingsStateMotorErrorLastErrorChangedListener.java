// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateMotorErrorLastErrorChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener {
    void onARDrone3SettingsStateMotorErrorLastErrorChangedUpdate(int motor_error);
}
