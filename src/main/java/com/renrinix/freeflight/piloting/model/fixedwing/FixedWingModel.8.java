package com.renrinix.freeflight.piloting.model.fixedwing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.FlightPlanComponent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Drone model for a fixed-wing device. Each private update method reads one notification bundle,
 * folds it into model state and returns true only when that state changed. A null bundle always
 * returns false.
 */
public class FixedWingModel extends DroneModel {

    // ****************************************
    // types
    // ****************************************

    @Retention(RetentionPolicy.SOURCE)
    public @interface PitchMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LandingMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface CirclingDirection {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PitotCalibrationState {}

    // ****************************************
    // private variables
    // ****************************************

    @Nullable
    private FixedWingDeviceController mDeviceController;

    /**
     * Holds -1 until the first motor error notification is read. After that it holds a value from
     * getMotorState, and 0 when the lowest bit of the motor ids is clear.
     */
    private int mMotorsState = -1;

    @Nullable
    private String mCpuId;

    // ****************************************
    // private methods
    // ****************************************

    private boolean updateVideoStreamMode(@Nullable Bundle videoStreamModeBundle) {
        boolean updated = false;
        if (videoStreamModeBundle != null) {
            int mode = videoStreamModeBundle.getInt("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM gmode =
                    ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.getFromValue(mode);

            int previousMode = mVideoStreamMode;
            // This switch has no default, so an unmapped value leaves mVideoStreamMode unchanged
            // and no update is reported.
            switch (gmode) {
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY:
                    mVideoStreamMode = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY:
                    mVideoStreamMode = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
                    mVideoStreamMode = 2;
                    break;
                case eARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_UNKNOWN_ENUM_VALUE:
                    mVideoStreamMode = -1;
                    break;
            }

            updated = previousMode != mVideoStreamMode;
        }
        return updated;
    }

    @Override
    public void setVideoStreamMode(int mode) {
        if (mDeviceController != null) {
            // Mode numbers 0, 1 and 2 are the reverse of the mapping in updateVideoStreamMode. Any
            // other number is ignored, and nothing is sent when there is no device controller.
            switch (mode) {
                case 0:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(
                            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM
                                    .ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY);
                    break;
                case 1:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(
                            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM
                                    .ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY);
                    break;
                case 2:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(
                            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM
                                    .ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE);
                    break;
            }
        }
    }

    private boolean updateAntiFlickeringMode(@Nullable Bundle antiFlickeringModeBundle) {
        boolean updated = false;
        if (antiFlickeringModeBundle != null) {
            // Receiving any anti-flickering state shows the drone supports the command. The flag
            // is only ever set here, never cleared.
            if (!mIsAntiflickeringCmdSupported) {
                mIsAntiflickeringCmdSupported = true;
            }
            int mode = antiFlickeringModeBundle.getInt("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM gmode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM
                    .getFromValue(mode);

            int previousMode = mAntiFlickeringMode;
            switch (gmode) {
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ:
                    mAntiFlickeringMode = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ:
                    mAntiFlickeringMode = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO:
                    mAntiFlickeringMode = 0;
                    break;
                // Values other than the three known modes are stored as -1.
                default:
                    mAntiFlickeringMode = -1;
                    break;
            }

            updated = previousMode != mAntiFlickeringMode;
        }
        return updated;
    }

    private boolean updateAutoRecordState(@Nullable Bundle autoRecordBundle) {
        boolean updated = false;
        if (autoRecordBundle != null) {
            boolean enabled = autoRecordBundle.getByte("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotificationEnabledKey") != 0;
            if (mAutoRecordEnabled != enabled) {
                mAutoRecordEnabled = enabled;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateTimeLapseState(@Nullable Bundle timeLapseBundle) {
        boolean updated = false;
        if (timeLapseBundle != null) {
            boolean enabled = timeLapseBundle.getByte("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationEnabledKey")
                    != 0;
            if (mTimeLapseEnabled != enabled) {
                mTimeLapseEnabled = enabled;
                updated = true;
            }

            // All three interval values are read on every notification. A missing key reads as 0
            // through Bundle's default.
            float currentValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationIntervalKey");
            float maxValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMaxIntervalKey");
            float minValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMinIntervalKey");

            // The interval is updated even when the enabled flag changed, and either change makes
            // the call report an update.
            updated |= mTimeLapseInterval.update(currentValue, maxValue, minValue, true);
        }
        return updated;
    }

    private boolean updatePilotingAlertState(@Nullable Bundle pilotingStateAlert) {
        boolean updated = false;
        if (pilotingStateAlert != null) {
            // Any state outside the five listed cases is treated the same as no alert.
            int state = pilotingStateAlert.getInt("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey",
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM
                            .ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_MAX.getValue());

            int alertType = 0;
            int alertStringId = 0;

            // A state missing from the bundle defaults to the MAX value. It maps to no case, so
            // alertType stays 0 and the permanent alert is removed.
            switch (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue
                    (state)) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_USER:
                    alertType = 1;
                    alertStringId = R.string.PI100003;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CUT_OUT:
                    alertType = 2;
                    alertStringId = R.string.PI100004;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                    alertType = 3;
                    alertStringId = R.string.PI100005;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                    alertType = 4;
                    alertStringId = R.string.PI100006;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_TOO_MUCH_ANGLE:
                    alertType = 5;
                    alertStringId = R.string.too_much_angle_alert;
                    break;
            }

            Log.d("FixedWingModel", "updatePilotingAlertState " + alertType + " " + alertStringId);

            // An alertType of 0 means no recognised alert, so any current permanent alert is
            // cleared instead of adding one.
            if (alertType != 0) {
                updated = mAlertContainer.addPermanentAlert(alertType, alertStringId, 1);
            } else {
                updated = mAlertContainer.removePermanentAlert();
            }
        }
        return updated;
    }

    private boolean updateSensorAlertState(@Nullable Bundle sensorAlertBundle) {
        boolean updated = false;
        if (sensorAlertBundle != null) {
            ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM[] sensorsNameArray =
                    ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM.values();

            // The loop skips the first and last enum values, so those two names are never checked.
            // Of the rest, only the five sensors mapped below raise or clear an alert.
            for (int i = 1; i < sensorsNameArray.length - 1; i++) {
                ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM sensorsName = sensorsNameArray[i];
                int alertType = 0;
                switch (sensorsName) {
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_IMU:
                        alertType = 10;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_BAROMETER:
                        alertType = 11;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ULTRASOUND:
                        alertType = 12;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_GPS:
                        alertType = 13;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_MAGNETOMETER:
                        alertType = 14;
                        break;
                }

                if (alertType != 0) {
                    // Each sensor has its own sub-bundle keyed by the enum name. A missing
                    // sub-bundle counts as a working sensor, so its alert is cleared rather than
                    // raised.
                    Bundle sensorBundle = sensorAlertBundle.getBundle(sensorsName.toString());
                    boolean sensorState = true;
                    if (sensorBundle != null) {
                        sensorState = sensorBundle.getByte("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorStateKey") != 0;
                    }

                    // The results are OR-ed so that any one sensor changing makes the whole call
                    // report an update.
                    updated |= sensorState ? mAlertContainer.removeSensorAlert(alertType) :
                            mAlertContainer.addSensorAlert(alertType);
                }
            }
        }
        return updated;
    }

    private boolean updateFlatTrimAllowed(@Nullable Bundle flatTrimBundle) {
        boolean updated = false;
        if (flatTrimBundle != null) {
            // Any non-null bundle counts as an update. No value is read from it.
            updated = true;
        }
        return updated;
    }

    private boolean updateFlightPlanMavlinkPlayingState(@Nullable Bundle
                                                                mavlinkPlayingStateBundle) {
        boolean updated = false;
        if (mavlinkPlayingStateBundle != null) {
            int type = mavlinkPlayingStateBundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationTypeKey");
            // Only flight-plan playing notifications are handled. Notifications of any other type
            // leave mFlightPlanSupported and the playing state untouched and return false.
            if (type == ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM
                    .ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_FLIGHTPLAN
                    .getValue()) {

                // Flight plans are marked as supported as soon as the drone sends one flight-plan
                // playing notification, whatever its state.
                mFlightPlanSupported = true;
                int state = mavlinkPlayingStateBundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationStateKey");

                updated = mFlightPlanMavlinkPlayingState.update(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.getFromValue(state));
            }
        }
        return updated;
    }

    private boolean updateFlightPlanComponents(@Nullable Bundle flightPlanComponents) {
        boolean updated = false;
        if (flightPlanComponents != null) {
            // Only components already in mFlightPlanComponents are updated. Names in the bundle
            // that are not in the map are ignored, and components absent from the bundle keep
            // their state.
            for (Map.Entry<String, FlightPlanComponent> flightPlanComponentEntry
                    : mFlightPlanComponents.entrySet()) {
                Bundle flightPlanComponentBundle = flightPlanComponents.getBundle
                        (flightPlanComponentEntry.getKey());
                if (flightPlanComponentBundle != null) {
                    // A component exists only when the state byte is exactly 1. Any other value,
                    // including a missing key (0), reads as absent.
                    boolean exist = flightPlanComponentBundle.getByte("DeviceControllerFlightPlanStateComponentStateListChangedNotificationStateKey")
                            == 1;
                    FlightPlanComponent flightPlanComponent = flightPlanComponentEntry.getValue();
                    if (exist != flightPlanComponent.getState()) {
                        flightPlanComponent.setState(exist);
                        updated = true;
                    }
                }
            }
        }
        return updated;
    }

    private boolean updateMotorsState(@Nullable Bundle motorStateBundle) {
        boolean updated = false;
        if (motorStateBundle != null) {
            // The byte is masked with 0xFF so the id field reads as 0..255 instead of a negative
            // int. For example, byte -1 becomes 255.
            int motorIds = motorStateBundle.getByte("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorIdsKey")
                    & 0xFF;
            ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motorError =
                    ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM
                            .getFromValue(motorStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorErrorKey"));

            // Only the lowest bit of the motor ids is tested. Ids 3 (binary 11) count as an error,
            // while ids 2 (binary 10) go to the no-error branch.
            boolean hasError = (motorIds & 1) == 1;
            if (hasError) {
                int motorState = getMotorState(motorError);
                if (motorState != mMotorsState) {
                    mMotorsState = motorState;
                    updated = true;
                }
                // This is driven by the stored state, not by whether it just changed. A repeated
                // error notification still calls addMotorAlert, and that call's result decides
                // whether anything changed.
                if (mMotorsState != 0) {
                    updated |= mAlertContainer.addMotorAlert(9,
                                                             getMotorErrorStringId(mMotorsState),
                                                             1);
                } else {
                    updated |= mAlertContainer.removeMotorAlert();
                }
            } else if (mMotorsState != 0) {
                mMotorsState = 0;
                updated = true;
                // The result of removeMotorAlert is ignored here because the state change already
                // set updated to true.
                mAlertContainer.removeMotorAlert();
            }
        }
        return updated;
    }

    private boolean updateLastMotorsState(@Nullable Bundle lastMotorErrorBundle) {
        boolean updated = false;
        if (lastMotorErrorBundle != null) {
            int errorValue = lastMotorErrorBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotificationMotorErrorKey");
            int lastMotorError = getMotorState(ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM
                                                       .getFromValue(errorValue));
            // The last error goes through the same getMotorState mapping as the live motor state,
            // so the two can be compared directly.
            if (lastMotorError != mLastMotorError) {
                mLastMotorError = lastMotorError;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateFlightsState(@Nullable Bundle flightStateBundle) {
        boolean updated = false;
        if (flightStateBundle != null) {
            // The flight count and last flight duration are read as shorts, while the total
            // duration is read as an int. Each of the three fields is compared separately.
            short flightNumber = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationNbFlightsKey");
            short lastFlightTime = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationLastFlightDurationKey");
            int totalFlightTime = flightStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationTotalFlightDurationKey");

            if (mFlightsNumber != flightNumber) {
                mFlightsNumber = flightNumber;
                updated = true;
            }
            if (mLastFlightDuration != lastFlightTime) {
                mLastFlightDuration = lastFlightTime;
                updated = true;
            }
            if (mTotalFlightsDuration != totalFlightTime) {
                mTotalFlightsDuration = totalFlightTime;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateMotorsSoftwareVersion(@Nullable Bundle motorsSoftwareVersionBundle) {
        boolean updated = false;
        if (motorsSoftwareVersionBundle != null) {
            String motorSoftwareVersion = motorsSoftwareVersionBundle.getString
                    ("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotificationVersionKey");
            // A missing version string leaves the stored version as it is, rather than clearing
            // it.
            if (motorSoftwareVersion != null && !motorSoftwareVersion.equals(mMotorSoftwareVersion)) {
                mMotorSoftwareVersion = motorSoftwareVersion;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateCpuId(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A null or unchanged CPU id is ignored, so an id once stored is never cleared.
            String id = bundle.getString("ARDrone3DeviceControllerSettingsStateCPUIDNotificationIdKey", null);
            if (id != null && !TextUtils.equals(id, mCpuId)) {
                mCpuId = id;
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public String getCpuId() {
        // Only an empty stored id is replaced by the fixed string. A null id stays null.
        return mCpuId != null && TextUtils.isEmpty(mCpuId) ? "P7000000000000000000" : mCpuId;
    }

    @Override
    public boolean connectionProtocolEnded() {
        // Without a device controller the connection protocol is reported as not ended.
        return mDeviceController != null && mDeviceController.connectionProtocolEnded();
    }

    private boolean updateAlertSoundState(@Nullable Bundle bundle) {
        boolean updated = false;
        if (bundle != null) {
            // A missing state defaults to the unknown enum value, which the default case stores as
            // -1.
            int newState = bundle.getInt("ARDrone3DeviceControllerSoundStateAlertSoundNotificationStateKey",
                                         ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM
                                                 .eARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_UNKNOWN_ENUM_VALUE
                                                 .getValue());
            int value;
            switch (ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.getFromValue(newState)) {
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_STOPPED:
                    value = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_PLAYING:
                    value = 1;
                    break;
                default:
                    value = -1;
            }
            if (mAlertSoundState != value) {
                mAlertSoundState = value;
                updated = true;
            }
        }
        return updated;
    }
}
