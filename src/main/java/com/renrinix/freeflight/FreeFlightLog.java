/*
 * Holds the log tag and level switches as constants; the private constructor blocks instantiation.
 */
package com.renrinix.freeflight;

public class FreeFlightLog {
    public static final String TAG = "FF4";
    public static final boolean DEBUG = true;
    public static final boolean INFO = true;
    public static final boolean VERBOSE = true;

    private FreeFlightLog() {}
}
