package com.renrinix.freeflight.piloting.model.fixedwing;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;

/**
 * Drone model for fixed-wing devices. It forwards user requests to the device controller and
 * mirrors the controller's notification dictionary into the shared model state. Commands are
 * dropped silently while there is no controller.
 */
public class FixedWingModel extends DroneModel {

    @Nullable
    private FixedWingDeviceController mDeviceController;
    /**
     * This holds -1 until a landing state has been stored.
     */
    private int mLandingState = -1;
    @NonNull
    private final RcControllerModel mRcControllerModel = new RcControllerModel();

    @Override
    public void restartNetworkScan() {
        if (mDeviceController == null) {
            return;
        }

        // The scanning flag is raised before the request so the UI shows a scan in progress until
        // results arrive.
        mWifiBandState.setScanningState(true);
        // Previous scan results are cleared first, so the new list is not merged with entries from
        // an earlier scan.
        mDeviceController.cleanNetworkStateWifiScanListChangedNotificationDictionary();
        mDeviceController.userRequestedSettingsNetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ALL);
    }

    @Override
    public void restartNetworkAuthorizedCountryScan() {
        if (mDeviceController == null) {
            return;
        }

        // The cached authorized-channel list is cleared before requesting it again, so only the
        // fresh answer is kept.
        mDeviceController.cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
        mDeviceController.userRequestedSettingsWifiAuthChannel();
    }

    @Override
    public void setWifiChannel(final int band, final int channel) {
        if (mDeviceController == null) {
            return;
        }

        // Band codes are 0 for 2.4 GHz and 1 for 5 GHz. Any other value leaves bandEnum null and
        // no command is sent.
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM bandEnum = null;
        switch (band) {
            case 0: {
                bandEnum = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ;
                break;
            }
            case 1: {
                bandEnum = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ;
                break;
            }
        }

        if (bandEnum != null) {
            // The selection type is always manual, and the channel is narrowed to a byte for the
            // command. For example, channel 36 is sent as 36, while a value above 127 wraps to a
            // negative byte.
            mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL, bandEnum, (byte) channel);
        }
    }

    @Override
    public void setOutdoorMode(final boolean isOutdoor) {
        if (mDeviceController == null) {
            return;
        }

        // Outdoor mode affects two settings, the Wi-Fi outdoor setting and the outdoor speed
        // setting. Both are sent together so they stay in step.
        mDeviceController.userRequestedSettingsWifiOutdoor(isOutdoor);
        mDeviceController.userRequestedSpeedSettingsOutdoor(isOutdoor);
    }

    @Override
    public boolean isFollowMeSupported() {
        // Follow-me is not offered for this model, which is why the user GPS and barometer
        // callbacks below ignore their input.
        return false;
    }

    @Override
    public void userChangedUserGPSData() {
        /* Do nothing */
    }

    @Override
    public void userChangedUserBaroData(float pressure, long timestamp) {
        /* Do nothing */
    }

    @Override
    public void playMavlink(@NonNull String filePath) {
        if (mDeviceController == null) {
            return;
        }

        // Files are always started as a flight plan.
        mDeviceController.userRequestMavlinkPlay(filePath, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_FLIGHTPLAN);
    }

    @Override
    public void pauseMavlink() {
        if (mDeviceController == null) {
            return;
        }

        mDeviceController.userRequestMavlinkPause();
    }

    @Override
    public void stopMavlink() {
        if (mDeviceController == null) {
            return;
        }

        mDeviceController.userRequestMavlinkStop();
    }

    /**
     * Does nothing without a controller, so the saturation reset is skipped while disconnected.
     */
    private void resetSaturation() {
        if (mDeviceController == null) {
            return;
        }

        setImageSaturation(0.f);
    }

    /**
     * Set camera stabilization mode
     *
     * @param mode 0 for roll and pitch, 1 for pitch, 2 for roll, 3 for none
     */
    public void setCameraStabilizationMode(final int mode) {
        // Values outside 0 to 3 send nothing, but listeners are still notified below.
        if (mDeviceController != null) {
            switch (mode) {
                case 0:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL_PITCH);
                    break;
                case 1:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_PITCH);
                    break;
                case 2:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL);
                    break;
                case 3:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_NONE);
                    break;
            }
        }

        // This runs even without a controller or with an unknown mode, so listeners are refreshed
        // whether or not a command went out.
        notifyListener();
    }

    /**
     * Returns -1 if no landing state has been stored yet.
     */
    public int getLandingState() {
        return mLandingState;
    }

    @Override
    public void listenEvents(@NonNull Context context, boolean listening) {
        // The application context is used so the broadcast manager does not hold on to the
        // caller's context.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (listening) {
            // These are local broadcasts sent within the app, not system-wide ones.
            manager.registerReceiver(mNotificationBroadcastReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
            manager.registerReceiver(mSpeedBridleBroadcastReceiver, new IntentFilter("DeviceControllerFlightPlanEventSpeedBridleEventNotification"));
            // One receiver handles both the video and the picture media-record events, so both
            // actions share a single filter.
            IntentFilter mediaRecordNotificationFilter = new IntentFilter("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification");
            mediaRecordNotificationFilter.addAction("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification");
            manager.registerReceiver(mMediaRecordEventBroadcastReceiver, mediaRecordNotificationFilter);
        } else {
            // Each false call must follow a true call. Unregistering removes all three receivers
            // registered above, and calls should be paired so the receivers are not registered
            // twice.
            manager.unregisterReceiver(mNotificationBroadcastReceiver);
            manager.unregisterReceiver(mSpeedBridleBroadcastReceiver);
            manager.unregisterReceiver(mMediaRecordEventBroadcastReceiver);
        }
    }

    /**
     * Update connection state
     */
    private void updateConnectionState() {
        // On disconnect, the recording timer is suspended and the flight plan playback and RC
        // controller states are cleared, so stale values are not shown after reconnecting.
        if (!mConnectionState.isDroneConnected()) {
            updateWifiCommandsAvailability(false);

            suspendRecordingDuration();
            mFlightPlanMavlinkPlayingState.reset();
            mRcControllerModel.reset();
        } else {
            // While connected, Wi-Fi commands are offered only when the drone is not flying, and
            // this is re-evaluated on every connection state update.
            updateWifiCommandsAvailability(!isFlying());
            // Saturation is set back to 0 each time a connected state is processed, not just on
            // the first connection.
            resetSaturation();
        }

        // Listeners are notified on both branches, after all state changes have been applied, so
        // they always see a consistent snapshot.
        notifyListener();
    }

    /**
     * Update data from controller
     */
    private void update() {
        // Without a controller there is no dictionary to read, so the cached state is left as it
        // is.
        if (mDeviceController == null) {
            return;
        }

        // Every key is read from one dictionary snapshot, taken once per update, rather than
        // fetched again from the controller for each key.
        ARBundle dictionary = mDeviceController.getNotificationDictionary();

        // Each updater receives the bundle stored under its key. A key with no stored notification
        // gives whatever getBundle returns for a missing entry, so each updater has to handle that
        // case.
        updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));
        updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));
        updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));
        updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));
        updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));
        updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));
        updateMemoryInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        updateMassStorageState(dictionary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));
        updateMassStorageStateInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        updateMassStorageContent(dictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));
        updateRssiLevel(dictionary.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));
        updateGpsState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));
        updateGpsSatelliteCount(dictionary.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));

        updateAltitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));
        updatePositionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));
        updateGpsLocationGeofenceCenter(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification"));
        updateMaxAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotification"));
        updateMinAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotification"));
        updateDistanceRestrictionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification"));
        updateMaxDistanceState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification"));
        updateMaxPitchState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotification"));
        updatePitchModeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotification"));
        updateCirclingRadiusState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotification"));
        updateCirclingAltitudeState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotification"));
        updateCirclingDirectionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotification"));
        updateFlightPlanReturnHomeState(dictionary.getBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification"));
        updateSpeed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification"));
        updateAttitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification"));

        updateTimeLapseState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification"));
        updateVideoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification"));
        updatePhotoRecordState(dictionary.getBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification"));
        updateCameraDefaultOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification"));
        updateCameraSettingState(dictionary.getBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification"));
        updateCameraOrientation(dictionary.getBundle("ARDrone3DeviceControllerCameraStateOrientationNotification"));
        updateCameraStabilizationMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification"));

        updateWifiSettingsState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotification"));
        updateWifiSecurityState(dictionary.getBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification"));
        updateWifiCountryState(dictionary.getBundle("DeviceControllerSettingsStateCountryChangedNotification"));
        updateWifiAutoCountryState(dictionary.getBundle("DeviceControllerSettingsStateAutoCountryChangedNotification"));
        updateWifiOutdoorState(dictionary.getBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification"));
        updateAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification"));
        updateAllAuthorizedChannelsListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiAuthChannelChangedNotification"));
        updateWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification"));
        updateAllWifiScanListState(dictionary.getBundle("ARDrone3DeviceControllerNetworkStateAllWifiScanChangedNotification"));

        updateProductVersions(dictionary.getBundle("DeviceControllerSettingsStateProductVersionChangedNotification"));
        updateGpsVersions(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotification"));
        updateMagnetoCalibrationStatus(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification"));
        updateAxisToCalibrate(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification"));
        updateMagnetoCalibrationProcedureState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification"));
        updateCalibrationAxisState(dictionary.getBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification"));
        updatePitotCalibrationState(dictionary.getBundle("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotification"));
        updateExpositionState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification"));
        updateSaturationState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification"));
        updateWhiteBalanceState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification"));
        updateRecordingMode(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification"));
        updateFrameRate(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification"));
        updatePictureFormat(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification"));
        updateVideoResolutions(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification"));
        updateVideoStreamMode(dictionary.getBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification"));
        updateAntiFlickeringMode(dictionary.getBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification"));
        updateAutoRecordState(dictionary.getBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification"));
        updatePilotingAlertState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotification"));
        updateSensorAlertState(dictionary.getBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification"));
        updateFlatTrimAllowed(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlatTrimChangedNotification"));

        updateFlightPlanMavlinkPlayingState(dictionary.getBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification"));
        updateFlightPlanComponents(dictionary.getBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification"));

        updateMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification"));
        updateLastMotorsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification"));
        updateFlightsState(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification"));
        updateMotorsSoftwareVersion(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification"));

        updateCpuId(dictionary.getBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification"));
        updateProductSerialHigh(dictionary.getBundle("DeviceControllerSettingsStateProductSerialHighChangedNotification"));
        updateProductSerialLow(dictionary.getBundle("DeviceControllerSettingsStateProductSerialLowChangedNotification"));
        updateHomePositionState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification"));

        updateRunId(dictionary.getBundle("DeviceControllerRunStateRunIdChangedNotification"));

        updateFlightPlanLockState(dictionary.getBundle("DeviceControllerFlightPlanStateLockStateChangedNotification"));

        updateLandingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotification"));
        updateAlertSoundState(dictionary.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));

        // The RC controller model reads its own keys from the same snapshot and runs last, after
        // every drone field has been refreshed.
        mRcControllerModel.update(dictionary);
    }

}
