/*
 * Holds Chimera's fixed preset states as static objects, created once when the class loads and
 * shared by every ChimeraModel. All values are literals. The middle values 30, 200, 150 and 5 of
 * the pitch, pitch-speed, rotation-speed and vertical-speed states equal the BebopPreset.Racing
 * defaults but are not linked to them, so each must be edited separately.
 */
package com.renrinix.freeflight.piloting.model.chimera;

import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ToggleState;

public class ChimeraPreset {
    public static final DoubleBoundedState RETURN_HOME_DELAY_STATE = DoubleBoundedState.createFromValue(0, 3, 120);
    public static final DoubleBoundedState MAX_ALTITUDE_STATE = DoubleBoundedState.createFromValue(0.5, 30.0, 150.0);
    public static final DoubleBoundedState MAX_DISTANCE_STATE = DoubleBoundedState.createFromValue(10.0, 2000.0, 2000.0);
    public static final DoubleBoundedState MAX_PITCH_STATE = DoubleBoundedState.createFromValue(5, 30, 35);
    public static final DoubleBoundedState MAX_PITCH_SPEED_STATE = DoubleBoundedState.createFromValue(80, 200, 300);
    public static final DoubleBoundedState MAX_ROTATION_SPEED_STATE = DoubleBoundedState.createFromValue(10, 150, 200);
    public static final DoubleBoundedState MAX_VERTICAL_SPEED_STATE = DoubleBoundedState.createFromValue(0.5, 5, 6);
    public static final ToggleState BANKED_TURN_STATE = ToggleState.createFromValue(true, false);
    public static final ToggleState FLIGHTPLAN_RETURN_HOME_STATE = ToggleState.createFromValue(false, true);
    public static final ToggleState ROLL_STABILIZATION_STATE = ToggleState.createFromValue(true, true);
    public static final ToggleState HULL_PROTECTION_SET_STATE = ToggleState.createFromValue(false, false);
    public static final ToggleState MOTION_DETECTION_STATE = ToggleState.createFromValue(false, false);
    /**
     * Same number as BebopPreset.RECORDING_MODE, but written as an independent literal.
     */
    public static final int RECORDING_MODE = 1;
}
