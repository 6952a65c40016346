/*
 * Broadcast receiver that stores a delegate passed to its constructor and checks it on each
 * received broadcast.
 */
package com.renrinix.freeflight3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DroneTakeOffCancelledReceiver extends BroadcastReceiver {

    private DroneTakeOffCancelledReceiverDelegate delegate;

    public DroneTakeOffCancelledReceiver(DroneTakeOffCancelledReceiverDelegate delegate) {

        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A receiver built with a null delegate fails here on its first broadcast rather than at
        // construction.
        if (delegate == null) {
            throw new IllegalStateException("Message received but delegate is null");
        }
    }
}
