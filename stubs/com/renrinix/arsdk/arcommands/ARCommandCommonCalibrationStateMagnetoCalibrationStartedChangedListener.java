// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationStateMagnetoCalibrationStartedChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener {
    void onCommonCalibrationStateMagnetoCalibrationStartedChangedUpdate(byte started);
}
