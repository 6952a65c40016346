/*
 * Drives the quadcopter HUD's map in Robolectric with a connected drone from PilotingTestSupport,
 * and checks the markers, the centering and the flight plan scene the map draws. The tests declare
 * location features on the package manager, open the map by clicking the HUD overlay once it has a
 * click listener, and feed a GPS fix through the shadow LocationManager. The first test also saves
 * a three-way-point plan in FlightPlanDataCenter and marks the flight plan paid before the HUD
 * opens. The map controller is reached by reflection through the HUD's private fields. tearDown
 * resets the purchase, destroys the plan data and resets the core.
 */
package com.renrinix.freeflight.flightplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristicsFactory;
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.freeflight.map.gl.DronesInfosGlScene;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.purchase.util.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Q7, the map mode: the quadcopter HUD's mini map opens its map, which shows the stand-in drone,
 * the user where the phone's GPS puts them and the drone's home while it flies (gone once it has
 * landed); a finger dragging the map takes it along and stops it following the drone; its flight
 * plan button (the plan paid for by the test's own call to the store stand-in) shows the saved plan
 * on the plan's scene, and a tap on the map adds a way point to it. The map is the Maps stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MapModeTest {

    /**
     * Product id the test marks paid so that the HUD offers the flight plan.
     */
    private static final String FLIGHT_PLAN_SKU = "com.renrinix.freeflight3.flightplan";

    @After
    public void tearDown() throws Exception {
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, false);
        // Destroyed so that the next test's getInstance builds a fresh instance instead of finding
        // this plan.
        FlightPlanDataCenter.destroy();
        CoreTestSupport.resetCore();
    }

    @Test
    public void theMapShowsDroneUserHomeAndTheSavedPlan() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Location and GPS support are declared before the HUD opens, so the program sees them
        // from the start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // The plan and the purchase are both in place before the HUD opens.
        savePlan(app);
        BillingManager.setPurchasedForTest(FLIGHT_PLAN_SKU, true);
        final PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        final DroneModel drone = PilotingTestSupport.connectedDrone();
        // Waits until the overlay has a click listener, since the click below needs one to open
        // the map.
        assertTrue("the HUD's map is ready", PilotingTestSupport.runUntil(
                () -> piloting.findViewById(R.id.hud_piloting_map_overlay).hasOnClickListeners(), PilotingTestSupport.ANSWER_MILLIS));

        piloting.findViewById(R.id.hud_piloting_map_overlay).performClick();
        assertEquals(View.VISIBLE, piloting.findViewById(R.id.hud_piloting_radarmap).getVisibility());
        final MapController map = mapController(piloting);
        final DronesInfosGlScene markers = map.getDronesInfosGlScene();
        assertTrue("the drone is on the map", markers.hasDrone());
        // The drone is still on the ground here, so there is no home marker yet.
        assertFalse("no home on the ground", markers.hasHome());

        simulatePhoneFix(app);
        assertTrue("the user is on the map", PilotingTestSupport.runUntil(markers::hasUser, PilotingTestSupport.ANSWER_MILLIS));

        final MapView mapView = MapTouches.mapViewIn(piloting.findViewById(R.id.hud_piloting_maplayout));
        // The map position under screen point (300, 200) is noted before dragging from there to
        // (200, 150), a move of 100 px left and 50 px up.
        final LatLng grabbed = MapTouches.at(mapView, 300, 200);
        MapTouches.drag(mapView, 300, 200, 200, 150);
        // The condition is never true, so this waits the full 500 ms for the drag to settle.
        PilotingTestSupport.runUntil(() -> false, 500);
        final Point grabbedNow = MapTouches.mapOf(mapView).getProjection().toScreenLocation(grabbed);
        // The 2-pixel tolerance allows for rounding in the projection.
        assertEquals("the map follows the finger", 200, grabbedNow.x, 2);
        assertEquals(150, grabbedNow.y, 2);
        // A centering of 0 means that, once the finger has moved the map, it follows nothing.
        assertEquals("the map no longer follows the drone", 0, map.getCurrentCentering());

        final View flyingButton = piloting.findViewById(R.id.single_flight_state_button);
        // The same button toggles: the first click takes the drone off, and the second lands it,
        // which the test reads as flying state 0; the home marker must appear and disappear with
        // it.
        flyingButton.performClick();
        assertTrue("the home shows once the drone flies", PilotingTestSupport.runUntil(
                () -> drone.isFlying() && markers.hasHome(), PilotingTestSupport.ANSWER_MILLIS));
        flyingButton.performClick();
        assertTrue("the home goes once it has landed", PilotingTestSupport.runUntil(
                () -> drone.getFlyingState() == 0 && !markers.hasHome(), PilotingTestSupport.ANSWER_MILLIS));

        final View flightPlanButton = piloting.findViewById(R.id.hud_piloting_flightplan_mode);
        assertEquals("the paid flight plan is offered", View.VISIBLE, flightPlanButton.getVisibility());
        flightPlanButton.performClick();
        final FlightPlanGlScene plan = map.getFlightPlanGlScene();
        // Three saved way points join into two lines, alongside the plan's one point of interest.
        assertTrue("the saved plan is on the map", PilotingTestSupport.runUntil(
                () -> plan.getNbWayPoints() == 3, PilotingTestSupport.ANSWER_MILLIS));
        assertEquals(2, plan.getNbLines());
        assertEquals(1, plan.getPois().size());

        // The map position under (180, 100) is read before the tap, so the new way point can be
        // checked to land exactly there.
        final LatLng tapped = MapTouches.at(mapView, 180, 100);
        MapTouches.tap(mapView, 180, 100);
        assertTrue("a tap adds a way point", PilotingTestSupport.runUntil(
                () -> plan.getNbWayPoints() == 4, PilotingTestSupport.ANSWER_MILLIS));
        // Index 3 is the fourth way point, the one the tap added after the saved points 0 to 2.
        assertEquals(tapped, FlightPlanDataCenter.getInstance(app).getWayPoint(3).getLatLng());
    }

    @Test
    public void theCentreButtonShowsWhatTheMapFollows() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        assertTrue("the HUD's map is ready", PilotingTestSupport.runUntil(
                () -> piloting.findViewById(R.id.hud_piloting_map_overlay).hasOnClickListeners(), PilotingTestSupport.ANSWER_MILLIS));
        piloting.findViewById(R.id.hud_piloting_map_overlay).performClick();
        final MapController map = mapController(piloting);
        simulatePhoneFix(app);
        assertTrue("the user is on the map", PilotingTestSupport.runUntil(map.getDronesInfosGlScene()::hasUser, PilotingTestSupport.ANSWER_MILLIS));

        // the button's picture is what the map follows: 1 the drone, 2 the user
        final ImageButton centre = (ImageButton) piloting.findViewById(R.id.drawable_hud_piloting_map_center_on);
        // Each click switches what the map follows, and the button's drawable level always equals
        // the centering value: here the first click gives 2 and the second gives 1.
        centre.performClick();
        assertEquals("the map follows the user", 2, map.getCurrentCentering());
        assertEquals(2, centre.getDrawable().getLevel());
        centre.performClick();
        assertEquals("the map follows the drone", 1, map.getCurrentCentering());
        assertEquals(1, centre.getDrawable().getLevel());
    }

    /** The phone's GPS gives a fix in Paris. */
    private static void simulatePhoneFix(Context context) {
        // Setting both the wall-clock time and the elapsed-realtime nanos gives the fix a current
        // age.
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.879);
        fix.setLongitude(2.361);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The plan the program keeps: three way points and a point of interest. */
    private static void savePlan(Context context) {
        // The plan's data is one per process: this test's is made for this test's application.
        FlightPlanDataCenter.destroy();
        final FlightPlanDataCenter dataCenter = FlightPlanDataCenter.getInstance(context);
        // clear() starts the plan empty, so it holds exactly the points added below.
        dataCenter.clear();
        final ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;
        final ProductCharacteristics characteristics = ProductCharacteristicsFactory.create(context, product);
        // The plan's product is set before the way points, which are built for the same product
        // and characteristics.
        dataCenter.setPlanProductInfo(product, characteristics);
        for (int i = 0; i < 3; i++) {
            // Way points i = 0, 1, 2 sit at latitude 48.878 and longitudes 2.361, 2.363 and 2.365,
            // 0.002 apart; their other arguments are the same for all three.
            final FlightPlanWayPoint wayPoint = new FlightPlanWayPoint(new LatLng(48.878, 2.361 + 0.002 * i), 20, 4, 0, product, characteristics);
            wayPoint.setIndex(i);
            dataCenter.addWayPoint(wayPoint, false);
        }
        // The point of interest at 48.879, 2.363 lies 0.001 north of the middle way point.
        dataCenter.addPoi(new FlightPlanPoi(0, 10, new LatLng(48.879, 2.363)), false);
    }

    /** The map controller the HUD's map mode draws with. */
    private static MapController mapController(PilotingActivity piloting) {
        View hud = piloting.findViewById(R.id.hud_piloting_maplayout);
        // Climbs from the map layout through its parents until it reaches the enclosing
        // PilotingHudView.
        while (!(hud instanceof PilotingHudView)) {
            hud = (View) hud.getParent();
        }
        // Reads the private field mMapUIController, then that object's mMapController, by name, so
        // renaming either field breaks this helper.
        Object mapUi = ReflectionHelpers.getField(hud, "mMapUIController");
        return ReflectionHelpers.getField(mapUi, "mMapController");
    }
}
