package com.renrinix.freeflight.flightdirector.activity;

import android.app.Activity;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T4's gate: the Flight Director editor is for users who bought it (or run its trial or a
 * promotion); the free-trial screen lets the user through only once it is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDirectorGateTest {

    private static final String SKU = "com.renrinix.freeflight3.flightdirector";

    @Before
    public void setUp() {
        CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        // Unbought after each test so the next one starts locked.
        BillingManager.setPurchasedForTest(SKU, false);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theEditorRefusesAUserWhoDidNotBuyIt() {
        Activity editor = Robolectric.buildActivity(FlightDirectorActivity.class).setup().get();
        // Refused during setup: the editor finishes before any click.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theTrialScreenLetsThroughOnlyOnceBought() throws Exception {
        ActivityController<FlightDirectorFreeTrialActivity> controller =
                Robolectric.buildActivity(FlightDirectorFreeTrialActivity.class).setup();
        FlightDirectorFreeTrialActivity trial = controller.get();
        // The condition never holds; this just lets 500 ms pass to show that the screen stays
        // open.
        CoreTestSupport.runUntil(() -> false, 500);
        assertFalse(trial.isFinishing());

        // The store's purchase flow (a stand-in that never completes a payment) leaves it locked
        trial.findViewById(R.id.free_trial_buy_button).performClick();
        CoreTestSupport.runUntil(() -> false, 500);
        assertFalse(trial.isFinishing());

        // No click follows: the open screen picks up the purchase by itself and finishes within 2
        // s.
        BillingManager.setPurchasedForTest(SKU, true);
        assertTrue(CoreTestSupport.runUntil(trial::isFinishing, 2000));
        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
    }

    @Test
    public void closingTheTrialScreenCancels() throws Exception {
        FlightDirectorFreeTrialActivity trial = Robolectric.buildActivity(FlightDirectorFreeTrialActivity.class).setup().get();
        trial.findViewById(R.id.free_trial_close_button).performClick();
        assertTrue(trial.isFinishing());
        // Closing ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trial).getResultCode());
    }
}
