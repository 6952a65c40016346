/*
 * Holds the piloting log tags and the flags that turn verbose or other logging on or off; it is
 * never instantiated.
 */
package com.renrinix.freeflight.piloting;

public class PilotingLog {

    private PilotingLog()
    {
        // not used
    }

    public static final boolean DEBUG = true;
    public static final boolean INFO = true;
    public static final boolean VERBOSE = true;
    public static final String TAG = "FF4.Pilot";
    public static final String TAG_LIFE = "FF4.Pilot.Life";
    public static final String TAG_OFFLINE = "FF4.Pilot.Off";
}
