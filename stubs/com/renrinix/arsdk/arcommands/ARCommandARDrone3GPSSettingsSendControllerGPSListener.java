// Stand-in for the drone SDK's listener of the decoded command ARDrone3GPSSettingsSendControllerGPS.
package com.renrinix.arsdk.arcommands;

public interface ARCommandARDrone3GPSSettingsSendControllerGPSListener {
    void onARDrone3GPSSettingsSendControllerGPSUpdate(double latitude, double longitude, double altitude, double horizontal_accuracy, double vertical_accuracy);
}
