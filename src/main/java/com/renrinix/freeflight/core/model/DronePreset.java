/*
 * Collects default drone settings as public static constants: plain int codes and flags, plus
 * toggle and bounded-number states created once when the class loads.
 */
package com.renrinix.freeflight.core.model;

import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class DronePreset {
    public static final int VIDEO_RESOLUTIONS = 0;
    public static final int FRAME_RATE = 2;
    public static final ToggleState DISTANCE_RESTRICTION_STATE =
            ToggleState.createFromValue(true, false);

    /**
     * In each bounded state the middle argument lies between the other two; for the time-lapse
     * interval it equals the first, 8.
     */
    public static final DoubleBoundedState EXPOSITION_STATE =
            DoubleBoundedState.createFromValue(-1.500000, 0, 1.500000);
    public static final DoubleBoundedState SATURATION_STATE =
            DoubleBoundedState.createFromValue(-100.000000, 0, 100.000000);
    public static final DoubleBoundedState TIME_LAPSE_INTERVAL =
            DoubleBoundedState.createFromValue(8.000000, 8, 300.000000);

    public static final int FLIGHT_DISTANCE_RESTRICTION_STATUS = 0;
    public static final boolean TIME_LAPSE_ENABLED = false;
    public static final boolean AUTO_RECORD_ENABLED = true;
    public static final int WHITE_BALANCE_STATE = 0;
    public static final int ANTI_FLICKERING_MODE = 0;
    public static final int PICTURE_FORMAT = 2;
    public static final int RETURN_HOME_TYPE = 0;
    public static final int RETURN_HOME_DRONE_TYPE = 0;
}
