// Stand-in for the drone SDK's listener of the decoded command SkyControllerDeviceStateConnexionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerDeviceStateConnexionChangedListener {
    void onSkyControllerDeviceStateConnexionChangedUpdate(ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM status, String device_name, short device_product_id);
}
