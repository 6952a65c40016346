/*
 * Holds the package log tag and the flags that enable debug, verbose and info logging; the class
 * cannot be instantiated.
 */
package com.renrinix.freeflight.location;

public class LocationLog {
    public static final String TAG = "FF4.Location";

    public static final boolean DEBUG = true;
    public static final boolean VERBOSE = true;
    public static final boolean INFO = true;

    private LocationLog() {
    }
}
