/*
 * Holds the shared log tag and verbosity switches for connection code; it cannot be instantiated.
 */
package com.renrinix.freeflight.core.connection;

public class ConnectionLog {
    public static final String TAG = "FF4.Connect";

    public static final boolean VERBOSE = true;
    public static final boolean DEBUG   = true;
    public static final boolean INFO    = true;

    private ConnectionLog(){ /* No instance */ }
}
