package com.renrinix.freeflight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * Static helper that holds no state.
 */
public class Telephony {
    /**
     * Reports whether the device declares telephony hardware, not whether a SIM is present.
     */
    public static boolean isTelephonyAvailable(@NonNull Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
