// Stand-in for the drone SDK's listener of the decoded command CommonCalibrationStateMagnetoCalibrationRequiredState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener {
    void onCommonCalibrationStateMagnetoCalibrationRequiredStateUpdate(byte required);
}
