// Stand-in for the drone SDK's listener of the decoded command SkyControllerSettingsStateProductSerialChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSettingsStateProductSerialChangedListener {
    void onSkyControllerSettingsStateProductSerialChangedUpdate(String serial_number);
}
