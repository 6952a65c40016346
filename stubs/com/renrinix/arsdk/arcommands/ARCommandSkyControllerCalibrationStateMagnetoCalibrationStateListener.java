// Stand-in for the drone SDK's listener of the decoded command SkyControllerCalibrationStateMagnetoCalibrationState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener {
    void onSkyControllerCalibrationStateMagnetoCalibrationStateUpdate(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM status, byte x_quality, byte y_quality, byte z_quality);
}
