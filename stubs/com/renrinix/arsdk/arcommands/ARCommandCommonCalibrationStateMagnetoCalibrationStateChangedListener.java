// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationStateMagnetoCalibrationStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener {
    void onCommonCalibrationStateMagnetoCalibrationStateChangedUpdate(byte x_axis_calibration, byte y_axis_calibration, byte z_axis_calibration, byte calibration_failed);
}
