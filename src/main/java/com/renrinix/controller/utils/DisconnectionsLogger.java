package com.renrinix.controller.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The disconnection log: one dated line for each connection event the callers report, kept only
 * while isLoggingDisconnectionInfos is on (off by default, a debugging aid).
 */
public class DisconnectionsLogger {

    private static final String TAG = "DisconnectionsLogger";

    public static boolean isLoggingDisconnectionInfos = false;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe and callers may log from
     * several threads. While logging is off, nothing is formatted.
     */
    public static synchronized void addLogInfo(String info) {
        if (isLoggingDisconnectionInfos) {
            Log.i(TAG, DATE_FORMAT.format(new Date()) + " " + info);
        }
    }
}
