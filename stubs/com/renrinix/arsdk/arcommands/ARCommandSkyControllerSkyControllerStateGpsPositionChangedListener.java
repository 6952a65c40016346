// Stand-in for the drone SDK's listener of the decoded command SkyControllerSkyControllerStateGpsPositionChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener {
    void onSkyControllerSkyControllerStateGpsPositionChangedUpdate(double latitude, double longitude, float heading);
}
