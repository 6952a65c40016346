package com.renrinix.freeflight.piloting.model.quadcopter;

import android.support.annotation.Nullable;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.freeflight.core.model.DroneModel;

/**
 * Abstract base for quadcopter models. It copies state from the ARDrone3 device controller's
 * notification dictionary into the DroneModel update methods. Each state is looked up by its
 * notification name and handed to a matching update method.
 */
public abstract class QuadcopterModel extends DroneModel {

    /**
     * May stay null. While it is null, update() does nothing and the model keeps whatever state it
     * last held.
     */
    @Nullable
    private ARDrone3DeviceController mDeviceController;

    // Refreshes every known state from the controller's current notification dictionary.
    private void update() {
        // With no controller attached, no update method runs at all, not even with empty bundles.
        // A model that has never had a controller therefore never gets its initial state from
        // here.
        if (mDeviceController != null) {
            // The dictionary is fetched once per pass. Every update below reads from this one
            // reference instead of asking the controller again for each key.
            ARBundle notificationDict = mDeviceController.getNotificationDictionary();
            // Keys are matched as exact string literals. If the controller renames a notification,
            // the literal here must change too. Each update method is called with whatever
            // getBundle returns for its key, so it has to cope with a key that has no entry yet.
            updateMoveToChanged(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification"));
            updatePOIChanged(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStatePilotedPOINotification"));
            updateFlyingState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));
            updateProductName(notificationDict.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));
            updateReturnHomeStatus(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));
            updateReturnHomeTypeStatus(notificationDict.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));
            updateReturnHomeTypeDroneState(notificationDict.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));
            updateReturnHomeDelay(notificationDict.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
            updateBatteryLevel(notificationDict.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));
            updateMemoryInfo(notificationDict.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
            updateMassStorageState(notificationDict.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));
            updateMassStorageStateInfo(notificationDict.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
            updateMassStorageContent(notificationDict.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));
            updateRssiLevel(notificationDict.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));
            updateGpsState(notificationDict.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));
            updateGpsSatelliteCount(notificationDict.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));
            updateAltitude(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));
            updatePositionState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));
            // Not every key here starts with ARDrone3DeviceController. Common, FollowMe and
            // Animation notifications are read from the same dictionary as the drone-specific
            // ones.
            updateGpsLocationState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification"));
            updateTargetTrajectoryState(notificationDict.getBundle("FollowMeDeviceControllerTargetTrajectoryNotification"));
            updateTargetImageDetectionState(notificationDict.getBundle("FollowMeDeviceControllerTargetImageDetectionStateNotification"));
            updateMaxAltitudeState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification"));
            updateDistanceRestrictionState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification"));
            updateMaxDistanceState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification"));
            updateMaxPitchState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification"));
            updateMaxPitchSpeedState(notificationDict.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotification"));
            updateMaxVerticalSpeedState(notificationDict.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotification"));
            updateMaxRotationSpeedState(notificationDict.getBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotification"));
            updateBankedTurnState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotification"));
            updateFlightPlanReturnHomeState(notificationDict.getBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification"));
            updateSpeed(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification"));
            updateAttitude(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification"));
            updateTimeLapseState(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification"));
            updateVideoRecordState(notificationDict.getBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification"));
            updatePhotoRecordState(notificationDict.getBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification"));
            updateCameraDefaultOrientation(notificationDict.getBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification"));
            updateCameraSettingState(notificationDict.getBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification"));
            updateCameraOrientation(notificationDict.getBundle("ARDrone3DeviceControllerCameraStateOrientationNotification"));
            updateCameraStabilizationMode(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification"));
            updateWifiSettingsState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification"));
            updateWifiSecurityState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification"));
            updateWifiCountryState(notificationDict.getBundle("DeviceControllerSettingsStateCountryChangedNotification"));
            updateWifiAutoCountryState(notificationDict.getBundle("DeviceControllerSettingsStateAutoCountryChangedNotification"));
            updateWifiOutdoorState(notificationDict.getBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification"));
            updateAuthorizedChannelsListState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification"));
            updateAllAuthorizedChannelsListState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification"));
            updateWifiScanListState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification"));
            updateAllWifiScanListState(notificationDict.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification"));
            updateProductVersions(notificationDict.getBundle("DeviceControllerSettingsStateProductVersionChangedNotification"));
            updateGpsVersions(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification"));
            updateMagnetoCalibrationStatus(notificationDict.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification"));
            updateAxisToCalibrate(notificationDict.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification"));
            updateMagnetoCalibrationProcedureState(notificationDict.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification"));
            updateCalibrationAxisState(notificationDict.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification"));
            updateExpositionState(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification"));
            updateSaturationState(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification"));
            updateWhiteBalanceState(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification"));
            updateRecordingMode(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification"));
            updateFrameRate(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification"));
            updatePictureFormat(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification"));
            updateVideoResolutions(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification"));
            updateVideoStreamMode(notificationDict.getBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification"));
            updateAntiFlickeringMode(notificationDict.getBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification"));
            updateAutoRecordState(notificationDict.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification"));
            updatePilotingAlertState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification"));
            updateSensorAlertState(notificationDict.getBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification"));
            updateFlatTrimAllowed(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification"));
            updateFlightPlanMavlinkPlayingState(notificationDict.getBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification"));
            updateFlightPlanComponents(notificationDict.getBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification"));
            updateMotorsState(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification"));
            updateLastMotorsState(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification"));
            updateFlightsState(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification"));
            updateMotorsSoftwareVersion(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification"));
            // The serial number arrives as two separate notifications. Each of these calls sees
            // only its own half, so neither call alone has the full serial.
            updateProductSerialHigh(notificationDict.getBundle("DeviceControllerSettingsStateProductSerialHighChangedNotification"));
            updateProductSerialLow(notificationDict.getBundle("DeviceControllerSettingsStateProductSerialLowChangedNotification"));
            updateHomePositionState(notificationDict.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification"));
            updateRunId(notificationDict.getBundle("DeviceControllerRunStateRunIdChangedNotification"));
            updateFlightPlanLockState(notificationDict.getBundle("DeviceControllerFlightPlanStateLockStateChangedNotification"));
            updateFollowMeState(notificationDict.getBundle("FollowMeDeviceControllerStateNotification"));
            updateCpuId(notificationDict.getBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification"));
            updateFollowMeModesInfo(notificationDict.getBundle("FollowMeDeviceControllerModeInfoNotification"));
            updateHullProtectionState(notificationDict.getBundle("ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification"));
            updateMotionDetection(notificationDict.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification"));
            updateMotionState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateMotionStateNotification"));
            updateAnimationsAvailability(notificationDict.getBundle("AnimationDeviceControllerAvailabilityNotification"));
            // The current animation type and its progress are read from the same notification.
            // Both calls get the same bundle, so changing this key changes both values.
            updateCurrentAnimationType(notificationDict.getBundle("AnimationDeviceControllerStateNotification"));
            updateCurrentAnimationProgress(notificationDict.getBundle("AnimationDeviceControllerStateNotification"));
            updateAlertSoundState(notificationDict.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));
        }
    }
}
