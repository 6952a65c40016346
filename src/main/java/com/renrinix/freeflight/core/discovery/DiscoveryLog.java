/*
 * Shared log tag and debug, info and verbose switches for discovery code; not instantiable.
 */
package com.renrinix.freeflight.core.discovery;

public class DiscoveryLog {
    public final static String TAG = "FF4.Discovery";

    public static final boolean DEBUG = true;
    public static final boolean INFO = true;
    public static final boolean VERBOSE = true;

    private DiscoveryLog() {
    }
}
