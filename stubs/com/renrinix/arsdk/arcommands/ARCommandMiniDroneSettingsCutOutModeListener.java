// Stand-in for the drone SDK's listener of the decoded command MiniDroneSettingsCutOutMode.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSettingsCutOutModeListener {
    void onMiniDroneSettingsCutOutModeUpdate(byte enable);
}
