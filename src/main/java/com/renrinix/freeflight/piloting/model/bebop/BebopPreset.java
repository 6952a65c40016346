/*
 * Holds the Bebop's fixed preset values. Integer defaults for two flight styles are grouped in
 * nested interfaces, and bounded and toggle states are built once when the class loads. The pitch,
 * pitch-speed, rotation-speed, vertical-speed and banked-turn states take a value from Film, so
 * editing a Film default changes what BebopModel reports.
 */
package com.renrinix.freeflight.piloting.model.bebop;

import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class BebopPreset {

    public static final int NO_VALUE = -9999;

    /**
     * Fields in an interface are implicitly public static final. None of the Racing values feed
     * the states below.
     */
    public interface Racing {
        int DEFAULT_MAX_ROTATION_SPEED = 150;
        int DEFAULT_MAX_TILT = 30;
        int DEFAULT_MAX_TILT_SPEED = 200;
        int DEFAULT_MAX_VERTICAL_SPEED = 5;
        boolean DEFAULT_BANKED_TURN = false;
    }

    public interface Film {
        int DEFAULT_MAX_ROTATION_SPEED = 13;
        int DEFAULT_MAX_TILT = 8;
        int DEFAULT_MAX_TILT_SPEED = 80;
        int DEFAULT_MAX_VERTICAL_SPEED = 1;
        boolean DEFAULT_BANKED_TURN = true;
        int RECO_MAX_ROTATION_SPEED = 20;
        int RECO_MAX_TILT = 15;
        int RECO_MAX_TILT_SPEED = 100;
        int RECO_MAX_VERTICAL_SPEED = 4;
    }

    /**
     * Numeric ids for the two preset styles: 0 is film making and 1 is racing.
     */
    public interface PresetMode {
        int FILM_MAKING = 0;
        int RACING = 1;
    }

    public static final DoubleBoundedState RETURN_HOME_DELAY_STATE = DoubleBoundedState.createFromValue(
            0, 3, 120);
    public static final DoubleBoundedState MAX_ALTITUDE_STATE = DoubleBoundedState.createFromValue(
            0.5, 30.0, 150.0);
    public static final DoubleBoundedState MAX_DISTANCE_STATE = DoubleBoundedState.createFromValue(
            10.0, 2000.0, 2000.0);

    /**
     * Built from Film.DEFAULT_MAX_TILT, so the arguments are 5, 8 and 35. The Racing tilt of 30
     * also lies between 5 and 35.
     */
    public static final DoubleBoundedState MAX_PITCH_STATE =
            DoubleBoundedState.createFromValue(5, Film.DEFAULT_MAX_TILT, 35);
    public static final DoubleBoundedState MAX_PITCH_SPEED_STATE =
            DoubleBoundedState.createFromValue(80, Film.DEFAULT_MAX_TILT_SPEED, 300);

    public static final DoubleBoundedState MAX_ROTATION_SPEED_STATE = DoubleBoundedState.createFromValue(10, Film.DEFAULT_MAX_ROTATION_SPEED, 200);
    public static final DoubleBoundedState MAX_VERTICAL_SPEED_STATE = DoubleBoundedState.createFromValue(0.5, Film.DEFAULT_MAX_VERTICAL_SPEED, 6);

    public static final ToggleState BANKED_TURN_STATE = ToggleState.createFromValue(Film.DEFAULT_BANKED_TURN, true);
    public static final ToggleState FLIGHTPLAN_RETURN_HOME_STATE = ToggleState.createFromValue(false, true);
    public static final ToggleState ROLL_STABILIZATION_STATE = ToggleState.createFromValue(true, true);
    public static final ToggleState HULL_PROTECTION_SET_STATE = ToggleState.createFromValue(true, false);
    public static final ToggleState MOTION_DETECTION_STATE = ToggleState.createFromValue(true, false);

    public static final int RECORDING_MODE = 1;
}
