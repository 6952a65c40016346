// Stand-in for the drone SDK's listener of the decoded command MiniDroneSettingsStateCutOutModeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSettingsStateCutOutModeChangedListener {
    void onMiniDroneSettingsStateCutOutModeChangedUpdate(byte enable);
}
