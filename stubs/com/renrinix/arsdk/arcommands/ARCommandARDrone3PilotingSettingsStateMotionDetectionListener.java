// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsStateMotionDetection.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsStateMotionDetectionListener {
    void onARDrone3PilotingSettingsStateMotionDetectionUpdate(byte enabled);
}
