// Stand-in for the drone SDK's listener of the decoded command ControllerInfoGps.
package com.renrinix.arsdk.arcommands;

public interface ARCommandControllerInfoGpsListener {
    void onControllerInfoGpsUpdate(double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed, float horizontal_accuracy, float vertical_accuracy, int heading, float accuracy, int source, long timestamp);
}
