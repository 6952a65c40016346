// Stand-in for the drone SDK's listener of the decoded command SkyControllerSkyControllerStateAttitudeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerSkyControllerStateAttitudeChangedListener {
    void onSkyControllerSkyControllerStateAttitudeChangedUpdate(float q0, float q1, float q2, float q3);
}
