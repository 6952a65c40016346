// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationPitotCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationPitotCalibrationListener {
    void onCommonCalibrationPitotCalibrationUpdate(byte calibrate);
}
