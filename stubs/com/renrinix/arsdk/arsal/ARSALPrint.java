// Stand-in for the drone SDK's ARSAL logger: writes to android.util.Log, filtered by the minimum level.
package com.renrinix.arsdk.arsal;

import android.util.Log;

public final class ARSALPrint {
    private static volatile ARSAL_PRINT_LEVEL_ENUM minimumLevel = ARSAL_PRINT_LEVEL_ENUM.ARSAL_PRINT_INFO;

    private ARSALPrint() {
    }

    public static void setMinimumLogLevel(ARSAL_PRINT_LEVEL_ENUM level) {
        minimumLevel = level;
    }

    private static boolean shown(ARSAL_PRINT_LEVEL_ENUM level) {
        return level.getValue() <= minimumLevel.getValue();
    }

    public static void e(String tag, String message) {
        if (shown(ARSAL_PRINT_LEVEL_ENUM.ARSAL_PRINT_ERROR)) Log.e(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (shown(ARSAL_PRINT_LEVEL_ENUM.ARSAL_PRINT_WARNING)) Log.w(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (shown(ARSAL_PRINT_LEVEL_ENUM.ARSAL_PRINT_DEBUG)) Log.d(tag, String.valueOf(message));
    }
}
