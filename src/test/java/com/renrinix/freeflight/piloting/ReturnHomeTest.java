package com.renrinix.freeflight.piloting;

import android.view.View;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * Q4: the quadcopter HUD's return-home button starts the stand-in drone's return home and cancels
 * it; the HUD shows the state the drone sends back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ReturnHomeTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theReturnHomeButtonStartsAndCancelsTheReturn() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        ImageButton flyingButton = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        View returnHome = piloting.findViewById(R.id.button_return_home);
        // The loading view inside the return-home button is the HUD's sign that a return is in
        // progress.
        View returning = returnHome.findViewById(R.id.hud_progress_button_loading);
        // The first click takes off. Return home is only asked for once the button shows LANDING,
        // i.e. the drone hovers.
        flyingButton.performClick();
        assertTrue("the drone hovers", PilotingTestSupport.runUntil(
                () -> flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.LANDING, PilotingTestSupport.ANSWER_MILLIS));

        returnHome.performClick();
        assertTrue("the drone returns home", PilotingTestSupport.runUntil(
                () -> drone.getReturnHomeStatus() == 1, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue("the HUD shows the return", PilotingTestSupport.runUntil(
                () -> returning.getVisibility() == View.VISIBLE
                      && flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.STOP_RTH,
                PilotingTestSupport.ANSWER_MILLIS));

        // The same button cancels the return it started.
        returnHome.performClick();
        assertTrue("the return is cancelled", PilotingTestSupport.runUntil(
                () -> drone.getReturnHomeStatus() == 0, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue("the HUD shows the drone flying again", PilotingTestSupport.runUntil(
                () -> returning.getVisibility() == View.GONE
                      && flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.LANDING,
                PilotingTestSupport.ANSWER_MILLIS));
    }
}
