// Stand-in for the drone SDK's media notification receiver: a broadcast receiver that hands the
// media library's notifications (ARMediaManager: ready, updating, updated, media added) to its
// listener.
package com.renrinix.arsdk.armedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ARMediaNotificationReceiver extends BroadcastReceiver
{
    private final ARMediaNotificationReceiverListener listener;

    public ARMediaNotificationReceiver(ARMediaNotificationReceiverListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (listener == null || intent == null)
        {
            return;
        }
        if (intent.hasExtra(ARMediaManager.NOTIFICATION_IS_INIT_KEY))
        {
            listener.onNotificationDictionaryIsInit();
        }
        if (intent.hasExtra(ARMediaManager.NOTIFICATION_UPDATING_KEY))
        {
            listener.onNotificationDictionaryIsUpdating(intent.getDoubleExtra(ARMediaManager.NOTIFICATION_UPDATING_KEY, 0));
        }
        if (intent.hasExtra(ARMediaManager.NOTIFICATION_UPDATED_KEY))
        {
            listener.onNotificationDictionaryIsUpdated(intent.getBooleanExtra(ARMediaManager.NOTIFICATION_UPDATED_KEY, false));
        }
        if (intent.hasExtra(ARMediaManager.NOTIFICATION_MEDIA_ADDED_KEY))
        {
            listener.onNotificationDictionaryMediaAdded(intent.getStringExtra(ARMediaManager.NOTIFICATION_MEDIA_ADDED_KEY));
        }
    }
}
