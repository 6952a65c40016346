// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsPitchMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsPitchModeListener {
    void onARDrone3PilotingSettingsPitchModeUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM value);
}
