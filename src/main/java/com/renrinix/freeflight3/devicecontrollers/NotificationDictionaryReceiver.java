/*
 * Broadcast receiver that forwards the extras Bundle of each received Intent to a delegate fixed
 * at construction.
 */
package com.renrinix.freeflight3.devicecontrollers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationDictionaryReceiver extends BroadcastReceiver {

    private NotificationDictionaryReceiverDelegate delegate;

    public NotificationDictionaryReceiver(NotificationDictionaryReceiverDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // getExtras returns null for an Intent without extras, and that null is passed on as is;
        // with no delegate the broadcast is ignored.
        if (delegate != null)
            delegate.onNotificationDictionaryChanged(bundle);
    }
}
