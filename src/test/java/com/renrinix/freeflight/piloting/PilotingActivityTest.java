/*
 * Opens the piloting screen from a home screen with a connected drone, then checks that the model
 * is a BebopModel and that the telemetry HUD is shown. It then clicks the single flight-state
 * button twice. After each click, one wait is for the drone model to report the new flying state
 * and another is for the button's drawable level to switch between TAKE_OFF and LANDING. The
 * button is expected to follow the state the drone reports.
 */
package com.renrinix.freeflight.piloting;

import android.view.View;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The quadcopter HUD, opened from the home screen with the stand-in Bebop 2 connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PilotingActivityTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    /** Q1: the take-off button sends the take-off; the HUD shows the flying state sent back. */
    @Test
    public void takeOffAndLandFromTheHud() throws Exception {
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        PilotingActivity piloting = PilotingTestSupport.openPiloting(home);
        assertFalse(piloting.isFinishing());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        assertTrue(drone instanceof BebopModel);

        View hud = piloting.findViewById(R.id.hud_piloting_telemetry);
        assertTrue("the HUD is shown", hud != null && hud.isShown());
        ImageButton takeOff = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        // The button's drawable level shows which action the next click sends; TAKE_OFF while the
        // drone is on the ground.
        assertEquals(DroneFlyingButtonView.TAKE_OFF, takeOff.getDrawable().getLevel());

        takeOff.performClick();
        assertTrue("the drone hovers", PilotingTestSupport.runUntil(() -> drone.isFlying(), PilotingTestSupport.ANSWER_MILLIS));
        assertTrue("the button now lands", PilotingTestSupport.runUntil(
                () -> takeOff.getDrawable().getLevel() == DroneFlyingButtonView.LANDING,
                PilotingTestSupport.ANSWER_MILLIS));

        // The same button, now at the LANDING level, sends the landing.
        takeOff.performClick();
        assertTrue("the drone lands", PilotingTestSupport.runUntil(() -> drone.isOnTheGround(), PilotingTestSupport.ANSWER_MILLIS));
        assertTrue("the button takes off again", PilotingTestSupport.runUntil(
                () -> takeOff.getDrawable().getLevel() == DroneFlyingButtonView.TAKE_OFF,
                PilotingTestSupport.ANSWER_MILLIS));
    }
}
