// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsSetMotionDetectionMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsSetMotionDetectionModeListener {
    void onARDrone3PilotingSettingsSetMotionDetectionModeUpdate(byte enable);
}
