package com.renrinix.freeflight.purchase;

import android.app.Activity;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.FlightPlanFreeTrialActivity;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a feature (jobs.md O5) from the flight plan's trial screen: the store's stand-in takes no
 * payment; only the test's own call marks the feature paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String FLIGHT_PLAN_SKU = "com.renrinix.freeflight3.flightplan";

    @Before
    public void setUp() {
        CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, false);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theStoreTakesNoPaymentUnlessATestMarksTheFeaturePaid() throws Exception {
        FlightPlanFreeTrialActivity activity = Robolectric.buildActivity(FlightPlanFreeTrialActivity.class).setup().get();

        activity.findViewById(R.id.button_flightplan_free_trial_buy).performClick();
        CoreTestSupport.runUntil(() -> false, 500);
        assertFalse(CoreManager.getInstance().getFlightPlanRegistrationManager().isPurchased());
        assertFalse(activity.isFinishing());

        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, true);
        CoreTestSupport.runUntil(() -> false, 500);

        assertTrue(CoreManager.getInstance().getFlightPlanRegistrationManager().isPurchased());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
