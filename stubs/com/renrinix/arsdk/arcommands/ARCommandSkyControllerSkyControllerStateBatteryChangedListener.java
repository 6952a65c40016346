// Stand-in for the drone SDK's listener of the decoded command SkyControllerSkyControllerStateBatteryChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSkyControllerStateBatteryChangedListener {
    void onSkyControllerSkyControllerStateBatteryChangedUpdate(byte percent);
}
