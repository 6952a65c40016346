/*
 * Holds the game pad logging switches, all set true, and their shared log tag.
 */
package com.renrinix.freeflight.gamepad;

public class GamePadLog
{
    public static final boolean DEBUG = true;
    public static final boolean INFO = DEBUG || true;
    public static final boolean VERBOSE = INFO || true;

    public static final String TAG = "FF4.GamePad";

    private GamePadLog()
    {

    }
}
