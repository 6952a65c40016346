// Stand-in for the drone SDK's listener of the decoded command MiniDroneSettingsStateProductMotorsVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener {
    void onMiniDroneSettingsStateProductMotorsVersionChangedUpdate(byte motor, String type, String software, String hardware);
}
