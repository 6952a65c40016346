// Stand-in for the drone SDK's listener of the decoded command MiniDroneSettingsStateProductInertialVersionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener {
    void onMiniDroneSettingsStateProductInertialVersionChangedUpdate(String software, String hardware);
}
