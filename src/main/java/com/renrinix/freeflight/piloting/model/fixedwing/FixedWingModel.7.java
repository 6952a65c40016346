package com.renrinix.freeflight.piloting.model.fixedwing;
import android.os.Bundle;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;

import java.util.Set;

/**
 * Each update method turns one SDK notification bundle into model state and returns whether
 * listeners should refresh. A null bundle always yields false and leaves the state unchanged.
 */
public class FixedWingModel extends DroneModel {

    /**
     * A null bundle returns false without touching any state. The bundle's content is not read; it
     * only triggers the refresh.
     */
    private boolean updateAllAuthorizedChannelsListState(@Nullable Bundle allAuthorizedChannelsBundle)
    {
        boolean shouldUpdate = false;

        if(allAuthorizedChannelsBundle != null)
        {
            // The filtered channel list is rebuilt before it is handed to the band state, which
            // decides whether anything changed.
            filterAuthorizedChannels();

            shouldUpdate = mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
        }

        return shouldUpdate;
    }

    private boolean updateWifiScanListState(@Nullable Bundle wifiScanListBundle)
    {
        boolean shouldUpdate = false;

        if(wifiScanListBundle != null)
        {
            // The list is rebuilt from this bundle alone, so entries from an earlier notification
            // do not survive.
            mWifiList.clear();

            Set<String> keys = wifiScanListBundle.keySet();

            for(String key : keys) {
                Bundle bundle = wifiScanListBundle.getBundle(key);

                if(bundle != null)
                {
                    String ssid = bundle.getString("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey");

                    int band = bundle.getInt("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey");

                    short rssi = bundle.getShort("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey");

                    byte byteChannel = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey");
                    // The channel arrives as a signed byte, so masking with 0xFF reads it as
                    // unsigned; for example a byte of -91 becomes channel 165 instead of a
                    // negative number.
                    int channel = byteChannel & 0xFF;

                    // Entries with channel 0 are dropped and never reach the scan list.
                    if (channel != 0)
                    {
                        WifiNetworkStatus elementStatus = new WifiNetworkStatus(band,
                                channel,
                                rssi,
                                ssid != null ? ssid : "");

                        mWifiList.add(elementStatus);
                    }
                }
            }
        }

        // This always returns false: entries are only collected here. The band state sees them
        // when the all-scan-list notification commits them.
        return shouldUpdate;
    }

    /**
     * The bundle is used only as a trigger, and null means nothing is committed and scanning stays
     * on.
     */
    private boolean updateAllWifiScanListState(@Nullable Bundle allWifiScanListBundle)
    {
        boolean shouldUpdate = false;

        if(allWifiScanListBundle != null)
        {
            // Pushes the list collected by updateWifiScanListState, so that method must run before
            // this one for the same scan. Scanning is then marked finished whatever the comparison
            // returned.
            shouldUpdate = mWifiBandState.updateWifiScanList(mWifiList);
            mWifiBandState.setScanningState(false);
        }

        return shouldUpdate;
    }

    /**
     * Returns true if either the software or hardware version string changed.
     */
    private boolean updateProductVersions(@Nullable Bundle productVersionBundle)
    {
        boolean shouldUpdate = false;

        if(productVersionBundle != null)
        {
            String software = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
            String hardware = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");

            // A null version in the bundle is ignored and the stored value is kept. Change is only
            // flagged when the text actually differs.
            if(software != null && !mSoftwareVersion.equals(software))
            {
                shouldUpdate = true;
                mSoftwareVersion = software;
            }

            // Software and hardware are compared independently, so either one changing is enough
            // to request a refresh.
            if(hardware != null && !mHardwareVersion.equals(hardware))
            {
                shouldUpdate = true;
                mHardwareVersion = hardware;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsVersions(@Nullable Bundle gpsVersionBundle)
    {
        boolean shouldUpdate = false;

        if(gpsVersionBundle != null)
        {
            String hardware = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey");
            String software = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey");

            // The incoming string is the receiver here, so a stored version that is still null
            // simply counts as a change.
            if(software != null && !software.equals(mGpsSoftwareVersion))
            {
                shouldUpdate = true;
                mGpsSoftwareVersion = software;
            }

            if(hardware != null && !hardware.equals(mGpsHardwareVersion))
            {
                shouldUpdate = true;
                mGpsHardwareVersion = hardware;
            }
        }

        return shouldUpdate;
    }

    /**
     * The alert is only re-evaluated when a bundle is present; a null bundle leaves it as it was.
     */
    private boolean updateMagnetoCalibrationStatus(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean required = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotificationRequiredKey") != 0;

            // Encodes the required flag as 1 when calibration is required and 0 when it is not.
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationStatus(required ? 1 : 0);

            // Alert 52 is recomputed from the overall calibration flag after every magneto update.
            // The pitot path does the same, so the alert follows whichever update arrives last.
            if (!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(52);
            } else {
                mAlertContainer.removeFpvAlert(52);
            }
        }

        return shouldUpdate;
    }

    private boolean updateAxisToCalibrate(@Nullable Bundle axisToCalibrateBundle)
    {
        boolean shouldUpdate = false;

        if(axisToCalibrateBundle != null) {
            int axis = axisToCalibrateBundle.getInt("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotificationAxisKey");

            ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM enumAxis = ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM.getFromValue(axis);

            // Translates the SDK axis enum into the calibration state's own codes: 0 none, 1 X, 2
            // Y, 3 Z, and -1 for any value not listed here.
            switch (enumAxis) {
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_NONE:
                    axis = 0;
                    break;

                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_XAXIS:
                    axis = 1;
                    break;

                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_YAXIS:
                    axis = 2;
                    break;

                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ZAXIS:
                    axis = 3;
                    break;

                default:
                    axis = -1;
                    break;
            }

            shouldUpdate = mCalibrationState.updateAxisToCalibrate(axis);
        }

        return shouldUpdate;
    }

    private boolean updateMagnetoCalibrationProcedureState(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean started = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotificationStartedKey") != 0;

            // A started procedure is passed as 0 and a stopped one as 1.
            // updateCalibrationAxisState uses 2 on the same setter to signal failure.
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(started ? 0 : 1);
        }

        return shouldUpdate;
    }

    /**
     * The failure flag and the per-axis flags are mutually exclusive inputs: only one of them
     * reaches the calibration state per call.
     */
    private boolean updateCalibrationAxisState(@Nullable Bundle calibrationAxisStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationAxisStateBundle != null) {

            boolean calibrationFailed = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationCalibrationFailedKey") != 0;

            // On failure the per-axis flags are not read, so the axes keep their previous
            // calibrated state.
            if(calibrationFailed)
            {
                // Code 2 marks the magneto procedure as failed, alongside 0 (started) and 1 (not
                // started) used in updateMagnetoCalibrationProcedureState.
                shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(2);
            }
            else
            {
                boolean xAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationXAxisCalibrationKey") != 0;

                boolean yAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationYAxisCalibrationKey") != 0;

                boolean zAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationZAxisCalibrationKey") != 0;

                shouldUpdate = mCalibrationState.updateAxisCalibrated(xAxisCalibration, yAxisCalibration, zAxisCalibration);
            }
        }

        return shouldUpdate;
    }

    /**
     * The error flag is read first because it decides whether the state key matters at all.
     */
    private boolean updatePitotCalibrationState(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean error = calibrationStateBundle.getByte("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationLastErrorKey") != 0;

            int state;

            // A reported error takes precedence: the state key is not read and code 4 is used
            // instead.
            if(error)
            {
                state = 4;
            }
            else
            {
                state = calibrationStateBundle.getInt("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationStateKey");

                ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM enumState = ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM.getFromValue(state);

                // Maps the pitot enum to 0 done, 1 ready, 2 in progress and 3 required; unknown
                // values become -1, which stays distinct from the error code 4.
                switch(enumState)
                {
                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_DONE:
                        state = 0;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_READY:
                        state = 1;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_IN_PROGRESS:
                        state = 2;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_REQUIRED:
                        state = 3;
                        break;

                    default:
                        state = -1;
                        break;
                }
            }

            shouldUpdate = mCalibrationState.updatePitotCalibrationState(state);

            // This is the same alert 52 check as the magneto path, so a pitot change can also add
            // or clear it.
            if(!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(52);
            } else {
                mAlertContainer.removeFpvAlert(52);
            }
        }

        return shouldUpdate;
    }

    private boolean updateExpositionState(@Nullable Bundle expositionStateBundle)
    {
        boolean shouldUpdate = false;

        if(expositionStateBundle != null) {
            float mExpositionMin = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMinKey");

            float mExpositionMax= expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMaxKey");

            float mCurrentExpositionValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationValueKey");

            // The arguments are passed as value, max, min, which is the reverse of the order the
            // bundle is read in.
            shouldUpdate = mExpositionState.update(mCurrentExpositionValue, mExpositionMax, mExpositionMin, true);
        }

        return shouldUpdate;
    }

    private boolean updateSaturationState(@Nullable Bundle saturationStateBundle)
    {
        boolean shouldUpdate = false;

        if(saturationStateBundle != null) {
            float mSaturationMin = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMinKey");

            float mSaturationMax = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMaxKey");

            float mCurrentSaturationValue = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationValueKey");

            // Same value, max, min order as the exposition update.
            shouldUpdate = mSaturationState.update(mCurrentSaturationValue, mSaturationMax, mSaturationMin, true);
        }

        return shouldUpdate;
    }

    private boolean updateWhiteBalanceState(@Nullable Bundle whiteBalanceStateBundle)
    {
        boolean shouldUpdate = false;

        if(whiteBalanceStateBundle != null) {
            int whiteBalanceMode = whiteBalanceStateBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.getFromValue(whiteBalanceMode);

            // The previous code is kept so that a refresh is only requested when the mapped UI
            // value changes. A repeated notification with the same setting returns false.
            int previousUiMode = mWhiteBalanceState;

            // UI codes are 0 auto, 1 tungsten, 2 daylight, 3 cloudy and 4 cool white; any other
            // SDK value becomes -1.
            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO:
                    mWhiteBalanceState = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN:
                    mWhiteBalanceState = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT:
                    mWhiteBalanceState = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY:
                    mWhiteBalanceState = 3;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE:
                    mWhiteBalanceState = 4;
                    break;
                default:
                    mWhiteBalanceState = -1;
            }

            shouldUpdate = previousUiMode != mWhiteBalanceState;
        }

        return shouldUpdate;
    }

    private boolean updateRecordingMode(@Nullable Bundle recordingModeBundle)
    {
        boolean shouldUpdate = false;

        if(recordingModeBundle != null) {
            int recordingMode = recordingModeBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotificationModeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.getFromValue(recordingMode);

            int previousUiMode = mRecordingMode;

            // UI codes are 0 quality and 1 time; anything else becomes -1.
            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY:
                    mRecordingMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME:
                    mRecordingMode = 1;
                    break;
                default:
                    mRecordingMode = -1;
            }

            shouldUpdate = previousUiMode != mRecordingMode;
        }

        return shouldUpdate;
    }

    private boolean updateFrameRate(@Nullable Bundle frameRateBundle)
    {
        boolean shouldUpdate = false;

        if(frameRateBundle != null) {
            int frameRate = frameRateBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotificationFramerateKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.getFromValue(frameRate);

            int previousUiMode = mFrameRate;

            // UI codes are 0 for 24 fps, 1 for 25 fps and 2 for 30 fps; other rates become -1.
            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS:
                    mFrameRate = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS:
                    mFrameRate = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS:
                    mFrameRate = 2;
                    break;
                default:
                    mFrameRate = -1;
            }

            // Moving from an unknown rate to another unknown rate leaves -1 in place and reports
            // no change.
            shouldUpdate = previousUiMode != mFrameRate;
        }

        return shouldUpdate;
    }

    private boolean updatePictureFormat(@Nullable Bundle pictureFormatBundle)
    {
        boolean shouldUpdate = false;

        if(pictureFormatBundle != null) {
            int pictureFormat = pictureFormatBundle.getInt("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.getFromValue(pictureFormat);

            int previousUiMode = mPictureFormat;

            // UI codes are 0 raw, 1 jpeg, 2 snapshot and 3 fisheye jpeg; anything else becomes -1.
            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW:
                    mPictureFormat = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG:
                    mPictureFormat = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT:
                    mPictureFormat = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE:
                    mPictureFormat = 3;
                    break;
                default:
                    mPictureFormat = -1;
            }

            shouldUpdate = previousUiMode != mPictureFormat;
        }

        return shouldUpdate;
    }

    private boolean updateVideoResolutions(@Nullable Bundle videoResolutionsBundle)
    {
        boolean shouldUpdate = false;

        if(videoResolutionsBundle != null) {
            int videoResolution = videoResolutionsBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.getFromValue(videoResolution);

            int previousUiMode = mVideoResolutions;

            // Only two resolution pairs are known, 1080 recording with 480 stream as 0 and 720
            // with 720 as 1; anything else becomes -1.
            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480:
                    mVideoResolutions = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720:
                    mVideoResolutions = 1;
                    break;
                default:
                    mVideoResolutions = -1;
            }

            shouldUpdate = previousUiMode != mVideoResolutions;
        }

        return shouldUpdate;
    }

}
