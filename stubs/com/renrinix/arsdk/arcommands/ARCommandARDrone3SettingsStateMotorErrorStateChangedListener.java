// Stand-in for the drone SDK's listener of the decoded command ARDrone3SettingsStateMotorErrorStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3SettingsStateMotorErrorStateChangedListener {
    void onARDrone3SettingsStateMotorErrorStateChangedUpdate(byte motor_ids, ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motor_error);
}
