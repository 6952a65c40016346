/*
 * Tracks and drives the app's link to one drone, reached either directly or bridged through a
 * remote controller, as a single state machine. Public calls (connectDrone, disconnectDrone, stop)
 * and local broadcasts from device controllers become ConnectionEvent values passed to
 * runStateMachine, which switches on the current ConnectionState and then on the event to choose
 * the next state. Transitions build controllers through doConnect, ask them to stop through
 * doDisconnect and forget them through onDisconnected, and notifyChanged pushes each visible
 * change to the listeners. The pending target, the two current services and the two controllers
 * are shared mutable fields read by every transition, so start must register the receivers before
 * any event can arrive, and stop unregisters them before sending the final EVENT_APP_EXIT.
 * Rejoining a wifi network after an unwanted stop is handed to WifiReconnection, whose callback
 * feeds the service straight back into doConnect.
 */
package com.renrinix.freeflight.core.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceBLEService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.controller.devicecontrollers.ARDrone3DeviceController;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.controller.devicecontrollers.SkyControllerDeviceController;
import com.renrinix.controller.utils.DisconnectionsLogger;
import com.renrinix.controller.utils.WifiUtils;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {

    /**
     * Log tag shared by every message in this class, including the warnings that the state machine
     * logs for unhandled state and event pairs.
     */
    static private final String TAG = "FF4.Connect";

    /**
     * Delay in milliseconds passed to Handler.postDelayed before a retry, used when a drone stops
     * while still in STATE_DRONE_CONNECTING; 1000 means the retry runs one second later.
     */
    private static final int RECONNECTION_DELAY = 1000;

    /**
     * Receives the full snapshot once at registration and after each notified transition; any of
     * the four device arguments may be null, for example the drone pair after a direct drone stop
     * or the remote-controller pair when no remote controller was ever used.
     */
    public interface IListener {
        void onStateChange(@NonNull ConnectionState state,
                           @Nullable ARDiscoveryDeviceService droneService,
                           @Nullable DeviceController droneDeviceController,
                           @Nullable ARDiscoveryDeviceService remoteControlService,
                           @Nullable DeviceController remoteControlDeviceController);
    }

    /**
     * DRONE_* states describe a direct drone link, REMOTE_CTRL_* the remote controller alone, and
     * REMOTE_DRONE_* a drone reached through the remote controller. ASK_DISCONNECTING marks a
     * disconnection the device itself announced, while DISCONNECTING marks one the app started.
     */
    public enum ConnectionState {
        STATE_UNKNOWN,
        /**
         * Set by the constructor, and the state that every transition handling EVENT_APP_EXIT ends
         * in.
         */
        STATE_NOT_CONNECTED,

        STATE_DRONE_CONNECTING,
        /**
         * Entered only from STATE_DRONE_CONNECTED when the drone stops and the policy says to stay
         * connected; WifiReconnection is then started with the drone's service.
         */
        STATE_DRONE_RECONNECTING,
        STATE_DRONE_DISCONNECTING,
        /**
         * Entered when the drone announces a network disconnection; runStateMachine handles it
         * exactly like STATE_DRONE_DISCONNECTING, waiting for EVENT_DRONE_STOPPED.
         */
        STATE_DRONE_ASK_DISCONNECTING,
        STATE_DRONE_CONNECTED,

        STATE_REMOTE_CTRL_CONNECTING,
        /**
         * Entered only from STATE_REMOTE_DRONE_CONNECTED when the remote controller stops and the
         * policy says to stay connected.
         */
        STATE_REMOTE_CTRL_RECONNECTING,
        STATE_REMOTE_CTRL_DISCONNECTING,
        STATE_REMOTE_CTRL_CONNECTED,

        /**
         * The remote controller has reported a drone link and a bridged drone controller has been
         * or is being built; isRemoteCtrlConnected already counts this state as connected.
         */
        STATE_REMOTE_DRONE_CONNECTING,
        STATE_REMOTE_DRONE_RECONNECTING,
        STATE_REMOTE_DRONE_CONNECTED,
        STATE_REMOTE_DRONE_ASK_DISCONNECTING,
        STATE_REMOTE_DRONE_DISCONNECTING,
        ;

        /**
         * True only after the drone controller has reported its start, directly or through the
         * remote controller; every connecting, reconnecting and disconnecting state returns false.
         */
        public boolean isDroneConnected() {
            return (this == STATE_DRONE_CONNECTED ||
                    this == STATE_REMOTE_DRONE_CONNECTED);
        }
        /**
         * Counts STATE_REMOTE_CTRL_CONNECTED and every REMOTE_DRONE_* state, including the drone's
         * connecting, reconnecting and disconnecting phases, because in those the remote
         * controller link itself is treated as up; the REMOTE_CTRL connecting, reconnecting and
         * disconnecting states return false.
         */
        public boolean isRemoteCtrlConnected() {
            return (this == STATE_REMOTE_CTRL_CONNECTED ||
                    this == STATE_REMOTE_DRONE_CONNECTED  ||
                    this == STATE_REMOTE_DRONE_CONNECTING  ||
                    this == STATE_REMOTE_DRONE_DISCONNECTING  ||
                    this == STATE_REMOTE_DRONE_RECONNECTING  ||
                    this == STATE_REMOTE_DRONE_ASK_DISCONNECTING);
        }
    }

    /**
     * Inputs to runStateMachine. connectDrone, disconnectDrone and stop raise CONNECT_DEVICE,
     * DISCONNECT_DEVICE and APP_EXIT, and the broadcast receivers raise the controller-side
     * events. A pair of state and event with no matching case is either logged as not handled in a
     * default branch or dropped silently.
     */
    private enum ConnectionEvent {
        EVENT_CONNECT_DEVICE,
        EVENT_DRONE_CONNECTED,
        EVENT_DRONE_STOPPED,
        EVENT_DRONE_DISCONNECTION_REQUESTED,
        EVENT_DRONE_FAILED,
        EVENT_REMOTE_CTRL_DEVICE_CONTROLLER_DISCONNECTED,
        EVENT_REMOTE_CTRL_CONNECTED,
        EVENT_REMOTE_CTRL_STOPPED,
        EVENT_REMOTE_CTRL_DISCONNECTION_REQUESTED,
        EVENT_REMOTE_CTRL_FAILED,
        /**
         * Raised when the remote controller reports a drone link; the receiver stores a bridged
         * service in mDeviceToConnect first, so whichever transition handles this event can hand
         * it to doConnect.
         */
        EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE,
        EVENT_REMOTE_DRONE_CONNECTED,
        EVENT_REMOTE_CTRL_DISCONNECTED_FROM_DRONE,
        EVENT_CANCEL,
        EVENT_DISCONNECT_DEVICE,
        EVENT_APP_EXIT,
    }

    /**
     * Written only by the constructor and by runStateMachine, including its posted retry runnable;
     * listeners learn the new value through notifyChanged.
     */
    @NonNull
    private ConnectionState mConnectionState;

    @NonNull
    private final Context mContext;

    /**
     * CopyOnWriteArrayList makes notifyChanged iterate over a snapshot, so a listener may register
     * or unregister from inside onStateChange without disturbing the loop in progress.
     */
    @NonNull
    private final CopyOnWriteArrayList<IListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Drone controller, direct or bridged; set by doConnect and cleared by onDisconnected, which
     * picks the field to clear by comparing the instance with mRemoteCtrlDeviceController.
     */
    @Nullable
    private DeviceController mDroneDeviceController;
    /**
     * While non-null, the start, fail and network-disconnection receivers read a notification
     * without the subdevice flag as coming from the remote controller rather than from a direct
     * drone.
     */
    @Nullable
    private DeviceController mRemoteCtrlDeviceController;
    /**
     * Service the drone controller was built from; kept across an unwanted stop so reconnection
     * paths can reuse it, and set to null on a wanted disconnection or when the drone is lost
     * behind the remote controller.
     */
    @Nullable
    private ARDiscoveryDeviceService mCurrentDroneService;
    /**
     * Service the remote-controller controller was built from; reused for the retry in
     * STATE_REMOTE_CTRL_CONNECTING and for wifi reconnection, and compared by name when deciding
     * whether to chain to a newly selected device.
     */
    @Nullable
    private ARDiscoveryDeviceService mCurrentRemoteCtrlService;

    /**
     * Pending target consumed by doConnect, which nulls it on use. If it is still non-null when a
     * disconnecting state completes, that completion chains into EVENT_CONNECT_DEVICE, which is
     * how switching from one device to another works.
     */
    @Nullable
    private ARDiscoveryDeviceService mDeviceToConnect;

    /**
     * Decides self-connection, auto-selection and whether to stay connected after an unwanted
     * stop, and is told through onAskedDisconnection or onUnwantedDisconnection how each
     * disconnection came about.
     */
    @NonNull
    private final ConnectionManagerPolicy mPolicy;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this manager; used only for the delayed retry in STATE_DRONE_CONNECTING.
     */
    @NonNull
    private final Handler mHandler;
    @NonNull
    private final WifiUtils mWifiUtils;
    /**
     * Rejoins a device's wifi network after an unwanted stop and reports back through
     * mWifiReconnectionListener; cancelled on every controller start broadcast and on user
     * cancellation while reconnecting.
     */
    @NonNull
    private final WifiReconnection mWifiReconnection;
    /**
     * Writes wifi details for the drone controller, called only when disconnection logging is
     * enabled.
     */
    @NonNull
    private final WifiLogger mWifiLogger;

    /**
     * Keeps the application context rather than the caller's, and starts in STATE_NOT_CONNECTED
     * with no receivers registered until start. mWifiReconnectionListener is already assigned when
     * WifiReconnection is built here, because instance field initializers run before the
     * constructor body.
     */
    public ConnectionManager(@NonNull Context context, @NonNull ConnectionManagerPolicy policy) {
        mContext = context.getApplicationContext();
        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
        mPolicy = policy;
        mWifiUtils = new WifiUtils(context);
        mWifiReconnection = new WifiReconnection(mWifiUtils, mWifiReconnectionListener);
        mWifiLogger = new WifiLogger(context);
        mHandler = new Handler();
    }

    /**
     * Must be called before any connection event is expected; each receiver listens for one action
     * string through LocalBroadcastManager, which delivers to receivers on the main thread.
     */
    public void start() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(mOnDeviceControllerStarted, new IntentFilter("DeviceControllerDidStartNotification"));
        localBroadcastManager.registerReceiver(mOnDeviceControllerStopped, new IntentFilter("DeviceControllerDidStopNotification"));
        localBroadcastManager.registerReceiver(mOnDeviceControllerFailed, new IntentFilter("DeviceControllerDidFailNotification"));
        localBroadcastManager.registerReceiver(mDeviceControllerNetworkEventDisconnection, new IntentFilter("DeviceControllerNetworkEventDisconnectionNotification"));
        localBroadcastManager.registerReceiver(mOnSkyControllerConnectionStateChanged, new IntentFilter("skyControllerDeviceControllerNotificationDictionaryChanged"));
    }

    /**
     * Unregisters in the reverse order of start, then clears the pending target and both current
     * services before EVENT_APP_EXIT, so the exit transitions find nothing pending. The
     * controllers are stopped by the APP_EXIT case of the current state; in STATE_NOT_CONNECTED
     * that event matches no case and nothing further happens.
     */
    public void stop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.unregisterReceiver(mOnSkyControllerConnectionStateChanged);
        localBroadcastManager.unregisterReceiver(mDeviceControllerNetworkEventDisconnection);
        localBroadcastManager.unregisterReceiver(mOnDeviceControllerFailed);
        localBroadcastManager.unregisterReceiver(mOnDeviceControllerStopped);
        localBroadcastManager.unregisterReceiver(mOnDeviceControllerStarted);
        mDeviceToConnect = null;
        mCurrentDroneService = null;
        mCurrentRemoteCtrlService = null;
        runStateMachine(ConnectionEvent.EVENT_APP_EXIT);
    }

    /**
     * addIfAbsent keeps a repeated registration from adding a duplicate, but the immediate
     * onStateChange call still runs every time, giving the caller the current snapshot without
     * waiting for a transition.
     */
    public void registerListener(@NonNull IListener listener) {
        mListeners.addIfAbsent(listener);
        listener.onStateChange(mConnectionState, mCurrentDroneService, mDroneDeviceController, mCurrentRemoteCtrlService, mRemoteCtrlDeviceController);
    }

    public void unregisterListener(@NonNull IListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    public WifiUtils getWifiUtils() {
        return mWifiUtils;
    }

    /**
     * Accepts any discovered service, drone or remote controller; runStateMachine decides from the
     * product ID and the current state whether to connect now, switch devices, wait for a
     * disconnection to finish or only re-notify.
     */
    public void connectDrone(@NonNull ARDiscoveryDeviceService deviceService) {
        mDeviceToConnect = deviceService;
        runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);
    }

    /**
     * Clearing the pending target and the current drone service before the event means that a
     * disconnecting state later completing on EVENT_DRONE_STOPPED finds no target and stays in
     * STATE_NOT_CONNECTED.
     */
    public void disconnectDrone() {
        mDeviceToConnect = null;
        mCurrentDroneService = null;
        runStateMachine(ConnectionEvent.EVENT_DISCONNECT_DEVICE);
    }

    /**
     * Single dispatcher for every event: an outer switch on mConnectionState, an inner one on the
     * event. It runs synchronously on the caller's thread and can re-enter itself, for example a
     * finished drone disconnection with a pending target moves to STATE_NOT_CONNECTED and then
     * calls itself with EVENT_CONNECT_DEVICE.
     */
    private void runStateMachine(@NonNull ConnectionEvent event) {
        switch (mConnectionState) {
            case STATE_NOT_CONNECTED:
                switch (event) {
                    case EVENT_CONNECT_DEVICE:
                        Log.i(TAG, "Connection Manager : connect device while not connected");
                        // When the policy wants to self-connect, an auto-selected service replaces
                        // whatever connectDrone stored and the auto-selected flag is set; if
                        // autoSelectService returns null, the caller's target is kept and the flag
                        // is left as it was.
                        if (mPolicy.shouldSelfConnect()) {
                            ARDiscoveryDeviceService deviceService = mPolicy.autoSelectService();
                            if (deviceService != null) {
                                mDeviceToConnect = deviceService;
                                mPolicy.setDeviceWasAutoSelected(true);
                            }
                        } else {
                            mPolicy.setDeviceWasAutoSelected(false);
                        }

                        // With no target, for example self-connect with nothing to select and
                        // nothing passed in, the state stays STATE_NOT_CONNECTED and listeners are
                        // not told. The product picks the state: a remote-controller product goes
                        // to STATE_REMOTE_CTRL_CONNECTING, every other product to
                        // STATE_DRONE_CONNECTING.
                        if (mDeviceToConnect != null) {
                            mConnectionState = isRemoteControl(mDeviceToConnect) ? ConnectionState.STATE_REMOTE_CTRL_CONNECTING :
                                                                                   ConnectionState.STATE_DRONE_CONNECTING;
                            // doConnect runs before notifyChanged, so the first CONNECTING
                            // notification already carries the new service and controller.
                            doConnect();
                            notifyChanged();
                        }
                        break;
                    case EVENT_CANCEL:
                    case EVENT_DISCONNECT_DEVICE:
                        // No state is connected, yet either controller field may still be set, so
                        // each held controller is asked to stop; the references are not cleared
                        // here and the policy still hears onAskedDisconnection.
                        Log.w(TAG, "Connection Manager : receiving EVENT_CANCEL or EVENT_DISCONNECT_DEVICE while state is STATE_NOT_CONNECTED");
                        doDisconnect(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        mPolicy.onAskedDisconnection();
                        break;

                }
                break;

            case STATE_DRONE_CONNECTING:
                switch (event) {
                    case EVENT_DRONE_CONNECTED:
                        Log.i(TAG, "Connection Manager : did connect while connecting drone");
                        mConnectionState = ConnectionState.STATE_DRONE_CONNECTED;
                        notifyChanged();
                        break;

                    // Stops and forgets the drone controller; like every EVENT_APP_EXIT
                    // transition, this one does not notify listeners.
                    case EVENT_APP_EXIT:
                        Log.i(TAG, "Connection Manager : app exiting while state is STATE_DRONE_CONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // The drone announced the disconnection, so the policy is not told here,
                    // unlike the user-driven cases below; EVENT_DRONE_STOPPED later completes the
                    // move to STATE_NOT_CONNECTED.
                    case EVENT_DRONE_DISCONNECTION_REQUESTED:
                        Log.d(TAG, "Connection Manager : canceled while connecting drone");
                        mConnectionState = ConnectionState.STATE_DRONE_ASK_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        break;

                    // User-driven: the policy hears onAskedDisconnection before the controller is
                    // stopped, and the stop broadcast later completes the transition in
                    // STATE_DRONE_DISCONNECTING.
                    case EVENT_CANCEL:
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        Log.d(TAG, "Connection Manager : canceled while connecting drone");
                        mConnectionState = ConnectionState.STATE_DRONE_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        break;

                    // The controller is forgotten but the state stays STATE_DRONE_CONNECTING. The
                    // runnable checks the state again after RECONNECTION_DELAY and does nothing if
                    // anything moved it meanwhile, for example a cancel to
                    // STATE_DRONE_DISCONNECTING.
                    case EVENT_DRONE_STOPPED:
                        Log.i(TAG, "Connection Manager : failed or stop while connecting drone");
                        onDisconnected(mDroneDeviceController);
                        mPolicy.onUnwantedDisconnection();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mConnectionState != ConnectionState.STATE_DRONE_CONNECTING) {
                                    return;
                                }
                                // With auto-selection the retry restarts from STATE_NOT_CONNECTED
                                // so a different service may be chosen; otherwise the same drone
                                // service is rebuilt through doConnect without a state change or
                                // notification.
                                if (mPolicy.shouldAutoSelectService()) {
                                    mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                                    notifyChanged();
                                    runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);

                                } else if (mCurrentDroneService != null) {
                                    mDeviceToConnect = mCurrentDroneService;
                                    doConnect();

                                } else {
                                    Log.w(TAG, "Connection Manager : mCurrentDroneService == null while trying to reconnect");
                                }
                            }
                        }, RECONNECTION_DELAY);
                        break;

                    // A failure alone changes nothing in this state; only EVENT_DRONE_STOPPED
                    // schedules the retry.
                    case EVENT_DRONE_FAILED:
                        break;

                    // Services are compared by name only. The same name just re-notifies, while a
                    // different one stops the current controller and leaves mDeviceToConnect set.
                    // Example: connecting to drone A, the user picks B, the state becomes
                    // STATE_DRONE_DISCONNECTING, and when A's stop arrives EVENT_CONNECT_DEVICE
                    // runs again for B.
                    case EVENT_CONNECT_DEVICE:
                        Log.d(TAG, "Connection Manager : service clicked while connecting drone");

                        ARDiscoveryDeviceService deviceSelected = mDeviceToConnect;

                        if (deviceSelected != null && mCurrentDroneService != null && deviceSelected.getName().equals(mCurrentDroneService.getName())) {
                            // same service clicked, just notify UI again
                            notifyChanged();

                        } else if (deviceSelected == null) {
                            Log.w(TAG, "Connection Manager: request service auto selection while STATE_DRONE_CONNECTING not allowed");

                        } else if (mCurrentDroneService == null) {
                            Log.e(TAG, "Connection Manager: state is STATE_DRONE_CONNECTING but mCurrentDroneService == null while receiving EVENT_CONNECT_DEVICE");

                        } else {
                            mConnectionState = ConnectionState.STATE_DRONE_DISCONNECTING;
                            notifyChanged();
                            doDisconnect(mDroneDeviceController);
                        }
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            case STATE_DRONE_CONNECTED:
                switch (event) {
                    case EVENT_DRONE_STOPPED:
                        Log.i(TAG, "Connection Manager : did stop while connected to drone");

                        // shouldStayConnected chooses between keeping mCurrentDroneService for a
                        // wifi-level reconnection and giving up. Only the give-up branch clears
                        // the service and calls onUnwantedDisconnection; the reconnect branch does
                        // not tell the policy anything.
                        if (mPolicy.shouldStayConnected()) {
                            Log.d(TAG, "ConnectionManager : unwanted stop, starting reconnection");
                            onDisconnected(mDroneDeviceController);
                            mConnectionState = ConnectionState.STATE_DRONE_RECONNECTING;
                            notifyChanged();

                            if (mCurrentDroneService != null) {
                                mWifiReconnection.start(mCurrentDroneService);
                            }
                        } else {
                            mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                            mPolicy.onUnwantedDisconnection();
                            mCurrentDroneService = null;
                            onDisconnected(mDroneDeviceController);
                            notifyChanged();
                        }
                        break;

                    case EVENT_APP_EXIT:
                        Log.i(TAG, "Connection Manager : app exiting while state is STATE_DRONE_CONNECTED");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // Drone-initiated, so the policy is not told; the later stop broadcast
                    // completes the transition from STATE_DRONE_ASK_DISCONNECTING.
                    case EVENT_DRONE_DISCONNECTION_REQUESTED:
                        Log.d(TAG, "Connection Manager : disconnection requested while connected to drone");
                        mConnectionState = ConnectionState.STATE_DRONE_ASK_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        break;

                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        Log.d(TAG, "Connection Manager : disconnection requested while connected to drone");
                        mConnectionState = ConnectionState.STATE_DRONE_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        break;

                    // mDeviceToConnect already holds the new choice from connectDrone, so stopping
                    // the current drone leads through STATE_DRONE_DISCONNECTING to a fresh
                    // EVENT_CONNECT_DEVICE. No name check is made here, so selecting the connected
                    // drone again disconnects and then reconnects it.
                    case EVENT_CONNECT_DEVICE:
                        Log.d(TAG, "Connection Manager : service clicked while connected to drone");
                        mConnectionState = ConnectionState.STATE_DRONE_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            // Both disconnecting flavours wait for EVENT_DRONE_STOPPED; other events in between
            // only re-notify, repeat the policy call or are logged.
            case STATE_DRONE_ASK_DISCONNECTING:
            case STATE_DRONE_DISCONNECTING:
                switch (event) {
                    // notifyChanged runs before the recursive EVENT_CONNECT_DEVICE, so listeners
                    // see STATE_NOT_CONNECTED before the next CONNECTING state; the policy hears
                    // onAskedDisconnection here even when the drone started the disconnection.
                    case EVENT_DRONE_STOPPED:
                        Log.d(TAG, "Connection Manager : did stop while disconnecting drone");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        onDisconnected(mDroneDeviceController);
                        mCurrentDroneService = null;

                        if (mDeviceToConnect != null) {
                            notifyChanged();
                            mPolicy.onAskedDisconnection();
                            runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);

                        } else {
                            notifyChanged();
                            mPolicy.onAskedDisconnection();
                        }
                        break;

                    // The new target was already stored by connectDrone; it is used once the stop
                    // arrives, so this only refreshes the listeners.
                    case EVENT_CONNECT_DEVICE:
                        Log.v(TAG, "Connection Manager : device clicked while disconnecting drone");
                        notifyChanged();
                        break;

                    case EVENT_APP_EXIT:
                        Log.i(TAG, "Connection Manager : app exiting while state is STATE_DRONE_DISCONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // disconnectDrone has already cleared mDeviceToConnect, so a switch left
                    // pending by an earlier EVENT_CONNECT_DEVICE is dropped; the controller is not
                    // asked to stop a second time.
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        notifyChanged();
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            case STATE_DRONE_RECONNECTING:
                switch (event) {
                    case EVENT_DRONE_CONNECTED:
                        Log.i(TAG, "Connection Manager : did connect while reconnecting drone");
                        mConnectionState = ConnectionState.STATE_DRONE_CONNECTED;
                        notifyChanged();
                        break;

                    // Cancels the pending wifi reconnection as well as stopping and forgetting the
                    // drone controller.
                    case EVENT_APP_EXIT:
                        Log.i(TAG, "Connection Manager : app exiting while state is STATE_DRONE_DISCONNECTING");
                        mWifiReconnection.cancel();
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // The old controller's stop only drops the reference; the state is left as
                    // STATE_DRONE_RECONNECTING.
                    case EVENT_DRONE_STOPPED:
                        Log.d(TAG, "Connection Manager : did stop while reconnecting drone");
                        // @warning: as drone is not connected, DeviceController is not needed and can be removed
                        onDisconnected(mDroneDeviceController);
                        break;

                    // onDisconnected clears the reference right away instead of waiting for the
                    // stop broadcast, so that broadcast no longer matches isListeningTo and never
                    // reaches the state machine.
                    case EVENT_DISCONNECT_DEVICE:
                    case EVENT_CANCEL:
                        Log.d(TAG, "Connection Manager : cancelled while reconnecting drone");
                        mWifiReconnection.cancel();
                        mPolicy.onAskedDisconnection();
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            case STATE_REMOTE_CTRL_CONNECTING:
                switch (event) {
                    case EVENT_REMOTE_CTRL_CONNECTED:
                        Log.i(TAG, "Connection Manager : did connect while connecting remote controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        notifyChanged();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_CTRL_CONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    // The drone link can be reported while this state still waits for
                    // EVENT_REMOTE_CTRL_CONNECTED; the bridged service the receiver stored is
                    // connected straight away, after listeners are notified.
                    case EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE:
                        Log.i(TAG, "Connection Manager : remote connecting to drone while connecting remote controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTING;
                        notifyChanged();
                        doConnect();
                        break;

                    // Unlike the drone case there is no delay and no later state check: the retry
                    // runs synchronously, either restarting from STATE_NOT_CONNECTED with
                    // auto-selection or rebuilding the remote-controller controller from
                    // mCurrentRemoteCtrlService in the same state.
                    case EVENT_REMOTE_CTRL_STOPPED:
                    case EVENT_REMOTE_CTRL_DEVICE_CONTROLLER_DISCONNECTED:
                        Log.i(TAG, "Connection Manager : did stop or failed while connecting remote controller");
                        onDisconnected(mRemoteCtrlDeviceController);
                        mPolicy.onUnwantedDisconnection();

                        if (mPolicy.shouldAutoSelectService()) {
                            mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                            notifyChanged();
                            runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);

                        } else if (mCurrentRemoteCtrlService != null) {
                            mDeviceToConnect = mCurrentRemoteCtrlService;
                            doConnect();

                        } else {
                            Log.e(TAG, "Connection Manager : state is STATE_DRONE_CONNECTING but mCurrentDroneService == null while receiving EVENT_DRONE_FAILED");
                        }
                        break;

                    // Cancelling only stops the controller; the stop broadcast later finishes the
                    // move in STATE_REMOTE_CTRL_DISCONNECTING, whose default branch handles it.
                    case EVENT_CANCEL:
                        Log.d(TAG, "Connection Manager : cancelled while connecting remote controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mRemoteCtrlDeviceController);
                        break;

                    // Same name check as in STATE_DRONE_CONNECTING: the same name re-notifies, a
                    // different one stops the current remote controller and leaves the new target
                    // pending for the disconnecting state.
                    case EVENT_CONNECT_DEVICE:

                        ARDiscoveryDeviceService deviceToConnect = mDeviceToConnect;

                        if (deviceToConnect != null && mCurrentRemoteCtrlService != null && deviceToConnect.getName().equals(mCurrentRemoteCtrlService.getName())) {
                            // same service clicked, just notify UI again
                            notifyChanged();

                        } else if (deviceToConnect == null) {
                            Log.w(TAG, "Connection Manager: request service auto selection while STATE_REMOTE_CTRL_CONNECTING not allowed");
                        } else if (mCurrentRemoteCtrlService == null) {
                            Log.e(TAG, "Connection Manager: state is STATE_REMOTE_CTRL_CONNECTING but mCurrentRemoteCtrlService == null while receiving EVENT_CONNECT_DEVICE");
                        } else {
                            mConnectionState = ConnectionState.STATE_REMOTE_CTRL_DISCONNECTING;
                            notifyChanged();
                            doDisconnect(mRemoteCtrlDeviceController);
                        }
                        break;

                    // disconnectDrone has no effect on a remote controller that is still
                    // connecting, apart from the fields it cleared before raising the event.
                    case EVENT_DISCONNECT_DEVICE:
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            case STATE_REMOTE_CTRL_CONNECTED:
                switch (event) {
                    // Stops any drone controller too, then forgets both controllers and the
                    // remote-controller service; no reconnection is tried here whatever the policy
                    // says, and mCurrentDroneService is kept.
                    case EVENT_REMOTE_CTRL_STOPPED:
                        Log.i(TAG, "Connection Manager : did stop while connected to remote controller");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        mCurrentRemoteCtrlService = null;
                        notifyChanged();
                        mPolicy.onUnwantedDisconnection();
                        break;

                    // doConnect runs before notifyChanged, so the first REMOTE_DRONE_CONNECTING
                    // notification already carries the bridged drone controller, built bridged
                    // because mRemoteCtrlDeviceController is set.
                    case EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE:
                        Log.i(TAG, "Connection Manager : EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE while STATE_REMOTE_CTRL_CONNECTED");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTING;
                        doConnect();
                        notifyChanged();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_CTRL_CONNECTED");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                        // purposely ignored
                    case EVENT_DISCONNECT_DEVICE:
                        // disconnectDrone targets the drone; with no drone behind the remote
                        // controller, the remote controller stays connected.
                        break;

                    // Selecting any device stops the remote controller; the choice stays in
                    // mDeviceToConnect for STATE_REMOTE_CTRL_DISCONNECTING to pick up.
                    case EVENT_CONNECT_DEVICE:
                        Log.d(TAG, "Connection Manager : service clicked while connected to remote controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mRemoteCtrlDeviceController);
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            // Every event other than DISCONNECT_DEVICE, CONNECT_DEVICE and APP_EXIT is read as the
            // end of the disconnection through the default branch, including a drone stop. A case
            // label still wins over default wherever default is written, so EVENT_APP_EXIT below
            // is not caught by it.
            case STATE_REMOTE_CTRL_DISCONNECTING:
                switch (event) {
                    // purposely ignored
                    case EVENT_DISCONNECT_DEVICE:
                        break;

                    case EVENT_CONNECT_DEVICE:
                        Log.v(TAG, "Connection Manager : device clicked while disconnecting remote controller");
                        notifyChanged();
                        break;

                    default:
                        // Chains to EVENT_CONNECT_DEVICE only when a pending target's name differs
                        // from the current remote controller's; choosing the same remote
                        // controller again leaves the state at STATE_NOT_CONNECTED.
                        // mCurrentRemoteCtrlService is not cleared by this branch, so the
                        // comparison still sees the old one.
                        Log.i(TAG, "Connection Manager : Did stop while disconnecting remote Controller");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        notifyChanged();
                        onDisconnected(mRemoteCtrlDeviceController);
                        mPolicy.onAskedDisconnection();

                        ARDiscoveryDeviceService remoteDeviceToConnect = mDeviceToConnect;

                        if (remoteDeviceToConnect != null && mCurrentRemoteCtrlService != null &&// auto-reconnect if other remote Controller selected
                            !remoteDeviceToConnect.getName().equals(mCurrentRemoteCtrlService.getName())) {

                            runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);

                        } else if (mCurrentRemoteCtrlService == null) {
                            Log.e(TAG, "Connection Manager : state is STATE_REMOTE_CTRL_DISCONNECTING but mCurrentRemoteCtrlService == null");
                        }
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_CTRL_CONNECTED");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;
                }
                break;

            // Rejoining the remote controller's wifi network: when WifiReconnection calls back,
            // doConnect builds a new remote-controller controller, and its start broadcast, read
            // as a remote controller because that field is set, raises
            // EVENT_REMOTE_CTRL_CONNECTED. Unlisted events are dropped silently by the empty
            // default.
            case STATE_REMOTE_CTRL_RECONNECTING:
                switch (event) {
                    case EVENT_REMOTE_CTRL_CONNECTED:
                        Log.i(TAG, "Connection Manager : Did connect while reconnecting remote Controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        notifyChanged();
                        break;

                    case EVENT_CANCEL:
                        Log.d(TAG, "Connection Manager : Canceled while reconnecting remote Controller");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        notifyChanged();
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        mPolicy.onAskedDisconnection();
                        break;

                    // The old controller's stop only drops the reference; the state stays
                    // STATE_REMOTE_CTRL_RECONNECTING.
                    case EVENT_REMOTE_CTRL_STOPPED:
                        Log.d(TAG, "Connection Manager : Did stop while reconnecting remote Controller");
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    // The drone link reappeared before the remote controller's own start was
                    // reported; the bridged service stored by the receiver is connected right
                    // away.
                    case EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE:
                        Log.i(TAG, "Connection Manager : remote connecting to drone while reconnecting remote controller");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTING;
                        notifyChanged();
                        doConnect();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_CTRL_RECONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    default:
                        break;
                }
                break;

            case STATE_REMOTE_DRONE_CONNECTING:
                switch (event) {
                    case EVENT_REMOTE_DRONE_CONNECTED:
                        Log.i(TAG, "Connection Manager : did connect while connecting remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTED;
                        notifyChanged();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting or wanted disconnection while state is STATE_REMOTE_DRONE_CONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    // A bridged drone stop retries at once with the same drone service, with no
                    // delay and no state change; if mCurrentDroneService is null, doConnect builds
                    // nothing.
                    case EVENT_DRONE_STOPPED:
                        Log.i(TAG, "Connection Manager : Failed or Stop while connecting remote drone");
                        mDeviceToConnect = mCurrentDroneService;
                        doConnect();
                        break;

                    // The drone announced the disconnection; the bridged controller is stopped and
                    // forgotten at once and the remote controller link is kept.
                    case EVENT_DRONE_DISCONNECTION_REQUESTED:
                        Log.d(TAG, "Connection Manager : Disconnect requested while connecting remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // User-driven drone disconnection: the policy is told first and the state
                    // falls back to the remote-controller-only state without waiting for a stop
                    // broadcast.
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        notifyChanged();
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            case STATE_REMOTE_DRONE_CONNECTED:
                switch (event) {
                    // Any selection stops both controllers, but only the drone reference is
                    // dropped now; the remote-controller reference waits for its stop in
                    // STATE_REMOTE_CTRL_DISCONNECTING, whose default branch then chains to the
                    // pending target if its name differs.
                    case EVENT_CONNECT_DEVICE:
                        Log.d(TAG, "Connection Manager : service clicked while connected remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // Only the drone behind the remote controller is dropped; the remote
                    // controller stays connected.
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        notifyChanged();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_DRONE_CONNECTED");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    // The bridged drone is stopped and forgotten at once; the next event handled
                    // by the default branch of the disconnecting states completes the return to
                    // STATE_REMOTE_CTRL_CONNECTED.
                    case EVENT_DRONE_DISCONNECTION_REQUESTED:
                        Log.d(TAG, "Connection Manager : Disconnection requested while connected to remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_ASK_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // The remote controller lost the drone on its side, so the drone service is
                    // cleared along with the bridged controller and the remote controller stays
                    // up.
                    case EVENT_REMOTE_CTRL_DISCONNECTED_FROM_DRONE:
                        Log.i(TAG, "Connection Manager : Remote drone did disconnect while connected to remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        mCurrentDroneService = null;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        notifyChanged();
                        break;

                    // Only the bridged drone is stopped here even though the remote controller
                    // asked; the remote controller is kept, and the disconnecting state later
                    // returns to STATE_REMOTE_CTRL_CONNECTED.
                    case EVENT_REMOTE_CTRL_DISCONNECTION_REQUESTED:
                        Log.d(TAG, "Connection Manager : Disconnection requested while connected to remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_DISCONNECTING;
                        notifyChanged();
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        break;

                    // Both branches stop the bridged drone and forget both controllers, and
                    // neither calls the policy's disconnection callbacks. Only the stay-connected
                    // branch keeps mCurrentRemoteCtrlService so WifiReconnection can rejoin the
                    // remote controller's network.
                    case EVENT_REMOTE_CTRL_STOPPED:
                        Log.i(TAG, "Connection Manager : Remote Controller did stop while connected to remote drone");

                        if (mPolicy.shouldStayConnected()) {
                            Log.d(TAG, "ConnectionManager : starting wifi reconnection");
                            doDisconnect(mDroneDeviceController);
                            onDisconnected(mDroneDeviceController);
                            onDisconnected(mRemoteCtrlDeviceController);
                            mConnectionState = ConnectionState.STATE_REMOTE_CTRL_RECONNECTING;
                            notifyChanged();

                            if (mCurrentRemoteCtrlService != null) {
                                mWifiReconnection.start(mCurrentRemoteCtrlService);
                            }
                        } else {
                            mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                            mCurrentRemoteCtrlService = null;
                            mCurrentDroneService = null;
                            doDisconnect(mDroneDeviceController);
                            onDisconnected(mDroneDeviceController);
                            onDisconnected(mRemoteCtrlDeviceController);
                            notifyChanged();
                        }
                        break;

                    default:
                        Log.w(TAG, "State " + mConnectionState + ", event " + event + " not handled");
                        break;
                }
                break;

            // Every event other than DISCONNECT_DEVICE, APP_EXIT and
            // REMOTE_CTRL_CONNECTED_TO_DRONE ends the drone disconnection through the default
            // branch, returning to STATE_REMOTE_CTRL_CONNECTED with the remote controller kept.
            case STATE_REMOTE_DRONE_DISCONNECTING:
            case STATE_REMOTE_DRONE_ASK_DISCONNECTING:
                switch (event) {
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        notifyChanged();
                        break;

                    default:
                        // Chains when a pending target's name differs from the remote
                        // controller's; EVENT_CONNECT_DEVICE in STATE_REMOTE_CTRL_CONNECTED then
                        // stops the remote controller, so selecting another device switches away
                        // from it entirely.
                        Log.i(TAG, "Connection Manager : Did stop while disconnecting remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        mCurrentDroneService = null;
                        notifyChanged();
                        mPolicy.onAskedDisconnection();

                        ARDiscoveryDeviceService remoteDroneDeviceToConnect = mDeviceToConnect;

                        if (remoteDroneDeviceToConnect != null && mCurrentRemoteCtrlService != null &&// auto-reconnect if other remote Controller selected
                            !remoteDroneDeviceToConnect.getName().equals(mCurrentRemoteCtrlService.getName())) {

                            runStateMachine(ConnectionEvent.EVENT_CONNECT_DEVICE);

                        } else if (mCurrentRemoteCtrlService == null) {
                            Log.e(TAG, "Connection Manager : state is STATE_REMOTE_DRONE_DISCONNECTING but mCurrentRemoteCtrlService == null");
                        }
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_DRONE_DISCONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    // The remote controller reported a drone again before this disconnection
                    // finished: the old drone reference is dropped and the new bridged service in
                    // mDeviceToConnect is connected.
                    case EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE:
                        Log.d(TAG, "Connection Manager : EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE while state is STATE_REMOTE_DRONE_DISCONNECTING");
                        onDisconnected(mDroneDeviceController);
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTING;
                        notifyChanged();
                        doConnect();
                        break;
                }
                break;

            case STATE_REMOTE_DRONE_RECONNECTING:
                switch (event) {
                    case EVENT_REMOTE_DRONE_CONNECTED:
                        Log.i(TAG, "Connection Manager : did connect while reconnecting remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTED;
                        notifyChanged();
                        break;

                    // User-driven: the bridged drone is stopped and forgotten and the remote
                    // controller link stays up.
                    case EVENT_DISCONNECT_DEVICE:
                        mPolicy.onAskedDisconnection();
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        notifyChanged();
                        break;

                    // Unlike EVENT_DISCONNECT_DEVICE above, cancelling only drops the drone
                    // reference without asking the controller to stop.
                    case EVENT_CANCEL:
                        Log.d(TAG, "Connection Manager : Canceled while reconnecting remote drone");
                        mConnectionState = ConnectionState.STATE_REMOTE_CTRL_CONNECTED;
                        notifyChanged();
                        onDisconnected(mDroneDeviceController);
                        mPolicy.onAskedDisconnection();
                        break;

                    case EVENT_APP_EXIT:
                        Log.d(TAG, "Connection Manager : app exiting while state is STATE_REMOTE_DRONE_RECONNECTING");
                        mConnectionState = ConnectionState.STATE_NOT_CONNECTED;
                        doDisconnect(mDroneDeviceController);
                        onDisconnected(mDroneDeviceController);
                        doDisconnect(mRemoteCtrlDeviceController);
                        onDisconnected(mRemoteCtrlDeviceController);
                        break;

                    case EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE:
                        Log.i(TAG, "Connection Manager : EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE while STATE_REMOTE_DRONE_RECONNECTING");
                        mConnectionState = ConnectionState.STATE_REMOTE_DRONE_CONNECTING;
                        notifyChanged();
                        doConnect();
                        break;

                    default:
                        break;
                }
                break;

        }
    }

    /**
     * Maps the product ID to a controller class. A drone product gets the bridged factory only
     * when the service is a BridgedARDiscoveryDeviceService and a remote controller is held,
     * otherwise a direct controller; a product not listed leaves the result null, since there is
     * no default case.
     */
    @Nullable
    private DeviceController createDeviceController(@NonNull ARDiscoveryDeviceService deviceService) {
        DeviceController deviceController = null;
        ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(deviceService.getProductID());

        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                // Example: a service from createBridgedDeviceService while
                // mRemoteCtrlDeviceController is set yields a controller bridged through that
                // remote controller; the same service with no remote controller held yields a
                // direct one.
                if (deviceService instanceof BridgedARDiscoveryDeviceService && mRemoteCtrlDeviceController != null) {
                    deviceController = ARDrone3DeviceController.createBridged(mContext, mRemoteCtrlDeviceController, deviceService);
                } else {
                    deviceController = ARDrone3DeviceController.create(mContext, deviceService);
                }
                break;

            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                deviceController = SkyControllerDeviceController.create(mContext, deviceService);
                break;

            case ARDISCOVERY_PRODUCT_EVINRUDE:
                if (deviceService instanceof BridgedARDiscoveryDeviceService && mRemoteCtrlDeviceController != null) {
                    deviceController = FixedWingDeviceController.createBridged(mContext, mRemoteCtrlDeviceController, deviceService);
                } else {
                    deviceController = FixedWingDeviceController.create(mContext, deviceService);
                }
                break;
        }

        return deviceController;
    }

    /**
     * Consumes mDeviceToConnect once, clearing it before building, and records the service as
     * current even if createDeviceController returns null. isRemoteControl chooses which pair of
     * fields is written; a controller already in that slot is overwritten without being stopped.
     */
    private boolean doConnect() {
        if (mDeviceToConnect != null) {
            ARDiscoveryDeviceService deviceService = mDeviceToConnect;
            mDeviceToConnect = null;
            boolean isRemoteControl = isRemoteControl(deviceService);

            if (isRemoteControl) {
                mCurrentRemoteCtrlService = deviceService;
                mRemoteCtrlDeviceController = createDeviceController(deviceService);

            } else {
                mCurrentDroneService = deviceService;
                mDroneDeviceController = createDeviceController(deviceService);
            }
        }

        return false;
    }

    /**
     * Only asks the controller to stop; the reference stays until onDisconnected, so the stop
     * broadcast still passes isListeningTo and reaches runStateMachine if nothing cleared it
     * first.
     */
    private void doDisconnect(@Nullable DeviceController deviceController) {
        if (deviceController != null) {
            deviceController.stopInstance();
        }
    }

    /**
     * Clears the field holding this exact instance, compared by reference; any instance that is
     * not the remote controller's is taken as the drone's, and null does nothing.
     */
    private void onDisconnected(@Nullable DeviceController deviceController) {
        if (deviceController != null) {
            if (mRemoteCtrlDeviceController == deviceController) {
                mRemoteCtrlDeviceController = null;
            } else {
                mDroneDeviceController = null;
            }
        }
    }

    /**
     * Sends the same five-value snapshot to each listener synchronously, in registration order, on
     * the thread running the state machine.
     */
    private void notifyChanged() {
        Log.v(TAG, "notifyChanged " + mConnectionState + "\n\t" + mCurrentDroneService + " " + mDroneDeviceController + "\n\t" + mCurrentRemoteCtrlService + " " + mRemoteCtrlDeviceController);

        for (IListener listener : mListeners) {
            listener.onStateChange(mConnectionState, mCurrentDroneService, mDroneDeviceController, mCurrentRemoteCtrlService, mRemoteCtrlDeviceController);
        }
    }

    /**
     * Classifies the start: the subdevice flag means the bridged drone, otherwise a held remote
     * controller means the remote controller itself, otherwise a direct drone. No source UUID is
     * checked here, and the wifi cancellation below runs for every start broadcast, even one
     * without extras.
     */
    private final BroadcastReceiver mOnDeviceControllerStarted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String loggingInfo = null;

                if (intent.getBooleanExtra("INTENT_EXTRA_IS_SUBDEVICE", false)) { // slave controller is connected
                    runStateMachine(ConnectionEvent.EVENT_REMOTE_DRONE_CONNECTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Connection app: Drone started through NAP";
                    }
                } else if (mRemoteCtrlDeviceController != null) {
                    runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_CONNECTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Connection app: NAP started";
                    }
                } else {
                    runStateMachine(ConnectionEvent.EVENT_DRONE_CONNECTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Connection app: Drone started";
                    }
                }

                if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                    DisconnectionsLogger.addLogInfo(loggingInfo);
                }
            }

            // A started controller ends any wifi reconnection in progress, and the network now
            // joined is saved for later reconnections.
            mWifiReconnection.cancel();
            mWifiReconnection.saveSSID();

            if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                mWifiLogger.logWifiInfo(mDroneDeviceController);
            }
        }
    };

    /**
     * When the network is back, the service goes straight to doConnect with no state change.
     * Example: a drone stops in STATE_DRONE_CONNECTED with stay-connected, the state becomes
     * STATE_DRONE_RECONNECTING, wifi returns, doConnect builds a new drone controller, and a later
     * start broadcast raises EVENT_DRONE_CONNECTED, returning to STATE_DRONE_CONNECTED.
     */
    private final WifiReconnection.IListener mWifiReconnectionListener = new WifiReconnection.IListener() {
        @Override
        public void onWifiReconnected(@NonNull ARDiscoveryDeviceService deviceService) {
            mDeviceToConnect = deviceService;
            doConnect();
        }
    };

    /**
     * True only when the UUID equals the UUID of one of the two held controllers; a null UUID, or
     * one from a controller already dropped by onDisconnected, gives false.
     */
    private boolean isListeningTo(@Nullable UUID uuid) {
        return (uuid != null && (mDroneDeviceController != null && uuid.equals(mDroneDeviceController.getUuid()) ||
                mRemoteCtrlDeviceController != null && uuid.equals(mRemoteCtrlDeviceController.getUuid())));
    }

    /**
     * Filters by source UUID so stops from controllers already forgotten do not reach the state
     * machine, though the logging block below still runs for them. The three-way split matches the
     * start receiver, and a stop through the remote controller is reported as EVENT_DRONE_STOPPED.
     */
    private final BroadcastReceiver mOnDeviceControllerStopped = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String loggingInfo = null;

                if (isListeningTo((UUID) intent.getSerializableExtra("INTENT_SOURCE_UUID"))) {

                    if (intent.getBooleanExtra("INTENT_EXTRA_IS_SUBDEVICE", false)) { // drone stopped through NAP
                        runStateMachine(ConnectionEvent.EVENT_DRONE_STOPPED);
                        if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                            loggingInfo = "Disconnection app: Drone stopped through NAP";
                        }
                    } else if (mRemoteCtrlDeviceController != null) { // NAP stopped
                        runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_STOPPED);
                        if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                            loggingInfo = "Disconnection app: NAP stopped";
                        }
                    } else {// Drone stopped (alone)
                        runStateMachine(ConnectionEvent.EVENT_DRONE_STOPPED);
                        if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                            loggingInfo = "Disconnection app: Drone stopped";
                        }
                    }
                }

                if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                    // -1 is the default for a missing extra and skips the reason; any other value
                    // is used as an index into DEVICE_CONTROLLER_ERROR_ENUM.values(), and the
                    // matching text is appended to the message.
                    int errorCode = intent.getIntExtra("INTENT_EXTRA_ERROR", -1);
                    if (errorCode != -1) {
                        switch (DeviceController.DEVICE_CONTROLLER_ERROR_ENUM.values()[errorCode]) {
                            case DEVICE_CONTROLLER_OK:
                                loggingInfo += ": The controller started successfully";
                                break;
                            case DEVICE_CONTROLLER_ERROR:
                                loggingInfo += ": The controller failed to start because an error occurred";
                                break;
                            case DEVICE_CONTROLLER_ERROR_CANCELED:
                                loggingInfo += ": The controller start was cancelled";
                                break;
                            case DEVICE_CONTROLLER_ERROR_BAD_DEVICE:
                                loggingInfo += ": The controller failed to start because the device and the discovery Service don't match";
                                break;
                            default:
                                break;
                        }
                    }

                    DisconnectionsLogger.addLogInfo(loggingInfo);
                }
            }
        }
    };

    /**
     * Only the subdevice flag and whether a remote controller is held are checked, not the source
     * UUID. Neither failure event has a case of its own that changes state; in the
     * remote-controller and remote-drone disconnecting states they reach the default branch that
     * completes the disconnection. WifiReconnection hears of the failure even without extras.
     */
    private final BroadcastReceiver mOnDeviceControllerFailed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String loggingInfo = null;
                boolean isSubDeviceFailed = intent.getBooleanExtra("INTENT_EXTRA_IS_SUBDEVICE", false);

                if (isSubDeviceFailed) {
                    runStateMachine(ConnectionEvent.EVENT_DRONE_FAILED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Drone connection failed through NAP";
                    }
                } else if (mRemoteCtrlDeviceController != null) {
                    runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_FAILED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "NAP connection failed";
                    }
                } else {
                    runStateMachine(ConnectionEvent.EVENT_DRONE_FAILED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Drone connection failed";
                    }
                }

                // The event message is logged first, then loggingInfo is reused for the reason
                // text, logged as a second entry prefixed with "reason: ".
                if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                    DisconnectionsLogger.addLogInfo(loggingInfo);

                    int errorCode = intent.getIntExtra("INTENT_EXTRA_ERROR", -1);
                    if (errorCode != -1) {
                        switch (DeviceController.DEVICE_CONTROLLER_ERROR_ENUM.values()[errorCode]) {
                            case DEVICE_CONTROLLER_OK:
                                loggingInfo = "The controller started successfully";
                                break;
                            case DEVICE_CONTROLLER_ERROR:
                                loggingInfo = "The controller failed to start because an error occurred";
                                break;
                            case DEVICE_CONTROLLER_ERROR_CANCELED:
                                loggingInfo = "The controller start was cancelled";
                                break;
                            case DEVICE_CONTROLLER_ERROR_BAD_DEVICE:
                                loggingInfo = "The controller failed to start because the device and the discovery Service don't match";
                                break;
                            default:
                                break;
                        }
                        DisconnectionsLogger.addLogInfo("reason: " + loggingInfo);
                    }
                }
            }

            mWifiReconnection.onConnectionFailed();
        }
    };

    /**
     * Maps a device-announced network disconnection to the matching *_DISCONNECTION_REQUESTED
     * event with the same three-way split as the other receivers, without any source UUID check.
     */
    private final BroadcastReceiver mDeviceControllerNetworkEventDisconnection = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String loggingInfo = null;
                if (intent.getBooleanExtra("INTENT_EXTRA_IS_SUBDEVICE", false)) {
                    runStateMachine(ConnectionEvent.EVENT_DRONE_DISCONNECTION_REQUESTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Drone requested disconnection through nap";
                    }
                } else if (mRemoteCtrlDeviceController != null) {
                    runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_DISCONNECTION_REQUESTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "Nap requested disconnection";
                    }
                } else {
                    runStateMachine(ConnectionEvent.EVENT_DRONE_DISCONNECTION_REQUESTED);
                    if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                        loggingInfo = "drone requested disconnection";
                    }
                }

                if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                    Bundle intentExtras = intent.getExtras();
                    // The cause is stored as an int and turned into the command enum with
                    // getFromValue; without the key, a generic unknown-cause entry is logged
                    // instead.
                    if (intentExtras != null && intentExtras.containsKey("DeviceControllerNetworkEventDisconnectionNotificationCauseKey")) {
                        int cause = intentExtras.getInt("DeviceControllerNetworkEventDisconnectionNotificationCauseKey");
                        ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM disconnectionCause = ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM.getFromValue(cause);
                        DisconnectionsLogger.addLogInfo(loggingInfo + ": " + disconnectionCause);

                    } else {
                        DisconnectionsLogger.addLogInfo("deviceControllerNetworkEventDisconnection, unknown cause");
                    }
                }
            }
        }
    };

    /**
     * Reads a nested bundle describing the remote controller's drone link. CONNECTED raises
     * EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE after storing a bridged target; NOTCONNECTED raises
     * EVENT_REMOTE_CTRL_DISCONNECTED_FROM_DRONE; the connecting and disconnecting statuses are
     * ignored.
     */
    private final BroadcastReceiver mOnSkyControllerConnectionStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle dictionary = intent.getExtras();
            if (dictionary != null) {
                Bundle connectionStateDict = dictionary.getBundle("SkyControllerDeviceControllerDeviceStateConnexionChangedNotification");

                if (connectionStateDict != null) {
                    // Missing values fall back to the name "No name", product ID 0 (read as a
                    // short and widened to int), and for the status the value of the enum's MAX
                    // constant, which none of the listed cases match, so it is logged as not
                    // known.
                    String name = connectionStateDict.getString("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationDeviceNameKey", "No name");
                    int productID = connectionStateDict.getShort("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationDeviceProductIDKey", (short) 0);
                    int status = connectionStateDict.getInt("SkyControllerDeviceControllerDeviceStateConnexionChangedNotificationStatusKey",
                                                            ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM.ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_MAX.getValue());
                    ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM connectionStatus = ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM.getFromValue(status);

                    switch (connectionStatus) {
                        case ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_CONNECTED:
                            Log.d(TAG, "SkyController connected to a Drone");
                            if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                                DisconnectionsLogger.addLogInfo("Drone connected through SkyController");
                            }
                            // The bridged target is stored whatever the current state; a state
                            // that ignores the event leaves it pending for the next doConnect or
                            // for a disconnecting state's chaining check.
                            mDeviceToConnect = createBridgedDeviceService(name, productID);
                            runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_CONNECTED_TO_DRONE);
                            break;

                        case ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_NOTCONNECTED:
                            Log.d(TAG, "Drone disconnected from SkyController");
                            if (DisconnectionsLogger.isLoggingDisconnectionInfos) {
                                DisconnectionsLogger.addLogInfo("Drone disconnected through SkyController");
                            }
                            runStateMachine(ConnectionEvent.EVENT_REMOTE_CTRL_DISCONNECTED_FROM_DRONE);
                            break;

                        case ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_CONNECTING:
                        case ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_DISCONNECTING:
                            break;

                        default:
                            Log.e(TAG, "Error status: " + connectionStatus + " not known");
                            break;
                    }
                }
            }
        }
    };

    /**
     * Four remote-controller product values count; every other product, including an unrecognised
     * ID, is handled as a drone by runStateMachine and doConnect.
     */
    private static boolean isRemoteControl(@NonNull ARDiscoveryDeviceService device) {
        ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(device.getProductID());
        return (product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER ||
                product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2 ||
                product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P ||
                product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG);
    }

    @NonNull
    private static BridgedARDiscoveryDeviceService createBridgedDeviceService(@NonNull String deviceName, int productId) {
        BridgedARDiscoveryDeviceService deviceService = new BridgedARDiscoveryDeviceService();

        deviceService.setName(deviceName);
        deviceService.setProductID(productId);

        ARDiscoveryService.getProductFromProductID(productId);

        ARDISCOVERY_NETWORK_TYPE_ENUM netType = deviceService.getNetworkType();
        Object devService = (netType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) ?
                                              new ARDiscoveryDeviceBLEService() :
                                              new ARDiscoveryDeviceNetService(deviceName, "bridged", "0.0.0.0", 0, deviceName + "_bridged");

        deviceService.setDevice(devService);
        return deviceService;
    }
}
