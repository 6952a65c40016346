// Stand-in for the drone SDK's listener of the decoded command RcStartCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcStartCalibrationListener {
    void onRcStartCalibrationUpdate(ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channel_type);
}
