// Stand-in for the drone SDK's listener of the decoded command RcCalibrationState.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcCalibrationStateListener {
    void onRcCalibrationStateUpdate(int required, ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, int calibrated, byte neutral_calibrated);
}
