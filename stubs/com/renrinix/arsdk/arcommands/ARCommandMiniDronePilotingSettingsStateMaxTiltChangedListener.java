// Stand-in for the drone SDK's listener of the decoded command MiniDronePilotingSettingsStateMaxTiltChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener {
    void onMiniDronePilotingSettingsStateMaxTiltChangedUpdate(float current, float min, float max);
}
