/*
 * Tries to restore a lost link to the same network. saveSSID records the current Wi-Fi name. start
 * then runs a timer task at once and every second, which switches back to that SSID if the phone
 * is elsewhere. Once on the right network, or immediately for BLE devices, the task posts the
 * service through mHandler, which calls IListener.onWifiReconnected. start does nothing without a
 * prior saveSSID. The task notifies only once until onConnectionFailed clears its flag.
 */
package com.renrinix.freeflight.core.connection;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.controller.utils.WifiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WifiReconnection {
    private static final String TAG = "FF4.Connect.Fast";
    private static final int DELAY_RECONNECTION = 1000; // ms

    @NonNull
    private final WifiUtils mWifiUtils;

    // keep ssid for future wifi reconnection task
    // when connection lost, try to reconnect automatically to the same network
    @Nullable
    private String mSavedSSID;

    @Nullable
    private Timer mTimer;

    @Nullable
    private FastReconnectionTask mCurrentTask;

    @NonNull
    private IListener mListener;
    
    /**
     * Timer runs happen on the timer's own thread, and posting through this Handler moves the
     * listener call onto the thread that created this object, which therefore needs a Looper.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mListener.onWifiReconnected((ARDiscoveryDeviceService) msg.obj);
        }
    };

    public WifiReconnection(@NonNull final WifiUtils wifiUtils, @NonNull final IListener listener) {
        this.mWifiUtils = wifiUtils;
        this.mListener = listener;
    }

    public void saveSSID() {
        mSavedSSID = mWifiUtils.getCurrentWifiSSID();
    }

    public void start(@NonNull final ARDiscoveryDeviceService deviceServiceToReconnect) {
        // Stopping any earlier timer first keeps at most one reconnection task alive.
        cancel();

        // Without a saved SSID nothing is scheduled, so the call only cancels.
        if (mSavedSSID != null) {
            mTimer = new Timer();
            mCurrentTask = new FastReconnectionTask(deviceServiceToReconnect, mWifiUtils, mSavedSSID, mHandler);

            // Runs the task now and then every 1000ms
            mTimer.schedule(mCurrentTask, 0, DELAY_RECONNECTION);
        }
    }

    public void cancel() {
        if (mTimer != null) {
            // Timer.cancel stops future runs but does not interrupt a run already in progress, so
            // one last listener call may still arrive.
            mTimer.cancel();
            mTimer = null;
            mCurrentTask = null;
        }
    }

    /**
     * This is called when connection failed
     */
    public void onConnectionFailed(){
        // Clearing the flag makes the next tick notify the listener again, which gives a retry
        // about once a second while the task runs.
        if (mCurrentTask != null)
            mCurrentTask.setReconnectionAlreadyDone(false);
    }

    private static class FastReconnectionTask extends TimerTask {
        @NonNull
        private ARDiscoveryDeviceService mDeviceService;
        @NonNull
        private WifiUtils mWifiUtils;
        @NonNull
        private final String mSSID;
        @NonNull
        private final Handler mHandler;
        @NonNull
        private final ARDISCOVERY_NETWORK_TYPE_ENUM mNetworkType;

        /**
         * Set when the message is sent, so later ticks stay silent until it is cleared.
         */
        private boolean reconnectionAlreadyDone;

        public FastReconnectionTask(@NonNull final ARDiscoveryDeviceService deviceService, @NonNull final WifiUtils wifiUtils,
                                    @NonNull final String savedSSID, @NonNull final Handler handler) {
            this.mDeviceService = deviceService;
            this.mWifiUtils = wifiUtils;
            this.mSSID = savedSSID;
            this.mHandler = handler;
            // Read once here, the network type decides the branch taken on every run.
            this.mNetworkType = deviceService.getNetworkType();
        }

        @Override
        public void run() {
            if (mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET) {
                if (!mSSID.equals(mWifiUtils.getCurrentWifiSSID())) {
                    boolean requiredSsidConnected = false;
                    // A successful switch never notifies directly; it only clears the flag, so a
                    // later tick that sees the saved SSID as current sends the message.
                    if (!mWifiUtils.connectToSSIDIfAvailable(mSSID)) {
                        Log.e(TAG, "Fast reconnection while on wrong network : unable to change network");
                    } else if (!mWifiUtils.isConnected()) {
                        // Network switch requested but Wi-Fi is not connected yet
                        Log.e(TAG, "Selected SSID is correct but wifi is not connected");
                    } else {
                        requiredSsidConnected = true;
                    }

                    if (requiredSsidConnected) {
                        reconnectionAlreadyDone = false;
                    }
                } else {
                    if (!reconnectionAlreadyDone) {
                        reconnectionAlreadyDone = true;
                        mHandler.sendMessage(Message.obtain(mHandler, 0, mDeviceService));
                    }
                }
            } else if (mNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
                // BLE has no SSID to check, so the service is posted on the first run and again
                // only after onConnectionFailed.
                Log.d(TAG, "Fast reconnection on BLE network");
                if (!reconnectionAlreadyDone) {
                    reconnectionAlreadyDone = true;
                    mHandler.sendMessage(Message.obtain(mHandler, 0, mDeviceService));
                }
            } else {
                Log.d(TAG, "Fast reconnection on unknown network type: " + mNetworkType);
            }
        }

        public void setReconnectionAlreadyDone(boolean reconnectionAlreadyDone) {
            this.reconnectionAlreadyDone = reconnectionAlreadyDone;
        }
    }

    public interface IListener {
        void onWifiReconnected(@NonNull ARDiscoveryDeviceService newService);
    }
}
