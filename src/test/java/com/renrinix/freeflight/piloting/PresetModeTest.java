package com.renrinix.freeflight.piloting;

import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.preference.BebopFilmMakingPresetsPreference;
import com.renrinix.freeflight.piloting.preference.BebopRacingPresetsPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Q6: the preset mode of the quadcopter HUD switches the drone between the racing and the
 * film-making piloting values (stand-in Bebop 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PresetModeTest {

    @After
    public void tearDown() throws Exception {
        // Each test starts its own home and connection, so the core is reset after each one.
        CoreTestSupport.resetCore();
    }

    @Test
    public void thePresetButtonSendsTheRacingThenTheFilmValues() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        TextView mode = (TextView) piloting.findViewById(R.id.telemetry_preset_mode);
        // The expected tilts come from the app's own preset preferences, not fixed numbers.
        float racingTilt = new BebopRacingPresetsPreference(RuntimeEnvironment.getApplication()).getMaxTilt();
        float filmTilt = new BebopFilmMakingPresetsPreference(RuntimeEnvironment.getApplication()).getMaxTilt();
        // Before any click the HUD shows the film preset.
        assertEquals("F", mode.getText().toString());

        // Each click toggles the preset. The letter changes at once, while the drone's value has
        // to be waited for.
        piloting.findViewById(R.id.telemetry_preset_layout).performClick();
        assertEquals("R", mode.getText().toString());
        assertTrue("the drone takes the racing tilt", PilotingTestSupport.runUntil(
                () -> drone.getMaxPitchState().getCurrentValue() == racingTilt, PilotingTestSupport.ANSWER_MILLIS));

        piloting.findViewById(R.id.telemetry_preset_layout).performClick();
        assertEquals("F", mode.getText().toString());
        assertTrue("and back to the film tilt", PilotingTestSupport.runUntil(
                () -> drone.getMaxPitchState().getCurrentValue() == filmTilt, PilotingTestSupport.ANSWER_MILLIS));
    }
}
