/*
 * Checks the flight plan purchase gate through the home screen's navigation drawer, the trial
 * screen it opens, and the piloting screen the home screen starts afterwards. The purchase state
 * comes from BillingManager.setPurchasedForTest, and tearDown sets FLIGHT_PLAN_SKU back to unpaid
 * before resetting the core, so each test begins unpaid. The promotion-code test runs its own
 * trial server and, while it runs, points the internet check property at that server, restoring
 * the property in a finally block. pilotingLaunchMode drains the application's started activities
 * to read the launch mode carried by the last piloting intent.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.purchase.util.BillingManager;
import com.renrinix.webstubs.TrialServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The flight plan's purchase gate: the home drawer's flight plan entry opens, for
 * an unpaid flight plan, the purchase and trial screen, which lets nobody through while the store
 * answers unpaid; once paid (by the test's own call to the store stand-in) it lets the user on, and
 * the home screen opens the piloting screen in flight plan mode. Unpaid, the HUD offers no flight
 * plan; a promotion code the trial server knows, entered on the trial screen, unlocks the plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightPlanGateTest {

    /**
     * Product id of the flight plan purchase; the tests mark this same string paid, and tearDown
     * marks it unpaid.
     */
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
        // Robolectric binds no services by itself: registering the discovery service's binder for
        // this intent is what lets HomeActivity's bindService reach it.
        final Intent discovery = new Intent(app, ARDiscoveryService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(discovery,
                new ComponentName(app, ARDiscoveryService.class),
                Robolectric.setupService(ARDiscoveryService.class).onBind(discovery));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_flight_plan, 0);
        // The drawer entry starts the gate for a result; its intent is used both to build the gate
        // and to hand the gate's result back to home.
        final Intent gateIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FlightPlanFreeTrialActivity.class.getName(), gateIntent.getComponent().getClassName());
        final FlightPlanFreeTrialActivity gate = Robolectric.buildActivity(FlightPlanFreeTrialActivity.class, gateIntent).setup().get();

        // Unpaid, the continue button is gone, so the gate offers no way past it.
        assertEquals(View.GONE, gate.findViewById(R.id.button_flightplan_free_trial_continue).getVisibility());
        gate.findViewById(R.id.button_flightplan_free_trial_buy).performClick();
        // The condition never holds, so this only lets 300 ms pass for the buy click's work before
        // checking that the gate is still open.
        CoreTestSupport.runUntil(() -> false, 300);
        assertFalse("no store: buying doesn't open the plan", gate.isFinishing());

        // Marking the product paid while the gate is open must, by itself, make the gate finish
        // with RESULT_OK within 5 seconds.
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, true);
        assertTrue(CoreTestSupport.runUntil(gate::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        // Delivering RESULT_OK to home under the gate's intent is what makes home start the
        // piloting screen.
        shadowOf(home).receiveResult(gateIntent, Activity.RESULT_OK, null);
        assertEquals(PilotingActivity.LAUNCH_FLIGHTPLAN, pilotingLaunchMode());
    }

    @Test
    public void theUnpaidHudOffersNoFlightPlan() throws Exception {
        final PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        // The condition is never true, so this waits the full second for any late HUD update
        // before checking the button.
        CoreTestSupport.runUntil(() -> false, 1000);
        assertFalse(piloting.findViewById(R.id.hud_piloting_flightplan_mode).isShown());
    }

    @Test
    public void aPromotionCodeEnteredOnTheTrialScreenUnlocksThePlan() throws Exception {
        // A trial server that knows one promotion code, FLYFREE, for the flightplan feature.
        final TrialServer server = new TrialServer(10 * 24 * 3600);
        server.addPromotionCode("flightplan", "FLYFREE");
        server.start();
        final String internetCheck = System.getProperty("freeflight.internetcheck.url");
        // the program's internet check reaches the trial server
        System.setProperty("freeflight.internetcheck.url", System.getProperty(TrialServer.URL_PROPERTY).substring("http://".length()));
        try {
            final HomeActivity home = PilotingTestSupport.startHomeWithDrone();
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_flight_plan, 0);
            final FlightPlanFreeTrialActivity gate = PilotingTestSupport.startNext(FlightPlanFreeTrialActivity.class);
            final EditText code = gate.findViewById(R.id.edit_flightplan_free_trial_promo_code);
            final TextView message = gate.findViewById(R.id.text_flightplan_free_trial_message);

            // A code the server doesn't know must show the failure message and leave the gate
            // open.
            code.setText("WRONG");
            gate.findViewById(R.id.button_flightplan_free_trial_promo).performClick();
            assertTrue("an unknown code is refused", CoreTestSupport.runUntil(() ->
                    gate.getString(R.string.free_trial_promo_failed).contentEquals(message.getText()), 10000));
            assertFalse(gate.isFinishing());

            code.setText("FLYFREE");
            gate.findViewById(R.id.button_flightplan_free_trial_promo).performClick();
            // A known code finishes the gate with RESULT_OK and leaves the registration manager
            // reporting the promotion as activated.
            assertTrue(CoreTestSupport.runUntil(gate::isFinishing, 10000));
            assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
            assertTrue(CoreManager.getInstance().getFlightPlanRegistrationManager().isPromotionActivated());

            // unlocked: the flight plan entry now opens the plan
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_flight_plan, 0);
            // With the promotion on, the drawer entry goes straight to piloting in flight plan
            // mode, with no gate in between.
            assertEquals(PilotingActivity.LAUNCH_FLIGHTPLAN, pilotingLaunchMode());
        } finally {
            if (internetCheck != null) {
                System.setProperty("freeflight.internetcheck.url", internetCheck);
            } else {
                System.clearProperty("freeflight.internetcheck.url");
            }
            server.stop();
        }
    }

    /** The launch mode of the piloting screen the program asked for last. */
    private static int pilotingLaunchMode() {
        Intent started;
        Intent piloting = null;
        // Pops every started activity, so none stays queued for later checks, and keeps the last
        // one whose class is PilotingActivity.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PilotingActivity.class.getName().equals(started.getComponent().getClassName())) {
                piloting = started;
            }
        }
        assertTrue("the home screen opens the piloting screen", piloting != null);
        // Returns -1 when the piloting intent carries no launch mode.
        return piloting.getIntExtra(PilotingActivity.KEY_LAUNCH_MODE, -1);
    }
}
