// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationMagnetoCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationMagnetoCalibrationListener {
    void onCommonCalibrationMagnetoCalibrationUpdate(byte calibrate);
}
