// Stand-in for the drone SDK's listener of the decoded command SkyControllerDeviceRequestDeviceList.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerDeviceRequestDeviceListListener {
    void onSkyControllerDeviceRequestDeviceListUpdate();
}
