package com.renrinix.freeflight.flightplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItemList;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.mavlink.MavlinkController;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.purchase.util.BillingManager;
import com.renrinix.freeflight.settings.CalibrationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * F5, running the plan on the drone from the plan screen: its play button checks that the
 * stand-in drone is ready (its GPS fixed, its magnetometer calibrated, as it reports them), then
 * the application's flight plan manager writes the plan as a MAVLink file, sends it to the drone
 * and asks the drone to play it. The plan is paid for by the test's own call to the store
 * stand-in; the map is the Maps stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightPlanRunTest {

    private static final String FLIGHT_PLAN_SKU = "com.renrinix.freeflight3.flightplan";

    /**
     * Every test here changes process-wide state: the drone's system properties, the purchase flag
     * and the plan's single data center. All of it is reset so the next test starts from defaults.
     */
    @After
    public void tearDown() throws Exception {
        // Cleared rather than set back, so this is harmless for tests that never set them.
        System.clearProperty(StandInDevice.POSITION_PROPERTY);
        System.clearProperty(StandInDevice.CALIBRATION_PROPERTY);
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, false);
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void thePlayButtonSendsThePlanToTheDroneWhichPlaysIt() throws Exception {
        final PilotingActivity piloting = openThePlan();
        final DroneModel drone = PilotingTestSupport.connectedDrone();

        piloting.findViewById(R.id.button_play).performClick();

        // The playing state arrives asynchronously after the click, so this polls for up to
        // ANSWER_MILLIS instead of asserting at once.
        assertTrue("the drone plays the plan", PilotingTestSupport.runUntil(
                () -> drone.getFlightPlanMavlinkPlayingState() == DroneModel.MAVLINK_STATE_PLAYING,
                PilotingTestSupport.ANSWER_MILLIS));
        // The file is read from the device storage at the controller's remote path, so this checks
        // the upload as well as the play command.
        final File onTheDrone = new File(ARUtilsManager.getDeviceStorage(), MavlinkController.remoteMavlinkFilePath);
        final ARMavlinkMissionItemList items = new ARMavlinkFileParser().parseFile(onTheDrone.getAbsolutePath());
        assertNotNull(items);
        // At least three, not exactly three: the file may hold other mission items besides the way
        // points.
        assertTrue("the three way points are in the file", items.getSize() >= 3);
    }

    @Test
    public void aDroneWithoutGpsFixDoesNotPlayThePlan() throws Exception {
        // Set before the screens open and the drone connects, so the drone reports no position
        // from the start.
        System.setProperty(StandInDevice.POSITION_PROPERTY, "none");
        final PilotingActivity piloting = openThePlan();
        final DroneModel drone = PilotingTestSupport.connectedDrone();

        piloting.findViewById(R.id.button_play).performClick();

        // The condition is never true, so this always runs the looper for the full second. That
        // gives the refusal time to show and a wrong play command time to arrive.
        PilotingTestSupport.runUntil(() -> false, 1000);
        assertNotNull("the user is told to wait for the GPS", shown(piloting.getWindow().getDecorView(),
                piloting.getString(R.string.flightplan_component_gps)));
        assertNotEquals(DroneModel.MAVLINK_STATE_PLAYING, drone.getFlightPlanMavlinkPlayingState());
    }

    @Test
    public void aDroneToCalibrateIsSentToItsCalibrationInsteadOfPlaying() throws Exception {
        // Set before connecting, so the drone reports that its calibration is required.
        System.setProperty(StandInDevice.CALIBRATION_PROPERTY, "required");
        final PilotingActivity piloting = openThePlan();
        final DroneModel drone = PilotingTestSupport.connectedDrone();

        piloting.findViewById(R.id.button_play).performClick();

        PilotingTestSupport.runUntil(() -> false, 1000);
        final View root = piloting.getWindow().getDecorView();
        assertNotNull(shown(root, piloting.getString(R.string.flightplan_component_calibration)));
        assertNotEquals(DroneModel.MAVLINK_STATE_PLAYING, drone.getFlightPlanMavlinkPlayingState());
        // The message's action is found by its text like the message itself; clicking it must
        // start the calibration screen.
        shown(root, piloting.getString(R.string.calibration_calibrate)).performClick();
        assertNotNull(PilotingTestSupport.startNext(CalibrationActivity.class));
    }

    /**
     * The home screen with the stand-in drone, the piloting screen it opens and the saved plan
     * shown on its map, in flight plan mode.
     */
    private static PilotingActivity openThePlan() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The plan's data is one per process: this test's is made for this test's application.
        FlightPlanDataCenter.destroy();
        final FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(context);
        dataCenter.clear();
        final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, product);
        dataCenter.setPlanProductInfo(product, characteristics);
        // Three way points 0.0005 degrees of latitude apart (48.879, 48.8795, 48.880), about 55 m
        // each.
        for (int i = 0; i < 3; i++) {
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(new LatLng(48.879 + i * 0.0005, 2.361), 20, 4, 0, product, characteristics);
            wayPoint.setIndex(i);
            dataCenter.addWayPoint(wayPoint, false);
        }
        // Marked as bought before any screen is opened; tearDown sets it back to unbought.
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, true);

        final PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        // The overlay getting a click listener is taken as the sign that the HUD's map is ready,
        // before flight plan mode is switched on.
        assertTrue("the HUD's map is ready", PilotingTestSupport.runUntil(
                () -> piloting.findViewById(R.id.hud_piloting_map_overlay).hasOnClickListeners(), PilotingTestSupport.ANSWER_MILLIS));
        piloting.findViewById(R.id.hud_piloting_flightplan_mode).performClick();
        final View play = piloting.findViewById(R.id.button_play);
        // The play button only counts once it is actually shown, which means plan mode is on
        // screen.
        assertTrue("the plan can be played", PilotingTestSupport.runUntil(play::isShown, PilotingTestSupport.ANSWER_MILLIS));
        // The product set on the plan must still be there after the screens have opened.
        assertEquals(product, dataCenter.getGeneralInfo().getProduct());
        return piloting;
    }

    /** The view showing the text under root (a message or its action), or null. */
    private static View shown(View root, String text) {
        // getText may return a styled CharSequence rather than a String, hence contentEquals.
        // Views that are not shown are skipped, so a hidden copy of the text never matches.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first search in child order; the first match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
