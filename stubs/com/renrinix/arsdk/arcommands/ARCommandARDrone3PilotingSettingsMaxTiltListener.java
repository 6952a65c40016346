// Stand-in for the drone SDK's listener of the decoded command ARDrone3PilotingSettingsMaxTilt.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3PilotingSettingsMaxTiltListener {
    void onARDrone3PilotingSettingsMaxTiltUpdate(float current);
}
