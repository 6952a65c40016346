/*
 * Holds log tag strings and always-on verbosity flags for the start-screen classes.
 */
package com.renrinix.freeflight.start;

public class StartLog {

    public static final String TAG = "FF4.Start";
    public static final String TAG_LIFE = TAG + ".Life";

    public static final boolean VERBOSE = true;
    public static final boolean DEBUG = true;
    public static final boolean INFO = true;

    private StartLog() {
    }
}
