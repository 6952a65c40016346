// Stand-in for the drone SDK's listener of the decoded command SkyControllerCalibrationStartCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCalibrationStartCalibrationListener {
    void onSkyControllerCalibrationStartCalibrationUpdate();
}
