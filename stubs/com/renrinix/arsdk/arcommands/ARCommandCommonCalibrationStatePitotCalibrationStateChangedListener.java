// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationStatePitotCalibrationStateChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener {
    void onCommonCalibrationStatePitotCalibrationStateChangedUpdate(ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM state, byte last_error);
}
