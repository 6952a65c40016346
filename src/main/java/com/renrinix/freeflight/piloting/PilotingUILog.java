/*
 * Holds the piloting UI log tag and logging flags; PilotingActivity checks VERBOSE before logging
 * activity results.
 */
package com.renrinix.freeflight.piloting;

public class PilotingUILog {

    private PilotingUILog()
    {
        // not used
    }

    public static final boolean DEBUG = true;
    public static final boolean INFO = true;
    public static final boolean VERBOSE = true;
    public static final String TAG = "FF4.Pilot.ui";
}
