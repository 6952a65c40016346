package com.renrinix.freeflight.flightplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The flight plan's purchase gate (jobs §4, §15): the home drawer's flight plan entry opens, for
 * an unpaid flight plan, the purchase and trial screen, which lets nobody through while the store
 * answers unpaid; once paid (by the test's own call to the store stand-in) it lets the user on, and
 * the home screen opens the piloting screen in flight plan mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightPlanGateTest {

    private static final String FLIGHT_PLAN_SKU = "com.renrinix.freeflight3.flightplan";

    @After
    public void tearDown() throws Exception {
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, false);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theFlightPlanEntryStopsAtTheGateUntilTheFlightPlanIsPaid() throws Exception {
        // What the phone gives the home screen: the drone discovery service it binds to.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent discovery = new Intent(app, ARDiscoveryService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(app, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_flight_plan, 0);
        final Intent gateIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FlightPlanFreeTrialActivity.class.getName(), gateIntent.getComponent().getClassName());
        final FlightPlanFreeTrialActivity gate = Robolectric.buildActivity(FlightPlanFreeTrialActivity.class, gateIntent).setup().get();

        assertEquals(View.GONE, gate.findViewById(R.id.button_flightplan_free_trial_continue).getVisibility());
        gate.findViewById(R.id.button_flightplan_free_trial_buy).performClick();
        CoreTestSupport.runUntil(() -> false, 300);
        assertFalse("no store: buying doesn't open the plan", gate.isFinishing());

        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, true);
        assertTrue(CoreTestSupport.runUntil(gate::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        shadowOf(home).receiveResult(gateIntent, Activity.RESULT_OK, null);
        Intent started;
        Intent piloting = null;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (PilotingActivity.class.getName().equals(started.getComponent().getClassName())) {
                piloting = started;
            }
        }
        assertTrue("the home screen opens the piloting screen", piloting != null);
        assertEquals(PilotingActivity.LAUNCH_FLIGHTPLAN, piloting.getIntExtra(PilotingActivity.KEY_LAUNCH_MODE, -1));
    }
}
