/*
 * Keeps the app-side state of a quadcopter in step with an attached ARDrone3DeviceController. User
 * actions enter through the public setters and request methods, which send a command when a
 * controller is attached and usually also update the local field and call notifyListener, so the
 * UI shows the choice at once. Drone state comes back through local broadcasts: the dictionary
 * receiver hands each extras Bundle to onNotificationDictionaryChanged, which runs the private
 * update methods and notifies once at the end. On connection, the ConnectionManager listener swaps
 * in the new controller, calls update() for a full refresh from the controller's own dictionary
 * and persists settings with saveToStore, which loadFromStore reads back at construction.
 * Subclasses supply the setting presets and the firmware follow-me check.
 */
package com.renrinix.freeflight.piloting.model.quadcopter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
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
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_FOLLOW_ME_MODE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.FlightPlanComponent;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.followme.FollowMeContainer;
import com.renrinix.freeflight.followme.FollowMeDroneRequests;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.ui.animations.AnimationsConstants;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Set;

/**
 * Quadcopter drone model: forwards user settings, piloting input, camera,
 * picture and alert requests to the device controller and updates local state.
 * <p>
 * Abstract base for quadcopter models. It copies state from the ARDrone3 device controller's
 * notification dictionary into the DroneModel update methods. Each state is looked up by its
 * notification name and handed to a matching update method.
 * <p>
 * Quadcopter-specific state model. It turns each notification dictionary from the device
 * controller into field updates, then tells the listener once if any of them reported a change.
 * <p>
 * Turns notification dictionaries into model fields; each update method returns whether the model
 * changed, and a null dictionary always returns false.
 * <p>
 * Quadcopter piloting model. Each private update method reads one notification Bundle into model
 * state. A null bundle leaves all state untouched and returns false. Most methods return true only
 * when a value actually changed.
 * <p>
 * Turns drone notification bundles into model state. Each update method returns true only when
 * observers should refresh, and a null bundle changes nothing and returns false.
 * <p>
 * Turns drone notification bundles into small stored indices and flags. Each update method returns
 * true only when stored state changed, and returns false without touching state when the bundle is
 * null.
 * <p>
 * Parses incoming drone notification bundles (flight plan components, motors, flights,
 * follow-me, CPU id, hull protection, animations and alert sound) and reports whether
 * each piece of state changed.
 */
public abstract class QuadcopterModel extends DroneModel {
    /**
     * Motor indices serve two purposes: they index the four slots of mMotorsState, and in
     * updateMotorState they are the bit position tested in the motor-id bitmask sent by the drone.
     * For example, index 2 tests bit 2, value 4, of that mask.
     */
    public static final int UPPER_LEFT_MOTOR = 0;
    public static final int UPPER_RIGHT_MOTOR = 1;
    public static final int LOWER_RIGHT_MOTOR = 2;
    public static final int LOWER_LEFT_MOTOR = 3;
    /**
     * Value put in every mMotorsState slot by the constructor, before loadFromStore may overwrite
     * the slots with saved values.
     */
    public static final int NONE_MOTOR = -1;
    /**
     * Flip directions accepted by requestFlip(int). Values 0 to 3 each map to one drone flip
     * direction.
     */
    public static final int FLIP_FRONT = 0;
    public static final int FLIP_BACK = 1;
    public static final int FLIP_LEFT = 2;
    public static final int FLIP_RIGHT = 3;
    /**
     * Matches no case in requestFlip(int), so while mCurrentFlipDirection holds it, requestFlip()
     * sends nothing.
     */
    public static final int FLIP_NO = 4;
    /**
     * Values kept in mMotionState. updateMotionState only ever writes STEADY or MOVING and maps
     * unrecognised drone values to STEADY, so MOTION_UNKNOWN is never assigned in this class.
     */
    public static final int MOTION_STEADY = 0;
    public static final int MOTION_MOVING = 1;
    public static final int MOTION_UNKNOWN = -1;
    /**
     * SharedPreferences keys used by saveToStore and loadFromStore. Values already saved are found
     * only under these exact strings, so renaming one makes the model fall back to its preset or
     * default for that setting.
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
    /**
     * Stored as a plain boolean, read back with false as the default when no value was ever saved.
     */
    private static final String KEY_FOLLOW_ME_SUPPORTED = "follow_me_supported";
    /**
     * Values of mPilotedPOIStatus. updatePOIChanged maps the drone's status onto them, and the
     * drone's MAX and unknown values map to -1. isPilotedPOIModeAvailable treats both AVAILABLE
     * and RUNNING as available.
     */
    public static final int PILOTED_POI_STATUS_UNKNOWN = -1;
    public static final int PILOTED_POI_STATUS_UNAVAILABLE = 0;
    public static final int PILOTED_POI_STATUS_AVAILABLE = 1;
    public static final int PILOTED_POI_STATUS_PENDING = 2;
    public static final int PILOTED_POI_STATUS_RUNNING = 3;

    /**
     * Values of mMoveToStatus, set by updateMoveToChanged. While the status is -1, moveTo refuses
     * to send a command, so the drone must report a move-to status at least once before the first
     * move-to request.
     */
    public static final int MOVE_TO_STATUS_UNKNOWN = -1;
    public static final int MOVE_TO_STATUS_RUNNING = 0;
    public static final int MOVE_TO_STATUS_DONE = 1;
    public static final int MOVE_TO_STATUS_CANCELED = 2;
    public static final int MOVE_TO_STATUS_ERROR = 3;

    /**
     * Orientation modes accepted by moveTo. Any other value leaves the drone enum null, and moveTo
     * then sends nothing.
     */
    public static final int MOVE_TO_ORIENTATION_MODE_NONE = 0;
    public static final int MOVE_TO_ORIENTATION_MODE_TO_TARGET = 1;
    public static final int MOVE_TO_ORIENTATION_MODE_HEADING_START = 2;
    public static final int MOVE_TO_ORIENTATION_MODE_HEADING_DURING = 3;

    /**
     * Values of mTargetImageDetectionState. updateTargetImageDetectionState maps the drone's NONE,
     * OK and LOST to 0, 1 and 2, and anything else to -1.
     */
    public static final int TARGET_IMAGE_DETECTION_UNKNOWN = -1;
    public static final int TARGET_IMAGE_DETECTION_NONE = 0;
    public static final int TARGET_IMAGE_DETECTION_OK = 1;
    public static final int TARGET_IMAGE_DETECTION_LOST = 2;
    /**
     * Final and updated in place by updateGpsLocationState.
     * Receives the same yaw, roll and pitch updates as mPosition in updateAttitude.
     */
    @NonNull
    private final Position mGpsLocation = new Position();
    /**
     * Four motor-error values, one per motor constant index. updateMotorsState fills them from the
     * drone's bitmask, saveToStore persists them and getMotorsState returns this same array.
     */
    private final int[] mMotorsState;
    /**
     * One lock per piloting axis. Each guards the write of the matching mLast value and the send
     * of that axis command, so two threads moving the same axis cannot leave the stored value out
     * of step with the last command sent. The axes do not block each other.
     */
    private final Object rollLock = new Object();
    private final Object yawLock = new Object();
    private final Object pitchLock = new Object();
    private final Object gazLock = new Object();
    /**
     * Created with this model in the constructor. loadFromStore calls reset on it, and the
     * connection listener calls save before update() and restore after it.
     */
    private final QuadcopterOfflineEngine mOfflineEngine;
    /* Settings states, initialized from the model presets */
    /** @see DoubleBoundedState */
    @NonNull
    private final DoubleBoundedState mMaxPitchSpeedState;
    /**
     * These initializers, like the one above, call overridable preset getters while this class's
     * constructor runs. That happens before any subclass field is assigned, so the getters must
     * not read subclass instance fields.
     * @see DoubleBoundedState
     */
    @NonNull
    private final DoubleBoundedState mMaxRotationSpeedState;
    /** @see DoubleBoundedState */
    @NonNull
    private final DoubleBoundedState mMaxVerticalSpeedState;
    /** @see ToggleState */
    @NonNull
    private final ToggleState mBankedTurnedState;
    /** @see ToggleState */
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState;
    /**
     * This starts as a copy of the preset, so later updates do not change the preset itself.
     * Seeded from the roll stabilization preset at construction; updateCameraStabilizationMode
     * later marks it available and sets it from the reported mode.
     */
    @NonNull
    private final ToggleState mRollStabilizationState;
    /** @see ToggleState */
    @NonNull
    private final ToggleState mMotionDetectionState;
    /**
     * Seeded from getHullProtectionPreset, restored by loadFromStore and persisted by saveToStore.
     * Drone notifications change it only while mUpdateInternal is true.
     */
    @NonNull
    private final ToggleState mHullProtectionState;
    /**
     * Taken from CoreManager at the end of the constructor, so it is still null while
     * loadFromStore runs during construction. getFollowMeState and userChangedUserGPSData read it.
     */
    @NonNull
    private final FollowMeManager mFollowMeManager;
    /**
     * Persisted across runs. It is reset to false whenever a new controller is attached and
     * recomputed from isFollowMeCorrectlySupportedByFirmware each time a follow-me state bundle
     * arrives.
     */
    private boolean mFollowMeSupported;
    @NonNull
    private final FollowMeManager.Listener mFollowMeManagerListener = new FollowMeManager.Listener() {
        @Override
        public void onStateChanged(int state) {
            if (state == 0) {
                mTargetTrajectory = null;
            }
        }
    };
    /**
     * saveToStore writes nothing until loadFromStore has run once. This keeps an early save from
     * overwriting stored settings with preset values.
     */
    private boolean mHasBeenLoadedFromStore;
    /**
     * When false, onNotificationDictionaryChanged skips the drone's settings notifications
     * (limits, speeds, picture settings, hull protection and others), so the locally known values
     * stay as they are. It becomes true once a newly connected controller has been refreshed and
     * saved. It is set back to false on disconnect unless mStoreEmpty is true.
     */
    private boolean mUpdateInternal;
    /**
     * Last tilt requested through tiltCameraAt. It is recorded even when no controller is
     * attached, and resetCamera does not change it.
     */
    private float mWantedCameraTilt;
    /**
     * Starts as STEADY, so takeOff uses the normal take-off command until the drone reports that
     * it is moving.
     */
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
     * The initial value 4 matches no direction in requestFlip(int). While it holds 4,
     * requestFlip() sends nothing.
     **/
    private int mCurrentFlipDirection = FLIP_NO;
    /**
     * Holds the follow-me piloting mode, behaviour mode and the requirement and improvement
     * request containers. It is updated by updateFollowMeState and updateFollowMeModesInfo.
     */
    @NonNull
    private final FollowMeContainer mFollowMeContainer = new FollowMeContainer();
    /**
     * -1 holds while no detection state has been received.
     * -1: unknown, 0: none, 1: ok, 2: lost.
     */
    private int mTargetImageDetectionState = TARGET_IMAGE_DETECTION_UNKNOWN;
    /**
     * When null, every command below is skipped. Setters that also update local state still do so.
     * May stay null. While it is null, update() does nothing and the model keeps whatever state it
     * last held.
     */
    @Nullable
    private ARDrone3DeviceController mDeviceController;
    /**
     * Persisted and restored. It is null when no id was ever stored or received. updateCpuId only
     * replaces it with a non-null id that differs from the current one.
     */
    @Nullable
    private String mCpuId;
    /** MOVE_TO feature **/
    @Nullable
    private Position mMoveToLocation;
    /**
     * Created by the first trajectory notification received while GPS is fixed, then updated in
     * place. The follow-me listener resets it to null.
     */
    @Nullable
    private Trajectory mTargetTrajectory;
    // -1 while no move-to status is known
    // -1 means the status is unknown
    private int mMoveToStatus = MOVE_TO_STATUS_UNKNOWN;
    /**
     * Null until the first piloted-POI bundle. After that each bundle replaces it with a new
     * Position, even when the coordinates are unchanged.
     */
    private Position mPilotedPOILocation;
    /**
     * Set by updatePOIChanged. startPilotedPOI is refused unless this says AVAILABLE or RUNNING.
     */
    private int mPilotedPOIStatus = PILOTED_POI_STATUS_UNKNOWN;
    /**
     * Animations
     **/
    private boolean mAreAnimationsAvailable;
    /**
     * Bit set built from AnimationsConstants flags by updateAnimationsAvailability. One drone
     * animation type can set several flags.
     */
    private int mAnimationsAvailability = 0;
    /**
     * Starts at -1. Each animation state bundle replaces it with the AnimationsConstants id chosen
     * by updateCurrentAnimationType.
     */
    private int mCurrentAnimation = -1;
    /**
     * Percentage read as a signed byte from the animation state bundle.
     */
    private int mCurrentAnimationProgress;
    /**
     * Reacts to every connection change. It refreshes the device service, applies connection-state
     * side effects, and attaches or detaches the drone controller.
     */
    private final ConnectionManager.IListener mConnectionManagerListener = new ConnectionManager.IListener() {

        @Override
        public void onStateChange(
                @NonNull ConnectionManager.ConnectionState newState,
                @Nullable ARDiscoveryDeviceService conToDroneDeviceService,
                @Nullable DeviceController conToDroneDeviceController,
                @Nullable ARDiscoveryDeviceService conToRemoteCtrlDeviceService,
                @Nullable DeviceController conToRemoteCtrlDeviceController) {
            // Only an ARDrone3DeviceController is used. Any other controller type is treated like
            // no controller, so commands are skipped and update() reads nothing.
            final ARDrone3DeviceController controller = (conToDroneDeviceController instanceof ARDrone3DeviceController) ? (ARDrone3DeviceController) conToDroneDeviceController
                    : null;

            // update device service
            mDeviceService = conToDroneDeviceService;

            // Runs updateConnectionState, and with it a listener notification, only when the state
            // really changes, not on every callback.
            if (mConnectionState != newState) {
                mConnectionState = newState;
                updateConnectionState();
            }

            // On disconnect, settings notifications are ignored again until the next connection
            // completes. When mStoreEmpty is true the flag is left alone.
            if (!newState.isDroneConnected() && !mStoreEmpty) {
                mUpdateInternal = false;
            }

            // A new controller is set up only when it differs from the current one. Repeated
            // connected callbacks with the same controller just resend the controller GPS
            // position.
            if (newState.isDroneConnected()) {
                if (mDeviceController != controller) {
                    mDeviceController = controller;
                    // Each new drone starts with follow-me marked unsupported and the return-home
                    // type set to follow the followee, until its own notifications say otherwise.
                    resetFlagsForFollowMe();

                    // The video-update alert is shown unless the drone's discovery info reports
                    // ARStream2 support. A null raw controller also adds the alert.
                    if (conToDroneDeviceController != null && conToDroneDeviceController.getDeviceDiscoveryInfo().usesARStream2()) {
                        mAlertContainer.removeVideoUpdateAlert();
                    } else {
                        mAlertContainer.addVideoUpdateAlert();
                    }

                    // The order matters. The offline engine saves before the full refresh and
                    // restores after it, the refreshed values are then persisted, and only after
                    // that is mUpdateInternal turned on, so later settings notifications apply on
                    // top of a known state.
                    mOfflineEngine.save();
                    // Clears the stored authorized-channel list and asks the new drone for a fresh
                    // one.
                    restartNetworkAuthorizedCountryScan();
                    update();
                    mOfflineEngine.restore();
                    saveToStore();

                    mUpdateInternal = true;
                    mStoreEmpty = false;

                    // One notification covers the whole refresh, because update() itself never
                    // notifies.
                    notifyListener();
                }
                // Runs on every connected callback. sendControllerGpsPosition still skips the send
                // if no controller or no accurate location is available.
                sendControllerGpsPosition();
            } else if (mDeviceController != null) {
                // After disconnection every command method becomes a no-op, while the model keeps
                // its last state.
                mDeviceController = null;
            }
        }
    };
    /**
     * Handles only the dictionary-changed action. A broadcast without extras is ignored.
     */
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeviceControllerNotificationDictionaryChanged".equals(intent.getAction())) {
                final Bundle dictionary = intent.getExtras();
                if (dictionary != null) {
                    onNotificationDictionaryChanged(dictionary);
                }
            }
        }
    };
    /**
     * Forwards the flight-plan speed-bridle event to the listener, if one is set. It changes no
     * model state.
     */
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
    /**
     * Picture and video events arrive as separate broadcasts, outside the notification dictionary.
     * They are passed straight to onPhotoEvent and onVideoEvent, and no listener notification is
     * sent here.
     */
    private final BroadcastReceiver mMediaRecordEventBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification".equals(intent.getAction())) {
                updatePhotoRecordEvent(intent.getExtras());
            }else if ("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification".equals(intent.getAction())) {
                updateVideoRecordEvent(intent.getExtras());
            }
        }
    };

    /**
     * The order of steps matters. The settings states are copied from the presets first, so
     * loadFromStore can overwrite them with saved values. The offline engine must exist before
     * loadFromStore, which calls its reset. The connection listener is registered only after state
     * is loaded.
     */
    public QuadcopterModel(@NonNull LocalStorage localStorage,
                           @NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull ConnectionManager connectionManager, @NonNull SmartLocationManager smartLocationManager, @NonNull Barometer barometer) {
        super(localStorage, product, connectionManager, smartLocationManager, barometer);

        // copyOf gives this model its own state object, so later updates do not change the preset
        // the subclass returned.
        mMaxPitchSpeedState = DoubleBoundedState.copyOf(getMaxPitchSpeedPreset());
        mMaxRotationSpeedState = DoubleBoundedState.copyOf(getMaxRotationSpeedPreset());
        mMaxVerticalSpeedState = DoubleBoundedState.copyOf(getMaxVerticalSpeedPreset());
        mBankedTurnedState = ToggleState.copyOf(getBankedTurnedPreset());
        mFlightPlanReturnHomeState = ToggleState.copyOf(getFlightPlanReturnHomePreset());
        mRollStabilizationState = ToggleState.copyOf(getRollStabilizationPreset());
        mMotionDetectionState = ToggleState.copyOf(getMotionDetectionPreset());
        mHullProtectionState = ToggleState.copyOf(getHullProtectionPreset());
        // All four motors start with NONE_MOTOR. loadIntegerArray on the next lines may replace
        // them with the stored values.
        mMotorsState = new int[]{NONE_MOTOR, NONE_MOTOR, NONE_MOTOR, NONE_MOTOR};
        // Unlike the other presets, the recording mode is a plain int, so no copy is needed.
        mRecordingMode = getRecordingModePreset();
        // Must be created before loadFromStore runs, because loadFromStore calls
        // mOfflineEngine.reset().
        mOfflineEngine = new QuadcopterOfflineEngine(this);

        loadFromStore();
        // Registered after loading, so a callback that arrives at once sees restored settings.
        // close() unregisters it.
        mConnectionManager.registerListener(mConnectionManagerListener);

        // Assigned last, after loadFromStore, which does not use it.
        mFollowMeManager = CoreManager.getInstance().getFollowMeManager();
    }

    /**
     * Writes the base state first, then this model's settings through one editor committed with
     * apply, which returns before the disk write finishes. Does nothing until loadFromStore has
     * run once.
     */
    @Override
    public void saveToStore() {
        if (mHasBeenLoadedFromStore) {
            super.saveToStore();
            SharedPreferences sharedPreferences = mLocalStorage.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_PITCH_SPEED_STATE, getMaxPitchSpeedState());
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_VERTICAL_SPEED_STATE, getMaxVerticalSpeedState());
            mLocalStorage.saveDoubleBoundedState(editor, KEY_MAX_ROTATION_SPEED_STATE, getMaxRotationSpeedState());
            // The motor array is stored whole, so the four slots come back in the same index order
            // on load.
            mLocalStorage.saveIntegerArray(editor, KEY_MOTORS_STATE, getMotorsState());
            mLocalStorage.saveToggleState(editor, KEY_BANKED_TURN_STATE, getBankedTurnedState());
            mLocalStorage.saveToggleState(editor, KEY_FLIGHTPLAN_RETURN_HOME_STATE, getFlightPlanReturnHomeState());
            mLocalStorage.saveToggleState(editor, KEY_ROLL_STABILIZATION_STATE, getRollStabilizationState());
            editor.putBoolean(KEY_FOLLOW_ME_SUPPORTED, mFollowMeSupported);
            // A null id is stored as null, and loadFromStore then reads null back.
            editor.putString(KEY_CPU_ID, mCpuId);
            mLocalStorage.saveToggleState(editor, KEY_HULL_PROTECTION_STATE, getHullProtectionState());
            mLocalStorage.saveToggleState(editor, KEY_MOTION_DETECTION_STATE, getMotionDetectionState());
            editor.apply();
        }
    }

    /**
     * Fills the existing state objects in place rather than replacing them, so references handed
     * out earlier by the getters stay valid. Keys with no stored value presumably keep the preset
     * values copied in the constructor. It also resets the offline engine and enables saveToStore.
     */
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
        // Defaults to false when nothing was saved.
        mFollowMeSupported = sharedPreferences.getBoolean(KEY_FOLLOW_ME_SUPPORTED, false);
        // Defaults to null when nothing was saved.
        mCpuId = sharedPreferences.getString(KEY_CPU_ID, null);
        mLocalStorage.loadToggleState(KEY_HULL_PROTECTION_STATE, mHullProtectionState);
        mLocalStorage.loadToggleState(KEY_MOTION_DETECTION_STATE, mMotionDetectionState);
        mOfflineEngine.reset();
        mHasBeenLoadedFromStore = true;
    }

    /**
     * Unregisters only the connection listener. The broadcast receivers are attached and detached
     * separately through listenEvents.
     */
    @Override
    public void close() {
        super.close();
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

    /**
     * Sends the given centre coordinates as a reframing request. Without a controller the call
     * does nothing.
     */
    @Override
    public void requestFollowMeReframing(int centerx, int centery) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedReframing(centerx, centery);
        }
    }

    /**
     * True only while the return-home status is in progress. updateReturnHomeStatus maps both the
     * drone's PENDING and INPROGRESS to that value. Used by moveTo and startPilotedPOI to refuse
     * commands during return home.
     */
    public boolean isRTHModeInProgress() {
        return mReturnHomeStatus == RETURN_HOME_IN_PROGRESS;
    }

    /**
     * True only while the drone reports a running move-to. startPilotedPOI refuses to start in
     * that case.
     */
    public boolean isInMoveToMode() {
        return mMoveToStatus == MOVE_TO_STATUS_RUNNING;
    }

    public boolean isInPilotedPOIMode() {
        return mPilotedPOIStatus == PILOTED_POI_STATUS_RUNNING;
    }

    /**
     * AVAILABLE and RUNNING both count as available. PENDING, UNAVAILABLE and the initial -1 do
     * not.
     */
    public boolean isPilotedPOIModeAvailable() {
        return mPilotedPOIStatus == PILOTED_POI_STATUS_AVAILABLE || mPilotedPOIStatus == PILOTED_POI_STATUS_RUNNING;
    }

    /**
     * Get GPS location
     *
     * @return the Gps location
     */
    @NonNull
    public Position getGpsLocation() {
        // Returns the live object that updateGpsLocationState and updateAttitude change in place,
        // so callers see later updates without calling again.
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
        // Null until the first move-to bundle. Each bundle then stores a new Position built from
        // the reported coordinates.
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
        // Null until the first piloted-POI bundle arrives.
        return mPilotedPOILocation;
    }

    /**
     * Indicates whether animations are available.
     *
     * @return true if available, false if not.
     */
    public boolean areAnimationsAvailable() {
        // False until the drone has sent at least one animation availability bundle.
        return mAreAnimationsAvailable;
    }

    /**
     * Return availability of animations.
     */
    public int getAnimationsAvailability() {
        // Bit set of AnimationsConstants flags. Test a single animation by masking it, for example
        // availability & ANIMATION_ORBIT.
        return mAnimationsAvailability;
    }

    /**
     * Gets the current animation.
     *
     * @return -1 if no animation is running, otherwise the current animation Index
     */
    public int getCurrentAnimation() {
        // Starts at -1. Each animation state bundle replaces it with the AnimationsConstants id
        // chosen by updateCurrentAnimationType.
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
        // Returns the live state object. The setter and the notification update change it in
        // place, and saveToStore persists it.
        return mMaxVerticalSpeedState;
    }

    /**
     * Returns the maximum allowed rotation/yaw speed for the drone.
     *
     * @return the current rotation speed
     */
    @NonNull
    public DoubleBoundedState getMaxRotationSpeedState() {
        // Returns the live state object, updated in place by setMaxRotationSpeed and
        // updateMaxRotationSpeedState.
        return mMaxRotationSpeedState;
    }

    /**
     * Returns the maximum allowed tilt for the drone.
     *
     * @return the current maximum tilt
     */
    @NonNull
    public DoubleBoundedState getMaxPitchSpeedState() {
        // Returns the live state object, updated in place by setMaxPitchSpeed and
        // updateMaxPitchSpeedState.
        return mMaxPitchSpeedState;
    }

    /**
     * Returns the banked turn state.
     *
     * @return ToggleState corresponding to the banked turn mode
     */
    @NonNull
    public ToggleState getBankedTurnedState() {
        // Returns the live toggle, marked available by updateBankedTurnState and setBankTurn.
        return mBankedTurnedState;
    }

    /**
     * One of the MOTION constants, set only by updateMotionState.
     */
    public int getMotionState() {
        return mMotionState;
    }

    /**
     * Checks whether the drone is steady.
     *
     **/
    public boolean isSteady() {
        // isSteady and isMoving are both false only while the state holds a value other than
        // STEADY or MOVING.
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

    /**
     * The value is not checked. Anything other than 0 to 3 makes requestFlip() send no command.
     */
    public void setCurrentFlipDirection(int currentFlipDirection) {
        this.mCurrentFlipDirection = currentFlipDirection;
    }

    public int getCurrentFlipDirection() {
        return mCurrentFlipDirection;
    }

    /**
     * Returns the internal array itself, not a copy. Writing into it changes model state, and
     * saveToStore persists that change.
     */
    @NonNull
    public int[] getMotorsState() {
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
            if (mMotionDetectionState.getToggleState() && isMoving()) {
                mDeviceController.userRequestedInHandTakeOff();
            } else {
                mDeviceController.userRequestedTakeOff();
            }
        }
    }

    /**
     * Sends the in-hand take-off cancel command. Local state is not touched.
     */
    public void cancelInHandTakeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCancelInHandTakeOff();
        }
    }

    /**
     * Sends the landing request and then tells the app command listener with code 0. Neither
     * happens without a controller.
     */
    @Override
    public void land() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedLanding();
            notifyAppCommandListener(0);
        }
    }

    /**
     * Sends a take-off request to cancel the landing. No separate cancel command exists.
     */
    @Override
    public void cancelLanding() {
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

    /**
     * Uses the V2 picture command. The result arrives through updatePhotoRecordState and the
     * picture event broadcast.
     */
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

    /**
     * Sends the phone's location to the drone only when a controller is attached and the fix has a
     * positive accuracy, since a location without accuracy or with accuracy 0 is skipped. Called
     * on every connected callback and when the drone starts taking off.
     */
    private void sendControllerGpsPosition() {
        if (mDeviceController != null && mControllerLocation != null) {
            if (mControllerLocation.hasAccuracy() && mControllerLocation.getAccuracy() > 0) {
                mDeviceController.gpsSettingsSendControllerGPS(mControllerLocation.getLatitude(), mControllerLocation.getLongitude(),
                        mControllerLocation.getAltitude(), mControllerLocation.getAccuracy(), -1.0);
            }
        }
    }

    /**
     * The local return-home type is always updated and the listener notified, even with no
     * controller or with a type that has no drone mapping, such as RETURN_HOME_TYPE_UNKNOWN. In
     * those cases no command is sent.
     */
    @Override
    public void setReturnHomeType(int newReturnHomeType) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type = null;
            switch (newReturnHomeType) {
                case RETURN_HOME_TYPE_TAKE_OFF_POSITION:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_TAKEOFF;
                    break;
                case RETURN_HOME_TYPE_PILOT_POSITION:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_PILOT;
                    break;
                case RETURN_HOME_TYPE_FOLLOWEE:
                    type = ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_FOLLOWEE;
                    break;
                default:
            }

            if (type != null) {
                mDeviceController.gpsSettingsSendHomeType(type);
            }
        }

        mReturnHomeType = newReturnHomeType;
        notifyListener();
    }

    /**
     * Sends the delay as a short and always stores it locally through updateCurrentValue,
     * connected or not.
     */
    @Override
    public void setReturnHomeDelay(final short delay) {
        if (mDeviceController != null) {
            mDeviceController.gpsSettingsSendReturnHomeDelay(delay);
        }
        mReturnHomeDelay.updateCurrentValue(delay);
        notifyListener();
    }

    /**
     * Returns true only when a controller was present and the enable command was sent. It does not
     * report whether the stream actually started.
     */
    @Override
    public boolean startVideoStreaming() {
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

    /**
     * While connected, only the command is sent, and the local value waits for
     * updateVideoResolutions to apply the drone's answer. While disconnected, the choice is stored
     * locally and notified. Values other than the two listed resolutions send nothing.
     */
    @Override
    public void setVideoResolutions(int resolutions)
    {

        if (mDeviceController != null) {
            switch (resolutions) {
                case VIDEO_RESOLUTIONS_REC1080_STREAM480:
                    mDeviceController.userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480);
                    break;
                case VIDEO_RESOLUTIONS_REC720_STREAM720:
                    mDeviceController.userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720);
                    break;
            }
        }
        if (!mConnectionState.isDroneConnected()) {
            mVideoResolutions = resolutions;
            notifyListener();
        }
    }

    /**
     * Only sends the command. The local stream mode changes when updateVideoStreamMode reads the
     * drone's reply. Unlisted modes send nothing.
     */
    @Override
    public void setVideoStreamMode(int videoStreamMode)
    {

        if (mDeviceController != null) {
            switch (videoStreamMode) {
                case VIDEO_STREAM_MODE_LOW_LATENCY:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY);
                    break;
                case VIDEO_STREAM_MODE_HIGH_RELIABILITY:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY);
                    break;
                case VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE);
                    break;
            }
        }
    }

    /**
     * The last pitch value is recorded only when the command is actually sent, so without a
     * controller mLastPitch keeps its previous value.
     */
    @Override
    public void pitchAt(float pitch)
    {

        synchronized (pitchLock) {
            if (mDeviceController != null) {
                mLastPitch = pitch;
                mDeviceController.userPitchChanged(pitch);
            }
        }
    }

    /**
     * Same pattern as pitchAt. mLastRoll changes only when the roll command is sent.
     */
    @Override
    public void rollAt(float roll)
    {

        synchronized (rollLock) {
            if (mDeviceController != null) {
                mLastRoll = roll;
                mDeviceController.userRollChanged(roll);
            }
        }
    }

    /**
     * Same pattern as pitchAt. mLastYaw changes only when the yaw command is sent.
     */
    @Override
    public void yawTo(float yaw)
    {

        synchronized (yawLock) {
            if (mDeviceController != null) {
                mLastYaw = yaw;
                mDeviceController.userYawChanged(yaw);
            }
        }
    }

    /**
     * Throttle is sent as the gaz command. mLastGaz changes only when the command goes out.
     */
    @Override
    public void throttleAt(float throttle)
    {

        synchronized (gazLock) {
            if (mDeviceController != null) {
                mLastGaz = throttle;
                mDeviceController.userGazChanged(throttle);
            }
        }
    }

    /**
     * The value is cast to float for the command, while the full double is stored locally. The
     * local state and the notification change even when no controller is attached.
     */
    @Override
    public void setMaxPitch(double pitch)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxTilt((float) pitch);
        }
        mMaxPitchState.updateCurrentValue(pitch);
        notifyListener();
    }

    /**
     * Same pattern as setMaxPitch: the command carries a float, and the double goes into the local
     * bounded state.
     */
    @Override
    public void setMaxAltitude(double altitude)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxAltitude((float) altitude);
        }
        mMaxAltitudeState.updateCurrentValue(altitude);
        notifyListener();
    }

    /**
     * Same pattern as setMaxPitch, for the maximum distance.
     */
    @Override
    public void setMaxDistance(double distance)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxDistance((float) distance);
        }
        mMaxDistanceState.updateCurrentValue(distance);
        notifyListener();
    }

    /**
     * Public setter with no base override. It sends the float command and always updates the local
     * state, and saveToStore later persists it.
     */
    public void setMaxVerticalSpeed(double verticalSpeed)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsMaxVerticalSpeed((float) verticalSpeed);
        }
        mMaxVerticalSpeedState.updateCurrentValue(verticalSpeed);
        notifyListener();
    }

    /**
     * Same pattern as setMaxVerticalSpeed, for the maximum rotation speed.
     */
    public void setMaxRotationSpeed(double rotationSpeed)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsMaxRotationSpeed((float) rotationSpeed);
        }
        mMaxRotationSpeedState.updateCurrentValue(rotationSpeed);
        notifyListener();
    }

    /**
     * update(true, value) also marks the toggle available, so a change made while disconnected
     * shows as available right away.
     */
    public void setBankTurn(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsBankedTurn(value);
        }
        mBankedTurnedState.update(true, value);
        notifyListener();
    }

    /**
     * The stored toggle is what takeOff checks to decide whether an in-hand take-off is allowed.
     */
    public void setMotionDetectionState(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMotionDetection(value);
        }
        mMotionDetectionState.update(true, value);
        notifyListener();
    }

    /**
     * Controls whether a running flight plan makes the drone return home on disconnect. The local
     * toggle is marked available and set whatever the connection state.
     */
    public void setFlightPlanReturnHome(boolean value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedFlightPlanReturnHomeOnDisconnect(value);
        }
        mFlightPlanReturnHomeState.update(true, value);
        notifyListener();
    }

    /**
     * Same pattern as the other speed setters. The pitch speed goes out as a float and is stored
     * as a double.
     */
    public void setMaxPitchSpeed(double value)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsPitchSpeed((float) value);
        }
        mMaxPitchSpeedState.updateCurrentValue(value);
        notifyListener();
    }

    /**
     * Status 0 means blocking and 1 means not blocking, the same convention
     * updateDistanceRestrictionState uses for the drone's reply.
     */
    @Override
    public void shouldBlockBeyondMaxDistance(boolean shouldBlock)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsNoFlyOverMaxDistance(shouldBlock);
        }
        mFlightDistanceRestrictionStatus = shouldBlock ? 0 : 1;
        mDistanceRestrictionState.update(true, shouldBlock);
        notifyListener();
    }

    /**
     * Only forwards the flag. No local state changes.
     */
    @Override
    public void requestCommandsActivationChanged(boolean shouldEnableCommandsActivation)
    {

        if (mDeviceController != null) {
            mDeviceController.userCommandsActivationChanged(shouldEnableCommandsActivation);
        }
    }

    /**
     * Sends the default pan and tilt last reported through updateCameraDefaultOrientation, pan
     * first. mWantedCameraTilt is not reset.
     */
    @Override
    public void resetCamera()
    {

        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(mDefaultCameraPan);
            mDeviceController.userChangedCameraTilt(mDefaultCameraTilt);
        }
    }

    public float getWantedCameraTilt()
    {

        return mWantedCameraTilt;
    }

    /**
     * The wanted tilt is stored before the command is sent, so it changes even when no controller
     * is attached.
     */
    @Override
    public void tiltCameraAt(float tilt)
    {

        mWantedCameraTilt = tilt;
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraTilt(tilt);
        }
    }

    @Override
    public void panCameraAt(float pan)
    {

        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(pan);
        }
    }

    /**
     * Passes the tracking values through unchanged. Nothing is stored locally.
     */
    public void lynxDataAt(final float azimuth, final float elevation, final float scale, final byte confidence,
                           final byte isComplete, final long timestamp)
    {

        if (mDeviceController != null) {
            mDeviceController.userChangedLynxData(azimuth,elevation,scale, confidence, isComplete, timestamp);
        }
    }

    @Override
    public void validateFlatTrim()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedFlatTrim();
        }
    }

    /**
     * Always updates the local bounded state. resetSaturation calls this with 0 on every
     * connection.
     */
    @Override
    public void setImageSaturation(float saturation)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsSaturation(saturation);
        }
        mSaturationState.updateCurrentValue(saturation);
        notifyListener();
    }

    /**
     * Same pattern as setImageSaturation, for exposition.
     */
    @Override
    public void setImageExposition(float esposition)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsExposition(esposition);
        }
        mExpositionState.updateCurrentValue(esposition);
        notifyListener();
    }

    /**
     * Values with no drone mapping, such as WHITE_BALANCE_UNKNOWN, are still stored locally and
     * notified, but no command is sent.
     */
    @Override
    public void setWhiteBalanceState(int selectedState)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM balanceState = null;
            switch (selectedState) {
                case WHITE_BALANCE_AUTO:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO;
                    break;
                case WHITE_BALANCE_TUNGSTEN:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN;
                    break;
                case WHITE_BALANCE_DAYLIGHT:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT;
                    break;
                case WHITE_BALANCE_CLOUDY:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY;
                    break;
                case WHITE_BALANCE_COOL_WHITE:
                    balanceState = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE;
                    break;
            }
            if (balanceState != null) {
                mDeviceController.userRequestedPictureSettingsWhiteBalance(balanceState);
            }
        }
        mWhiteBalanceState = selectedState;
        notifyListener();
    }

    /**
     * Same rule as setVideoResolutions. While connected, only the command is sent and
     * updateRecordingMode applies the drone's reply. Only while disconnected is the local mode set
     * directly.
     */
    @Override
    public void setRecordingMode(int recordingMode)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM recoringModeParrot = null;
            switch (recordingMode) {
                case RECORDING_MODE_QUALITY:
                    recoringModeParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY;
                    break;
                case RECORDING_MODE_TIME:
                    recoringModeParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME;
                    break;
            }
            if (recoringModeParrot != null) {
                mDeviceController.userRequestedPictureSettingsVideoRecordingMode(recoringModeParrot);
            }
        }
        if(!mConnectionState.isDroneConnected()) {
            mRecordingMode = recordingMode;
            notifyListener();
        }
    }

    /**
     * Same rule as setRecordingMode. Only 24, 25 and 30 fps have drone values, and the local frame
     * rate changes directly only while disconnected.
     */
    @Override
    public void setFrameRate(int framerate)
    {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM frameRateParrot = null;
            switch (framerate) {
                case FRAME_RATE_24_FPS:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS;
                    break;
                case FRAME_RATE_25_FPS:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS;
                    break;
                case FRAME_RATE_30_FPS:
                    frameRateParrot = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS;
                    break;
            }
            if (frameRateParrot != null) {
                mDeviceController.userRequestedPictureSettingsVideoFramerate(frameRateParrot);
            }
        }
        if(!mConnectionState.isDroneConnected()) {
            mFrameRate = framerate;
            notifyListener();
        }
    }

    /**
     * Unlike the video settings, the picture format is stored locally in every case, connected or
     * not, even if the value had no drone mapping.
     */
    @Override
    public void setPictureFormat(int pictureFormat)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM pictureFormatDrone = null;
            switch(pictureFormat) {
                case PICTURE_FORMAT_RAW:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW;
                    break;
                case PICTURE_FORMAT_JPEG:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG;
                    break;
                case PICTURE_FORMAT_SNAPSHOT:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT;
                    break;
                case PICTURE_FORMAT_JPEG_FISHEYE:
                    pictureFormatDrone = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE;
                    break;
            }
            if (pictureFormatDrone != null) {
                mDeviceController.userRequestedPictureSettingsPictureFormat(pictureFormatDrone);
            }
        }

        mPictureFormat = pictureFormat;
        notifyListener();
    }

    /**
     * Always stores the mode locally. Only AUTO, 50 Hz and 60 Hz are sent to the drone.
     */
    @Override
    public void setAntiFlickeringMode(int antiFlickeringMode)
    {

        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM antiFlickeringModeDrone = null;
            switch (antiFlickeringMode) {
                case ANTI_FLICKERING_AUTO:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO;
                    break;
                case ANTI_FLICKERING_50_HZ:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ;
                    break;
                case ANTI_FLICKERING_60_HZ:
                    antiFlickeringModeDrone = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ;
                    break;
            }
            if (antiFlickeringModeDrone != null) {
                mDeviceController.userRequestedAntiflickeringMode(antiFlickeringModeDrone);
            }
        }
        mAntiFlickeringMode = antiFlickeringMode;
        notifyListener();
    }

    /**
     * Sends byte 0 as the second argument and stores the flag locally.
     */
    @Override
    public void setAutoRecord(boolean autoRecord)
    {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsVideoAutorecordSelection(autoRecord, (byte) 0);
        }
        mAutoRecordEnabled = autoRecord;
        notifyListener();
    }

    /**
     * The drone command carries both the flag and the interval, so the current stored interval is
     * sent with the new flag.
     */
    @Override
    public void setTimeLapse(boolean timeLapse)
    {

        if (mDeviceController != null) {
            float interval = (float) mTimeLapseInterval.getCurrentValue();
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(timeLapse, interval);
        }
        mTimeLapseEnabled = timeLapse;
        notifyListener();
    }

    /**
     * Mirrors setTimeLapse: the stored enabled flag is sent with the new interval. Both setters
     * must keep using the other field's current value.
     */
    @Override
    public void setTimeLapseInterval(float interval)
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(mTimeLapseEnabled, interval);
        }
        mTimeLapseInterval.updateCurrentValue(interval);
        notifyListener();
    }

    /**
     * Marks the hull toggle available and sets it. The drone's reply is applied by
     * updateHullProtectionState only while mUpdateInternal is true.
     */
    public void setHullProtectionState(boolean set)
    {
        if (mDeviceController != null) {
            mDeviceController.userRequestedSpeedSettingsHullProtection(set);
        }
        mHullProtectionState.update(true, set);
        notifyListener();
    }

    @Override
    public void startAlertSound()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedStartAlertSound();
        }
    }

    @Override
    public void stopAlertSound()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestedStopAlertSound();
        }
    }

    /**
     * Sends byte 1 to start and byte 0 to stop. The calibration progress arrives through the
     * calibration update methods.
     */
    @Override
    public void startMagnetoCalibration()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestCalibration((byte) 1);
        }
    }

    @Override
    public void stopMagnetoCalibration()
    {

        if (mDeviceController != null) {
            mDeviceController.userRequestCalibration((byte) 0);
        }
    }

    /**
     * After the reboot request is sent, the app disconnects right away. Without a controller
     * neither step happens.
     */
    @Override
    public void reboot()
    {
        if (mDeviceController != null) {
            mDeviceController.userRequestReboot();
            mConnectionManager.disconnectDrone();
        }
    }

    /**
     * Only sends the name. The stored product name changes when updateProductName reads the
     * drone's reply.
     */
    @Override
    public void setName(@NonNull String name)
    {
        if (mDeviceController != null) {
            mDeviceController.userRequestedSettingsProductName(name);
        }
    }

    /**
     * Any security value other than WPA2 sends an open network with an empty passphrase, and the
     * given passphrase is then ignored.
     */
    @Override
    public void setWifiSecurity(int security, @NonNull String wpaPassphrase)
    {
        if (mDeviceController != null) {
            switch (security) {
                case WIFI_SECURITY_WPA2:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_WPA2, wpaPassphrase);
                    break;
                default:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_OPEN, "");
                    break;
            }
        }
    }


    /**
     * A concrete country first turns automatic country selection off, so the fixed code is not
     * overridden. WIFI_COUNTRY_AUTO sends only the automatic-on command.
     */
    @Override
    public void setWifiCountry(@NonNull final WifiCountry wifiCountry)
    {
        if (mDeviceController == null) return;

        if (wifiCountry != WifiCountry.WIFI_COUNTRY_AUTO)
        {
            mDeviceController.userRequestedSettingsWifiAutoCountry(false);
            mDeviceController.userRequestedSettingsWifiCountry(wifiCountry.getCode());
        }
        else mDeviceController.userRequestedSettingsWifiAutoCountry(true);
    }

    /**
     * The automatic types send type AUTO with channel 0 and the chosen band. WIFI_BAND_MANUAL
     * sends type MANUAL with the band and channel already stored in mWifiBandState, and sends
     * nothing if that band has no drone value. Any other value returns without sending.
     */
    @Override
    public void setWifiBandType(final int bandAuth)
    {
        if (mDeviceController == null) return;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band = null;
        int channel = 0;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO;
        switch (bandAuth)
        {
            case WIFI_BAND_AUTO_2_4GHZ:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ;
                break;
            case WIFI_BAND_AUTO_5GHZ:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ;
                break;
            case WIFI_BAND_AUTO_ALL:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ALL;
                break;
            case WIFI_BAND_MANUAL:
                final ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM chosenBand = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.getFromValue(mWifiBandState.getWifiBand());
                if (chosenBand == ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_UNKNOWN_ENUM_VALUE)
                {
                    return;
                }
                band = chosenBand;
                channel = mWifiBandState.getWifiChannel();
                type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL;
                break;
            default:
                return;
        }
        mDeviceController.userRequestedSettingsNetworkWifiType(type, band, (byte) channel);
    }

    /**
     * The outdoor flag is sent twice, once as a Wi-Fi setting and once as a speed setting.
     */
    @Override
    public void setOutdoorMode(final boolean enable)
    {
        if (mDeviceController != null)
        {
            mDeviceController.userRequestedSettingsWifiOutdoor(enable);
            mDeviceController.userRequestedSpeedSettingsOutdoor(enable);
        }
    }

    /**
     * Marks the scan as running, clears the controller's stored scan list so old results are not
     * read back, and requests a scan on all bands. updateAllWifiScanListState clears the running
     * flag when the scan finishes.
     */
    @Override
    public void restartNetworkScan()
    {
        if (mDeviceController != null)
        {
            mWifiBandState.setScanningState(true);
            mDeviceController.cleanNetworkStateWifiScanListChangedNotificationDictionary();
            mDeviceController.userRequestedSettingsNetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ALL);
        }
    }

    /**
     * Clears the stored authorized-channel list before asking again, so
     * updateAuthorizedChannelsListState rebuilds it only from fresh data. Called on connect and
     * when the country or automatic mode changes.
     */
    @Override
    public void restartNetworkAuthorizedCountryScan()
    {
        if (mDeviceController != null)
        {
            mDeviceController.cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
            mDeviceController.userRequestedSettingsWifiAuthChannel();
        }
    }

    /**
     * bandAuth 0 means 2.4 GHz and 1 means 5 GHz, the same numbering updateWifiSettingsState
     * stores. Other values send nothing. The channel is cast to a byte, so channels above 127 go
     * out as negative bytes with the same bit pattern.
     */
    @Override
    public void setWifiChannel(final int bandAuth, final int chosenChannel)
    {
        if (mDeviceController == null) return;
        ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band = null;

        switch (bandAuth)
        {
            case 0:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ;
                break;
            case 1:
                band = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ;
                break;
        }

        if (band != null)
            mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL, band, (byte) chosenChannel);
    }

    /**
     * Starts the given file as a flight plan. Pause and stop below take no file.
     */
    @Override
    public void playMavlink(@NonNull final String path)
    {
        if (mDeviceController != null)
        {
            mDeviceController.userRequestMavlinkPlay(
                    path, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_FLIGHTPLAN);
        }
    }

    @Override
    public void pauseMavlink()
    {
        if (mDeviceController != null) mDeviceController.userRequestMavlinkPause();
    }

    @Override
    public void stopMavlink()
    {
        if (mDeviceController != null) mDeviceController.userRequestMavlinkStop();
    }

    /**
     * Send a MoveTo command to the connected drone
     *
     * @param latitude    The latitude to move to
     * @param longitude   The longitude to move to
     * @param altitude    The altitude to reach
     * @param orientation The type of orientation to follow when moving
     * @param heading     The target heading to follow
     */
    public void moveTo(double latitude, double longitude, double altitude, int orientation, float heading)
    {
        if (mDeviceController != null)
        {
            if (!isFlying() || mMoveToStatus == MOVE_TO_STATUS_UNKNOWN || isInPilotedPOIMode() || isRTHModeInProgress())
            {
                Log.w(getClass().getSimpleName(), "Drone not in a valid state for sending a MOVE_TO command");
            }
            else
            {
                // An orientation outside the four constants leaves the mode null, so no command is
                // sent and nothing is logged.
                ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientationMode = null;
                switch (orientation)
                {
                    case MOVE_TO_ORIENTATION_MODE_HEADING_START:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_HEADING_START;
                        break;
                    case MOVE_TO_ORIENTATION_MODE_HEADING_DURING:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_HEADING_DURING;
                        break;
                    case MOVE_TO_ORIENTATION_MODE_TO_TARGET:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_TO_TARGET;
                        break;
                    case MOVE_TO_ORIENTATION_MODE_NONE:
                        orientationMode = ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_NONE;
                        break;
                }
                if (orientationMode != null)
                {
                    mDeviceController.userRequestMoveTo(latitude, longitude, altitude, orientationMode, heading);
                }
            }
        }
    }

    /**
     * Send a CancelMoveTo command to the connected drone
     */
    public void cancelMoveTo()
    {
        if (mDeviceController != null) mDeviceController.userRequestCancelMoveTo();
    }

    /**
     * Send a PilotedPOI command to the connected drone
     *
     * @param latitude  The latitude to move to
     * @param longitude The longitude to move to
     * @param altitude  The altitude to reach
     */
    public void startPilotedPOI(double latitude, double longitude, double altitude)
    {
        if (mDeviceController != null)
        {
            if (!isFlying() || !isPilotedPOIModeAvailable() || isInMoveToMode() || isRTHModeInProgress())
                Log.w(getClass().getSimpleName(), "Drone not in a valid state for sending a PILOTED_POI command");
            else mDeviceController.userRequestStartPilotedPOI(latitude, longitude, altitude);
        }
    }

    public void stopPilotedPOI()
    {
        if (mDeviceController != null) mDeviceController.userRequestStopPilotedPOI();
    }

    /**
     * Tells the drone to perform a flip in the current FLIP direction.
     */
    public void requestFlip()
    {
        requestFlip(mCurrentFlipDirection);
    }

    /**
     * Tells the drone to perform a flip in the given FLIP direction.
     *
     * @param direction the flip direction (starting from 0 to 3)
     */
    public void requestFlip(int direction)
    {
        if (mDeviceController != null)
        {
            switch (direction)
            {
                case FLIP_FRONT:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_FRONT);
                    break;
                case FLIP_RIGHT:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_RIGHT);
                    break;
                case FLIP_BACK:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_BACK);
                    break;
                case FLIP_LEFT:
                    mDeviceController.userRequestFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_LEFT);
                    break;
            }
        }
    }

    /**
     * Resets saturation to 0 on each connection, and only when a controller is attached.
     */
    private void resetSaturation()
    {
        if (mDeviceController != null) setImageSaturation(0);
    }

    /**
     * true requests roll and pitch stabilization, and false requests pitch only. So turning roll
     * off keeps pitch stabilization.
     */
    public void setRollStabilization(boolean stabilize)
    {
        if (stabilize) setCameraStabilizationMode(DroneCamera.STABILIZATION_ROLL_PITCH);
        else setCameraStabilizationMode(DroneCamera.STABILIZATION_PITCH);
    }

    /**
     * Sends the mode when it has a drone mapping. The local roll toggle is always marked available
     * and set true only for ROLL_PITCH. The same rule is applied to the drone's reply in
     * updateCameraStabilizationMode.
     */
    public void setCameraStabilizationMode(final int mode)
    {
        if (mDeviceController != null)
        {
            switch (mode)
            {
                case DroneCamera.STABILIZATION_ROLL:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL);
                    break;
                case DroneCamera.STABILIZATION_PITCH:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_PITCH);
                    break;
                case DroneCamera.STABILIZATION_ROLL_PITCH:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL_PITCH);
                    break;
                case DroneCamera.STABILIZATION_NONE:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_NONE);
                    break;
            }
        }

        mRollStabilizationState.update(true, mode == DroneCamera.STABILIZATION_ROLL_PITCH);
        notifyListener();
    }

    /**
     * Piloting modes 1, 2 and 3 select LOOK_AT, GEOGRAPHIC and RELATIVE. Any other value still
     * sends a start request, with mode NONE.
     */
    public void startFollowMeMode(final int pilotingMode)
    {
        if (mDeviceController != null)
        {

            final ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode;
            switch (pilotingMode)
            {
                case 1:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.LOOK_AT;
                    break;

                case 2:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.GEOGRAPHIC;
                    break;

                case 3:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.RELATIVE;
                    break;

                default:
                    mode = ARCOMMANDS_FOLLOW_ME_MODE_ENUM.NONE;
                    break;
            }

            mDeviceController.userRequestedStartFollowMeMode(mode);
        }
    }

    public void stopFollowMe()
    {
        if (mDeviceController != null) mDeviceController.userRequestedStopFollowMe();
    }

    /**
     * Start an animation
     *
     * @param animation the piloting command animation to start
     * @param parameter the parameter for this animation
     */
    public void startAnimation(final int animation, final float parameter)
    {
        if (mDeviceController != null)
        {
            switch (animation)
            {
                case AnimationsConstants.ANIMATION_ORBIT:
                    mDeviceController.userRequestedStartOrbitAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_BOOMERANG:
                    mDeviceController.userRequestedStartBoomerangAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_PARABOLA:
                    mDeviceController.userRequestedStartParabolaAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_TORNADO:
                    mDeviceController.userRequestedStartTornadoAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_REVEAL:
                    mDeviceController.userRequestedStartHorizontalRevealAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_360:
                    mDeviceController.userRequestedStartPanoramaAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_EPIC:
                    mDeviceController.userRequestedStartEpicAnimation(parameter);
                    break;
                case AnimationsConstants.ANIMATION_RISE:
                    mDeviceController.userRequestedStartRiseAnimation(parameter);
                    break;
            }
        }
    }

    public void stopAnimations()
    {
        if (mDeviceController != null) mDeviceController.userRequestedStopAnimation();
    }


    /**
     * Reflects the persisted flag. It is false after every new connection until a follow-me state
     * bundle arrives.
     */
    @Override
    public boolean isFollowMeSupported()
    {
        return mFollowMeSupported;
    }

    /**
     * Read straight from the shared FollowMeManager, not from this model's fields.
     */
    @Override
    public int getFollowMeState()
    {
        return mFollowMeManager.getState();
    }

    @Override
    public int getPilotingMode()
    {
        return mFollowMeContainer.getPilotingMode();
    }

    @Override
    public int getBehaviorMode()
    {
        return mFollowMeContainer.getBehaviorMode();
    }

    @NonNull
    @Override
    public FollowMeDroneRequests getFollowMeRequirementContainer()
    {
        return mFollowMeContainer.getRequirementContainer();
    }

    @NonNull
    @Override
    public FollowMeDroneRequests getFollowMeImprovementContainer()
    {
        return mFollowMeContainer.getImprovementContainer();
    }

    /**
     * A null id returns null, and an empty id returns the fixed string shown. Any other id is
     * returned as stored.
     */
    @Nullable
    @Override
    public String getCpuId()
    {
        return mCpuId != null && TextUtils.isEmpty(mCpuId) ? "P7000000000000000000" : mCpuId;
    }

    /**
     * False when no controller is attached. Otherwise the controller decides.
     */
    @Override
    public boolean connectionProtocolEnded()
    {
        return mDeviceController != null && mDeviceController.connectionProtocolEnded();
    }

    @Nullable
    @Override
    public Trajectory getTargetTrajectory()
    {
        return mTargetTrajectory;
    }

    public int getTargetImageDetectionState()
    {
        return mTargetImageDetectionState;
    }


    /**
     * Sends the phone's position to the drone only while follow-me is requested or active, with a
     * controller and an accurate location. The ground speed is split along the bearing into north
     * and east parts. For example, 10 m/s at bearing 90 degrees gives north about 0 and east 10. A
     * zero or negative speed sends both parts as 0.
     */
    @Override
    public void userChangedUserGPSData()
    {
        if ((mFollowMeManager.isFollowMeRequested() || mFollowMeManager.isInAnyFollowMeState()) && mDeviceController != null && mControllerLocation != null && mControllerLocation.hasAccuracy())
        {
            float speed = mControllerLocation.getSpeed();
            float speedE = 0;
            float speedN = 0;

            if (speed > 0)
            {
                // split the ground speed into north and east components
                double bearingRad = Math.toRadians(mControllerLocation.getBearing());
                speedN = (float) Math.cos(bearingRad) * speed;
                speedE = (float) Math.sin(bearingRad) * speed;
            }

            mDeviceController.userChangedUserGPSData(mControllerLocation.getLatitude(), mControllerLocation.getLongitude(), (float) mControllerLocation.getAltitude(), speedN, speedE, 0.0F, 0.0F, 0.0F, 0, mControllerLocation.getAccuracy(), -1, mControllerLocation.getTime());
        }
    }

    /**
     * Forwards phone barometer readings unchanged when a controller is attached.
     */
    @Override
    public void userChangedUserBaroData(final float pressure, final long timestamp)
    {
        if (mDeviceController != null) mDeviceController.userChangedUserBaroData(pressure, timestamp);
    }

    /**
     * Uses the application context, so the receivers are not tied to the calling activity. Calls
     * should come in pairs: listen true registers all three receivers, and listen false
     * unregisters them.
     */
    @Override
    public void listenEvents(@NonNull final Context context, final boolean listen)
    {
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (listen)
        {
            lbm.registerReceiver(mNotificationBroadcastReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
            lbm.registerReceiver(mSpeedBridleBroadcastReceiver, new IntentFilter("DeviceControllerFlightPlanEventSpeedBridleEventNotification"));
            final IntentFilter filter = new IntentFilter("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification");
            filter.addAction("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification");
            lbm.registerReceiver(mMediaRecordEventBroadcastReceiver, filter);
        }
        else
        {
            lbm.unregisterReceiver(mNotificationBroadcastReceiver);
            lbm.unregisterReceiver(mSpeedBridleBroadcastReceiver);
            lbm.unregisterReceiver(mMediaRecordEventBroadcastReceiver);
        }
    }


    /**
     * Wi-Fi setting commands are unavailable while disconnected and, while connected, available
     * only when the drone is not flying. Disconnecting also suspends the recording duration, and
     * connecting resets saturation to 0.
     */
    private void updateConnectionState()
    {
        final boolean connected = mConnectionState.isDroneConnected();
        if (!connected)
        {
            updateWifiCommandsAvailability(false);
            suspendRecordingDuration();
        }
        else
        {
            updateWifiCommandsAvailability(!isFlying());
            resetSaturation();
        }

        notifyListener();
    }

    /**
     * Called for each newly attached controller, before update() reads the drone's real follow-me
     * and return-home state.
     */
    private void resetFlagsForFollowMe()
    {
        mFollowMeSupported = false;
        mReturnHomeType = RETURN_HOME_TYPE_FOLLOWEE;
    }

    // Refreshes every known state from the controller's current notification dictionary.
    private void update() {
        if (mDeviceController != null) {
            ARBundle notificationDict = mDeviceController.getNotificationDictionary();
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
            // Read before the position and attitude readers below, since they skip work while
            // mGpsFixed is false.
            updateGpsState(notificationDict.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));
            updateGpsSatelliteCount(notificationDict.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));
            updateAltitude(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));
            updatePositionState(notificationDict.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));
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
            // The type and progress readers take the same animation state bundle. The type reader
            // also fetches the per-animation payloads from the controller.
            updateCurrentAnimationType(notificationDict.getBundle("AnimationDeviceControllerStateNotification"));
            updateCurrentAnimationProgress(notificationDict.getBundle("AnimationDeviceControllerStateNotification"));
            updateAlertSoundState(notificationDict.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));
        }
    }

    /**
     * Bundles absent from the dictionary come back as null, so their update methods return false
     * and leave state untouched. Settings groups are applied only while mUpdateInternal is true.
     * All results are OR-ed together, so the listener is notified at most once per broadcast.
     */
    @UiThread
    private void onNotificationDictionaryChanged(@NonNull final Bundle dictionary) {

        // Flying state is applied first, so readers later in this pass see the new state, for
        // example the airborne check in updateMassStorageContent.
        boolean shouldNotifyListener = updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));

        shouldNotifyListener |= updateMoveToChanged(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateMoveToChangedNotification"));

        shouldNotifyListener |= updatePOIChanged(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePilotedPOINotification"));

        shouldNotifyListener |= updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));

        shouldNotifyListener |= updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));

        shouldNotifyListener |= updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));

        // Return-home type and delay are settings. They are skipped until the connection refresh
        // has finished.
        if (mUpdateInternal) {

            shouldNotifyListener |= updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));

            shouldNotifyListener |= updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        }

        shouldNotifyListener |= updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));

        shouldNotifyListener |= updateMemoryInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));

        shouldNotifyListener |= updateMassStorageState(dictionary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));

        // Depends on mMassStorageIdKey, which updateMassStorageState above may have just set.
        shouldNotifyListener |= updateMassStorageStateInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));

        shouldNotifyListener |= updateMassStorageContent(dictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));

        shouldNotifyListener |= updateRssiLevel(dictionary.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));

        // Updates mGpsFixed before the position, GPS location, trajectory and attitude readers
        // below, which all check it.
        shouldNotifyListener |= updateGpsState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));

        shouldNotifyListener |= updateGpsSatelliteCount(dictionary.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));

        shouldNotifyListener |= updateAltitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));

        shouldNotifyListener |= updatePositionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));

        shouldNotifyListener |= updateGpsLocationState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotification"));

        // Only this incremental path reads the geofence center. update() does not.
        shouldNotifyListener |= updateGpsLocationGeofenceCenter(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotification"));

        shouldNotifyListener |= updateTargetTrajectoryState(dictionary.getBundle("FollowMeDeviceControllerTargetTrajectoryNotification"));

        shouldNotifyListener |= updateTargetImageDetectionState(dictionary.getBundle("FollowMeDeviceControllerTargetImageDetectionStateNotification"));

        // Flight limits and speeds from the drone are applied only after the connection refresh,
        // while mUpdateInternal is true.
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

        // Stabilization mode also drives the roll stabilization toggle, so it is gated like the
        // other settings.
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

        // Picture and video settings from the drone are gated by mUpdateInternal, so values chosen
        // while disconnected are not replaced before the connection refresh runs.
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

        // Hull protection is a setting, so it is gated like the others. Motion detection below is
        // not.
        if (mUpdateInternal) {
            shouldNotifyListener |= updateHullProtectionState(dictionary.getBundle("ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotification"));
        }

        shouldNotifyListener |= updateMotionDetection(dictionary.getBundle("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotification"));

        shouldNotifyListener |= updateMotionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateMotionStateNotification"));

        shouldNotifyListener |= updateAnimationsAvailability(dictionary.getBundle("AnimationDeviceControllerAvailabilityNotification"));

        shouldNotifyListener |= updateCurrentAnimationType(dictionary.getBundle("AnimationDeviceControllerStateNotification"));

        shouldNotifyListener |= updateCurrentAnimationProgress(dictionary.getBundle("AnimationDeviceControllerStateNotification"));

        shouldNotifyListener |= updateAlertSoundState(dictionary.getBundle("ARDrone3DeviceControllerSoundStateAlertSoundNotification"));

        // One notification for the whole broadcast, and none if nothing changed.
        if (shouldNotifyListener) {
            notifyListener();
        }
    }

    /**
     * Any bundle counts as a change: the method returns true and replaces the target location even
     * when nothing differs. An absent status key falls back to MAX, which maps to unknown. The
     * switch's empty default keeps the previous status for any other enum value.
     */
    private boolean updateMoveToChanged(@Nullable Bundle moveToStateBundle) {

        boolean shouldUpdate = false;

        if (moveToStateBundle != null) {

            shouldUpdate = true;

            double latitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLatitudeKey", 0.0d);
            double longitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationLongitudeKey", 0.0d);
            double altitude = moveToStateBundle.getDouble("ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationAltitudeKey", 0.0d);

            int enumValue = moveToStateBundle.getInt(
                    "ARDrone3DeviceControllerPilotingStateMoveToChangedNotificationStatusKey",
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_MAX.getValue());

            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM moveToStatus =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM.getFromValue(enumValue);

            switch (moveToStatus) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_RUNNING:
                    mMoveToStatus = MOVE_TO_STATUS_RUNNING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_DONE:
                    mMoveToStatus = MOVE_TO_STATUS_DONE;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_CANCELED:
                    mMoveToStatus = MOVE_TO_STATUS_CANCELED;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ERROR:
                    mMoveToStatus = MOVE_TO_STATUS_ERROR;
                    break;
                case eARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_UNKNOWN_ENUM_VALUE:
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_MAX:
                    mMoveToStatus = MOVE_TO_STATUS_UNKNOWN;
                    break;
                default:
                    break;
            }

            // Absent coordinate keys give 0.0, so a bundle with only a status still stores a
            // location at 0, 0, 0.
            mMoveToLocation = new DroneModel.Position(latitude, longitude, altitude);
        }
        return shouldUpdate;
    }

    /**
     * Same pattern as updateMoveToChanged. Any bundle returns true and replaces the POI location,
     * and the status key defaults to MAX, which becomes unknown.
     */
    private boolean updatePOIChanged(@Nullable Bundle poiStateBundle) {

        boolean shouldUpdate = false;

        if (poiStateBundle != null) {

            shouldUpdate = true;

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


            switch (poiStatus) {

                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_UNAVAILABLE:
                    mPilotedPOIStatus = PILOTED_POI_STATUS_UNAVAILABLE;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_AVAILABLE:
                    mPilotedPOIStatus = PILOTED_POI_STATUS_AVAILABLE;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_PENDING:
                    mPilotedPOIStatus = PILOTED_POI_STATUS_PENDING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_RUNNING:
                    mPilotedPOIStatus = PILOTED_POI_STATUS_RUNNING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_MAX:
                case eARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_UNKNOWN_ENUM_VALUE:
                    mPilotedPOIStatus = PILOTED_POI_STATUS_UNKNOWN;
                    break;
                default:
                    break;
            }

            mPilotedPOILocation = new DroneModel.Position(latitude, longitude, altitude);
        }
        return shouldUpdate;
    }

    /**
     * An absent run-id key stores the empty string. Every bundle reports a change.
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
     * Absent latitude or longitude keys fall back to 500.0 and altitude to 0.0. Whether anything
     * changed is decided by Position.updateLocation, which is also given the current time.
     */
    private boolean updateHomePositionState(@Nullable Bundle homePositionBundle) {

        boolean shouldUpdate = false;

        if (homePositionBundle != null) {

            double latitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLatitudeKey", 500.0d);
            double longitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLongitudeKey", 500.0d);
            double altitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationAltitudeKey", 0.0d);

            shouldUpdate = mHomePosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());

        }
        return shouldUpdate;
    }

    /**
     * Updates model flying state accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param flyingStateDictionary The dictionary with the flying state information
     * @return <code>true</code> if the state was modified, <code>false</code> otherwise
     */
    private boolean updateFlyingState(@Nullable Bundle flyingStateDictionary) {
        boolean changed = false;
        if (flyingStateDictionary != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue(flyingStateDictionary.getInt("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_MAX.getValue()));

            int oldFlyingState = mFlyingState;
            int newFlyingState;
            switch (state) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDED:
                    newFlyingState = LANDED;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_TAKINGOFF:
                    newFlyingState = TAKING_OFF;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING:
                    newFlyingState = HOVERING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_FLYING:
                    newFlyingState = FLYING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDING:
                    newFlyingState = LANDING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_EMERGENCY:
                    newFlyingState = EMERGENCY;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_USERTAKEOFF:
                    newFlyingState = USER_TAKE_OFF;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_MOTOR_RAMPING:
                    newFlyingState = MOTOR_RAMPING;
                    break;
                default:
                    newFlyingState = LANDED;
            }
            if (oldFlyingState != newFlyingState) {
                switch (newFlyingState) {
                    case EMERGENCY:
                    // EMERGENCY and LANDED re-enable flat trim, and they re-enable Wi-Fi setting
                    // commands only if the drone is still connected.
                    case LANDED:
                        // allow flat trims
                        if (!mFlatTrimAllowed) {
                            mFlatTrimAllowed = true;
                        }
                        updateWifiCommandsAvailability(mConnectionState.isDroneConnected());
                        break;

                    case TAKING_OFF:
                        // On take-off the phone position is sent again and the per-run media
                        // counter is reset, so updateMassStorageContent counts only media taken
                        // during this flight. The case then falls through to disable flat trim.
                        sendControllerGpsPosition();
                        mMediaCountTakenDuringRun = 0;
                        // falls through: taking off also disallows flat trims
                    case HOVERING:
                    case FLYING:
                        // disallow flat trims
                        if (mFlatTrimAllowed) {
                            mFlatTrimAllowed = false;
                        }
                        // Wi-Fi setting commands are disabled while airborne. LANDING,
                        // USER_TAKE_OFF and MOTOR_RAMPING match no case here, so they keep the
                        // current availability.
                        updateWifiCommandsAvailability(false);
                        break;
                }

                mFlyingState = newFlyingState;
                changed = true;
            }
        }

        return changed;
    }


    /**
     * Updates model motion state accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param motionStateDictionary The dictionary with the motion state information
     * @return <code>true</code> if the state was modified, <code>false</code> otherwise
     */
    private boolean updateMotionState(@Nullable Bundle motionStateDictionary) {
        boolean changed = false;
        if (motionStateDictionary != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM state =
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM.getFromValue(motionStateDictionary.getInt("ARDrone3DeviceControllerPilotingStateMotionStateNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MAX.getValue()));
            int oldMotionState = mMotionState;
            int newMotionState;
            switch (state) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_STEADY:
                    newMotionState = MOTION_STEADY;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_MOVING:
                    newMotionState = MOTION_MOVING;
                    break;
                default:
                    newMotionState = MOTION_STEADY;
            }

            if (oldMotionState != newMotionState) {
                mMotionState = newMotionState;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The Wi-Fi name, localisation and band settings always share one availability flag.
     */
    private void updateWifiCommandsAvailability(boolean isAvailable) {
        this.mWifiNameState.updateAvailability(isAvailable);
        this.mWifiLocalisationState.updateAvailability(isAvailable);
        this.mWifiBandState.updateAvailability(isAvailable);
    }

    /**
     * Updates model product name and wifi name accordantly to c dictionary gotten from
     * notifications center (for private use)
     *
     * @param productName The dictionary with the product name
     * @return <code>true</code> if the name was modified, <code>false</code> otherwise
     */
    private boolean updateProductName(@Nullable Bundle productName) {
        boolean changed = false;
        if (productName != null) {
            String newProductName = productName.getString("DeviceControllerSettingsStateProductNameChangedNotificationNameKey");
            if (newProductName != null && !newProductName.equals(mProductName)) {
                changed = true;
                mProductName = newProductName;
            }
            this.mWifiNameState.updateWifiName(mProductName);
        }
        return changed;
    }

    /**
     * Updates model return home status accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeStatus The dictionary with the return home status information
     * @return <code>true</code> if the status was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeStatus(@Nullable Bundle returnHomeStatus) {
        boolean changed = false;
        if (returnHomeStatus != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM status = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM.getFromValue(returnHomeStatus.getInt("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotificationStateKey"));
            int oldStatus = mReturnHomeStatus;

            switch (status) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_AVAILABLE:
                    mReturnHomeStatus = RETURN_HOME_AVAILABLE;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_PENDING:
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_INPROGRESS:
                    mReturnHomeStatus = RETURN_HOME_IN_PROGRESS;
                    break;
                default:
                    mReturnHomeStatus = RETURN_HOME_UNAVAILABLE;
            }
            if (oldStatus != mReturnHomeStatus) {
                changed = true;
            }
        }

        return changed;
    }


    /**
     * Updates model return home type status accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeTypeStatus The dictionary with the return home type status information
     * @return <code>true</code> if the status was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeTypeStatus(@Nullable Bundle returnHomeTypeStatus) {
        boolean changed = false;
        if (returnHomeTypeStatus != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM status = ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM.getFromValue(returnHomeTypeStatus.getInt("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotificationTypeKey"));
            int returnHomeType;
            switch (status) {
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_TAKEOFF:
                    returnHomeType = RETURN_HOME_TYPE_TAKE_OFF_POSITION;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_PILOT:
                    returnHomeType = RETURN_HOME_TYPE_PILOT_POSITION;
                    break;
                default:
                    returnHomeType = RETURN_HOME_TYPE_UNKNOWN;
            }

            if (returnHomeType != mReturnHomeType) {
                mReturnHomeType = returnHomeType;
                changed = true;
            }
        }
        return changed;
    }


    /**
     * Updates the return home type chosen by the drone from a dictionary
     *
     * @param returnHomeTypeDroneState The dictionary with the chosen return home type
     * @return <code>true</code> if the type was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeTypeDroneState(@Nullable Bundle returnHomeTypeDroneState) {
        boolean changed = false;
        if (returnHomeTypeDroneState != null) {
            ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM status = ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM.getFromValue(returnHomeTypeDroneState.getInt("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotificationTypeKey"));
            int returnHomeType;
            switch (status) {
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_TAKEOFF:
                    returnHomeType = RETURN_HOME_TYPE_DRONE_TAKE_OFF_POSITION;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_PILOT:
                    returnHomeType = RETURN_HOME_TYPE_DRONE_PILOT_POSITION;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_FIRST_FIX:
                    returnHomeType = RETURN_HOME_TYPE_DRONE_FIRST_FIX;
                    break;
                default:
                    returnHomeType = RETURN_HOME_TYPE_DRONE_UNKNOWN;
            }

            if (returnHomeType != mReturnHomeTypeDrone) {
                mReturnHomeTypeDrone = returnHomeType;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model return home delay accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param returnHomeDelayStatus The dictionary with the return home delay information
     * @return <code>true</code> if the delay was modified, <code>false</code> otherwise
     */
    private boolean updateReturnHomeDelay(@Nullable Bundle returnHomeDelayStatus) {
        boolean changed = false;
        if (returnHomeDelayStatus != null) {
            short returnHomeDelay = returnHomeDelayStatus.getShort("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotificationDelayKey");
            changed = mReturnHomeDelay.update(returnHomeDelay, (double) 120, 0., true);
        }

        return changed;
    }

    /**
     * Updates model's battery level accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param batteryPercentage The dictionary with the battery level information
     * @return <code>true</code> if the battery level  was modified, <code>false</code> otherwise
     */
    private boolean updateBatteryLevel(@Nullable Bundle batteryPercentage) {
        boolean changed = false;
        if (batteryPercentage != null) {
            int newBatteryLevel = batteryPercentage.getByte("DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey", (byte) 0);
            if (newBatteryLevel != mBatteryLevel) {
                mBatteryLevel = newBatteryLevel;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Updates model's using space information accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param memoryState The dictionary with the using space information
     * @return <code>true</code> if the using space  was modified, <code>false</code> otherwise
     */
    private boolean updateMemoryInfo(@Nullable Bundle memoryState) {
        boolean changed = false;
        if (memoryState != null) {
            for (String massStorageIdKey : memoryState.keySet()) {
                if (memoryState.containsKey(massStorageIdKey)) {
                    Bundle infoDict = memoryState.getBundle(massStorageIdKey);
                    if (infoDict != null) {
                        int newMemorySize = infoDict.getInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey");
                        int newUsedMemorySize = infoDict.getInt("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsedSizeKey");

                        if (newUsedMemorySize != mUsedMemorySizeInMByte || newMemorySize != mMemorySizeInMByte) {
                            mUsedMemorySizeInMByte = newUsedMemorySize;
                            mMemorySizeInMByte = newMemorySize;
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }


    /**
     * Updates model mass storage state from a dictionary
     *
     * @param massStorageState The dictionary with the mass storage state
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageState(@Nullable Bundle massStorageState) {
        boolean changed = false;
        if (massStorageState != null) {
            Set<String> massStorageIdKeys = massStorageState.keySet();
            if (!massStorageIdKeys.isEmpty()) {
                String massStorageIdKey = massStorageIdKeys.iterator().next();
                Bundle massStorageStateForKey = massStorageState.getBundle(massStorageIdKey);
                if (massStorageStateForKey != null) {
                    mMassStorageIdKey = massStorageIdKey;
                    mMassStorageName = massStorageStateForKey.getString("DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey");
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Updates model mass storage state info from a dictionary
     *
     * @param massStorageStateInfo The dictionary with the mass storage state
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageStateInfo(@Nullable Bundle massStorageStateInfo) {
        boolean changed = false;
        if (massStorageStateInfo != null && mMassStorageIdKey != null) {
            Bundle massStorageInfoForKey = massStorageStateInfo.getBundle(mMassStorageIdKey);
            if (massStorageInfoForKey != null) {
                int massStorageId = massStorageInfoForKey.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMassStorageIdKey");
                mMassStoragePath = String.format("%s_%03d", mMassStorageName, massStorageId & 0xFF);
                changed = true;
            }
        }
        return  changed;
    }

    /**
     * Updates model mass storage state content from a dictionary
     *
     * @param massStorageContent The dictionary with the mass storage content
     * @return <code>true</code> if the mass storage state was modified, <code>false</code> otherwise
     */
    private boolean updateMassStorageContent(@Nullable Bundle massStorageContent) {
        boolean changed = false;
        if (massStorageContent != null && mMassStorageIdKey != null) {
            Bundle massStorageContentForKey = massStorageContent.getBundle(mMassStorageIdKey);
            if (massStorageContentForKey != null) {
                if (!mMassStorageContentCmdSupported) {
                    mMassStorageContentCmdSupported = true;
                }
                mPudCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPudsKey");
                mCrashLogCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbCrashLogsKey");
                int oldPhotoCount = mPhotoCount;
                int oldVideoCount = mVideoCount;
                int newMediaCount =
                        massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey") +
                        massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");

                int delta = (newMediaCount - (oldPhotoCount + oldVideoCount));
                if (!isOnTheGround() && delta > 0) {
                    mMediaCountTakenDuringRun +=  delta;
                }
                mPhotoCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey");
                mVideoCount = massStorageContentForKey.getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");


                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's rssi level accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param rssiLevelBundle The dictionary with the rssi level information
     * @return <code>true</code> if the rssi level  was modified, <code>false</code> otherwise
     */
    private boolean updateRssiLevel(@Nullable Bundle rssiLevelBundle) {
        boolean changed = false;
        if (rssiLevelBundle != null) {
            short newRssi = rssiLevelBundle.getShort("DeviceControllerCommonStateWifiSignalChangedNotificationRssiKey");
            if (newRssi != mRssi) {
                mRssi = newRssi;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's gps fix state accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param gpsFixNotificationDictionary The dictionary with the gps fix information
     * @return <code>true</code> if the gps fix state  was modified, <code>false</code> otherwise
     */
    private boolean updateGpsState(@Nullable Bundle gpsFixNotificationDictionary) {
        boolean changed = false;

        if (gpsFixNotificationDictionary != null) {
            boolean gpsFixedState = gpsFixNotificationDictionary.getByte("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotificationFixedKey", (byte) 0) == (byte) 1;
            if (mGpsFixed != gpsFixedState) {
                mGpsFixed = gpsFixedState;
                mGpsFixStatus = (gpsFixedState ? 0 : 1);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's gps satellite count accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param gpsSatelliteCountNotificationDictionary The dictionary with the gps satellite count information
     * @return <code>true</code> if the gps satellite count  was modified, <code>false</code> otherwise
     */
    private boolean updateGpsSatelliteCount(@Nullable Bundle gpsSatelliteCountNotificationDictionary) {
        boolean changed = false;

        if (gpsSatelliteCountNotificationDictionary != null) {
            int satelliteCount = gpsSatelliteCountNotificationDictionary.getByte("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotificationNumberOfSatelliteKey");

            if (mGpsSatelliteCount != satelliteCount) {
                mGpsSatelliteCount = satelliteCount;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Updates model's altitude accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param altitudeNotificationDictionary The dictionary with the
     *            altitude information
     * @return <code>true</code> if the altitude  was modified, <code>false</code> otherwise
     */
    private boolean updateAltitude(@Nullable Bundle altitudeNotificationDictionary) {
        boolean changed = false;

        if (altitudeNotificationDictionary != null) {
            double altitude = altitudeNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotificationAltitudeKey");
            if (mRelativeAltitude != altitude) {
                mRelativeAltitude = altitude;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Updates model's drone position accordantly to dictionary gotten from
     * notifications center (for private use)
     *
     * @param positionNotificationDictionary The dictionary with the position information
     * @return <code>true</code> if the position  was modified, <code>false</code> otherwise
     */
    private boolean updatePositionState(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;

        if (mGpsFixed && positionNotificationDictionary != null) {
            double latitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLatitudeKey", 500);
            double longitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLongitudeKey", 500);
            double altitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationAltitudeKey", 0.);

            changed = mPosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());

            mLocationWithGpsFixed = true;
        }

        return changed;
    }

    /**
     * Updates the geofence center from a dictionary; the center is always replaced
     *
     * @param positionNotificationDictionary The dictionary with the geofence center
     * @return <code>true</code> if a dictionary was given, <code>false</code> otherwise
     */
    private boolean updateGpsLocationGeofenceCenter(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;

        if (positionNotificationDictionary != null) {
            double homeLatitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLatitudeKey", 500);
            double homeLongitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLongitudeKey", 500);

            mGeofenceCenterPosition = new Position(homeLatitude, homeLongitude, 0);
            changed = true;
        }

        return changed;
    }

    /**
     * Updates the drone's gps location from a dictionary, only while the gps is fixed
     *
     * @param positionNotificationDictionary The dictionary with the gps location
     * @return <code>true</code> if the location was modified, <code>false</code> otherwise
     */
    private boolean updateGpsLocationState(@Nullable Bundle positionNotificationDictionary) {
        boolean changed = false;
        if (mGpsFixed && positionNotificationDictionary != null) {
            double latitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLatitudeKey");
            double longitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationLongitudeKey");
            double altitude = positionNotificationDictionary.getDouble("ARDrone3DeviceControllerPilotingStateGpsLocationChangedNotificationAltitudeKey");

            changed = mGpsLocation.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
        }
        return  changed;
    }

    /**
     * Updates the followed target's trajectory from a dictionary, only while the gps is fixed
     *
     * @param trackingState The dictionary with the target trajectory
     * @return <code>true</code> if the trajectory was modified, <code>false</code> otherwise
     */
    private boolean updateTargetTrajectoryState(@Nullable Bundle trackingState) {
        boolean changed = false;
        if (mGpsFixed && trackingState != null) {
            double latitude = trackingState.getDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLatitudeKey", 500);
            double longitude = trackingState.getDouble("FollowMeDeviceControllerTargetTrajectoryNotificationLongitudeKey", 500);
            double altitude = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationAltitudeKey", 0);
            double northSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationNorthSpeedKey");
            double eastSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationEastSpeedKey");
            double downSpeed = (double) trackingState.getFloat("FollowMeDeviceControllerTargetTrajectoryNotificationDownSpeedKey");

            if (mTargetTrajectory == null) {
                mTargetTrajectory = new Trajectory(latitude, longitude, altitude, northSpeed, eastSpeed, downSpeed);
                changed = true;
            } else {
                changed = mTargetTrajectory.update(latitude, longitude, altitude, northSpeed, eastSpeed, downSpeed);
            }
        }
        return changed;
    }

    /**
     * Updates the target image detection state.
     * @param targetImageDetectionBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateTargetImageDetectionState(@Nullable Bundle targetImageDetectionBundle) {
        boolean updated = false;
        if (targetImageDetectionBundle != null) {

            int targetImageDetectionEnumValue = targetImageDetectionBundle.getInt("FollowMeDeviceControllerTargetImageDetectionStateNotificationStateKey");
            ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM targetImageDetectionState = ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM.getFromValue(targetImageDetectionEnumValue);
            int newTargetImageDetectionState = TARGET_IMAGE_DETECTION_UNKNOWN;

            switch (targetImageDetectionState) {
                case NONE: {
                    newTargetImageDetectionState = TARGET_IMAGE_DETECTION_NONE;
                    break;
                }
                case OK: {
                    newTargetImageDetectionState = TARGET_IMAGE_DETECTION_OK;
                    break;
                }
                case LOST: {
                    newTargetImageDetectionState = TARGET_IMAGE_DETECTION_LOST;
                    break;
                }
            }

            if (newTargetImageDetectionState != mTargetImageDetectionState) {
                mTargetImageDetectionState = newTargetImageDetectionState;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Updates the maximum altitude state.
     * @param maxAltitudeStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxAltitudeState(@Nullable Bundle maxAltitudeStateBundle) {
        boolean updated = false;
        if (maxAltitudeStateBundle != null) {
            float min = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey");
            float max = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey");
            float current = maxAltitudeStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey");

            updated = mMaxAltitudeState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates distance restriction state.
     * @param maxDistanceAvailabilityBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateDistanceRestrictionState(@Nullable Bundle maxDistanceAvailabilityBundle) {
        boolean updated = false;
        if (maxDistanceAvailabilityBundle != null) {
            mDistanceRestrictionState.setAvailable(true);

            boolean enabled = maxDistanceAvailabilityBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotificationShouldNotFlyOverKey") != 0;
            mFlightDistanceRestrictionStatus = enabled ? 0 : 1;

            updated = mDistanceRestrictionState.update(true, enabled);
        }
        return updated;
    }

    /**
     * Updates maximum distance state. See bounded {@link DoubleBoundedState}.
     * @param maxDistanceStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxDistanceState(@Nullable Bundle maxDistanceStateBundle) {
        boolean updated = false;
        if (maxDistanceStateBundle != null) {
            float min = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMinKey");
            float max = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMaxKey");
            float current = maxDistanceStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationCurrentKey");
            updated = mMaxDistanceState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates state related to maximum tilt of the drone. See bounded {@link DoubleBoundedState}.
     * @param maxPitchStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxPitchState(@Nullable Bundle maxPitchStateBundle) {
        boolean updated = false;
        if (maxPitchStateBundle != null) {
            float min = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey");
            float max = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey");
            float current = maxPitchStateBundle.getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey");
            updated = mMaxPitchState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates maximum pitch/roll rotation speed. See bounded {@link DoubleBoundedState}.
     * @param maxPitchSpeedStateBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxPitchSpeedState(@Nullable Bundle maxPitchSpeedStateBundle) {
        boolean updated = false;
        if (maxPitchSpeedStateBundle != null) {
            float min = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMinKey");
            float max = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationMaxKey");
            float current = maxPitchSpeedStateBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxPitchRollRotationSpeedChangedNotificationCurrentKey");
            updated = mMaxPitchSpeedState.update(current, max, min, true);
        }
        return updated;
    }

    /**
     * Updates maximum drone vertical speed. See bounded {@link DoubleBoundedState}.
     * @param maxVerticalSpeedBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxVerticalSpeedState(@Nullable Bundle maxVerticalSpeedBundle) {
        boolean updated = false;
        if (maxVerticalSpeedBundle != null) {
            float min = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMinKey");
            float max = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationMaxKey");
            float current = maxVerticalSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxVerticalSpeedChangedNotificationCurrentKey");
            updated = mMaxVerticalSpeedState.updateState(current, max, min);
        }
        return updated;
    }

    /**
     * Updates maximum drone rotation speed. See bounded {@link DoubleBoundedState}.
     * @param maxRotationSpeedBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMaxRotationSpeedState(@Nullable Bundle maxRotationSpeedBundle) {
        boolean updated = false;
        if (maxRotationSpeedBundle != null) {
            float min = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMinKey");
            float max = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationMaxKey");
            float current = maxRotationSpeedBundle.getFloat("ARDrone3DeviceControllerSpeedSettingsStateMaxRotationSpeedChangedNotificationCurrentKey");
            updated = mMaxRotationSpeedState.updateState(current, max, min);
        }
        return updated;
    }

    /**
     * Updates banked turn state. See {@link ToggleState}.
     * @param bankedTurnBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateBankedTurnState(@Nullable Bundle bankedTurnBundle) {
        boolean updated = false;
        if (bankedTurnBundle != null) {
            mBankedTurnedState.setAvailable(true);

            boolean state = bankedTurnBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateBankedTurnChangedNotificationStateKey") == 1;

            updated = mBankedTurnedState.updateToggleState(state);
        }
        return updated;
    }

    /**
     * Updates motion detection state. See {@link ToggleState}.
     * @param motionDetectionBundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateMotionDetection(@Nullable Bundle motionDetectionBundle) {
        boolean updated = false;
        if (motionDetectionBundle != null) {
            mMotionDetectionState.setAvailable(true);

            boolean state = motionDetectionBundle.getByte("ARDrone3DeviceControllerPilotingSettingsStateMotionDetectionNotificationEnabledKey") == 1;

            updated = mMotionDetectionState.updateToggleState(state);
        }
        return updated;
    }

    /**
     * Updates flight plan 'return home on disconnect' state. See {@link ToggleState}.
     * @param bundle - Bundle with new data.
     * @return true if the state changed, otherwise false.
     */
    private boolean updateFlightPlanReturnHomeState(@Nullable Bundle bundle) {
        boolean updated = false;
        if (bundle != null) {
            mFlightPlanReturnHomeState.setAvailable(true);

            boolean isReadOnly = bundle.getByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationIsReadOnlyKey") == 1;
            boolean currentValue = bundle.getByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationStateKey") == 1;
            updated = mFlightPlanReturnHomeState.update(!isReadOnly, currentValue);
        }
        return updated;
    }

    /**
     * Updates drone flying speed (all axis).
     * @param speedBundle - Bundle with new data.
     * @return true if the speed changed, otherwise false.
     */
    private boolean updateSpeed(@Nullable Bundle speedBundle) {
        boolean updated = false;
        if (speedBundle != null) {
            mSpeedX = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedXKey", 0);
            mSpeedY = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedYKey", 0);
            mSpeedZ = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedZKey", 0);

            double lastSpeed = mSpeed;
            mSpeed = Math.sqrt(Math.pow(mSpeedX, 2) + Math.pow(mSpeedY, 2) + Math.pow(mSpeedZ, 2));
            updated = (lastSpeed != mSpeed);
        }
        return updated;
    }

    /**
     * Updates drone yaw, pitch and roll. See {@link Position}.
     * Yaw is only updated while the GPS is fixed.
     * @param attitudeBundle - Bundle with new data.
     * @return true if any value changed, otherwise false.
     */
    private boolean updateAttitude(@Nullable Bundle attitudeBundle) {
        boolean updated = false;
        if (attitudeBundle != null) {
            if (mGpsFixed) {
                double yawRad = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationYawKey");
                double yaw = (float) -Math.toDegrees(yawRad);
                updated = mPosition.updateYaw(yaw);
                updated |= mGpsLocation.updateYaw(yaw);
            }

            double roll = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationRollKey", 0f);
            double pitch = attitudeBundle.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationPitchKey", 0f);
            updated |= mPosition.updateRoll(roll);
            updated |= mGpsLocation.updateRoll(roll);
            updated |= mPosition.updatePitch(pitch);
            updated |= mGpsLocation.updatePitch(pitch);
        }

        return updated;
    }


    /**
     * Forwards a video recording event.
     * @param videoRecordEventBundle - Bundle with new data.
     */
    private void updateVideoRecordEvent(@Nullable Bundle videoRecordEventBundle) {
        if (videoRecordEventBundle != null) {
            int event = videoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationEventKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());

            int error = videoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            onVideoEvent(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.getFromValue(event),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.getFromValue(error)
            );
        }
    }

    /**
     * Updates video recording state.
     * @param videoRecordBundle - Bundle with new data.
     * @return the result of onVideoStateChanged, or false if there is no data.
     */
    private boolean updateVideoRecordState(@Nullable Bundle videoRecordBundle) {
        boolean updated = false;
        if (videoRecordBundle != null) {
            int state = videoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationStateKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_MAX.getValue());

            int error = videoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            updated = onVideoStateChanged(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.getFromValue(state),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.getFromValue(error));
        }
        return updated;
    }

    /**
     * Forwards a photo capture event.
     * @param photoRecordEventBundle - Bundle with new data.
     */
    private void updatePhotoRecordEvent(@Nullable Bundle photoRecordEventBundle) {
        if (photoRecordEventBundle != null) {
            int event = photoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationEventKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());

            int error = photoRecordEventBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

            onPhotoEvent(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.getFromValue(event),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.getFromValue(error)
            );
        }
    }

    /**
     * Updates photo recording state.
     * @param photoRecordBundle - Bundle with new data.
     * @return the result of onPhotoStateChanged, or false if there is no data.
     */
    private boolean updatePhotoRecordState(@Nullable Bundle photoRecordBundle) {
        boolean updated = false;
        if (photoRecordBundle != null) {
            int state = photoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationStateKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_MAX.getValue());

            int error = photoRecordBundle.getInt(
                    "ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationErrorKey",
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_MAX.getValue());

            updated = onPhotoStateChanged(
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.getFromValue(state),
                    ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.getFromValue(error));
        }
        return updated;
    }

    /**
     * Updates the default camera pan and tilt.
     * @param cameraDefaultOrientationBundle - Bundle with new data.
     * @return true if the bundle was not null, otherwise false.
     */
    private boolean updateCameraDefaultOrientation(@Nullable Bundle cameraDefaultOrientationBundle) {
        boolean updated = false;
        if (cameraDefaultOrientationBundle != null) {
            mDefaultCameraPan = cameraDefaultOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationPanKey");
            mDefaultCameraTilt = cameraDefaultOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationTiltKey");
            updated = true;
        }
        return updated;
    }

    /**
     * Updates camera fov and pan/tilt angles boundaries.
     * @param cameraSettingBundle - Bundle with new data.
     * @return true if the bundle was not null, otherwise false.
     */
    private boolean updateCameraSettingState(@Nullable Bundle cameraSettingBundle) {
        boolean updated = false;
        if (cameraSettingBundle != null) {
            mDroneCamera.setFov(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationFovKey"));
            mDroneCamera.setPanMin(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMinKey"));
            mDroneCamera.setPanMax(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMaxKey"));
            mDroneCamera.setTiltMin(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMinKey"));
            mDroneCamera.setTiltMax(cameraSettingBundle.getFloat(
                    "DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMaxKey"));

            mDroneCamera.updateFocalLength();

            updated = true;
        }
        return updated;
    }

    /**
     * Tilt and pan are read as signed bytes with 0 as the default. Any bundle counts as a change.
     */
    private boolean updateCameraOrientation(@Nullable Bundle cameraOrientationBundle) {
        boolean shouldUpdate = false;

        if (cameraOrientationBundle != null) {
            mDroneCamera.setTilt(cameraOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey", (byte) 0));
            mDroneCamera.setPan(cameraOrientationBundle.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationPanKey", (byte) 0));
            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    /**
     * Unmapped values store STABILIZATION_UNKNOWN. Any bundle counts as a change, and the roll
     * toggle is marked available and set with the same rule that setCameraStabilizationMode uses.
     */
    private boolean updateCameraStabilizationMode(@Nullable Bundle cameraStabilizationBundle) {
        boolean shouldUpdate = false;

        if (cameraStabilizationBundle != null) {
            int value = cameraStabilizationBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotificationModeKey",
                    ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.eARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_UNKNOWN_ENUM_VALUE.getValue());
            ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM stabilizationMode =
                    ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.getFromValue(value);
            int mode;
            switch (stabilizationMode) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL_PITCH:
                    mode = DroneCamera.STABILIZATION_ROLL_PITCH;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_PITCH:
                    mode = DroneCamera.STABILIZATION_PITCH;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL:
                    mode = DroneCamera.STABILIZATION_ROLL;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_NONE:
                    mode = DroneCamera.STABILIZATION_NONE;
                    break;
                default:
                    mode = DroneCamera.STABILIZATION_UNKNOWN;
                    break;
            }
            mDroneCamera.setStabilizationMode(mode);
            shouldUpdate = true;

            // Roll stabilization is on only in the roll + pitch mode
            mRollStabilizationState.setAvailable(true);
            mRollStabilizationState.updateToggleState(mode == DroneCamera.STABILIZATION_ROLL_PITCH);
        }

        return shouldUpdate;
    }

    /**
     * The band is stored as 0 for 2.4 GHz, 1 for 5 GHz and 2 for anything else. The channel byte
     * is read unsigned, so byte -91 becomes channel 165. The result is true if band, type or
     * channel changed.
     */
    private boolean updateWifiSettingsState(@Nullable Bundle wifiSettingsBundle) {
        boolean shouldUpdate = false;

        if (wifiSettingsBundle != null) {
            ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM wifiBand =
                    ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue(
                            wifiSettingsBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey"));
            int band;
            switch (wifiBand) {
                case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_2_4GHZ:
                    band = 0;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_5GHZ:
                    band = 1;
                    break;
                default:
                    band = 2;
                    break;
            }

            ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM wifiBandType =
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue(
                            wifiSettingsBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey")
                    );
            int bandType;
            switch (wifiBandType) {
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_2_4GHZ:
                    bandType = WIFI_BAND_AUTO_2_4GHZ;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_5GHZ:
                    bandType = WIFI_BAND_AUTO_5GHZ;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_ALL:
                    bandType = WIFI_BAND_AUTO_ALL;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_MANUAL:
                    bandType = WIFI_BAND_MANUAL;
                    break;
                default:
                    bandType = UNKNOWN_WIFI_BAND_AUTH;
                    break;
            }

            byte wifiChannelByte = wifiSettingsBundle.getByte("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey");
            int wifiChannel = (int) wifiChannelByte & 0xff;

            shouldUpdate = mWifiBandState.updateWifiBand(band);
            shouldUpdate |= mWifiBandState.updateWifiType(bandType);
            shouldUpdate |= mWifiBandState.updateWifiChannel(wifiChannel);
        }

        return shouldUpdate;
    }

    /**
     * The passphrase is read only when the drone reports it as plain text. Otherwise, or when
     * absent, the empty string is stored. The result is true if the security type or passphrase
     * changed.
     */
    private boolean updateWifiSecurityState(@Nullable Bundle wifiSecurityBundle) {
        boolean shouldUpdate = false;

        if (wifiSecurityBundle != null) {
            ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM wifiSecurity =
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM.getFromValue(
                            wifiSecurityBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationTypeKey")
                    );
            int security;
            switch (wifiSecurity) {
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_OPEN:
                    security = WIFI_SECURITY_OPEN;
                    break;
                case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_WPA2:
                    security = WIFI_SECURITY_WPA2;
                    break;
                default:
                    security = UNKNOWN_WIFI_SECURITY;
                    break;
            }

            String passphrase = null;
            if (wifiSecurityBundle.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyTypeKey") == ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_PLAIN.getValue()) {
                passphrase = wifiSecurityBundle.getString("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyKey");
            }

            if (passphrase == null) {
                passphrase = "";
            }

            shouldUpdate = mWifiNameState.updateWifiSecurity(security);
            shouldUpdate |= mWifiNameState.updateWpa2Passphrase(passphrase);
        }

        return shouldUpdate;
    }

    /**
     * A null country code is looked up as the empty string. A change of country starts a new
     * authorized-channel request, since the allowed channels depend on the country.
     */
    private boolean updateWifiCountryState(@Nullable Bundle wifiCountryBundle) {
        boolean shouldUpdate = false;

        if (wifiCountryBundle != null) {
            String code = wifiCountryBundle.getString("DeviceControllerSettingsStateCountryChangedNotificationCodeKey");
            if (code == null) {
                code = "";
            }
            WifiCountry currentCountry = WifiCountry.getWifiCountry(code);

            shouldUpdate = mWifiLocalisationState.updateWifiCountryId(currentCountry);

            // Safe to request a new list of authorized channels for this new country
            if (shouldUpdate) {
                restartNetworkAuthorizedCountryScan();
            }
        }

        return shouldUpdate;
    }

    /**
     * Any non-zero byte means automatic. A change starts a new authorized-channel request, like
     * updateWifiCountryState.
     */
    private boolean updateWifiAutoCountryState(@Nullable Bundle wifiAutoCountryBundle) {
        boolean shouldUpdate = false;

        if (wifiAutoCountryBundle != null) {
            boolean automatic = wifiAutoCountryBundle.getByte("DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey") != 0;
            shouldUpdate = mWifiLocalisationState.updateWifiAutoCountryMode(automatic);

            // Safe to request a new list of authorized channels for this new country
            if (shouldUpdate) {
                restartNetworkAuthorizedCountryScan();
            }
        }

        return shouldUpdate;
    }

    /**
     * When outdoor mode changes, the already received channel list is filtered again for the new
     * mode and the allowed bands are rebuilt from the filtered list. No new request is sent.
     */
    private boolean updateWifiOutdoorState(@Nullable Bundle outdoorBundle) {
        boolean shouldUpdate = false;

        if (outdoorBundle != null) {
            byte outdoorState = outdoorBundle.getByte("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotificationOutdoorKey");
            boolean outdoor = outdoorState != 0;
            shouldUpdate = mWifiLocalisationState.updateOutdoorMode(outdoor);

            // Filter the authorized channels to only the ones authorized for the current outdoor
            // mode
            if (shouldUpdate) {
                filterAuthorizedChannels();

                // Safe to update the list of available bands
                mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
            }
        }

        return shouldUpdate;
    }

    /**
     * Rebuilds the raw channel list from scratch and skips channel 0. The channel byte is read
     * unsigned, bit 1 of the in/out byte allows indoor use and bit 0 allows outdoor use. For
     * example, 0x03 allows both and 0x02 allows indoor only. It always returns false, because the
     * band list is refreshed only when updateAllAuthorizedChannelsListState sees the end-of-list
     * notification.
     */
    private boolean updateAuthorizedChannelsListState(@Nullable Bundle authorizedChannelsBundle) {
        if (authorizedChannelsBundle != null) {
            mAuthorizedWifiChannels.clear();

            for (String idString : authorizedChannelsBundle.keySet()) {
                Bundle networkData = authorizedChannelsBundle.getBundle(idString);
                if (networkData != null) {
                    int band = networkData.getInt("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey");

                    byte channelByte = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey");
                    int channel = (int) channelByte & 0xff;

                    // If channel is 0, it is not a valid channel -> Ignore it
                    if (channel != 0) {
                        // Indoor / Outdoor information is stored in a byte : Indoor -> 0x02 and Outdoor -> 0x01
                        byte inOrOutInt = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationInOrOutKey");

                        boolean allowedIn = ((inOrOutInt >> 1) & 0x01) != 0;
                        boolean outdoorAllowed = (inOrOutInt & 0x01) != 0;

                        WifiChannelInfo info = new WifiChannelInfo(band, channel);
                        info.indoorAllowed = allowedIn;
                        info.outdoorAllowed = outdoorAllowed;

                        mAuthorizedWifiChannels.add(info);
                    }
                }
            }

            // Do not update the available bands as the notification state may not be over
        }

        return false;
    }

    /**
     * The end-of-list notification: filters the collected channels and reports whether the
     * authorized band list changed.
     */
    private boolean updateAllAuthorizedChannelsListState(@Nullable Bundle allAuthorizedChannelsBundle) {
        boolean shouldUpdate = false;

        if (allAuthorizedChannelsBundle != null) {
            filterAuthorizedChannels();
            shouldUpdate = mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
        }

        return shouldUpdate;
    }

    /**
     * Rebuilds the scan list from scratch. The outer key is replaced by the SSID stored inside the
     * entry, and a null SSID is stored as the empty string. Channel 0 entries are skipped. It
     * always returns false; updateAllWifiScanListState publishes the list.
     */
    private boolean updateWifiScanListState(@Nullable Bundle wifiScanListBundle) {
        if (wifiScanListBundle != null) {
            mWifiList.clear();

            for (String ssid : wifiScanListBundle.keySet()) {
                Bundle networkData = wifiScanListBundle.getBundle(ssid);
                if (networkData != null) {
                    ssid = networkData.getString("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey");

                    int band = networkData.getInt("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey");

                    short rssi = networkData.getShort("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey");

                    byte channelByte = networkData.getByte("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey");
                    int channel = (int) channelByte & 0xff;

                    // If channel is 0, it is not a valid channel -> Ignore it
                    if (channel != 0) {
                        WifiNetworkStatus networkStatus = new WifiNetworkStatus(band, channel, rssi, ssid != null ? ssid : "");
                        mWifiList.add(networkStatus);
                    }
                }
            }

            // Do not update the scanning state as the notification may not be over
        }

        return false;
    }

    /**
     * The end-of-scan notification publishes the collected list and clears the scanning flag set
     * by restartNetworkScan, even if the list did not change.
     */
    private boolean updateAllWifiScanListState(@Nullable Bundle wifiScanListBundle) {
        boolean shouldUpdate = false;

        if (wifiScanListBundle != null) {
            shouldUpdate = mWifiBandState.updateWifiScanList(mWifiList);

            // Safe to notify that the scanning process is over
            mWifiBandState.setScanningState(false);
        }

        return shouldUpdate;
    }

    /**
     * A null version keeps the stored one. Software and hardware are compared separately, and a
     * change in either returns true.
     */
    private boolean updateProductVersions(@Nullable Bundle productVersionBundle) {
        boolean shouldUpdate = false;

        if (productVersionBundle != null) {
            String productSoftwareVersion = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
            String productHardwareVersion = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");
            if (productSoftwareVersion != null && !mSoftwareVersion.equals(productSoftwareVersion)) {
                shouldUpdate = true;
                mSoftwareVersion = productSoftwareVersion;
            }
            if (productHardwareVersion != null && !mHardwareVersion.equals(productHardwareVersion)) {
                shouldUpdate = true;
                mHardwareVersion = productHardwareVersion;
            }
        }

        return shouldUpdate;
    }

    /**
     * Same pattern as updateProductVersions, for the GPS module.
     */
    private boolean updateGpsVersions(@Nullable Bundle gpsVersionBundle) {
        boolean shouldUpdate = false;

        if (gpsVersionBundle != null) {
            String hardwareVersion = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey");
            String softwareVersion = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey");

            if (softwareVersion != null && !softwareVersion.equals(mGpsSoftwareVersion)) {
                shouldUpdate = true;
                mGpsSoftwareVersion = softwareVersion;
            }

            if (hardwareVersion != null && !hardwareVersion.equals(mGpsHardwareVersion)) {
                shouldUpdate = true;
                mGpsHardwareVersion = hardwareVersion;
            }
        }

        return shouldUpdate;
    }

    /**
     * Any non-zero byte means calibration is required and is passed on as status 1, otherwise 0.
     * The not-calibrated alert is added or removed after every bundle, based on the calibration
     * state after the update.
     */
    private boolean updateMagnetoCalibrationStatus(@Nullable Bundle calibrationStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationStateBundle != null) {
            boolean calibrationRequired = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotificationRequiredKey") != 0;
            int calibrationStatus = calibrationRequired ? 1 : 0;

            shouldUpdate = mCalibrationState.updateMagnetoCalibrationStatus(calibrationStatus);

            if (!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            } else {
                mAlertContainer.removeFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            }
        }

        return shouldUpdate;
    }

    /**
     * Maps the drone's axis to the model's axis constants. Anything unrecognised becomes
     * UNKNOWN_AXIS.
     */
    private boolean updateAxisToCalibrate(@Nullable Bundle axisToCalibrateBundle) {
        boolean shouldUpdate = false;

        if (axisToCalibrateBundle != null) {
            int axisToCalibrate = axisToCalibrateBundle.getInt("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotificationAxisKey");
            ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM axisToCalibrateEnum =
                    ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM.getFromValue(axisToCalibrate);

            int axis;
            switch (axisToCalibrateEnum) {
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_NONE:
                    axis = AXIS_NONE;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_XAXIS:
                    axis = X_AXIS;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_YAXIS:
                    axis = Y_AXIS;
                    break;
                case ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ZAXIS:
                    axis = Z_AXIS;
                    break;
                default:
                    axis = UNKNOWN_AXIS;
                    break;
            }

            shouldUpdate = mCalibrationState.updateAxisToCalibrate(axis);
        }

        return shouldUpdate;
    }

    /**
     * Started is passed on as procedure state 0 and not started as 1. updateCalibrationAxisState
     * uses 2 for a failed calibration.
     */
    private boolean updateMagnetoCalibrationProcedureState(@Nullable Bundle calibrationStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationStateBundle != null) {
            boolean calibrationStarted = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotificationStartedKey") != 0;
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(
                    calibrationStarted ? 0 : 1
            );
        }

        return shouldUpdate;
    }

    /**
     * A failure sets procedure state 2 and ignores the per-axis bytes. Otherwise the three axis
     * flags are stored, each true when its byte is non-zero.
     */
    private boolean updateCalibrationAxisState(@Nullable Bundle calibrationAxisStateBundle) {
        boolean shouldUpdate = false;

        if (calibrationAxisStateBundle != null) {
            boolean failedState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationCalibrationFailedKey") != 0;
            if (failedState) {
                shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(2);
            } else {
                boolean xAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationXAxisCalibrationKey") != 0;
                boolean yAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationYAxisCalibrationKey") != 0;
                boolean zAxisState = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationZAxisCalibrationKey") != 0;

                shouldUpdate = mCalibrationState.updateAxisCalibrated(xAxisState, yAxisState, zAxisState);
            }
        }

        return shouldUpdate;
    }

    /**
     * Stored as a bounded value marked available, like saturation. The drone reports the current
     * exposition under the Value key.
     */
    private boolean updateExpositionState(@Nullable Bundle expositionStateBundle) {
        boolean shouldUpdate = false;

        if (expositionStateBundle != null) {
            float minValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMinKey");
            float maxValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMaxKey");
            float currentValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationValueKey");

            shouldUpdate = mExpositionState.update(currentValue, maxValue, minValue, true);
        }

        return shouldUpdate;
    }

    /**
     * Same pattern as updateExpositionState, applied to saturation.
     */
    private boolean                 updateSaturationState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            float min = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMinKey");
            float max = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMaxKey");
            float value = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationValueKey");
            shouldUpdate = mSaturationState.update(value, max, min, true);
        }

        return shouldUpdate;
    }

    /**
     * Every bundle rewrites the field. Unmapped values become WHITE_BALANCE_UNKNOWN, and the
     * change is reported by comparing with the previous value.
     */
    private boolean updateWhiteBalanceState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.getFromValue(type);
            int currentState = mWhiteBalanceState;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO:
                    mWhiteBalanceState = WHITE_BALANCE_AUTO;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN:
                    mWhiteBalanceState = WHITE_BALANCE_TUNGSTEN;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT:
                    mWhiteBalanceState = WHITE_BALANCE_DAYLIGHT;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY:
                    mWhiteBalanceState = WHITE_BALANCE_CLOUDY;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE:
                    mWhiteBalanceState = WHITE_BALANCE_COOL_WHITE;
                    break;
                default:
                    mWhiteBalanceState = WHITE_BALANCE_UNKNOWN;
                    break;
            }
            shouldUpdate = currentState != mWhiteBalanceState;
        }
        return shouldUpdate;
    }

    /**
     * Unmapped values become RECORDING_MODE_UNKNOWN. This is the path that sets the mode while
     * connected, since setRecordingMode then sends the command only.
     */
    private boolean updateRecordingMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.getFromValue(type);
            int currentState = mRecordingMode;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY:
                    mRecordingMode = RECORDING_MODE_QUALITY;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME:
                    mRecordingMode = RECORDING_MODE_TIME;
                    break;
                default:
                    mRecordingMode = RECORDING_MODE_UNKNOWN;
                    break;
            }
            shouldUpdate = currentState != mRecordingMode;
        }
        return shouldUpdate;
    }

    /**
     * Unmapped rates become FRAME_RATE_UNKNOWN. This is the path that sets the rate while
     * connected, since setFrameRate then sends the command only.
     */
    private boolean updateFrameRate(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int type = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotificationFramerateKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.getFromValue(type);
            int currentState = mFrameRate;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS:
                    mFrameRate = FRAME_RATE_24_FPS;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS:
                    mFrameRate = FRAME_RATE_25_FPS;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS:
                    mFrameRate = FRAME_RATE_30_FPS;
                    break;
                default:
                    mFrameRate = FRAME_RATE_UNKNOWN;
                    break;
            }
            shouldUpdate = currentState != mFrameRate;
        }
        return shouldUpdate;
    }

    /**
     * Unmapped formats become PICTURE_FORMAT_UNKNOWN, and the change is reported against the
     * previous format.
     */
    private boolean updatePictureFormat(@Nullable Bundle bundle) {

        boolean shouldUpdate = false;
        if (bundle != null) {
            int format = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM formatEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.getFromValue(format);
            int oldPictureFormat = mPictureFormat;
            switch (formatEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW:
                    mPictureFormat = PICTURE_FORMAT_RAW;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG:
                    mPictureFormat = PICTURE_FORMAT_JPEG;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT:
                    mPictureFormat = PICTURE_FORMAT_SNAPSHOT;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE:
                    mPictureFormat = PICTURE_FORMAT_JPEG_FISHEYE;
                    break;
                default:
                    mPictureFormat = PICTURE_FORMAT_UNKNOWN;
                    break;
            }
            shouldUpdate = oldPictureFormat != mPictureFormat;
        }
        return shouldUpdate;
    }

   
    /**
     * The only path that sets resolutions while connected. Unmapped types become
     * VIDEO_RESOLUTIONS_UNKNOWN.
     */
    private boolean updateVideoResolutions(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int resolutions = bundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM typeEnum = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.getFromValue(resolutions);
            int oldVideoResolutions = mVideoResolutions;
            switch (typeEnum) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480:
                    mVideoResolutions = VIDEO_RESOLUTIONS_REC1080_STREAM480;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720:
                    mVideoResolutions = VIDEO_RESOLUTIONS_REC720_STREAM720;
                    break;
                default:
                    mVideoResolutions = VIDEO_RESOLUTIONS_UNKNOWN;
                    break;
            }
            shouldUpdate = oldVideoResolutions != mVideoResolutions;
        }
        return shouldUpdate;
    }

   
    /**
     * Unlike the other picture readers, values outside the listed cases leave the stored mode
     * unchanged. Only the unknown-value constant maps to VIDEO_STREAM_MODE_UNKNOWN.
     */
    private boolean updateVideoStreamMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int mode = bundle.getInt("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM modeEnum = ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.getFromValue(mode);
            int oldMode = mVideoStreamMode;
            switch (modeEnum) {
                case eARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_UNKNOWN_ENUM_VALUE:
                    mVideoStreamMode = VIDEO_STREAM_MODE_UNKNOWN;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY:
                    mVideoStreamMode = VIDEO_STREAM_MODE_LOW_LATENCY;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY:
                    mVideoStreamMode = VIDEO_STREAM_MODE_HIGH_RELIABILITY;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
                    mVideoStreamMode = VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE;
                    break;
                default:
                    break;
            }
            shouldUpdate = mVideoStreamMode != oldMode;
        }
        return shouldUpdate;
    }

   
    /**
     * The first bundle marks the anti-flickering command as supported. Unmapped modes become
     * ANTI_FLICKERING_UNKNOWN.
     */
    private boolean updateAntiFlickeringMode(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            if (!mIsAntiflickeringCmdSupported) {
                mIsAntiflickeringCmdSupported = true;
            }
            final int mode = bundle.getInt("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotificationModeKey");
            final ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM modeEnum = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.getFromValue(mode);
            final int previousMode = mAntiFlickeringMode;
            switch (modeEnum) {
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO:
                    mAntiFlickeringMode = ANTI_FLICKERING_AUTO;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ:
                    mAntiFlickeringMode = ANTI_FLICKERING_50_HZ;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ:
                    mAntiFlickeringMode = ANTI_FLICKERING_60_HZ;
                    break;
                default:
                    mAntiFlickeringMode = ANTI_FLICKERING_UNKNOWN;
                    break;
            }
            shouldUpdate = mAntiFlickeringMode != previousMode;
        }
        return shouldUpdate;
    }

   
    /**
     * Any non-zero byte means enabled. Only the flag is read, not the storage selection.
     */
    private boolean updateAutoRecordState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            boolean enabled = bundle.getByte("ARDrone3DeviceControllerPictureSettingsStateVideoAutorecordChangedNotificationEnabledKey") != 0;
            if(mAutoRecordEnabled != enabled) {
                mAutoRecordEnabled = enabled;
                shouldUpdate = true;
            }
        }
        return  shouldUpdate;
    }

    /**
     * The enabled flag and the interval range are updated separately, and either change makes the
     * result true.
     */
    private boolean updateTimeLapseState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            boolean enabled = bundle.getByte("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationEnabledKey") != 0;
            if(mTimeLapseEnabled != enabled) {
                mTimeLapseEnabled = enabled;
                shouldUpdate = true;
            }
            float value = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationIntervalKey");
            float max = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMaxIntervalKey");
            float min = bundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMinIntervalKey");
            shouldUpdate |= mTimeLapseInterval.update(value, max, min, true);

        }
        return  shouldUpdate;
    }

    /**
     * At most one permanent alert is kept. A mapped drone alert adds it with high criticality and
     * its message string, and any other value, including an absent key, removes it. The container
     * decides whether that was a change.
     */
    private boolean updatePilotingAlertState(@Nullable Bundle bundle) {

        boolean shouldUpdate = false;

        if (bundle != null) {
            int alert = bundle.getInt("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_MAX.getValue());

            int alertID = Alert.NONE;
            int msg = 0;
            switch (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(alert)) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_USER:
                    alertID = Alert.USER_EMERGENCY;
                    msg = R.string.PI100003;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CUT_OUT:
                    alertID = Alert.CUT_OUT;
                    msg = R.string.PI100004;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                    alertID = Alert.CRITICAL_BATTERY;
                    msg = R.string.PI100005;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                    alertID = Alert.LOW_BATTERY;
                    msg = R.string.PI100006;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_TOO_MUCH_ANGLE:
                    alertID = Alert.TOO_MUCH_ANGLE;
                    msg = R.string.too_much_angle_alert;
                    break;
                default:
                    alertID = Alert.NONE;
                    break;
            }

            if (alertID != Alert.NONE)
                shouldUpdate = mAlertContainer.addPermanentAlert(alertID, msg, Alert.HIGH_CRITICALITY);
            else
                shouldUpdate = mAlertContainer.removePermanentAlert();
        }

        return shouldUpdate;
    }

    /**
     * Walks the sensor enum values, skipping the first and last. Each mapped sensor has its alert
     * added when its state byte is 0 and removed otherwise. A sensor absent from the bundle counts
     * as working, so its alert is removed.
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
                        alertID = Alert.SENSOR_IMU;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_BAROMETER:
                        alertID = Alert.SENSOR_BAROMETER;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ULTRASOUND:
                        alertID = Alert.SENSOR_ULTRASOUND;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_GPS:
                        alertID = Alert.SENSOR_GPS;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_MAGNETOMETER:
                        alertID = Alert.SENSOR_MAGNETOMETER;
                        break;
                    default:
                        alertID = Alert.NONE;
                        break;
                }

                if (alertID != Alert.NONE) {
                    Bundle sensorStateBundle = bundle.getBundle(sensorsNameArray[i].toString());
                    boolean state = true;
                    if (sensorStateBundle != null) {
                        state = sensorStateBundle.getByte("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorStateKey") != 0;
                    }
                    shouldUpdate |= state ? mAlertContainer.removeSensorAlert(alertID) : mAlertContainer.addSensorAlert(alertID);
                }
            }
        }

        return shouldUpdate;
    }

    /**
     * Any bundle is reported as a change. mFlatTrimAllowed is not touched here, only in
     * updateFlyingState.
     */
    private boolean updateFlatTrimAllowed(@Nullable Bundle b) {
        boolean shouldUpdate = false;
        if (b != null) {
            shouldUpdate = true;
        }
        return shouldUpdate;
    }
   
    /**
     * Only flight-plan playback is handled: it marks flight plans as supported and returns whether
     * the playing state changed. Other types are ignored.
     */
    private boolean updateFlightPlanMavlinkPlayingState(@Nullable Bundle bundle) {
        if(bundle != null) {
            int type = bundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationTypeKey");
            if(type == ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_FLIGHTPLAN.getValue())
            {
                mFlightPlanSupported = true;
                int value = bundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationStateKey");
                return mFlightPlanMavlinkPlayingState.update(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.getFromValue(value));
            }
        }
        return false;
    }

    /**
     * Marker annotations kept only in source, one per group of int constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveToStatus {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PilotedPoiStatus {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MotionState {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlipDirection {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Motor {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveToOrientationMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TargetImageDetection {}

    /**
     * Only components already in mFlightPlanComponents are updated. Other keys in the bundle are
     * ignored. A state byte of 1 means active.
     */
    private boolean updateFlightPlanComponents(@Nullable Bundle flightPlanComponents) {
        boolean shouldUpdate = false;

        if (flightPlanComponents == null) {
            return shouldUpdate;
        }

        for (Map.Entry<String, FlightPlanComponent> flightPlanComponentEntry : mFlightPlanComponents.entrySet()) {
            Bundle componentBundle = flightPlanComponents.getBundle(flightPlanComponentEntry.getKey());
            if (componentBundle != null) {
                final boolean isActive = componentBundle.getByte("DeviceControllerFlightPlanStateComponentStateListChangedNotificationStateKey") == 1;
                FlightPlanComponent component = flightPlanComponentEntry.getValue();
                if (isActive != component.getState()) {
                    component.setState(isActive);
                    shouldUpdate = true;
                }
            }
        }
        return shouldUpdate;
    }

    /**
     * Each of the four low bits of the motor-id byte selects a motor. For example, ids 0b0101 with
     * an error put that error on motors 0 and 2 and reset motors 1 and 3 to no error. The motor
     * alert is shown when any of those bits is set and the error is not MOTOR_ERROR_NO_ERROR.
     * Otherwise it is removed.
     */
    private boolean updateMotorsState(@Nullable Bundle motorStateBundle) {
        boolean shouldUpdate = false;

        if (motorStateBundle == null) {
            return shouldUpdate;
        }

        // The byte is masked to read it unsigned, so bit 7 does not turn into sign bits.
        int motorIds = motorStateBundle.getByte("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorIdsKey") & 0xff;
        ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM error =
                ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM.getFromValue(motorStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorErrorKey"));
        int motorState = getMotorState(error);

        shouldUpdate = updateMotorState(0, motorIds, motorState);
        shouldUpdate |= updateMotorState(1, motorIds, motorState);
        shouldUpdate |= updateMotorState(3, motorIds, motorState);
        shouldUpdate |= updateMotorState(2, motorIds, motorState);

        if (((motorIds & 0xF) > 0) && (motorState != MOTOR_ERROR_NO_ERROR)) {
            shouldUpdate |= mAlertContainer.addMotorAlert(Alert.MOTOR_ERROR,
                                                          getMotorErrorStringId(motorState),
                                                          Alert.HIGH_CRITICALITY);
        } else {
            shouldUpdate |= mAlertContainer.removeMotorAlert();
        }

        return shouldUpdate;
    }

    /**
     * Stores the last error mapped through getMotorState and reports only a change. The per-motor
     * array is not touched.
     */
    private boolean updateLastMotorsState(@Nullable Bundle lastMotorErrorBundle) {
        boolean shouldUpdate = false;

        if (lastMotorErrorBundle == null) {
            return shouldUpdate;
        }

        int motorLastErrorInt = lastMotorErrorBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotificationMotorErrorKey");
        ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM lastMotorState =
                ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM.getFromValue(motorLastErrorInt);
        int motorLastErrorValue = getMotorState(lastMotorState);

        if (motorLastErrorValue != mLastMotorError) {
            mLastMotorError = motorLastErrorValue;
            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    /**
     * Flight count and last flight duration are shorts, and total duration is an int. Any of the
     * three differing makes the result true.
     */
    private boolean updateFlightsState(@Nullable Bundle flightStateBundle) {
        boolean shouldUpdate = false;

        if (flightStateBundle != null) {
            short flightsNumber = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationNbFlightsKey");
            short lastFlightDuration = flightStateBundle.getShort("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationLastFlightDurationKey");
            int totalFlightsDuration = flightStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorFlightsStatusChangedNotificationTotalFlightDurationKey");

            if (mFlightsNumber != flightsNumber) {
                mFlightsNumber = flightsNumber;
                shouldUpdate = true;
            }
            if (mLastFlightDuration != lastFlightDuration) {
                mLastFlightDuration = lastFlightDuration;
                shouldUpdate = true;
            }
            if (mTotalFlightsDuration != totalFlightsDuration) {
                mTotalFlightsDuration = totalFlightsDuration;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * A null version keeps the stored one.
     */
    private boolean updateMotorsSoftwareVersion(@Nullable Bundle motorsSoftwareVersionBundle) {

        boolean shouldUpdate = false;

        if (motorsSoftwareVersionBundle != null) {
            String softwareVersion = motorsSoftwareVersionBundle.getString("ARDrone3DeviceControllerSettingsStateMotorSoftwareVersionChangedNotificationVersionKey");
            if ((softwareVersion != null) && !softwareVersion.equals(mMotorSoftwareVersion)) {
                mMotorSoftwareVersion = softwareVersion;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * A motor whose bit is set takes the reported error, and a motor whose bit is clear is reset
     * to no error. For example, index 3 with vector 0b1000 takes the error. The result is true
     * only when the slot's value changes.
     */
    private boolean updateMotorState(int motorIdx, int motorsVector, int motorErrorValue) {
        boolean shouldUpdate = false;

        if (((motorsVector >> motorIdx) & 1) == 1) {
            if (motorErrorValue != mMotorsState[motorIdx]) {
                mMotorsState[motorIdx] = motorErrorValue;
                shouldUpdate = true;
            }
        } else {
            if (mMotorsState[motorIdx] != MOTOR_ERROR_NO_ERROR) {
                mMotorsState[motorIdx] = MOTOR_ERROR_NO_ERROR;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * The same bundle is read for all three modes. The result is true if any mode's info changed.
     */
    private boolean updateFollowMeModesInfo(@Nullable Bundle followMeModesInfoBundle) {
        boolean shouldUpdate = false;

        if (followMeModesInfoBundle != null) {
            shouldUpdate = mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.LOOK_AT,
                                                                     followMeModesInfoBundle);
            shouldUpdate |= mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.GEOGRAPHIC,
                                                                      followMeModesInfoBundle);
            shouldUpdate |= mFollowMeContainer.updateFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.RELATIVE,
                                                                      followMeModesInfoBundle);
        }

        return shouldUpdate;
    }

    /**
     * Follow-me support is recomputed from the firmware check on every state bundle, but that flag
     * is not part of the return value. Only the container's state change decides whether to
     * notify.
     */
    private boolean updateFollowMeState(@Nullable Bundle followMeStateBundle) {
        final boolean shouldUpdate;

        if (followMeStateBundle != null) {
            mFollowMeSupported = isFollowMeCorrectlySupportedByFirmware();
            shouldUpdate = mFollowMeContainer.updateFollowMeState(followMeStateBundle);
        } else {
            shouldUpdate = false;
        }

        return shouldUpdate;
    }

    /**
     * An absent, null or unchanged id returns false and keeps the stored one. An empty id is
     * stored if it differs, and getCpuId then returns the fixed string for it.
     */
    private boolean updateCpuId(@Nullable Bundle bundle) {
        if (bundle != null) {
            final String id = bundle.getString("ARDrone3DeviceControllerSettingsStateCPUIDNotificationIdKey", null);
            if (id != null && !TextUtils.equals(id, mCpuId)) {
                mCpuId = id;

                return true;
            }
        }

        return false;
    }

    /**
     * Called from the constructor before this class's final fields are set. A subclass should
     * return a value that does not depend on its own instance fields.
     */
    @NonNull
    public abstract ToggleState getHullProtectionPreset();

    /**
     * Marked available on every bundle. Present, meaning a byte equal to 1, turns the toggle on,
     * and only a toggle change is reported.
     */
    private boolean updateHullProtectionState(@Nullable Bundle hullProtectionStateBundle) {
        boolean shouldUpdate = false;

        if (hullProtectionStateBundle != null) {
            mHullProtectionState.setAvailable(true);

            final boolean present = hullProtectionStateBundle.getByte("ARDrone3DeviceControllerSpeedSettingsStateHullProtectionChangedNotificationPresentKey") == 1;
            shouldUpdate = mHullProtectionState.updateToggleState(present);
        }

        return shouldUpdate;
    }

    /**
     * Walks the bit field one set bit at a time. Each bit position becomes an animation type, and
     * that type adds one or two AnimationsConstants flags. For example, a value with bits 0 and 2
     * set visits position 0, then position 2.
     */
    private boolean updateAnimationsAvailability(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            mAreAnimationsAvailable = true;
            int availability = 0;
            int availableAnimationTypes = bundle.getInt("AnimationDeviceControllerAvailabilityNotificationValuesKey");
            // Extract from the bitfield of available animations
            while (availableAnimationTypes != 0) {
                // The position of the lowest set bit is the drone's animation type value.
                final int pos = Integer.numberOfTrailingZeros(availableAnimationTypes);
                switch (ARCOMMANDS_ANIMATION_TYPE_ENUM.getFromValue(pos)) {
                    case DRONIE:
                        availability |= AnimationsConstants.ANIMATION_EPIC | AnimationsConstants.ANIMATION_BOOMERANG;
                        break;
                    case HORIZONTAL_PANORAMA:
                        availability |= AnimationsConstants.ANIMATION_360;
                        break;
                    case SPIRAL:
                        availability |= AnimationsConstants.ANIMATION_TORNADO | AnimationsConstants.ANIMATION_ORBIT;
                        break;
                    case PARABOLA:
                        availability |= AnimationsConstants.ANIMATION_PARABOLA;
                        break;
                    case HORIZONTAL_REVEAL:
                        availability |= AnimationsConstants.ANIMATION_REVEAL;
                        break;
                    case VERTICAL_REVEAL:
                        availability |= AnimationsConstants.ANIMATION_RISE;
                        break;
                }
                // Clears the bit just handled, so the loop ends once every set bit has been
                // visited.
                availableAnimationTypes ^= 1 << pos;
            }
            if (mAnimationsAvailability != availability) {
                mAnimationsAvailability = availability;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * The generic state gives only the type, so the type-specific payload is read from the
     * controller's dictionary to confirm a running animation with exactly the parameters this app
     * sends. Anything else, including when no controller is attached, gives ANIMATION_UNKNOWN.
     */
    private boolean updateCurrentAnimationType(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int animationId = AnimationsConstants.ANIMATION_UNKNOWN;
            final int type = bundle.getInt("AnimationDeviceControllerStateNotificationTypeKey", ARCOMMANDS_ANIMATION_TYPE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
            switch (ARCOMMANDS_ANIMATION_TYPE_ENUM.getFromValue(type)) {
                case DRONIE: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerDronieStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerDronieStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING) {
                            final int playModeValue = payload.getInt("AnimationDeviceControllerDronieStateNotificationPlayModeKey", ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                            final ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM playMode = ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.getFromValue(playModeValue);
                            final float distance = payload.getFloat("AnimationDeviceControllerDronieStateNotificationDistanceKey");
                            // Only these two exact distances are recognised. Normal play mode
                            // gives EPIC and mirrored-once play mode gives BOOMERANG.
                            if (playMode == ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.NORMAL && (distance == 30.0f || distance == 60.0f)) {
                                animationId = AnimationsConstants.ANIMATION_EPIC;
                            } else if (playMode == ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.ONCE_THEN_MIRRORED && (distance == 30.0f || distance == 60.0f)) {
                                animationId = AnimationsConstants.ANIMATION_BOOMERANG;
                            }
                        }
                    }
                    break;
                }
                case HORIZONTAL_PANORAMA: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerHorizontalPanoramaStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerHorizontalPanoramaStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float angle = payload.getFloat("AnimationDeviceControllerHorizontalPanoramaStateNotificationRotationAngleKey");
                        // A full turn in either direction
                        if ((state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (angle == -6.2831855f || angle == 6.2831855f))) {
                            animationId = AnimationsConstants.ANIMATION_360;
                        }
                    }
                    break;
                }
                case SPIRAL: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerSpiralStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerSpiralStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING) {
                            final float verticalDistance = payload.getFloat("AnimationDeviceControllerSpiralStateNotificationVerticalDistanceKey");
                            // A spiral with no vertical distance and exactly one revolution is an
                            // ORBIT. With one of the two recognised vertical distances it is a
                            // TORNADO.
                            if (verticalDistance == 0f) {
                                final float revolutions = payload.getFloat("AnimationDeviceControllerSpiralStateNotificationRevolutionNbKey");
                                // One revolution, either clockwise or counter-clockwise
                                if (revolutions == 1f || revolutions == -1f) {
                                    animationId = AnimationsConstants.ANIMATION_ORBIT;
                                }
                            } else if (verticalDistance == 10.0f || verticalDistance == 30.0f) {
                                animationId = AnimationsConstants.ANIMATION_TORNADO;
                            }
                        }
                    }
                    break;
                }
                case PARABOLA: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerParabolaStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerParabolaStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float verticalDistance = payload.getFloat("AnimationDeviceControllerParabolaStateNotificationVerticalDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (verticalDistance == 10.0f || verticalDistance == 30.0f)) {
                            animationId = AnimationsConstants.ANIMATION_PARABOLA;
                        }
                    }
                    break;
                }
                case HORIZONTAL_REVEAL: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerHorizontalRevealStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerHorizontalRevealStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float distance = payload.getFloat("AnimationDeviceControllerHorizontalRevealStateNotificationDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (distance == 30.0f || distance == 60.0f)) {
                            animationId = AnimationsConstants.ANIMATION_REVEAL;
                        }
                    }
                    break;
                }
                case VERTICAL_REVEAL: {
                    final Bundle payload = getAnimationPayload("AnimationDeviceControllerVerticalRevealStateNotification");
                    if (payload != null) {
                        final int stateValue = payload.getInt("AnimationDeviceControllerVerticalRevealStateNotificationStateKey", ARCOMMANDS_ANIMATION_STATE_ENUM.UNKNOWN_ENUM_VALUE.getValue());
                        final ARCOMMANDS_ANIMATION_STATE_ENUM state = ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue(stateValue);
                        final float distance = payload.getFloat("AnimationDeviceControllerVerticalRevealStateNotificationVerticalDistanceKey");
                        if (state == ARCOMMANDS_ANIMATION_STATE_ENUM.RUNNING && (distance == 30.0f || distance == 60.0f)) {
                            animationId = AnimationsConstants.ANIMATION_RISE;
                        }
                    }
                    break;
                }
                // NONE is the only case that stores ANIMATION_NONE. Flip, dolly slide, candle and
                // unknown types store ANIMATION_UNKNOWN.
                case NONE:
                    animationId = AnimationsConstants.ANIMATION_NONE;
                    break;
                case FLIP:
                case DOLLY_SLIDE:
                case CANDLE:
                case UNKNOWN_ENUM_VALUE:
                default:
                    animationId = AnimationsConstants.ANIMATION_UNKNOWN;
                    break;
            }
            if (mCurrentAnimation != animationId) {
                mCurrentAnimation = animationId;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Reads from the attached controller's dictionary rather than from the broadcast extras. Null
     * when no controller is attached or the key is absent. The field is copied to a local first,
     * so it is read only once.
     */
    @Nullable
    private Bundle getAnimationPayload(@NonNull String key) {
        final ARDrone3DeviceController controller = mDeviceController;
        return controller != null ? controller.getNotificationDictionary().getBundle(key) : null;
    }

    /**
     * The percentage is read as a signed byte, with 0 when the key is absent.
     */
    private boolean updateCurrentAnimationProgress(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int progress = bundle.getByte("AnimationDeviceControllerStateNotificationPercentKey");
            if (mCurrentAnimationProgress != progress) {
                mCurrentAnimationProgress = progress;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Only PLAYING and STOPPED are recognised. Any other value, or an absent key, stores
     * ALERT_SOUND_UNKNOWN.
     */
    private boolean updateAlertSoundState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int value = bundle.getInt("ARDrone3DeviceControllerSoundStateAlertSoundNotificationStateKey", ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.eARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_UNKNOWN_ENUM_VALUE.getValue());
            int state = ALERT_SOUND_UNKNOWN;
            switch (ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.getFromValue(value)) {
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_PLAYING:
                    state = ALERT_SOUND_PLAYING;
                    break;
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_STOPPED:
                    state = ALERT_SOUND_STOPPED;
                    break;
            }
            if (mAlertSoundState != state) {
                mAlertSoundState = state;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Called each time a follow-me state bundle arrives. Its result becomes mFollowMeSupported,
     * which is persisted.
     */
    protected abstract boolean isFollowMeCorrectlySupportedByFirmware();

    /**
     * The preset getters are called from the constructor, before subclass fields are assigned. The
     * result is copied, so later updates do not change the returned object.
     */
    @NonNull
    public abstract DoubleBoundedState getMaxVerticalSpeedPreset();

    @NonNull
    public abstract DoubleBoundedState getMaxRotationSpeedPreset();

    @NonNull
    public abstract DoubleBoundedState getMaxPitchSpeedPreset();

    @NonNull
    public abstract ToggleState getRollStabilizationPreset();

    @NonNull
    public abstract ToggleState getFlightPlanReturnHomePreset();

    /**
     * Read once in the constructor as the initial recording mode. loadFromStore does not restore
     * this class's recording mode.
     */
    public abstract int getRecordingModePreset();

    @NonNull
    public abstract ToggleState getMotionDetectionPreset();

    @NonNull
    public abstract ToggleState getBankedTurnedPreset();

}
