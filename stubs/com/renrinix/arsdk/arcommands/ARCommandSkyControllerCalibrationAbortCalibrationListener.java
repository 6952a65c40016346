// Stand-in for the drone SDK's listener of the decoded command SkyControllerCalibrationAbortCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCalibrationAbortCalibrationListener {
    void onSkyControllerCalibrationAbortCalibrationUpdate();
}
