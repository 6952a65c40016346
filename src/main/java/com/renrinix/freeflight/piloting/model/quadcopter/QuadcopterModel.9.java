package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;

/**
 * Turns drone notification bundles into small stored indices and flags. Each update method returns
 * true only when stored state changed, and returns false without touching state when the bundle is
 * null.
 */
public abstract class QuadcopterModel extends DroneModel {

    private boolean                 updateSaturationState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            float min = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMinKey");
            float max = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMaxKey");
            float value = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationValueKey");
            // update takes value, max, min in that order, and its result is returned as the change
            // flag.
            shouldUpdate = mSaturationState.update(value, max, min, true);
        }

        return shouldUpdate;
    }

    /**
     * Stores auto 0, tungsten 1, daylight 2, cloudy 3, cool white 4, and -1 for anything else. For
     * example, stored 2 followed by a cloudy notification gives 3 and returns true; a second
     * cloudy notification returns false.
     */
    private boolean updateWhiteBalanceState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.getFromValue(type);
            int currentState = mWhiteBalanceState;
            // A switch on an enum needs a non-null value; a null from getFromValue would throw
            // NullPointerException here.
            switch (typeEnum) {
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
                    break;
            }
            shouldUpdate = currentState != mWhiteBalanceState;
        }
        return shouldUpdate;
    }

    /**
     * Stores quality 0, time 1, and -1 for anything else. Returns true only if the index changed.
     */
    private boolean updateRecordingMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.getFromValue(type);
            int currentState = mRecordingMode;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY:
                    mRecordingMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME:
                    mRecordingMode = 1;
                    break;
                default:
                    mRecordingMode = -1;
                    break;
            }
            shouldUpdate = currentState != mRecordingMode;
        }
        return shouldUpdate;
    }

    /**
     * Stores 24 fps as 0, 25 fps as 1, 30 fps as 2, and -1 for anything else. A repeated frame
     * rate returns false.
     */
    private boolean updateFrameRate(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotificationFramerateKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.getFromValue(type);
            int currentState = mFrameRate;
            switch (typeEnum) {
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
                    break;
            }
            shouldUpdate = currentState != mFrameRate;
        }
        return shouldUpdate;
    }

    /**
     * Stores raw 0, jpeg 1, snapshot 2, jpeg fisheye 3, and -1 for anything else. Returns true
     * only on a change of index.
     */
    private boolean updatePictureFormat(@Nullable Bundle bundle) {

        boolean shouldUpdate = false;
        if (bundle != null) {
            int format = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM formatEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.getFromValue(format);
            int oldPictureFormat = mPictureFormat;
            switch (formatEnum) {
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
                    break;
            }
            shouldUpdate = oldPictureFormat != mPictureFormat;
        }
        return shouldUpdate;
    }

   
    /**
     * Stores index 0 or 1 for the two listed resolution pairs and -1 for anything else.
     */
    private boolean updateVideoResolutions(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int resolutions = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.getFromValue(resolutions);
            int oldPictureFormat = mVideoResolutions;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480:
                    mVideoResolutions = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720:
                    mVideoResolutions = 1;
                    break;
                default:
                    mVideoResolutions = -1;
                    break;
            }
            shouldUpdate = oldPictureFormat != mVideoResolutions;
        }
        return shouldUpdate;
    }

   
    private boolean updateVideoStreamMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int mode = bundle.getInt("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM modeEnum = ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.getFromValue(mode);
            int oldMode = mVideoStreamMode;
            switch (modeEnum) {
                case eARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_UNKNOWN_ENUM_VALUE:
                    mVideoStreamMode = -1;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY:
                    mVideoStreamMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY:
                    mVideoStreamMode = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
                    mVideoStreamMode = 2;
                    break;
                // Unlike the other mode methods, a value outside the listed cases leaves
                // mVideoStreamMode unchanged, so it reports no change. Only the explicit unknown
                // value resets it to -1.
                default:
                    break;
            }
            shouldUpdate = mVideoStreamMode != oldMode;
        }
        return shouldUpdate;
    }

   
    /**
     * Stores auto 0, fixed fifty hertz 1, fixed sixty hertz 2, and -1 for anything else.
     */
    private boolean updateAntiFlickeringMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // Receiving this notification at all marks anti-flickering as supported. Nothing here
            // ever sets it back to false.
            if (!mIsAntiflickeringCmdSupported) {
                mIsAntiflickeringCmdSupported = true;
            }
            final int mode = bundle.getInt("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotificationModeKey");
            final ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM modeEnum = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.getFromValue(mode);
            final int previousMode = mAntiFlickeringMode;
            switch (modeEnum) {
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO:
                    mAntiFlickeringMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ:
                    mAntiFlickeringMode = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ:
                    mAntiFlickeringMode = 2;
                    break;
                default:
                    mAntiFlickeringMode = -1;
                    break;
            }
            shouldUpdate = mAntiFlickeringMode != previousMode;
        }
        return shouldUpdate;
    }

   
    private boolean updateAutoRecordState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // Any non-zero byte means enabled. Bundle.getByte returns 0 for a missing key, which
            // reads as disabled.
            boolean enabled = bundle.getByte("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotificationEnabledKey") != 0;
            if(mAutoRecordEnabled != enabled) {
                mAutoRecordEnabled = enabled;
                shouldUpdate = true;
            }
        }
        return  shouldUpdate;
    }

    private boolean updateTimeLapseState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            // The byte flag is non-zero for enabled. A missing key reads as 0, so the feature is
            // treated as disabled.
            boolean enabled = bundle.getByte("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationEnabledKey") != 0;
            if(mTimeLapseEnabled != enabled) {
                mTimeLapseEnabled = enabled;
                shouldUpdate = true;
            }
            float value = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationIntervalKey");
            float max = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMaxIntervalKey");
            // The update arguments are ordered value, max, min, which is the reverse of the read
            // order above. Keep that order when editing.
            float min = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMinIntervalKey");
            // |= keeps an earlier change of the enabled flag reported while the interval is still
            // always applied. For example, if enabled goes from false to true with the interval
            // unchanged, the method returns true.
            shouldUpdate |= mTimeLapseInterval.update(value, max, min, true);

        }
        return  shouldUpdate;
    }

    private boolean updatePilotingAlertState(@Nullable Bundle bundle) {

        boolean shouldUpdate = false;

        if (bundle != null) {
            // A missing state key falls back to the MAX value, which matches no case. alertID then
            // stays 0 and any permanent alert is removed.
            int alert = bundle.getInt("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_MAX.getValue());

            // Starts at 0 so that an unmatched alert value leads to removal.
            int alertID = 0;
            int msg = 0;
            switch (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(alert)) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_USER:
                    alertID = 1;
                    msg = R.string.PI100003;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CUT_OUT:
                    alertID = 2;
                    msg = R.string.PI100004;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                    alertID = 3;
                    msg = R.string.PI100005;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                    alertID = 4;
                    msg = R.string.PI100006;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_TOO_MUCH_ANGLE:
                    alertID = 5;
                    msg = R.string.too_much_angle_alert;
                    break;
                default:
                    alertID = 0;
                    break;
            }

            // alertID 0 is reserved for "no alert" and selects removal. Values 1 to 5 select a
            // permanent alert with its message.
            if (alertID != 0)
                shouldUpdate = mAlertContainer.addPermanentAlert(alertID, msg, 1);
            else
                shouldUpdate = mAlertContainer.removePermanentAlert();
        }

        return shouldUpdate;
    }

    /**
     * Walks the sensor enum rather than the bundle, so only the five listed sensors can raise or
     * clear alerts, with IDs 10 to 14.
     */
    private boolean updateSensorAlertState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM[] sensorsNameArray = ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM.values();
            int alertID;
            // Skip the first and last enum values; update the sensor alert of each remaining sensor
            for (int i = 1; i < sensorsNameArray.length - 1; i++) {
                switch (sensorsNameArray[i]) {
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_IMU:
                        alertID = 10;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_BAROMETER:
                        alertID = 11;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ULTRASOUND:
                        alertID = 12;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_GPS:
                        alertID = 13;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_MAGNETOMETER:
                        alertID = 14;
                        break;
                    default:
                        alertID = 0;
                        break;
                }

                if (alertID != 0) {
                    // Each sensor's sub-bundle is looked up under the enum constant's toString()
                    // name, so the sender must key its sub-bundles the same way.
                    Bundle sensorStateBundle = bundle.getBundle(sensorsNameArray[i].toString());
                    boolean state = true;
                    // A sensor with no sub-bundle counts as working, because state stays true, so
                    // its alert is removed rather than raised.
                    if (sensorStateBundle != null) {
                        state = sensorStateBundle.getByte("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorStateKey") != 0;
                    }
                    // |= does not short-circuit, so every sensor's alert is still added or removed
                    // after an earlier one reported a change. The result is true if any sensor's
                    // alert changed.
                    shouldUpdate |= state ? mAlertContainer.removeSensorAlert(alertID) : mAlertContainer.addSensorAlert(alertID);
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateFlatTrimAllowed(@Nullable Bundle b) {
        boolean shouldUpdate = false;
        if (b != null) {
            // The bundle's contents are ignored. Any non-null bundle reports a change, so every
            // such notification triggers a refresh.
            shouldUpdate = true;
        }
        return shouldUpdate;
    }
   
    private boolean updateFlightPlanMavlinkPlayingState(@Nullable Bundle bundle) {
        if(bundle != null) {
            int type = bundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationTypeKey");
            // Only flight-plan playback notifications are handled. Other types return false and
            // leave mFlightPlanSupported and the playing state untouched.
            if(type == ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_FLIGHTPLAN.getValue())
            {
                // Support is recorded before the state update, so it is set even when the playing
                // state did not change and update returns false.
                mFlightPlanSupported = true;
                int value = bundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationStateKey");
                return mFlightPlanMavlinkPlayingState.update(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.getFromValue(value));
            }
        }
        return false;
    }
   
}
