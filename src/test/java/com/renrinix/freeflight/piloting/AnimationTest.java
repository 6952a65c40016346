package com.renrinix.freeflight.piloting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.ui.animations.AnimationsConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Q5: an animation picked in the quadcopter HUD's animation menu reaches the stand-in drone, the
 * HUD shows its progress as the drone sends it, and its stop button cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AnimationTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void aPanoramaFromTheMenuRunsOnTheDroneUntilStopped() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        BebopModel drone = (BebopModel) PilotingTestSupport.connectedDrone();
        ImageButton menu = (ImageButton) piloting.findViewById(R.id.button_flip_menu);
        piloting.findViewById(R.id.single_flight_state_button).performClick();
        assertTrue("the drone flies and offers its animations", PilotingTestSupport.runUntil(
                () -> drone.isFlying() && menu.isEnabled() && drone.getAnimationsAvailability() != 0,
                PilotingTestSupport.ANSWER_MILLIS));

        menu.performClick();
        assertEquals(View.VISIBLE, piloting.findViewById(R.id.hud_piloting_animations_buttons).getVisibility());
        View panorama = piloting.findViewById(R.id.anim_button_top_left);
        ProgressBar progress = (ProgressBar) panorama.findViewById(R.id.animation_progress_bar);
        panorama.findViewById(R.id.animation_main_layout).performClick();
        panorama.findViewById(R.id.animation_options_left_layout).performClick();
        assertTrue("the drone turns around", PilotingTestSupport.runUntil(
                () -> drone.getCurrentAnimation() == AnimationsConstants.ANIMATION_360, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue("the HUD shows how far it is", PilotingTestSupport.runUntil(
                () -> progress.getProgress() > 0, PilotingTestSupport.ANSWER_MILLIS));

        panorama.findViewById(R.id.animation_stop).performClick();
        assertTrue("the drone stops it", PilotingTestSupport.runUntil(
                () -> drone.getCurrentAnimation() == AnimationsConstants.ANIMATION_NONE && progress.getProgress() == 0,
                PilotingTestSupport.ANSWER_MILLIS));
    }
}
