/*
 * Shared default settings for fixed-wing piloting, all held in public static final fields. These
 * are two int modes set to 0, bounded numeric states each built from three numbers, a pitch-mode
 * state, a circling-direction state and a two-value toggle. Every user reads the same state
 * objects, so whether the defaults can be changed at run time depends on the state classes.
 */
package com.renrinix.freeflight.piloting.model.fixedwing;

import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class FixedWingPreset {

    //region Fields
    //##############################################################################################

    public static final int LANDING_MODE = 0;
    /**
     * Same value as LANDING_MODE; the two constants are separate but currently equal.
     */
    public static final int RECORDING_MODE = 0;

    /**
     * The meaning of the three arguments follows DoubleBoundedState.createFromValue's parameter
     * order.
     */
    public static final DoubleBoundedState RETURN_HOME_DELAY_STATE = DoubleBoundedState.createFromValue(0, 3, 120);

    /**
     * The altitude, distance and pitch defaults use the same three-number factory as the delay
     * above.
     */
    public static final DoubleBoundedState MIN_ALTITUDE_STATE = DoubleBoundedState.createFromValue(5, 5, 50);
    public static final DoubleBoundedState MAX_ALTITUDE_STATE = DoubleBoundedState.createFromValue(50, 150, 150);
    public static final DoubleBoundedState MAX_DISTANCE_STATE = DoubleBoundedState.createFromValue(200, 2000, 2000);
    public static final DoubleBoundedState MAX_PITCH_STATE = DoubleBoundedState.createFromValue(5, 10, 35);

    /**
     * Built from the value 0 through the PitchModeState factory.
     */
    public static final PitchModeState PITCH_MODE_STATE = PitchModeState.createFromValue(0);

    /**
     * Built from the value 0 through the CirclingDirectionState factory.
     */
    public static final CirclingDirectionState CIRCLING_DIRECTION_STATE = CirclingDirectionState.createFromValue(0);
    /**
     * Circling radius and altitude defaults use the same three-number factory.
     */
    public static final DoubleBoundedState CIRCLING_RADIUS_STATE = DoubleBoundedState.createFromValue(20, 30, 60);
    public static final DoubleBoundedState CIRCLING_ALTITUDE_STATE = DoubleBoundedState.createFromValue(20, 50, 150);

    /**
     * Built from two flags through the ToggleState factory.
     */
    public static final ToggleState FLIGHTPLAN_RETURN_HOME_STATE = ToggleState.createFromValue(false, true);

    //##############################################################################################
    //endregion Fields
}
