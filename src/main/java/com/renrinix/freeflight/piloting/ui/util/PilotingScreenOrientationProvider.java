/*
 * Chooses the requested activity orientation for the piloting screen from the FPV state, gyroscope
 * sensitivity and the antenna position check. Plain landscape is the default. FPV or gyroscope
 * sensitivity gives sensor landscape; otherwise reverse landscape is used when the antenna checker
 * asks for it.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.util.AntennaPositionChecker;

public class PilotingScreenOrientationProvider {
    /**
     * Reads the FPV flag from the stored preferences and delegates to the overload below.
     */
    public static int getOrientation(@NonNull Context context, boolean gyroscopeSensitive) {
        return getOrientation(context, FpvStatePreference.isFpvEnabled(context), gyroscopeSensitive);
    }

    public static int getOrientation(@NonNull Context context, boolean fpvEnabled, boolean gyroscopeSensitive) {
        int result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Computed even when FPV or gyroscope sensitivity makes its result irrelevant.
        boolean needToRotate = AntennaPositionChecker.checkForceReverseRotation(context, 0);
        if (fpvEnabled) {
            result = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            if (gyroscopeSensitive) {
                result = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                if (needToRotate) {
                    result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
        }
        return result;
    }

}
