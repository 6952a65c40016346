/*
 * Runs one device connection as an Android service. startThread moves the state from STOPPED to
 * STARTING. A start thread then either waits for the parent, or does the discovery handshake and
 * opens the network. It registers the command listeners, starts the loop and waits for the
 * device's all-settings and all-states answers. Readers decode incoming frames into the handler
 * methods, which store each state in the notification dictionary and broadcast it locally.
 * Commands leave through sendData with a SentFrame that routes their callbacks back to the sender.
 * Stopping, cancelling and failing all end in stopAll, which tears everything down and sets
 * STOPPED.
 */
package com.renrinix.controller.devicecontrollers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_DECODER_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCameraSettingsStateCameraSettingsChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateSensorsStatesListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonCommonStateWifiSignalChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonFlightPlanEventSpeedBridleEventListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonFlightPlanStateComponentStateListChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonFlightPlanStateLockStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonMavlinkStateMavlinkFilePlayingStateChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonNetworkEventDisconnectionListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonRunStateRunIdChangedListener;
import com.renrinix.arsdk.arcommands.ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_ERROR_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryConnection;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arnetwork.ARNETWORK_ERROR_ENUM;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;
import com.renrinix.arsdk.arnetworkal.ARNETWORKAL_ERROR_ENUM;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.arsdk.arsal.ARNativeData;
import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.arsdk.arstream2.ARStream2Receiver;
import com.renrinix.freeflight3.devicecontrollers.DeviceControllerAndLibARCommands;
import com.renrinix.freeflight3.devicecontrollers.DeviceControllerVideoStreamListener;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationData;
import com.renrinix.freeflight3.devicecontrollers.NetworkNotificationListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hand-written core of every device controller, between the common generated layer and the
 * per-product layers: the connection handshake, the network and its threads (sending, receiving,
 * one reader per command buffer), the loop that runs controllerLoop at the product's interval,
 * the start and stop sequences that follow DEVICE_CONTROLLER_STATE_ENUM, and their broadcasts.
 * It also keeps the common state commands the generated layer has no listener for in the
 * notification dictionary, and sends the common commands the products ask for.
 * A bridged controller (a drone behind a remote controller) has no network of its own: it sends
 * through its parent's, whose readers decode every command.
 */
public abstract class DeviceController extends DeviceControllerAndLibARCommands implements NetworkNotificationListener,
        ARCommandCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener,
        ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener,
        ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener,
        ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener,
        ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener,
        ARCommandCommonCameraSettingsStateCameraSettingsChangedListener,
        ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener,
        ARCommandCommonCommonStateSensorsStatesListChangedListener,
        ARCommandCommonCommonStateWifiSignalChangedListener,
        ARCommandCommonFlightPlanEventSpeedBridleEventListener,
        ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener,
        ARCommandCommonFlightPlanStateComponentStateListChangedListener,
        ARCommandCommonFlightPlanStateLockStateChangedListener,
        ARCommandCommonMavlinkStateMavlinkFilePlayingStateChangedListener,
        ARCommandCommonNetworkEventDisconnectionListener,
        ARCommandCommonRunStateRunIdChangedListener,
        ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener {

    /**
     * Log tag, and also the prefix of every thread name this class starts, such as
     * DeviceControllerStart, DeviceControllerSending or DeviceControllerReader followed by the
     * buffer id.
     */
    private static final String TAG = DeviceController.class.getSimpleName();

    /**
     * Actions of the life-cycle broadcasts sent by broadcastControllerEvent; the fail action is
     * sent only when a start ends in an error other than a cancellation.
     */
    public static final String DeviceControllerDidStartNotification = "DeviceControllerDidStartNotification";
    public static final String DeviceControllerDidStopNotification = "DeviceControllerDidStopNotification";
    public static final String DeviceControllerDidFailNotification = "DeviceControllerDidFailNotification";

    /**
     * Extra keys of those broadcasts: the sender's UUID, whether the sender is bridged, and the
     * ordinal of a DEVICE_CONTROLLER_ERROR_ENUM.
     */
    public static final String INTENT_SOURCE_UUID = "INTENT_SOURCE_UUID";
    public static final String INTENT_EXTRA_IS_SUBDEVICE = "INTENT_EXTRA_IS_SUBDEVICE";
    public static final String INTENT_EXTRA_ERROR = "INTENT_EXTRA_ERROR";

    public static final String DEVICECONTROLLER_EXTRA_DEVICESERVICE = "com.renrinix.freeflight3.DeviceController.extra.deviceservice";
    public static final String DEVICECONTROLLER_EXTRA_FASTRECONNECTION = "com.renrinix.freeflight3.DeviceController.extra.fastreconnection";

    /**
     * Name of the preference file in which registerCurrentProduct maps each serial number it has
     * seen to a product id.
     */
    protected static final String DEVICECONTROLLER_SHARED_PREFERENCES_KEY = "DEVICECONTROLLER_SHARED_PREFERENCES_KEY";

    /** Seconds the Wi-Fi network waits for the device. */
    private static final int NETWORK_TIMEOUT_SEC = 3;
    /** Delay between the network's pings, in milliseconds. */
    private static final int NETWORK_PING_DELAY_MS = 0;
    /** How long a reader waits for a command before checking whether it must stop. */
    private static final int READER_TIMEOUT_MS = 1000;
    /** Capacity of the command a reader decodes into; the largest buffer copies 4096 bytes. */
    private static final int READER_COMMAND_CAPACITY = 4096;

    /**
     * Reasons given with the start, stop and fail broadcasts (INTENT_EXTRA_ERROR is the ordinal).
     */
    public enum DEVICE_CONTROLLER_ERROR_ENUM {
        /**
         * INTENT_EXTRA_ERROR carries the ordinals 0 to 3 in this order, so reordering or inserting
         * constants changes what receivers decode; a cancelled start, for example, sends 2.
         */
        DEVICE_CONTROLLER_OK,
        DEVICE_CONTROLLER_ERROR,
        DEVICE_CONTROLLER_ERROR_CANCELED,
        DEVICE_CONTROLLER_ERROR_BAD_DEVICE
    }

    /**
     * Binder handed to the components that bind this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the controller itself, so a component bound in the same process calls its
         * methods directly.
         */
        public DeviceController getService() {
            return DeviceController.this;
        }
    }

    /**
     * The broadcasts and the preferences depend on this context; when it is set before onCreate it
     * becomes the base context there, otherwise onCreate fills it from the application.
     */
    protected Context mApplicationContext;

    /** Guards state and the start and stop sequences. */
    protected final Lock stateLock = new ReentrantLock();
    /**
     * Every start begins from STOPPED; in this class only startThread, runStart, stopThread and
     * stopAll change it, each of them while holding stateLock.
     */
    protected DEVICE_CONTROLLER_STATE_ENUM state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED;

    protected boolean fastReconnection;
    /** Set once a start in progress has been cancelled, until the next start. */
    protected volatile boolean baseControllerCancelled;

    /**
     * Random for each instance and sent as INTENT_SOURCE_UUID, so receivers can tell which
     * controller a life-cycle broadcast comes from.
     */
    private final UUID uuid = UUID.randomUUID();
    private final IBinder binder = new LocalBinder();
    /**
     * Filled by the handshake, or copied from the parent when bridged, and read by the network
     * setup and by the ARStream2 receiver.
     */
    private final DeviceDiscoveryInfo deviceDiscoveryInfo = new DeviceDiscoveryInfo();

    /**
     * Lets initialize(netConfig, service, loopInterval) run the notification setup only once per
     * instance.
     */
    private boolean initialized;
    /**
     * True only between the listener registration in runStart and the unregistration in stopAll.
     */
    private boolean listening;
    private ARNetworkConfig netConfig;
    private ARDiscoveryDeviceService deviceService;
    /**
     * In seconds; turned into milliseconds for the loop and for the polling in waitParentStarted,
     * so 0.025 gives 25 ms.
     */
    private double loopInterval;
    /**
     * When non-null, this controller is bridged: it opens no network, sends through the parent's,
     * and waits for the parent to be started.
     */
    private DeviceController parentDeviceController;

    /**
     * Both managers exist only between startNetwork and stopNetwork; netManager is null whenever
     * the network is down, and sendData then fails.
     */
    private ARNetworkALManager alManager;
    private ARNetworkManager netManager;
    /**
     * Holds every thread that stopNetwork joins: sending, receiving, the readers and also the
     * looper, since startLooper starts it through startNetworkThread.
     */
    private final List<Thread> networkThreads = new ArrayList<Thread>();
    private final List<ReaderRunnable> readers = new ArrayList<ReaderRunnable>();
    private LooperRunnable looper;

    /**
     * startThread gives each start new zero-permit semaphores, so a release left over from an
     * earlier start cannot end the next wait early. They are volatile because the answer and
     * cancel threads read the reference the start thread waits on.
     */
    private volatile Semaphore cmdGetAllSettingsSent = new Semaphore(0);
    private volatile Semaphore cmdGetAllStatesSent = new Semaphore(0);
    /**
     * A release happens only while the matching wait is pending, so later all-settings or
     * all-states answers do not pile up permits.
     */
    private volatile boolean isWaitingAllSettings;
    private volatile boolean isWaitingAllStates;

    private DeviceControllerVideoStreamListener videoListener;
    /**
     * Kept so that a receiver made later gets it too.
     */
    private DeviceControllerVideoStream2Listener videoStream2Listener;
    /**
     * True only while ARStream2 video is wanted from a device that announced ARStream2 ports;
     * startVideoStreaming does nothing while it is false.
     */
    private boolean stream2StartRequested;
    /**
     * Non-null only between startVideoStreaming and requestVideoStream2(false), so at most one
     * receiver exists per controller.
     */
    private ARStream2Receiver stream2Receiver;

    //region Service

    @Override
    public void onCreate() {
        // Made by create() and not by the system: the application context becomes the base
        // context, so getApplicationContext and the preferences work as in a started service.
        if (getBaseContext() == null && mApplicationContext != null) {
            attachBaseContext(mApplicationContext);
        }
        super.onCreate();
        // When the system creates the service, the context is taken from the application once
        // super.onCreate has run.
        if (mApplicationContext == null) {
            mApplicationContext = getApplicationContext();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Destroying the service hands the shutdown to the product's stop.
     */
    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    //endregion Service

    //region Configuration

    @Override
    protected void initialize() {
        // super builds the notification intents first; the flag is set only once that call has
        // returned.
        super.initialize();
        initialized = true;
    }

    /**
     * Builds the notification intents of every layer (the product layers override this to add
     * theirs) and keeps the network configuration.
     */
    protected void initialize(ARNetworkConfig netConfig, ARDiscoveryDeviceService service, double loopInterval) {
        // Calling this on a controller that is already initialized only replaces the
        // configuration.
        if (!initialized) {
            initialize();
        }
        this.netConfig = netConfig;
        this.deviceService = service;
        this.loopInterval = loopInterval;
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * @param parentDeviceController the remote controller this device is reached through, or null
     */
    protected void setConfigurations(ARNetworkConfig netConfig, ARDiscoveryDeviceService service, double loopInterval,
                                     DeviceController parentDeviceController) {
        // Unlike initialize, this builds no notification intents and is the only place the parent
        // is set. It belongs before startThread, because runStart reads the parent to choose its
        // path.
        this.netConfig = netConfig;
        this.deviceService = service;
        this.loopInterval = loopInterval;
        this.parentDeviceController = parentDeviceController;
    }

    public ARNetworkConfig getNetConfig() {
        return netConfig;
    }

    public ARDiscoveryDeviceService getDeviceService() {
        return deviceService;
    }

    public DeviceDiscoveryInfo getDeviceDiscoveryInfo() {
        return deviceDiscoveryInfo;
    }

    public String getNapSoftVersion() {
        return deviceDiscoveryInfo.getNapSoftVersion();
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Bridged means a parent is set. The stop path then skips the disconnect command, and the
     * broadcasts carry true in INTENT_EXTRA_IS_SUBDEVICE.
     */
    protected boolean isBridged() {
        return parentDeviceController != null;
    }

    /**
     * The network the commands go out on: the parent's for a bridged device.
     */
    protected ARNetworkManager getNetworkManager() {
        // Follows the parent chain up to the first controller without a parent; the result is null
        // while that controller's network is down.
        return (parentDeviceController != null) ? parentDeviceController.getNetworkManager() : netManager;
    }

    //endregion Configuration

    //region Notifications

    @Override
    public ARBundle getNotificationDictionary() {
        // Synchronized on this object like the handler methods, so the new ARBundle is never built
        // from a dictionary in the middle of an update.
        synchronized (this) {
            return new ARBundle(notificationDictionary);
        }
    }

    /**
     * Called at the start of every run, so states from an earlier connection are not reported for
     * the new one.
     */
    protected synchronized void clearNotifications() {
        notificationDictionary.clear();
    }

    @Override
    protected void registerARCommandsListener() {
        // The ARCommand setters are static, so whichever controller registers last handles the
        // commands decoded by every reader in the process.
        super.registerARCommandsListener();
        ARCommand.setCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener(this);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationRequiredStateListener(this);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationStartedChangedListener(this);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationStateChangedListener(this);
        ARCommand.setCommonCalibrationStatePitotCalibrationStateChangedListener(this);
        ARCommand.setCommonCameraSettingsStateCameraSettingsChangedListener(this);
        ARCommand.setCommonCommonStateDeprecatedMassStorageContentChangedListener(this);
        ARCommand.setCommonCommonStateSensorsStatesListChangedListener(this);
        ARCommand.setCommonCommonStateWifiSignalChangedListener(this);
        ARCommand.setCommonFlightPlanEventSpeedBridleEventListener(this);
        ARCommand.setCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener(this);
        ARCommand.setCommonFlightPlanStateComponentStateListChangedListener(this);
        ARCommand.setCommonFlightPlanStateLockStateChangedListener(this);
        ARCommand.setCommonMavlinkStateMavlinkFilePlayingStateChangedListener(this);
        ARCommand.setCommonNetworkEventDisconnectionListener(this);
        ARCommand.setCommonRunStateRunIdChangedListener(this);
        ARCommand.setCommonWifiSettingsStateOutdoorSettingsChangedListener(this);
    }

    @Override
    protected void unregisterARCommandsListener() {
        // Clears the same listeners set above, whichever controller set them; stopAll calls this
        // only when listening is true.
        super.unregisterARCommandsListener();
        ARCommand.setCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener(null);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationRequiredStateListener(null);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationStartedChangedListener(null);
        ARCommand.setCommonCalibrationStateMagnetoCalibrationStateChangedListener(null);
        ARCommand.setCommonCalibrationStatePitotCalibrationStateChangedListener(null);
        ARCommand.setCommonCameraSettingsStateCameraSettingsChangedListener(null);
        ARCommand.setCommonCommonStateDeprecatedMassStorageContentChangedListener(null);
        ARCommand.setCommonCommonStateSensorsStatesListChangedListener(null);
        ARCommand.setCommonCommonStateWifiSignalChangedListener(null);
        ARCommand.setCommonFlightPlanEventSpeedBridleEventListener(null);
        ARCommand.setCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener(null);
        ARCommand.setCommonFlightPlanStateComponentStateListChangedListener(null);
        ARCommand.setCommonFlightPlanStateLockStateChangedListener(null);
        ARCommand.setCommonMavlinkStateMavlinkFilePlayingStateChangedListener(null);
        ARCommand.setCommonNetworkEventDisconnectionListener(null);
        ARCommand.setCommonRunStateRunIdChangedListener(null);
        ARCommand.setCommonWifiSettingsStateOutdoorSettingsChangedListener(null);
    }

    @Override
    public void onCommonSettingsStateAllSettingsChangedUpdate() {
        // super records the answer as the generated layer does; then, if getInitialSettings is
        // waiting, one permit ends its wait.
        super.onCommonSettingsStateAllSettingsChangedUpdate();
        if (isWaitingAllSettings) {
            cmdGetAllSettingsSent.release();
        }
    }

    @Override
    public void onCommonCommonStateAllStatesChangedUpdate() {
        // Same as the settings answer, for the wait in getInitialStates.
        super.onCommonCommonStateAllStatesChangedUpdate();
        if (isWaitingAllStates) {
            cmdGetAllStatesSent.release();
        }
    }

    /**
     * Each state handler below follows one pattern under this object's lock. It builds the
     * notification bundle and stores it under its notification name. It then sends two local
     * broadcasts: DeviceControllerNotificationDictionaryChanged carrying only that entry, and one
     * whose action is the notification name, carrying the bundle as extras.
     */
    @Override
    public synchronized void onCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedUpdate(ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM axis) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // An enum argument can arrive null. Its key is then left out of the bundle and the error
        // logged, but the notification is still stored and broadcast.
        if (axis != null) {
            notificationBundle.putInt("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotificationAxisKey", axis.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `axis` in CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChanged command from the device.");
        }
        updateDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        // The dictionary is updated before either broadcast, so a receiver of either one can read
        // the new value back through getNotificationDictionary.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCalibrationStateMagnetoCalibrationAxisToCalibrateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCalibrationStateMagnetoCalibrationRequiredStateUpdate(byte required) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotificationRequiredKey", required);
        updateDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCalibrationStateMagnetoCalibrationRequiredStateNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCalibrationStateMagnetoCalibrationStartedChangedUpdate(byte started) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotificationStartedKey", started);
        updateDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCalibrationStateMagnetoCalibrationStartedChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCalibrationStateMagnetoCalibrationStateChangedUpdate(byte x_axis_calibration, byte y_axis_calibration, byte z_axis_calibration, byte calibration_failed) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The four values are stored in one bundle, so a receiver always sees them as they came in
        // the same command.
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationXAxisCalibrationKey", x_axis_calibration);
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationYAxisCalibrationKey", y_axis_calibration);
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationZAxisCalibrationKey", z_axis_calibration);
        notificationBundle.putByte("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotificationCalibrationFailedKey", calibration_failed);
        updateDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCalibrationStateMagnetoCalibrationStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCalibrationStatePitotCalibrationStateChangedUpdate(ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM state, byte last_error) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in CommonCalibrationStatePitotCalibrationStateChanged command from the device.");
        }
        // last_error is stored even when state was null, so the bundle may then hold only this
        // key.
        notificationBundle.putByte("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotificationLastErrorKey", last_error);
        updateDictionary.putBundle("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCalibrationStatePitotCalibrationStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCameraSettingsStateCameraSettingsChangedUpdate(float fov, float pan_max, float pan_min, float tilt_max, float tilt_min) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // All five camera values are stored as received floats; nothing converts or range-checks
        // them.
        notificationBundle.putFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationFovKey", fov);
        notificationBundle.putFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMaxKey", pan_max);
        notificationBundle.putFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMinKey", pan_min);
        notificationBundle.putFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMaxKey", tilt_max);
        notificationBundle.putFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMinKey", tilt_min);
        updateDictionary.putBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCameraSettingsStateCameraSettingsChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCommonStateDeprecatedMassStorageContentChangedUpdate(byte mass_storage_id, short nb_photos, short nb_videos, short nb_puds, short nb_crash_logs) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationMassStorageIdKey", mass_storage_id);
        notificationBundle.putShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPhotosKey", nb_photos);
        notificationBundle.putShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbVideosKey", nb_videos);
        notificationBundle.putShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbPudsKey", nb_puds);
        notificationBundle.putShort("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotificationNbCrashLogsKey", nb_crash_logs);
        // This list notification keeps one entry per mass storage id inside a single bundle, so it
        // grows across commands instead of being replaced.
        Bundle listDictionary = notificationDictionary.getBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // The key is the id in decimal, and bytes are signed: ids 0 and 1 give the keys "0" and
        // "1", a second command for 0 replaces entry "0", and a raw 200 reads as "-56".
        listDictionary.putBundle(String.format("%d", mass_storage_id), notificationBundle);
        // From here on, both broadcasts and the dictionary carry the whole list, not the single
        // entry.
        notificationBundle = listDictionary;
        updateDictionary.putBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCommonStateDeprecatedMassStorageContentChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCommonStateSensorsStatesListChangedUpdate(ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM sensor_name, byte sensor_state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (sensor_name != null) {
            notificationBundle.putInt("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorNameKey", sensor_name.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `sensor_name` in CommonCommonStateSensorsStatesListChanged command from the device.");
        }
        notificationBundle.putByte("DeviceControllerCommonStateSensorsStatesListChangedNotificationSensorStateKey", sensor_state);
        Bundle listDictionary = notificationDictionary.getBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Entries are keyed by the enum constant's name; every command with a null sensor name
        // shares the one entry "null", and each replaces the last.
        listDictionary.putBundle((sensor_name != null) ? sensor_name.toString() : "null", notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCommonStateSensorsStatesListChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCommonStateSensorsStatesListChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonCommonStateWifiSignalChangedUpdate(short rssi) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putShort("DeviceControllerCommonStateWifiSignalChangedNotificationRssiKey", rssi);
        updateDictionary.putBundle("DeviceControllerCommonStateWifiSignalChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerCommonStateWifiSignalChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerCommonStateWifiSignalChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonFlightPlanEventSpeedBridleEventUpdate() {
        Bundle updateDictionary = new Bundle();
        // The event has no arguments: the empty bundle only records that it happened, and it is
        // broadcast again every time.
        Bundle notificationBundle = new Bundle();
        updateDictionary.putBundle("DeviceControllerFlightPlanEventSpeedBridleEventNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerFlightPlanEventSpeedBridleEventNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerFlightPlanEventSpeedBridleEventNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedUpdate(byte state, byte is_read_only) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationStateKey", state);
        notificationBundle.putByte("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotificationIsReadOnlyKey", is_read_only);
        updateDictionary.putBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerFlightPlanSettingsStateReturnHomeOnDisconnectChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonFlightPlanStateComponentStateListChangedUpdate(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM component, byte state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (component != null) {
            notificationBundle.putInt("DeviceControllerFlightPlanStateComponentStateListChangedNotificationComponentKey", component.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `component` in CommonFlightPlanStateComponentStateListChanged command from the device.");
        }
        notificationBundle.putByte("DeviceControllerFlightPlanStateComponentStateListChangedNotificationStateKey", state);
        Bundle listDictionary = notificationDictionary.getBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification");
        // The stored list is copied before the new entry goes in, so a list already broadcast
        // is never changed afterwards.
        listDictionary = (listDictionary == null) ? new Bundle() : (Bundle) listDictionary.clone();
        // Keyed like the sensor list: by the component constant's name, or by "null", which every
        // command with an unreadable component shares.
        listDictionary.putBundle((component != null) ? component.toString() : "null", notificationBundle);
        notificationBundle = listDictionary;
        updateDictionary.putBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerFlightPlanStateComponentStateListChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerFlightPlanStateComponentStateListChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonFlightPlanStateLockStateChangedUpdate(byte lock_state) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerFlightPlanStateLockStateChangedNotificationLockStateKey", lock_state);
        updateDictionary.putBundle("DeviceControllerFlightPlanStateLockStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerFlightPlanStateLockStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerFlightPlanStateLockStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonMavlinkStateMavlinkFilePlayingStateChangedUpdate(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM state, String filepath, ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM type) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        if (state != null) {
            notificationBundle.putInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationStateKey", state.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `state` in CommonMavlinkStateMavlinkFilePlayingStateChanged command from the device.");
        }
        // filepath goes in as received, so a null path is stored as a null string value.
        notificationBundle.putString("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationFilepathKey", filepath);
        if (type != null) {
            notificationBundle.putInt("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotificationTypeKey", type.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `type` in CommonMavlinkStateMavlinkFilePlayingStateChanged command from the device.");
        }
        updateDictionary.putBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerMavlinkStateMavlinkFilePlayingStateChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonNetworkEventDisconnectionUpdate(ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM cause) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // cause is stored only when it is known; receivers learn of the disconnection either way.
        if (cause != null) {
            notificationBundle.putInt("DeviceControllerNetworkEventDisconnectionNotificationCauseKey", cause.getValue());
        } else {
            ARSALPrint.e(TAG, "Bad value for argument `cause` in CommonNetworkEventDisconnection command from the device.");
        }
        updateDictionary.putBundle("DeviceControllerNetworkEventDisconnectionNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerNetworkEventDisconnectionNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerNetworkEventDisconnectionNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonRunStateRunIdChangedUpdate(String run_id) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        // The run id replaces the previous one; the dictionary keeps only the latest.
        notificationBundle.putString("DeviceControllerRunStateRunIdChangedNotificationRunIdKey", run_id);
        updateDictionary.putBundle("DeviceControllerRunStateRunIdChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerRunStateRunIdChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerRunStateRunIdChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void onCommonWifiSettingsStateOutdoorSettingsChangedUpdate(byte outdoor) {
        Bundle updateDictionary = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putByte("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotificationOutdoorKey", outdoor);
        updateDictionary.putBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification", notificationBundle);
        notificationDictionary.putBundle("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification", notificationBundle);

        Intent intentDicChanged = new Intent(DeviceControllerNotificationDictionaryChanged);
        intentDicChanged.putExtras(updateDictionary);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentDicChanged);
        Intent intent = new Intent("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotification");
        intent.putExtras(notificationBundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sends one broadcast of the controller's life cycle, with the extras every receiver reads.
     */
    private void broadcastControllerEvent(String action, DEVICE_CONTROLLER_ERROR_ENUM error) {
        // Sent for every life-cycle action. The UUID travels as a serializable extra, and the
        // error travels only as its ordinal.
        Intent intent = new Intent(action);
        intent.putExtra(INTENT_SOURCE_UUID, uuid);
        intent.putExtra(INTENT_EXTRA_IS_SUBDEVICE, isBridged());
        intent.putExtra(INTENT_EXTRA_ERROR, error.ordinal());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    //endregion Notifications

    //region State

    public abstract DEVICE_CONTROLLER_STATE_ENUM getState();

    public abstract void start();

    public abstract void stop();

    public abstract void pause(boolean isPaused);

    /**
     * One turn of the product's loop, run every loop interval while the controller is started.
     */
    public abstract void controllerLoop();

    /**
     * Stops the controller; the stop broadcast follows once it is stopped.
     */
    public void stopInstance() {
        // Delegates to the product's stop, which decides which path the shutdown takes.
        stop();
    }

    /**
     * Starts the connection on a thread of its own when the controller is stopped. The started
     * (or failed) broadcast tells the end of it.
     */
    protected void startThread() {
        // The check and the move to STARTING happen under one lock, so two concurrent calls start
        // at most one thread.
        stateLock.lock();
        try {
            // Every state but STOPPED ignores the call, STOPPING included, so a restart must wait
            // for the stop broadcast.
            if (state != DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED) {
                ARSALPrint.w(TAG, "start ignored, state is " + state);
                return;
            }
            state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTING;
            // A cancel left over from the previous run would otherwise end this start at once.
            baseControllerCancelled = false;
            cmdGetAllSettingsSent = new Semaphore(0);
            cmdGetAllStatesSent = new Semaphore(0);
        } finally {
            stateLock.unlock();
        }

        // The blocking work, the handshake and the waits for the device, runs off the caller's
        // thread; the caller learns the outcome only from the broadcasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runStart();
            }
        }, TAG + "Start").start();
    }

    /**
     * Stops the controller on a thread of its own: a start in progress is cancelled (its thread
     * then stops everything), a started controller is taken down here.
     */
    protected void stopThread() {
        stateLock.lock();
        try {
            // Holding stateLock here means runStart has either already left STARTING, or will see
            // the flag when it takes the lock to decide, so a cancelled start cannot slip into
            // STARTED.
            if (state == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTING) {
                cancelBaseControllerStart();
                return;
            }
            // STOPPED and STOPPING need nothing, so a repeated stop does nothing.
            if (state != DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED) {
                return;
            }
            // STOPPING blocks a new startThread until stopAll reaches STOPPED.
            state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPING;
        } finally {
            stateLock.unlock();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device is told first, while the network still runs; a bridged device's
                // network is its remote controller's, which stays connected.
                if (!isBridged()) {
                    // DATA_POP is the policy handed back to the network if this frame times out.
                    DeviceController_SendNetworkDisconnect(netConfig.getC2dAckId(),
                            ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP, null);
                }
                // The stop broadcast goes out only after stopAll has joined the threads and set
                // STOPPED, so a receiver can start again at once.
                stopAll();
                broadcastControllerEvent(DeviceControllerDidStopNotification, DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK);
            }
        }, TAG + "Stop").start();
    }

    /**
     * Cancels a start in progress: the waits for the device are released and the start thread
     * ends with DEVICE_CONTROLLER_ERROR_CANCELED.
     */
    protected void cancelBaseControllerStart() {
        // Only the first cancel releases, so each semaphore gets at most one extra permit per
        // start, and the waits end even if the device never answers.
        if (!baseControllerCancelled) {
            baseControllerCancelled = true;
            cmdGetAllSettingsSent.release();
            cmdGetAllStatesSent.release();
        }
    }

    private void runStart() {
        // Emptied before any command of this run can be decoded.
        clearNotifications();

        // A bridged device skips the handshake and the network entirely, and only waits for its
        // parent.
        DEVICE_CONTROLLER_ERROR_ENUM error = (parentDeviceController != null) ? waitParentStarted() : startNetwork();

        // The listeners are registered before initDeviceState and the requests, so the device's
        // answers are decoded into the dictionary.
        if (error == DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK && !baseControllerCancelled) {
            registerARCommandsListener();
            listening = true;
            initDeviceState();
            // The loop is already running while the settings and states are awaited.
            startLooper();

            // The states are asked only after the settings answer; a failed or cancelled settings
            // step skips them.
            if (!baseControllerCancelled && !getInitialSettings()) {
                error = DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
            }
            if (!baseControllerCancelled && error == DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK && !getInitialStates()) {
                error = DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
            }
        }

        stateLock.lock();
        // Example: a stop during the wait for all settings releases the semaphore, and
        // getInitialSettings returns true. The flag still turns the result into CANCELED here, so
        // stopAll runs and DidStop carries ordinal 2 instead of a DidFail being sent.
        if (baseControllerCancelled) {
            error = DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR_CANCELED;
        }
        if (error == DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK) {
            state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED;
            stateLock.unlock();
            // Runs after the lock is released and before the start broadcast, so a receiver of
            // DidStart already finds the product stored.
            registerCurrentProduct();
            broadcastControllerEvent(DeviceControllerDidStartNotification, error);
        } else {
            // The state stays STOPPING, not STOPPED, until stopAll finishes, so startThread cannot
            // begin a new run while this one is taken down.
            state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPING;
            stateLock.unlock();
            stopAll();
            // A cancelled start is a stop asked by the user; any other end is a failure.
            broadcastControllerEvent((error == DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR_CANCELED) ?
                    DeviceControllerDidStopNotification : DeviceControllerDidFailNotification, error);
        }
    }

    /**
     * A bridged device starts once its parent's network runs, and takes its parent's discovery info.
     */
    private DEVICE_CONTROLLER_ERROR_ENUM waitParentStarted() {
        // Polls every loop interval. A cancel ends the wait, but the parent's info is still copied
        // and OK returned; runStart then turns the result into CANCELED.
        while (!baseControllerCancelled && parentDeviceController.getState() != DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED) {
            try {
                Thread.sleep((long) (loopInterval * 1000));
            } catch (InterruptedException e) {
                // An interrupt counts as a failure, so this start sends DidFail.
                return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
            }
        }
        // Copied only once the parent is started, by which time its handshake has filled the info.
        deviceDiscoveryInfo.copyFrom(parentDeviceController.getDeviceDiscoveryInfo());
        return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK;
    }

    private void stopAll() {
        // The loop stops first, so controllerLoop sends nothing while the network goes away; its
        // thread is joined later, in stopNetwork.
        stopLooper();
        // The listeners are set on ARCommand for the whole process: a controller that did not
        // set them must not clear another's.
        if (listening) {
            unregisterARCommandsListener();
            listening = false;
        }
        // Joins every network thread before freeing the managers; each reader can take up to
        // READER_TIMEOUT_MS to notice the stop.
        stopNetwork();
        // Also clears stream2StartRequested, so no ARStream2 receiver outlives the connection or
        // starts again before a new request.
        requestVideoStream2(false);
        stateLock.lock();
        // STOPPED is set only once everything is down, and that is what lets startThread run
        // again.
        state = DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STOPPED;
        stateLock.unlock();
    }

    /**
     * Product hook run when the network is up, before the settings are asked.
     */
    void initDeviceState() {
    }

    /**
     * Asks the device for all its settings and waits for the "all settings sent" answer (or a
     * cancellation).
     */
    protected boolean getInitialSettings() {
        boolean success = false;
        // Set before the request goes out, so an answer that arrives at once still releases the
        // semaphore.
        isWaitingAllSettings = true;
        // RETRY is handed back if this frame times out. If the command cannot be queued at all
        // there is no wait, and the start fails.
        if (DeviceController_SendSettingsAllSettings(netConfig.getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY, null)) {
            try {
                // Untimed: only the all-settings answer or cancelBaseControllerStart ends it.
                // After a cancel, success is true as well, and runStart checks the flag
                // separately.
                cmdGetAllSettingsSent.acquire();
                success = true;
            } catch (InterruptedException e) {
                ARSALPrint.e(TAG, "interrupted while waiting for all settings");
            }
        }
        // Cleared whatever the outcome, so later answers release nothing.
        isWaitingAllSettings = false;
        return success;
    }

    /**
     * Asks the device for all its states and waits for the "all states sent" answer (or a
     * cancellation).
     */
    protected boolean getInitialStates() {
        boolean success = false;
        // Same sequence as getInitialSettings, with the all-states request and its own semaphore.
        isWaitingAllStates = true;
        if (DeviceController_SendCommonAllStates(netConfig.getC2dAckId(), ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY, null)) {
            try {
                cmdGetAllStatesSent.acquire();
                success = true;
            } catch (InterruptedException e) {
                ARSALPrint.e(TAG, "interrupted while waiting for all states");
            }
        }
        isWaitingAllStates = false;
        return success;
    }

    /**
     * Remembers the product of each serial number seen (serial high + low) with its product id.
     */
    protected void registerCurrentProduct() {
        // Works on a snapshot of the dictionary, filled by the settings answers received during
        // the start.
        ARBundle dic = getNotificationDictionary();
        Bundle high = dic.getBundle(DeviceControllerSettingsStateProductSerialHighChangedNotification);
        Bundle low = dic.getBundle(DeviceControllerSettingsStateProductSerialLowChangedNotification);
        // Nothing is stored until both serial halves have arrived.
        if (high != null && low != null && deviceService != null) {
            // The key is the two halves joined with nothing between them; high "AB" and low "12"
            // give "AB12".
            String serialNumber = high.getString(DeviceControllerSettingsStateProductSerialHighChangedNotificationHighKey)
                    + low.getString(DeviceControllerSettingsStateProductSerialLowChangedNotificationLowKey);
            SharedPreferences pref = getSharedPreferences(DEVICECONTROLLER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            // -1 marks an unseen serial, so the first product id recorded for a serial is kept and
            // later ones are never written.
            if (pref.getInt(serialNumber, -1) == -1) {
                pref.edit().putInt(serialNumber, deviceService.getProductID()).commit();
            }
        }
    }

    //endregion State

    //region Network

    private DEVICE_CONTROLLER_ERROR_ENUM startNetwork() {
        // Reset first, so even a BAD_DEVICE result leaves no address or ports from an earlier
        // connection.
        deviceDiscoveryInfo.reset(netConfig);
        // Only devices reached over IP are accepted; any other device type ends the start with
        // BAD_DEVICE, ordinal 3.
        if (deviceService == null || !(deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)) {
            return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR_BAD_DEVICE;
        }
        ARDiscoveryDeviceNetService netDevice = (ARDiscoveryDeviceNetService) deviceService.getDevice();
        deviceDiscoveryInfo.setIpAddress(netDevice.getIp());

        // The handshake has to come first, because the device's command port used below comes from
        // its answer.
        if (!connectionHandshake(netDevice)) {
            return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
        }
        // A start cancelled during the handshake opens no link: the device would answer this
        // stopped controller instead of the one connected since.
        if (baseControllerCancelled) {
            return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR_CANCELED;
        }

        alManager = new ARNetworkALManager();
        // Sends to the device port learned in the handshake and listens on the inbound port
        // announced in it, waiting NETWORK_TIMEOUT_SEC seconds.
        ARNETWORKAL_ERROR_ENUM alError = alManager.initWifiNetwork(netDevice.getIp(), deviceDiscoveryInfo.getC2dPort(),
                netConfig.getInboundPort(), NETWORK_TIMEOUT_SEC);
        if (alError != ARNETWORKAL_ERROR_ENUM.ARNETWORKAL_OK) {
            ARSALPrint.e(TAG, "initWifiNetwork failed: " + alError);
            // Freed and nulled here, so stopNetwork has nothing left to close for this failed
            // start.
            alManager.dispose();
            alManager = null;
            return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
        }

        netManager = new ControllerNetworkManager(alManager, netConfig);
        // On this failure both managers stay set, and stopAll frees them through stopNetwork.
        if (!netManager.isCorrectlyInitialized()) {
            ARSALPrint.e(TAG, "network manager not initialized");
            return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_ERROR;
        }

        // These run the manager's own sending and receiving loops, which netManager.stop ends in
        // stopNetwork.
        startNetworkThread(netManager.m_sendingRunnable, "Sending");
        startNetworkThread(netManager.m_receivingRunnable, "Receiving");
        // One reader per buffer id in the configuration, so two ids give four network threads in
        // all, with the looper added later.
        for (int bufferId : netConfig.getCommandsIOBuffers()) {
            ReaderRunnable reader = new ReaderRunnable(netManager, bufferId);
            readers.add(reader);
            startNetworkThread(reader, "Reader" + bufferId);
        }
        return DEVICE_CONTROLLER_ERROR_ENUM.DEVICE_CONTROLLER_OK;
    }

    private void startNetworkThread(Runnable runnable, String name) {
        // Named TAG plus its role, and recorded so that stopNetwork can join it.
        Thread thread = new Thread(runnable, TAG + name);
        networkThreads.add(thread);
        thread.start();
    }

    /**
     * Tells the device the port this controller listens on and reads its answer (its own port and
     * the video parameters) into the discovery info.
     */
    private boolean connectionHandshake(ARDiscoveryDeviceNetService netDevice) {
        // The SDK drives this object: it asks onSendJson for the request, then passes the device's
        // reply to onReceiveJson.
        ARDiscoveryConnection connection = new ARDiscoveryConnection() {
            @Override
            public JSONObject onSendJson() {
                JSONObject json = new JSONObject();
                try {
                    // The port the device must send to; it matches the inbound port the AL network
                    // listens on.
                    json.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_D2CPORT_KEY, netConfig.getInboundPort());
                    json.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_CONTROLLER_TYPE_KEY, ControllerInfo.type());
                    json.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_CONTROLLER_NAME_KEY, ControllerInfo.model(getApplicationContext()));
                } catch (JSONException e) {
                    ARSALPrint.e(TAG, "handshake json: " + e);
                }
                return json;
            }

            @Override
            public ARDISCOVERY_ERROR_ENUM onReceiveJson(JSONObject json) {
                // A missing status counts as 0; any other value fails the connection before the
                // discovery info is touched.
                if (json.optInt(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_STATUS_KEY, 0) != 0) {
                    return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_ERROR_CONNECTION;
                }
                // Stores the device's answer, including the command port and the ARStream2 ports
                // read later.
                deviceDiscoveryInfo.updateFrom(json, deviceService);
                return ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_OK;
            }
        };
        // Blocks until the exchange with the device's discovery port has ended.
        ARDISCOVERY_ERROR_ENUM error = connection.ControllerConnection(netDevice.getPort(), netDevice.getIp());
        // Disposed whether or not the exchange succeeded.
        connection.dispose();
        if (error != ARDISCOVERY_ERROR_ENUM.ARDISCOVERY_OK) {
            ARSALPrint.e(TAG, "connection handshake failed: " + error);
            return false;
        }
        return true;
    }

    private void stopNetwork() {
        // The readers are flagged first; each one leaves its loop after its current read, within
        // READER_TIMEOUT_MS.
        for (ReaderRunnable reader : readers) {
            reader.stop();
        }
        if (netManager != null) {
            // Ends the sending and receiving loops so their threads can be joined.
            netManager.stop();
        }
        for (Thread thread : networkThreads) {
            try {
                // This includes the looper, which may sleep for one loop interval before it ends.
                thread.join();
            } catch (InterruptedException e) {
                ARSALPrint.e(TAG, "interrupted while joining " + thread.getName());
            }
        }
        // Cleared so that the next start begins with empty lists.
        networkThreads.clear();
        readers.clear();
        // Disposed only after every thread that used it has ended.
        if (netManager != null) {
            netManager.dispose();
            netManager = null;
        }
        if (alManager != null) {
            // The AL layer goes last, after the manager built on it.
            alManager.closeWifiNetwork();
            alManager.dispose();
            alManager = null;
        }
    }

    /**
     * Sends the command on the given buffer; the timeout policy and the notification data come
     * back with the network's callbacks for this frame. The data is copied, so the caller may
     * dispose it as soon as this returns.
     */
    @Override
    protected boolean sendData(ARNativeData data, int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy,
                               NetworkNotificationData notificationData) {
        // For a bridged controller this is the parent's manager, but the SentFrame still names
        // this controller, so the parent's callbacks reach it.
        ARNetworkManager manager = getNetworkManager();
        if (manager == null) {
            return false;
        }
        // The frame's policy and notification data travel as the manager's custom data and come
        // back in onCallback.
        ARNETWORK_ERROR_ENUM error = manager.sendData(bufferId, data, new SentFrame(this, timeoutPolicy, notificationData), true);
        return error == ARNETWORK_ERROR_ENUM.ARNETWORK_OK;
    }

    /**
     * What is kept with each frame until the network is done with it.
     */
    private static class SentFrame {
        /**
         * The controller whose network listener receives this frame's events.
         */
        final DeviceController sender;
        final ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy;
        final NetworkNotificationData notificationData;

        SentFrame(DeviceController sender, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeoutPolicy, NetworkNotificationData notificationData) {
            this.sender = sender;
            this.timeoutPolicy = timeoutPolicy;
            this.notificationData = notificationData;
        }
    }

    /**
     * Hands each frame's fate to the controller that sent it, and the loss of the link to this
     * controller's stop.
     */
    private class ControllerNetworkManager extends ARNetworkManager {

        ControllerNetworkManager(ARNetworkALManager alManager, ARNetworkConfig config) {
            // Uses the ping delay NETWORK_PING_DELAY_MS; the buffer layout comes from the
            // configuration.
            super(alManager, config.getC2dParams(), config.getD2cParams(), NETWORK_PING_DELAY_MS);
        }

        @Override
        public ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM onCallback(int bufferId, ARNativeData data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM status, Object customData) {
            ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM ret = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DEFAULT;
            // Frames that carry no SentFrame are reported to this controller with null data.
            SentFrame frame = (customData instanceof SentFrame) ? (SentFrame) customData : null;
            NetworkNotificationListener listener = (frame != null) ? frame.sender : DeviceController.this;
            NetworkNotificationData notificationData = (frame != null) ? frame.notificationData : null;

            switch (status) {
                case ARNETWORK_MANAGER_CALLBACK_STATUS_SENT:
                    // Events of frames sent by a bridged child go to that child, not to this
                    // controller.
                    listener.networkDidSendFrame(notificationData);
                    break;
                case ARNETWORK_MANAGER_CALLBACK_STATUS_ACK_RECEIVED:
                    listener.networkDidReceiveAck(notificationData);
                    break;
                case ARNETWORK_MANAGER_CALLBACK_STATUS_TIMEOUT:
                    listener.networkTimeoutOccurred(notificationData);
                    // Only a timeout can change the answer: the sender's policy replaces DEFAULT
                    // when the sender gave one.
                    if (frame != null && frame.timeoutPolicy != null) {
                        ret = frame.timeoutPolicy;
                    }
                    break;
                case ARNETWORK_MANAGER_CALLBACK_STATUS_CANCEL:
                    listener.networkDidCancelFrame(notificationData);
                    break;
                case ARNETWORK_MANAGER_CALLBACK_STATUS_FREE:
                    // The FREE status hands back the frame's data, and it is disposed here.
                    if (data != null) {
                        data.dispose();
                    }
                    break;
                default:
                    break;
            }
            return ret;
        }

        @Override
        public void onDisconnect(ARNetworkALManager arnetworkal) {
            ARSALPrint.w(TAG, "network disconnected");
            stop();
        }
    }

    /**
     * Reads one command buffer and decodes what arrives; decoding calls the registered listeners.
     */
    private static class ReaderRunnable implements Runnable {
        private final ARNetworkManager manager;
        private final int bufferId;
        /**
         * Volatile so that stop, called from the stopping thread, is seen by the reading loop.
         */
        private volatile boolean running = true;

        ReaderRunnable(ARNetworkManager manager, int bufferId) {
            this.manager = manager;
            this.bufferId = bufferId;
        }

        void stop() {
            running = false;
        }

        @Override
        public void run() {
            // One command of READER_COMMAND_CAPACITY bytes is reused for every read.
            ARCommand command = new ARCommand(READER_COMMAND_CAPACITY);
            while (running) {
                ARNETWORK_ERROR_ENUM error = manager.readDataWithTimeout(bufferId, command, READER_TIMEOUT_MS);
                if (error == ARNETWORK_ERROR_ENUM.ARNETWORK_OK) {
                    // An empty read is skipped instead of being decoded.
                    if (command.getDataSize() > 0) {
                        // The handlers therefore run on this reader's thread, one command at a
                        // time for this buffer; the controller's lock is what keeps them apart
                        // from other readers.
                        ARCOMMANDS_DECODER_ERROR_ENUM decodeStatus = command.decode();
                        if (decodeStatus != ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK) {
                            ARSALPrint.e(TAG, "command not decoded on buffer " + bufferId + ": " + decodeStatus);
                        }
                    }
                } else if (error != ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BUFFER_EMPTY) {
                    // BUFFER_EMPTY only means the timeout passed with nothing to read, so it is
                    // not logged.
                    ARSALPrint.e(TAG, "read error on buffer " + bufferId + ": " + error);
                }
            }
            // Freed after the loop, once no read can use it.
            command.dispose();
        }
    }

    //endregion Network

    //region Common commands

    protected boolean DeviceController_SendWifiSettingsOutdoorSetting(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte outdoor)
    {
        // Each sender builds the command, sends it on the given buffer, and disposes it only if it
        // was built; a build failure and a send failure are both logged and return false.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonWifiSettingsOutdoorSetting(outdoor);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            // sendData returns false when no network is up, for example while the controller is
            // stopped.
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send WifiSettingsOutdoorSetting command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendCalibrationMagnetoCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte calibrate)
    {
        // Same pattern, for the magnetometer calibration command.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCalibrationMagnetoCalibration(calibrate);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CalibrationMagnetoCalibration command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendCalibrationPitotCalibration(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte calibrate)
    {
        // Same pattern, for the pitot calibration command.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonCalibrationPitotCalibration(calibrate);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send CalibrationPitotCalibration command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendMavlinkStart(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, String filepath, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM type)
    {
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        // filepath and type go into the command as given; a generator error stops the send.
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonMavlinkStart(filepath, type);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MavlinkStart command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendMavlinkPause(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Same pattern, with a command that has no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonMavlinkPause();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MavlinkPause command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendMavlinkStop(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData)
    {
        // Same pattern, with a command that has no arguments.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonMavlinkStop();
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send MavlinkStop command.");
        }

        return sentStatus;
    }

    protected boolean DeviceController_SendFlightPlanSettingsReturnHomeOnDisconnect(int bufferId, ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM timeOutPolicy, NetworkNotificationData networkNotificationData, byte value)
    {
        // Same pattern, with the value passed as the command's one byte.
        boolean sentStatus = false;

        ARCommand cmd = new ARCommand();
        ARCOMMANDS_GENERATOR_ERROR_ENUM cmdError = cmd.setCommonFlightPlanSettingsReturnHomeOnDisconnect(value);
        if (cmdError == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
        {
            sentStatus = sendData(cmd, bufferId, timeOutPolicy, networkNotificationData);
            cmd.dispose();
        }
        if (sentStatus == false)
        {
            ARSALPrint.e(TAG, "Failed to send FlightPlanSettingsReturnHomeOnDisconnect command.");
        }

        return sentStatus;
    }

    //endregion Common commands

    //region Loop

    private void startLooper() {
        // Converts the interval from seconds to milliseconds and truncates it, so 0.0255 gives 25.
        looper = new LooperRunnable((long) (loopInterval * 1000));
        // Started through startNetworkThread so that stopNetwork joins it.
        startNetworkThread(looper, "Looper");
    }

    private void stopLooper() {
        if (looper != null) {
            // Only flags the loop; the thread is joined later, in stopNetwork.
            looper.stop();
            looper = null;
        }
    }

    /**
     * Runs controllerLoop every interval until stopped.
     */
    private class LooperRunnable implements Runnable {
        /**
         * The pause between the end of one turn and the start of the next; the time the turn
         * itself takes comes on top of this.
         */
        private final long intervalMs;
        private volatile boolean running = true;

        LooperRunnable(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        void stop() {
            running = false;
        }

        @Override
        public void run() {
            // controllerLoop runs before the sleep, so a turn already in progress finishes, and
            // the stop is noticed within at most one more interval.
            while (running) {
                controllerLoop();
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once.
                    return;
                }
            }
        }
    }

    //endregion Loop

    //region Network notifications

    @Override
    public void networkDidSendFrame(NetworkNotificationData networkNotificationData) {
    }

    /**
     * These network hooks do nothing here. They are called on the network's callback thread with
     * the frame's notification data, which is null for frames sent without any.
     */
    @Override
    public void networkDidReceiveAck(NetworkNotificationData networkNotificationData) {
    }

    @Override
    public void networkTimeoutOccurred(NetworkNotificationData networkNotificationData) {
    }

    @Override
    public void networkDidCancelFrame(NetworkNotificationData networkNotificationData) {
    }

    //endregion Network notifications

    //region Video

    /**
     * The listener of the frames of the products' first video stream (ARStream), set only by
     * freeflight3's ARVideoViewController, which no screen of the program opens; the devices the
     * program drives stream over ARStream2 (below), so no controller reads that stream.
     */
    public void setVideoListener(DeviceControllerVideoStreamListener listener) {
        videoListener = listener;
    }

    /**
     * The listener is kept for the next receiver and is also handed to the running one.
     */
    public synchronized void setVideoStream2Listener(DeviceControllerVideoStream2Listener listener) {
        videoStream2Listener = listener;
        if (stream2Receiver != null) {
            stream2Receiver.setListener(listener);
        }
    }

    public synchronized boolean isStream2StartRequested() {
        return stream2StartRequested;
    }

    /**
     * Marks the ARStream2 video as wanted (or not); it is only wanted from a device that gave its
     * ARStream2 ports in the handshake. Once wanted the reception starts (a decoder made later
     * starts it too, which does nothing more); no longer wanted, it stops.
     */
    protected synchronized void requestVideoStream2(boolean enable) {
        // Example: a request to enable on a device without ARStream2 ports leaves this false and
        // stops any running receiver.
        stream2StartRequested = enable && deviceDiscoveryInfo.usesARStream2();
        if (stream2StartRequested) {
            startVideoStreaming();
        } else if (stream2Receiver != null) {
            stream2Receiver.stop();
            stream2Receiver = null;
        }
    }

    /**
     * The ARStream2 reception is the SDK's ARStream2 receiver on the device's stream ports, which
     * calls the listener back with the stream. It runs only for a started controller: a decoder
     * told of the end of the stream while the controller stops asks for the video again.
     */
    public synchronized void startVideoStreaming() {
        // Needs three conditions: the video is wanted, no receiver runs yet, and the controller is
        // started; a request made while starting only marks the wish.
        if (stream2StartRequested && stream2Receiver == null && state == DEVICE_CONTROLLER_STATE_ENUM.DEVICE_CONTROLLER_STATE_STARTED) {
            // The address and both ports come from the discovery info filled by the handshake.
            stream2Receiver = new ARStream2Receiver(deviceDiscoveryInfo.getIpAddress(),
                    deviceDiscoveryInfo.getArStream2ServerStreamPort(), deviceDiscoveryInfo.getArStream2ServerControlPort());
            // The listener set so far goes in; a later setVideoStream2Listener reaches this
            // receiver too.
            stream2Receiver.start(videoStream2Listener);
        }
    }

    /**
     * Once this returns no access unit reaches the listener until the restart, which hands it the
     * parameter sets again first.
     */
    public synchronized void pauseVideoStream2Receiver() {
        if (stream2Receiver != null) {
            stream2Receiver.pause();
        }
    }

    public synchronized void restartVideoStream2Receiver() {
        // Does nothing when no receiver runs, like pauseVideoStream2Receiver.
        if (stream2Receiver != null) {
            stream2Receiver.restart();
        }
    }

    //endregion Video
}
