// Stand-in for the drone SDK's listener of the decoded command SkyControllerCalibrationEnableMagnetoCalibrationQualityUpdates.
package com.renrinix.arsdk.arcommands;

public interface ARCommandSkyControllerCalibrationEnableMagnetoCalibrationQualityUpdatesListener {
    void onSkyControllerCalibrationEnableMagnetoCalibrationQualityUpdatesUpdate(byte enable);
}
