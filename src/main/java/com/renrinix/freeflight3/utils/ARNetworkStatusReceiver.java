package com.renrinix.freeflight3.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renrinix.arsdk.argraphics.ARApplication;

/**
 * broadcast receiver for network changed event.
 */
public class ARNetworkStatusReceiver extends BroadcastReceiver
{
    /**
     * Receiver for connectivity changes. It makes sure ARNetworkStatusIntentService runs to detect
     * when internet becomes reachable.
     */
    private static final String TAG                                     = ARNetworkStatusReceiver.class.getSimpleName();

    /**
     * Action name for status-change notifications. The Is*IntentKey constants below name the
     * extras carried with it.
     */
    public static final String  ARNETWORKSTATUS_NOTIFICATION_STATUS_CHANGED = "com.renrinix.freeflight3.ARNetworkstatus.notificationStatuschangedKey";

    /*
     * Intent keys used by ARNetworkStatusReceiver
     */
    public static final String  IsInternet3GReachableIntentKey          = "IsInternet3GReachableIntentKey";
    public static final String  IsInternetWifiReachableIntentKey        = "IsInternetWifiReachableIntentKey";
    public static final String  IsInternetReachableIntentKey            = "IsInternetReachableIntentKey";
    public static final String  IsPreviousInternetReachableIntentKey    = "IsPreviousInternetReachableIntentKey";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // A null action would throw here. The receiver expects intents that carry an action.
        final String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            Log.e("mdns", "connection status changed");

            // request to be notified on internet reachability change
            ARNetworkStatusReceiver.requestInternetNotification();
        }
    }

    /**
     * request a notification when internet becomes reachable.
     */
    public static void requestInternetNotification()
    {
        // Avoids a second start while the service is already running. On a Skycontroller device,
        // no check is started from here at all.
        if (isMyServiceRunning() || DeviceUtils.isSkycontroller())
        {
            // we wait, this service will notice you if internet is reachable.
            Log.d(TAG, "requestInternetNotification : already running, just wait...");
        }
        else
        {
            // we need to know if internet is reachable
            final Intent serviceIntent = new Intent(ARApplication.getAppContext(), ARNetworkStatusIntentService.class);
            // startService is called on the application context, so it does not depend on any
            // activity being alive.
            ARApplication.getAppContext().startService(serviceIntent);
            Log.d(TAG, "requestInternetNotification : starting ARNetworkStatusIntentService");

            // enable this receiver to be notified of connectivity changes
            ARReceiver.enableReceiver(ARApplication.getAppContext(), ARNetworkStatusReceiver.class);
        }
    }

    /**
     * return true if ARNetworkStatusIntentService is running.
     *
     * @return true if ARNetworkStatusIntentService is running otherwise false.
     */
    private static boolean isMyServiceRunning()
    {
        // Returns false when there is no application context, which lets
        // requestInternetNotification start the service.
        boolean ret = false;

        Context appContext = ARApplication.getAppContext();
        if(null != appContext)
        {
            final ActivityManager manager =
                    (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

            final String serviceName = ARNetworkStatusIntentService.class.getName();

            // Integer.MAX_VALUE asks for every running service, so the class is found no matter
            // how many services are running.
            for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                    Integer.MAX_VALUE))
            {
                // Matches on the fully qualified class name of the service.
                if (serviceName.equals(service.service.getClassName()))
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * check the connection of a specific system service connection type.
     * @param networkType the requested service type.
     * @return true if the argument type is connected otherwise false.
     */
    private static boolean isConnectedWith(final int networkType)
    {
        boolean ret = false;

        final ConnectivityManager connectivityManager =
                (ConnectivityManager) ARApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connectivityManager)
        {
            // Only the active network is examined. A second, inactive connected network is not
            // reported.
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // check if the network info exists and if the connection is connected ? (or in connecting state) ?
            if ((null != networkInfo)
                    && networkInfo.isConnectedOrConnecting()
                    && networkInfo.getType() == networkType)
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * check 3G connection.
     * @return true if 3G is active otherwise false.
     */
    public static boolean isInternet3GReachable()
    {
        // True only when the active network is of the mobile type. Mobile data that is up but not
        // active is not counted.
        return isConnectedWith(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * check Wifi connection.
     * @return true if Wifi is active otherwise false.
     */
    public static boolean isInternetWifiReachable()
    {
        return isConnectedWith(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * check for an active internet connection.
     * @return true if there is an active internet connection otherwise false.
     */
    public static boolean isInternetReachable()
    {
        // Any active network type counts here, whether Wi-Fi, mobile or another type. Like
        // isConnectedWith, a connecting state already counts as reachable.
        boolean isInternetReachable = false;

        final ConnectivityManager connectivityManager =
                (ConnectivityManager) ARApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connectivityManager)
        {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // check if the network info exists and if the connection is connected ? (or in connecting state) ?
            if ((null != networkInfo)
                    && networkInfo.isConnectedOrConnecting())
            {
                isInternetReachable = true;
            }
        }

        return isInternetReachable;
    }
}
