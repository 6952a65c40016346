/*
 * Watches Android connectivity changes and re-posts each one as an in-app local broadcast, and
 * offers three on-demand checks of the active network. The singleton builds a receiver for the
 * system connectivity action once. start registers it on the application context and sends one
 * notification at once; stop unregisters it. The broadcast intent carries no extras, so listeners
 * call the reachability methods to learn the new state.
 */
package com.renrinix.freeflight3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.argraphics.ARApplication;

public class ARNetworkStatus {

    private static final String TAG = ARNetworkStatus.class.getSimpleName();
    /**
     * Action of the local broadcast sent by update; listeners register for it through
     * LocalBroadcastManager.
     */
    public static String ARNETWORKSTATUS_NOTIFICATION_STATUS_CHANGED = "com.renrinix.freeflight3.ARNetworkstatus.notificationStatuschangedKey";;
    private IntentFilter networkStateChangedFilter;
    private BroadcastReceiver networkStateReceiver;
    /**
     * True between the registration in start and the matching unregistration in stop, so stop
     * knows whether there is a receiver to remove.
     */
    private boolean isRunning;

    /**
     * Holder idiom: the JVM creates the instance when this class is first loaded, on the first
     * getInstance call, and class initialization makes that happen once even across threads.
     */
    private static class ARSingletonHolder
    {
        public static ARNetworkStatus instance = new ARNetworkStatus();
    }

    public static ARNetworkStatus getInstance()
    {
        return ARSingletonHolder.instance;
    }

    private ARNetworkStatus() {
        this.networkStateChangedFilter = new IntentFilter();
        this.networkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    update();
                }
            }
        };
    }

    public void start() {
        // Unregistering first keeps repeated start calls from registering the same receiver twice.
        stop();

        // Connectivity changes are system broadcasts, so the receiver must be registered on the context
        ARApplication.getAppContext().registerReceiver(this.networkStateReceiver, this.networkStateChangedFilter);
        isRunning = true;
        update();
    }

    public void stop() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so the flag guards the call and repeated stop calls do nothing.
        if(isRunning) {
            ARApplication.getAppContext().unregisterReceiver(this.networkStateReceiver);
            isRunning = false;
        }
    }

    /**
     * True only when the active network is a mobile one that is connected or connecting; false
     * with no connectivity service or no active network.
     */
    public boolean isInternet3GReachable()
    {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) ARApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null && netInfo.isConnectedOrConnecting()) {

                int type = netInfo.getType();
                if(type == ConnectivityManager.TYPE_MOBILE)
                {
                    //The active network is a mobile newtork.
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isInternetWifiReachable()
    {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) ARApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null && netInfo.isConnectedOrConnecting()) {

                int type = netInfo.getType();
                // Dummy, Bluetooth and Ethernet active networks count together with Wi-Fi, so any
                // of these four types returns true.
                if(type == ConnectivityManager.TYPE_WIFI ||
                        type == ConnectivityManager.TYPE_DUMMY ||
                        type == ConnectivityManager.TYPE_BLUETOOTH ||
                        type == ConnectivityManager.TYPE_ETHERNET)
                {
                    //The active network is an internet wifi newtork.
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isInternetReachable()
    {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) ARApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null) {
                result = netInfo.isConnectedOrConnecting();
            }
        }
        return result;
    }

    private void update()
    {
        Intent intent = new Intent(ARNETWORKSTATUS_NOTIFICATION_STATUS_CHANGED);
        LocalBroadcastManager.getInstance(ARApplication.getAppContext()).sendBroadcast(intent);
    }
}
