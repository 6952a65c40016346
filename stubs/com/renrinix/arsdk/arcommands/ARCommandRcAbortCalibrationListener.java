// Stand-in for the drone SDK's listener of the decoded command RcAbortCalibration.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcAbortCalibrationListener {
    void onRcAbortCalibrationUpdate();
}
