package com.renrinix.controller.devicecontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ANIMATION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3AntiflickeringStateModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3CameraStateDefaultCameraOrientationListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3CameraStateOrientationListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSSettingsStateHomeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSStateHomeTypeChosenChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordEventPictureEventChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordEventVideoEventChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordStatePictureStateChangedV2Listener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaRecordStateVideoStateChangedV2Listener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3NetworkSettingsStateWifiSecurityListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateExpositionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateSaturationChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateTimelapseChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PictureSettingsStateVideoStabilizationModeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateMotionDetectionListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateAltitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateAttitudeChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateGpsLocationChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateLandingStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateMotionStateListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateMoveToChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStatePilotedPOIListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStatePositionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateCPUIDListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateMotorErrorStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SoundStateAlertSoundListener;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationAvailabilityListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationDronieStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationHorizontalPanoramaStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationHorizontalRevealStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationParabolaStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationSpiralStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationStateListener;
import com.renrinix.arsdk.arcommands.ARCommandAnimationVerticalRevealStateListener;
import com.renrinix.arsdk.arcommands.ARCommandFollowMeModeInfoListener;
import com.renrinix.arsdk.arcommands.ARCommandFollowMeStateListener;
import com.renrinix.arsdk.arcommands.ARCommandFollowMeTargetImageDetectionStateListener;
import com.renrinix.arsdk.arcommands.ARCommandFollowMeTargetTrajectoryListener;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight3.devicecontrollers.ARDrone3DeviceControllerAndLibARCommands;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;

/**
 * Controller of the ARDrone3 products. The user's piloting values (roll, pitch, yaw, gaz, from -1
 * to 1, and the activation flag) are kept here and sent by the loop every LOOP_INTERVAL as one
 * piloting command on the non-acknowledged buffer; every other user request is one command sent
 * at once on the acknowledged buffer (the emergency on its own buffer). The state commands the
 * generated layer has no listener for are kept in the notification dictionary here.
 */
public class ARDrone3DeviceController extends ARDrone3DeviceControllerAndLibARCommands implements
        ARCommandARDrone3AntiflickeringStateModeChangedListener,
        ARCommandARDrone3CameraStateDefaultCameraOrientationListener,
        ARCommandARDrone3CameraStateOrientationListener,
        ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener,
        ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener,
        ARCommandARDrone3GPSSettingsStateHomeChangedListener,
        ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener,
        ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener,
        ARCommandARDrone3GPSStateHomeTypeChosenChangedListener,
        ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener,
        ARCommandARDrone3MediaRecordEventPictureEventChangedListener,
        ARCommandARDrone3MediaRecordEventVideoEventChangedListener,
        ARCommandARDrone3MediaRecordStatePictureStateChangedV2Listener,
        ARCommandARDrone3MediaRecordStateVideoStateChangedV2Listener,
        ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener,
        ARCommandARDrone3NetworkSettingsStateWifiSecurityListener,
        ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener,
        ARCommandARDrone3PictureSettingsStateExpositionChangedListener,
        ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener,
        ARCommandARDrone3PictureSettingsStateSaturationChangedListener,
        ARCommandARDrone3PictureSettingsStateTimelapseChangedListener,
        ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener,
        ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener,
        ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener,
        ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener,
        ARCommandARDrone3PictureSettingsStateVideoStabilizationModeChangedListener,
        ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener,
        ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener,
        ARCommandARDrone3PilotingSettingsStateMotionDetectionListener,
        ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener,
        ARCommandARDrone3PilotingStateAltitudeChangedListener,
        ARCommandARDrone3PilotingStateAttitudeChangedListener,
        ARCommandARDrone3PilotingStateGpsLocationChangedListener,
        ARCommandARDrone3PilotingStateLandingStateChangedListener,
        ARCommandARDrone3PilotingStateMotionStateListener,
        ARCommandARDrone3PilotingStateMoveToChangedListener,
        ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener,
        ARCommandARDrone3PilotingStatePilotedPOIListener,
        ARCommandARDrone3PilotingStatePositionChangedListener,
        ARCommandARDrone3PilotingStateSpeedChangedListener,
        ARCommandARDrone3SettingsStateCPUIDListener,
        ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener,
        ARCommandARDrone3SettingsStateMotorErrorStateChangedListener,
        ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener,
        ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener,
        ARCommandARDrone3SoundStateAlertSoundListener,
        ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener,
        ARCommandAnimationAvailabilityListener,
        ARCommandAnimationStateListener,
        ARCommandAnimationDronieStateListener,
        ARCommandAnimationHorizontalPanoramaStateListener,
        ARCommandAnimationHorizontalRevealStateListener,
        ARCommandAnimationParabolaStateListener,
        ARCommandAnimationSpiralStateListener,
        ARCommandAnimationVerticalRevealStateListener,
        ARCommandFollowMeStateListener,
        ARCommandFollowMeModeInfoListener,
        ARCommandFollowMeTargetImageDetectionStateListener,
        ARCommandFollowMeTargetTrajectoryListener
{

    private static final String TAG = ARDrone3DeviceController.class.getSimpleName();

    /** Seconds between two piloting commands. */
    protected static final double LOOP_INTERVAL = 0.025;

    /** Piloting values are percents of the maximum the drone allows. */
    private static final int PILOTING_MAX_PERCENT = 100;

    // Null for a drone reached directly. start() sets it before onCreate, and every
    // setConfigurations passes it to the base.
    private DeviceController mBridgeController;

    // Guards the piloting values and the camera tilt and pan. User calls write them and the loop
    // thread reads them.
    private final Object pilotingLock = new Object();
    private byte pilotingFlag;
    private byte pilotingRoll;
    private byte pilotingPitch;
    private byte pilotingYaw;
    private byte pilotingGaz;
    // The last values sent, so a change to one axis goes out with the other axis unchanged.
    private byte cameraTilt;
    private byte cameraPan;

    // Volatile because pause() and the loop thread use it without a lock.
    private volatile boolean paused;

    public static ARDrone3DeviceController create(@NonNull Context applicationContext, @NonNull ARDiscoveryDeviceService deviceService) {
        // No bridge, so commands go out on the drone's own network.
        return start(new ARDrone3DeviceController(), applicationContext, null, deviceService);
    }

    /**
     * A drone reached through a remote controller: its commands go out on the remote
     * controller's network.
     */
    public static ARDrone3DeviceController createBridged(@NonNull Context applicationContext, @NonNull DeviceController bridgeController,
                                                         @NonNull ARDiscoveryDeviceService deviceService) {
        // The bridge is kept and handed to the base in setConfigurations, which routes commands
        // through it.
        return start(new ARDrone3DeviceController(), applicationContext, bridgeController, deviceService);
    }

    /**
     * Builds the controller outside the normal service start, then calls onStartCommand directly
     * with an intent that carries the device service. The caller's context is replaced by its
     * application context.
     */
    protected static <T extends ARDrone3DeviceController> T start(T deviceController, Context applicationContext,
                                                                  DeviceController bridgeController, ARDiscoveryDeviceService deviceService) {
        // Context and bridge are set before onCreate and onStartCommand, because
        // setConfigurations, reached from onStartCommand, reads mBridgeController.
        ARDrone3DeviceController controller = deviceController;
        controller.mApplicationContext = applicationContext.getApplicationContext();
        controller.mBridgeController = bridgeController;
        controller.onCreate();

        Intent intent = new Intent();
        // onStartCommand reads the device service back from this extra; without it,
        // setConfigurations gets null.
        intent.putExtra(DEVICECONTROLLER_EXTRA_DEVICESERVICE, deviceService);
        // Flags and start id are 0, since no system start is involved.
        deviceController.onStartCommand(intent, 0, 0);
        return deviceController;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a restart by the system, not from create(): the service stops
        // itself instead of reconnecting without a device service.
        if (intent == null) {
            ARSALPrint.w(TAG, "recreated by the system, don't need! stop it");
            stopSelf();
        } else {
            // The state check and the start run under stateLock, so two intents cannot both start
            // the controller.
            stateLock.lock();
            if (state == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED) {
                ARDiscoveryDeviceService extraService = intent.getParcelableExtra(DEVICECONTROLLER_EXTRA_DEVICESERVICE);
                // start() never puts this extra, so controllers built here connect with
                // fastReconnection false.
                boolean fastReconnection = intent.getBooleanExtra(DEVICECONTROLLER_EXTRA_FASTRECONNECTION, false);
                setConfigurations(extraService, fastReconnection);
                start();
            } else {
                Log.w(TAG, "onStartCommand not effective because device controller is not stopped");
            }
            stateLock.unlock();
        }

        // The base is called on both branches, so its return value decides how the service is
        // restarted.
        return super.onStartCommand(intent, flags, startId);
    }

    public void setConfigurations(ARDiscoveryDeviceService service, boolean fastReconnection) {
        // A new network config is built on every call. The base receives it even when initialize
        // is skipped.
        ARNetworkConfig netConfig = new ARDrone3ARNetworkConfig();
        this.fastReconnection = fastReconnection;
        // initialize runs once per controller; later calls only reconfigure. LOOP_INTERVAL 0.025 s
        // means 40 loop runs a second.
        if (!isInitialized()) {
            initialize(netConfig, service, LOOP_INTERVAL);
        }
        super.setConfigurations(netConfig, service, LOOP_INTERVAL, mBridgeController);
    }

    @Override
    public void start() {
        // Starting the thread is all this does. The loop then sends piloting only in the STARTING
        // and STARTED states.
        startThread();
    }

    @Override
    public void stop() {
        // Stops the loop thread, so no further piloting command is sent.
        stopThread();
    }

    /**
     * A paused controller keeps its connection but sends no piloting command.
     */
    @Override
    public void pause(boolean isPaused) {
        // Only the piloting loop reads this flag. User requests still go out while paused.
        paused = isPaused;
    }

    @Override
    public DEVICE_CONTROLLER_STATE_ENUM getState() {
        // Read under stateLock so the loop sees the state the start thread last wrote.
        stateLock.lock();
        try {
            return state;
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * True once the start sequence (settings and states received) is over.
     */
    public boolean connectionProtocolEnded() {
        // False while starting, stopping or stopped.
        return getState() == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED;
    }

    /**
     * A new connection starts with the drone still: nothing is piloted until the user moves.
     */
    @Override
    void initDeviceState() {
        // Only the piloting values are reset. Camera tilt and pan keep their last values.
        synchronized (pilotingLock) {
            pilotingFlag = 0;
            pilotingRoll = 0;
            pilotingPitch = 0;
            pilotingYaw = 0;
            pilotingGaz = 0;
        }
    }

    @Override
    public void controllerLoop() {
        // Read once, so a whole pass acts on a single state.
        DEVICE_CONTROLLER_STATE_ENUM currentState = getState();

        switch (currentState) {
            // Piloting already goes out while starting, before the start sequence is over.
            case DEVICE_CONTROLLER_STATE_STARTING:
            case DEVICE_CONTROLLER_STATE_STARTED:
                if (!paused) {
                    sendPilotingCommand();
                }
                break;
            default:
                break;
        }
    }

    private void sendPilotingCommand() {
        byte flag, roll, pitch, yaw, gaz;
        // The five values are copied together under the lock, so one command never mixes old and
        // new values. The send happens outside the lock, so a slow send does not block the user
        // setters.
        synchronized (pilotingLock) {
            flag = pilotingFlag;
            roll = pilotingRoll;
            pitch = pilotingPitch;
            yaw = pilotingYaw;
            gaz = pilotingGaz;
        }
        // Goes on the non-acknowledged buffer; the next loop run sends fresh values one
        // LOOP_INTERVAL later anyway. The last argument is always 0.
        ARDrone3DeviceController_SendPilotingPCMD(getNetConfig().getC2dNackId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null,
                flag, roll, pitch, yaw, gaz, 0f);
    }

    /**
     * A value from -1 to 1 as the percent the piloting command carries; values out of range are
     * clamped.
     */
    private static byte toPercent(float value) {
        // Examples: 0.5 gives 50, -1.3 gives -100 and 0.004 gives 0. NaN gives 0, because
        // Math.round of NaN is 0.
        float clamped = Math.max(-1f, Math.min(1f, value));
        return (byte) Math.round(clamped * PILOTING_MAX_PERCENT);
    }

    private static byte toByte(float value) {
        // Rounds, then clamps to -128..127. For example, 45.6 gives 46, 200 gives 127 and -300
        // gives -128. NaN gives 0.
        return (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, Math.round(value)));
    }

    private static byte toByte(boolean value) {
        // 1 for true and 0 for false, the form every on/off field of the commands takes.
        return (byte) (value ? 1 : 0);
    }

    private int ackBuffer() {
        // Looked up on every call from the current network config, so it follows a
        // reconfiguration.
        return getNetConfig().getC2dAckId();
    }

    // Every user request uses DATA_POP, except the emergency, which uses RETRY.
    private static final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM USER_POLICY = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP;

    //region Piloting

    public void userRollChanged(float roll) {
        synchronized (pilotingLock) {
            // Stored only; the loop sends it within one LOOP_INTERVAL unless paused.
            pilotingRoll = toPercent(roll);
        }
    }

    public void userPitchChanged(float pitch) {
        synchronized (pilotingLock) {
            // Stored only, like roll; it goes out in the next piloting command.
            pilotingPitch = toPercent(pitch);
        }
    }

    public void userYawChanged(float yaw) {
        synchronized (pilotingLock) {
            // Stored only; -1 to 1 becomes -100 to 100 in the next piloting command.
            pilotingYaw = toPercent(yaw);
        }
    }

    public void userGazChanged(float gaz) {
        synchronized (pilotingLock) {
            // Stored only; the vertical value rides in the same piloting command as roll, pitch
            // and yaw.
            pilotingGaz = toPercent(gaz);
        }
    }

    /**
     * The drone follows roll and pitch only while the commands are active.
     */
    public void userCommandsActivationChanged(boolean activated) {
        synchronized (pilotingLock) {
            // 1 when active, 0 otherwise; the value goes out with the next piloting command.
            pilotingFlag = toByte(activated);
        }
    }

    /**
     * @param tilt the camera tilt, in degrees
     */
    public void userChangedCameraTilt(float tilt) {
        // Rounded and clamped to a byte first; for example, 12.7 degrees becomes 13.
        byte newTilt = toByte(tilt);
        byte pan;
        synchronized (pilotingLock) {
            cameraTilt = newTilt;
            pan = cameraPan;
        }
        // Sent at once rather than by the loop, carrying the pan last stored.
        ARDrone3DeviceController_SendCameraOrientation(ackBuffer(), USER_POLICY, null, newTilt, pan);
    }

    public void userChangedCameraTilt(int tilt) {
        // Widened to float; values beyond -128..127 are clamped by toByte.
        userChangedCameraTilt((float) tilt);
    }

    /**
     * @param pan the camera pan, in degrees
     */
    public void userChangedCameraPan(float pan) {
        // Rounded and clamped to a byte first; for example, -200.2 degrees becomes -128.
        byte newPan = toByte(pan);
        byte tilt;
        synchronized (pilotingLock) {
            cameraPan = newPan;
            tilt = cameraTilt;
        }
        // Sent at once, carrying the tilt last stored.
        ARDrone3DeviceController_SendCameraOrientation(ackBuffer(), USER_POLICY, null, tilt, newPan);
    }

    public void userChangedCameraPan(int pan) {
        // Widened to float; out-of-range values are clamped as for tilt.
        userChangedCameraPan((float) pan);
    }

    public void userRequestedTakeOff() {
        // A single acknowledged command. It is sent whether or not the loop is paused.
        ARDrone3DeviceController_SendPilotingTakeOff(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedLanding() {
        // A single acknowledged command, like take-off.
        ARDrone3DeviceController_SendPilotingLanding(ackBuffer(), USER_POLICY, null);
    }

    /**
     * Cuts the motors; sent on the emergency buffer and retried until acknowledged.
     */
    public void userRequestedEmergency() {
        // Goes on the emergency buffer rather than ackBuffer, with RETRY instead of DATA_POP.
        ARDrone3DeviceController_SendPilotingEmergency(getNetConfig().getC2dEmergencyId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY, null);
    }

    public void userRequestedFlatTrim() {
        // Sent as is; no piloting value changes here.
        ARDrone3DeviceController_SendPilotingFlatTrim(ackBuffer(), USER_POLICY, null);
    }

    /**
     * Arms the take-off from the hand: the drone starts when it is thrown.
     */
    public void userRequestedInHandTakeOff() {
        // 1 arms the take-off; userRequestedCancelInHandTakeOff sends 0 with the same command.
        ARDrone3DeviceController_SendPilotingUserTakeOff(ackBuffer(), USER_POLICY, null, (byte) 1);
    }

    public void userRequestedCancelInHandTakeOff() {
        // 0 disarms what userRequestedInHandTakeOff armed with 1.
        ARDrone3DeviceController_SendPilotingUserTakeOff(ackBuffer(), USER_POLICY, null, (byte) 0);
    }

    public void userRequestedReturnHome(boolean start) {
        // true sends 1 to start the return, false sends 0.
        ARDrone3DeviceController_SendPilotingNavigateHome(ackBuffer(), USER_POLICY, null, toByte(start));
    }

    public void userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM direction) {
        // The direction passes to the command unchanged.
        ARDrone3DeviceController_SendAnimationsFlip(ackBuffer(), USER_POLICY, null, direction);
    }

    public void userRequestMoveTo(double latitude, double longitude, double altitude,
                                  ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientationMode, float heading) {
        // Coordinates, mode and heading pass unchanged; userRequestCancelMoveTo undoes it.
        ARDrone3DeviceController_SendPilotingMoveTo(ackBuffer(), USER_POLICY, null, latitude, longitude, altitude, orientationMode, heading);
    }

    public void userRequestCancelMoveTo() {
        // Carries no arguments; it applies to whichever move is in progress.
        ARDrone3DeviceController_SendPilotingCancelMoveTo(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestStartPilotedPOI(double latitude, double longitude, double altitude) {
        // The point passes unchanged; userRequestStopPilotedPOI ends it.
        ARDrone3DeviceController_SendPilotingStartPilotedPOI(ackBuffer(), USER_POLICY, null, latitude, longitude, altitude);
    }

    public void userRequestStopPilotedPOI() {
        // Carries no arguments; it ends the current piloted POI.
        ARDrone3DeviceController_SendPilotingStopPilotedPOI(ackBuffer(), USER_POLICY, null);
    }

    //endregion Piloting

    //region Animations and follow me

    public void userRequestedStartEpicAnimation(float distance) {
        // Differs from the boomerang only by its play mode, NORMAL here.
        AnimationDeviceController_SendStartDronie(ackBuffer(), USER_POLICY, null, distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.NORMAL);
    }

    public void userRequestedStartBoomerangAnimation(float distance) {
        // The same dronie command with ONCE_THEN_MIRRORED as the play mode.
        AnimationDeviceController_SendStartDronie(ackBuffer(), USER_POLICY, null, distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.ONCE_THEN_MIRRORED);
    }

    /**
     * One turn around the point of interest, without climbing; the sign of revolutions gives the
     * direction.
     */
    public void userRequestedStartOrbitAnimation(float revolutions) {
        // A spiral with a vertical distance of 0.
        AnimationDeviceController_SendStartSpiral(ackBuffer(), USER_POLICY, null, revolutions, 0f);
    }

    /**
     * One turn around the point of interest while climbing the given height.
     */
    public void userRequestedStartTornadoAnimation(float verticalDistance) {
        // A spiral with revolutions fixed at 1.
        AnimationDeviceController_SendStartSpiral(ackBuffer(), USER_POLICY, null, 1f, verticalDistance);
    }

    public void userRequestedStartParabolaAnimation(float verticalDistance) {
        // The height passes unchanged.
        AnimationDeviceController_SendStartParabola(ackBuffer(), USER_POLICY, null, verticalDistance);
    }

    public void userRequestedStartHorizontalRevealAnimation(float distance) {
        // The distance passes unchanged.
        AnimationDeviceController_SendStartHorizontalReveal(ackBuffer(), USER_POLICY, null, distance);
    }

    public void userRequestedStartPanoramaAnimation(float rotationAngle) {
        // The angle passes unchanged.
        AnimationDeviceController_SendStartHorizontalPanorama(ackBuffer(), USER_POLICY, null, rotationAngle);
    }

    public void userRequestedStartRiseAnimation(float verticalDistance) {
        // The height passes unchanged.
        AnimationDeviceController_SendStartVerticalReveal(ackBuffer(), USER_POLICY, null, verticalDistance);
    }

    public void userRequestedStopAnimation() {
        // One cancel command, whichever animation is running.
        AnimationDeviceController_SendCancel(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedStartFollowMeMode(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode) {
        // The mode passes unchanged.
        FollowMeDeviceController_SendStart(ackBuffer(), USER_POLICY, null, mode);
    }

    public void userRequestedStopFollowMe() {
        // Carries no mode; it stops whichever mode is running.
        FollowMeDeviceController_SendStop(ackBuffer(), USER_POLICY, null);
    }

    /**
     * Where the followed target should stand in the picture.
     */
    public void userRequestedReframing(int horizontal, int vertical) {
        // Both values pass unchanged.
        FollowMeDeviceController_SendTargetFramingPosition(ackBuffer(), USER_POLICY, null, horizontal, vertical);
    }

    /**
     * The target seen by the image tracking of the phone; sent often, so on the non-acknowledged
     * buffer.
     */
    public void userChangedLynxData(float azimuth, float elevation, float scale, byte confidence, byte isNewSelection, long timestamp) {
        // Non-acknowledged buffer, yet with the same DATA_POP policy as the acknowledged requests.
        FollowMeDeviceController_SendTargetImageDetection(getNetConfig().getC2dNackId(), USER_POLICY, null, azimuth, elevation, scale, confidence,
                isNewSelection, timestamp);
    }

    public void userChangedUserBaroData(float pressure, long timestamp) {
        // Non-acknowledged buffer, like the other controller-info data.
        ControllerInfoDeviceController_SendBarometer(getNetConfig().getC2dNackId(), USER_POLICY, null, pressure, timestamp);
    }

    public void userChangedUserGPSData(double latitude, double longitude, float altitude, float northSpeed, float eastSpeed, float downSpeed,
                                       float horizontalAccuracy, float verticalAccuracy, int heading, float accuracy, int source, long timestamp) {
        // The twelve values pass in the order the command takes them.
        ControllerInfoDeviceController_SendGps(getNetConfig().getC2dNackId(), USER_POLICY, null, latitude, longitude, altitude, northSpeed, eastSpeed,
                downSpeed, horizontalAccuracy, verticalAccuracy, heading, accuracy, source, timestamp);
    }

    //endregion Animations and follow me

    //region Media

    public void enableVideoStreaming(boolean enable) {
        // The stream request below follows whether or not this command was sent.
        ARDrone3DeviceController_SendMediaStreamingVideoEnable(ackBuffer(), USER_POLICY, null, toByte(enable));
        // Gets the same flag as the command.
        requestVideoStream2(enable);
    }

    public void userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM mode) {
        ARDrone3DeviceController_SendMediaStreamingVideoStreamMode(ackBuffer(), USER_POLICY, null, mode);
    }

    public void userRequestRecordPictureV2() {
        // Carries no arguments; each call asks for one picture.
        ARDrone3DeviceController_SendMediaRecordPictureV2(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestRecordVideoV2Start() {
        // 1 starts recording; userRequestRecordVideoV2Stop sends 0.
        ARDrone3DeviceController_SendMediaRecordVideoV2(ackBuffer(), USER_POLICY, null, (byte) 1);
    }

    public void userRequestRecordVideoV2Stop() {
        // 0 stops recording.
        ARDrone3DeviceController_SendMediaRecordVideoV2(ackBuffer(), USER_POLICY, null, (byte) 0);
    }

    public void userRequestedPictureSettingsPictureFormat(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM type) {
        // The type passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsPictureFormatSelection(ackBuffer(), USER_POLICY, null, type);
    }

    public void userRequestedPictureSettingsWhiteBalance(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM type) {
        // The type passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsAutoWhiteBalanceSelection(ackBuffer(), USER_POLICY, null, type);
    }

    public void userRequestedPictureSettingsExposition(float value) {
        // The value passes unchanged; the drone reports its allowed range in the exposition
        // notification.
        ARDrone3DeviceController_SendPictureSettingsExpositionSelection(ackBuffer(), USER_POLICY, null, value);
    }

    public void userRequestedPictureSettingsSaturation(float value) {
        // The value passes unchanged; the range comes back in the saturation notification.
        ARDrone3DeviceController_SendPictureSettingsSaturationSelection(ackBuffer(), USER_POLICY, null, value);
    }

    public void userRequestedPictureSettingsTimelapsePictureFormat(boolean enabled, float interval) {
        // enabled goes out as 1 or 0, followed by the interval.
        ARDrone3DeviceController_SendPictureSettingsTimelapseSelection(ackBuffer(), USER_POLICY, null, toByte(enabled), interval);
    }

    public void userRequestedPictureSettingsVideoAutorecordSelection(boolean enabled, byte massStorageId) {
        // enabled goes out as 1 or 0, followed by the storage id.
        ARDrone3DeviceController_SendPictureSettingsVideoAutorecordSelection(ackBuffer(), USER_POLICY, null, toByte(enabled), massStorageId);
    }

    public void userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM mode) {
        // The mode passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsVideoStabilizationMode(ackBuffer(), USER_POLICY, null, mode);
    }

    public void userRequestedPictureSettingsVideoRecordingMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM mode) {
        // The mode passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsVideoRecordingMode(ackBuffer(), USER_POLICY, null, mode);
    }

    public void userRequestedPictureSettingsVideoFramerate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM framerate) {
        // The frame rate passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsVideoFramerate(ackBuffer(), USER_POLICY, null, framerate);
    }

    public void userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM type) {
        // The type passes unchanged.
        ARDrone3DeviceController_SendPictureSettingsVideoResolutions(ackBuffer(), USER_POLICY, null, type);
    }

    public void userRequestedAntiflickeringMode(ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM mode) {
        // The mode passes unchanged.
        ARDrone3DeviceController_SendAntiflickeringSetMode(ackBuffer(), USER_POLICY, null, mode);
    }

    //endregion Media

    //region Settings

    public void userRequestedPilotingSettingsMaxAltitude(float maxAltitude) {
        // The value passes unchanged.
        ARDrone3DeviceController_SendPilotingSettingsMaxAltitude(ackBuffer(), USER_POLICY, null, maxAltitude);
    }

    public void userRequestedPilotingSettingsMaxTilt(float maxTilt) {
        // The value passes unchanged.
        ARDrone3DeviceController_SendPilotingSettingsMaxTilt(ackBuffer(), USER_POLICY, null, maxTilt);
    }

    public void userRequestedPilotingSettingsMaxDistance(float maxDistance) {
        // The value passes unchanged; the drone reports current, min and max back.
        ARDrone3DeviceController_SendPilotingSettingsMaxDistance(ackBuffer(), USER_POLICY, null, maxDistance);
    }

    public void userRequestedPilotingSettingsNoFlyOverMaxDistance(boolean shouldNotFlyOver) {
        // true sends 1, false sends 0.
        ARDrone3DeviceController_SendPilotingSettingsNoFlyOverMaxDistance(ackBuffer(), USER_POLICY, null, toByte(shouldNotFlyOver));
    }

    public void userRequestedPilotingSettingsBankedTurn(boolean enabled) {
        // true sends 1, false sends 0.
        ARDrone3DeviceController_SendPilotingSettingsBankedTurn(ackBuffer(), USER_POLICY, null, toByte(enabled));
    }

    public void userRequestedPilotingSettingsMotionDetection(boolean enabled) {
        // true sends 1, false sends 0.
        ARDrone3DeviceController_SendPilotingSettingsSetMotionDetectionMode(ackBuffer(), USER_POLICY, null, toByte(enabled));
    }

    public void userRequestedPilotingSettingsPitchSpeed(float maxPitchRollRotationSpeed) {
        // The value passes unchanged; current, min and max come back in the speed settings
        // notification.
        ARDrone3DeviceController_SendSpeedSettingsMaxPitchRollRotationSpeed(ackBuffer(), USER_POLICY, null, maxPitchRollRotationSpeed);
    }

    public void userRequestedSpeedSettingsMaxVerticalSpeed(float maxVerticalSpeed) {
        // The value passes unchanged.
        ARDrone3DeviceController_SendSpeedSettingsMaxVerticalSpeed(ackBuffer(), USER_POLICY, null, maxVerticalSpeed);
    }

    public void userRequestedSpeedSettingsMaxRotationSpeed(float maxRotationSpeed) {
        // The value passes unchanged.
        ARDrone3DeviceController_SendSpeedSettingsMaxRotationSpeed(ackBuffer(), USER_POLICY, null, maxRotationSpeed);
    }

    public void userRequestedSpeedSettingsHullProtection(boolean present) {
        // true sends 1, false sends 0.
        ARDrone3DeviceController_SendSpeedSettingsHullProtection(ackBuffer(), USER_POLICY, null, toByte(present));
    }

    public void userRequestedSpeedSettingsOutdoor(boolean outdoor) {
        // true sends 1, false sends 0.
        ARDrone3DeviceController_SendSpeedSettingsOutdoor(ackBuffer(), USER_POLICY, null, toByte(outdoor));
    }

    public void gpsSettingsSendControllerGPS(double latitude, double longitude, double altitude, float horizontalAccuracy, double verticalAccuracy) {
        // horizontalAccuracy is widened from float to double, as the command takes doubles.
        ARDrone3DeviceController_SendGPSSettingsSendControllerGPS(ackBuffer(), USER_POLICY, null, latitude, longitude, altitude, horizontalAccuracy,
                verticalAccuracy);
    }

    public void gpsSettingsSendHomeType(ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type) {
        // The type passes unchanged.
        ARDrone3DeviceController_SendGPSSettingsHomeType(ackBuffer(), USER_POLICY, null, type);
    }

    public void gpsSettingsSendReturnHomeDelay(short delay) {
        // The delay passes unchanged as a short.
        ARDrone3DeviceController_SendGPSSettingsReturnHomeDelay(ackBuffer(), USER_POLICY, null, delay);
    }

    public void userRequestedFlightPlanReturnHomeOnDisconnect(boolean enabled) {
        // A common command rather than an ARDrone3 one; true sends 1.
        DeviceController_SendFlightPlanSettingsReturnHomeOnDisconnect(ackBuffer(), USER_POLICY, null, toByte(enabled));
    }

    public void userRequestMavlinkPlay(String filePath, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM type) {
        // The path and type pass unchanged.
        DeviceController_SendMavlinkStart(ackBuffer(), USER_POLICY, null, filePath, type);
    }

    public void userRequestMavlinkPause() {
        // Carries no arguments.
        DeviceController_SendMavlinkPause(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestMavlinkStop() {
        // Carries no arguments.
        DeviceController_SendMavlinkStop(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestCalibration(byte calibrate) {
        // The byte passes unchanged.
        DeviceController_SendCalibrationMagnetoCalibration(ackBuffer(), USER_POLICY, null, calibrate);
    }

    public void userRequestReboot() {
        // Carries no arguments.
        DeviceController_SendCommonReboot(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedStartAlertSound() {
        // Carries no arguments; userRequestedStopAlertSound ends it.
        ARDrone3DeviceController_SendSoundStartAlertSound(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedStopAlertSound() {
        // Carries no arguments.
        ARDrone3DeviceController_SendSoundStopAlertSound(ackBuffer(), USER_POLICY, null);
    }

    public void userRequestedSettingsProductName(String name) {
        // The name passes unchanged.
        DeviceController_SendSettingsProductName(ackBuffer(), USER_POLICY, null, name);
    }

    public void userRequestedSettingsWifiCountry(String code) {
        // The code passes unchanged.
        DeviceController_SendSettingsCountry(ackBuffer(), USER_POLICY, null, code);
    }

    public void userRequestedSettingsWifiAutoCountry(boolean automatic) {
        // true sends 1, false sends 0.
        DeviceController_SendSettingsAutoCountry(ackBuffer(), USER_POLICY, null, toByte(automatic));
    }

    public void userRequestedSettingsWifiOutdoor(boolean outdoor) {
        // true sends 1, false sends 0.
        DeviceController_SendWifiSettingsOutdoorSetting(ackBuffer(), USER_POLICY, null, toByte(outdoor));
    }

    public void userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type,
                                                     ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel) {
        // Type, band and channel pass unchanged.
        ARDrone3DeviceController_SendNetworkSettingsWifiSelection(ackBuffer(), USER_POLICY, null, type, band, channel);
    }

    public void userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM type, String key) {
        // The key passes as given.
        ARDrone3DeviceController_SendNetworkSettingsWifiSecurity(ackBuffer(), USER_POLICY, null, type, key);
    }

    /**
     * The scan results of an earlier request are dropped, so the list seen next is this scan's.
     */
    public void userRequestedSettingsNetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM band) {
        // The entry is removed before sending, so replies to this scan cannot join an older list.
        cleanNetworkStateWifiScanListChangedNotificationDictionary();
        ARDrone3DeviceController_SendNetworkWifiScan(ackBuffer(), USER_POLICY, null, band);
    }

    /**
     * The channel list is dropped before asking the device again, so the replies rebuild it from
     * index "0".
     */
    public void userRequestedSettingsWifiAuthChannel() {
        // Without this step, the replies to this request would be numbered on from the old list.
        cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
        ARDrone3DeviceController_SendNetworkWifiAuthChannel(ackBuffer(), USER_POLICY, null);
    }

    // Synchronized on the controller like the update handlers, so a removal never interleaves with
    // an update writing the same entry.
    public synchronized void cleanNetworkStateWifiScanListChangedNotificationDictionary() {
        notificationDictionary.remove(ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotification);
    }

    // Synchronized like the update handlers, for the same reason.
    public synchronized void cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary() {
        notificationDictionary.remove(ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification);
    }

    //endregion Settings

    //region Network notifications

    @Override
    public void networkDidReceiveAck(NetworkNotificationData networkNotificationData) {
        // Both an ack and a cancellation run the frame's own notification callback.
        if (networkNotificationData != null) {
            // The data is null when a command was sent without notification data, as every send in
            // this class is.
            networkNotificationData.notificationRun();
        }
    }

    @Override
    public void networkDidCancelFrame(NetworkNotificationData networkNotificationData) {
        // The same callback runs for a cancelled frame as for an acknowledged one.
        if (networkNotificationData != null) {
            networkNotificationData.notificationRun();
        }
    }

    //endregion Network notifications

    //region Device notifications

    @Override
    protected void registerARCommandsListener() {
        // The base registers its listeners first. The setters are static, so each listener stays
        // attached to ARCommand until it is set back to null.
        super.registerARCommandsListener();
        ARCommand.setARDrone3AntiflickeringStateModeChangedListener(this);
        ARCommand.setARDrone3CameraStateDefaultCameraOrientationListener(this);
        ARCommand.setARDrone3CameraStateOrientationListener(this);
        ARCommand.setARDrone3GPSSettingsStateGPSFixStateChangedListener(this);
        ARCommand.setARDrone3GPSSettingsStateGeofenceCenterChangedListener(this);
        ARCommand.setARDrone3GPSSettingsStateHomeChangedListener(this);
        ARCommand.setARDrone3GPSSettingsStateHomeTypeChangedListener(this);
        ARCommand.setARDrone3GPSSettingsStateReturnHomeDelayChangedListener(this);
        ARCommand.setARDrone3GPSStateHomeTypeChosenChangedListener(this);
        ARCommand.setARDrone3GPSStateNumberOfSatelliteChangedListener(this);
        ARCommand.setARDrone3MediaRecordEventPictureEventChangedListener(this);
        ARCommand.setARDrone3MediaRecordEventVideoEventChangedListener(this);
        ARCommand.setARDrone3MediaRecordStatePictureStateChangedV2Listener(this);
        ARCommand.setARDrone3MediaRecordStateVideoStateChangedV2Listener(this);
        ARCommand.setARDrone3MediaStreamingStateVideoStreamModeChangedListener(this);
        ARCommand.setARDrone3NetworkSettingsStateWifiSecurityListener(this);
        ARCommand.setARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateExpositionChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStatePictureFormatChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateSaturationChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateTimelapseChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateVideoAutorecordChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateVideoFramerateChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateVideoRecordingModeChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateVideoResolutionsChangedListener(this);
        ARCommand.setARDrone3PictureSettingsStateVideoStabilizationModeChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateBankedTurnChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateMaxDistanceChangedListener(this);
        ARCommand.setARDrone3PilotingSettingsStateMotionDetectionListener(this);
        ARCommand.setARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener(this);
        ARCommand.setARDrone3PilotingStateAltitudeChangedListener(this);
        ARCommand.setARDrone3PilotingStateAttitudeChangedListener(this);
        ARCommand.setARDrone3PilotingStateGpsLocationChangedListener(this);
        ARCommand.setARDrone3PilotingStateLandingStateChangedListener(this);
        ARCommand.setARDrone3PilotingStateMotionStateListener(this);
        ARCommand.setARDrone3PilotingStateMoveToChangedListener(this);
        ARCommand.setARDrone3PilotingStateNavigateHomeStateChangedListener(this);
        ARCommand.setARDrone3PilotingStatePilotedPOIListener(this);
        ARCommand.setARDrone3PilotingStatePositionChangedListener(this);
        ARCommand.setARDrone3PilotingStateSpeedChangedListener(this);
        ARCommand.setARDrone3SettingsStateCPUIDListener(this);
        ARCommand.setARDrone3SettingsStateMotorErrorLastErrorChangedListener(this);
        ARCommand.setARDrone3SettingsStateMotorErrorStateChangedListener(this);
        ARCommand.setARDrone3SettingsStateMotorFlightsStatusChangedListener(this);
        ARCommand.setARDrone3SettingsStateMotorSoftwareVersionChangedListener(this);
        ARCommand.setARDrone3SoundStateAlertSoundListener(this);
        ARCommand.setARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener(this);
        ARCommand.setAnimationAvailabilityListener(this);
        ARCommand.setAnimationStateListener(this);
        ARCommand.setAnimationDronieStateListener(this);
        ARCommand.setAnimationHorizontalPanoramaStateListener(this);
        ARCommand.setAnimationHorizontalRevealStateListener(this);
        ARCommand.setAnimationParabolaStateListener(this);
        ARCommand.setAnimationSpiralStateListener(this);
        ARCommand.setAnimationVerticalRevealStateListener(this);
        ARCommand.setFollowMeStateListener(this);
        ARCommand.setFollowMeModeInfoListener(this);
        ARCommand.setFollowMeTargetImageDetectionStateListener(this);
        ARCommand.setFollowMeTargetTrajectoryListener(this);
    }

    @Override
    protected void unregisterARCommandsListener() {
        // Every listener set in registerARCommandsListener is cleared, so later commands reach no
        // handler of this controller.
        super.unregisterARCommandsListener();
        ARCommand.setARDrone3AntiflickeringStateModeChangedListener(null);
        ARCommand.setARDrone3CameraStateDefaultCameraOrientationListener(null);
        ARCommand.setARDrone3CameraStateOrientationListener(null);
        ARCommand.setARDrone3GPSSettingsStateGPSFixStateChangedListener(null);
        ARCommand.setARDrone3GPSSettingsStateGeofenceCenterChangedListener(null);
        ARCommand.setARDrone3GPSSettingsStateHomeChangedListener(null);
        ARCommand.setARDrone3GPSSettingsStateHomeTypeChangedListener(null);
        ARCommand.setARDrone3GPSSettingsStateReturnHomeDelayChangedListener(null);
        ARCommand.setARDrone3GPSStateHomeTypeChosenChangedListener(null);
        ARCommand.setARDrone3GPSStateNumberOfSatelliteChangedListener(null);
        ARCommand.setARDrone3MediaRecordEventPictureEventChangedListener(null);
        ARCommand.setARDrone3MediaRecordEventVideoEventChangedListener(null);
        ARCommand.setARDrone3MediaRecordStatePictureStateChangedV2Listener(null);
        ARCommand.setARDrone3MediaRecordStateVideoStateChangedV2Listener(null);
        ARCommand.setARDrone3MediaStreamingStateVideoStreamModeChangedListener(null);
        ARCommand.setARDrone3NetworkSettingsStateWifiSecurityListener(null);
        ARCommand.setARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateExpositionChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStatePictureFormatChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateSaturationChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateTimelapseChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateVideoAutorecordChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateVideoFramerateChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateVideoRecordingModeChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateVideoResolutionsChangedListener(null);
        ARCommand.setARDrone3PictureSettingsStateVideoStabilizationModeChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateBankedTurnChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateMaxDistanceChangedListener(null);
        ARCommand.setARDrone3PilotingSettingsStateMotionDetectionListener(null);
        ARCommand.setARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener(null);
        ARCommand.setARDrone3PilotingStateAltitudeChangedListener(null);
        ARCommand.setARDrone3PilotingStateAttitudeChangedListener(null);
        ARCommand.setARDrone3PilotingStateGpsLocationChangedListener(null);
        ARCommand.setARDrone3PilotingStateLandingStateChangedListener(null);
        ARCommand.setARDrone3PilotingStateMotionStateListener(null);
        ARCommand.setARDrone3PilotingStateMoveToChangedListener(null);
        ARCommand.setARDrone3PilotingStateNavigateHomeStateChangedListener(null);
        ARCommand.setARDrone3PilotingStatePilotedPOIListener(null);
        ARCommand.setARDrone3PilotingStatePositionChangedListener(null);
        ARCommand.setARDrone3PilotingStateSpeedChangedListener(null);
        ARCommand.setARDrone3SettingsStateCPUIDListener(null);
        ARCommand.setARDrone3SettingsStateMotorErrorLastErrorChangedListener(null);
        ARCommand.setARDrone3SettingsStateMotorErrorStateChangedListener(null);
        ARCommand.setARDrone3SettingsStateMotorFlightsStatusChangedListener(null);
        ARCommand.setARDrone3SettingsStateMotorSoftwareVersionChangedListener(null);
        ARCommand.setARDrone3SoundStateAlertSoundListener(null);
        ARCommand.setARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener(null);
        ARCommand.setAnimationAvailabilityListener(null);
        ARCommand.setAnimationStateListener(null);
        ARCommand.setAnimationDronieStateListener(null);
        ARCommand.setAnimationHorizontalPanoramaStateListener(null);
        ARCommand.setAnimationHorizontalRevealStateListener(null);
        ARCommand.setAnimationParabolaStateListener(null);
        ARCommand.setAnimationSpiralStateListener(null);
        ARCommand.setAnimationVerticalRevealStateListener(null);
        ARCommand.setFollowMeStateListener(null);
        ARCommand.setFollowMeModeInfoListener(null);
        ARCommand.setFollowMeTargetImageDetectionStateListener(null);
        ARCommand.setFollowMeTargetTrajectoryListener(null);
    }

    // List entries are keyed by the storage id in decimal, for example "1"; a later update for the
    // same id replaces its entry. A byte id above 127 is signed, so it is keyed as, say, "-128".
    // Sizes are stored as int and the three flags as byte.
    @Override
    public synchronized void onCommonCommonStateMassStorageInfoStateListChangedUpdate(byte mass_storage_id, int size, int used_size, byte plugged, byte full, byte internal) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMassStorageIdKey", mass_storage_id);
        notificationBundle.putInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey", size);
        notificationBundle.putInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsedSizeKey", used_size);
        notificationBundle.putByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey", plugged);
        notificationBundle.putByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationFullKey", full);
        notificationBundle.putByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey", internal);
        Bundle listDictionary = notificationDictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Keyed by id, so the list holds one entry per storage.
        listDictionary.putBundle(String.format("%d", mass_storage_id), notificationBundle);
        notificationBundle = listDictionary;
        // Both intents carry the whole list, not only the new entry.
        updateDictionary.putBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Entries are keyed by the list size before the insert. After a clean, three replies fill "0",
    // "1" and "2"; without the clean, a fourth reply would land at "3". The band key is missing
    // when band is null.
    @Override
    public synchronized void onARDrone3NetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (band != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey", band.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `band` in ARDrone3NetworkStateWifiAuthChannelListChanged command from the device.");
        }
        notificationBundle.putByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey", channel);
        notificationBundle.putByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationInOrOutKey", in_or_out);
        Bundle listDictionary = notificationDictionary.getBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        listDictionary.putBundle(String.format("%d", listDictionary.size()), notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Each update handler builds a new Bundle and stores it under the notification name, replacing
    // the previous one. It then broadcasts the Bundle twice: inside the dictionary-changed intent,
    // keyed by name, and as the extras of an intent named after the notification. The handlers are
    // synchronized so two of them never interleave on the dictionary. The mode is stored as int.
    @Override
    public synchronized void onARDrone3AntiflickeringStateModeChangedUpdate(int mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotificationModeKey", mode);
        updateDictionary.putBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification", notificationBundle);

        // The dictionary-changed intent goes first, then the named one. Both are local broadcasts,
        // so they stay inside the process.
        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Tilt and pan are stored as bytes, so readers must use getByte. This default orientation is a
    // separate entry from the current one below.
    @Override
    public synchronized void onARDrone3CameraStateDefaultCameraOrientationUpdate(byte tilt, byte pan) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationTiltKey", tilt);
        notificationBundle.putByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationPanKey", pan);
        updateDictionary.putBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The current orientation, stored as bytes apart from the default one.
    @Override
    public synchronized void onARDrone3CameraStateOrientationUpdate(byte tilt, byte pan) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey", tilt);
        notificationBundle.putByte("ARDrone3DeviceControllerCameraStateOrientationNotificationPanKey", pan);
        updateDictionary.putBundle("ARDrone3DeviceControllerCameraStateOrientationNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerCameraStateOrientationNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerCameraStateOrientationNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // fixed is stored as a byte.
    @Override
    public synchronized void onARDrone3GPSSettingsStateGPSFixStateChangedUpdate(byte fixed) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotificationFixedKey", fixed);
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Both coordinates are stored as doubles.
    @Override
    public synchronized void onARDrone3GPSSettingsStateGeofenceCenterChangedUpdate(double latitude, double longitude) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLongitudeKey", longitude);
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Latitude, longitude and altitude are stored as doubles.
    @Override
    public synchronized void onARDrone3GPSSettingsStateHomeChangedUpdate(double latitude, double longitude, double altitude) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLongitudeKey", longitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationAltitudeKey", altitude);
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A non-null enum is stored as its int value. A null type leaves the key out and logs an
    // error, but the update is still stored and broadcast.
    @Override
    public synchronized void onARDrone3GPSSettingsStateHomeTypeChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (type != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in ARDrone3GPSSettingsStateHomeTypeChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Stored with putShort, so getInt on this key finds nothing.
    @Override
    public synchronized void onARDrone3GPSSettingsStateReturnHomeDelayChangedUpdate(short delay) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putShort("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotificationDelayKey", delay);
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null type leaves the key out, logs an error, and still broadcasts.
    @Override
    public synchronized void onARDrone3GPSStateHomeTypeChosenChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (type != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in ARDrone3GPSStateHomeTypeChosenChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Stored as a signed byte.
    @Override
    public synchronized void onARDrone3GPSStateNumberOfSatelliteChangedUpdate(byte number_of_satellite) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotificationNumberOfSatelliteKey", number_of_satellite);
        updateDictionary.putBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Event and error are each left out on their own when null, so a reader may find only one of
    // the two keys.
    @Override
    public synchronized void onARDrone3MediaRecordEventPictureEventChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (event != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationEventKey", event.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `event` in ARDrone3MediaRecordEventPictureEventChanged command from the device.");
        }
        if (error != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationErrorKey", error.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `error` in ARDrone3MediaRecordEventPictureEventChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Same two-enum rule as the picture event: each key is left out on its own when null.
    @Override
    public synchronized void onARDrone3MediaRecordEventVideoEventChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (event != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationEventKey", event.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `event` in ARDrone3MediaRecordEventVideoEventChanged command from the device.");
        }
        if (error != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationErrorKey", error.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `error` in ARDrone3MediaRecordEventVideoEventChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // State and error are stored as ints; each is left out on its own when null.
    @Override
    public synchronized void onARDrone3MediaRecordStatePictureStateChangedV2Update(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM state, ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3MediaRecordStatePictureStateChangedV2 command from the device.");
        }
        if (error != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationErrorKey", error.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `error` in ARDrone3MediaRecordStatePictureStateChangedV2 command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2Notification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Same as the picture state: two ints, each missing on its own when null.
    @Override
    public synchronized void onARDrone3MediaRecordStateVideoStateChangedV2Update(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM state, ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3MediaRecordStateVideoStateChangedV2 command from the device.");
        }
        if (error != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationErrorKey", error.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `error` in ARDrone3MediaRecordStateVideoStateChangedV2 command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2Notification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The mode is stored as a plain int, with no null case.
    @Override
    public synchronized void onARDrone3MediaStreamingStateVideoStreamModeChangedUpdate(int mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotificationModeKey", mode);
        updateDictionary.putBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The key string is stored exactly as received and broadcast inside the process. The type and
    // key type are each left out when null.
    @Override
    public synchronized void onARDrone3NetworkSettingsStateWifiSecurityUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM type, String key, ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM key_type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (type != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in ARDrone3NetworkSettingsStateWifiSecurity command from the device.");
        }
        notificationBundle.putString("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyKey", key);
        if (key_type != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyTypeKey", key_type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `key_type` in ARDrone3NetworkSettingsStateWifiSecurity command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The type is stored as int.
    @Override
    public synchronized void onARDrone3PictureSettingsStateAutoWhiteBalanceChangedUpdate(int type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotificationTypeKey", type);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Value, min and max are stored as floats, so the allowed range travels with the value.
    @Override
    public synchronized void onARDrone3PictureSettingsStateExpositionChangedUpdate(float value, float min, float max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationValueKey", value);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMinKey", min);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The type is stored as int.
    @Override
    public synchronized void onARDrone3PictureSettingsStatePictureFormatChangedUpdate(int type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotificationTypeKey", type);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Value, min and max are stored as floats.
    @Override
    public synchronized void onARDrone3PictureSettingsStateSaturationChangedUpdate(float value, float min, float max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationValueKey", value);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMinKey", min);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // enabled is a byte; interval, min and max are floats.
    @Override
    public synchronized void onARDrone3PictureSettingsStateTimelapseChangedUpdate(byte enabled, float interval, float min_interval, float max_interval) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationEnabledKey", enabled);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationIntervalKey", interval);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMinIntervalKey", min_interval);
        notificationBundle.putFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMaxIntervalKey", max_interval);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Both the flag and the storage id are bytes.
    @Override
    public synchronized void onARDrone3PictureSettingsStateVideoAutorecordChangedUpdate(byte enabled, byte mass_storage_id) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotificationEnabledKey", enabled);
        notificationBundle.putByte("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotificationMassStorageIdKey", mass_storage_id);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The frame rate is stored as int.
    @Override
    public synchronized void onARDrone3PictureSettingsStateVideoFramerateChangedUpdate(int framerate) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotificationFramerateKey", framerate);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The mode is stored as int.
    @Override
    public synchronized void onARDrone3PictureSettingsStateVideoRecordingModeChangedUpdate(int mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotificationModeKey", mode);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The type is stored as int.
    @Override
    public synchronized void onARDrone3PictureSettingsStateVideoResolutionsChangedUpdate(int type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotificationTypeKey", type);
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null mode leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onARDrone3PictureSettingsStateVideoStabilizationModeChangedUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (mode != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotificationModeKey", mode.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `mode` in ARDrone3PictureSettingsStateVideoStabilizationModeChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state is stored as a byte.
    @Override
    public synchronized void onARDrone3PilotingSettingsStateBankedTurnChangedUpdate(byte state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotificationStateKey", state);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Current, min and max are stored as floats.
    @Override
    public synchronized void onARDrone3PilotingSettingsStateMaxDistanceChangedUpdate(float current, float min, float max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationCurrentKey", current);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMinKey", min);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The flag is stored as a byte.
    @Override
    public synchronized void onARDrone3PilotingSettingsStateMotionDetectionUpdate(byte enabled) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotificationEnabledKey", enabled);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The flag is stored as a byte.
    @Override
    public synchronized void onARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedUpdate(byte should_not_fly_over) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotificationShouldNotFlyOverKey", should_not_fly_over);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The altitude is stored as a double.
    @Override
    public synchronized void onARDrone3PilotingStateAltitudeChangedUpdate(double altitude) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotificationAltitudeKey", altitude);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Roll, pitch and yaw are stored as floats.
    @Override
    public synchronized void onARDrone3PilotingStateAttitudeChangedUpdate(float roll, float pitch, float yaw) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationRollKey", roll);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationPitchKey", pitch);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationYawKey", yaw);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // All three values are stored as doubles.
    @Override
    public synchronized void onARDrone3PilotingStateGpsLocationChangedUpdate(double latitude, double longitude, double altitude) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLongitudeKey", longitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationAltitudeKey", altitude);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onARDrone3PilotingStateLandingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3PilotingStateLandingStateChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onARDrone3PilotingStateMotionStateUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingStateMotionStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3PilotingStateMotionState command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateMotionStateNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateMotionStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateMotionStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Coordinates are stored as doubles; the status key is missing when status is null.
    @Override
    public synchronized void onARDrone3PilotingStateMoveToChangedUpdate(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM status) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLongitudeKey", longitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationAltitudeKey", altitude);
        if (status != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationStatusKey", status.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `status` in ARDrone3PilotingStateMoveToChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onARDrone3PilotingStateNavigateHomeStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3PilotingStateNavigateHomeStateChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Coordinates are stored as doubles; the status key is missing when status is null.
    @Override
    public synchronized void onARDrone3PilotingStatePilotedPOIUpdate(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM status) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePilotedPOINotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePilotedPOINotificationLongitudeKey", longitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePilotedPOINotificationAltitudeKey", altitude);
        if (status != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerPilotingStatePilotedPOINotificationStatusKey", status.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `status` in ARDrone3PilotingStatePilotedPOI command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStatePilotedPOINotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStatePilotedPOINotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStatePilotedPOINotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // All three values are stored as doubles.
    @Override
    public synchronized void onARDrone3PilotingStatePositionChangedUpdate(double latitude, double longitude, double altitude) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLongitudeKey", longitude);
        notificationBundle.putDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationAltitudeKey", altitude);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStatePositionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The three speeds are stored as floats.
    @Override
    public synchronized void onARDrone3PilotingStateSpeedChangedUpdate(float speed_x, float speed_y, float speed_z) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedXKey", speed_x);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedYKey", speed_y);
        notificationBundle.putFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedZKey", speed_z);
        updateDictionary.putBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerPilotingStateSpeedChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The id string is stored as received.
    @Override
    public synchronized void onARDrone3SettingsStateCPUIDUpdate(String id) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("ARDrone3DeviceControllerSettingsStateCPUIDNotificationIdKey", id);
        updateDictionary.putBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSettingsStateCPUIDNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSettingsStateCPUIDNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The error is stored as int.
    @Override
    public synchronized void onARDrone3SettingsStateMotorErrorLastErrorChangedUpdate(int motor_error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotificationMotorErrorKey", motor_error);
        updateDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The motor ids are a byte. The error key is missing when the enum is null.
    @Override
    public synchronized void onARDrone3SettingsStateMotorErrorStateChangedUpdate(byte motor_ids, ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motor_error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorIdsKey", motor_ids);
        if (motor_error != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorErrorKey", motor_error.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `motor_error` in ARDrone3SettingsStateMotorErrorStateChanged command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Flight count and last duration are shorts, and the total is an int, so readers need getShort
    // and getInt.
    @Override
    public synchronized void onARDrone3SettingsStateMotorFlightsStatusChangedUpdate(short nb_flights, short last_flight_duration, int total_flight_duration) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationNbFlightsKey", nb_flights);
        notificationBundle.putShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationLastFlightDurationKey", last_flight_duration);
        notificationBundle.putInt("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationTotalFlightDurationKey", total_flight_duration);
        updateDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The version string is stored as received.
    @Override
    public synchronized void onARDrone3SettingsStateMotorSoftwareVersionChangedUpdate(String version) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putString("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotificationVersionKey", version);
        updateDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onARDrone3SoundStateAlertSoundUpdate(ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("ARDrone3DeviceControllerSoundStateAlertSoundNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in ARDrone3SoundStateAlertSound command from the device.");
        }
        updateDictionary.putBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSoundStateAlertSoundNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Current, min and max are stored as floats.
    @Override
    public synchronized void onARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedUpdate(float current, float min, float max) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationCurrentKey", current);
        notificationBundle.putFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMinKey", min);
        notificationBundle.putFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMaxKey", max);
        updateDictionary.putBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotification", notificationBundle);
        notificationDictionary.putBundle("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // values is stored as one int.
    @Override
    public synchronized void onAnimationAvailabilityUpdate(int values) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("AnimationDeviceControllerAvailabilityNotificationValuesKey", values);
        updateDictionary.putBundle("AnimationDeviceControllerAvailabilityNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerAvailabilityNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerAvailabilityNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // type is an int and may be missing; percent is stored as a byte.
    @Override
    public synchronized void onAnimationStateUpdate(ARCOMMANDS_ANIMATION_TYPE_ENUM type, byte percent) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (type != null) {
            notificationBundle.putInt("AnimationDeviceControllerStateNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in AnimationState command from the device.");
        }
        notificationBundle.putByte("AnimationDeviceControllerStateNotificationPercentKey", percent);
        updateDictionary.putBundle("AnimationDeviceControllerStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // State and play mode are each left out on their own when null; distance is always stored as a
    // float.
    @Override
    public synchronized void onAnimationDronieStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerDronieStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationDronieState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerDronieStateNotificationDistanceKey", distance);
        if (play_mode != null) {
            notificationBundle.putInt("AnimationDeviceControllerDronieStateNotificationPlayModeKey", play_mode.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `play_mode` in AnimationDronieState command from the device.");
        }
        updateDictionary.putBundle("AnimationDeviceControllerDronieStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerDronieStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerDronieStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state may be missing; the angle is always stored as a float.
    @Override
    public synchronized void onAnimationHorizontalPanoramaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float rotation_angle) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerHorizontalPanoramaStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationHorizontalPanoramaState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerHorizontalPanoramaStateNotificationRotationAngleKey", rotation_angle);
        updateDictionary.putBundle("AnimationDeviceControllerHorizontalPanoramaStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerHorizontalPanoramaStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerHorizontalPanoramaStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state may be missing; the distance is always stored as a float.
    @Override
    public synchronized void onAnimationHorizontalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerHorizontalRevealStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationHorizontalRevealState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerHorizontalRevealStateNotificationDistanceKey", distance);
        updateDictionary.putBundle("AnimationDeviceControllerHorizontalRevealStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerHorizontalRevealStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerHorizontalRevealStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state may be missing; the height is always stored as a float.
    @Override
    public synchronized void onAnimationParabolaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerParabolaStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationParabolaState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerParabolaStateNotificationVerticalDistanceKey", vertical_distance);
        updateDictionary.putBundle("AnimationDeviceControllerParabolaStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerParabolaStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerParabolaStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state may be missing; revolutions and height are always stored as floats.
    @Override
    public synchronized void onAnimationSpiralStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float revolution_nb, float vertical_distance) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerSpiralStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationSpiralState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerSpiralStateNotificationRevolutionNbKey", revolution_nb);
        notificationBundle.putFloat("AnimationDeviceControllerSpiralStateNotificationVerticalDistanceKey", vertical_distance);
        updateDictionary.putBundle("AnimationDeviceControllerSpiralStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerSpiralStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerSpiralStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // The state may be missing; the height is always stored as a float.
    @Override
    public synchronized void onAnimationVerticalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("AnimationDeviceControllerVerticalRevealStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in AnimationVerticalRevealState command from the device.");
        }
        notificationBundle.putFloat("AnimationDeviceControllerVerticalRevealStateNotificationVerticalDistanceKey", vertical_distance);
        updateDictionary.putBundle("AnimationDeviceControllerVerticalRevealStateNotification", notificationBundle);
        notificationDictionary.putBundle("AnimationDeviceControllerVerticalRevealStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("AnimationDeviceControllerVerticalRevealStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null mode leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onFollowMeStateUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (mode != null) {
            notificationBundle.putInt("FollowMeDeviceControllerStateNotificationModeKey", mode.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `mode` in FollowMeState command from the device.");
        }
        updateDictionary.putBundle("FollowMeDeviceControllerStateNotification", notificationBundle);
        notificationDictionary.putBundle("FollowMeDeviceControllerStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("FollowMeDeviceControllerStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // List entries are keyed by mode.toString(), so each mode keeps its latest info. All null
    // modes share the key "null".
    @Override
    public synchronized void onFollowMeModeInfoUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode, int missing_requirements, int improvements) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (mode != null) {
            notificationBundle.putInt("FollowMeDeviceControllerModeInfoNotificationModeKey", mode.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `mode` in FollowMeModeInfo command from the device.");
        }
        notificationBundle.putInt("FollowMeDeviceControllerModeInfoNotificationMissingRequirementsKey", missing_requirements);
        notificationBundle.putInt("FollowMeDeviceControllerModeInfoNotificationImprovementsKey", improvements);
        Bundle listDictionary = notificationDictionary.getBundle("FollowMeDeviceControllerModeInfoNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Unlike the auth channel list, this key comes from the mode, so repeats replace rather
        // than append.
        listDictionary.putBundle((mode != null) ? mode.toString() : "null", notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("FollowMeDeviceControllerModeInfoNotification", notificationBundle);
        notificationDictionary.putBundle("FollowMeDeviceControllerModeInfoNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("FollowMeDeviceControllerModeInfoNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // A null state leaves the key out, logs, and still broadcasts.
    @Override
    public synchronized void onFollowMeTargetImageDetectionStateUpdate(ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("FollowMeDeviceControllerTargetImageDetectionStateNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in FollowMeTargetImageDetectionState command from the device.");
        }
        updateDictionary.putBundle("FollowMeDeviceControllerTargetImageDetectionStateNotification", notificationBundle);
        notificationDictionary.putBundle("FollowMeDeviceControllerTargetImageDetectionStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("FollowMeDeviceControllerTargetImageDetectionStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Latitude and longitude are doubles; altitude and the three speeds are floats.
    @Override
    public synchronized void onFollowMeTargetTrajectoryUpdate(double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLatitudeKey", latitude);
        notificationBundle.putDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLongitudeKey", longitude);
        notificationBundle.putFloat("FollowMeDeviceControllerTargetTrajectoryNotificationAltitudeKey", altitude);
        notificationBundle.putFloat("FollowMeDeviceControllerTargetTrajectoryNotificationNorthSpeedKey", north_speed);
        notificationBundle.putFloat("FollowMeDeviceControllerTargetTrajectoryNotificationEastSpeedKey", east_speed);
        notificationBundle.putFloat("FollowMeDeviceControllerTargetTrajectoryNotificationDownSpeedKey", down_speed);
        updateDictionary.putBundle("FollowMeDeviceControllerTargetTrajectoryNotification", notificationBundle);
        notificationDictionary.putBundle("FollowMeDeviceControllerTargetTrajectoryNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("FollowMeDeviceControllerTargetTrajectoryNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    //endregion Device notifications

    //region Commands

    protected boolean ARDrone3DeviceController_SendPilotingUserTakeOff(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte state)
    {
        // Each sender builds one command. Only when the generator returns OK is it sent and then
        // disposed. A generator error and a failed send both return false and log the same
        // message.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingUserTakeOff(state);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            // Disposed once sendData has returned.
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingUserTakeOff command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingNavigateHome(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte start)
    {
        // start is the 0 or 1 built by userRequestedReturnHome.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingNavigateHome(start);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingNavigateHome command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingMoveTo(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientation_mode, float heading)
    {
        // Five values, passed in the order the generator takes them.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingMoveTo(latitude, longitude, altitude, orientation_mode, heading);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingMoveTo command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingCancelMoveTo(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingCancelMoveTo();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingCancelMoveTo command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingStartPilotedPOI(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, double latitude, double longitude, double altitude)
    {
        // Three coordinates, passed unchanged.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingStartPilotedPOI(latitude, longitude, altitude);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingStartPilotedPOI command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingStopPilotedPOI(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingStopPilotedPOI();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingStopPilotedPOI command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingSettingsMaxDistance(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float value)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsMaxDistance(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsMaxDistance command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingSettingsNoFlyOverMaxDistance(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte should_not_fly_over)
    {
        // A 0 or 1 byte from toByte.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsNoFlyOverMaxDistance(should_not_fly_over);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsNoFlyOverMaxDistance command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingSettingsBankedTurn(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte value)
    {
        // A 0 or 1 byte from toByte.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsBankedTurn(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsBankedTurn command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPilotingSettingsSetMotionDetectionMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        // A 0 or 1 byte from toByte.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PilotingSettingsSetMotionDetectionMode(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PilotingSettingsSetMotionDetectionMode command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendSpeedSettingsMaxPitchRollRotationSpeed(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float current)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SpeedSettingsMaxPitchRollRotationSpeed(current);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send SpeedSettingsMaxPitchRollRotationSpeed command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendNetworkSettingsWifiSecurity(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM type, String key)
    {
        // The type and key string pass to the generator as given.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3NetworkSettingsWifiSecurity(type, key);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send NetworkSettingsWifiSecurity command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendMediaRecordPictureV2(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaRecordPictureV2();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MediaRecordPictureV2 command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendMediaRecordVideoV2(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte record)
    {
        // record is 1 to start and 0 to stop.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaRecordVideoV2(record);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MediaRecordVideoV2 command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendMediaStreamingVideoEnable(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enable)
    {
        // enable is the 0 or 1 built by enableVideoStreaming.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaStreamingVideoEnable(enable);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MediaStreamingVideoEnable command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendMediaStreamingVideoStreamMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM mode)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3MediaStreamingVideoStreamMode(mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MediaStreamingVideoStreamMode command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsPictureFormatSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM type)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsPictureFormatSelection(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsPictureFormatSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsAutoWhiteBalanceSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM type)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsAutoWhiteBalanceSelection(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsAutoWhiteBalanceSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsExpositionSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float value)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsExpositionSelection(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsExpositionSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsSaturationSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float value)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsSaturationSelection(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsSaturationSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsTimelapseSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enabled, float interval)
    {
        // The flag comes first, then the interval.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsTimelapseSelection(enabled, interval);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsTimelapseSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsVideoAutorecordSelection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte enabled, byte mass_storage_id)
    {
        // The flag comes first, then the storage id.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsVideoAutorecordSelection(enabled, mass_storage_id);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsVideoAutorecordSelection command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsVideoStabilizationMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM mode)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsVideoStabilizationMode(mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsVideoStabilizationMode command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsVideoRecordingMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM mode)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsVideoRecordingMode(mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsVideoRecordingMode command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsVideoFramerate(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM framerate)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsVideoFramerate(framerate);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsVideoFramerate command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendPictureSettingsVideoResolutions(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM type)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3PictureSettingsVideoResolutions(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send PictureSettingsVideoResolutions command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendAntiflickeringSetMode(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM mode)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3AntiflickeringSetMode(mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send AntiflickeringSetMode command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendGPSSettingsSendControllerGPS(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, double latitude, double longitude, double altitude, double horizontal_accuracy, double vertical_accuracy)
    {
        // All five values are doubles here; the user method widens its float accuracy.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3GPSSettingsSendControllerGPS(latitude, longitude, altitude, horizontal_accuracy, vertical_accuracy);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send GPSSettingsSendControllerGPS command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendGPSSettingsHomeType(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type)
    {
        // A single enum.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3GPSSettingsHomeType(type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send GPSSettingsHomeType command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendGPSSettingsReturnHomeDelay(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, short delay)
    {
        // A single short.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3GPSSettingsReturnHomeDelay(delay);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send GPSSettingsReturnHomeDelay command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendSoundStartAlertSound(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SoundStartAlertSound();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send SoundStartAlertSound command.");
        }

        return sentStatus;
    }

    protected boolean ARDrone3DeviceController_SendSoundStopAlertSound(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setARDrone3SoundStopAlertSound();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send SoundStopAlertSound command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartDronie(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode)
    {
        // Both the epic and the boomerang animations come here; only the play mode differs.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartDronie(distance, play_mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartDronie command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartSpiral(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float revolution_nb, float vertical_distance)
    {
        // Both orbit and tornado come here: orbit with height 0, tornado with 1 revolution.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartSpiral(revolution_nb, vertical_distance);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartSpiral command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartParabola(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float vertical_distance)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartParabola(vertical_distance);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartParabola command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartHorizontalReveal(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float distance)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartHorizontalReveal(distance);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartHorizontalReveal command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartHorizontalPanorama(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float rotation_angle)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartHorizontalPanorama(rotation_angle);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartHorizontalPanorama command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendStartVerticalReveal(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float vertical_distance)
    {
        // A single float.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationStartVerticalReveal(vertical_distance);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send StartVerticalReveal command.");
        }

        return sentStatus;
    }

    protected boolean AnimationDeviceController_SendCancel(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments; it stops any running animation.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setAnimationCancel();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Cancel command.");
        }

        return sentStatus;
    }

    protected boolean FollowMeDeviceController_SendStart(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode)
    {
        // The mode passes unchanged.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setFollowMeStart(mode);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Start command.");
        }

        return sentStatus;
    }

    protected boolean FollowMeDeviceController_SendStop(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Carries no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setFollowMeStop();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Stop command.");
        }

        return sentStatus;
    }

    protected boolean FollowMeDeviceController_SendTargetFramingPosition(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, int horizontal, int vertical)
    {
        // Two ints, passed unchanged.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setFollowMeTargetFramingPosition(horizontal, vertical);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send TargetFramingPosition command.");
        }

        return sentStatus;
    }

    protected boolean FollowMeDeviceController_SendTargetImageDetection(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float target_azimuth, float target_elevation, float change_of_scale, byte confidence_index, byte is_new_selection, long timestamp)
    {
        // Six values, passed in the order the generator takes them. The calls come on the
        // non-acknowledged buffer.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setFollowMeTargetImageDetection(target_azimuth, target_elevation, change_of_scale, confidence_index, is_new_selection, timestamp);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send TargetImageDetection command.");
        }

        return sentStatus;
    }

    protected boolean ControllerInfoDeviceController_SendBarometer(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, float pressure, long timestamp)
    {
        // Pressure and timestamp, sent on the non-acknowledged buffer.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setControllerInfoBarometer(pressure, timestamp);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Barometer command.");
        }

        return sentStatus;
    }

    protected boolean ControllerInfoDeviceController_SendGps(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed, float horizontal_accuracy, float vertical_accuracy, int heading, float accuracy, int source, long timestamp)
    {
        // Twelve values, sent on the non-acknowledged buffer.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setControllerInfoGps(latitude, longitude, altitude, north_speed, east_speed, down_speed, horizontal_accuracy, vertical_accuracy, heading, accuracy, source, timestamp);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send Gps command.");
        }

        return sentStatus;
    }

    //endregion Commands
}
