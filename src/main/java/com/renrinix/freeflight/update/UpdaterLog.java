/*
 * Holds the updater's log tags and three verbosity flags, all fixed to true; it cannot be
 * instantiated.
 */
package com.renrinix.freeflight.update;

public class UpdaterLog {

    public final static String TAG = "FF4.Updater";
    public final static String TAG_PLF_CHECKER = "FF4.Updater.Plf";

    public static final boolean INFO = true;
    public static final boolean DEBUG = true;
    public static final boolean VERBOSE = true;

    private UpdaterLog() { }
}
