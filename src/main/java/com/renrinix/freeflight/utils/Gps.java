/*
 * Checks whether the device declares a GPS hardware feature, which the package manager reports
 * without reading any location.
 */
package com.renrinix.freeflight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class Gps {
    public static boolean hasHardwareGps(@NonNull Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
}
