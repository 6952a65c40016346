/*
 * Covers FPV mode with two checks. The first sets the product property to the remote controller
 * and presses the HUD's FPV button. It answers the glasses choice screen by hand, feeds the result
 * back to the FPV activity and closes it. The second draws a GLRelativeLayout over and over and
 * counts its renderer's onDrawViewBegin calls. tearDown clears the product property and resets the
 * core.
 */
package com.renrinix.freeflight.piloting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.ui.fpv.FpvGlassesChoiceActivity;
import com.renrinix.freeflight.piloting.ui.fpv.GLRelativeLayout;
import com.renrinix.freeflight.piloting.ui.fpv.ViewToGLRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * V1: FPV glasses mode, from the HUD of a drone piloted through the stand-in SkyController.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FpvPilotingTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theFpvButtonOpensFpvAfterTheGlassesChoice() throws Exception {
        // Set before the home screen starts, so the drone is reached through the remote
        // controller.
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER.name());
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDroneThroughRemote());
        // The FPV button must be on screen before it is clicked.
        assertTrue(piloting.findViewById(R.id.button_switch_fpv).isShown());
        piloting.findViewById(R.id.button_switch_fpv).performClick();
        FpvPilotingActivity fpv = PilotingTestSupport.startNext(FpvPilotingActivity.class);

        // The first time, the glasses are asked for
        Intent choice = shadowOf(fpv).getNextStartedActivityForResult().intent;
        // The FPV activity asks for a result from the glasses choice screen on its first run.
        assertEquals(FpvGlassesChoiceActivity.class.getName(), choice.getComponent().getClassName());
        // Robolectric does not start the requested activity itself, so the test builds it from the
        // same intent.
        FpvGlassesChoiceActivity glasses = Robolectric.buildActivity(FpvGlassesChoiceActivity.class, choice).setup().get();
        glasses.findViewById(R.id.button_fpv_glasses_2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(glasses).getResultCode());
        // The choice is stored in the FPV preference that the core's auto-launch manager holds.
        assertEquals(FpvStatePreference.COCKPIT_GLASSES_2,
                CoreManager.getInstance().getAutoLaunchManager().getFpvStatePreference().getGlassesType());
        // The result is delivered by hand because the two activities are not linked in this test.
        shadowOf(fpv).receiveResult(choice, Activity.RESULT_OK, null);
        // The condition never holds, so this only lets 1 s of queued work run after the result
        // arrives.
        PilotingTestSupport.runUntil(() -> false, 1000);

        assertFalse(fpv.isFinishing());
        // The FPV view of the drone's video, drawn for the glasses
        assertTrue(fpv.findViewById(R.id.surface_view_video) != null);
        fpv.findViewById(R.id.button_stop_fpv).performClick();
        // The stop button closes the FPV activity.
        assertTrue(fpv.isFinishing());
    }

    @Test
    public void theFpvOverlayKeepsDrawingWhileItsChildrenAnimate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous renderer count frames.
        int[] frames = new int[1];
        GLRelativeLayout overlay = new GLRelativeLayout(context);
        // The override counts each call and returns null, so nothing is drawn onto a GL canvas.
        overlay.setGlRendereringObjects(new GLSurfaceView(context), new ViewToGLRenderer(context, null, false) {
            @Override
            public Canvas onDrawViewBegin() {
                frames[0]++;
                return null;
            }
        });
        // an animating child has the overlay drawn every few milliseconds
        long end = System.currentTimeMillis() + 2000;
        // Draws every 5 ms until three frames are counted or 2 s pass. A count of three therefore
        // means the deadline was not reached.
        while (frames[0] < 3 && System.currentTimeMillis() < end) {
            overlay.draw(new Canvas());
            Thread.sleep(5);
        }
        assertEquals("frames handed to the GL canvas", 3, frames[0]);
    }
}
