package com.renrinix.freeflight3.utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Checks once whether internet is reachable and tells the application through a local
 * ARNETWORKSTATUS_NOTIFICATION_STATUS_CHANGED broadcast when the reachability changed since the
 * last check. ARNetworkStatusReceiver starts it on each connectivity change.
 */
public class ARNetworkStatusIntentService extends IntentService
{
    private static final String TAG = ARNetworkStatusIntentService.class.getSimpleName();

    /**
     * Shared by every run of the service for as long as the process lives. It starts false, so a
     * first check that finds internet reachable broadcasts a change.
     */
    private static boolean previousInternetReachable = false;

    public ARNetworkStatusIntentService()
    {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final boolean isInternetReachable = ARNetworkStatusReceiver.isInternetReachable();
        final boolean wasInternetReachable;
        // Read and replaced in one step, so two checks made together each compare with the state
        // the other left, and one change is not broadcast twice.
        synchronized (ARNetworkStatusIntentService.class)
        {
            wasInternetReachable = previousInternetReachable;
            previousInternetReachable = isInternetReachable;
        }

        if (isInternetReachable != wasInternetReachable)
        {
            Log.d(TAG, "internet reachable: " + isInternetReachable);
            final Intent statusIntent = new Intent(ARNetworkStatusReceiver.ARNETWORKSTATUS_NOTIFICATION_STATUS_CHANGED);
            // The 3G and Wi-Fi values are read now and may differ from the check made above.
            statusIntent.putExtra(ARNetworkStatusReceiver.IsInternet3GReachableIntentKey, ARNetworkStatusReceiver.isInternet3GReachable());
            statusIntent.putExtra(ARNetworkStatusReceiver.IsInternetWifiReachableIntentKey, ARNetworkStatusReceiver.isInternetWifiReachable());
            statusIntent.putExtra(ARNetworkStatusReceiver.IsInternetReachableIntentKey, isInternetReachable);
            statusIntent.putExtra(ARNetworkStatusReceiver.IsPreviousInternetReachableIntentKey, wasInternetReachable);
            LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
        }
    }
}
