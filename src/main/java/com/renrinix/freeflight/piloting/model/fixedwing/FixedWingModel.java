/*
 * Keeps the app's model of a fixed-wing drone in step with its device controller, in both
 * directions. User actions enter through the public setters and commands. These forward to the
 * attached FixedWingDeviceController and often also write the choice into local state before
 * calling notifyListener. Drone state comes back two ways. The ConnectionManager listener attaches
 * or drops the controller, and on attach it pulls the whole notification dictionary through
 * update(). After that, the local-broadcast receivers registered by listenEvents hand each
 * dictionary change to onNotificationDictionaryChanged, which runs the per-bundle update methods
 * and notifies once if any of them changed state. A subset of settings is persisted to
 * SharedPreferences through loadFromStore and saveToStore.
 */
package com.renrinix.freeflight.piloting.model.fixedwing;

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
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.FlightPlanComponent;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.location.Barometer;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.piloting.model.rccontroller.RcControllerModel;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.settings.widget.WifiNetworkStatus;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Set;

/**
 * Fixed-wing drone model: each setter forwards the request to the device controller when one is
 * attached, then usually updates the local state and notifies listeners, so the UI reflects a
 * choice even with no controller attached.
 * <p>
 * Drone model for fixed-wing devices. It forwards user requests to the device controller and
 * mirrors the controller's notification dictionary into the shared model state. Commands are
 * dropped silently while there is no controller.
 * <p>
 * Each update method turns one SDK notification bundle into model state and returns whether
 * listeners should refresh. A null bundle always yields false and leaves the state unchanged.
 * <p>
 * Drone model for a fixed-wing device. Each private update method reads one notification bundle,
 * folds it into model state and returns true only when that state changed. A null bundle always
 * returns false.
 */
public class FixedWingModel extends DroneModel {
    /**
     * Landing kinds stored in mLandingState and persisted under KEY_LANDING_STATE.
     * updateLandingState maps the drone's linear landing state to 0 and its spiral landing state
     * to 1.
     */
    public static final int LANDING_MODE_LINEAR = 0;
    public static final int LANDING_MODE_SPIRAL = 1;
    /**
     * SharedPreferences keys read by loadFromStore and written by saveToStore. Changing one of
     * these values means settings stored under the old key are no longer read back, and the
     * FixedWingPreset defaults apply instead.
     */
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
    /**
     * Set by the connection listener only while the drone is connected and its controller is a
     * FixedWingDeviceController; cleared when the drone disconnects. Every command method checks
     * it for null first, so a command issued while it is null is simply not sent and raises no
     * error.
     */
    @Nullable
    private FixedWingDeviceController mDeviceController;
    private static final String SDK_TAG = "SDKFixedWingModel";
    private static final boolean DEBUG_SDK = true;
    /**
     * Pitch mode codes held by mPitchModeState. setPitchMode translates 0 and 1 into the SDK pitch
     * mode enum, and updatePitchModeState stores -1 for any drone value it does not list.
     */
    public static final int PITCH_MODE_NORMAL = 0;
    public static final int PITCH_MODE_INVERTED = 1;
    public static final int UNKNOWN_PITCH_MODE = -1;
    /**
     * Circling direction codes shared by setCirclingDirection, startCircling and
     * updateCirclingDirectionState. updateCirclingDirectionState stores -1 for a direction value
     * it does not recognise.
     */
    public static final int CLOCKWISE_CIRCLING = 0;
    public static final int COUNTER_CLOCKWISE_CIRCLING = 1;
    public static final int UNKNOWN_CIRCLING_DIRECTION = -1;
    @Nullable
    private String mCpuId;
    public static final int UNKNOWN_LANDING_MODE = -1;
    /**
     * This holds -1 until a landing state has been stored.
     * -1 means no known landing kind. It matches the code that updateLandingState gives to
     * unlisted values.
     */
    private int mLandingState = UNKNOWN_LANDING_MODE;
    /**
     * Pitot calibration states passed to mCalibrationState.updatePitotCalibrationState. FAILED is
     * chosen whenever the notification's last-error byte is non-zero, whatever its state field
     * says. SDK states that are not listed become -1.
     */
    public static final int PITOT_CALIBRATION_DONE = 0;
    public static final int PITOT_CALIBRATION_READY = 1;
    public static final int PITOT_CALIBRATION_IN_PROGRESS = 2;
    public static final int PITOT_CALIBRATION_REQUIRED = 3;
    public static final int PITOT_CALIBRATION_FAILED = 4;
    public static final int PITOT_CALIBRATION_UNKNOWN_STATE = -1;
    /**
     * Starts false and becomes true the first time a circling radius bundle arrives. Nothing in
     * this class resets it to false, so it reports whether this drone has reported circling radius
     * settings at any point since construction.
     */
    private boolean mIsCirclingRadiusCmdSupported = false;
    /**
     * Guards saveToStore: nothing is written until loadFromStore has run once. This keeps the
     * preset defaults the fields start with from being written over settings already stored in
     * preferences.
     */
    private boolean mHasBeenLoadedFromStore;
    /**
     * Starts from FixedWingPreset's pitch mode state through copyOf. loadFromStore, setPitchMode
     * and updatePitchModeState all update this same instance, and getPitchModeState hands it out
     * directly rather than a copy.
     */
    @NonNull
    private final PitchModeState mPitchModeState = PitchModeState
            .copyOf(FixedWingPreset.PITCH_MODE_STATE);
    @NonNull
    private final CirclingDirectionState mCirclingDirectionState = CirclingDirectionState
            .copyOf(FixedWingPreset.CIRCLING_DIRECTION_STATE);
    /**
     * The circling radius, circling altitude and minimum altitude states each start from their
     * FixedWingPreset counterpart. Drone notifications replace current, max and min together,
     * while the matching setters change only the current value.
     */
    @NonNull
    private final DoubleBoundedState mCirclingRadiusState = DoubleBoundedState
            .copyOf(FixedWingPreset.CIRCLING_RADIUS_STATE);
    @NonNull
    private final DoubleBoundedState mCirclingAltitudeState = DoubleBoundedState
            .copyOf(FixedWingPreset.CIRCLING_ALTITUDE_STATE);
    @NonNull
    private final DoubleBoundedState mMinAltitudeState = DoubleBoundedState
            .copyOf(FixedWingPreset.MIN_ALTITUDE_STATE);
    /**
     * Toggle for returning home when the flight plan connection is lost. The notification handler
     * sets both its first flag (from the negated read-only byte) and its value, while
     * setFlightPlanReturnHome always passes true as the first flag.
     */
    @NonNull
    private final ToggleState mFlightPlanReturnHomeState = ToggleState
            .copyOf(FixedWingPreset.FLIGHTPLAN_RETURN_HOME_STATE);
    /**
     * Motor error code. It stays -1 until loadFromStore reads a stored value or updateMotorsState
     * sets one, and it is persisted under KEY_MOTOR_STATE so the last known motor error survives
     * an app restart.
     */
    private int mMotorsState = -1;
    /**
     * Must exist before loadFromStore runs, because loadFromStore calls its reset. The connection
     * listener also places update() between this engine's save and restore calls.
     */
    private final FixedWingOfflineEngine mOfflineEngine;
    /**
     * Receives this model's controller through setDeviceController. Every notification dictionary
     * this model handles, in update() and in onNotificationDictionaryChanged, is passed on to it.
     */
    @NonNull
    private final RcControllerModel mRcControllerModel = new RcControllerModel();
    /**
     * Last tilt passed to tiltCameraAt. It is recorded even when no controller is attached, and
     * getWantedCameraTilt exposes it.
     */
    private float mWantedCameraTilt;
    /**
     * One lock per piloting axis, so an update on one axis from one thread never waits for an
     * update on another axis from a different thread. Each lock covers the controller check, the
     * recorded last value and the send as one step.
     */
    private final Object rollLock = new Object();
    private final Object yawLock = new Object();
    private final Object pitchLock = new Object();
    private final Object gazLock = new Object();
    /**
     * Gates the settings-type bundles in onNotificationDictionaryChanged. It becomes true only
     * after the connection listener has attached a controller and run its full update sequence. It
     * becomes false again on disconnect when the store is not empty. Settings notifications that
     * arrive while it is false are skipped.
     */
    private boolean mUpdateInternal;
    /**
     * Runs on every connection state change. It records the drone service and refreshes
     * connection-dependent state only when the state value actually changes. It then attaches or
     * drops the fixed-wing controller. The full reload from the controller happens only when the
     * controller instance differs from the one already held.
     */
    private final ConnectionManager.IListener mConnectionManagerListener = new ConnectionManager.IListener() {
        @Override
        public void onStateChange(@NonNull ConnectionManager.ConnectionState connectionState,
                                  @Nullable
                                  ARDiscoveryDeviceService droneService,
                                  @Nullable DeviceController droneController,
                                  @Nullable
                                  ARDiscoveryDeviceService remoteControllerService,
                                  @Nullable DeviceController remoteController) {
            // A null controller, or one that is not fixed-wing, is treated as no controller. If
            // the drone is connected with such a controller and a fixed-wing controller was held
            // before, the attach branch below still runs and sets mDeviceController to null.
            FixedWingDeviceController deviceController = null;
            if (droneController instanceof FixedWingDeviceController) {
                deviceController = (FixedWingDeviceController) droneController;
            }
            // The service is replaced on every callback, including ones that change nothing else,
            // so it can be null after a disconnect callback.
            mDeviceService = droneService;
            // Comparing first keeps updateConnectionState, with its resets and its notify, from
            // running again on repeated callbacks that carry the same state.
            if (mConnectionState != connectionState) {
                mConnectionState = connectionState;
                updateConnectionState();
            }
            // Clearing the flag here means a later reconnect must go through the attach sequence
            // again before settings notifications are applied.
            if (!connectionState.isDroneConnected() && !mStoreEmpty) {
                mUpdateInternal = false;
            }
            if (connectionState.isDroneConnected()) {
                // Runs once for each newly attached controller instance. Repeated callbacks with
                // the same controller skip straight to sending the GPS position.
                if (mDeviceController != deviceController) {
                    mDeviceController = deviceController;
                    mRcControllerModel.setDeviceController(mDeviceController);
                    // The video update alert is removed only when the drone's discovery info
                    // reports ARStream2 use. A null drone controller falls into the else branch
                    // and gets the alert added.
                    if (droneController != null && droneController.getDeviceDiscoveryInfo()
                                                                   .usesARStream2()) {
                        mAlertContainer.removeVideoUpdateAlert();
                    } else {
                        mAlertContainer.addVideoUpdateAlert();
                    }
                    // The order matters. The authorized-channel scan is requested before the
                    // dictionary is read. update() runs between the offline engine's save and
                    // restore. Only after restore is the model persisted, the internal-update flag
                    // raised and the listeners notified once for the whole reload.
                    mOfflineEngine.save();
                    restartNetworkAuthorizedCountryScan();
                    update();
                    mOfflineEngine.restore();
                    saveToStore();
                    // From here on, onNotificationDictionaryChanged also applies the settings
                    // bundles. Clearing mStoreEmpty lets the disconnect check above reset this
                    // flag on a later disconnect.
                    mUpdateInternal = true;
                    mStoreEmpty = false;
                    notifyListener();
                }
                // Sent on every connected callback, not only on attach, so each connection event
                // pushes the latest controller location when that location has a usable accuracy.
                sendControllerGpsPosition();
            } else if (mDeviceController != null) {
                // On disconnect, the controller is dropped from both this model and the RC
                // controller model. Both stay null until a later connected callback attaches one.
                mDeviceController = null;
                mRcControllerModel.setDeviceController(null);
            }
        }
    };
    /**
     * Registered by listenEvents. An intent with no extras is dropped before any update method
     * runs.
     */
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the dictionary-changed action is acted on. The same action string is used for
            // the IntentFilter in listenEvents.
            if ("DeviceControllerNotificationDictionaryChanged".equals(intent.getAction())) {
                Bundle dictionary = intent.getExtras();
                if (dictionary != null) {
                    onNotificationDictionaryChanged(dictionary);
                }
            }
        }
    };
    /**
     * Passes the speed bridle event to the listener when one is set. It changes no model state and
     * does not call notifyListener.
     */
    private final BroadcastReceiver mSpeedBridleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeviceControllerFlightPlanEventSpeedBridleEventNotification".equals(intent.getAction())
                    && mSpeedBridleListener != null) {
                mSpeedBridleListener.onSpeedBridle();
            }
        }
    };
    /**
     * Media record events do not go through the notification dictionary. The picture and video
     * actions are each sent straight to their event handler, which decodes the event and error and
     * passes them on to onPhotoEvent or onVideoEvent.
     */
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


    /**
     * Read by the UI to decide whether circling radius settings apply; it turns true only after
     * updateCirclingRadiusState has seen a bundle.
     */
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

    /**
     * The maximum altitude, distance, pitch and return-home-delay presets are returned as the
     * shared FixedWingPreset objects. The live values for those settings are kept in inherited
     * state fields that the setters and notifications update.
     */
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
        return 1;
    }

    @Override
    @NonNull
    public RcControllerModel getRcControllerModel() {
        return mRcControllerModel;
    }

    /**
     * The order in the constructor matters. The recording mode default is set before loadFromStore
     * runs. The offline engine exists before loadFromStore calls its reset. The connection
     * listener is registered last, so its first callback works on state that has already been
     * loaded.
     */
    public FixedWingModel(@NonNull LocalStorage localStorage,
                          @NonNull ARDISCOVERY_PRODUCT_ENUM droneProduct,
                          @NonNull ConnectionManager connectionManager,
                          @Nullable SmartLocationManager locationManager,
                          @Nullable Barometer barometer) {
        super(localStorage, droneProduct, connectionManager, locationManager, barometer);
        mRecordingMode = RECORDING_MODE_QUALITY;
        mOfflineEngine = new FixedWingOfflineEngine(this);
        // Loading here also sets mHasBeenLoadedFromStore, which is what lets the attach sequence
        // in the connection listener save to the store later.
        loadFromStore();
        mConnectionManager.registerListener(mConnectionManagerListener);
    }

    /**
     * Calls the base close first, then unregisters the listener registered in the constructor, so
     * connection callbacks stop reaching this model.
     */
    @Override
    public void close() {
        super.close();
        mConnectionManager.unregisterListener(mConnectionManagerListener);
    }


    /**
     * Each value is read with the current in-memory value as its default, so a missing key leaves
     * the preset value in place. Motor state and landing state fall back to -1, and the CPU id
     * falls back to null.
     */
    @Override
    public void loadFromStore() {
        super.loadFromStore();
        SharedPreferences preferences = mLocalStorage.getSharedPreferences();
        // The direction and pitch mode go through their state objects' update methods rather than
        // being assigned, so those objects apply their own handling to a stored value.
        int circlingDirection = preferences.getInt(KEY_CIRCLING_DIRECTION_STATE,
                                                   mCirclingDirectionState.getCirclingDirection());
        mCirclingDirectionState.update(circlingDirection);
        int pitchMode = preferences.getInt(KEY_PITCH_MODE_STATE,
                                           mPitchModeState.getPitchMode());
        mPitchModeState.update(pitchMode);
        mMotorsState = preferences.getInt(KEY_MOTOR_STATE, -1);
        mLocalStorage.loadDoubleBoundedState(KEY_MIN_ALTITUDE_STATE, mMinAltitudeState);
        mLocalStorage.loadDoubleBoundedState(KEY_CIRCLING_ALTITUDE_STATE,
                                             mCirclingAltitudeState);
        mLocalStorage.loadDoubleBoundedState(KEY_CIRCLING_RADIUS_STATE, mCirclingRadiusState);
        // The pitot calibration state uses a literal key that saveToStore writes with the same
        // literal, so the two must change together.
        mLocalStorage.loadPitotCalibrationState("calibration_state", mCalibrationState);
        mLocalStorage.loadToggleState(KEY_FLIGHTPLAN_RETURN_HOME_STATE,
                                      mFlightPlanReturnHomeState);
        // A stored CPU id lets getCpuId answer before the drone has sent its id in this session.
        mCpuId = preferences.getString(KEY_CPU_ID, null);
        mLandingState = preferences.getInt(KEY_LANDING_STATE, UNKNOWN_LANDING_MODE);
        // The offline engine is reset only after all stored values are loaded. The loaded flag is
        // set last, and from that point saveToStore writes.
        mOfflineEngine.reset();
        mHasBeenLoadedFromStore = true;
    }

    @Override
    public void saveToStore() {
        // Nothing is written until loadFromStore has run, because writing earlier would store
        // preset defaults over the saved settings.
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
            editor.putString(KEY_CPU_ID, mCpuId);
            editor.putInt(KEY_LANDING_STATE, mLandingState);
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously, so this method does not block on storage.
            editor.apply();
        }
    }


    /**
     * Like the other commands, a take-off request is dropped silently when no controller is
     * attached. The model's flying state changes only when the drone's flying-state notification
     * arrives.
     */
    @Override
    public void takeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedEnterTakeOff();
        }
    }

    /**
     * Cancels a pending take-off on the controller; no local state is touched, so the UI follows
     * the next flying-state notification.
     */
    public void cancelTakeOff() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCancelTakeOff();
        }
    }

    /**
     * The app command listener is called with 0 only when a landing request was actually sent to a
     * controller.
     */
    @Override
    public void land() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedLanding();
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

    /**
     * Sends the emergency request only; the EMERGENCY flying state and its effects come from
     * updateFlyingState.
     */
    @Override
    public void emergencyStop() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedEmergency();
        }
    }

    /**
     * Start and stop use the V2 video record requests. The recording state the UI sees comes back
     * through updateVideoRecordState and the video event broadcast.
     */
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
     * Uses the V2 picture request; the photo state and event return through updatePhotoRecordState
     * and the picture event broadcast.
     */
    @Override
    public void takePicture() {
        if (mDeviceController != null) {
            mDeviceController.userRequestRecordPictureV2();
        }
    }

    /**
     * Start and stop go through the same controller request with true or false. The return-home
     * status the UI shows is set only by updateReturnHomeStatus.
     */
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
     * Sends the controller's location only when a controller is attached, a location exists, and
     * that location reports an accuracy above zero. A location without accuracy, or with an
     * accuracy of 0, is skipped. Called from the connection listener and on each transition into
     * TAKING_OFF.
     */
    private void sendControllerGpsPosition() {
        if (mDeviceController != null) {
            if (mControllerLocation != null && mControllerLocation.hasAccuracy() &&
                mControllerLocation.getAccuracy() > 0.0f) {
                // The location's latitude, longitude, altitude and accuracy are passed through
                // unchanged, followed by a fixed -1.0 as the last argument.
                mDeviceController.gpsSettingsSendControllerGPS(mControllerLocation.getLatitude(),
                                                               mControllerLocation.getLongitude(),
                                                               mControllerLocation.getAltitude(),
                                                               mControllerLocation.getAccuracy(),
                                                               -1.0);
            }
        }
    }

    /**
     * Only the take-off position and pilot position types have SDK values. Any other type sends
     * nothing to the drone but is still stored locally and notified.
     */
    @Override
    public void setReturnHomeType(int returnHomeType) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM returnHomeTypeEnum = null;
            switch (returnHomeType) {
                case RETURN_HOME_TYPE_TAKE_OFF_POSITION:
                    returnHomeTypeEnum =
                            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_TAKEOFF;
                    break;
                case RETURN_HOME_TYPE_PILOT_POSITION:
                    returnHomeTypeEnum =
                            ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM.ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_PILOT;
                    break;
            }
            if (returnHomeTypeEnum != null) {
                mDeviceController.gpsSettingsSendHomeType(returnHomeTypeEnum);
            }
        }
        // Stored even with no controller, so the choice survives into the next save; once
        // connected and with internal updates on, updateReturnHomeTypeStatus replaces it with the
        // drone's setting.
        mReturnHomeType = returnHomeType;
        notifyListener();
    }

    /**
     * The delay is sent as a short and also applied locally, so the UI shows it at once. When
     * internal updates are on, updateReturnHomeDelay later overwrites it with the drone's value
     * and the fixed 0 to 120 bounds.
     */
    @Override
    public void setReturnHomeDelay(short delay) {
        if (mDeviceController != null) {
            mDeviceController.gpsSettingsSendReturnHomeDelay(delay);
        }
        mReturnHomeDelay.updateCurrentValue(delay);
        notifyListener();
    }

    /**
     * Returns true only when a controller received the request. It does not confirm that the
     * stream is running yet.
     */
    @Override
    public boolean startVideoStreaming() {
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

    /**
     * While the drone is connected, the local value is left untouched and the UI waits for
     * updateVideoResolutions to report what the drone accepted. Only while disconnected is the
     * choice stored directly. Values not listed send nothing.
     */
    @Override
    public void setVideoResolutions(int videoResolutions) {
        if (mDeviceController != null) {
            switch (videoResolutions) {
                case VIDEO_RESOLUTIONS_REC1080_STREAM480:
                    mDeviceController
                            .userRequestedPictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480);
                    break;
                case VIDEO_RESOLUTIONS_REC720_STREAM720:
                    mDeviceController
                            .userRequestedPictureSettingsVideoResolutions(
                                    ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM
                                            .ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720);
                    break;
            }
        }
        if (!mConnectionState.isDroneConnected()) {
            mVideoResolutions = videoResolutions;
            notifyListener();
        }
    }

    /**
     * Left empty; isFollowMeSupported also returns false for this model.
     */
    @Override
    public void requestFollowMeReframing(int centerXPercent, int centerYPercent) {

    }

    /**
     * The last pitch is recorded only when it is also sent, so the value kept here matches the one
     * most recently given to a controller. Roll, yaw and throttle follow the same rule, each under
     * its own lock.
     */
    @Override
    public void pitchAt(float pitch) {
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

    /**
     * This model reports no roll stabilization support.
     */
    @Override
    public boolean isRollStabilizationSupported() {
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
        synchronized (gazLock) {
            if (mDeviceController != null) {
                mLastGaz = percent;
                mDeviceController.userGazChanged(percent);
            }
        }
    }

    /**
     * The SDK value is sent only for the two known modes. The local pitch mode state is still
     * updated with whatever code was passed, including unknown codes, before listeners are
     * notified.
     */
    public void setPitchMode(int pitchMode) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM pitchModeEnum = null;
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

    /**
     * The SDK command takes a float, so the double is narrowed before sending while the local
     * state keeps the full double. Max altitude, min altitude and max distance follow the same
     * pattern.
     */
    @Override
    public void setMaxPitch(double maxPitch) {
        if (mDeviceController != null) {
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

    /**
     * The radius is truncated to a short for the controller, so 120.7 is sent as 120. The local
     * state keeps 120.7 until the drone's radius notification replaces it. Circling altitude uses
     * the same conversion.
     */
    public void setCirclingRadius(double radius) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCirclingSettingsRadius((short) radius);
        }
        mCirclingRadiusState.updateCurrentValue(radius);
        notifyListener();
    }

    public void setCirclingAltitude(double altitude) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedCirclingSettingsAltitude((short) altitude);
        }
        mCirclingAltitudeState.updateCurrentValue(altitude);
        notifyListener();
    }

    /**
     * Changes the stored circling preference. startCircling instead issues an immediate circling
     * command and stores nothing.
     */
    public void setCirclingDirection(int circlingDirection) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM circlingDirectionEnum = null;
            switch (circlingDirection) {
                case CLOCKWISE_CIRCLING:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_CW;
                    break;
                case COUNTER_CLOCKWISE_CIRCLING:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_CCW;
                    break;
            }
            if (circlingDirectionEnum != null) {
                mDeviceController.userRequestedCirclingSettingsDirection(circlingDirectionEnum);
            }
        }
        mCirclingDirectionState.update(circlingDirection);
        notifyListener();
    }

    /**
     * Any code other than clockwise or counter-clockwise, such as UNKNOWN_CIRCLING_DIRECTION,
     * sends the SDK default direction instead of being dropped.
     */
    public void startCircling(int circlingDirection) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM circlingDirectionEnum;
            switch (circlingDirection) {
                case CLOCKWISE_CIRCLING:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_CW;
                    break;
                case COUNTER_CLOCKWISE_CIRCLING:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_CCW;
                    break;
                default:
                    circlingDirectionEnum = ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM.ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_DEFAULT;
                    break;
            }
            mDeviceController.userRequestedPilotingCircling(circlingDirectionEnum);
        }
    }

    public void setFlightPlanReturnHome(boolean enabled) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedFlightPlanReturnHomeOnDisconnect(enabled);
        }
        // The first argument is the same slot that updateFlightPlanReturnHomeState fills with the
        // negated read-only byte, so a local change always sets it to true.
        mFlightPlanReturnHomeState.update(true, enabled);
        notifyListener();
    }


    @Override
    public void setMaxDistance(double maxDistance) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsMaxDistance((float) maxDistance);
        }

        mMaxDistanceState.updateCurrentValue(maxDistance);
        notifyListener();
    }

    /**
     * The toggle and the numeric status are set together. The status is 0 when flying beyond the
     * max distance is blocked and 1 otherwise, the same values updateDistanceRestrictionState
     * derives from the drone's byte.
     */
    @Override
    public void shouldBlockBeyondMaxDistance(boolean noFlyOverMaxDistance) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPilotingSettingsNoFlyOverMaxDistance(noFlyOverMaxDistance);
        }

        mFlightDistanceRestrictionStatus = noFlyOverMaxDistance ? 0 : 1;
        mDistanceRestrictionState.update(true, noFlyOverMaxDistance);
        notifyListener();
    }

    /**
     * Only forwards the flag; nothing is stored here.
     */
    @Override
    public void requestCommandsActivationChanged(boolean commandsActivation) {
        if (mDeviceController != null) {
            mDeviceController.userCommandsActivationChanged(commandsActivation);
        }
    }

    /**
     * Sends the default pan and tilt last reported by updateCameraDefaultOrientation. Before that
     * notification arrives, the defaults are whatever values the base class holds.
     */
    @Override
    public void resetCamera() {
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(mDefaultCameraPan);
            mDeviceController.userChangedCameraTilt(mDefaultCameraTilt);
        }
    }

    public float getWantedCameraTilt() {
        return mWantedCameraTilt;
    }

    /**
     * The wanted tilt is stored before the controller check, so it is kept even when nothing is
     * sent.
     */
    @Override
    public void tiltCameraAt(float value) {
        mWantedCameraTilt = value;

        if (mDeviceController != null) {
            mDeviceController.userChangedCameraTilt(value);
        }
    }

    @Override
    public void panCameraAt(float value) {
        if (mDeviceController != null) {
            mDeviceController.userChangedCameraPan(value);
        }
    }

    @Override
    public void validateFlatTrim() {
        if (mDeviceController != null) {
            mDeviceController.userRequestedFlatTrim();
        }
    }

    /**
     * Saturation and exposition are sent and applied locally at once. When internal updates are
     * on, updateSaturationState and updateExpositionState then replace value and bounds with the
     * drone's numbers.
     */
    @Override
    public void setImageSaturation(float saturation) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsSaturation(saturation);
        }
        mSaturationState.updateCurrentValue(saturation);
        notifyListener();
    }

    @Override
    public void setImageExposition(float exposition) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsExposition(exposition);
        }
        mExpositionState.updateCurrentValue(exposition);
        notifyListener();
    }

    /**
     * Codes not listed send nothing but are still stored as the local white balance. The next
     * white balance notification overwrites that value.
     */
    @Override
    public void setWhiteBalanceState(int state) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM whiteBalanceSelection = null;
            switch (state) {
                case WHITE_BALANCE_AUTO:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_AUTO;
                    break;
                case WHITE_BALANCE_TUNGSTEN:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_TUNGSTEN;
                    break;
                case WHITE_BALANCE_DAYLIGHT:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_DAYLIGHT;
                    break;
                case WHITE_BALANCE_CLOUDY:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_CLOUDY;
                    break;
                case WHITE_BALANCE_COOL_WHITE:
                    whiteBalanceSelection = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_COOL_WHITE;
                    break;
            }
            if (whiteBalanceSelection != null) {
                mDeviceController.userRequestedPictureSettingsWhiteBalance(whiteBalanceSelection);
            }
        }
        mWhiteBalanceState = state;
        notifyListener();
    }

    /**
     * Same pattern as white balance: only the three listed modes are sent, and the passed code is
     * stored either way.
     */
    @Override
    public void setAntiFlickeringMode(int antiFlickeringModeState) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM antiFlickeringMode = null;
            switch (antiFlickeringModeState) {
                case ANTI_FLICKERING_AUTO:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO;
                    break;
                case ANTI_FLICKERING_50_HZ:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ;
                    break;
                case ANTI_FLICKERING_60_HZ:
                    antiFlickeringMode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ;
                    break;
            }
            if (antiFlickeringMode != null) {
                mDeviceController.userRequestedAntiflickeringMode(antiFlickeringMode);
            }
        }
        mAntiFlickeringMode = antiFlickeringModeState;
        notifyListener();
    }

    /**
     * The second argument is always sent as 0. The enabled flag is also stored locally at once.
     */
    @Override
    public void setAutoRecord(boolean autoRecord) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsVideoAutorecordSelection(autoRecord, (byte) 0);
        }
        mAutoRecordEnabled = autoRecord;
        notifyListener();
    }

    /**
     * The timelapse command carries both the flag and the interval. Enabling therefore sends the
     * current interval, and changing the interval sends the current flag. For example, setting an
     * interval of 5 while timelapse is off sends false with 5.
     */
    @Override
    public void setTimeLapse(boolean timelapse) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(timelapse, (float) mTimeLapseInterval.getCurrentValue());
        }
        mTimeLapseEnabled = timelapse;
        notifyListener();
    }

    @Override
    public void setTimeLapseInterval(float interval) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedPictureSettingsTimelapsePictureFormat(mTimeLapseEnabled, interval);
        }
        mTimeLapseInterval.updateCurrentValue(interval);
        notifyListener();
    }

    /**
     * As with video resolutions, the recording mode is stored locally only while disconnected.
     * While connected, the drone's recording mode notification sets it.
     */
    @Override
    public void setRecordingMode(int mode) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM recordingMode = null;
            switch (mode) {
                case RECORDING_MODE_QUALITY:
                    recordingMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY;
                    break;
                case RECORDING_MODE_TIME:
                    recordingMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME;
                    break;
            }
            if (recordingMode != null) {
                mDeviceController.userRequestedPictureSettingsVideoRecordingMode(recordingMode);
            }
        }
        if (!mConnectionState.isDroneConnected()) {
            mRecordingMode = mode;
            notifyListener();
        }
    }

    /**
     * Only the 24, 25 and 30 fps codes map to SDK values; others send nothing. The local frame
     * rate changes only while disconnected.
     */
    @Override
    public void setFrameRate(int fps) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM frameRate = null;
            switch (fps) {
                case FRAME_RATE_24_FPS:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_24_FPS;
                    break;
                case FRAME_RATE_25_FPS:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_25_FPS;
                    break;
                case FRAME_RATE_30_FPS:
                    frameRate = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_30_FPS;
                    break;
            }
            if (frameRate != null) {
                mDeviceController.userRequestedPictureSettingsVideoFramerate(frameRate);
            }
        }
        if (!mConnectionState.isDroneConnected()) {
            mFrameRate = fps;
            notifyListener();
        }
    }

    /**
     * Unlike recording mode and frame rate, the picture format is stored and notified locally even
     * while connected.
     */
    @Override
    public void setPictureFormat(final int pictureFormatState) {
        if (mDeviceController != null) {
            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM pictureFormat = null;
            switch (pictureFormatState) {
                case PICTURE_FORMAT_RAW:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_RAW;
                    break;
                case PICTURE_FORMAT_JPEG:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG;
                    break;
                case PICTURE_FORMAT_SNAPSHOT:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_SNAPSHOT;
                    break;
                case PICTURE_FORMAT_JPEG_FISHEYE:
                    pictureFormat = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_JPEG_FISHEYE;
                    break;
            }
            if (pictureFormat != null)
                mDeviceController.userRequestedPictureSettingsPictureFormat(pictureFormat);
        }
        mPictureFormat = pictureFormatState;
        notifyListener();
    }

    /**
     * Calibration requests carry 1 to start and 0 to stop. Progress comes back through the magneto
     * calibration update methods.
     */
    @Override
    public void startMagnetoCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestCalibration((byte) 1);
    }

    @Override
    public void stopMagnetoCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestCalibration((byte) 0);
    }

    @Override
    public void startAlertSound() {
        if (mDeviceController != null)
            mDeviceController.userRequestedStartAlertSound();
    }

    @Override
    public void stopAlertSound() {
        if (mDeviceController != null)
            mDeviceController.userRequestedStopAlertSound();
    }

    /**
     * Pitot calibration uses the same 1 and 0 convention. Its state comes back through
     * updatePitotCalibrationState.
     */
    public void startPitotCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestPitotCalibration((byte) 1);
    }

    public void stopPitotCalibration() {
        if (mDeviceController != null)
            mDeviceController.userRequestPitotCalibration((byte) 0);
    }

    /**
     * The connection manager is asked to disconnect the drone right after the reboot request.
     * Without a controller, neither call is made.
     */
    @Override
    public void reboot() {
        if (mDeviceController != null) {
            mDeviceController.userRequestReboot();

            mConnectionManager.disconnectDrone();
        }
    }

    /**
     * The name is only requested. mProductName changes when updateProductName sees the drone's
     * reply.
     */
    @Override
    public void setName(@NonNull String name) {
        if (mDeviceController != null) {
            mDeviceController.userRequestedSettingsProductName(name);
        }
    }

    /**
     * The default label sits with the open case, so any unknown type is sent as an open network
     * with an empty password. The given password is sent only for WPA2.
     */
    @Override
    public void setWifiSecurity(int type, @NonNull String password) {
        if (mDeviceController != null) {
            switch (type) {
                default:
                case WIFI_SECURITY_OPEN:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_OPEN, "");
                    break;
                case WIFI_SECURITY_WPA2:
                    mDeviceController.userRequestedSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_WPA2, password);
                    break;
            }
        }
    }

    /**
     * Choosing a specific country first turns automatic country off and then sends the code.
     * Choosing automatic only turns the flag on and sends no code.
     */
    @Override
    public void setWifiCountry(@NonNull WifiCountry wifiCountry) {
        if (mDeviceController != null) {
            if (wifiCountry != WifiCountry.WIFI_COUNTRY_AUTO) {
                mDeviceController.userRequestedSettingsWifiAutoCountry(false);
                mDeviceController.userRequestedSettingsWifiCountry(wifiCountry.getCode());
            } else {
                mDeviceController.userRequestedSettingsWifiAutoCountry(true);
            }
        }
    }

    /**
     * The automatic types send channel 0 with the chosen band. The manual type reuses the band and
     * channel last stored by updateWifiSettingsState, and sends nothing when that band does not
     * map to a known SDK value.
     */
    @Override
    public void setWifiBandType(int bandAuth) {
        if (mDeviceController != null) {
            switch (bandAuth) {
                case WIFI_BAND_AUTO_2_4GHZ:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_2_4GHZ,
                            (byte) 0);
                    break;
                case WIFI_BAND_AUTO_5GHZ:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_5GHZ,
                            (byte) 0);
                    break;
                case WIFI_BAND_AUTO_ALL:
                    mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_AUTO,
                            ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ALL,
                            (byte) 0);
                    break;
                case WIFI_BAND_MANUAL: {
                    // Manual selection: reuse the currently known band and channel
                    ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM bandEnum = ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.getFromValue(mWifiBandState.getWifiBand());
                    if (bandEnum != ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM.eARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_UNKNOWN_ENUM_VALUE) {
                        int channel = mWifiBandState.getWifiChannel();
                        mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL,
                                bandEnum,
                                (byte) channel);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Marks the band state as scanning and clears the old scan list from the controller's
     * dictionary before asking for a scan on all bands, so networks from an earlier scan are not
     * read back. updateAllWifiScanListState clears the scanning flag when the scan's closing
     * notification arrives.
     */
    @Override
    public void restartNetworkScan() {
        if (mDeviceController == null) {
            return;
        }

        mWifiBandState.setScanningState(true);
        mDeviceController.cleanNetworkStateWifiScanListChangedNotificationDictionary();
        mDeviceController.userRequestedSettingsNetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM.ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ALL);
    }

    /**
     * Clears the cached authorized channel list before requesting a new one. Called on controller
     * attach and whenever the Wi-Fi country or auto-country mode changes.
     */
    @Override
    public void restartNetworkAuthorizedCountryScan() {
        if (mDeviceController == null) {
            return;
        }

        mDeviceController.cleanNetworkStateWifiAuthChannelListChangedNotificationDictionary();
        mDeviceController.userRequestedSettingsWifiAuthChannel();
    }

    /**
     * Band 0 means 2.4 GHz and band 1 means 5 GHz, the same codes updateWifiSettingsState stores;
     * any other band sends nothing. The channel is cast to a byte, so 165 is sent as -91, which
     * updateWifiSettingsState turns back into 165 with its 0xFF mask.
     */
    @Override
    public void setWifiChannel(final int band, final int channel) {
        if (mDeviceController == null) {
            return;
        }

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
            mDeviceController.userRequestedSettingsNetworkWifiType(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_MANUAL, bandEnum, (byte) channel);
        }
    }

    /**
     * Outdoor mode is sent as two requests, one for Wi-Fi and one for speed settings. The local
     * outdoor state follows only through updateWifiOutdoorState.
     */
    @Override
    public void setOutdoorMode(final boolean isOutdoor) {
        if (mDeviceController == null) {
            return;
        }

        mDeviceController.userRequestedSettingsWifiOutdoor(isOutdoor);
        mDeviceController.userRequestedSpeedSettingsOutdoor(isOutdoor);
    }

    @Override
    public boolean isFollowMeSupported() {
        return false;
    }

    /**
     * Phone GPS and barometer data are not forwarded for this model, so both callbacks are empty.
     */
    @Override
    public void userChangedUserGPSData() {
        /* Do nothing */
    }

    @Override
    public void userChangedUserBaroData(float pressure, long timestamp) {
        /* Do nothing */
    }

    /**
     * Starts the file as flight-plan mavlink playback. The playing state comes back through
     * updateFlightPlanMavlinkPlayingState; pause and stop below likewise only send requests.
     */
    @Override
    public void playMavlink(@NonNull String filePath) {
        if (mDeviceController == null) {
            return;
        }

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
     * Called when the connection comes up. It does nothing without a controller; otherwise it
     * sends saturation 0 and applies it locally through setImageSaturation, which also notifies
     * listeners.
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
        // Only the four DroneCamera stabilization codes are sent. The local camera mode is not
        // changed here and comes back through updateCameraStabilizationMode, yet listeners are
        // notified in every case, including when nothing was sent.
        if (mDeviceController != null) {
            switch (mode) {
                case DroneCamera.STABILIZATION_ROLL_PITCH:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL_PITCH);
                    break;
                case DroneCamera.STABILIZATION_PITCH:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_PITCH);
                    break;
                case DroneCamera.STABILIZATION_ROLL:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ROLL);
                    break;
                case DroneCamera.STABILIZATION_NONE:
                    mDeviceController.userRequestedPictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM.ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_NONE);
                    break;
            }
        }

        notifyListener();
    }

    public int getLandingState() {
        return mLandingState;
    }

    /**
     * Receivers are registered on the application context's LocalBroadcastManager, not on the
     * passed context itself. A call with false unregisters all three receivers, so calls should
     * alternate between true and false.
     */
    @Override
    public void listenEvents(@NonNull Context context, boolean listening) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (listening) {
            manager.registerReceiver(mNotificationBroadcastReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
            manager.registerReceiver(mSpeedBridleBroadcastReceiver, new IntentFilter("DeviceControllerFlightPlanEventSpeedBridleEventNotification"));
            // One receiver handles both media record event actions, so its filter carries both
            // actions and the receiver tells them apart by action.
            IntentFilter mediaRecordNotificationFilter = new IntentFilter("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotification");
            mediaRecordNotificationFilter.addAction("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotification");
            manager.registerReceiver(mMediaRecordEventBroadcastReceiver, mediaRecordNotificationFilter);
        } else {
            manager.unregisterReceiver(mNotificationBroadcastReceiver);
            manager.unregisterReceiver(mSpeedBridleBroadcastReceiver);
            manager.unregisterReceiver(mMediaRecordEventBroadcastReceiver);
        }
    }

    /**
     * Update connection state
     */
    private void updateConnectionState() {
        // On disconnect, Wi-Fi commands are disabled, the recording duration is suspended, and the
        // mavlink playing state and RC controller model are reset.
        if (!mConnectionState.isDroneConnected()) {
            updateWifiCommandsAvailability(false);

            suspendRecordingDuration();
            mFlightPlanMavlinkPlayingState.reset();
            mRcControllerModel.reset();
        } else {
            // On connect, Wi-Fi commands are enabled only while the drone is not flying, and
            // saturation is reset to 0 on the drone.
            updateWifiCommandsAvailability(!isFlying());
            resetSaturation();
        }

        notifyListener();
    }

    /**
     * Update data from controller
     */
    private void update() {
        // Reads the controller's whole notification dictionary and passes each bundle to its
        // update method, ignoring the change flags because the connection listener notifies once
        // afterwards. Unlike onNotificationDictionaryChanged, this applies every settings bundle
        // whatever mUpdateInternal holds.
        if (mDeviceController == null) {
            return;
        }

        ARBundle dictionary = mDeviceController.getNotificationDictionary();

        updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));
        updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));
        updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));
        updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));
        updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));
        updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));
        updateMemoryInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        // Storage state comes before storage info and content, because those two look up the
        // storage id key that updateMassStorageState sets.
        updateMassStorageState(dictionary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification"));
        updateMassStorageStateInfo(dictionary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification"));
        updateMassStorageContent(dictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification"));
        updateRssiLevel(dictionary.getBundle("DeviceControllerCommonStateWifiSignalChangedNotification"));
        // The GPS fix state is updated before position and attitude, which apply latitude,
        // longitude and yaw only while a fix is known.
        updateGpsState(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotification"));
        updateGpsSatelliteCount(dictionary.getBundle("ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotification"));

        updateAltitude(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateAltitudeChangedNotification"));
        updatePositionState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStatePositionChangedNotification"));
        // The geofence center is read only here, not in onNotificationDictionaryChanged.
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
        // The per-channel authorized list and the scan list are filled before their closing
        // all-entries bundles, which filter or publish what was just collected.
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

        // The RC controller model reads the same dictionary last.
        mRcControllerModel.update(dictionary);
    }

    /**
     * Applies one availability flag to the Wi-Fi name, localisation and band states together.
     */
    private void updateWifiCommandsAvailability(boolean availability) {
        mWifiNameState.updateAvailability(availability);
        mWifiLocalisationState.updateAvailability(availability);
        mWifiBandState.updateAvailability(availability);
    }

    /**
     * Maps the SDK flying state onto the model's codes. Only on a transition does it adjust flat
     * trim and Wi-Fi command availability and then store the new state. A missing key reads as the
     * enum's MAX value, which, like any unlisted value, lands in the default branch and is treated
     * as LANDED.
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
                    newState = LANDED;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_TAKINGOFF:
                    newState = TAKING_OFF;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING:
                    newState = HOVERING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_FLYING:
                    newState = FLYING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDING:
                    newState = LANDING;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_EMERGENCY:
                    newState = EMERGENCY;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_USERTAKEOFF:
                    newState = USER_TAKE_OFF;
                    break;
                default:
                    newState = LANDED;
                    break;
            }
            // A notification that repeats the current state returns false and runs none of the
            // side effects. For example, the GPS send and the media count reset happen once per
            // entry into TAKING_OFF, not on every repeat.
            if (previousState != newState) {
                switch (newState) {
                    case LANDED:
                    case EMERGENCY:
                        if (!mFlatTrimAllowed) {
                            mFlatTrimAllowed = true;
                        }
                        // Landing or an emergency re-enables Wi-Fi commands, but only while the
                        // drone is still connected.
                        updateWifiCommandsAvailability(mConnectionState.isDroneConnected());
                        break;
                    case TAKING_OFF:
                        // Entering take-off pushes the controller position and starts the media
                        // count for the new run from zero.
                        sendControllerGpsPosition();
                        mMediaCountTakenDuringRun = 0;
                        // taking off also disables flat trim and wifi commands
                    case FLYING:
                    case HOVERING:
                        if (mFlatTrimAllowed) {
                            mFlatTrimAllowed = false;
                        }
                        updateWifiCommandsAvailability(false);
                        break;
                    default:
                        break;
                }
                // The new state is stored only after the transition side effects have run.
                mFlyingState = newState;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Stores the landing kind and reports a change only when it differs. A missing key defaults to
     * the SDK unknown value, which maps to UNKNOWN_LANDING_MODE.
     */
    private boolean updateLandingState(@Nullable Bundle bundle) {
        boolean shouldUpdate = false;
        if (bundle != null) {
            int landingStateValue = bundle.getInt("ARDrone3DeviceControllerPilotingStateLandingStateChangedNotificationStateKey", ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM.eARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_UNKNOWN_ENUM_VALUE.getValue());
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM landingState = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM.getFromValue(landingStateValue);
            final int newLandingState;
            switch (landingState) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_LINEAR:
                    newLandingState = LANDING_MODE_LINEAR;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_SPIRAL:
                    newLandingState = LANDING_MODE_SPIRAL;
                    break;
                default:
                    newLandingState = UNKNOWN_LANDING_MODE;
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
     * A null or identical name leaves mProductName unchanged and returns false. The Wi-Fi name
     * state is refreshed from mProductName on every bundle either way.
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

    private boolean updateHomePositionState(@Nullable Bundle homePositionBundle) {
        boolean shouldUpdate = false;
        if (homePositionBundle != null) {
            // 500 marks an unknown coordinate
            final double latitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLatitudeKey", 500);
            final double longitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationLongitudeKey", 500);
            final double altitude = homePositionBundle.getDouble("ARDrone3DeviceControllerGPSSettingsStateHomeChangedNotificationAltitudeKey", 0);
            // A missing altitude reads 0. Whether anything changed is decided by
            // mHomePosition.updateLocation, which also receives the current wall-clock time.
            shouldUpdate = mHomePosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
        }
        return shouldUpdate;
    }

    /**
     * The key is read without a default, so a missing key reads 0 and is decoded like a drone
     * value of 0.
     */
    private boolean updateReturnHomeStatus(@Nullable Bundle returnHomeBundle) {
        boolean shouldUpdate = false;
        if (returnHomeBundle != null) {
            int returnHomeStatusValue = returnHomeBundle.getInt("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotificationStateKey");
            ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM returnHomeStatus = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM.getFromValue(returnHomeStatusValue);
            final int oldStatus = mReturnHomeStatus;
            switch (returnHomeStatus) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_AVAILABLE:
                    mReturnHomeStatus = RETURN_HOME_AVAILABLE;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_PENDING:
                // Pending and in-progress both count as in progress. Anything that is neither
                // available nor in progress becomes unavailable.
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_INPROGRESS:
                    mReturnHomeStatus = RETURN_HOME_IN_PROGRESS;
                    break;
                default:
                    mReturnHomeStatus = RETURN_HOME_UNAVAILABLE;
                    break;
            }
            if (oldStatus != mReturnHomeStatus) {
                shouldUpdate = true;
            } else {
                shouldUpdate = false;
            }
        }
        return shouldUpdate;
    }

    /**
     * Reports a change for any present bundle, even when the run id is the same. A missing key
     * stores an empty string.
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
     * Stores the configured home type. updateReturnHomeTypeDroneState instead stores the type the
     * drone actually chose. Values not listed become RETURN_HOME_TYPE_UNKNOWN.
     */
    private boolean updateReturnHomeTypeStatus(@Nullable Bundle homeTypeBundle) {
        boolean shouldUpdate = false;
        if (homeTypeBundle != null) {
            int returnHomeTypeValue = homeTypeBundle.getInt("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotificationTypeKey");
            ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM returnHomeTypeEnum = ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM.getFromValue(returnHomeTypeValue);
            final int returnHomeType;
            switch (returnHomeTypeEnum) {
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_PILOT:
                    returnHomeType = RETURN_HOME_TYPE_PILOT_POSITION;
                    break;
                case ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_TAKEOFF:
                    returnHomeType = RETURN_HOME_TYPE_TAKE_OFF_POSITION;
                    break;
                default:
                    returnHomeType = RETURN_HOME_TYPE_UNKNOWN;
                    break;
            }
            if (returnHomeType != mReturnHomeType) {
                mReturnHomeType = returnHomeType;
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * Applies one dictionary change on the UI thread. Each update method handles the bundle under
     * its key and returns whether state changed. The results are combined with the
     * non-short-circuit |=, so every method runs even after an earlier one reported a change, and
     * listeners are notified at most once.
     */
    @UiThread
    private void onNotificationDictionaryChanged(@NonNull final Bundle dictionary) {
        boolean shouldNotify = false;
        shouldNotify |= updateFlyingState(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateFlyingStateChangedNotification"));
        shouldNotify |= updateProductName(dictionary.getBundle("DeviceControllerSettingsStateProductNameChangedNotification"));
        shouldNotify |= updateReturnHomeStatus(dictionary.getBundle("ARDrone3DeviceControllerPilotingStateNavigateHomeStateChangedNotification"));
        shouldNotify |= updateReturnHomeTypeDroneState(dictionary.getBundle("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotification"));
        // Settings-type bundles are applied only after the attach sequence has set
        // mUpdateInternal; until then they are skipped. This covers home type and delay, altitude,
        // distance and pitch limits, circling settings, and picture settings.
        if (mUpdateInternal) {
            shouldNotify |= updateReturnHomeTypeStatus(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateHomeTypeChangedNotification"));
            shouldNotify |= updateReturnHomeDelay(dictionary.getBundle("ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotification"));
        }
        shouldNotify |= updateBatteryLevel(dictionary.getBundle("DeviceControllerCommonStateBatteryStateChangedNotification"));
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
        // One notifyListener call covers however many bundles changed in this dictionary.
        if (shouldNotify) {
            notifyListener();
        }
        // The RC controller model gets the dictionary whether or not anything here changed.
        mRcControllerModel.onNotificationDictionaryChanged(dictionary);
    }

// State fields and private update methods that read drone notification bundles
// and apply them to the model's state, reporting whether anything changed.

    private boolean updateReturnHomeTypeDroneState(@Nullable Bundle returnHomeDroneStatusBundle) {
        // Stores the home type the drone reports as chosen. A missing key reads 0 and is decoded
        // like a drone value of 0.
        boolean shouldUpdate = false;

        if (returnHomeDroneStatusBundle != null) {
            ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM returnHomeTypeDroneEnum;
            int returnHomeTypeDrone;
            int returnHomeTypeValue = returnHomeDroneStatusBundle
                    .getInt("ARDrone3DeviceControllerGPSStateHomeTypeChosenChangedNotificationTypeKey");

            returnHomeTypeDroneEnum = ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM
                    .getFromValue(returnHomeTypeValue);

            // 0: take-off position, 1: pilot position, 2: first GPS fix, -1: none
            switch (returnHomeTypeDroneEnum) {
                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_TAKEOFF:
                    returnHomeTypeDrone = RETURN_HOME_TYPE_DRONE_TAKE_OFF_POSITION;
                    break;

                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_PILOT:
                    returnHomeTypeDrone = RETURN_HOME_TYPE_DRONE_PILOT_POSITION;
                    break;

                case ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_FIRST_FIX:
                    returnHomeTypeDrone = RETURN_HOME_TYPE_DRONE_FIRST_FIX;
                    break;

                default:
                    returnHomeTypeDrone = RETURN_HOME_TYPE_DRONE_UNKNOWN;
                    break;
            }

            if (returnHomeTypeDrone != mReturnHomeTypeDrone) {
                mReturnHomeTypeDrone = returnHomeTypeDrone;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateReturnHomeDelay(@Nullable Bundle returnHomeDelayBundle) {
        boolean shouldUpdate = false;

        final String ARG_RETURN_HOME_DELAY = "ARDrone3DeviceControllerGPSSettingsStateReturnHomeDelayChangedNotificationDelayKey";
        short returnHomeDelay;

        if(returnHomeDelayBundle != null) {
            returnHomeDelay = returnHomeDelayBundle.getShort(ARG_RETURN_HOME_DELAY);
            // The bounds are fixed at 0 and 120 and are not read from the bundle. The state's
            // update decides whether anything changed. A missing delay key reads 0.
            shouldUpdate = mReturnHomeDelay.update(returnHomeDelay, 120.0, 0.0, true);
        }

        return shouldUpdate;

    }

    private boolean updateBatteryLevel(@Nullable Bundle batteryBundle) {
        boolean shouldUpdate = false;

        if (batteryBundle != null) {
            final String ARG_BATTERY_LEVEL = "DeviceControllerCommonStateBatteryStateChangedNotificationPercentKey";
            // The percentage is read as a byte and widened to int. A missing key gives 0.
            int batteryLevel = batteryBundle.getByte(ARG_BATTERY_LEVEL, (byte) 0);

            if (batteryLevel != mBatteryLevel) {
                mBatteryLevel = batteryLevel;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Every storage entry in the bundle is compared against the single pair of size fields, so
     * with several storages the last one iterated leaves its sizes. Any entry that differed at its
     * turn makes the method return true.
     */
    private boolean updateMemoryInfo(@Nullable Bundle memoryBundle) {
        boolean shouldUpdate = false;

        if (memoryBundle != null) {
            final String ARG_TOTAL_SIZE = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationSizeKey";
            final String ARG_USED_SIZE = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationUsedSizeKey";
            int usedMemorySizeInMByte;
            int memorySizeInMByte;

            for (String massStorageIdKey : memoryBundle.keySet()) {
                if (memoryBundle.containsKey(massStorageIdKey)) {
                    Bundle infoDict = memoryBundle.getBundle(massStorageIdKey);

                    if (infoDict != null) {
                        memorySizeInMByte = infoDict.getInt(ARG_TOTAL_SIZE);
                        usedMemorySizeInMByte = infoDict.getInt(ARG_USED_SIZE);

                        if (usedMemorySizeInMByte != mUsedMemorySizeInMByte || memorySizeInMByte != mMemorySizeInMByte) {
                            mUsedMemorySizeInMByte = usedMemorySizeInMByte;
                            mMemorySizeInMByte = memorySizeInMByte;
                            shouldUpdate = true;
                        }
                    }
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateMassStorageState(@Nullable Bundle massStorageState) {
        boolean shouldUpdate = false;

        if (massStorageState != null) {
            final String MASS_STORAGE_NAME = "DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey";

            Set<String> keySet = massStorageState.keySet();

            if (!keySet.isEmpty()) {
                // Takes the first key that the key set yields and records its id and name. With
                // several storages, which one is chosen depends on iteration order.
                String massStorageIdKey = keySet.iterator().next();
                Bundle massStorageStateForKey = massStorageState.getBundle(massStorageIdKey);

                if (massStorageStateForKey != null) {
                    this.mMassStorageIdKey = massStorageIdKey;
                    this.mMassStorageName = massStorageStateForKey.getString(MASS_STORAGE_NAME);

                    // Returns true whenever a matching sub-bundle exists, even if the id and name
                    // are unchanged.
                    shouldUpdate = true;
                }
            }
        }

        return shouldUpdate;
    }

    /**
     * Needs mMassStorageIdKey from updateMassStorageState, so it does nothing until a storage
     * state has been seen.
     */
    private boolean updateMassStorageStateInfo(@Nullable Bundle massStorageInfoState) {
        boolean shouldUpdate = false;

        if (massStorageInfoState != null && mMassStorageIdKey != null) {
            final String MASS_ID = "DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMassStorageIdKey";

            Bundle massStorageInfoForKey = massStorageInfoState.getBundle(mMassStorageIdKey);

            if (massStorageInfoForKey != null) {
                // The id byte is masked to the range 0 to 255, so a byte of -1 becomes 255.
                int id = massStorageInfoForKey.getByte(MASS_ID) & 0xff;

                // The path is the storage name followed by the id padded to three digits. For
                // example, the name sd with id 7 gives sd_007.
                this.mMassStoragePath = String.format("%s_%03d", mMassStorageName, id);
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Also needs mMassStorageIdKey. The first content bundle for that storage marks the content
     * command as supported.
     */
    private boolean updateMassStorageContent(@Nullable Bundle massStorageContent) {
        boolean shouldUpdate = false;

        if (massStorageContent != null) {
            if (this.mMassStorageIdKey != null) {
                Bundle massStorageContentForKey = massStorageContent.getBundle(this.mMassStorageIdKey);

                if (massStorageContentForKey != null) {
                    if (!mMassStorageContentCmdSupported) {
                        mMassStorageContentCmdSupported = true;
                    }

                    this.mPudCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPudsKey");

                    this.mCrashLogCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbCrashLogsKey");

                    final short mediaPhotoCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey");

                    final short mediaVideoCount = massStorageContentForKey
                            .getShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey");

                    // Media taken during the run is counted from growth in the photo plus video
                    // total. Going from 10 photos and 2 videos to 11 and 3 adds 2, but only while
                    // the drone is off the ground. A shrinking total adds nothing.
                    final int oldCount = this.mPhotoCount + this.mVideoCount;
                    final int newCount = mediaPhotoCount + mediaVideoCount;

                    final int mediaCountTaken = newCount - oldCount;

                    if (!isOnTheGround() && mediaCountTaken > 0) {
                        mMediaCountTakenDuringRun += mediaCountTaken;
                    }

                    this.mPhotoCount = mediaPhotoCount;
                    this.mVideoCount = mediaVideoCount;

                    // Reports a change for every content bundle, even when the counts are the
                    // same.
                    shouldUpdate = true;
                }
            }
        }

        return shouldUpdate;
    }

    private boolean updateRssiLevel(@Nullable Bundle rssiLevelBundle) {
        boolean shouldUpdate = false;

        if (rssiLevelBundle != null) {
            final String ARG_RSSI = "DeviceControllerCommonStateWifiSignalChangedNotificationRssiKey";
            // A missing key reads 0; listeners are told only when the value differs from the
            // stored one.
            short rssi = rssiLevelBundle.getShort(ARG_RSSI);

            if (rssi != mRssi) {
                mRssi = rssi;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Only a byte of exactly 1 counts as a fix, and a missing key defaults to 0.
     */
    private boolean updateGpsState(@Nullable Bundle gpsBundle) {
        boolean shouldUpdate = false;

        if (gpsBundle != null) {
            final String ARG_FIXED = "ARDrone3DeviceControllerGPSSettingsStateGPSFixStateChangedNotificationFixedKey";
            byte isFixed = gpsBundle.getByte(ARG_FIXED, (byte) 0);
            boolean gpsFixed;
            gpsFixed = (isFixed == 1);

            if (this.mGpsFixed != gpsFixed) {
                this.mGpsFixed = gpsFixed;
                // The fix status is the inverse code, 0 with a fix and 1 without. Both fields
                // change together, and only when the fix flag flips.
                this.mGpsFixStatus = (!gpsFixed) ? 1 : 0;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsSatelliteCount(@Nullable Bundle gpsSatelliteBundle) {
        boolean shouldUpdate = false;

        if (gpsSatelliteBundle != null) {
            final String ARG_GPS_SATELLITE_COUNT = "ARDrone3DeviceControllerGPSStateNumberOfSatelliteChangedNotificationNumberOfSatelliteKey";
            int satelliteCount = gpsSatelliteBundle.getByte(ARG_GPS_SATELLITE_COUNT);

            // Reported only when the count differs from the stored one; a missing key reads 0.
            if (this.mGpsSatelliteCount != satelliteCount) {
                this.mGpsSatelliteCount = satelliteCount;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    private boolean updateAltitude(@Nullable Bundle altitudeBundle) {
        boolean shouldUpdate = false;

        if (altitudeBundle != null) {
            final String ARG_ALTITUDE = "ARDrone3DeviceControllerPilotingStateAltitudeChangedNotificationAltitudeKey";
            double altitude = altitudeBundle.getDouble(ARG_ALTITUDE);

            // Doubles are compared exactly, so any change in the reported altitude, however small,
            // notifies listeners.
            if (this.mRelativeAltitude != altitude) {
                this.mRelativeAltitude = altitude;
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Skipped entirely while there is no GPS fix, so a position bundle received before
     * updateGpsState sees a fix is dropped rather than stored.
     */
    private boolean updatePositionState(@Nullable Bundle positionBundle) {
        boolean shouldUpdate = false;

        if (mGpsFixed && positionBundle != null) {
            double latitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLatitudeKey", 500d);
            double longitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationLongitudeKey", 500d);
            double altitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerPilotingStatePositionChangedNotificationAltitudeKey", 0d);

            shouldUpdate = this.mPosition.updateLocation(latitude, longitude, altitude, System.currentTimeMillis());
            // Once a position is applied, it is marked as coming from a GPS fix even if
            // updateLocation reports no change.
            this.mLocationWithGpsFixed = true;
        }

        return shouldUpdate;
    }

    /**
     * Stores a new Position on every bundle, with altitude 0, and reports a change each time.
     */
    private boolean updateGpsLocationGeofenceCenter(@Nullable Bundle positionBundle) {
        boolean shouldUpdate = false;

        if (positionBundle != null) {
            double latitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLatitudeKey", 500d);
            double longitude = positionBundle
                    .getDouble("ARDrone3DeviceControllerGPSSettingsStateGeofenceCenterChangedNotificationLongitudeKey", 500d);

            this.mGeofenceCenterPosition = new Position(latitude, longitude, 0d);

            shouldUpdate = true;
        }

        return shouldUpdate;
    }

    private boolean updateMaxAltitudeState(@Nullable Bundle maxAltitudeStateBundle) {
        boolean shouldUpdate = false;

        if (maxAltitudeStateBundle != null) {
            float min = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMinKey");
            float max = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationMaxKey");
            float current = maxAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxAltitudeChangedNotificationCurrentKey");

            // The bundle's min, max and current are passed as current, max, min to the state's
            // update. Every bounded-state update in this class uses that order.
            shouldUpdate = mMaxAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateMinAltitudeState(@Nullable Bundle minAltitudeStateBundle) {
        boolean shouldUpdate = false;

        if (minAltitudeStateBundle != null) {
            float min = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMinKey");
            float max = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationMaxKey");
            float current = minAltitudeStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMinAltitudeChangedNotificationCurrentKey");

            shouldUpdate = mMinAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    /**
     * A non-zero byte means flying over the max distance is blocked.
     */
    private boolean updateDistanceRestrictionState(@Nullable Bundle maxDistanceAvailabilityBundle) {
        boolean shouldUpdate = false;

        if (maxDistanceAvailabilityBundle != null) {
            boolean available = maxDistanceAvailabilityBundle
                    .getByte("ARDrone3DeviceControllerPilotingSettingsStateNoFlyOverMaxDistanceChangedNotificationShouldNotFlyOverKey")
                    != 0;

            // The status is 0 when blocked and 1 otherwise. The returned flag comes only from the
            // toggle state's update, not from this status field.
            mFlightDistanceRestrictionStatus = !available ? 1 : 0;
            shouldUpdate = mDistanceRestrictionState.update(true, available);
        }

        return shouldUpdate;
    }

    private boolean updateMaxDistanceState(@Nullable Bundle maxDistanceStateBundle) {
        boolean shouldUpdate = false;

        if (maxDistanceStateBundle != null) {
            float min = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMinKey");
            float max = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationMaxKey");
            float current = maxDistanceStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxDistanceChangedNotificationCurrentKey");

            shouldUpdate = mMaxDistanceState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateMaxPitchState(@Nullable Bundle maxPitchStateBundle) {
        boolean shouldUpdate = false;

        if (maxPitchStateBundle != null) {
            float min = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMinKey");
            float max = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationMaxKey");

            float current = maxPitchStateBundle
                    .getFloat("ARDrone3DeviceControllerPilotingSettingsStateMaxTiltChangedNotificationCurrentKey");

            shouldUpdate = mMaxPitchState.update(current, max, min, true);

        }

        return shouldUpdate;
    }

    private boolean updatePitchModeState(@Nullable Bundle pitchModeStateBundle) {
        boolean shouldUpdate = false;

        if (pitchModeStateBundle != null) {
            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM pitchModeDroneEnum;
            int pitchMode;
            // A missing key reads 0 and decodes like the drone's value 0. Unlisted values store
            // UNKNOWN_PITCH_MODE, and the state's update decides the returned flag.
            int pitchModeValue = pitchModeStateBundle
                    .getInt("ARDrone3DeviceControllerPilotingSettingsStatePitchModeChangedNotificationValueKey");
            pitchModeDroneEnum = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM.getFromValue(pitchModeValue);

            // 0: normal, 1: inverted, -1: none
            switch (pitchModeDroneEnum) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_NORMAL:
                    pitchMode = PITCH_MODE_NORMAL;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_INVERTED:
                    pitchMode = PITCH_MODE_INVERTED;
                    break;
                default:
                    pitchMode = UNKNOWN_PITCH_MODE;
                    break;
            }

            shouldUpdate = mPitchModeState.update(pitchMode);
        }

        return shouldUpdate;
    }

    private boolean updateCirclingRadiusState(@Nullable Bundle circlingRadiusBundle) {
        boolean shouldUpdate = false;

        if (circlingRadiusBundle != null) {
            // Any radius bundle marks the command as supported, before its values are read.
            if (!mIsCirclingRadiusCmdSupported) {
                mIsCirclingRadiusCmdSupported = true;
            }

            // Min, max and current are read as shorts, matching setCirclingRadius, which sends the
            // radius as a short.
            short min = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMinKey");
            short max = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationMaxKey");
            short current = circlingRadiusBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingRadiusChangedNotificationCurrentKey");

            shouldUpdate = mCirclingRadiusState.update(current, max, min, true);
        }

        return shouldUpdate;

    }

    private boolean updateCirclingAltitudeState(@Nullable Bundle circlingAltitudeBundle) {
        boolean shouldUpdate = false;

        if (circlingAltitudeBundle != null) {
            short min = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMinKey");
            short max = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationMaxKey");
            short current = circlingAltitudeBundle
                    .getShort("ARDrone3DeviceControllerPilotingSettingsStateCirclingAltitudeChangedNotificationCurrentKey");

            shouldUpdate = mCirclingAltitudeState.update(current, max, min, true);
        }

        return shouldUpdate;
    }

    private boolean updateCirclingDirectionState(@Nullable Bundle circlingDirectionBundle) {
        boolean shouldUpdate = false;

        if (circlingDirectionBundle != null) {
            // Directions are mapped as in setCirclingDirection but from the settings-state enum. A
            // missing key reads 0.
            int circlingDirectionValue = circlingDirectionBundle
                    .getInt("ARDrone3DeviceControllerPilotingSettingsStateCirclingDirectionChangedNotificationValueKey");

            ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM circlingDirection = ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM
                    .getFromValue(circlingDirectionValue);

            int direction;

            // 0: clockwise, 1: counterclockwise, -1: none
            switch (circlingDirection) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_CW:
                    direction = CLOCKWISE_CIRCLING;
                    break;

                case ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_CCW:
                    direction = COUNTER_CLOCKWISE_CIRCLING;
                    break;

                default:
                    direction = UNKNOWN_CIRCLING_DIRECTION;
                    break;
            }

            shouldUpdate = mCirclingDirectionState.update(direction);
        }


        return shouldUpdate;
    }

    private boolean updateFlightPlanReturnHomeState(@Nullable Bundle flightPlanBundle) {
        boolean shouldUpdate = false;

        if (flightPlanBundle != null) {
            // Any bundle marks the toggle available. Only a byte of exactly 1 counts as read-only
            // or as enabled.
            mFlightPlanReturnHomeState.setAvailable(true);

            boolean readOnly = flightPlanBundle.getByte(
                    "DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationIsReadOnlyKey")
                    == 1;

            boolean state = flightPlanBundle.getByte(
                    "DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationStateKey")
                    == 1;

            // The first argument is the negated read-only flag, so a read-only setting is passed
            // to the toggle as false.
            shouldUpdate = this.mFlightPlanReturnHomeState.update(!readOnly, state);
        }

        return shouldUpdate;
    }

    private boolean updateSpeed(@Nullable Bundle speedBundle) {
        boolean shouldUpdate = false;

        // Missing components read 0, and the new components are stored even when the magnitude
        // does not change.
        if (speedBundle != null) {
            mSpeedX = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedXKey", 0);
            mSpeedY = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedYKey", 0);
            mSpeedZ = speedBundle.getFloat("ARDrone3DeviceControllerPilotingStateSpeedChangedNotificationSpeedZKey", 0);
            double oldSpeed = mSpeed;
            // Speed is the length of the x, y and z velocity vector: components 3, 4 and 0 give 5.
            // Only this magnitude is compared for the return value, so a change of direction at
            // the same speed reports nothing.
            mSpeed = Math.sqrt(Math.pow(mSpeedX, 2) + Math.pow(mSpeedY, 2) + Math.pow(mSpeedZ, 2));

            if (oldSpeed != mSpeed) shouldUpdate = true;
            else shouldUpdate = false;
        }

        return shouldUpdate;
    }

	/**
	 * Yaw is applied only while there is a GPS fix; roll and pitch are applied always. Any of the
	 * three position updates reporting a change makes the method return true.
	 */
	private boolean updateAttitude(@Nullable Bundle args) {
		boolean positionUpdateNeed = false;
		if (args != null) {
			if (mGpsFixed) {
				// The drone's yaw is negated and converted from radians to degrees, then narrowed
				// to float, so 1.5708 gives about -90.
				double yaw = (float) -Math.toDegrees(args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationYawKey"));
				positionUpdateNeed = mPosition.updateYaw(yaw);
			}

			// Roll and pitch are passed through without negation or conversion, and default to 0
			// when missing.
			double roll = args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationRollKey", 0F);
			double pitch =  args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationPitchKey", 0F);

			positionUpdateNeed |= mPosition.updateRoll(roll);
			positionUpdateNeed |= mPosition.updatePitch(pitch);
		}

		return positionUpdateNeed;
	}

	/**
	 * Called from the media record receiver, not from the dictionary handlers, so it returns
	 * nothing. Missing keys default to the SDK unknown values before onVideoEvent receives them.
	 */
	private void updateVideoRecordEvent(@Nullable Bundle args) {
		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationEventKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.getFromValue(value);
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM errorEnum = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.getFromValue(error);

			onVideoEvent(event, errorEnum);
		}
	}

	/**
	 * A missing state defaults to the enum's MAX value and a missing error to the unknown value.
	 * onVideoStateChanged decodes them and decides whether a refresh is needed.
	 */
	private boolean updateVideoRecordState(@Nullable Bundle args) {
		boolean recordingButtonEnabledUpdateNeed = false;

		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationStateKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_MAX.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_UNKNOWN_ENUM_VALUE.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM state = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.getFromValue((value));
			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM videoError = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.getFromValue(error);

			recordingButtonEnabledUpdateNeed = onVideoStateChanged(state, videoError);
		}

		return recordingButtonEnabledUpdateNeed;
	}

	/**
	 * Same path as the video event: called from the media record receiver, with missing keys set
	 * to the SDK unknown values before onPhotoEvent receives them.
	 */
	private void updatePhotoRecordEvent(@Nullable Bundle args) {
		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationEventKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM photoEvent = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.getFromValue(value);
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM errorEnum = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.getFromValue(error);

			onPhotoEvent(photoEvent, errorEnum);
		}
	}

	/**
	 * Same as the video state, except that a missing error defaults to the error enum's MAX value.
	 */
	private boolean updatePhotoRecordState(@Nullable Bundle args) {
		boolean recordingButtonEnabledUpdateNeed = false;

		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationStateKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_MAX.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_MAX.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM state = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.getFromValue((value));
			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM videoError = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.getFromValue(error);

			recordingButtonEnabledUpdateNeed = onPhotoStateChanged(state, videoError);
		}

		return recordingButtonEnabledUpdateNeed;
	}

	/**
	 * The default pan and tilt are stored as signed bytes for resetCamera to send later. Any
	 * bundle reports a change.
	 */
	private boolean updateCameraDefaultOrientation(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			mDefaultCameraPan = args.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationPanKey");
			mDefaultCameraTilt = args.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationTiltKey");
			needUpdate = true;
		}
		return needUpdate;
	}

	private boolean updateCameraSettingState(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			mDroneCamera.setFov(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationFovKey"));
			mDroneCamera.setPanMin(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMinKey"));
			mDroneCamera.setPanMax(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMaxKey"));
			mDroneCamera.setTiltMin(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMinKey"));
			mDroneCamera.setTiltMax(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMaxKey"));

			// The field of view and the pan and tilt bounds are all set before updateFocalLength
			// runs, so it works from the new values. Any bundle reports a change.
			mDroneCamera.updateFocalLength();

			needUpdate = true;
		}

		return needUpdate;
	}

	private boolean updateCameraOrientation(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			// Tilt and pan default to 0 when missing, and any bundle reports a change.
			mDroneCamera.setTilt(args.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey", (byte) 0));
			mDroneCamera.setPan(args.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationPanKey", (byte) 0));
			needUpdate = true;
		}

		return needUpdate;
	}

	private boolean updateCameraStabilizationMode(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			int stabilizationModeValue = args.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotificationModeKey",
					ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.eARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_UNKNOWN_ENUM_VALUE.getValue());


			ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM stabilizationMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.getFromValue(stabilizationModeValue);
			// Starts at STABILIZATION_UNKNOWN, so any mode not listed keeps that value. Any bundle
			// reports a change.
			int stabilizationMethod = DroneCamera.STABILIZATION_UNKNOWN;
			switch (stabilizationMode) {
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL_PITCH:
					stabilizationMethod = DroneCamera.STABILIZATION_ROLL_PITCH;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_PITCH:
					stabilizationMethod = DroneCamera.STABILIZATION_PITCH;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL:
					stabilizationMethod = DroneCamera.STABILIZATION_ROLL;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_NONE:
					stabilizationMethod = DroneCamera.STABILIZATION_NONE;
				default:
					break;
			}


			mDroneCamera.setStabilizationMode(stabilizationMethod);

			needUpdate = true;
		}

		return needUpdate;

	}

	/**
	 * Derives three values from one bundle: the band, the selection type and the channel.
	 */
	private boolean updateWifiSettingsState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			int _band = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey");

			ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band = ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue(_band);

			// The band is stored as 0 for 2.4 GHz, 1 for 5 GHz and 2 for anything else;
			// setWifiChannel sends the same 0 and 1 codes.
			int currentBand = -1;
			switch (band) {
				case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_2_4GHZ:
					currentBand = 0;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_5GHZ:
					currentBand = 1;
					break;
				default:
					currentBand = 2;
					break;
			}

			//DEFINE WIFI TYPE BAND
			int _type = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey");
			// The channel byte is masked to 0 to 255, so a byte of -91 becomes channel 165.
			int _channel = args.getByte("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey") & 0xFF;

			ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue(_type);

			int wifiType = UNKNOWN_WIFI_BAND_AUTH;

			switch (type) {
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_MANUAL:
					wifiType = WIFI_BAND_MANUAL;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_ALL:
					wifiType = WIFI_BAND_AUTO_ALL;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_2_4GHZ:
					wifiType = WIFI_BAND_AUTO_2_4GHZ;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_5GHZ:
					wifiType = WIFI_BAND_AUTO_5GHZ;
					break;
				default:
					wifiType = UNKNOWN_WIFI_BAND_AUTH;
					break;
			}


			boolean needWifiBandUpdate = mWifiBandState.updateWifiBand(currentBand);
			boolean needWifiTypeUpdate = mWifiBandState.updateWifiType(wifiType);
			boolean needWifiChannelUpdate = mWifiBandState.updateWifiChannel(_channel);

			// The three flags are combined with the non-short-circuit |, and all three state
			// updates have already run.
			needUpdate = needWifiBandUpdate | needWifiTypeUpdate | needWifiChannelUpdate;
		}

		return needUpdate;
	}

	private boolean updateWifiSecurityState(@Nullable Bundle args) {

		boolean needUpdate = false;

		if (args != null) {
			int securityTypeValue = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationTypeKey");

			ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM securityType = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM.getFromValue(securityTypeValue);

			// Security types not listed become UNKNOWN_WIFI_SECURITY.
			int securityState = UNKNOWN_WIFI_SECURITY;

			switch (securityType) {
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_OPEN:
					securityState = WIFI_SECURITY_OPEN;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_WPA2:
					securityState = WIFI_SECURITY_WPA2;
					break;
				default:
					securityState = UNKNOWN_WIFI_SECURITY;
					break;
			}

			String passphrase = null;

			int keyTypeValue = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyTypeKey");
			// The passphrase is read only when the key type is plain. Any other key type, or a
			// missing key, stores an empty string, so the Wi-Fi name state is never given null
			// here.
			if (keyTypeValue == ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_PLAIN.getValue()) {
				passphrase = args.getString("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyKey");
			}

			if (passphrase == null) {
				passphrase = "";
			}

			boolean needSecurityStateUpdate = mWifiNameState.updateWifiSecurity(securityState);
			boolean needPassphraseUpdate = mWifiNameState.updateWpa2Passphrase(passphrase);

			needUpdate = needSecurityStateUpdate | needPassphraseUpdate;
		}

		return needUpdate;
	}

	private boolean updateWifiCountryState(@Nullable Bundle args) {

		boolean needUpdate = false;

		if (args != null) {
			String _code = args.getString("DeviceControllerSettingsStateCountryChangedNotificationCodeKey");

			// A missing code is passed to WifiCountry.getWifiCountry as an empty string.
			_code = _code != null ? _code : "";

			WifiCountry currentCountry = WifiCountry.getWifiCountry(_code);

			needUpdate = mWifiLocalisationState.updateWifiCountryId(currentCountry);

			// When the localisation state reports a change, the authorized channel list is
			// requested again, so the channel list follows the new country.
			if (needUpdate) {
				restartNetworkAuthorizedCountryScan();
			}

		}

		return needUpdate;
	}

	private boolean updateWifiAutoCountryState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			byte autoCountryIndex = args.getByte("DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey");
			// Any non-zero byte means automatic country. A change also triggers a new authorized
			// channel request.
			boolean autoCountryMode = autoCountryIndex != 0;

			needUpdate = mWifiLocalisationState.updateWifiAutoCountryMode(autoCountryMode);

			if (needUpdate) {
				restartNetworkAuthorizedCountryScan();
			}
		}
		return needUpdate;
	}

	private boolean updateWifiOutdoorState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			byte value = args.getByte("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotificationOutdoorKey");

			boolean outDoorMode = value != 0;

			needUpdate = mWifiLocalisationState.updateOutdoorMode(outDoorMode);

			if (needUpdate) {
				// A change in outdoor mode refilters the authorized channels already received and
				// republishes them, without asking the drone for a new list.
				filterAuthorizedChannels();
				mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
			}
		}
		return needUpdate;
	}

	private boolean updateAuthorizedChannelsListState(@Nullable Bundle args) {
		if (args != null) {
			// Rebuilt from scratch on every bundle. Entries whose channel is 0 are skipped.
			mAuthorizedWifiChannels.clear();

			for (String key : args.keySet()) {
				Bundle bundle = args.getBundle(key);

				if (bundle != null) {
					int _band = bundle.getInt("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey");

					int _channelTemp = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey");
					int _channel = _channelTemp & 0xFF;

					if (_channel != 0) {

						byte _inOrOut = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationInOrOutKey");

						// bit 1: indoor allowed, bit 0: outdoor allowed
						boolean _indoor = ((byte) ((_inOrOut >> 1) & 0x1)) != 0;
						boolean _outdoor = ((byte) (_inOrOut & 0x1)) != 0;

						// For example, an in-or-out byte of 2 gives indoor allowed and outdoor not
						// allowed, and 3 allows both.
						WifiChannelInfo channelInfo = new WifiChannelInfo(_band, _channel);
						channelInfo.indoorAllowed = _indoor;
						channelInfo.outdoorAllowed = _outdoor;

						mAuthorizedWifiChannels.add(channelInfo);
					}
				}
			}

		}

		// Always returns false. The list is filtered and published only when
		// updateAllAuthorizedChannelsListState sees its closing bundle.
		return false;
	}

    private boolean updateAllAuthorizedChannelsListState(@Nullable Bundle allAuthorizedChannelsBundle)
    {
        boolean shouldUpdate = false;

        if(allAuthorizedChannelsBundle != null)
        {
            // filterAuthorizedChannels builds mAuthChannelFinalList from the channels collected so
            // far, and the change flag comes from the band state's update.
            filterAuthorizedChannels();

            shouldUpdate = mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
        }

        return shouldUpdate;
    }

    private boolean updateWifiScanListState(@Nullable Bundle wifiScanListBundle)
    {
        boolean shouldUpdate = false;

        if(wifiScanListBundle != null)
        {
            // Cleared and refilled from the per-network entries; entries on channel 0 are skipped
            // and a missing SSID becomes an empty string.
            mWifiList.clear();

            Set<String> keys = wifiScanListBundle.keySet();

            for(String key : keys) {
                Bundle bundle = wifiScanListBundle.getBundle(key);

                if(bundle != null)
                {
                    String ssid = bundle.getString("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationSsidKey");

                    int band = bundle.getInt("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationBandKey");

                    short rssi = bundle.getShort("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationRssiKey");

                    byte byteChannel = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiScanListChangedNotificationChannelKey");
                    int channel = byteChannel & 0xFF;

                    if (channel != 0)
                    {
                        WifiNetworkStatus elementStatus = new WifiNetworkStatus(band,
                                channel,
                                rssi,
                                ssid != null ? ssid : "");

                        mWifiList.add(elementStatus);
                    }
                }
            }
        }

        // Always returns false, because the list is published by updateAllWifiScanListState.
        return shouldUpdate;
    }

    private boolean updateAllWifiScanListState(@Nullable Bundle allWifiScanListBundle)
    {
        boolean shouldUpdate = false;

        if(allWifiScanListBundle != null)
        {
            // Publishes the collected scan list. The scanning flag set by restartNetworkScan is
            // then cleared, even when the list did not change.
            shouldUpdate = mWifiBandState.updateWifiScanList(mWifiList);
            mWifiBandState.setScanningState(false);
        }

        return shouldUpdate;
    }

    private boolean updateProductVersions(@Nullable Bundle productVersionBundle)
    {
        boolean shouldUpdate = false;

        if(productVersionBundle != null)
        {
            String software = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
            String hardware = productVersionBundle.getString("DeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");

            // A null string leaves the current version in place. mSoftwareVersion and
            // mHardwareVersion are dereferenced for the comparison, so they must be non-null
            // before the first version bundle arrives.
            if(software != null && !mSoftwareVersion.equals(software))
            {
                shouldUpdate = true;
                mSoftwareVersion = software;
            }

            if(hardware != null && !mHardwareVersion.equals(hardware))
            {
                shouldUpdate = true;
                mHardwareVersion = hardware;
            }
        }

        return shouldUpdate;
    }

    private boolean updateGpsVersions(@Nullable Bundle gpsVersionBundle)
    {
        boolean shouldUpdate = false;

        if(gpsVersionBundle != null)
        {
            String hardware = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationHardwareKey");
            String software = gpsVersionBundle.getString("ARDrone3DeviceControllerSettingsStateProductGPSVersionChangedNotificationSoftwareKey");

            // Compared from the new string's side, so null stored GPS versions are accepted and
            // replaced by the first non-null values.
            if(software != null && !software.equals(mGpsSoftwareVersion))
            {
                shouldUpdate = true;
                mGpsSoftwareVersion = software;
            }

            if(hardware != null && !hardware.equals(mGpsHardwareVersion))
            {
                shouldUpdate = true;
                mGpsHardwareVersion = hardware;
            }
        }

        return shouldUpdate;
    }

    private boolean updateMagnetoCalibrationStatus(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean required = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotificationRequiredKey") != 0;

            // Passes 1 when calibration is required and 0 otherwise.
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationStatus(required ? 1 : 0);

            // The not-calibrated FPV alert follows the calibration state's overall verdict. It is
            // adjusted on every bundle, even when the status did not change.
            if (!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            } else {
                mAlertContainer.removeFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            }
        }

        return shouldUpdate;
    }

    private boolean updateAxisToCalibrate(@Nullable Bundle axisToCalibrateBundle)
    {
        boolean shouldUpdate = false;

        if(axisToCalibrateBundle != null) {
            int axis = axisToCalibrateBundle.getInt("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotificationAxisKey");

            ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM enumAxis = ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM.getFromValue(axis);

            // Maps the SDK axis onto the model's axis codes, reusing the axis variable for the
            // result. Values not listed become UNKNOWN_AXIS.
            switch (enumAxis) {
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

    private boolean updateMagnetoCalibrationProcedureState(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean started = calibrationStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotificationStartedKey") != 0;

            // A started procedure passes 0 and a stopped one passes 1. updateCalibrationAxisState
            // passes 2 to the same method for a failure.
            shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(started ? 0 : 1);
        }

        return shouldUpdate;
    }

    private boolean updateCalibrationAxisState(@Nullable Bundle calibrationAxisStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationAxisStateBundle != null) {

            boolean calibrationFailed = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationCalibrationFailedKey") != 0;

            // A failure byte takes precedence; the per-axis flags are read only when no failure is
            // reported.
            if(calibrationFailed)
            {
                shouldUpdate = mCalibrationState.updateMagnetoCalibrationProcedureState(2);
            }
            else
            {
                boolean xAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationXAxisCalibrationKey") != 0;

                boolean yAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationYAxisCalibrationKey") != 0;

                boolean zAxisCalibration = calibrationAxisStateBundle.getByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationZAxisCalibrationKey") != 0;

                shouldUpdate = mCalibrationState.updateAxisCalibrated(xAxisCalibration, yAxisCalibration, zAxisCalibration);
            }
        }

        return shouldUpdate;
    }

    private boolean updatePitotCalibrationState(@Nullable Bundle calibrationStateBundle)
    {
        boolean shouldUpdate = false;

        if(calibrationStateBundle != null) {
            boolean error = calibrationStateBundle.getByte("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationLastErrorKey") != 0;

            int state;

            // A non-zero last-error byte yields PITOT_CALIBRATION_FAILED without reading the state
            // key. Otherwise the SDK state is mapped onto the PITOT_CALIBRATION constants, and
            // unlisted states become -1.
            if(error)
            {
                state = PITOT_CALIBRATION_FAILED;
            }
            else
            {
                state = calibrationStateBundle.getInt("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationStateKey");

                ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM enumState = ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM.getFromValue(state);

                switch(enumState)
                {
                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_DONE:
                        state = PITOT_CALIBRATION_DONE;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_READY:
                        state = PITOT_CALIBRATION_READY;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_IN_PROGRESS:
                        state = PITOT_CALIBRATION_IN_PROGRESS;
                        break;

                    case ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_REQUIRED:
                        state = PITOT_CALIBRATION_REQUIRED;
                        break;

                    default:
                        state = PITOT_CALIBRATION_UNKNOWN_STATE;
                        break;
                }
            }

            shouldUpdate = mCalibrationState.updatePitotCalibrationState(state);

            // The not-calibrated alert is refreshed on every pitot bundle, as in
            // updateMagnetoCalibrationStatus.
            if(!mCalibrationState.isDroneCalibrated()) {
                mAlertContainer.addFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            } else {
                mAlertContainer.removeFpvAlert(Alert.FPV_DRONE_NOT_CALIBRATED);
            }
        }

        return shouldUpdate;
    }

    private boolean updateExpositionState(@Nullable Bundle expositionStateBundle)
    {
        boolean shouldUpdate = false;

        if(expositionStateBundle != null) {
            float mExpositionMin = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMinKey");

            float mExpositionMax= expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationMaxKey");

            float mCurrentExpositionValue = expositionStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateExpositionChangedNotificationValueKey");

            // The locals carry m prefixes but are plain locals. They go to the state's update as
            // value, max, min.
            shouldUpdate = mExpositionState.update(mCurrentExpositionValue, mExpositionMax, mExpositionMin, true);
        }

        return shouldUpdate;
    }

    private boolean updateSaturationState(@Nullable Bundle saturationStateBundle)
    {
        boolean shouldUpdate = false;

        if(saturationStateBundle != null) {
            float mSaturationMin = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMinKey");

            float mSaturationMax = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationMaxKey");

            float mCurrentSaturationValue = saturationStateBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateSaturationChangedNotificationValueKey");

            shouldUpdate = mSaturationState.update(mCurrentSaturationValue, mSaturationMax, mSaturationMin, true);
        }

        return shouldUpdate;
    }

    private boolean updateWhiteBalanceState(@Nullable Bundle whiteBalanceStateBundle)
    {
        boolean shouldUpdate = false;

        if(whiteBalanceStateBundle != null) {
            int whiteBalanceMode = whiteBalanceStateBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateAutoWhiteBalanceChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM.getFromValue(whiteBalanceMode);

            // Each picture-setting update from here on follows the same pattern. It keeps the
            // previous code, maps the SDK value, stores UNKNOWN for values not listed, and reports
            // whether the code changed. A missing key reads 0.
            int previousUiMode = mWhiteBalanceState;

            switch (enumValue) {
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
            }

            shouldUpdate = previousUiMode != mWhiteBalanceState;
        }

        return shouldUpdate;
    }

    private boolean updateRecordingMode(@Nullable Bundle recordingModeBundle)
    {
        boolean shouldUpdate = false;

        if(recordingModeBundle != null) {
            int recordingMode = recordingModeBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoRecordingModeChangedNotificationModeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM.getFromValue(recordingMode);

            // Replaces any value setRecordingMode stored while disconnected.
            int previousUiMode = mRecordingMode;

            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_QUALITY:
                    mRecordingMode = RECORDING_MODE_QUALITY;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_TIME:
                    mRecordingMode = RECORDING_MODE_TIME;
                    break;
                default:
                    mRecordingMode = RECORDING_MODE_UNKNOWN;
            }

            shouldUpdate = previousUiMode != mRecordingMode;
        }

        return shouldUpdate;
    }

    private boolean updateFrameRate(@Nullable Bundle frameRateBundle)
    {
        boolean shouldUpdate = false;

        if(frameRateBundle != null) {
            int frameRate = frameRateBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoFramerateChangedNotificationFramerateKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM.getFromValue(frameRate);

            // Replaces any value setFrameRate stored while disconnected.
            int previousUiMode = mFrameRate;

            switch (enumValue) {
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
            }

            shouldUpdate = previousUiMode != mFrameRate;
        }

        return shouldUpdate;
    }

    private boolean updatePictureFormat(@Nullable Bundle pictureFormatBundle)
    {
        boolean shouldUpdate = false;

        if(pictureFormatBundle != null) {
            int pictureFormat = pictureFormatBundle.getInt("ARDrone3DeviceControllerPictureSettingsStatePictureFormatChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM.getFromValue(pictureFormat);

            // Replaces the code setPictureFormat stored locally, which may differ if the drone did
            // not accept it.
            int previousUiMode = mPictureFormat;

            switch (enumValue) {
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
            }

            shouldUpdate = previousUiMode != mPictureFormat;
        }

        return shouldUpdate;
    }

    private boolean updateVideoResolutions(@Nullable Bundle videoResolutionsBundle)
    {
        boolean shouldUpdate = false;

        if(videoResolutionsBundle != null) {
            int videoResolution = videoResolutionsBundle.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoResolutionsChangedNotificationTypeKey");

            ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM enumValue = ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM.getFromValue(videoResolution);

            // Reports a change only when the mapped code differs from mVideoResolutions, which
            // setVideoResolutions sets directly only while disconnected.
            int previousUiMode = mVideoResolutions;

            switch (enumValue) {
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC1080_STREAM480:
                    mVideoResolutions = VIDEO_RESOLUTIONS_REC1080_STREAM480;
                    break;
                case ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_REC720_STREAM720:
                    mVideoResolutions = VIDEO_RESOLUTIONS_REC720_STREAM720;
                    break;
                default:
                    mVideoResolutions = VIDEO_RESOLUTIONS_UNKNOWN;
            }

            shouldUpdate = previousUiMode != mVideoResolutions;
        }

        return shouldUpdate;
    }

    // ****************************************
    // types
    // ****************************************

    @Retention(RetentionPolicy.SOURCE)
    public @interface PitchMode {}

    /**
     * Source-retention marker annotations for the int codes above. They declare no allowed values
     * and are not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LandingMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface CirclingDirection {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PitotCalibrationState {}

    // ****************************************
    // private methods
    // ****************************************

    private boolean updateVideoStreamMode(@Nullable Bundle videoStreamModeBundle) {
        boolean updated = false;
        if (videoStreamModeBundle != null) {
            // A missing key reads 0 and decodes like the drone's value 0.
            int mode = videoStreamModeBundle.getInt("ARDrone3DeviceControllerMediaStreamingStateVideoStreamModeChangedNotificationModeKey");
            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM gmode =
                    ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM.getFromValue(mode);

            int previousMode = mVideoStreamMode;
            // Values outside the four listed cases, including the MAX value, pass through the
            // switch without an assignment. mVideoStreamMode then keeps its previous value and the
            // method returns false.
            switch (gmode) {
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY:
                    mVideoStreamMode = VIDEO_STREAM_MODE_LOW_LATENCY;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY:
                    mVideoStreamMode = VIDEO_STREAM_MODE_HIGH_RELIABILITY;
                    break;
                case ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
                    mVideoStreamMode = VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE;
                    break;
                case eARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_UNKNOWN_ENUM_VALUE:
                    mVideoStreamMode = VIDEO_STREAM_MODE_UNKNOWN;
                    break;
            }

            updated = previousMode != mVideoStreamMode;
        }
        return updated;
    }

    /**
     * No local state is changed. mVideoStreamMode follows only through updateVideoStreamMode, and
     * modes not listed send nothing.
     */
    @Override
    public void setVideoStreamMode(int mode) {
        if (mDeviceController != null) {
            switch (mode) {
                case VIDEO_STREAM_MODE_LOW_LATENCY:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(
                            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM
                                    .ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_LOW_LATENCY);
                    break;
                case VIDEO_STREAM_MODE_HIGH_RELIABILITY:
                    mDeviceController.userRequestedMediaStreamingVideoStreamMode(
                            ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM
                                    .ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_HIGH_RELIABILITY);
                    break;
                case VIDEO_STREAM_MODE_HIGH_RELIABILITY_LOW_FRAMERATE:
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
            // The first bundle marks the anti-flickering command as supported.
            if (!mIsAntiflickeringCmdSupported) {
                mIsAntiflickeringCmdSupported = true;
            }
            int mode = antiFlickeringModeBundle.getInt("ARDrone3DeviceControllerAntiflickeringStateModeChangedNotificationModeKey");
            // The mode is decoded with the set-mode enum also used for sending. Values not listed
            // become ANTI_FLICKERING_UNKNOWN.
            ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM gmode = ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM
                    .getFromValue(mode);

            int previousMode = mAntiFlickeringMode;
            switch (gmode) {
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDFIFTYHERTZ:
                    mAntiFlickeringMode = ANTI_FLICKERING_50_HZ;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_FIXEDSIXTYHERTZ:
                    mAntiFlickeringMode = ANTI_FLICKERING_60_HZ;
                    break;
                case ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_AUTO:
                    mAntiFlickeringMode = ANTI_FLICKERING_AUTO;
                    break;
                default:
                    mAntiFlickeringMode = ANTI_FLICKERING_UNKNOWN;
                    break;
            }

            updated = previousMode != mAntiFlickeringMode;
        }
        return updated;
    }

    private boolean updateAutoRecordState(@Nullable Bundle autoRecordBundle) {
        boolean updated = false;
        if (autoRecordBundle != null) {
            // Any non-zero byte means enabled.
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

            float currentValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationIntervalKey");
            float maxValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMaxIntervalKey");
            float minValue = timeLapseBundle.getFloat("ARDrone3DeviceControllerPictureSettingsStateTimelapseChangedNotificationMinIntervalKey");

            // The enabled flag and the interval with its bounds are updated independently, and a
            // change in either makes the method return true.
            updated |= mTimeLapseInterval.update(currentValue, maxValue, minValue, true);
        }
        return updated;
    }

    private boolean updatePilotingAlertState(@Nullable Bundle pilotingStateAlert) {
        boolean updated = false;
        if (pilotingStateAlert != null) {
            int state = pilotingStateAlert.getInt("ARDrone3DeviceControllerPilotingStateAlertStateChangedNotificationStateKey",
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM
                            .ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_MAX.getValue());

            // Each known alert state sets a permanent high-criticality alert with its string.
            // Every other state, including a missing key read as MAX, keeps Alert.NONE.
            int alertType = Alert.NONE;
            int alertStringId = 0;

            switch (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue
                    (state)) {
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_USER:
                    alertType = Alert.USER_EMERGENCY;
                    alertStringId = R.string.PI100003;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CUT_OUT:
                    alertType = Alert.CUT_OUT;
                    alertStringId = R.string.PI100004;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CRITICAL_BATTERY:
                    alertType = Alert.CRITICAL_BATTERY;
                    alertStringId = R.string.PI100005;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_LOW_BATTERY:
                    alertType = Alert.LOW_BATTERY;
                    alertStringId = R.string.PI100006;
                    break;
                case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_TOO_MUCH_ANGLE:
                    alertType = Alert.TOO_MUCH_ANGLE;
                    alertStringId = R.string.too_much_angle_alert;
                    break;
            }

            Log.d("FixedWingModel", "updatePilotingAlertState " + alertType + " " + alertStringId);

            // The returned flag comes from the alert container. With Alert.NONE, the permanent
            // alert is removed.
            if (alertType != Alert.NONE) {
                updated = mAlertContainer.addPermanentAlert(alertType, alertStringId, Alert.HIGH_CRITICALITY);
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

            // Walks the SDK sensor enum from its second entry to its second-to-last, so the first
            // and last enum values are never checked.
            for (int i = 1; i < sensorsNameArray.length - 1; i++) {
                ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM sensorsName = sensorsNameArray[i];
                int alertType = Alert.NONE;
                switch (sensorsName) {
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_IMU:
                        alertType = Alert.SENSOR_IMU;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_BAROMETER:
                        alertType = Alert.SENSOR_BAROMETER;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ULTRASOUND:
                        alertType = Alert.SENSOR_ULTRASOUND;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_GPS:
                        alertType = Alert.SENSOR_GPS;
                        break;
                    case ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_MAGNETOMETER:
                        alertType = Alert.SENSOR_MAGNETOMETER;
                        break;
                }

                if (alertType != Alert.NONE) {
                    // Only the five sensors that have an alert type are looked up, each under its
                    // enum constant's string form.
                    Bundle sensorBundle = sensorAlertBundle.getBundle(sensorsName.toString());
                    // A sensor with no sub-bundle counts as working, so its alert is removed.
                    // Otherwise a zero state byte adds the sensor alert and a non-zero byte
                    // removes it.
                    boolean sensorState = true;
                    if (sensorBundle != null) {
                        sensorState = sensorBundle.getByte("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorStateKey") != 0;
                    }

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
            // Reports a change whenever the bundle is present, without reading anything from it.
            // mFlatTrimAllowed itself is set only by updateFlyingState.
            updated = true;
        }
        return updated;
    }

    private boolean updateFlightPlanMavlinkPlayingState(@Nullable Bundle
                                                                mavlinkPlayingStateBundle) {
        boolean updated = false;
        if (mavlinkPlayingStateBundle != null) {
            int type = mavlinkPlayingStateBundle.getInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationTypeKey");
            // Only flight-plan playback is handled; other mavlink types are ignored.
            if (type == ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM
                    .ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_FLIGHTPLAN
                    .getValue()) {

                // The first flight-plan state marks flight plans as supported.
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
            // Iterates the components this model already knows, not the bundle's keys. Components
            // absent from the bundle keep their state, and bundle entries for unknown components
            // are ignored.
            for (Map.Entry<String, FlightPlanComponent> flightPlanComponentEntry
                    : mFlightPlanComponents.entrySet()) {
                Bundle flightPlanComponentBundle = flightPlanComponents.getBundle
                        (flightPlanComponentEntry.getKey());
                if (flightPlanComponentBundle != null) {
                    // A state byte of exactly 1 means the component exists.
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
            int motorIds = motorStateBundle.getByte("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorIdsKey")
                    & 0xFF;
            ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motorError =
                    ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM
                            .getFromValue(motorStateBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorStateChangedNotificationMotorErrorKey"));

            // Only bit 0 of the motor id mask is checked, so a mask of 3 counts as an error and a
            // mask of 2 does not.
            boolean hasError = (motorIds & 1) == 1;
            if (hasError) {
                int motorState = getMotorState(motorError);
                if (motorState != mMotorsState) {
                    mMotorsState = motorState;
                    updated = true;
                }
                // The motor alert is added or removed according to the mapped code, and the alert
                // container's result is added to the returned flag.
                if (mMotorsState != MOTOR_ERROR_NO_ERROR) {
                    updated |= mAlertContainer.addMotorAlert(Alert.MOTOR_ERROR,
                                                             getMotorErrorStringId(mMotorsState),
                                                             Alert.HIGH_CRITICALITY);
                } else {
                    updated |= mAlertContainer.removeMotorAlert();
                }
            } else if (mMotorsState != MOTOR_ERROR_NO_ERROR) {
                // Without the bit, a previous error is cleared along with its alert. The alert
                // removal's own result is not used, because the return value is already true.
                mMotorsState = MOTOR_ERROR_NO_ERROR;
                updated = true;
                mAlertContainer.removeMotorAlert();
            }
        }
        return updated;
    }

    private boolean updateLastMotorsState(@Nullable Bundle lastMotorErrorBundle) {
        boolean updated = false;
        if (lastMotorErrorBundle != null) {
            int errorValue = lastMotorErrorBundle.getInt("ARDrone3DeviceControllerSettingsStateMotorErrorLastErrorChangedNotificationMotorErrorKey");
            // The last motor error is stored separately from the current one, using the same
            // getMotorState mapping.
            int lastMotorError = getMotorState(ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM
                                                       .getFromValue(errorValue));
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
            // The flight count and last flight duration are read as shorts and the total duration
            // as an int. Each field is compared and replaced on its own.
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
            // A null version is ignored. Otherwise a change is reported when the new version
            // differs from the stored one, including when nothing was stored yet.
            if (motorSoftwareVersion != null && !motorSoftwareVersion.equals(mMotorSoftwareVersion)) {
                mMotorSoftwareVersion = motorSoftwareVersion;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateCpuId(@Nullable Bundle bundle) {
        if (bundle != null) {
            String id = bundle.getString("ARDrone3DeviceControllerSettingsStateCPUIDNotificationIdKey", null);
            // A missing or null id is skipped. Otherwise the method returns true only when the id
            // differs from the stored one.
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
        // A null id stays null and a non-empty id is returned as is. Only an empty stored id is
        // replaced by the fixed fallback identifier.
        return mCpuId != null && TextUtils.isEmpty(mCpuId) ? "P7000000000000000000" : mCpuId;
    }

    @Override
    public boolean connectionProtocolEnded() {
        // False whenever no controller is attached; otherwise the controller decides.
        return mDeviceController != null && mDeviceController.connectionProtocolEnded();
    }

    private boolean updateAlertSoundState(@Nullable Bundle bundle) {
        boolean updated = false;
        if (bundle != null) {
            // Maps the SDK alert sound state to stopped, playing or unknown, and reports a change
            // only when the code differs. A missing key defaults to the SDK unknown value.
            int newState = bundle.getInt("ARDrone3DeviceControllerSoundStateAlertSoundNotificationStateKey",
                                         ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM
                                                 .eARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_UNKNOWN_ENUM_VALUE
                                                 .getValue());
            int value;
            switch (ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.getFromValue(newState)) {
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_STOPPED:
                    value = ALERT_SOUND_STOPPED;
                    break;
                case ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_PLAYING:
                    value = ALERT_SOUND_PLAYING;
                    break;
                default:
                    value = ALERT_SOUND_UNKNOWN;
            }
            if (mAlertSoundState != value) {
                mAlertSoundState = value;
                updated = true;
            }
        }
        return updated;
    }


}
