package com.renrinix.freeflight.piloting.model.quadcopter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.followme.FollowMeContainer;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public abstract class QuadcopterModel extends DroneModel {
    public static final int UPPER_LEFT_MOTOR = 0;
    public static final int UPPER_RIGHT_MOTOR = 1;
    public static final int LOWER_RIGHT_MOTOR = 2;
    public static final int LOWER_LEFT_MOTOR = 3;
    public static final int NONE_MOTOR = -1;
    public static final int FLIP_FRONT = 0;
    public static final int FLIP_BACK = 1;
    public static final int FLIP_LEFT = 2;
    public static final int FLIP_RIGHT = 3;
    public static final int FLIP_NO = 4;
    public static final int MOTION_STEADY = 0;
    public static final int MOTION_MOVING = 1;
    public static final int MOTION_UNKNOWN = -1;
    /**
     * These key strings name values already held in SharedPreferences. Renaming any of them loses
     * the stored value, which then falls back to its preset.
     */
    private static final String KEY_CPU_ID = "cpu_id";
    private static final String KEY_MAX_PITCH_SPEED_STATE = "max_pitch_speed_state";
    private static final String KEY_MAX_VERTICAL_SPEED_STATE = "max_vertical_speed_state";
    private static final String KEY_MAX_ROTATION_SPEED_STATE = "max_rotation_speed_state";
    private static final String KEY_BANKED_TURN_STATE = "banked_turn_state";
    private static final String KEY_HULL_PROTECTION_STATE = "hull_protection_state";
    private static final String KEY_FLIGHTPLAN_RETURN_HOME_STATE = "flighplan_return_home_state";
    private static final String KEY_ROLL_STABILIZATION_STATE = "roll_stabilization_state";
    private static final String KEY_MOTION_DETECTION_STATE = "motion_detection_state";
    private static final String KEY_MOTORS_STATE = "motors_state";
    private static final String KEY_FOLLOW_ME_SUPPORTED = "follow_me_supported";
    public static final int PILOTED_POI_STATUS_UNKNOWN = -1;
    public static final int PILOTED_POI_STATUS_UNAVAILABLE = 0;
    public static final int PILOTED_POI_STATUS_AVAILABLE = 1;
    public static final int PILOTED_POI_STATUS_PENDING = 2;
    public static final int PILOTED_POI_STATUS_RUNNING = 3;

    public static final int MOVE_TO_STATUS_UNKNOWN = -1;
    public static final int MOVE_TO_STATUS_RUNNING = 0;
    public static final int MOVE_TO_STATUS_DONE = 1;
    public static final int MOVE_TO_STATUS_CANCELED = 2;
    public static final int MOVE_TO_STATUS_ERROR = 3;

    public static final int MOVE_TO_ORIENTATION_MODE_NONE = 0;
    public static final int MOVE_TO_ORIENTATION_MODE_TO_TARGET = 1;
    public static final int MOVE_TO_ORIENTATION_MODE_HEADING_START = 2;
    public static final int MOVE_TO_ORIENTATION_MODE_HEADING_DURING = 3;

    public static final int TARGET_IMAGE_DETECTION_UNKNOWN = -1;
    public static final int TARGET_IMAGE_DETECTION_NONE = 0;
    public static final int TARGET_IMAGE_DETECTION_OK = 1;
    public static final int TARGET_IMAGE_DETECTION_LOST = 2;
    @NonNull
    private final Position mGpsLocation = new Position();
    private final int[] mMotorsState;
    private final Object rollLock = new Object();
    private final Object yawLock = new Object();
    private final Object pitchLock = new Object();
    private final Object gazLock = new Object();
    private final QuadcopterOfflineEngine mOfflineEngine;
    @NonNull
    private final DoubleBoundedState mMaxPitchSpeedState;
    @NonNull
    private final DoubleBoundedState mMaxRotationSpeedState;
    @NonNull
    private final DoubleBoundedState mMaxVerticalSpeedState;
    @NonNull
    private final ToggleState mBankedTurnedState;
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState;
    @NonNull
    private final ToggleState mRollStabilizationState;
    @NonNull
    private final ToggleState mMotionDetectionState;
    @NonNull
    private final ToggleState mHullProtectionState;
    @NonNull
    private final FollowMeManager mFollowMeManager;
    private boolean mFollowMeSupported;
    @NonNull
    private final FollowMeManager.Listener mFollowMeManagerListener = new FollowMeManager.Listener() {
        @Override
        public void onStateChanged(int state) {
            // Leaving follow-me state 0 does nothing here. Entering it drops the current target
            // trajectory.
            if (state == 0) {
                mTargetTrajectory = null;
            }
        }
    };
    private boolean mHasBeenLoadedFromStore;
    private boolean mUpdateInternal;
    private float mWantedCameraTilt;
    private int mMotionState = MOTION_STEADY;
    /**
     * One of this value :
     * <ul>
     * <li>FLIP_FRONT</li>
     * <li>FLIP_BACK</li>
     * <li>FLIP_LEFT</li>
     * <li>FLIP_RIGHT</li>
     * <li>FLIP_NO</li>
     * </ul>
     **/
    private int mCurrentFlipDirection = FLIP_NO;
    @NonNull
    private final FollowMeContainer mFollowMeContainer = new FollowMeContainer();
    private int mTargetImageDetectionState = TARGET_IMAGE_DETECTION_UNKNOWN;
    @Nullable
    private ARDrone3DeviceController mDeviceController;
    @Nullable
    private String mCpuId;
    /** MOVE_TO feature **/
    @Nullable
    private Position mMoveToLocation;
    @Nullable
    private Trajectory mTargetTrajectory;
    private int mMoveToStatus = MOVE_TO_STATUS_UNKNOWN;
    private Position mPilotedPOILocation;
    private int mPilotedPOIStatus = PILOTED_POI_STATUS_UNKNOWN;
    /**
     * Animations
     **/
    private boolean mAreAnimationsAvailable;
    private int mAnimationsAvailability;
    private int mCurrentAnimation = -1;
    private int mCurrentAnimationProgress;
    private final ConnectionManager.IListener mConnectionManagerListener = new ConnectionManager.IListener() {

        @Override
        public void onStateChange(
                @NonNull ConnectionManager.ConnectionState newState,
                @Nullable ARDiscoveryDeviceService conToDroneDeviceService,
                @Nullable DeviceController conToDroneDeviceController,
                @Nullable ARDiscoveryDeviceService conToRemoteCtrlDeviceService,
                @Nullable DeviceController conToRemoteCtrlDeviceController) {
            // Any controller that is not an ARDrone3DeviceController is treated as null. The drone
            // can then be connected while every command in this class is silently dropped.
            final ARDrone3DeviceController controller = (conToDroneDeviceController instanceof ARDrone3DeviceController) ? (ARDrone3DeviceController) conToDroneDeviceController
                    : null;

            // update device service
            mDeviceService = conToDroneDeviceService;

            // updateConnectionState() runs only on a real state change. The device service above
            // is replaced on every callback, including with null.
            if (mConnectionState != newState) {
                mConnectionState = newState;
                updateConnectionState();
            }

            // On disconnect the internal-update flag is cleared only when the store already holds
            // data. With an empty store it keeps its value.
            if (!newState.isDroneConnected() && !mStoreEmpty) {
                mUpdateInternal = false;
            }

            if (newState.isDroneConnected()) {
                // This block runs only when the controller object changes. Repeated notifications
                // for the same connected controller only resend the controller GPS position.
                if (mDeviceController != controller) {
                    mDeviceController = controller;
                    resetFlagsForFollowMe();

                    // The video update alert is removed only when the drone controller reports
                    // ARStream2. A null controller also adds the alert.
                    if (conToDroneDeviceController != null && conToDroneDeviceController.getDeviceDiscoveryInfo().usesARStream2()) {
                        mAlertContainer.removeVideoUpdateAlert();
                    } else {
                        mAlertContainer.addVideoUpdateAlert();
                    }

                    // The offline engine state is saved before update() and restored after it, so
                    // whatever update() resets is put back. Only then is the merged result written
                    // by saveToStore(). Keep this order.
                    mOfflineEngine.save();
                    restartNetworkAuthorizedCountryScan();
                    update();
                    mOfflineEngine.restore();
                    saveToStore();

                    // The internal-update flag and the store-empty flag are set only after the
                    // state has been restored and persisted, and before listeners are notified.
                    mUpdateInternal = true;
                    mStoreEmpty = false;

                    notifyListener();
                }
                sendControllerGpsPosition();
            }
        }
    };
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeviceControllerNotificationDictionaryChanged".equals(intent.getAction())) {
                final Bundle dictionary = intent.getExtras();
                // Intents without extras are ignored.
                if (dictionary != null) {
                    onNotificationDictionaryChanged(dictionary);
                }
            }
        }
    };
    private final BroadcastReceiver mSpeedBridleBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeviceControllerFlightPlanEventSpeedBridleEventNotification".equals(intent.getAction())) {
                if (mSpeedBridleListener != null) {
                    mSpeedBridleListener.onSpeedBridle();
                }
            }
        }
    };
    private final BroadcastReceiver mMediaRecordEventBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification".equals(intent.getAction())) {
                // The extras are passed through as they come and may be null.
                updatePhotoRecordEvent(intent.getExtras());
            }else if ("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification".equals(intent.getAction())) {
                updateVideoRecordEvent(intent.getExtras());
            }
        }
    };

    public QuadcopterModel(@NonNull LocalStorage localStorage,
                           @NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull ConnectionManager connectionManager, @NonNull SmartLocationManager smartLocationManager, @NonNull Barometer barometer) {
        super(localStorage, product, connectionManager, smartLocationManager, barometer);

        mMaxPitchSpeedState = DoubleBoundedState.copyOf(getMaxPitchSpeedPreset());
        mMaxRotationSpeedState = DoubleBoundedState.copyOf(getMaxRotationSpeedPreset());
        mMaxVerticalSpeedState = DoubleBoundedState.copyOf(getMaxVerticalSpeedPreset());
        mBankedTurnedState = ToggleState.copyOf(getBankedTurnedPreset());
        mFlightPlanReturnHomeState = ToggleState.copyOf(getFlightPlanReturnHomePreset());
        mRollStabilizationState = ToggleState.copyOf(getRollStabilizationPreset());
        mMotionDetectionState = ToggleState.copyOf(getMotionDetectionPreset());
        mHullProtectionState = ToggleState.copyOf(getHullProtectionPreset());
        // Four slots, all NONE_MOTOR until a stored array is loaded into them.
        mMotorsState = new int[]{NONE_MOTOR, NONE_MOTOR, NONE_MOTOR, NONE_MOTOR};
        mRecordingMode = getRecordingModePreset();
        mOfflineEngine = new QuadcopterOfflineEngine(this);

        // The offline engine must be built before this call, because loadFromStore() ends with
        // mOfflineEngine.reset(). The state fields must exist too, since loading fills them in
        // place.
        loadFromStore();
        mConnectionManager.registerListener(mConnectionManagerListener);

        mFollowMeManager = CoreManager.getInstance().getFollowMeManager();
    }

    @Override
    public void saveToStore() {
        // Nothing is written until loadFromStore() has run once. An early call therefore cannot
        // overwrite stored values with the preset values the fields start with.
        if (mHasBeenLoadedFromStore) {
            super.saveToStore();
            SharedPreferences sharedPreferences = mLocalStorage.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_PITCH_SPEED_STATE, getMaxPitchSpeedState());
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_VERTICAL_SPEED_STATE, getMaxVerticalSpeedState());
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_ROTATION_SPEED_STATE, getMaxRotationSpeedState());
            mLocalStorage.saveIntegerArray(editor, KEY_MOTORS_STATE, getMotorsState());
            mLocalStorage.saveToggleState(editor, KEY_BANKED_TURN_STATE, getBankedTurnedState());
            mLocalStorage.saveToggleState(editor, KEY_FLIGHTPLAN_RETURN_HOME_STATE, getFlightPlanReturnHomeState());
            mLocalStorage.saveToggleState(editor, KEY_ROLL_STABILIZATION_STATE, getRollStabilizationState());
            editor.putBoolean(KEY_FOLLOW_ME_SUPPORTED, mFollowMeSupported);
            editor.putString(KEY_CPU_ID, mCpuId);
            mLocalStorage.saveToggleState(editor, KEY_HULL_PROTECTION_STATE, getHullProtectionState());
            mLocalStorage.saveToggleState(editor, KEY_MOTION_DETECTION_STATE, getMotionDetectionState());
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the method returns before the data is on disk.
            editor.apply();
        }
    }

    @Override
    public void loadFromStore() {
        super.loadFromStore();
        SharedPreferences sharedPreferences = mLocalStorage.getSharedPreferences();
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_PITCH_SPEED_STATE, mMaxPitchSpeedState);
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_VERTICAL_SPEED_STATE, mMaxVerticalSpeedState);
        mLocalStorage.loadDoubleBoundedState(KEY_MAX_ROTATION_SPEED_STATE, mMaxRotationSpeedState);
        mLocalStorage.loadIntegerArray(KEY_MOTORS_STATE, mMotorsState);
        mLocalStorage.loadToggleState(KEY_BANKED_TURN_STATE, mBankedTurnedState);
        mLocalStorage.loadToggleState(KEY_FLIGHTPLAN_RETURN_HOME_STATE, mFlightPlanReturnHomeState);
        mLocalStorage.loadToggleState(KEY_ROLL_STABILIZATION_STATE, mRollStabilizationState);
        // Follow-me support defaults to false and the CPU id to null when nothing has been stored
        // yet.
        mFollowMeSupported = sharedPreferences.getBoolean(KEY_FOLLOW_ME_SUPPORTED, false);
        mCpuId = sharedPreferences.getString(KEY_CPU_ID, null);
        mLocalStorage.loadToggleState(KEY_HULL_PROTECTION_STATE, mHullProtectionState);
        mLocalStorage.loadToggleState(KEY_MOTION_DETECTION_STATE, mMotionDetectionState);
        mOfflineEngine.reset();
        // The flag is set last, so saveToStore() stays a no-op until every field above has been
        // loaded.
        mHasBeenLoadedFromStore = true;
    }

    @Override
    public void close() {
        super.close();
        // This removes the listener registered in the constructor. Without this call the
        // connection manager keeps a reference to this model.
        mConnectionManager.unregisterListener(mConnectionManagerListener);
    }

    @Override
    protected int getDefaultVideoResolutions() {
        return 0;
    }

    @Override
    public boolean isRollStabilizationSupported() {
        return true;
    }

    @Override
    public void requestFollowMeReframing(int centerx, int centery) {
        // Reframing requests are dropped when no controller is connected.
        if (mDeviceController != null) {
            mDeviceController.userRequestedReframing(centerx, centery);
        }
    }

    public boolean isRTHModeInProgress() {
        return mReturnHomeStatus == 1;
    }

    public boolean isInMoveToMode() {
        return mMoveToStatus == MOVE_TO_STATUS_RUNNING;
    }

    public boolean isInPilotedPOIMode() {
        return mPilotedPOIStatus == PILOTED_POI_STATUS_RUNNING;
    }

    public boolean isPilotedPOIModeAvailable() {
        // A running piloted POI also counts as available.
        return mPilotedPOIStatus == PILOTED_POI_STATUS_AVAILABLE || mPilotedPOIStatus == PILOTED_POI_STATUS_RUNNING;
    }

    /**
     * Get GPS location
     *
     * @return the Gps location
     */
    @NonNull
    public Position getGpsLocation() {
        return mGpsLocation;
    }

    /**
     * Get Move To status
     *
     * @return the Move To status
     */
    public int getMoveToStatus() {
        return mMoveToStatus;
    }

    /**
     * Get Move To location, if defined
     *
     * @return the move to location
     */
    public Position getMoveToLocation() {
        return mMoveToLocation;
    }

    /**
     * Get Piloted POI status
     *
     * @return the Piloted POI status
     */
    public int getPilotedPOIStatus() {
        return mPilotedPOIStatus;
    }

    /**
     * Get Piloted POI location, if available
     *
     * @return the Piloted POI location
     */
    public Position getPilotedPOILocation() {
        return mPilotedPOILocation;
    }

    /**
     * Indicates whether animations are available.
     *
     * @return true if available, false if not.
     */
    public boolean areAnimationsAvailable() {
        return mAreAnimationsAvailable;
    }

    /**
     * Return availability of animations.
     */
    public int getAnimationsAvailability() {
        return mAnimationsAvailability;
    }

    /**
     * Gets the current animation.
     *
     * @return -1 if no animation is running, otherwise the current animation Index
     */
    public int getCurrentAnimation() {
        return mCurrentAnimation;
    }

    /**
     * Returns the current animation progress.
     *
     * @return the progress
     */
    public int getCurrentAnimationProgress() {
        return mCurrentAnimationProgress;
    }

    /**
     * Returns the maximum allowed vertical speed for the drone.
     *
     * @return the max vertical speed
     */
    @NonNull
    public DoubleBoundedState getMaxVerticalSpeedState() {
        return mMaxVerticalSpeedState;
    }

    /**
     * Returns the maximum allowed rotation/yaw speed for the drone.
     *
     * @return the current rotation speed
     */
    @NonNull
    public DoubleBoundedState getMaxRotationSpeedState() {
        return mMaxRotationSpeedState;
    }

    /**
     * Returns the maximum allowed tilt for the drone.
     *
     * @return the current maximum tilt
     */
    @NonNull
    public DoubleBoundedState getMaxPitchSpeedState() {
        return mMaxPitchSpeedState;
    }

    /**
     * Returns the banked turn state.
     *
     * @return ToggleState corresponding to the banked turn mode
     */
    @NonNull
    public ToggleState getBankedTurnedState() {
        return mBankedTurnedState;
    }

    public int getMotionState() {
        return mMotionState;
    }

    /**
     * Checks whether the drone is steady.
     *
     **/
    public boolean isSteady() {
        return (mMotionState == MOTION_STEADY);
    }

    public boolean isMoving() {
        return (mMotionState == MOTION_MOVING);
    }

    @NonNull
    public ToggleState getMotionDetectionState() {
        return mMotionDetectionState;
    }

    @NonNull
    public ToggleState getFlightPlanReturnHomeState() {
        return mFlightPlanReturnHomeState;
    }

    /**
     * @return ToggleState corresponding to the rollStabilizationState
     */
    @NonNull
    public ToggleState getRollStabilizationState() {
        return mRollStabilizationState;
    }

    public void setCurrentFlipDirection(int currentFlipDirection) {
        this.mCurrentFlipDirection = currentFlipDirection;
    }

    public int getCurrentFlipDirection() {
        return mCurrentFlipDirection;
    }

    @NonNull
    public int[] getMotorsState() {
        // This returns the live array, so a caller that writes into it changes the model and what
        // saveToStore() persists.
        return mMotorsState;
    }

    @NonNull
    public ToggleState getHullProtectionState() {
        return mHullProtectionState;
    }

    // ------------------- Movements --------------------------------

    @Override
    public void takeOff() {
        if (mDeviceController != null) {
            // In-hand take-off is used only when motion detection is on and the drone reports
            // moving. A steady or unknown motion state falls back to a normal take-off.
            if (mMotionDetectionState.getToggleState() && isMoving()) {
                mDeviceController.userRequestedInHandTakeOff();
            } else {
                mDeviceController.userRequestedTakeOff();
            }
        }
    }

    public void cancelInHandTakeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCancelInHandTakeOff();
        }
    }

    @Override
    public void land() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedLanding();
            // Listeners are told about the landing command only when a controller was present to
            // send it.
            notifyAppCommandListener(0);
        }
    }

    @Override
    public void cancelLanding() {
        // Landing is cancelled by sending a take-off request.
        if (mDeviceController != null) {
            mDeviceController.userRequestedTakeOff();
        }
    }

    @Override
    public void emergencyStop() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedEmergency();
        }
    }

    // ------------------- Video Recording --------------------------------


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

    // ------------------- Return Home ------------------------------------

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
        if (mDeviceController != null && mControllerLocation != null) {
            // Fixes without an accuracy value, or with an accuracy of zero, are not sent to the
            // drone.
            if (mControllerLocation.hasAccuracy() && mControllerLocation.getAccuracy() > 0) {
                mDeviceController.gpsSettingsSendControllerGPS(mControllerLocation.getLatitude(), mControllerLocation.getLongitude(),
                        mControllerLocation.getAltitude(), mControllerLocation.getAccuracy(), -1.0);
            }
        }
    }

    @Override
    public void setReturnHomeType(int newReturnHomeType) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type = null;
            // 0, 1 and 2 map to take-off, pilot and followee homes. Any other value sends nothing
            // to the drone.
            switch (newReturnHomeType) {
                case 0:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_TAKEOFF;
                    break;
                case 1:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_PILOT;
                    break;
                case 2:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_FOLLOWEE;
                    break;
                default:
            }

            if (type != null) {
                mDeviceController.gpsSettingsSendHomeType(type);
            }
        }

        // The local value and the listeners are updated even when there is no controller or the
        // type was not sent, so the model can differ from the drone.
        mReturnHomeType = newReturnHomeType;
        notifyListener();
    }

    @Override
    public void setReturnHomeDelay(final short delay) {
        if (mDeviceController != null) {
            mDeviceController.gpsSettingsSendReturnHomeDelay(delay);
        }
        // The local delay is updated and listeners notified whether or not a controller was there
        // to receive it.
        mReturnHomeDelay.updateCurrentValue(delay);
        notifyListener();
    }

    @Override
    public boolean startVideoStreaming() {
        // Returns false only when there is no controller. True means the request was sent, not
        // that streaming started.
        boolean result;
        if (mDeviceController != null) {
            mDeviceController.enableVideoStreaming(true);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void stopVideoStreaming() {
        if (mDeviceController != null) {
            mDeviceController.enableVideoStreaming(false);
        }
    }

}
