// Stand-in for the drone SDK's listener of the decoded command RcResetCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcResetCalibrationListener {
    void onRcResetCalibrationUpdate();
}
