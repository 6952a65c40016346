package com.renrinix.freeflight.piloting.model.quadcopter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;

/**
 * Quadcopter-specific state model. It turns each notification dictionary from the device
 * controller into field updates, then tells the listener once if any of them reported a change.
 */
public abstract class QuadcopterModel extends DroneModel {

    // -1 means the status is unknown
    private int mMoveToStatus = -1;
    private DroneModel.Position mMoveToLocation;

    private int mPilotedPOIStatus = -1;
    private DroneModel.Position mPilotedPOILocation;

    private boolean mUpdateInternal;

    /**
     * The fields are written here without synchronization, so this must only run on the UI thread,
     * as the annotation states. A key missing from the dictionary gives a null bundle, and the
     * update methods shown return false for null.
     */
    @UiThread
    private void onNotificationDictionaryChanged(@NonNull final Bundle dictionary) {

        // Every later step uses |=, which on booleans evaluates the right side even when the flag
        // is already true. This way each update method runs and stores its state, and the listener
        // is notified at most once per dictionary. Switching to || would skip every update after
        // the first one that returns true.
        boolean shouldNotifyListener = updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));

        shouldNotifyListener |= updateMoveToChanged(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification"));

        shouldNotifyListener |= updatePOIChanged(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePilotedPOINotification"));

        shouldNotifyListener |= updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));

        shouldNotifyListener |= updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));

        shouldNotifyListener |= updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));

        // When mUpdateInternal is false, the settings keys in this block and the later guarded
        // blocks are ignored even if the dictionary holds them. Their fields keep their previous
        // values and cannot trigger a notification.
        if (mUpdateInternal) {

            shouldNotifyListener |= updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));

            shouldNotifyListener |= updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        }

        shouldNotifyListener |= updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));

        // Lines 47 and 51 pass the same mass-storage-info bundle to two update methods. Each keeps
        // its own state from it, so changing this key means changing both lines.
        shouldNotifyListener |= updateMemoryInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));

        shouldNotifyListener |= updateMassStorageState(dictionary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));

        shouldNotifyListener |= updateMassStorageStateInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));

        shouldNotifyListener |= updateMassStorageContent(dictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));

        shouldNotifyListener |= updateRssiLevel(dictionary.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));

        shouldNotifyListener |= updateGpsState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));

        shouldNotifyListener |= updateGpsSatelliteCount(dictionary.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));

        shouldNotifyListener |= updateAltitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));

        shouldNotifyListener |= updatePositionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));

        shouldNotifyListener |= updateGpsLocationState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification"));

        shouldNotifyListener |= updateGpsLocationGeofenceCenter(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification"));

        shouldNotifyListener |= updateTargetTrajectoryState(dictionary.getBundle("FollowMeDeviceControllerTargetTrajectoryNotification"));

        shouldNotifyListener |= updateTargetImageDetectionState(dictionary.getBundle("FollowMeDeviceControllerTargetImageDetectionStateNotification"));

        if (mUpdateInternal) {
            shouldNotifyListener |= updateMaxAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification"));

            shouldNotifyListener |= updateDistanceRestrictionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification"));

            shouldNotifyListener |= updateMaxDistanceState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification"));

            shouldNotifyListener |= updateMaxPitchState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification"));

            shouldNotifyListener |= updateMaxPitchSpeedState(dictionary.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotification"));

            shouldNotifyListener |= updateMaxVerticalSpeedState(dictionary.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification"));

            shouldNotifyListener |= updateMaxRotationSpeedState(dictionary.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification"));

            shouldNotifyListener |= updateBankedTurnState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotification"));
        }

        shouldNotifyListener |= updateFlightPlanReturnHomeState(dictionary.getBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification"));

        shouldNotifyListener |= updateSpeed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification"));

        shouldNotifyListener |= updateAttitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification"));

        shouldNotifyListener |= updateVideoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification"));

        shouldNotifyListener |= updatePhotoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification"));

        shouldNotifyListener |= updateCameraDefaultOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification"));

        shouldNotifyListener |= updateCameraSettingState(dictionary.getBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification"));

        shouldNotifyListener |= updateCameraOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateOrientationNotification"));

        if (mUpdateInternal) {
            shouldNotifyListener |= updateCameraStabilizationMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification"));
        }

        shouldNotifyListener |= updateWifiSettingsState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification"));

        shouldNotifyListener |= updateWifiSecurityState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification"));

        shouldNotifyListener |= updateWifiCountryState(dictionary.getBundle("DeviceControllerSettingsStateCountryChangedNotification"));

        shouldNotifyListener |= updateWifiAutoCountryState(dictionary.getBundle("DeviceControllerSettingsStateAutoCountryChangedNotification"));

        shouldNotifyListener |= updateWifiOutdoorState(dictionary.getBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification"));

        shouldNotifyListener |= updateAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification"));

        shouldNotifyListener |= updateAllAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification"));

        shouldNotifyListener |= updateWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification"));

        shouldNotifyListener |= updateAllWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification"));

        shouldNotifyListener |= updateProductVersions(dictionary.getBundle("DeviceControllerSettingsStateProductVersionChangedNotification"));

        shouldNotifyListener |= updateGpsVersions(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification"));

        shouldNotifyListener |= updateMagnetoCalibrationStatus(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification"));

        shouldNotifyListener |= updateAxisToCalibrate(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification"));

        shouldNotifyListener |= updateMagnetoCalibrationProcedureState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification"));

        shouldNotifyListener |= updateCalibrationAxisState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification"));

        if (mUpdateInternal) {
            shouldNotifyListener |= updateExpositionState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification"));

            shouldNotifyListener |= updateSaturationState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification"));

            shouldNotifyListener |= updateWhiteBalanceState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification"));

            shouldNotifyListener |= updateVideoResolutions(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification"));

            shouldNotifyListener |= updateRecordingMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification"));

            shouldNotifyListener |= updateFrameRate(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification"));

            shouldNotifyListener |= updatePictureFormat(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification"));

            shouldNotifyListener |= updateAntiFlickeringMode(dictionary.getBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification"));

            shouldNotifyListener |= updateAutoRecordState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification"));

            shouldNotifyListener |= updateTimeLapseState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification"));
        }

        shouldNotifyListener |= updateVideoStreamMode(dictionary.getBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification"));

        shouldNotifyListener |= updatePilotingAlertState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification"));

        shouldNotifyListener |= updateSensorAlertState(dictionary.getBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification"));

        shouldNotifyListener |= updateFlatTrimAllowed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification"));

        shouldNotifyListener |= updateFlightPlanMavlinkPlayingState(dictionary.getBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification"));

        shouldNotifyListener |= updateFlightPlanComponents(dictionary.getBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification"));

        shouldNotifyListener |= updateMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification"));

        shouldNotifyListener |= updateLastMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification"));

        shouldNotifyListener |= updateFlightsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification"));

        shouldNotifyListener |= updateMotorsSoftwareVersion(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification"));

        shouldNotifyListener |= updateProductSerialHigh(dictionary.getBundle("DeviceControllerSettingsStateProductSerialHighChangedNotification"));

        shouldNotifyListener |= updateProductSerialLow(dictionary.getBundle("DeviceControllerSettingsStateProductSerialLowChangedNotification"));

        shouldNotifyListener |= updateHomePositionState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification"));

        shouldNotifyListener |= updateRunId(dictionary.getBundle("DeviceControllerRunStateRunIdChangedNotification"));

        shouldNotifyListener |= updateFlightPlanLockState(dictionary.getBundle("DeviceControllerFlightPlanStateLockStateChangedNotification"));

        shouldNotifyListener |= updateFollowMeState(dictionary.getBundle("FollowMeDeviceControllerStateNotification"));

        shouldNotifyListener |= updateCpuId(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification"));

        shouldNotifyListener |= updateFollowMeModesInfo(dictionary.getBundle("FollowMeDeviceControllerModeInfoNotification"));

        if (mUpdateInternal) {
            shouldNotifyListener |= updateHullProtectionState(dictionary.getBundle("ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification"));
        }

        shouldNotifyListener |= updateMotionDetection(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification"));

        shouldNotifyListener |= updateMotionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateMotionStateNotification"));

        shouldNotifyListener |= updateAnimationsAvailability(dictionary.getBundle("AnimationDeviceControllerAvailabilityNotification"));

        // Lines 209 and 211 both read the animation state bundle. One stores the animation type
        // and the other the progress, so both keys must stay in step.
        shouldNotifyListener |= updateCurrentAnimationType(dictionary.getBundle("AnimationDeviceControllerStateNotification"));

        shouldNotifyListener |= updateCurrentAnimationProgress(dictionary.getBundle("AnimationDeviceControllerStateNotification"));

        shouldNotifyListener |= updateAlertSoundState(dictionary.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));

        // The listener is called only after every update has run, so it sees the whole dictionary
        // applied and not a partial state.
        if (shouldNotifyListener) {
            notifyListener();
        }
    }

    /**
     * Returns true whenever the bundle is present, even if the values match what is already
     * stored. A null bundle changes nothing and returns false.
     */
    private boolean updateMoveToChanged(@Nullable Bundle moveToStateBundle) {

        boolean shouldUpdate = false;

        if (moveToStateBundle != null) {

            shouldUpdate = true;

            // A missing coordinate key reads as 0.0. Such a target cannot be told apart from a
            // real point at 0.0.
            double latitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLatitudeKey", 0.0d);
            double longitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLongitudeKey", 0.0d);
            double altitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationAltitudeKey", 0.0d);

            // A missing status key defaults to MAX, which the switch maps to -1 (unknown).
            int enumValue = moveToStateBundle.getInt(
                    "ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationStatusKey",
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_MAX.getValue());

            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM moveToStatus =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM.getFromValue(enumValue);

            // Stored codes: RUNNING 0, DONE 1, CANCELED 2, ERROR 3, and -1 for unknown or MAX. The
            // default branch leaves the previous status unchanged.
            switch (moveToStatus) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_RUNNING:
                    mMoveToStatus = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_DONE:
                    mMoveToStatus = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_CANCELED:
                    mMoveToStatus = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ERROR:
                    mMoveToStatus = 3;
                    break;
                case eARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_UNKNOWN_ENUM_VALUE:
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_MAX:
                    mMoveToStatus = -1;
                    break;
                default:
                    break;
            }

            // The location is replaced with a new Position on every notification, whatever the
            // status, including when the status is unknown.
            mMoveToLocation = new DroneModel.Position(latitude, longitude, altitude);
        }
        return shouldUpdate;
    }

    /**
     * Works the same way as updateMoveToChanged. It returns true whenever the bundle is present,
     * missing coordinates read as 0.0, and a missing status maps to -1.
     */
    private boolean updatePOIChanged(@Nullable Bundle poiStateBundle) {

        boolean shouldUpdate = false;

        if (poiStateBundle != null) {

            shouldUpdate = true;

            // Altitude is read first here, but the Position constructor below still takes
            // latitude, longitude, altitude in that order.
            double altitude = poiStateBundle.getDouble(
                    "ARDrone3DeviceControllerPilotingStatePilotedPOINotificationAltitudeKey",
                    0.0d);

            double latitude = poiStateBundle.getDouble(
                    "ARDrone3DeviceControllerPilotingStatePilotedPOINotificationLatitudeKey",
                    0.0d);

            double longitude = poiStateBundle.getDouble(
                    "ARDrone3DeviceControllerPilotingStatePilotedPOINotificationLongitudeKey",
                    0.0d);

            int enumValue = poiStateBundle.getInt(
                    "ARDrone3DeviceControllerPilotingStatePilotedPOINotificationStatusKey",
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_MAX.getValue());

            final ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM poiStatus =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM.getFromValue(enumValue);


            // Stored codes: UNAVAILABLE 0, AVAILABLE 1, PENDING 2, RUNNING 3, and -1 for MAX or an
            // unknown value. The default branch keeps the previous status.
            switch (poiStatus) {

                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_UNAVAILABLE:
                    mPilotedPOIStatus = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_AVAILABLE:
                    mPilotedPOIStatus = 1;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_PENDING:
                    mPilotedPOIStatus = 2;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_RUNNING:
                    mPilotedPOIStatus = 3;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_MAX:
                case eARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_UNKNOWN_ENUM_VALUE:
                    mPilotedPOIStatus = -1;
                    break;
                default:
                    break;
            }

            mPilotedPOILocation = new DroneModel.Position(latitude, longitude, altitude);
        }
        return shouldUpdate;
    }

    /**
     * A present bundle always counts as a change. A missing run id key stores an empty string
     * rather than null.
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
     * Unlike the other handlers here, a present bundle does not by itself trigger a notification.
     * Only the result of updateLocation decides that.
     */
    private boolean updateHomePositionState(@Nullable Bundle homePositionBundle) {

        boolean shouldUpdate = false;

        if (homePositionBundle != null) {

            // The 500.0 default for latitude and longitude is outside the valid ranges (-90..90
            // and -180..180), so a missing key gives a value that no real position can have.
            // Altitude still defaults to 0.0.
            double latitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLatitudeKey", 500.0d);
            double longitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLongitudeKey", 500.0d);
            double altitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationAltitudeKey", 0.0d);

            // The timestamp is the phone's clock when the notification is handled, not a time
            // reported by the drone.
            shouldUpdate = mHomePosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());

        }
        return shouldUpdate;
    }

}
