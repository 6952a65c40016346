package com.renrinix.freeflight3.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Turns on a broadcast receiver of this application that is declared in its manifest.
 */
public class ARReceiver
{
    /**
     * The setting persists across restarts of the application. DONT_KILL_APP keeps the running
     * process alive while it changes.
     */
    public static void enableReceiver(Context context, Class<?> receiverClass)
    {
        ComponentName receiver = new ComponentName(context, receiverClass);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
