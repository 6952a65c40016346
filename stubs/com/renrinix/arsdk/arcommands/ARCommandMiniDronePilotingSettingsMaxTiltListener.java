// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingSettingsMaxTilt.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingSettingsMaxTiltListener {
    void onMiniDronePilotingSettingsMaxTiltUpdate(float current);
}
