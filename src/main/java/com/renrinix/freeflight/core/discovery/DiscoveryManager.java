/*
 * Keeps one binding to the SDK discovery service and shares it among many keyed clients. The
 * binding starts and stops as clients connect or disconnect and as the screen turns on or off.
 * Every public call and every screen change becomes an Event passed to runStateMachine, which uses
 * the current State to decide whether to bind, unbind, or just start or stop scanning.
 * Per-transport flags for BLE, Wi-Fi and USB are set before each event. They are applied at once
 * through doStartDiscovering and doStopDiscovering or, because binding is asynchronous, replayed
 * in onServiceConnected once the service arrives. Device-list broadcasts from the service refresh
 * mDevices, which is then pushed to every live listener.
 */
package com.renrinix.freeflight.core.discovery;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.ScreenConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryManager {

    //region INNER CLASS
    private enum State {
        /**
         * IDLE means not bound. SHOULD_CONNECT means a client wanted the service while the screen
         * was off. CONNECTED means bindService has been called, though the service object may not
         * have arrived yet.
         */
        IDLE,
        SHOULD_CONNECT,
        CONNECTED
    }

    private enum Event {
        /**
         * CONNECT and DISCONNECT come from client registration, START and STOP from the discovery
         * start and stop calls, and SCREEN_ON and SCREEN_OFF from the screen listener.
         */
        CONNECT,
        DISCONNECT,
        SCREEN_ON,
        SCREEN_OFF,
        START,
        STOP;
    }
    //endregion

    //region Listener
    public interface IListener {
        /**
         * Called with mDevices, which each device-list broadcast replaces with the service's array
         * and which close() empties in place.
         */
        void onChanged(@NonNull List<ARDiscoveryDeviceService> devices);
    }
    //endregion

    //region ATTRIBUTE
    @NonNull
    private final Context mContext;
    /**
     * Null until onServiceConnected delivers the bound service, and null again after doDisconnect
     * or a lost connection; every use checks for null first.
     */
    @Nullable
    private ARDiscoveryService mDiscoveryService;
    /**
     * Keyed by client, so connecting with an existing key replaces its listener. References are
     * weak, so a collected listener is skipped when notifying, but its key still counts for the
     * DISCONNECT and SCREEN_ON listener checks until disconnect removes it.
     */
    @NonNull
    private final ConcurrentHashMap<String, WeakReference<IListener>> mListenerMap = new ConcurrentHashMap<>();
    @NonNull
    private List<ARDiscoveryDeviceService> mDevices = new ArrayList<>();
    /**
     * Set by any START event. Read by onServiceConnected, which starts transports only while it is
     * true, and by CONNECT, which re-notifies only while it is true.
     */
    private boolean mDiscovering;
    /**
     * Per-transport requests set by the public start and stop methods before they fire an event;
     * doStartDiscovering starts those that are true and doStopDiscovering stops those that are
     * false.
     */
    private boolean mBLEDiscovering;
    private boolean mWifiDiscovering;
    private boolean mUsbDiscovering;
    /**
     * Kept because wifiAvailable may be called before binding completes; onServiceConnected
     * forwards it to the service.
     */
    private boolean mWifiAvailable;
    @NonNull
    private State mState = State.IDLE;
    @NonNull
    private final ScreenConfiguration mScreenConfiguration;
    //endregion

    //region CONSTRUCTOR
    public DiscoveryManager(@NonNull final Context context, @NonNull final ScreenConfiguration screenConfiguration) {
        // The application context is used for binding and for the local broadcast receiver, so the
        // caller's context is not retained.
        mContext = context.getApplicationContext();
        mScreenConfiguration=screenConfiguration;
        // The listener field is already assigned here because field initializers run before the
        // constructor body.
        mScreenConfiguration.registerListener(mScreenConfigurationListener);//screen on/off events drive the state machine
    }
    //endregion

    public void wifiAvailable(boolean available) {
        mWifiAvailable=available;
        if (mDiscoveryService!=null){
            mDiscoveryService.wifiAvailable(mWifiAvailable);
        }
    }
    //region REACT TO SDK EVENT
    /**
     * When the screen is off or last client is disconnected, discovery service is stopped. This DiscoveryManager allows clients to disconnected
     * without killing the discovery service, and manages the case when the screen wakes up.
     *  - IDLE:
     *    - client connect/start -> CONNECTED (start discovery service) if screen is on, otherwise SHOULD_CONNECT
     *    - screen_on -> CONNECTED (start discovery service) if there are listeners
     *    - client disconnect/stop -> do nothing (discovery service already stopped)
     *
     *  - SHOULD_CONNECT:
     *    - screen_on -> CONNECTED (start discovery service)
     *    - client connect/start -> CONNECTED (start discovery service) if screen is on
     *    - client disconnect/stop -> IDLE
     *
     *  - CONNECTED:
     *    - client disconnect -> IDLE if no listener is left
     *    - screen_off -> IDLE (stop discovery service)
     *    - client connect -> notify listeners if discovering (already connected)
     */
    private void runStateMachine(@NonNull Event event) {
        // Example: with the screen off, a client calls connect, so IDLE moves to SHOULD_CONNECT;
        // when the screen turns on, SCREEN_ON binds and moves to CONNECTED, and onServiceConnected
        // then starts any transports already requested.
        switch (mState) {
            case IDLE:
                switch (event) {
                    // START falls through to CONNECT after marking discovery as wanted, so
                    // starting also binds or waits for the screen.
                    case START://client ask to start discovering
                        mDiscovering=true;
                    case CONNECT://client connect
                        if (mScreenConfiguration.isScreenOn()) {//if the screen is on, connect
                            doConnect();
                            mState = State.CONNECTED;
                            Log.i(DiscoveryLog.TAG,"discovery service started");
                        } else {//wait for screen to be on to launch the connect
                            mState = State.SHOULD_CONNECT;
                            Log.i(DiscoveryLog.TAG,"Cannot connect discovery because screen is off. Waiting for screen on to connect");
                        }
                        break;
                    case DISCONNECT://client disconnect but never connect
                    case STOP://client disconnect but never connect
                        Log.v(DiscoveryLog.TAG,"discovery already stopped");
                        break;

                    case SCREEN_ON://If we start the app by turning the screen on, this event is received
                        // Binds on wake-up only if some client key is registered; otherwise the
                        // state stays IDLE.
                        if (mListenerMap.size()>0) {
                            Log.d(DiscoveryLog.TAG,"Receiving SCREEN_ON while state is IDLE but there are listener so start discovery service");
                            doConnect();
                            mState = State.CONNECTED;
                            Log.i(DiscoveryLog.TAG,"discovery service started");
                        }
                        break;
                }
                break;

            case SHOULD_CONNECT:
                switch (event) {
                    case START://client ask to start discovering
                        mDiscovering=true;
                    case CONNECT://client connect
                        if (mScreenConfiguration.isScreenOn()) {// the screen is on, connect
                            doConnect();
                            mState = State.CONNECTED;
                            Log.i(DiscoveryLog.TAG,"discovery service started");
                        } else {//wait for screen to be on to launch the connect
                            Log.i(DiscoveryLog.TAG,"Cannot connect discovery because screen is off. Already waiting for screen on to connect");
                        }
                        break;

                    // Leaves SHOULD_CONNECT without checking the remaining listeners and drops the
                    // pending start request.
                    case DISCONNECT://client disconnect
                    case STOP://client stop
                        mDiscovering=false;
                        mState = State.IDLE;
                        break;

                    case SCREEN_ON://waking up
                        Log.v(DiscoveryLog.TAG,"receiving screen on and should connect");
                        doConnect();
                        mState = State.CONNECTED;
                        Log.i(DiscoveryLog.TAG,"discovery service started");
                        break;
                }
                break;

            case CONNECTED:
                switch (event) {
                    case START://client ask to start discovering
                        mDiscovering = true;
                        // If the service has not arrived yet, this does nothing, and
                        // onServiceConnected applies the flags instead.
                        doStartDiscovering();
                        break;
                    case CONNECT://already connected
                        Log.v(DiscoveryLog.TAG,"discovery already connected");
                        // A client joining an active discovery gets the current list at once
                        // instead of waiting for the next broadcast.
                        if (mDiscovering) {//notify changed if discovering
                            notifyChanged();
                        }
                        break;

                    case DISCONNECT:
                        // Only the last client's departure unbinds; the flags are cleared first so
                        // doStopDiscovering stops all three transports.
                        if (mListenerMap.isEmpty()) {//all clients are disconnected -> disconnect discovery service
                            mDiscovering = false;
                            mBLEDiscovering = false;
                            mWifiDiscovering = false;
                            mUsbDiscovering = false;
                            doStopDiscovering();
                            doDisconnect();
                            mState = State.IDLE;
                            Log.i(DiscoveryLog.TAG,"discovery service stopped");
                        } else {
                            Log.i(DiscoveryLog.TAG,"Cannot disconnect discovery because screen is on and there are still some listeners : " + mListenerMap.size());
                        }
                        break;


                    case STOP:
                        // Discovery counts as on while any transport is still requested. Example:
                        // with BLE and Wi-Fi on, stopWifiDiscovery clears only Wi-Fi, so this
                        // stays true and doStopDiscovering stops Wi-Fi and USB while BLE keeps
                        // running.
                        mDiscovering = mBLEDiscovering || mWifiDiscovering || mUsbDiscovering;
                        doStopDiscovering();
                        break;

                    case SCREEN_OFF:
                        Log.v(DiscoveryLog.TAG,"receiving screen off while connected");
                        // The transport flags and mDiscovering are kept here, unlike on
                        // DISCONNECT, so when SCREEN_ON rebinds with listeners present,
                        // onServiceConnected restarts the same transports.
                        doStopDiscovering();
                        doDisconnect();
                        mState = State.IDLE;
                        Log.i(DiscoveryLog.TAG,"discovery service stopped");
                        break;
                }
                break;
        }
    }
    //endregion

    //region HELPER
    private void doConnect() {
        // bind to ARDiscoveryService
        Intent intent = new Intent(mContext, ARDiscoveryService.class);
        // Binding is asynchronous: mDiscoveryService stays null until onServiceConnected runs, and
        // BIND_AUTO_CREATE creates the service if it is not running.
        mContext.bindService(intent, mDiscoveryConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Device-list updates arrive as this local broadcast action and are handled by
        // mOnDeviceListUpdated.
        localBroadcastManager.registerReceiver(mOnDeviceListUpdated, new IntentFilter("kARDiscoveryServiceNotificationServicesDevicesListUpdated"));
    }

    /**
     * Only starts transports and never stops any; it does nothing before the service is bound.
     */
    private void doStartDiscovering() {
        if (mDiscoveryService != null) {
            if (mWifiDiscovering) {
                mDiscoveryService.startWifiDiscovering();
            }
            if (mBLEDiscovering) {
                mDiscoveryService.startBLEDiscovering();
            }
            if (mUsbDiscovering) {
                mDiscoveryService.startUsbDiscovering();
            }
        }
    }

    /**
     * Stops each transport whose flag is false, so a transport that is still requested stays on.
     */
    private void doStopDiscovering() {
        if (mDiscoveryService != null) {
            if (!mBLEDiscovering) {
                mDiscoveryService.stopBLEDiscovering();
            }
            if (!mWifiDiscovering) {
                mDiscoveryService.stopWifiDiscovering();
            }
            if (!mUsbDiscovering) {
                mDiscoveryService.stopUsbDiscovering();
            }
        }
    }

    private void doDisconnect() {
        // stop listening to updates
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Pairs with the registration in doConnect; the state machine calls this only from
        // CONNECTED, which is entered only after doConnect.
        localBroadcastManager.unregisterReceiver(mOnDeviceListUpdated);
        // unbind from ARDiscovery
        mContext.unbindService(mDiscoveryConnection);
        // Cleared here because an explicit unbind does not deliver onServiceDisconnected.
        mDiscoveryService = null;
    }
    //endregion

    //region PUBLIC
    public void connect(@Nullable final String key,@Nullable final IListener listener) {
        Log.v(DiscoveryLog.TAG,"ask for connecting discovery");
        // A null key or listener still triggers CONNECT, which binds the service without
        // registering anyone.
        if(key!=null && listener!=null) {
            mListenerMap.put(key, new WeakReference<>(listener));
        }
        runStateMachine(Event.CONNECT);
    }

    public void disconnect(@Nullable final String key) {
        Log.v(DiscoveryLog.TAG,"ask for disconnecting discovery");
        if(key!=null) {
            // DISCONNECT runs even for a null or unknown key, so the service unbinds whenever the
            // map is already empty.
            mListenerMap.remove(key);
        }
        runStateMachine(Event.DISCONNECT);
    }

    public void start() {
        // All three flags are set before START so that doStartDiscovering or onServiceConnected
        // sees them.
        mBLEDiscovering = true;
        mWifiDiscovering = true;
        mUsbDiscovering = true;
        runStateMachine(Event.START);
    }

    public void stop() {
        mBLEDiscovering = false;
        mWifiDiscovering = false;
        mUsbDiscovering = false;
        runStateMachine(Event.STOP);
    }

    public void close(){
        // Unlike stop, also empties the current device list; the binding itself is kept.
        mDevices.clear();
        mBLEDiscovering = false;
        mWifiDiscovering = false;
        mUsbDiscovering = false;
        runStateMachine(Event.STOP);
    }

    public void startBLEDiscovery() {
        mBLEDiscovering = true;
        runStateMachine(Event.START);
    }

    public void startWifiDiscovery() {
        mWifiDiscovering = true;
        runStateMachine(Event.START);
    }

    public void startUsbDiscovery() {
        mUsbDiscovering = true;
        runStateMachine(Event.START);
    }

    public void stopBLEDiscovery() {
        mBLEDiscovering = false;
        runStateMachine(Event.STOP);
    }

    public void stopWifiDiscovery() {
        mWifiDiscovering = false;
        runStateMachine(Event.STOP);
    }

    public void stopUsbDiscovery() {
        mUsbDiscovering = false;
        runStateMachine(Event.STOP);
    }
    //endregion

    //region REACT TO SDK EVENT
    private void notifyChanged() {
        // Iterating ConcurrentHashMap values stays valid while connect or disconnect change the
        // map.
        Collection<WeakReference<IListener>> listeners = mListenerMap.values();
        for (WeakReference<IListener> listenerRef : listeners) {
            IListener listener = listenerRef.get();
            if (listener != null) {
                listener.onChanged(mDevices);
            }
        }
    }

    private final ScreenConfiguration.IListener mScreenConfigurationListener = new ScreenConfiguration.IListener() {
        @Override
        public void onChanged(boolean isScreenOn) {
            // Screen changes go through the same state machine as client calls.
            runStateMachine(isScreenOn ? Event.SCREEN_ON : Event.SCREEN_OFF);
        }
    };

    private final BroadcastReceiver mOnDeviceListUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after unbinding are ignored because the service reference is
            // null by then.
            if (mDiscoveryService != null) {
                mDevices = mDiscoveryService.getDeviceServicesArray();
                notifyChanged();
            }
        }
    };

    private final ServiceConnection mDiscoveryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(DiscoveryLog.TAG,"onServiceConnected discovery service");
            // The cast assumes an in-process binding that returns the service's LocalBinder.
            ARDiscoveryService.LocalBinder binder = (ARDiscoveryService.LocalBinder) service;
            mDiscoveryService = binder.getService();
            mDiscoveryService.wifiAvailable(mWifiAvailable);
            // don't start discovering if not discovering
            if (mDiscovering) {
                // Replays the transport flags that were set while binding was in progress.
                if (mBLEDiscovering) mDiscoveryService.startBLEDiscovering();
                if (mWifiDiscovering) mDiscoveryService.startWifiDiscovering();
                if (mUsbDiscovering) mDiscoveryService.startUsbDiscovering();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection is lost; the state stays CONNECTED, so later start calls
            // do nothing until onServiceConnected runs again.
            mDiscoveryService = null;
        }
    };
    //endregion
}
