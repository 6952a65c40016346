// Stand-in for the drone SDK's listener of the decoded command SkyControllerDeviceConnectToDevice.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerDeviceConnectToDeviceListener {
    void onSkyControllerDeviceConnectToDeviceUpdate(String device_name);
}
