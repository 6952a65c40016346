/*
 * Keeps an in-memory mirror of a remote controller's state and forwards user commands to its
 * device controller. The mirrored state covers versions, battery, GPS, attitude, calibration,
 * Wi-Fi channels, drone or network lists, and button and axis mappings. State arrives by two
 * routes that share the same private update* parsers, each of which compares with the stored value
 * and reports whether anything changed. update() pulls the device controller's whole notification
 * dictionary after the ConnectionManager listener sees a new state or controller, and a local
 * broadcast receiver registered by listenEvents() merges pushed dictionaries. After either route,
 * notifyListener() runs and the collection change flags are cleared. Live button, axis, app-action
 * and authentication events skip that path and go straight to chains of registered listeners;
 * close() detaches from the ConnectionManager.
 */
package com.renrinix.freeflight.piloting.model.skycontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.SkyControllerDeviceController;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.connection.ConnectionManager.ConnectionState;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.WifiChannelState;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.util.dataCollect.DataCollection;
import com.renrinix.freeflight.wifi.DroneConnectionInfo;
import com.renrinix.freeflight.wifi.DroneConnectionInfoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Besides the model state, the nested listener interfaces form first-come chains in which a
 * listener returning true stops delivery to the ones registered after it. The Markable collections
 * and small value classes carry state that the generic model listeners read during
 * notifyListener().
 */
public class SkyControllerModel extends Model {

    /**
     * Range handed to every JoystickEventListener with each joystick event. Grabbed axis values
     * arrive as signed bytes and are stored as they are, with no rescaling or clamping to this
     * range, so a listener relying on the range depends on the controller honouring it.
     */
    public static final int MIN_JOYSTICK_VALUE = -100;
    public static final int MAX_JOYSTICK_VALUE = 100;

    /**
     * Slots inside the byte array of a grab-axis event. Each stick takes two consecutive slots, X
     * then Y, so index 5 is the top-left Y axis. Bytes past index 7 fall into the default branch
     * and are ignored, and a shorter array updates only the slots it has.
     */
    private static final int INDEX_LEFT_JOYSTICK_X_AXIS_VALUE = 0;
    private static final int INDEX_LEFT_JOYSTICK_Y_AXIS_VALUE = 1;
    private static final int INDEX_RIGHT_JOYSTICK_X_AXIS_VALUE = 2;
    private static final int INDEX_RIGHT_JOYSTICK_Y_AXIS_VALUE = 3;
    private static final int INDEX_TOP_LEFT_JOYSTICK_X_AXIS_VALUE = 4;
    private static final int INDEX_TOP_LEFT_JOYSTICK_Y_AXIS_VALUE = 5;
    private static final int INDEX_TOP_RIGHT_JOYSTICK_X_AXIS_VALUE = 6;
    private static final int INDEX_TOP_RIGHT_JOYSTICK_Y_AXIS_VALUE = 7;

    /**
     * SharedPreferences keys used by loadFromStore() and saveToStore(); renaming one orphans the
     * value already stored under the old key, and the next load falls back to the current
     * in-memory value.
     */
    private static final String KEY_BATTERY_LEVEL = "battery_level";
    private static final String KEY_HARDWARE = "hardware";
    private static final String KEY_NAME = "name";
    private static final String KEY_SERIAL = "serial_number";
    private static final String KEY_VERSION = "version";

    //KEY SETTINGS
    private static final int SKYCONTROLLER_SETTINGS_BUTTON_ID = 0;

    /**
     * Values stored in mProductVariant by updateProductVariant(); a variant outside these two
     * stores UNKNOWN (-1) instead, the same value the field starts with.
     */
    public static final int BEBOP = 0;
    public static final int BEBOP2 = 1;

    /**
     * GPS fix values. updateGpsState() only ever produces GPS_FIXED or GPS_NOT_FIXED, and the
     * field starts as GPS_NOT_FIXED, so GPS_UNKNOWN is never held by this model in the code shown.
     */
    public static final int GPS_UNKNOWN = -1;
    public static final int GPS_FIXED = 0;
    public static final int GPS_NOT_FIXED = 1;

    /**
     * Legacy magnetometer calibration states mapped from the controller status enum. The field
     * starts at UNRELIABLE, which together with the V2 default keeps needCalibration() true until
     * a calibration notification arrives.
     */
    public static final int CALIBRATED = 0;
    public static final int ASSESSING = 1;
    public static final int UNRELIABLE = 2;

    /**
     * Second calibration scheme, which steps through one axis at a time before reaching
     * CALIBRATED; isCalibrated() accepts either scheme reporting calibrated.
     */
    public static final int CALIBRATION_STATE_V2_CALIBRATED = 0;
    public static final int CALIBRATION_STATE_V2_CALIBRATING_X = 1;
    public static final int CALIBRATION_STATE_V2_CALIBRATING_Y = 2;
    public static final int CALIBRATION_STATE_V2_CALIBRATING_Z = 3;
    public static final int CALIBRATION_STATE_V2_NOT_CALIBRATED = 4;

    /**
     * Fallback passed to the Bundle getters in updatePosition() when latitude, longitude or
     * heading is missing, so a partial position bundle stores 500 for each absent field and that
     * counts as a change if it differs.
     */
    public static final int DEFAULT_GPS_VALUE = 500;

    /**
     * Receives button presses and releases by key code; returning true consumes the event and
     * stops delivery to listeners registered later.
     */
    public static interface KeyEventListener {
        boolean onKeyEvent(int keyCode, boolean isPressed);
    }

    /**
     * Called with all four stick states whenever any grabbed axis changed. The states are shared
     * objects kept for the model's lifetime; a listener checks isUpdated() per stick and calls
     * consumed() when done, otherwise the flag stays set and the stick still looks updated in
     * later events.
     */
    public static interface JoystickEventListener {
        boolean onJoystickEvent(@NonNull JoystickState leftJoystickState, @NonNull JoystickState rightJoystickState,
                                @NonNull JoystickState topLeftJoystickState, @NonNull JoystickState topRightJoystickState,
                                int axisMin, int axisMax);
    }

    /**
     * Receives application actions that the controller's mapper bound to buttons; returning true
     * stops delivery to later listeners.
     */
    public static interface AppEventListener {
        boolean onAppEvent(@NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM event);
    }

    /**
     * Called for every registered listener, with no short-circuit, when the drone manager reports
     * a failed authentication for a drone present in the current list.
     */
    public static interface AuthFailedListener {
        void onAuthFailed(@NonNull DroneConnectionInfo droneConnectionInfo);
    }

    /**
     * One mapper button binding as reported by the controller; all fields are copied verbatim from
     * the notification entry, with action and buttons kept as raw ints rather than enums.
     */
    public static class ButtonMappingItem {

        public final int uuid;
        public final short productId;
        public final int action;
        public final int buttons;

        public ButtonMappingItem(int uuid, short productId, int action, int buttons) {
            this.uuid = uuid;
            this.productId = productId;
            this.action = action;
            this.buttons = buttons;
        }
    }

    /**
     * Axis counterpart of ButtonMappingItem that also carries the axis the action is bound to; the
     * whole list is rebuilt by updateAxisMapping() whenever a new bundle arrives.
     */
    public static class AxisMappingItem {
        public final int uuid;
        public final short productId;
        public final int action;
        public final int axis;
        public final int buttons;

        public AxisMappingItem(int uuid, short productId, int action, int axis, int buttons) {
            this.uuid = uuid;
            this.productId = productId;
            this.action = action;
            this.axis = axis;
            this.buttons = buttons;
        }
    }

    /**
     * Expo setting for one axis of one product, rebuilt wholesale by updateExpoMapItems() from
     * each expo bundle; sendExpoChange() is the way to alter it on the controller.
     */
    public static class ExpoMapItem {
        public final short product;
        public final int axis;
        public final int expo;

        public ExpoMapItem(short product, int axis, int expo) {
            this.product = product;
            this.axis = axis;
            this.expo = expo;
        }
    }

    /**
     * Used by the two-argument connectToDrone() when the chosen entry is secured and not yet
     * saved; the password overload of connectToDrone() then takes the collected password.
     */
    public static interface SecurityListener {
        void onPasswordNeeded();
    }

    /**
     * ArrayList with a change flag that only the enclosing class writes. The model raises it when
     * this list was rebuilt or edited and clears it right after notifyListener(), so isUpdated()
     * is meaningful only inside a notification callback.
     */
    public static class MarkableArrayList<T> extends ArrayList<T> {

        private boolean mUpdated;

        public boolean isUpdated() {
            return mUpdated;
        }
    }

    /**
     * SparseArray counterpart of MarkableArrayList, keyed by key or axis id, with the same
     * raised-during-notification, cleared-afterwards flag.
     */
    public static class MarkableSparseArray<T> extends SparseArray<T> {

        private boolean mUpdated;

        public boolean isUpdated() {
            return mUpdated;
        }
    }

    /**
     * Last known X and Y of one stick plus a sticky change flag: any setter that alters a
     * coordinate raises the flag and only consumed() lowers it, so the flag tells a joystick
     * listener whether this stick moved since it last consumed it.
     */
    public static class JoystickState {

        private int mXAxisValue;
        private int mYAxisValue;
        private boolean mUpdated;

        /**
         * Returns true only when at least one coordinate differs, which lets callers OR results to
         * decide whether to notify; identical values leave both the coordinates and the flag
         * untouched.
         */
        public boolean update(int x, int y) {
            if (mXAxisValue == x && mYAxisValue == y) {
                return false;
            }
            mXAxisValue = x;
            mYAxisValue = y;
            mUpdated = true;
            return true;
        }

        /**
         * Per-axis variant used while walking the grab-axis byte array, where X and Y arrive in
         * separate slots of the same event.
         */
        public boolean updateXAxisValue(int x) {
            if (mXAxisValue == x) {
                return false;
            }
            mXAxisValue = x;
            mUpdated = true;
            return true;
        }

        public boolean updateYAxisValue(int y) {
            if (mYAxisValue == y) {
                return false;
            }
            mYAxisValue = y;
            mUpdated = true;
            return true;
        }

        public boolean isUpdated() {
            return mUpdated;
        }

        public int getXAxisValue() {
            return mXAxisValue;
        }

        public int getYAxisValue() {
            return mYAxisValue;
        }

        /**
         * Lowers only the change flag; the coordinates keep their last values and are compared
         * against by the next update.
         */
        public void consumed() {
            mUpdated = false;
        }

        @Override
        public String toString() {
            // Prints coordinates only while unconsumed, so a consumed stick shows as not updated
            // even though it still holds its last values.
            return mUpdated ? String.format("[%d, %d]", mXAxisValue, mYAxisValue) : "Not Updated";
        }
    }

    /**
     * Compile-time marker for the controller generation stored in mType; the constructor assigns
     * one of these values from the discovery product and never UNKNOWN.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { UNKNOWN, SKYCONTROLLER , SKYCONTROLLER_2, SKYCONTROLLER_NG, SKYCONTROLLER_2P})
    public @interface Type { }

    /**
     * UNKNOWN is also reused by updateProductVariant() as the unknown variant value, which is why
     * mProductVariant can hold -1.
     */
    public static final int UNKNOWN = -1;
    public static final int SKYCONTROLLER = 0;
    public static final int SKYCONTROLLER_2 = 1;
    public static final int SKYCONTROLLER_NG = 2;
    public static final int SKYCONTROLLER_2P = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BEBOP, BEBOP2 })
    public @interface ProductVariant { }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { GPS_UNKNOWN, GPS_FIXED, GPS_NOT_FIXED })
    public @interface GpsFixStatus { }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { CALIBRATED, ASSESSING, UNRELIABLE })
    public @interface CalibrationState { }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { CALIBRATION_STATE_V2_CALIBRATED, CALIBRATION_STATE_V2_CALIBRATING_X,
            CALIBRATION_STATE_V2_CALIBRATING_Y, CALIBRATION_STATE_V2_CALIBRATING_Z, CALIBRATION_STATE_V2_NOT_CALIBRATED })
    public @interface CalibrationStateV2 { }

    /**
     * Co-piloting states. UNKNOWN is only the initial value, because updateCoPilotingState()
     * always resolves a bundle to ENABLE or DISABLE.
     */
    public static final int CO_PILOTING_UNKNOWN = -1;
    public static final int CO_PILOTING_ENABLE = 0;
    public static final int CO_PILOTING_DISABLE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { CO_PILOTING_UNKNOWN, CO_PILOTING_ENABLE, CO_PILOTING_DISABLE })
    public @interface CoPilotingState {}

    /**
     * Provides the SharedPreferences used by loadFromStore() and saveToStore().
     */
    @NonNull private final LocalStorage mLocalStorage;
    private boolean mStoreEmpty = true;
    /**
     * Gates saveToStore(): until loadFromStore() has run, saving is skipped so construction
     * defaults cannot overwrite values stored by an earlier session.
     */
    private boolean mHasBeenLoadedFromStore;

    /**
     * Null until loaded; getName() falls back to the discovery product name while it is null.
     */
    @Nullable protected String mProductName;
    /**
     * -1 until a product variant notification arrives, after which it holds BEBOP, BEBOP2 or
     * UNKNOWN.
     */
    private int mProductVariant = -1;
    @NonNull private ConnectionState mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
    @NonNull protected String mHardwareVersion = "HW_00";
    @NonNull private String mSoftwareVersion = "0.0.0";

    protected final Position mPosition = new Position();
    protected final Attitude mAttitude = new Attitude();
    protected int mWifiSignalLevel;
    /**
     * Discovery product fixed at construction; it decides mType and whether the 5 GHz band is
     * allowed.
     */
    @NonNull private final ARDISCOVERY_PRODUCT_ENUM mProduct;
    private final int mType;
    /**
     * Remote controller's discovery service, replaced on every ConnectionManager callback,
     * including with null when the callback carries none.
     */
    @Nullable protected ARDiscoveryDeviceService mDeviceService;
    @NonNull private final ConnectionManager mConnectionManager;
    /**
     * Shared by both controller families: requestDroneList() asks the first generation for a Wi-Fi
     * list and later ones for a drone list, and whichever bundle arrives rebuilds this list in
     * place, so the reference from getDroneConnectionInfoList() stays valid.
     */
    @NonNull private final MarkableArrayList<DroneConnectionInfo> mDroneConnectionInfoList =
            new MarkableArrayList<>();
    /**
     * Key id to mapping uid from the current-button-mappings state, kept apart from
     * mButtonMappingItems, which comes from the mapper notifications.
     */
    @NonNull private final MarkableSparseArray<String> mButtonsMapping =
            new MarkableSparseArray<>();;
    @NonNull private final MarkableArrayList<ExpoMapItem> mExpoMapItems =
            new MarkableArrayList<>();;
    @NonNull private final MarkableSparseArray<String> mAxisMapping =
             new MarkableSparseArray<>();
    @NonNull public final MarkableSparseArray<String> mJoystickFilters =
            new MarkableSparseArray<>();
    /**
     * Last grabbed button and axis values reported by the controller; nothing reads them back, so
     * they only decide whether a grab-state bundle counts as a change.
     */
    private final GrabbingState mGrabbingState = new GrabbingState();
    @NonNull private final MarkableArrayList<ButtonMappingItem> mButtonMappingItems =
            new MarkableArrayList<>();
    @NonNull private final MarkableArrayList<AxisMappingItem> mAxisMappingItems =
            new MarkableArrayList<>();
    /**
     * Name of the drone the controller is connected to; set by the connection listener and by
     * connection notifications, cleared on disconnect, and passed to the list sort.
     */
    @Nullable private String mCurrentDroneSsid;
    /**
     * Name of the drone a connection was last requested for; the next connectToDrone() uses it to
     * reset that earlier attempt's list entry.
     */
    @Nullable private String mConnectingDroneSsid;
    /**
     * Non-null only while the ConnectionManager reports a remote device controller of this class;
     * every command method checks it and silently does nothing when it is null.
     */
    @Nullable private SkyControllerDeviceController mSkyControllerDeviceController;
    /**
     * Copy-on-write so a listener may add or remove itself during dispatch without disturbing the
     * iteration already in progress.
     */
    @NonNull private final CopyOnWriteArrayList<KeyEventListener> mKeyEventListeners =
            new CopyOnWriteArrayList<>();
    @NonNull private final CopyOnWriteArrayList<JoystickEventListener> mJoystickEventListeners =
            new CopyOnWriteArrayList<>();
    @NonNull private final CopyOnWriteArrayList<AppEventListener> mAppEventListeners =
            new CopyOnWriteArrayList<>();
    @NonNull private final CopyOnWriteArrayList<AuthFailedListener> mAuthFailedListeners =
            new CopyOnWriteArrayList<>();
    /**
     * One state object per stick, created once and handed by reference to joystick listeners on
     * every event.
     */
    @NonNull private JoystickState mLeftJoystickState = new JoystickState();
    @NonNull private JoystickState mRightJoystickState = new JoystickState();
    @NonNull private JoystickState mTopLeftJoystickState = new JoystickState();
    @NonNull private JoystickState mTopRightJoystickState = new JoystickState();
    private int mBatteryLevel;
    private int mGpsFixStatus = GPS_NOT_FIXED;
    private int mCalibrationState = UNRELIABLE;
    private final CalibrationQuality mCalibrationQuality = new CalibrationQuality();
    private int mCalibrationStateV2 = CALIBRATION_STATE_V2_NOT_CALIBRATED;
    private int mCoPilotingState = CO_PILOTING_UNKNOWN;
    /**
     * Turns true for good once any wifi-selection notification arrives; from then on
     * selectWifiChannel() sends band plus channel and updateAccessPointChannel() ignores the older
     * channel-only report.
     */
    private boolean mWifiChannelNewApi = false;
    /**
     * Allowed channels and the selected channel, mutated in place by the Wi-Fi parsers and
     * returned by reference from getWifiChannelState().
     */
    @NonNull private final WifiChannelState mWifiChannelState = new WifiChannelState();
    /**
     * Empty until a non-empty serial notification arrives or loadFromStore() restores one.
     */
    @NonNull private String mSerial = "";
    @NonNull private String mSsid = "";

    /**
     * Follows ConnectionManager reports for the remote controller and the drone behind it, keeping
     * the device service, connection state and device controller in step.
     */
    private final ConnectionManager.IListener mConnectionManagerListener =
            new ConnectionManager.IListener() {
                @Override
                public void onStateChange(@NonNull ConnectionState connectionState,
                                          @Nullable ARDiscoveryDeviceService droneDeviceService,
                                          @Nullable DeviceController droneDeviceController,
                                          @Nullable ARDiscoveryDeviceService remoteCtrlDeviceService,
                                          @Nullable DeviceController remoteCtrlDeviceController) {
                    // Any other controller class, or none, is treated as no controller, which
                    // turns every command method into a no-op.
                    final SkyControllerDeviceController skyControllerDeviceController =
                            (remoteCtrlDeviceController instanceof SkyControllerDeviceController)
                            ? (SkyControllerDeviceController)remoteCtrlDeviceController
                            : null;

                    // Assigned before the state check so getSsidName() reflects the latest service
                    // even when the state itself did not change.
                    mDeviceService = remoteCtrlDeviceService;

                    // Acts only on a real state change: the drone SSID is taken from the drone's
                    // discovery name once the remote reports the drone connected, listeners hear
                    // about the new state, and if the remote is connected the whole dictionary is
                    // re-read.
                    if (mConnectionState != connectionState) {
                        mConnectionState = connectionState;
                        if ((mConnectionState == ConnectionState.STATE_REMOTE_DRONE_CONNECTED) &&
                                droneDeviceService != null) {
                            mCurrentDroneSsid = droneDeviceService.getName();
                        }
                        updateConnectionState();
                        if (connectionState.isRemoteCtrlConnected()) {
                            update();
                        }
                    }

                    // A different controller instance needs a full re-read from its own
                    // dictionary. When state and controller change in the same call, the update()
                    // above still ran with the old controller, so this second update() is the one
                    // that reads the new one.
                    if (mSkyControllerDeviceController != skyControllerDeviceController) {
                        mSkyControllerDeviceController = skyControllerDeviceController;
                        if (connectionState.isRemoteCtrlConnected()) {
                            update();
                        }
                    }
                }
            };

    /**
     * Receives pushed notification dictionaries from the device controller and merges them through
     * the same parsers update() uses; broadcasts without extras are dropped.
     */
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("skyControllerDeviceControllerNotificationDictionaryChanged".equals(action)) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    onSkyControllerNotificationDictionaryChanged(data);
                }
            }
        }
    };

    /**
     * Routes live input and drone manager events by action name to the dedicated listener chains
     * rather than to notifyListener(); unknown actions fall through untouched.
     */
    private final BroadcastReceiver mButtonEventBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SkyControllerDeviceControllerButtonEventsSettingsNotification".equals(action)) {
                updateSettingsButtonState(intent.getExtras());
            } else if ("MapperDeviceControllerGrabButtonEventNotification".equals(action)) {
                updateGrabbedButtonStates(intent.getExtras());
            } else if ("MapperDeviceControllerGrabAxisEventNotification".equals(action)) {
                updateGrabbedJoystickStates(intent.getExtras());
            } else if ("MapperDeviceControllerApplicationButtonEventNotification".equals(action)) {
                updateReceivedAppEvent(intent.getExtras());
            } else if ("DroneManagerDeviceControllerAuthenticationFailedNotification".equals(action)) {
                updateDroneManagerAuthenticationFailed(intent.getExtras());
            }
        }
    };

    /**
     * Only the SKYCONTROLLER_2 and SKYCONTROLLER_2P products refuse 5 GHz; every other product
     * allows it.
     */
    public boolean is5GHzBandAllowed() {
        return mProduct != ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2
                && mProduct != ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P;
    }

    /**
     * Maps the discovery product to mType, with any product other than the three listed falling
     * back to SKYCONTROLLER, then subscribes to the ConnectionManager; the listener stays
     * registered until close().
     */
    public SkyControllerModel(@NonNull LocalStorage localStorage, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                              @NonNull ConnectionManager connectionManager) {
        mLocalStorage = localStorage;
        mProduct = product;
        if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG) {
            mType = SKYCONTROLLER_NG;
        } else if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2) {
            mType = SKYCONTROLLER_2;
        } else if (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P) {
            mType = SKYCONTROLLER_2P;
        } else {
            mType = SKYCONTROLLER;
        }
        mConnectionManager = connectionManager;
        mConnectionManager.registerListener(mConnectionManagerListener);
    }

    /**
     * Restores the persisted identity fields, using the current values as defaults so a missing
     * key leaves a field unchanged, then enables saveToStore().
     */
    @Override
    public void loadFromStore() {
        super.loadFromStore();

        SharedPreferences sharedPreferences = mLocalStorage.getSharedPreferences();

        // The default is getName(), which is the discovery product name while mProductName is
        // still null.
        mProductName = sharedPreferences.getString(KEY_NAME, getName());
        mSoftwareVersion = sharedPreferences.getString(KEY_VERSION, mSoftwareVersion);
        mBatteryLevel = sharedPreferences.getInt(KEY_BATTERY_LEVEL, mBatteryLevel);
        mHardwareVersion = sharedPreferences.getString(KEY_HARDWARE, mHardwareVersion);
        mSerial = sharedPreferences.getString(KEY_SERIAL, mSerial);
        mHasBeenLoadedFromStore = true;
    }

    @Override
    public void saveToStore() {
        // Skipped before loadFromStore(), since saving then would write defaults such as "HW_00"
        // and "0.0.0" over stored values.
        if (mHasBeenLoadedFromStore) {
            super.saveToStore();
            mStoreEmpty = false;

            SharedPreferences sharedPreferences = mLocalStorage.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_NAME, getName());
            editor.putString(KEY_VERSION, getSoftwareVersion());
            editor.putInt(KEY_BATTERY_LEVEL, getBatteryLevel());
            editor.putString(KEY_HARDWARE, getHardwareVersion());
            editor.putString(KEY_SERIAL, getSerial());
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so readers in this process see the new values immediately.
            editor.apply();
        }
    }

    /**
     * Detaches the ConnectionManager listener registered in the constructor; the broadcast
     * receivers are separate and are removed by listenEvents(context, false).
     */
    @Override
    public void close() {
        super.close();
        mConnectionManager.unregisterListener(mConnectionManagerListener);
    }

    public int getType() {
        return mType;
    }

    @Nullable
    public ARDiscoveryDeviceService getDiscoveryDeviceService() {
        return mDeviceService;
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mProduct;
    }

    @NonNull
    public String getName() {
        return (mProductName == null) ? ARDiscoveryService.getProductName(mProduct) : mProductName;
    }

    public int getProductVariant() {
        return mProductVariant;
    }

    @NonNull
    public String getSsidName() {
        // Uses the remote's discovery name when a service is known, otherwise the generic product
        // name.
        return (mDeviceService != null) ? mDeviceService.getName()
                : ARDiscoveryService.getProductName(mProduct);
    }

    @NonNull
    public MarkableArrayList<DroneConnectionInfo> getDroneConnectionInfoList() {
        return mDroneConnectionInfoList;
    }

    @Nullable
    public String getCurrentDroneSsid() {
        return mCurrentDroneSsid;
    }

    @NonNull
    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    @Override
    @NonNull
    public String getSoftwareVersion() {
        // For the first generation the device controller's own version string wins whenever it has
        // one; other generations, or no controller, use the value from notifications or storage.
        if (mType == SKYCONTROLLER && mSkyControllerDeviceController != null) {
            String version = mSkyControllerDeviceController.getNapSoftVersion();
            if (version != null) {
                return version;
            }
        }
        return mSoftwareVersion;
    }

    @NonNull
    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getGpsFixStatus() {
        return mGpsFixStatus;
    }

    public int getCalibrationState() {
        return mCalibrationState;
    }

    /**
     * True when either calibration scheme reports calibrated, so a controller that only sends V2
     * states still counts as calibrated.
     */
    public boolean isCalibrated() {
        return (mCalibrationState == CALIBRATED || mCalibrationStateV2 == CALIBRATION_STATE_V2_CALIBRATED);
    }

    /**
     * Requires both schemes to be in their worst state; with the initial UNRELIABLE and
     * NOT_CALIBRATED values this is true until the first calibration notification.
     */
    public boolean needCalibration() {
        return (mCalibrationState == UNRELIABLE && mCalibrationStateV2 == CALIBRATION_STATE_V2_NOT_CALIBRATED);
    }

    @NonNull
    public CalibrationQuality getCalibrationQuality() {
        return mCalibrationQuality;
    }

    public int getCalibrationStateV2() {
        return mCalibrationStateV2;
    }

    @NonNull
    public Position getPosition() {
        return mPosition;
    }

    public Attitude getAttitude() {
        return mAttitude;
    }

    public int getWifiSignalLevel() {
        return mWifiSignalLevel;
    }

    @NonNull
    public MarkableSparseArray<String> getButtonsMapping() {
        return mButtonsMapping;
    }

    @NonNull
    public MarkableArrayList<ExpoMapItem> getExpoMapItems() {
        return mExpoMapItems;
    }

    @NonNull
    public MarkableSparseArray<String> getAxisMapping() {
        return mAxisMapping;
    }

    @NonNull
    public MarkableSparseArray<String> getJoystickFilters() {
        return mJoystickFilters;
    }

    @NonNull
    public MarkableArrayList<ButtonMappingItem> getButtonMappingItems() {
        return mButtonMappingItems;
    }

    @NonNull
    public MarkableArrayList<AxisMappingItem> getAxisMappingItems() {
        return mAxisMappingItems;
    }

    public int getCoPilotingState() {
        return mCoPilotingState;
    }

    /**
     * Asks the controller to grab the given buttons and axes; their live events then come back
     * through the grab broadcasts into the key and joystick listener chains.
     */
    public void grabCommand(int grabbedButtons, int grabbedAxes) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedGrabCommand(grabbedButtons, grabbedAxes);
        }
    }

    public void resetSkyControllerMapping(short productId) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedResetMapping(productId);
        }
    }

    /**
     * Mapper commands are fire-and-forget: the local mapping lists change only when the controller
     * answers with new mapping notifications.
     */
    public void sendButtonMapping(short productId, @NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action,
                                  int buttons) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedButtonMappingChange(productId, action,
                    buttons);
        }
    }

    public void sendAxisMapping(short productId, @NonNull ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action,
                                int axis, int mButton) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedAxisMappingChange(productId, action, axis,
                    mButton);
        }
    }

    public void sendExpoChange(short productId, int axis, @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM
            action) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedExpoChange(productId, axis, action);
        }
    }

    /**
     * From UNKNOWN or DISABLE this requests ENABLE. The stored state changes only when the
     * controller reports the new piloting source back through updateCoPilotingState().
     */
    public void switchCoPilotingState() {
        setCoPilotingState((mCoPilotingState == CO_PILOTING_ENABLE) ? CO_PILOTING_DISABLE :
                CO_PILOTING_ENABLE);
    }

    /**
     * ENABLE requests the CONTROLLER piloting source; any other value, including UNKNOWN, requests
     * the SKYCONTROLLER source.
     */
    public void setCoPilotingState(int coPilotingState) {
        if (mSkyControllerDeviceController != null) {
            if (coPilotingState == CO_PILOTING_ENABLE) {
                mSkyControllerDeviceController.userRequestPilotingFromSource(
                        ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM
                                .ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_CONTROLLER);
            } else {
                mSkyControllerDeviceController.userRequestPilotingFromSource(
                        ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM
                                .ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_SKYCONTROLLER);
            }
        }
    }

    /**
     * Only the first generation supports the current-Wi-Fi query; for other types and without a
     * controller the call does nothing.
     */
    public void requestCurrentWifi() {
        if ((mSkyControllerDeviceController != null) && (mType == SKYCONTROLLER)) {
            mSkyControllerDeviceController.userRequestCurrentWifi();
        }
    }

    public void requestDroneList() {
        if (mSkyControllerDeviceController != null) {
            if (mType == SKYCONTROLLER) {
                mSkyControllerDeviceController.userRequestWifiList();
            } else {
                mSkyControllerDeviceController.userRequestDroneList();
            }
        }
    }

    /**
     * Networks are forgotten by name on the first generation and drones by serial on later ones.
     * The entry is marked unsaved locally at once, and the list flag is raised only around
     * notifyListener(), so listeners see the list as changed during that one notification.
     */
    public void forgetDrone(@NonNull DroneConnectionInfo droneConnectionInfo) {
        if (mSkyControllerDeviceController != null) {
            if (mType == SKYCONTROLLER) {
                mSkyControllerDeviceController.userForgetNetwork(droneConnectionInfo.getName());
            } else {
                mSkyControllerDeviceController.userForgetDrone(droneConnectionInfo.getSerial());
            }
            droneConnectionInfo.setSaved(false);
            mDroneConnectionInfoList.mUpdated = true;
            notifyListener();
            mDroneConnectionInfoList.mUpdated = false;
        }
    }

    /**
     * Open or already saved entries connect at once with an empty password; a secured, unsaved one
     * asks the SecurityListener instead. Nothing happens without a controller.
     */
    public void connectToDrone(@NonNull DroneConnectionInfo selectedDrone,
                               @NonNull SecurityListener securityListener) {
        if (mSkyControllerDeviceController != null) {
            if (!selectedDrone.isSecured() || selectedDrone.isSaved()) {
                connectToDrone(selectedDrone, "");
            } else {
                securityListener.onPasswordNeeded();
            }
        }
    }

    /**
     * Updates the list before the command goes out: the entry of the previous attempt is reset to
     * disconnected, the selected one becomes connecting and active, and listeners are notified, so
     * the display changes before the controller answers. A null password is sent as empty.
     */
    public void connectToDrone(@NonNull DroneConnectionInfo selectedDrone, @Nullable String password) {
        if (mSkyControllerDeviceController != null) {
            if (password == null) {
                password = "";
            }
            // Looked up by mConnectingDroneSsid, which is still null before the first attempt; the
            // previous entry is reset only if the lookup finds one.
            final DroneConnectionInfo droneInfo = DroneConnectionInfoHelper.getInfoForSsid(
                    mDroneConnectionInfoList, mConnectingDroneSsid);
            if (droneInfo != null) {
                // 0: disconnected
                droneInfo.setState(0);
                selectedDrone.setActive(false);
            }
            mConnectingDroneSsid = selectedDrone.getName();
            // 1: connecting
            selectedDrone.setState(1);
            selectedDrone.setActive(true);
            mDroneConnectionInfoList.mUpdated = true;
            notifyListener();
            mDroneConnectionInfoList.mUpdated = false;
            // The first generation joins a Wi-Fi network by uid and name; later generations
            // connect by serial and then request a fresh drone list so the real active flags come
            // back from the controller.
            if (mType == SKYCONTROLLER) {
                mSkyControllerDeviceController.userConnectToWifi(selectedDrone.getUid(),
                        selectedDrone.getName(), password);
            } else {
                mSkyControllerDeviceController.userConnectToDrone(selectedDrone.getSerial(),
                        password);
                mSkyControllerDeviceController.userRequestDroneList();
            }
        }
    }

    public void setButtonsMapping(int keyCode, @NonNull String action) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userSetButtonMapping(keyCode, action);
        }
    }

    public void setAxisMapping(int axis, @NonNull String action) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userSetAxisMapping(axis, action);
        }
    }

    public void setAxisFilter(int axisId, @NonNull String action) {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userSetAxisFilter(axisId, action);
        }
    }

    /**
     * Requests default button mappings, axis mappings and axis filters in that order; the local
     * maps refresh only from the notifications that follow.
     */
    public void requestResetPreferences() {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedDefaultButtonMappings();
            mSkyControllerDeviceController.userRequestedDefaultAxisMappings();
            mSkyControllerDeviceController.userRequestedDefaultAxisFilters();
        }
    }

    @NonNull
    public WifiChannelState getWifiChannelState() {
        return mWifiChannelState;
    }

    /**
     * Sent only for SKYCONTROLLER and SKYCONTROLLER_NG. Once a wifi-selection notification has
     * been seen a manual selection with band and channel goes out, otherwise only the channel. The
     * byte cast keeps the low 8 bits, so channel 165 is sent as -91 and read back as 165 by the &
     * 0xFF in the parsers.
     */
    public void selectWifiChannel(@NonNull WifiChannelInfo wifiChannelInfo) {
        if (mSkyControllerDeviceController != null && (mType == SKYCONTROLLER || mType == SKYCONTROLLER_NG)) {
            if (mWifiChannelNewApi) {
                mSkyControllerDeviceController.userRequestSetWifiApChannel(
                        ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM.ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_MANUAL,
                        ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM
                                .getFromValue(wifiChannelInfo.band), (byte) wifiChannelInfo.channel);
            }
            else {
                mSkyControllerDeviceController.userRequestSetWifiApChannel((byte) wifiChannelInfo.channel);
            }
        }
    }

    /**
     * Same type restriction as the channel command: only SKYCONTROLLER and SKYCONTROLLER_NG can be
     * asked for the allowed channel list.
     */
    public void requestWifiAuthChannel() {
        if (mSkyControllerDeviceController != null && (mType == SKYCONTROLLER ||
                mType == SKYCONTROLLER_NG)) {
            mSkyControllerDeviceController.userRequestedSettingsWifiAuthChannel();
        }
    }

    /**
     * Same type restriction again; the new SSID reaches mSsid only through the SSID-changed
     * notification.
     */
    public void requestSetSsid(@NonNull String ssid) {
        if (mSkyControllerDeviceController != null && (mType == SKYCONTROLLER ||
                mType == SKYCONTROLLER_NG)) {
            mSkyControllerDeviceController.userRequestSetAPSSID(ssid);
        }
    }

    @NonNull
    public String getSerial() {
        return mSerial;
    }

    @NonNull
    public String getSsid() {
        return mSsid;
    }

    /**
     * Starts the legacy calibration quality stream, which stopCalibration() ends; results arrive
     * through updateMagnetoCalibration().
     */
    public void startCalibration() {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedMagnetoCalibrationQualityUpdates(true);
        }
    }

    public void stopCalibration() {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedMagnetoCalibrationQualityUpdates(false);
        }
    }

    /**
     * V2 calibration is started and aborted explicitly; progress arrives as per-axis states
     * through updateMagnetoCalibrationV2().
     */
    public void startCalibrationV2() {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedMagnetoCalibrationV2Start();
        }
    }

    public void abortCalibrationV2() {
        if (mSkyControllerDeviceController != null) {
            mSkyControllerDeviceController.userRequestedMagnetoCalibrationV2Abort();
        }
    }

    /**
     * listen=true registers both receivers with the LocalBroadcastManager of the given context,
     * and without it no pushed dictionaries or live input reach the model; listen=false
     * unregisters both.
     */
    @Override
    public void listenEvents(@NonNull Context context, boolean listen) {
        if (listen) {
            LocalBroadcastManager.getInstance(context).registerReceiver(mNotificationBroadcastReceiver,
                    new IntentFilter("skyControllerDeviceControllerNotificationDictionaryChanged"));
            IntentFilter intentFilter =
                    new IntentFilter("SkyControllerDeviceControllerButtonEventsSettingsNotification");
            intentFilter.addAction("MapperDeviceControllerGrabButtonEventNotification");
            intentFilter.addAction("MapperDeviceControllerGrabAxisEventNotification");
            intentFilter.addAction("MapperDeviceControllerApplicationButtonEventNotification");
            intentFilter.addAction("DroneManagerDeviceControllerAuthenticationFailedNotification");
            LocalBroadcastManager.getInstance(context).registerReceiver(mButtonEventBroadcastReceiver,
                    intentFilter);
        } else {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mNotificationBroadcastReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mButtonEventBroadcastReceiver);
        }
    }

    /**
     * Connection changes reach observers only through the generic model notification.
     */
    private void updateConnectionState() {
        notifyListener();
    }

    /**
     * Pulls the device controller's complete notification dictionary, runs the parsers on it and
     * notifies unconditionally. Collection flags are cleared only after notifyListener(), so
     * listeners can test isUpdated() during that call to skip unchanged collections. Without a
     * controller nothing happens.
     */
    public void update() {
        if (mSkyControllerDeviceController != null) {
            ARBundle notificationBundle = mSkyControllerDeviceController.getNotificationDictionary();
            updateProductVersions(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotification"));

            updateBatteryLevel(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotification"));

            updateMagnetoCalibration(
                    notificationBundle.getBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotification"));

            updateGpsState(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotification"));

            updatePosition(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotification"));

            updateAttitude(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotification"));

            updateWifiSignal(
                    notificationBundle.getBundle("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotification"));

            updateCoPilotingState(
                    notificationBundle.getBundle("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotification"));

            updateWifiList(
                    notificationBundle.getBundle("SkyControllerDeviceControllerWifiStateWifiListNotification"));

            updateCurrentWifi(
                    notificationBundle.getBundle("SkyControllerDeviceControllerWifiStateConnexionChangedNotification"));

            updateDroneList(
                    notificationBundle.getBundle("DroneManagerDeviceControllerDroneListItemNotification"));

            updateDroneManagerConnectionState(
                    notificationBundle.getBundle("DroneManagerDeviceControllerConnectionStateNotification"));

            updateAxisMappingState(
                    notificationBundle.getBundle("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification"));

            updateButtonsMappingState(
                    notificationBundle.getBundle("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification"));

            updateJoystickFiltersState(
                    notificationBundle.getBundle("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification"));

            updateProductVariant(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotification"));

            updateCommandGrabbingState(
                    notificationBundle.getBundle("MapperDeviceControllerGrabStateNotification"));

            updateExpoMapItems(
                    notificationBundle.getBundle("MapperDeviceControllerExpoMapItemNotification"));

            updateButtonsMapping(
                    notificationBundle.getBundle("MapperDeviceControllerButtonMappingItemNotification"));

            updateAxisMapping(
                    notificationBundle.getBundle("MapperDeviceControllerAxisMappingItemNotification"));

            updateWifiAutoChannelList(
                    notificationBundle.getBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification"));

            updateAccessPointChannel(
                    notificationBundle.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotification"));

            updateWifiSelection(
                    notificationBundle.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotification"));

            updateSerial(
                    notificationBundle.getBundle("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification"));

            updateSsid(
                    notificationBundle.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotification"));

            // Notified even when no parser found a change, unlike the pushed-dictionary path.
            notifyListener();
            mDroneConnectionInfoList.mUpdated = false;
            mAxisMapping.mUpdated = false;
            mJoystickFilters.mUpdated = false;
            mButtonsMapping.mUpdated = false;
            mExpoMapItems.mUpdated = false;
            mAxisMappingItems.mUpdated = false;
            mButtonMappingItems.mUpdated = false;
        }
    }

    /**
     * Merges a pushed dictionary. Parsers return false when their key is absent, so only entries
     * present in this bundle count, and |= rather than || makes every parser run even after one
     * reports a change. Listeners hear about it only if something changed; the collection flags
     * are cleared in both cases.
     */
    private void onSkyControllerNotificationDictionaryChanged(@NonNull Bundle dictionary) {
        boolean updated =
                updateProductVersions(dictionary.getBundle("SkyControllerDeviceControllerSettingsStateProductVersionChangedNotification"));
        updated |= updateBatteryLevel(dictionary.getBundle("SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotification"));
        updated |= updateMagnetoCalibration(dictionary.getBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotification"));
        updated |= updateMagnetoCalibrationV2(dictionary.getBundle("SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2Notification"));
        updated |= updateGpsState(dictionary.getBundle("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotification"));
        updated |= updatePosition(dictionary.getBundle("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotification"));
        updated |= updateAttitude(dictionary.getBundle("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotification"));
        updated |= updateWifiSignal(dictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiSignalChangedNotification"));
        updated |= updateCoPilotingState(dictionary.getBundle("SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotification"));
        updated |= updateWifiList(dictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiListNotification"));
        updated |= updateCurrentWifi(dictionary.getBundle("SkyControllerDeviceControllerWifiStateConnexionChangedNotification"));
        updated |= updateDroneList(dictionary.getBundle("DroneManagerDeviceControllerDroneListItemNotification"));
        updated |= updateDroneManagerConnectionState(dictionary.getBundle(
                "DroneManagerDeviceControllerConnectionStateNotification"));
        updated |= updateAxisMappingState(dictionary.getBundle("SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotification"));
        updated |= updateButtonsMappingState(dictionary.getBundle("SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotification"));
        updated |= updateJoystickFiltersState(dictionary.getBundle("SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotification"));
        updated |= updateProductVariant(dictionary.getBundle("SkyControllerDeviceControllerSettingsStateProductVariantChangedNotification"));
        updated |= updateCommandGrabbingState(dictionary.getBundle("MapperDeviceControllerGrabStateNotification"));
        updated |= updateExpoMapItems(dictionary.getBundle("MapperDeviceControllerExpoMapItemNotification"));
        updated |= updateButtonsMapping(dictionary.getBundle("MapperDeviceControllerButtonMappingItemNotification"));
        updated |= updateAxisMapping(dictionary.getBundle("MapperDeviceControllerAxisMappingItemNotification"));
        updated |= updateWifiAutoChannelList(dictionary.getBundle("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotification"));
        updated |= updateAccessPointChannel(dictionary.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotification"));
        updated |= updateWifiSelection(dictionary.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotification"));
        updated |= updateSerial(dictionary.getBundle("SkyControllerDeviceControllerSettingsStateProductSerialChangedNotification"));
        updated |= updateSsid(dictionary.getBundle("SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotification"));

        if (updated) {
            notifyListener();
        }
        mDroneConnectionInfoList.mUpdated = false;
        mAxisMapping.mUpdated = false;
        mJoystickFilters.mUpdated = false;
        mButtonsMapping.mUpdated = false;
        mExpoMapItems.mUpdated = false;
        mAxisMappingItems.mUpdated = false;
        mButtonMappingItems.mUpdated = false;
    }

    /**
     * Rebuilds the expo list from the nested bundles, one per key. The outer keys are ignored,
     * order follows the bundle's key iteration, and an empty bundle leaves an empty list that
     * still counts as changed.
     */
    private boolean updateExpoMapItems(@Nullable Bundle skycontroller2ExpoMapItemBundle) {
        boolean updated = false;
        if (skycontroller2ExpoMapItemBundle != null) {
            mExpoMapItems.clear();
            for (String key : skycontroller2ExpoMapItemBundle.keySet()) {
                Bundle bundle = skycontroller2ExpoMapItemBundle.getBundle(key);
                if (bundle != null) {
                    short rawProductValue =
                            bundle.getShort("MapperDeviceControllerExpoMapItemNotificationProductKey");
                    int rawAxisValue = bundle.getInt("MapperDeviceControllerExpoMapItemNotificationAxisKey");
                    int rawExpoValue = bundle.getInt("MapperDeviceControllerExpoMapItemNotificationExpoKey");
                    mExpoMapItems.add(new ExpoMapItem(rawProductValue, rawAxisValue, rawExpoValue));
                }
            }
            mExpoMapItems.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Same rebuild scheme for axis mapping items; entries that are not bundles are skipped, and a
     * missing int or short key inside an entry reads as 0.
     */
    private boolean updateAxisMapping(@Nullable Bundle axisMappingState) {
        boolean updated = false;
        if (axisMappingState != null) {
            mAxisMappingItems.clear();
            for (String key : axisMappingState.keySet()) {
                Bundle bundle = axisMappingState.getBundle(key);
                if (bundle != null) {
                    int rawUidValue =
                        bundle.getInt("MapperDeviceControllerAxisMappingItemNotificationUidKey");
                    short rawProductValue =
                        bundle.getShort("MapperDeviceControllerAxisMappingItemNotificationProductKey");
                    int rawActionValue =
                            bundle.getInt("MapperDeviceControllerAxisMappingItemNotificationActionKey");
                    int rawAxisValue =
                            bundle.getInt("MapperDeviceControllerAxisMappingItemNotificationAxisKey");
                    int rawButtonsValue =
                            bundle.getInt("MapperDeviceControllerAxisMappingItemNotificationButtonsKey");
                    mAxisMappingItems.add(new AxisMappingItem(rawUidValue, rawProductValue,
                            rawActionValue, rawAxisValue, rawButtonsValue));
                }
            }
            mAxisMappingItems.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Button counterpart of updateAxisMapping(); malformed entries still produce an item with zero
     * fields because missing keys read as 0.
     */
    private boolean updateButtonsMapping(@Nullable Bundle buttonsMappingState) {
        boolean updated = false;
        if (buttonsMappingState != null) {
            mButtonMappingItems.clear();
            for (String key : buttonsMappingState.keySet()) {
                Bundle bundle = buttonsMappingState.getBundle(key);
                if (bundle != null) {
                    int rawUidValue =
                        bundle.getInt(
                            "MapperDeviceControllerButtonMappingItemNotificationUidKey");
                    short rawProductValue =
                        bundle.getShort(
                            "MapperDeviceControllerButtonMappingItemNotificationProductKey");
                    int rawActionValue =
                        bundle.getInt(
                            "MapperDeviceControllerButtonMappingItemNotificationActionKey");
                    int rawButtonsValue =
                        bundle.getInt(
                            "MapperDeviceControllerButtonMappingItemNotificationButtonsKey");
                    mButtonMappingItems.add(new ButtonMappingItem(rawUidValue, rawProductValue,
                            rawActionValue, rawButtonsValue));
                }
            }
            mButtonMappingItems.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Converts the raw variant through the command enum; anything but the two known variants
     * stores UNKNOWN (-1), and only a real change reports an update.
     */
    private boolean updateProductVariant(@Nullable Bundle productVariantState) {
        boolean updated = false;
        if (productVariantState != null) {
            int productVariantInt = productVariantState.getInt(
                    "SkyControllerDeviceControllerSettingsStateProductVariantChangedNotificationVariantKey");
            ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM productVariant =
                    ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM.
                            getFromValue(productVariantInt);
            int tmpProductVariant = mProductVariant;
            switch (productVariant) {
                case ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP:
                    tmpProductVariant = SkyControllerModel.BEBOP;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP2:
                    tmpProductVariant = SkyControllerModel.BEBOP2;
                    break;
                default:
                    tmpProductVariant = UNKNOWN;
                    break;
            }
            if (tmpProductVariant != mProductVariant) {
                mProductVariant = tmpProductVariant;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Rebuilds the axis id to filter map. append() replaces an existing key, so two entries for
     * axis 3 leave only the one read last; a missing uid is stored as null.
     */
    private boolean updateJoystickFiltersState(@Nullable Bundle filterMappingState) {
        boolean updated = false;
        if (filterMappingState != null) {
            mJoystickFilters.clear();
            for (String key : filterMappingState.keySet()) {
                Bundle bundle = filterMappingState.getBundle(key);
                if (bundle != null) {
                    int filterId = bundle.getInt(
                            "SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotificationAxisIdKey");
                    String filterUid = bundle.getString(
                            "SkyControllerDeviceControllerAxisFiltersStateCurrentAxisFiltersNotificationFilterUidOrBuilderKey");
                    mJoystickFilters.append(filterId, filterUid);
                }
            }
            mJoystickFilters.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Rebuilds the key id to mapping uid map with the same rules: duplicates keep the last entry
     * read, and an entry missing its uid string stores null.
     */
    private boolean updateButtonsMappingState(@Nullable Bundle buttonsMappingState) {
        boolean updated = false;
        if (buttonsMappingState != null) {
            mButtonsMapping.clear();
            for (String key : buttonsMappingState.keySet()) {
                Bundle bundle = buttonsMappingState.getBundle(key);
                if (bundle != null) {
                    int keyId = bundle.getInt(
                            "SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotificationKeyIdKey");
                    String mappingUid =
                            bundle.getString(
                                    "SkyControllerDeviceControllerButtonMappingsStateCurrentButtonMappingsNotificationMappingUidKey");
                    mButtonsMapping.append(keyId, mappingUid);
                }
            }
            mButtonsMapping.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Axis counterpart of updateButtonsMappingState(), filling mAxisMapping from each nested
     * entry.
     */
    private boolean updateAxisMappingState(@Nullable Bundle axisMappingStateBundle) {
        boolean updated = false;
        if (axisMappingStateBundle != null) {
            mAxisMapping.clear();
            for (String key : axisMappingStateBundle.keySet()) {
                Bundle bundle = axisMappingStateBundle.getBundle(key);
                if (bundle != null) {
                    int axisId = bundle.getInt(
                            "SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotificationAxisIdKey");
                    String mappingId =
                            bundle.getString(
                                    "SkyControllerDeviceControllerAxisMappingsStateCurrentAxisMappingsNotificationMappingUidKey");
                    mAxisMapping.append(axisId, mappingId);
                }
            }
            mAxisMapping.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * A missing string keeps the stored version, so a bundle carrying only a hardware version
     * updates that alone.
     */
    private boolean updateProductVersions(@Nullable Bundle productVersionBundle) {
        boolean updated = false;

        if(productVersionBundle != null) {
            String softwareVersion =
                    productVersionBundle.getString(
                            "SkyControllerDeviceControllerSettingsStateProductVersionChangedNotificationSoftwareKey");
            String hardwareVersion =
                    productVersionBundle.getString(
                            "SkyControllerDeviceControllerSettingsStateProductVersionChangedNotificationHardwareKey");

            if(softwareVersion != null){
                if (!mSoftwareVersion.equals(softwareVersion)) {
                    updated = true;
                    mSoftwareVersion = softwareVersion;
                }
            }

            if(hardwareVersion != null) {
                if (!mHardwareVersion.equals(hardwareVersion)) {
                    updated = true;
                    mHardwareVersion = hardwareVersion;
                }
            }
        }

        return updated;
    }

    /**
     * Reads the level as a signed byte, defaulting to 0 when absent, and reports a change in
     * either direction.
     */
    private boolean updateBatteryLevel(@Nullable Bundle batteryBundle) {
        boolean updated = false;
        if (batteryBundle != null) {

            int batteryLevel =
                    batteryBundle.getByte(
                            "SkyControllerDeviceControllerSkyControllerStateBatteryChangedNotificationPercentKey",
                            (byte) 0);

            if(batteryLevel != mBatteryLevel) {
                mBatteryLevel = batteryLevel;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Builds a fresh list from the scan entries, dropping any with an empty BSSID or SSID, then
     * replaces the shared list in place. Secured and saved are true only for a byte of exactly 1.
     * The result is sorted with the current drone SSID and always counts as a change.
     */
    private boolean updateWifiList(@Nullable Bundle wifiListBundle) {
        boolean updated = false;
        if (wifiListBundle != null) {
            List<DroneConnectionInfo> connectionInfoList = new ArrayList<>();
            for (String key : wifiListBundle.keySet()) {
                Bundle wifiBundle = (Bundle) wifiListBundle.get(key);
                if (wifiBundle != null) {
                    String bssid =
                        wifiBundle.getString("SkyControllerDeviceControllerWifiStateWifiListNotificationBssidKey");
                    String ssid =
                        wifiBundle.getString("SkyControllerDeviceControllerWifiStateWifiListNotificationSsidKey");
                    if (!TextUtils.isEmpty(bssid) && !TextUtils.isEmpty(ssid)) {
                        boolean secured = (wifiBundle.getByte(
                                "SkyControllerDeviceControllerWifiStateWifiListNotificationSecuredKey") == 1);
                        boolean saved =
                            (wifiBundle.getByte("SkyControllerDeviceControllerWifiStateWifiListNotificationSavedKey")
                                    == 1);
                        int signal = wifiBundle.getInt(
                                "SkyControllerDeviceControllerWifiStateWifiListNotificationRssiKey");
                        connectionInfoList.add(new DroneConnectionInfo(bssid, ssid, secured, saved,
                                signal, false, true));
                    }
                }
            }
            mDroneConnectionInfoList.clear();
            mDroneConnectionInfoList.addAll(connectionInfoList);
            mDroneConnectionInfoList.mUpdated = true;
            DroneConnectionInfoHelper.sortList(mDroneConnectionInfoList, mCurrentDroneSsid);
            updated = true;
        }
        return updated;
    }

    /**
     * Handles a connection status for one SSID. Its list entry, if any, is reset to state 0 first;
     * DISCONNECTED clears mCurrentDroneSsid, CONNECTED sets it to this SSID and marks the entry
     * saved, and other statuses change nothing more. Any bundle counts as a change.
     */
    private boolean updateCurrentWifi(@Nullable Bundle currentWifiBundle) {
        boolean updated = false;
        if (currentWifiBundle != null) {
            String ssid = currentWifiBundle
                    .getString("SkyControllerDeviceControllerWifiStateConnexionChangedNotificationSsidKey");
            int statusInt = currentWifiBundle
                    .getInt("SkyControllerDeviceControllerWifiStateConnexionChangedNotificationStatusKey");
            ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM status =
                    ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM
                            .getFromValue(statusInt);
            final DroneConnectionInfo wifiInfo = DroneConnectionInfoHelper.getInfoForSsid(
                    mDroneConnectionInfoList, ssid);
            if (wifiInfo != null) {
                // 0: disconnected
                wifiInfo.setState(0);
            }
            switch (status) {
                case ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_DISCONNECTED:
                    mCurrentDroneSsid = null;
                    break;

                case ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_CONNECTED:
                    mCurrentDroneSsid = ssid;
                    if (wifiInfo != null) {
                        wifiInfo.setSaved(true);
                    }
                    break;

                default:
                    break;
            }
            updated = true;
        }
        return updated;
    }

    /**
     * Drone manager counterpart of updateWifiList(): entries without serial or name are skipped,
     * the rest become entries with the model id resolved to a discovery product and the connection
     * order reduced to whether it is above 0, then the shared list is replaced and sorted.
     */
    private boolean updateDroneList(@Nullable Bundle droneListBundle) {
        boolean updated = false;
        if (droneListBundle != null) {
            List<DroneConnectionInfo> connectionInfoList = new ArrayList<>();
            for (String key : droneListBundle.keySet()) {
                Bundle droneBundle = (Bundle) droneListBundle.get(key);
                if (droneBundle != null) {
                    String serial =
                            droneBundle.getString("DroneManagerDeviceControllerDroneListItemNotificationSerialKey");
                    String name =
                        droneBundle.getString("DroneManagerDeviceControllerDroneListItemNotificationNameKey");
                    if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(name)) {
                        short model = droneBundle
                                .getShort("DroneManagerDeviceControllerDroneListItemNotificationModelKey");
                        boolean active = (droneBundle.getByte(
                                "DroneManagerDeviceControllerDroneListItemNotificationActiveKey") == 1);
                        int order =
                            droneBundle.getByte(
                                    "DroneManagerDeviceControllerDroneListItemNotificationConnectionOrderKey");

                        // A missing security key defaults to NONE, so such a drone gets security
                        // 0.
                        int securityEnumValue =
                                droneBundle.getInt("DroneManagerDeviceControllerDroneListItemNotificationSecurityKey",
                                        ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM.NONE.getValue());
                        // Any non-zero byte counts as visible, whereas active needs exactly 1.
                        boolean visible = droneBundle.getByte(
                                "DroneManagerDeviceControllerDroneListItemNotificationVisibleKey") != 0;
                        // security: 1 = WPA2, 0 = none, -1 = unknown
                        int security;
                        switch (ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM
                                .getFromValue(securityEnumValue)) {
                            case WPA2:
                                security = 1;
                                break;

                            case NONE:
                                security = 0;
                                break;

                            default:
                                security = -1;
                                break;
                        }

                        boolean saved = droneBundle
                                .getByte("DroneManagerDeviceControllerDroneListItemNotificationHasSavedKeyKey")
                                == 1;
                        int signal =
                            droneBundle.getByte(
                                    "DroneManagerDeviceControllerDroneListItemNotificationRssiKey");
                        connectionInfoList.add(new DroneConnectionInfo(serial, name,
                                ARDiscoveryService.getProductFromProductID(model), security,
                                order > 0, signal, active, visible));
                    }
                }
            }
            mDroneConnectionInfoList.clear();
            mDroneConnectionInfoList.addAll(connectionInfoList);
            DroneConnectionInfoHelper.sortList(mDroneConnectionInfoList, mCurrentDroneSsid);
            mDroneConnectionInfoList.mUpdated = true;
            updated = true;
        }
        return updated;
    }

    /**
     * Applies a connection report for one drone. A missing state key maps through
     * UNKNOWN_ENUM_VALUE to 0. Only CONNECTED sets mCurrentDroneSsid to the drone name, any other
     * state clears it; the matching serial becomes active while connecting or connected and every
     * other entry inactive. A report without serial or name changes nothing yet still counts.
     */
    private boolean updateDroneManagerConnectionState(@Nullable Bundle droneManagerConnectionStateBundle) {
        boolean updated = false;
        if (droneManagerConnectionStateBundle != null) {
            String serial =
                    droneManagerConnectionStateBundle.getString(
                            "DroneManagerDeviceControllerConnectionStateNotificationSerialKey");
            String name = droneManagerConnectionStateBundle
                    .getString("DroneManagerDeviceControllerConnectionStateNotificationNameKey");
            short model = droneManagerConnectionStateBundle.getShort(
                    "DroneManagerDeviceControllerConnectionStateNotificationModelKey");
            int stateEnumValue =
                    droneManagerConnectionStateBundle.getInt(
                            "DroneManagerDeviceControllerConnectionStateNotificationStateKey",
                            ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM.UNKNOWN_ENUM_VALUE
                                    .getValue());

            // state: 0 = disconnected, 1 = connecting, 2 = connected
            int state = 0;
            switch (ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM.getFromValue(stateEnumValue)) {
                case CONNECTING:
                    state = 1;
                    break;

                case CONNECTED:
                    state = 2;
                    break;

                default:
                    break;
            }

            if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(name)) {
                if (state == 2) {
                    mCurrentDroneSsid = name;
                } else {
                    mCurrentDroneSsid = null;
                }
                String previouslyActiveDroneSerial = "";
                String activeDroneSerial = "";
                for (DroneConnectionInfo droneConnectionInfo : mDroneConnectionInfoList) {
                    if (droneConnectionInfo.isActive()) {
                        previouslyActiveDroneSerial = droneConnectionInfo.getSerial();
                    }
                    if (droneConnectionInfo.getSerial().equals(serial)) {
                        droneConnectionInfo.setActive((state == 1)
                                || (state == 2));
                        mDroneConnectionInfoList.mUpdated = true;
                    } else {
                        droneConnectionInfo.setActive(false);
                    }
                }
                if (!previouslyActiveDroneSerial.equals(activeDroneSerial)) {
                    mDroneConnectionInfoList.mUpdated = true;
                }
            }
            updated = true;
        }
        return updated;
    }

    /**
     * Maps the legacy status, keeping the previous state for an unrecognised value. The three axis
     * qualities are read as bytes and masked with 0xFF to 0..255, so a byte of -1 becomes 255, and
     * each differing axis reports a change.
     */
    private boolean updateMagnetoCalibration(@Nullable Bundle magnetoCalibrationBundle) {
        boolean updated = false;
        if (magnetoCalibrationBundle != null) {
            int calibrationStatusEnumValue =
                    magnetoCalibrationBundle.getInt(
                            "SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationStatusKey");
            ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM
                    calibrationStatus =
                    ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM
                            .getFromValue(calibrationStatusEnumValue);
            int tmpCalibrationState = mCalibrationState;
            switch (calibrationStatus){
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_CALIBRATED:
                    tmpCalibrationState = SkyControllerModel.CALIBRATED;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ASSESSING:
                    tmpCalibrationState = SkyControllerModel.ASSESSING;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_UNRELIABLE:
                    tmpCalibrationState = SkyControllerModel.UNRELIABLE;
                    break;
                default:
                    break;

            }
            if (mCalibrationState != tmpCalibrationState) {
                updated = true;
                mCalibrationState = tmpCalibrationState;
            }
            int qualityX =
                    (magnetoCalibrationBundle.getByte(
                            "SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationXQualityKey")
                            & 0xFF);
            int qualityY =
                    (magnetoCalibrationBundle.getByte(
                            "SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationYQualityKey")
                            & 0xFF);
            int qualityZ =
                    (magnetoCalibrationBundle.getByte(
                            "SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateNotificationZQualityKey")
                            & 0xFF);
            if (mCalibrationQuality.mQualityX != qualityX) {
                updated = true;
                mCalibrationQuality.mQualityX = qualityX;
            }
            if (mCalibrationQuality.mQualityY != qualityY) {
                updated = true;
                mCalibrationQuality.mQualityY = qualityY;
            }
            if (mCalibrationQuality.mQualityZ != qualityZ) {
                updated = true;
                mCalibrationQuality.mQualityZ = qualityZ;
            }
        }
        return updated;
    }

    /**
     * Maps the V2 state to the local constants; unknown values keep the previous state, and only a
     * real change reports an update.
     */
    private boolean updateMagnetoCalibrationV2(@Nullable Bundle magnetoCalibrationBundle) {
        boolean updated = false;
        if (magnetoCalibrationBundle != null) {
            int calibrationStatusEnumValue =
                    magnetoCalibrationBundle.getInt(
                            "SkyControllerDeviceControllerCalibrationStateMagnetoCalibrationStateV2NotificationStateKey");
            ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM calibrationStatus =
                    ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM
                            .getFromValue(calibrationStatusEnumValue);
            int oldCalibrationState = mCalibrationStateV2;
            switch (calibrationStatus) {
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_CALIBRATED:
                    mCalibrationStateV2 = CALIBRATION_STATE_V2_CALIBRATED;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_CALIBRATINGX:
                    mCalibrationStateV2 = CALIBRATION_STATE_V2_CALIBRATING_X;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_CALIBRATINGY:
                    mCalibrationStateV2 = CALIBRATION_STATE_V2_CALIBRATING_Y;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_CALIBRATINGZ:
                    mCalibrationStateV2 = CALIBRATION_STATE_V2_CALIBRATING_Z;
                    break;
                case ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_NOTCALIBRATED:
                    mCalibrationStateV2 = CALIBRATION_STATE_V2_NOT_CALIBRATED;
                    break;
                default:
                    break;

            }
            if (mCalibrationStateV2 != oldCalibrationState) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Only a byte of exactly 1 counts as fixed; a missing key reads as 0 and gives GPS_NOT_FIXED.
     */
    private boolean updateGpsState(@Nullable Bundle gpsBundle) {
        boolean updated = false;
        if (gpsBundle != null) {
            boolean gpsFixed =
                    (gpsBundle.getByte("SkyControllerDeviceControllerSkyControllerStateGpsFixChangedNotificationFixedKey",
                            (byte) 0) == 1);
            int tmpGpsFixStatus = gpsFixed ? GPS_FIXED : GPS_NOT_FIXED;
            if (mGpsFixStatus != tmpGpsFixStatus) {
                updated = true;
                mGpsFixStatus = tmpGpsFixStatus;
            }
        }
        return updated;
    }

    /**
     * Both Position setters always run, so a heading-only change is stored and reported even when
     * the coordinates are unchanged.
     */
    private boolean updatePosition(@Nullable Bundle positionBundle) {
        boolean updated = false;
        if (positionBundle != null) {
            double latitude = positionBundle
                    .getDouble("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationLatitudeKey",
                            DEFAULT_GPS_VALUE);
            double longitude =
                    positionBundle.getDouble("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationLongitudeKey",
                            DEFAULT_GPS_VALUE);
            float heading =
                positionBundle.getFloat("SkyControllerDeviceControllerSkyControllerStateGpsPositionChangedNotificationHeadingKey",
                        DEFAULT_GPS_VALUE);

            updated = mPosition.updateLocation(latitude, longitude);
            updated |= mPosition.updateBearing(heading);
        }

        return updated;
    }

    /**
     * Missing components read as 0; the bundle's Q0 to Q3 are passed as w, x, y, z and
     * Attitude.update() decides whether anything changed.
     */
    private boolean updateAttitude(@Nullable Bundle attitudeBundle) {
        boolean updated = false;
        if (attitudeBundle != null) {
            float q0 = attitudeBundle.getFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ0Key");
            float q1 = attitudeBundle.getFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ1Key");
            float q2 = attitudeBundle.getFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ2Key");
            float q3 = attitudeBundle.getFloat("SkyControllerDeviceControllerSkyControllerStateAttitudeChangedNotificationQ3Key");

            updated = mAttitude.update(q0, q1, q2, q3);
        }
        return updated;
    }

    /**
     * Stores the level from a signed byte and always reports a change, even for the same value.
     */
    private boolean updateWifiSignal(@Nullable Bundle wifiSignalBundle) {
        boolean updated = false;
        if (wifiSignalBundle != null) {
            mWifiSignalLevel =
                    wifiSignalBundle.getByte(
                            "SkyControllerDeviceControllerWifiStateWifiSignalChangedNotificationLevelKey");
            updated = true;
        }
        return updated;
    }

    /**
     * A missing key reads as 0 for either value; only a difference from the last grab state is
     * reported.
     */
    private boolean updateCommandGrabbingState(@Nullable Bundle grabbingBundle) {
        boolean updated = false;
        if (grabbingBundle != null) {
            int grabbedButtons = grabbingBundle.getInt("MapperDeviceControllerGrabStateNotificationButtonsKey");
            int grabbedAxes = grabbingBundle.getInt("MapperDeviceControllerGrabStateNotificationAxesKey");
            updated = mGrabbingState.update(grabbedButtons, grabbedAxes);
        }
        return updated;
    }

    /**
     * Delivers in registration order until a listener returns true; later listeners then miss the
     * event.
     */
    private void notifyButtonListeners(int buttonId, boolean isPressed) {
        for (KeyEventListener keyEventListener : mKeyEventListeners) {
            if (keyEventListener.onKeyEvent(buttonId, isPressed)) {
                break;
            }
        }
    }

    private void notifyJoystickEventListener() {
        for (JoystickEventListener joystickListener : mJoystickEventListeners) {
            if (joystickListener.onJoystickEvent(mLeftJoystickState, mRightJoystickState,
                    mTopLeftJoystickState, mTopRightJoystickState, MIN_JOYSTICK_VALUE,
                    MAX_JOYSTICK_VALUE)) {
                break;
            }
        }
    }

    private void notifyAppEvent(@NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM event) {
        for (AppEventListener appEventListener : mAppEventListeners) {
            if (appEventListener.onAppEvent(event)) {
                break;
            }
        }
    }

    /**
     * addIfAbsent makes a second registration of the same listener a no-op, so one removal
     * detaches it.
     */
    public void addKeyEventListener(@NonNull KeyEventListener keyEventListener) {
        mKeyEventListeners.addIfAbsent(keyEventListener);
    }

    public void removeKeyEventListener(@NonNull KeyEventListener keyEventListener) {
        mKeyEventListeners.remove(keyEventListener);
    }

    public void addJoystickEventListener(@NonNull JoystickEventListener joystickEventListener) {
        mJoystickEventListeners.addIfAbsent(joystickEventListener);
    }

    public void removeJoystickEventListener(@NonNull JoystickEventListener joystickEventListener) {
        mJoystickEventListeners.remove(joystickEventListener);
    }

    public void addAppEventListener(@NonNull AppEventListener appEventListener) {
        mAppEventListeners.addIfAbsent(appEventListener);
    }

    public void removeAppEventListener(@NonNull AppEventListener appEventListener) {
        mAppEventListeners.remove(appEventListener);
    }

    public void addAuthFailedListener(@NonNull AuthFailedListener authFailedListener) {
        mAuthFailedListeners.addIfAbsent(authFailedListener);
    }

    public void removeAuthFailedListener(@NonNull AuthFailedListener authFailedListener) {
        mAuthFailedListeners.remove(authFailedListener);
    }

    /**
     * Any non-null settings-button bundle is reported as a release of the settings key; its
     * content is not read.
     */
    private void updateSettingsButtonState(@Nullable Bundle settingsButtonEventBundle) {
        if (settingsButtonEventBundle != null) {
            notifyButtonListeners(SKYCONTROLLER_SETTINGS_BUTTON_ID, false);
        }
    }

    /**
     * Walks the axis byte array slot by slot, letting each JoystickState report whether its value
     * changed. Listeners are called once after the whole array if any slot changed, so a repeated
     * identical array triggers nothing.
     */
    private void updateGrabbedJoystickStates(@Nullable Bundle joystickStatesBundle) {
        if (joystickStatesBundle != null) {
            byte[] axisValues = joystickStatesBundle
                    .getByteArray("MapperDeviceControllerGrabAxisEventNotificationAxisValues");
            if (axisValues != null) {
                boolean joystickEvent = false;
                for (int i = 0, size = axisValues.length; i < size; i++) {
                    byte axisValue = axisValues[i];
                    switch (i) {
                        case INDEX_LEFT_JOYSTICK_X_AXIS_VALUE:
                            joystickEvent |= mLeftJoystickState.updateXAxisValue(axisValue);
                            break;

                        case INDEX_LEFT_JOYSTICK_Y_AXIS_VALUE:
                            joystickEvent |= mLeftJoystickState.updateYAxisValue(axisValue);
                            break;

                        case INDEX_RIGHT_JOYSTICK_X_AXIS_VALUE:
                            joystickEvent |= mRightJoystickState.updateXAxisValue(axisValue);
                            break;

                        case INDEX_RIGHT_JOYSTICK_Y_AXIS_VALUE:
                            joystickEvent |= mRightJoystickState.updateYAxisValue(axisValue);
                            break;

                        case INDEX_TOP_LEFT_JOYSTICK_X_AXIS_VALUE:
                            joystickEvent |= mTopLeftJoystickState.updateXAxisValue(axisValue);
                            break;

                        case INDEX_TOP_LEFT_JOYSTICK_Y_AXIS_VALUE:
                            joystickEvent |= mTopLeftJoystickState.updateYAxisValue(axisValue);
                            break;

                        case INDEX_TOP_RIGHT_JOYSTICK_X_AXIS_VALUE:
                            joystickEvent |= mTopRightJoystickState.updateXAxisValue(axisValue);
                            break;

                        case INDEX_TOP_RIGHT_JOYSTICK_Y_AXIS_VALUE:
                            joystickEvent |= mTopRightJoystickState.updateYAxisValue(axisValue);
                            break;

                        default:
                            break;
                    }
                }
                if (joystickEvent) {
                    notifyJoystickEventListener();
                }
            }
        }
    }

    /**
     * A missing button key gives id -1 and a missing event key gives 0, reported as released; only
     * an event value of 1 is a press.
     */
    private void updateGrabbedButtonStates(@Nullable Bundle buttonStatesBundle) {
        if (buttonStatesBundle != null) {
            int buttonId =
                    buttonStatesBundle.getInt("MapperDeviceControllerGrabButtonEventNotificationButtonKey",
                            -1);
            int buttonState =
                    buttonStatesBundle.getInt("MapperDeviceControllerGrabButtonEventNotificationEventKey", 0);
            // 1: pressed
            boolean pressed = (buttonState == 1);
            notifyButtonListeners(buttonId, pressed);
        }
    }

    /**
     * A missing action key falls back to the UNKNOWN_ENUM_VALUE code before conversion, and the
     * converted value is still delivered to the app listeners.
     */
    private void updateReceivedAppEvent(@Nullable Bundle applicationButtonStatesBundle) {
        if (applicationButtonStatesBundle != null) {
            int eventInt = applicationButtonStatesBundle.getInt(
                    "MapperDeviceControllerApplicationButtonEventNotificationActionKey",
                    ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.UNKNOWN_ENUM_VALUE.getValue());
            ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM event =
                    ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.getFromValue(eventInt);
            notifyAppEvent(event);
        }
    }

    /**
     * Finds the first list entry whose serial equals the reported one and hands it to every auth
     * listener; a serial matching no entry notifies nobody.
     */
    private void updateDroneManagerAuthenticationFailed(@Nullable Bundle bundle) {
        if (bundle != null) {
            String serial =
                    bundle.getString("DroneManagerDeviceControllerAuthenticationFailedNotificationSerialKey");
            for (DroneConnectionInfo drone : mDroneConnectionInfoList) {
                if (drone.getSerial().equals(serial)) {
                    for (AuthFailedListener listener : mAuthFailedListeners) {
                        listener.onAuthFailed(drone);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Source 1 maps to enabled and every other value, including a missing key read as 0, to
     * disabled; only a change is reported.
     */
    private boolean updateCoPilotingState(@Nullable Bundle coPilotingStateBundle) {
        if (coPilotingStateBundle != null) {
            int source = coPilotingStateBundle.getInt(
                    "SkyControllerDeviceControllerCoPilotingStatePilotingSourceNotificationSourceKey");
            int newCoPilotingState = CO_PILOTING_DISABLE;
            if (source == 1) {
                newCoPilotingState = CO_PILOTING_ENABLE;
            }
            if (newCoPilotingState != mCoPilotingState) {
                mCoPilotingState = newCoPilotingState;
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the allowed channel list from the nested entries, clearing it first even if every
     * entry is later skipped, and sorts it at the end by WifiChannelInfo's natural order.
     */
    private boolean updateWifiAutoChannelList(@Nullable Bundle wifiAutoChannelBundle) {
        if (wifiAutoChannelBundle != null) {
            mWifiChannelState.getWifiChannelList().clear();
            for (String key : wifiAutoChannelBundle.keySet()) {
                Bundle networkData = wifiAutoChannelBundle.getBundle(key);
                if (networkData != null) {
                    int band = networkData.getInt("SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationBandKey");
                    int channel = networkData.getByte(
                            "SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationChannelKey");
                    // Undoes sign extension of the byte: a stored -91 becomes 165. Entries with
                    // channel 0 are then dropped.
                    channel = channel & 0xff;
                    if (channel == 0) { // skip channel 0
                        continue;
                    }

                    int inOrOut = networkData.getByte(
                            "SkyControllerDeviceControllerWifiStateWifiAuthChannelListChangedNotificationInOrOutKey");
                    // The in/out byte packs two flags, bit 1 for indoor and bit 0 for outdoor, so
                    // 3 allows both, 2 indoor only and 1 outdoor only.
                    boolean allowedIn = ((inOrOut >> 1) & 0x01) != 0;
                    boolean allowedOut = (inOrOut & 0x01) != 0;

                    WifiChannelInfo outdoorChannel = new WifiChannelInfo(band, channel);
                    outdoorChannel.indoorAllowed = allowedIn;
                    outdoorChannel.outdoorAllowed = allowedOut;
                    mWifiChannelState.addWifiChannel(outdoorChannel);
                }
            }
            Collections.sort(mWifiChannelState.getWifiChannelList());
        }
        return false;
    }

    /**
     * Legacy selected-channel report, ignored once a wifi-selection notification has been seen;
     * the unsigned channel is stored with band value 2.
     */
    private boolean updateAccessPointChannel(@Nullable Bundle accessPointChannelBundle) {
        boolean updated = false;
        if (accessPointChannelBundle != null && !mWifiChannelNewApi) {

            Byte channelByte = accessPointChannelBundle.getByte(
                    "SkyControllerDeviceControllerAccessPointSettingsStateAccessPointChannelChangedNotificationChannelKey");

            int channel = channelByte & 0xFF;
            int band = 2;
            updated = mWifiChannelState.updateSelectedChannel(band, channel);
        }
        return updated;
    }

    /**
     * Seeing this notification switches the model to the newer API for good, which also makes
     * selectWifiChannel() send band and channel; the reported band and unsigned channel become the
     * selection.
     */
    private boolean updateWifiSelection(@Nullable Bundle wifiSelectionBundle) {
        boolean updated = false;
        if (wifiSelectionBundle != null) {
            if (!mWifiChannelNewApi) {
                mWifiChannelNewApi = true;
            }
            Byte channelByte = wifiSelectionBundle.getByte(
                    "SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotificationChannelKey");
            int channel = channelByte & 0xFF;
            int band = wifiSelectionBundle.getInt(
                    "SkyControllerDeviceControllerAccessPointSettingsStateWifiSelectionChangedNotificationBandKey");
            updated = mWifiChannelState.updateSelectedChannel(band, channel);
        }
        return updated;
    }

    /**
     * Empty or unchanged serials are ignored; a new one is stored and registered with
     * DataCollection once per change.
     */
    private boolean updateSerial(@Nullable Bundle serialBundle) {
        if (serialBundle != null) {
            String serial = serialBundle.getString(
                    "SkyControllerDeviceControllerSettingsStateProductSerialChangedNotificationSerialNumberKey");

            if (!TextUtils.isEmpty(serial) && !mSerial.equals(serial)) {
                mSerial = serial;
                DataCollection.registerSerial(mSerial);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as the serial: only a non-empty, different SSID is stored and reported.
     */
    private boolean updateSsid(@Nullable Bundle bundle) {
        if (bundle != null) {
            String ssid = bundle.getString(
                    "SkyControllerDeviceControllerAccessPointSettingsStateAccessPointSSIDChangedNotificationSsidKey");
            if (!TextUtils.isEmpty(ssid) && !mSsid.equals(ssid)) {
                mSsid = ssid;
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the last attitude quaternion and the heading and pitch derived from it. hasHeading()
     * stays false until an update brings a quaternion other than all zeros, since the fields start
     * at zero and an all-zero update returns early.
     */
    public static class Attitude {

        private float mQw;
        private float mQx;
        private float mQy;
        private float mQz;
        private double mHeading;
        private double mPitch;
        private boolean mHasHeading;

        /**
         * An identical quaternion returns false without recomputing, so callers only see changes.
         */
        protected boolean update(float qw, float qx, float qy, float qz) {
            if ((mQw == qw) && (mQx == qx) && (mQy == qy) && (mQz == qz)) {
                return false;
            }
            mQw = qw;
            mQx = qx;
            mQy = qy;
            mQz = qz;
            // quaternion to heading / pitch conversion
            double test = mQx * mQy + mQz * mQw;
            double heading;
            double pitch;
            if (test > 0.499) { // singularity at north pole
                heading = 0;
                pitch = 2 * Math.atan2(mQx, mQw);
            } else if (test < -0.499) { // singularity at south pole
                heading = 0;
                pitch = -2 * Math.atan2(mQx, mQw);
            } else {
                double sqx = mQx * mQx;
                double sqy = mQy * mQy;
                double sqz = mQz * mQz;
                heading = Math.atan2(2 * mQx * mQw - 2 * mQy * mQz, 1 - 2 * sqx - 2 * sqz);
                pitch = Math.atan2(2 * mQy * mQw - 2 * mQx * mQz, 1 - 2 * sqy - 2 * sqz);
            }
            // Heading is mirrored into (0, 360]: a computed 90° gives (90+360)%360 = 90 and then
            // 270, -90° gives 90, and 0° gives 360 rather than 0.
            mPitch = Math.toDegrees(pitch);
            mHeading = (360 - (Math.toDegrees(heading) + 360) % 360);
            mHasHeading = true;

            Log.d("debug_mpp", "mpp heading = " + mHeading);

            return true;
        }

        public boolean hasHeading() {
            return mHasHeading;
        }

        public double getHeading() {
            return mHeading;
        }
    }

    /**
     * Wraps one android.location.Location that is updated in place and returned by reference, so
     * holders of getLocation() see later updates.
     */
    public static class Position {

        private final Location mLocation = new Location("skycontroller");

        /**
         * Exact double comparison; a difference in either coordinate rewrites both.
         */
        public boolean updateLocation(double latitude, double longitude) {
            if ((mLocation.getLatitude() != latitude) || (mLocation.getLongitude() != longitude)) {
                mLocation.setLatitude(latitude);
                mLocation.setLongitude(longitude);
                return true;
            }
            return false;
        }

        /**
         * Exact float comparison against the bearing the Location holds.
         */
        public boolean updateBearing(float bearing) {
            if(mLocation.getBearing() != bearing) {
                mLocation.setBearing(bearing);
                return true;
            }
            return false;

        }

        @NonNull
        public Location getLocation() {
            return mLocation;
        }
    }

    /**
     * Per-axis quality of the legacy calibration, each 0..255 after the unsigned conversion in
     * updateMagnetoCalibration(); written in place and returned by reference.
     */
    public static class CalibrationQuality {
        public int mQualityX;
        public int mQualityY;
        public int mQualityZ;
    }

    /**
     * Last grabbed button and axis values; update() stores a new pair and reports true only when
     * either differs.
     */
    private static class GrabbingState {

        private int mGrabbedButtons;
        private int mGrabbedAxes;

        public boolean update(int grabbedButtons, int grabbedAxes) {
            if ((mGrabbedButtons == grabbedButtons) && (mGrabbedAxes == grabbedAxes)) {
                return false;
            }
            mGrabbedButtons = grabbedButtons;
            mGrabbedAxes = grabbedAxes;
            return true;
        }
    }
}
