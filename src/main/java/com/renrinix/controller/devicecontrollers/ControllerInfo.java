/*
 * Builds two descriptive strings for the controller: type joins a fixed prefix with the device
 * model and OS release, and model joins the app package name with its version name.
 */
package com.renrinix.controller.devicecontrollers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

class ControllerInfo {

    @NonNull
    static String type() {
        return "APP, Android, " + Build.MODEL + ", " + Build.VERSION.RELEASE;
    }

    @NonNull
    static String model(@NonNull Context context) {
        String packageName = context.getPackageName();
        // Stays "0.0.0" if the package lookup throws NameNotFoundException.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return packageName + ", " + versionName;
    }
}
