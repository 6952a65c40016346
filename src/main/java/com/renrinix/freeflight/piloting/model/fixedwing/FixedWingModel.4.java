package com.renrinix.freeflight.piloting.model.fixedwing;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;

public class FixedWingModel extends DroneModel {
    @NonNull
    private final RcControllerModel mRcControllerModel = new RcControllerModel();
    /**
     * Gates the settings handlers in onNotificationDictionaryChanged. While false, those states
     * keep their last values.
     */
    private boolean mUpdateInternal;
    /**
     * -1 means no known landing kind. It matches the code that updateLandingState gives to
     * unlisted values.
     */
    private int mLandingState = -1;

    /**
     * Enables or disables the Wi-Fi name, localisation and band settings together, so they never
     * disagree.
     */
    private void updateWifiCommandsAvailability(boolean availability) {
        mWifiNameState.updateAvailability(availability);
        mWifiLocalisationState.updateAvailability(availability);
        mWifiBandState.updateAvailability(availability);
    }

    /**
     * Maps the drone's flying state to this model's codes: 0 landed, 1 taking off, 2 hovering, 3
     * flying, 4 landing, 5 emergency, 6 user take-off. The side effects run only on a real change
     * of code. Returns true only then. A null bundle leaves everything untouched and returns
     * false.
     */
    private boolean updateFlyingState(@Nullable Bundle flyingStateBundle) {
        boolean shouldUpdate = false;
        if (flyingStateBundle != null) {
            int flyStateValue = flyingStateBundle
                    .getInt("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_MAX.getValue());
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM flyingState = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue(flyStateValue);
            final int previousState = mFlyingState;
            final int newState;
            switch (flyingState) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDED:
                    newState = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_TAKINGOFF:
                    newState = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING:
                    newState = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_FLYING:
                    newState = 3;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDING:
                    newState = 4;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_EMERGENCY:
                    newState = 5;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_USERTAKEOFF:
                    newState = 6;
                    break;
                // Any value not named above is treated as landed (0). A transition into it
                // therefore re-enables flat trim like a real landing.
                default:
                    newState = 0;
                    break;
            }
            // Repeated notifications with the same state do nothing. Without this check, take-off
            // would resend the GPS position and reset the media count on every repeat.
            if (previousState != newState) {
                switch (newState) {
                    // On the ground or in emergency, flat trim becomes allowed. Wi-Fi commands
                    // follow the live connection state instead of being forced on.
                    case 0:
                    case 5:
                        if (!mFlatTrimAllowed) {
                            mFlatTrimAllowed = true;
                        }
                        updateWifiCommandsAvailability(mConnectionState.isDroneConnected());
                        break;
                    case 1:
                        // Take-off sends the controller position and starts a new media count for
                        // this run, before falling through to the in-flight rules.
                        sendControllerGpsPosition();
                        mMediaCountTakenDuringRun = 0;
                        // taking off also disables flat trim and wifi commands
                    case 3:
                    case 2:
                        if (mFlatTrimAllowed) {
                            mFlatTrimAllowed = false;
                        }
                        updateWifiCommandsAvailability(false);
                        break;
                    // Landing (4) and user take-off (6) change the stored state but leave flat
                    // trim and Wi-Fi availability as they were.
                    default:
                        break;
                }
                mFlyingState = newState;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Maps the landing kind to 0 linear, 1 spiral, or -1 for anything else. The field also starts
     * at -1, so a first unknown value causes no notification.
     */
    private boolean updateLandingState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int landingStateValue = bundle.getInt("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM.eARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_UNKNOWN_ENUM_VALUE.getValue());
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM landingState = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM.getFromValue(landingStateValue);
            final int newLandingState;
            switch (landingState) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_LINEAR:
                    newLandingState = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_SPIRAL:
                    newLandingState = 1;
                    break;
                default:
                    newLandingState = -1;
                    break;
            }
            if (newLandingState != mLandingState) {
                mLandingState = newLandingState;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Only a non-null name that differs from the stored one counts as a change. The Wi-Fi name
     * state is refreshed with the stored name on every bundle, even when nothing changed or the
     * key was missing.
     */
    private boolean updateProductName(@Nullable Bundle productNameBundle) {
        boolean shouldUpdate = false;
        if (productNameBundle != null) {
            String productName = (productNameBundle.getString("DeviceControllerSettingsStateProductNameChangedNotificationNameKey"));
            if (productName != null && !productName.equals(mProductName)) {
                shouldUpdate = true;
                mProductName = productName;
            }
            mWifiNameState.updateWifiName(mProductName);
        }
        return shouldUpdate;
    }

    /**
     * The result of updateLocation decides whether a notification is needed. The stamp is the
     * local receive time, not a time sent by the drone.
     */
    private boolean updateHomePositionState(@Nullable Bundle homePositionBundle) {
        boolean shouldUpdate = false;
        if (homePositionBundle != null) {
            // 500 marks an unknown coordinate
            final double latitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLatitudeKey", 500);
            // A missing longitude also defaults to 500. A missing altitude defaults to 0.
            final double longitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLongitudeKey", 500);
            final double altitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationAltitudeKey", 0);
            shouldUpdate = mHomePosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
        }
        return shouldUpdate;
    }

    /**
     * Collapses the navigate-home state into three codes: 0 available, 1 pending or in progress, 2
     * anything else. A bundle without the key reads as 0 through Bundle.getInt, and getFromValue
     * then maps that to an enum value.
     */
    private boolean updateReturnHomeStatus(@Nullable Bundle returnHomeBundle) {
        boolean shouldUpdate = false;
        if (returnHomeBundle != null) {
            int returnHomeStatusValue = returnHomeBundle.getInt("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotificationStateKey");
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM returnHomeStatus = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM.getFromValue(returnHomeStatusValue);
            final int oldStatus = mReturnHomeStatus;
            switch (returnHomeStatus) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_AVAILABLE:
                    mReturnHomeStatus = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_PENDING:
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_INPROGRESS:
                    mReturnHomeStatus = 1;
                    break;
                default:
                    mReturnHomeStatus = 2;
                    break;
            }
            // Notifies only on a change of code. For example, going from pending to in progress
            // stays at 1 and does not notify.
            if (oldStatus != mReturnHomeStatus) {
                shouldUpdate = true;
            } else {
                shouldUpdate = false;
            }
        }
        return shouldUpdate;
    }

    /**
     * The run id is replaced, and a notification requested, on every bundle, even if the id is
     * unchanged. A missing key stores an empty string rather than null.
     */
    private boolean updateRunId(@Nullable Bundle runIdBundle) {
        boolean shouldUpdate = false;
        if (runIdBundle != null) {
            mRunId = runIdBundle.getString("DeviceControllerRunStateRunIdChangedNotificationRunIdKey", "");
            shouldUpdate = true;
        }
        return shouldUpdate;
    }

    /**
     * Maps the chosen home type to 1 pilot, 0 take-off, or -1 for anything else. A missing key
     * reads as 0 before the enum lookup.
     */
    private boolean updateReturnHomeTypeStatus(@Nullable Bundle homeTypeBundle) {
        boolean shouldUpdate = false;
        if (homeTypeBundle != null) {
            int returnHomeTypeValue = homeTypeBundle.getInt("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM returnHomeTypeEnum = ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM.getFromValue(returnHomeTypeValue);
            final int returnHomeType;
            switch (returnHomeTypeEnum) {
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_PILOT:
                    returnHomeType = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_TAKEOFF:
                    returnHomeType = 0;
                    break;
                default:
                    returnHomeType = -1;
                    break;
            }
            // Only a different code is stored and reported, so repeated identical settings do not
            // trigger the listener.
            if (returnHomeType != mReturnHomeType) {
                mReturnHomeType = returnHomeType;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Handles one notification dictionary from the drone. Every update method below runs on each
     * call, because the |= operator never short-circuits. A handler therefore keeps its state in
     * sync even when an earlier one already asked for a notification. The listener is told at most
     * once per dictionary.
     */
    @UiThread
    private void onNotificationDictionaryChanged(@NonNull final Bundle dictionary) {
        boolean shouldNotify = false;
        // Flying state is handled first. Its transitions set flat-trim permission and Wi-Fi
        // command availability before any later handler in this pass runs.
        shouldNotify |= updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));
        shouldNotify |= updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));
        shouldNotify |= updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));
        shouldNotify |= updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));
        // Settings-type states are read only while mUpdateInternal is set. Otherwise those bundles
        // are ignored even when present, and they cannot trigger a notification.
        if (mUpdateInternal) {
            shouldNotify |= updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));
            shouldNotify |= updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        }
        shouldNotify |= updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));
        // This bundle is read by both updateMemoryInfo and updateMassStorageStateInfo. Both see
        // the same data in the same pass.
        shouldNotify |= updateMemoryInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        shouldNotify |= updateMassStorageState(dictionary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));
        shouldNotify |= updateMassStorageStateInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        shouldNotify |= updateMassStorageContent(dictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));
        shouldNotify |= updateRssiLevel(dictionary.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));
        shouldNotify |= updateGpsState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));
        shouldNotify |= updateGpsSatelliteCount(dictionary.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));
        shouldNotify |= updateAltitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));
        shouldNotify |= updatePositionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));
        if (mUpdateInternal) {
            shouldNotify |= updateMaxAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification"));
            shouldNotify |= updateMinAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotification"));
            shouldNotify |= updateDistanceRestrictionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification"));
            shouldNotify |= updateMaxDistanceState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification"));
            shouldNotify |= updateMaxPitchState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification"));
            shouldNotify |= updatePitchModeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotification"));
            shouldNotify |= updateCirclingRadiusState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotification"));
            shouldNotify |= updateCirclingAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotification"));
            shouldNotify |= updateCirclingDirectionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotification"));
        }
        shouldNotify |= updateFlightPlanReturnHomeState(dictionary.getBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification"));
        shouldNotify |= updateSpeed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification"));
        shouldNotify |= updateAttitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification"));
        shouldNotify |= updateVideoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification"));
        shouldNotify |= updatePhotoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification"));
        shouldNotify |= updateCameraDefaultOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification"));
        shouldNotify |= updateCameraSettingState(dictionary.getBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification"));
        shouldNotify |= updateCameraOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateOrientationNotification"));
        shouldNotify |= updateCameraStabilizationMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification"));
        shouldNotify |= updateWifiSettingsState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification"));
        shouldNotify |= updateWifiSecurityState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification"));
        shouldNotify |= updateWifiCountryState(dictionary.getBundle("DeviceControllerSettingsStateCountryChangedNotification"));
        shouldNotify |= updateWifiAutoCountryState(dictionary.getBundle("DeviceControllerSettingsStateAutoCountryChangedNotification"));
        shouldNotify |= updateWifiOutdoorState(dictionary.getBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification"));
        shouldNotify |= updateAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification"));
        shouldNotify |= updateAllAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification"));
        shouldNotify |= updateWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification"));
        shouldNotify |= updateAllWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification"));
        shouldNotify |= updateProductVersions(dictionary.getBundle("DeviceControllerSettingsStateProductVersionChangedNotification"));
        shouldNotify |= updateGpsVersions(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification"));
        shouldNotify |= updateMagnetoCalibrationStatus(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification"));
        shouldNotify |= updateAxisToCalibrate(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification"));
        shouldNotify |= updateMagnetoCalibrationProcedureState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification"));
        shouldNotify |= updateCalibrationAxisState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification"));
        shouldNotify |= updatePitotCalibrationState(dictionary.getBundle("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotification"));
        if (mUpdateInternal) {
            shouldNotify |= updateExpositionState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification"));
            shouldNotify |= updateSaturationState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification"));
            shouldNotify |= updateWhiteBalanceState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification"));
            shouldNotify |= updateVideoResolutions(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification"));
            shouldNotify |= updateRecordingMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification"));
            shouldNotify |= updateFrameRate(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification"));
            shouldNotify |= updatePictureFormat(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification"));
            shouldNotify |= updateAntiFlickeringMode(dictionary.getBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification"));
            shouldNotify |= updateAutoRecordState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification"));
            shouldNotify |= updateTimeLapseState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification"));
        }
        shouldNotify |= updateVideoStreamMode(dictionary.getBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification"));
        shouldNotify |= updateFlatTrimAllowed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification"));
        shouldNotify |= updatePilotingAlertState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification"));
        shouldNotify |= updateSensorAlertState(dictionary.getBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification"));
        shouldNotify |= updateFlightPlanMavlinkPlayingState(dictionary.getBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification"));
        shouldNotify |= updateFlightPlanComponents(dictionary.getBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification"));
        shouldNotify |= updateMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification"));
        shouldNotify |= updateLastMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification"));
        shouldNotify |= updateFlightsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification"));
        shouldNotify |= updateMotorsSoftwareVersion(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification"));
        shouldNotify |= updateCpuId(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification"));
        shouldNotify |= updateProductSerialHigh(dictionary.getBundle("DeviceControllerSettingsStateProductSerialHighChangedNotification"));
        shouldNotify |= updateProductSerialLow(dictionary.getBundle("DeviceControllerSettingsStateProductSerialLowChangedNotification"));
        shouldNotify |= updateHomePositionState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification"));
        shouldNotify |= updateRunId(dictionary.getBundle("DeviceControllerRunStateRunIdChangedNotification"));
        shouldNotify |= updateFlightPlanLockState(dictionary.getBundle("DeviceControllerFlightPlanStateLockStateChangedNotification"));
        shouldNotify |= updateLandingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotification"));
        shouldNotify |= updateAlertSoundState(dictionary.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));
        if (shouldNotify) {
            notifyListener();
        }
        // The RC controller model gets every dictionary, whether or not this model changed. It
        // runs after the listener has been notified.
        mRcControllerModel.onNotificationDictionaryChanged(dictionary);
    }
}
