package com.renrinix.freeflight.piloting.model.fixedwing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class FixedWingModel extends DroneModel {
    public static final int LANDING_MODE_LINEAR = 0;
    public static final int LANDING_MODE_SPIRAL = 1;
    private static final String KEY_PITCH_MODE_STATE = "pitch_mode_state";
    private static final String KEY_CIRCLING_DIRECTION_STATE = "circling_direction_state";
    private static final String KEY_CIRCLING_RADIUS_STATE = "circling_radius_state";
    private static final String KEY_CIRCLING_RADIUS_AVAILABLE = "circling_radius_state_available";
    private static final String KEY_CIRCLING_ALTITUDE_STATE = "circling_altitude_state";
    private static final String KEY_FLIGHTPLAN_RETURN_HOME_STATE = "flighplan_return_home_state";
    private static final String KEY_MOTOR_STATE = "motor_state";
    private static final String KEY_MIN_ALTITUDE_STATE = "min_altitude_state";
    private static final String KEY_CPU_ID = "cpu_id";
    private static final String KEY_LANDING_STATE = "landing_state";
    @Nullable
    private FixedWingDeviceController mDeviceController;
    private static final String SDK_TAG = "SDKFixedWingModel";
    private static final boolean DEBUG_SDK = true;
    public static final int PITCH_MODE_NORMAL = 0;
    public static final int PITCH_MODE_INVERTED = 1;
    public static final int UNKNOWN_PITCH_MODE = -1;
    public static final int CLOCKWISE_CIRCLING = 0;
    public static final int COUNTER_CLOCKWISE_CIRCLING = 1;
    public static final int UNKNOWN_CIRCLING_DIRECTION = -1;
    @Nullable
    private String mCpuId;
    public static final int UNKNOWN_LANDING_MODE = -1;
    private int mLandingState = UNKNOWN_LANDING_MODE;
    public static final int PITOT_CALIBRATION_DONE = 0;
    public static final int PITOT_CALIBRATION_READY = 1;
    public static final int PITOT_CALIBRATION_IN_PROGRESS = 2;
    public static final int PITOT_CALIBRATION_REQUIRED = 3;
    public static final int PITOT_CALIBRATION_FAILED = 4;
    public static final int PITOT_CALIBRATION_UNKNOWN_STATE = -1;
    private boolean mIsCirclingRadiusCmdSupported = false;
    private boolean mHasBeenLoadedFromStore;
    private final PitchModeState mPitchModeState = PitchModeState
            .copyOf(FixedWingPreset.PITCH_MODE_STATE);
    private final CirclingDirectionState mCirclingDirectionState = CirclingDirectionState
            .copyOf(FixedWingPreset.CIRCLING_DIRECTION_STATE);
    private final DoubleBoundedState mCirclingRadiusState = DoubleBoundedState
            .copyOf(FixedWingPreset.CIRCLING_RADIUS_STATE);
    private final DoubleBoundedState mCirclingAltitudeState = DoubleBoundedState
            .copyOf(FixedWingPreset.CIRCLING_ALTITUDE_STATE);
    private final DoubleBoundedState mMinAltitudeState = DoubleBoundedState
            .copyOf(FixedWingPreset.MIN_ALTITUDE_STATE);
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState
            .copyOf(FixedWingPreset.FLIGHTPLAN_RETURN_HOME_STATE);
    private int mMotorsState = -1;
    private final FixedWingOfflineEngine mOfflineEngine;
    @NonNull
    private final RcControllerModel mRcControllerModel = new RcControllerModel();
    private float mWantedCameraTilt;
    private final Object rollLock = new Object();
    private final Object yawLock = new Object();
    private final Object pitchLock = new Object();
    private final Object gazLock = new Object();
    private boolean mUpdateInternal;
    private final ConnectionManager.IListener mConnectionManagerListener = new ConnectionManager.IListener() {
        @Override
        public void onStateChange(@NonNull ConnectionManager.ConnectionState connectionState,
                                  @Nullable
                                  ARDiscoveryDeviceService droneService,
                                  @Nullable DeviceController droneController,
                                  @Nullable
                                  ARDiscoveryDeviceService remoteControllerService,
                                  @Nullable DeviceController remoteController) {
            // Only a FixedWingDeviceController is kept; any other controller type leaves this
            // null, so commands sent through this model become no-ops.
            FixedWingDeviceController deviceController = null;
            if (droneController instanceof FixedWingDeviceController) {
                deviceController = (FixedWingDeviceController) droneController;
            }
            mDeviceService = droneService;
            // updateConnectionState() runs only on an actual state change, not on every callback.
            if (mConnectionState != connectionState) {
                mConnectionState = connectionState;
                updateConnectionState();
            }
            // Once the drone is gone and the store holds data, later setter calls are no longer
            // treated as internal updates from the drone.
            if (!connectionState.isDroneConnected() && !mStoreEmpty) {
                mUpdateInternal = false;
            }
            if (connectionState.isDroneConnected()) {
                // The full resync below runs only when the controller instance changes, so
                // repeated callbacks for the same connection do not reapply offline settings or
                // rewrite the store.
                if (mDeviceController != deviceController) {
                    mDeviceController = deviceController;
                    mRcControllerModel.setDeviceController(mDeviceController);
                    // Drones whose discovery info reports ARStream2 need no video update alert;
                    // all others, including a null controller, get one.
                    if (droneController != null && droneController.getDeviceDiscoveryInfo()
                                                                   .usesARStream2()) {
                        mAlertContainer.removeVideoUpdateAlert();
                    } else {
                        mAlertContainer.addVideoUpdateAlert();
                    }
                    // Order matters: offline edits are saved before update() overwrites the model
                    // with drone values, then restored so the user's offline choices win, and only
                    // then is the merged result persisted.
                    mOfflineEngine.save();
                    restartNetworkAuthorizedCountryScan();
                    update();
                    mOfflineEngine.restore();
                    saveToStore();
                    // Set after the first store save so that changes made during the resync are
                    // not flagged as internal ones.
                    mUpdateInternal = true;
                    mStoreEmpty = false;
                    notifyListener();
                }
                // Sent on every callback while connected, even when the controller is unchanged,
                // so the drone keeps getting the latest controller position.
                sendControllerGpsPosition();
            }
        }
    };
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundles with no extras are ignored rather than passed on as an empty dictionary.
            if ("DeviceControllerNotificationDictionaryChanged".equals(intent.getAction())) {
                Bundle dictionary = intent.getExtras();
                if (dictionary != null) {
                    onNotificationDictionaryChanged(dictionary);
                }
            }
        }
    };
    private final BroadcastReceiver mSpeedBridleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event is dropped when no speed bridle listener is set.
            if ("DeviceControllerFlightPlanEventSpeedBridleEventNotification".equals(intent.getAction())
                    && mSpeedBridleListener != null) {
                mSpeedBridleListener.onSpeedBridle();
            }
        }
    };
    private final BroadcastReceiver mMediaRecordEventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification"
                    .equals(intent.getAction())) {
                updatePhotoRecordEvent(intent.getExtras());
            } else if ("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification"
                    .equals(intent.getAction())) {
                updateVideoRecordEvent(intent.getExtras());
            }
        }
    };


    public boolean isCirclingRadiusCmdSupported() {
        return mIsCirclingRadiusCmdSupported;
    }

    @NonNull
    public PitchModeState getPitchModeState() {
        return mPitchModeState;
    }

    @NonNull
    public CirclingDirectionState getCirclingDirectionState() {
        return mCirclingDirectionState;
    }

    @NonNull
    public DoubleBoundedState getCirclingRadiusState() {
        return mCirclingRadiusState;
    }

    @NonNull
    public DoubleBoundedState getCirclingAltitudeState() {
        return mCirclingAltitudeState;
    }

    @Override
    @NonNull
    public DoubleBoundedState getMaxAltitudePreset() {
        return FixedWingPreset.MAX_ALTITUDE_STATE;
    }

    @NonNull
    public DoubleBoundedState getMinAltitudeState() {
        return mMinAltitudeState;
    }

    @Override
    @NonNull
    public DoubleBoundedState getMaxDistancePreset() {
        return FixedWingPreset.MAX_DISTANCE_STATE;
    }

    @Override
    @NonNull
    public DoubleBoundedState getMaxPitchPreset() {
        return FixedWingPreset.MAX_PITCH_STATE;
    }

    @Override
    @NonNull
    public DoubleBoundedState getReturnHomeDelayPreset() {
        return FixedWingPreset.RETURN_HOME_DELAY_STATE;
    }

    @NonNull
    public ToggleState getFlightPlanReturnHomeState() {
        return mFlightPlanReturnHomeState;
    }

    public int getMotorsState() {
        return mMotorsState;
    }

    @Override
    protected int getDefaultVideoResolutions() {
        // Index 1 matches the REC720_STREAM720 branch of setVideoResolutions.
        return 1;
    }

    @Override
    @NonNull
    public RcControllerModel getRcControllerModel() {
        return mRcControllerModel;
    }

    public FixedWingModel(@NonNull LocalStorage localStorage,
                          @NonNull ARDISCOVERY_PRODUCT_ENUM droneProduct,
                          @NonNull ConnectionManager connectionManager,
                          @Nullable SmartLocationManager locationManager,
                          @Nullable Barometer barometer) {
        super(localStorage, droneProduct, connectionManager, locationManager, barometer);
        // Recording mode is forced to 0 before the store is loaded.
        mRecordingMode = 0;
        // The offline engine must exist before loadFromStore(), which calls
        // mOfflineEngine.reset().
        mOfflineEngine = new FixedWingOfflineEngine(this);
        // Loading here also sets mHasBeenLoadedFromStore, which saveToStore() requires.
        loadFromStore();
        mConnectionManager.registerListener(mConnectionManagerListener);
    }

    @Override
    public void close() {
        super.close();
        mConnectionManager.unregisterListener(mConnectionManagerListener);
    }


    @Override
    public void loadFromStore() {
        super.loadFromStore();
        SharedPreferences preferences = mLocalStorage.getSharedPreferences();
        // Stored values fall back to the current preset copies, so a missing key keeps the preset
        // default.
        int circlingDirection = preferences.getInt(KEY_CIRCLING_DIRECTION_STATE,
                                                   mCirclingDirectionState.getCirclingDirection());
        mCirclingDirectionState.update(circlingDirection);
        int pitchMode = preferences.getInt(KEY_PITCH_MODE_STATE,
                                           mPitchModeState.getPitchMode());
        mPitchModeState.update(pitchMode);
        // -1 marks an unknown motor state, both here and as the initial field value.
        mMotorsState = preferences.getInt(KEY_MOTOR_STATE, -1);
        mLocalStorage.loadDoubleBoundedState(KEY_MIN_ALTITUDE_STATE, mMinAltitudeState);
        mLocalStorage.loadDoubleBoundedState(KEY_CIRCLING_ALTITUDE_STATE,
                                             mCirclingAltitudeState);
        mLocalStorage.loadDoubleBoundedState(KEY_CIRCLING_RADIUS_STATE, mCirclingRadiusState);
        mLocalStorage.loadPitotCalibrationState("calibration_state", mCalibrationState);
        mLocalStorage.loadToggleState(KEY_FLIGHTPLAN_RETURN_HOME_STATE,
                                      mFlightPlanReturnHomeState);
        // Null when no CPU id has been stored.
        mCpuId = preferences.getString(KEY_CPU_ID, null);
        mLandingState = preferences.getInt(KEY_LANDING_STATE, UNKNOWN_LANDING_MODE);
        // Offline edits tracked before this load are discarded, since the model now reflects the
        // stored state.
        mOfflineEngine.reset();
        mHasBeenLoadedFromStore = true;
    }

    @Override
    public void saveToStore() {
        // Guards against writing preset defaults over stored values when this is called before the
        // first load, for example during superclass construction.
        if (mHasBeenLoadedFromStore) {
            super.saveToStore();
            SharedPreferences preferences = mLocalStorage.getSharedPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_CIRCLING_DIRECTION_STATE,
                          getCirclingDirectionState().getCirclingDirection());
            editor.putInt(KEY_PITCH_MODE_STATE,
                          getPitchModeState().getPitchMode());
            editor.putInt(KEY_MOTOR_STATE, mMotorsState);
            mLocalStorage
                    .saveDoubleBoundedState(editor, KEY_MIN_ALTITUDE_STATE, getMinAltitudeState());
            mLocalStorage
                    .saveDoubleBoundedState(editor, KEY_CIRCLING_ALTITUDE_STATE,
                                            getCirclingAltitudeState());
            mLocalStorage
                    .saveDoubleBoundedState(editor, KEY_CIRCLING_RADIUS_STATE,
                                            getCirclingRadiusState());
            mLocalStorage
                    .saveToggleState(editor, KEY_FLIGHTPLAN_RETURN_HOME_STATE,
                                     getFlightPlanReturnHomeState());
            mLocalStorage
                    .savePitotCalibrationState(editor, "calibration_state",
                                               getCalibrationState());
            // putString with a null value removes the key, which matches the null default used
            // when loading.
            editor.putString(KEY_CPU_ID, mCpuId);
            editor.putInt(KEY_LANDING_STATE, mLandingState);
            // apply() writes asynchronously; a read right after this returns the in-memory values.
            editor.apply();
        }
    }


    @Override
    public void takeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedEnterTakeOff();
        }
    }

    public void cancelTakeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCancelTakeOff();
        }
    }

    @Override
    public void land() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedLanding();
            // The app command listener is notified only when a landing was actually sent to a
            // connected drone.
            notifyAppCommandListener(0);
        }
    }

    @Override
    public void cancelLanding() {
        if (mDeviceController != null) {
            // a landing is cancelled by requesting a take-off again
            mDeviceController.userRequestedTakeOff();
        }
    }

    @Override
    public void emergencyStop() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedEmergency();
        }
    }

    @Override
    public void startMediaRecording() {
        if (mDeviceController != null) {
            mDeviceController.userRequestRecordVideoV2Start();
        }
    }

    @Override
    public void stopMediaRecording() {
        if (mDeviceController != null) {
            mDeviceController.userRequestRecordVideoV2Stop();
        }
    }

    @Override
    public void takePicture() {
        if (mDeviceController != null) {
            mDeviceController.userRequestRecordPictureV2();
        }
    }

    @Override
    public void startReturnHome() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedReturnHome(true);
        }
    }

    @Override
    public void stopReturnHome() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedReturnHome(false);
        }
    }

    private void sendControllerGpsPosition() {
        if (mDeviceController != null) {
            // Positions without a positive accuracy are not sent. The last argument, -1.0, is
            // passed as is for the vertical accuracy slot.
            if (mControllerLocation != null && mControllerLocation.hasAccuracy() &&
                mControllerLocation.getAccuracy() > 0.0f) {
                mDeviceController.gpsSettingsSendControllerGPS(mControllerLocation.getLatitude(),
                                                               mControllerLocation.getLongitude(),
                                                               mControllerLocation.getAltitude(),
                                                               mControllerLocation.getAccuracy(),
                                                               -1.0);
            }
        }
    }

    @Override
    public void setReturnHomeType(int returnHomeType) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM returnHomeTypeEnum = null;
            // Only 0 (take-off) and 1 (pilot) map to a command. Other values send nothing to the
            // drone but are still stored locally below.
            switch (returnHomeType) {
                case 0:
                    returnHomeTypeEnum =
                            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_TAKEOFF;
                    break;
                case 1:
                    returnHomeTypeEnum =
                            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_PILOT;
                    break;
            }
            if (returnHomeTypeEnum != null) {
                mDeviceController.gpsSettingsSendHomeType(returnHomeTypeEnum);
            }
        }
        // The local value is updated whether or not a drone is connected, so settings made offline
        // are kept.
        mReturnHomeType = returnHomeType;
        notifyListener();
    }

    @Override
    public void setReturnHomeDelay(short delay) {
        if (mDeviceController != null) {
            mDeviceController.gpsSettingsSendReturnHomeDelay(delay);
        }
        mReturnHomeDelay.updateCurrentValue(delay);
        notifyListener();
    }

    @Override
    public boolean startVideoStreaming() {
        // Returns true only when a controller was present to receive the request; it does not
        // confirm streaming actually started.
        boolean started = false;
        if (mDeviceController != null) {
            mDeviceController.enableVideoStreaming(true);
            started = true;
        }
        return started;
    }

    @Override
    public void stopVideoStreaming() {
        if (mDeviceController != null) {
            mDeviceController.enableVideoStreaming(false);
        }
    }

    @Override
    public void setVideoResolutions(int videoResolutions) {
        if (mDeviceController != null) {
            // Only 0 and 1 have a command mapping. Other values are stored only while
            // disconnected.
            switch (videoResolutions) {
                case 0:
                    mDeviceController
                            .userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480);
                    break;
                case 1:
                    mDeviceController
                            .userRequestedPictureSettingsVideoResolutions(
                                    ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM
                                            .ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720);
                    break;
            }
        }
        // While connected, the local value is left for the drone's answer to set, so the model
        // shows what the drone accepted.
        if (!mConnectionState.isDroneConnected()) {
            mVideoResolutions = videoResolutions;
            notifyListener();
        }
    }

    /**
     * Follow-me reframing is not handled by this model; the request is ignored.
     */
    @Override
    public void requestFollowMeReframing(int centerXPercent, int centerYPercent) {

    }

    @Override
    public void pitchAt(float pitch) {
        // Each axis has its own lock so that concurrent updates on one axis do not block the
        // others. The last value is recorded only when a controller receives it.
        synchronized (pitchLock) {
            if (mDeviceController != null) {
                mLastPitch = pitch;
                mDeviceController.userPitchChanged(pitch);
            }
        }
    }

    @Override
    public void rollAt(float roll) {
        synchronized (rollLock) {
            if (mDeviceController != null) {
                mLastRoll = roll;
                mDeviceController.userRollChanged(roll);
            }
        }
    }

    @Override
    public boolean isRollStabilizationSupported() {
        // Roll stabilization is always reported as unsupported for this model.
        return false;
    }

    @Override
    public void yawTo(float yaw) {
        synchronized (yawLock) {
            if (mDeviceController != null) {
                mLastYaw = yaw;
                mDeviceController.userYawChanged(yaw);
            }
        }
    }

    @Override
    public void throttleAt(float percent) {
        // Throttle is sent through the gaz command, so it shares the gaz lock and mLastGaz.
        synchronized (gazLock) {
            if (mDeviceController != null) {
                mLastGaz = percent;
                mDeviceController.userGazChanged(percent);
            }
        }
    }

    public void setPitchMode(int pitchMode) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM pitchModeEnum = null;
            // Values other than PITCH_MODE_NORMAL and PITCH_MODE_INVERTED send no command but are
            // still written to the local state.
            switch (pitchMode) {
                case PITCH_MODE_NORMAL:
                    pitchModeEnum =
                            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_NORMAL;
                    break;
                case PITCH_MODE_INVERTED:
                    pitchModeEnum =
                            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_INVERTED;
                    break;
            }
            if (pitchModeEnum != null) {
                mDeviceController.userRequestedAltitudeSettingsPitchMode(pitchModeEnum);
            }
        }
        mPitchModeState.update(pitchMode);
        notifyListener();
    }

    @Override
    public void setMaxPitch(double maxPitch) {
        if (mDeviceController != null) {
            // Narrowed to float for the command; the local state keeps the full double.
            mDeviceController.userRequestedPilotingSettingsMaxTilt((float) maxPitch);
        }
        mMaxPitchState.updateCurrentValue(maxPitch);
        notifyListener();
    }

    @Override
    public void setMaxAltitude(double maxAltitude) {
        if (mDeviceController != null) {
            mDeviceController
                    .userRequestedPilotingSettingsMaxAltitude((float) maxAltitude);
        }
        mMaxAltitudeState.updateCurrentValue(maxAltitude);
        notifyListener();
    }

    public void setMinAltitude(double minAltitude) {
        if (mDeviceController != null) {
            mDeviceController
                    .userRequestedAltitudeSettingsMinAltitude((float) minAltitude);
        }
        mMinAltitudeState.updateCurrentValue(minAltitude);
        notifyListener();
    }

    public void setCirclingRadius(double radius) {
        if (mDeviceController != null) {
            // The cast to short drops any fraction, so 75.9 goes to the drone as 75 while the
            // local state keeps 75.9. Values beyond the short range wrap.
            mDeviceController.userRequestedCirclingSettingsRadius((short) radius);
        }
        mCirclingRadiusState.updateCurrentValue(radius);
        notifyListener();
    }

    public void setCirclingAltitude(double altitude) {
        if (mDeviceController != null) {
            // The same narrowing applies here: an altitude of 50.5 is sent as 50 while 50.5 is
            // stored locally.
            mDeviceController.userRequestedCirclingSettingsAltitude((short) altitude);
        }
        mCirclingAltitudeState.updateCurrentValue(altitude);
        notifyListener();
    }


}
