package com.renrinix.freeflight.home;

/**
 * Log tags and level switches for the home package; not instantiable.
 */
public class HomeLog {
    public static final String TAG = "FF4.Home";
    public static final String TAG_LIFE = "FF4.Home.Life";

    /**
     * Set to true to enable very verbose logging, warning, only for development debug.
     */
    public static final boolean VERBOSE = true;

    /**
     * Set to true to enable verbose logging, may handle some exchange messages between devices.
     */
    public static final boolean DEBUG = true;

    /**
     * Set to true to enable basic information logging, major component or user action logging.
     */
    public static final boolean INFO = true;

    /**
     * Private constructor; only constants are exposed.
     */
    private HomeLog() {}
}
