/*
 * Maps a Wi-Fi RSSI to a signal-bar level, and wraps an SSID in double quotes, so MyNet becomes
 * "MyNet".
 */
package com.renrinix.freeflight.wifi;

import android.support.annotation.NonNull;

public class ARWifiHelper {

    private static final String DOUBLE_QUOTES = "\"";

    private static final int MIN_RSSI = -92;
    private static final int MAX_RSSI = -62;

    /**
     * Scales -92 to -62 dBm linearly onto 0 to levelsToCount-1 and truncates the result. Example:
     * rssi -77 with 5 levels gives 15 * 4 / 30 = 2.
     */
    public static int calculateSignalLevel(int rssi, int levelsToCount) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return levelsToCount - 1;
        } else {
            float input = rssi - MIN_RSSI;
            float inputRange = MAX_RSSI - MIN_RSSI;
            return (int) (input * (levelsToCount - 1) / inputRange);
        }
    }

    @NonNull
    public static String addDoubleQuotesToSsid(@NonNull String ssid) {
        return DOUBLE_QUOTES + ssid + DOUBLE_QUOTES;
    }
}
