package com.renrinix.freeflight.flightplan.model;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.LandingAction;
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.TakeOffAction;
import com.renrinix.freeflight.flightplan.model.action.TiltAction;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanPoi;
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The flight plan's mission file: a plan saved by MavlinkEditor is read back by
 * SavedPlanParser.parseMavlinkFile with its POI, waypoints and actions.
 */
@RunWith(RobolectricTestRunner.class)
public class MavlinkFileTest {

    private static final ARDISCOVERY_PRODUCT_ENUM PRODUCT = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2;

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void savedPlanIsReadBackWithItsPoiWayPointsAndActions() throws Exception {
        // The POI has index 0, the index the way points' references are read against.
        FlightPlanPoi poi = new FlightPlanPoi(FlightPlanPoi.FLIGHTPLAN_POI_COLORS[0], 12.5f, new LatLng(48.8790f, 2.3675f));
        poi.setIndex(0);
        FlightPlanWayPoint first = wayPoint(48.8785f, 2.3660f, 20f, 5, 90f, poi, false);
        FlightPlanWayPoint second = wayPoint(48.8795f, 2.3670f, 25f, 5, 180f, poi, false);
        FlightPlanWayPoint third = wayPoint(48.8800f, 2.3690f, 30f, 8, 270f, null, true);

        // A random id gives each run its own file under the saved plans' directory.
        String uuid = UUID.randomUUID().toString();
        String path = SavedPlanParser.getSavedPlanMavlinkFilePath(uuid);
        // The parent directory is made here because the editor writes straight to the path.
        new File(path).getParentFile().mkdirs();
        MavlinkEditor editor = new MavlinkEditor(path, PRODUCT);
        editor.savePois(Arrays.asList(poi));
        // Each way point is saved with the one after it (null for the last), followed by its
        // actions. The file's item order follows the call order.
        editor.saveWayPoint(first, second);
        editor.saveActions(Arrays.<FlightPlanAction>asList(new TakeOffAction(), new StartImageCaptureAction(2.5f, 12f)));
        editor.saveWayPoint(second, third);
        editor.saveActions(Arrays.<FlightPlanAction>asList(new PanoramaAction(360f, 15f), new TiltAction(-45f, 10f)));
        editor.saveWayPoint(third, null);
        editor.saveActions(Arrays.<FlightPlanAction>asList(new DelayAction(3f), new LandingAction()));
        // The file is read only after commit.
        editor.commit();

        // A header line, then one mission item a line: POI, speed, waypoint, view mode, take off,
        // image capture, waypoint, view mode, panorama, tilt, speed, waypoint, view mode, delay,
        // landing.
        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        // One header line plus the fifteen items listed above makes 16.
        assertEquals(16, lines.size());

        Found found = new Found();
        // Parsed by id, which must resolve to the same path the editor wrote.
        assertTrue(SavedPlanParser.parseMavlinkFile(uuid, found));

        assertEquals(1, found.pois.size());
        assertEquals(48.8790, found.pois.get(0).getLatLng().latitude, 1e-4);
        assertEquals(2.3675, found.pois.get(0).getLatLng().longitude, 1e-4);
        assertEquals(12.5f, found.pois.get(0).getAltitude(), 1e-3f);

        assertEquals(3, found.wayPoints.size());
        assertWayPoint(first, found.wayPoints.get(0));
        assertWayPoint(second, found.wayPoints.get(1));
        assertWayPoint(third, found.wayPoints.get(2));
        // The second callback value per way point, in file order: the second way point has the POI
        // yet reads back -1, so this is not the POI's index.
        assertEquals(Arrays.asList(0, -1, -1), found.poiIndexes);
        // Continue mode is read back per way point: off for the second, on for the third.
        assertFalse(found.wayPoints.get(1).isContinueMode());
        assertTrue(found.wayPoints.get(2).isContinueMode());

        // Speed and view mode items are not reported as actions: fifteen items give one POI, three
        // way points and these six actions.
        assertEquals(6, found.actions.size());
        assertTrue(found.actions.get(0) instanceof TakeOffAction);
        StartImageCaptureAction capture = (StartImageCaptureAction) found.actions.get(1);
        assertEquals(2.5f, capture.getPeriod(), 1e-3f);
        assertEquals(12f, capture.getResolution(), 1e-3f);
        PanoramaAction panorama = (PanoramaAction) found.actions.get(2);
        assertEquals(360f, panorama.getHorizontalAngle(), 1e-3f);
        assertEquals(15f, panorama.getHorizontalSpeed(), 1e-3f);
        TiltAction tilt = (TiltAction) found.actions.get(3);
        assertEquals(-45f, tilt.getVerticalAngle(), 1e-3f);
        assertEquals(10f, tilt.getVerticalSpeed(), 1e-3f);
        assertEquals(3f, ((DelayAction) found.actions.get(4)).getDelay(), 1e-3f);
        assertTrue(found.actions.get(5) instanceof LandingAction);
    }

    @Test
    public void aFileThatIsNoMissionFileGivesNoPlan() throws Exception {
        String uuid = UUID.randomUUID().toString();
        File file = new File(SavedPlanParser.getSavedPlanMavlinkFilePath(uuid));
        file.getParentFile().mkdirs();
        // JSON where mission items are expected: parsing must fail and report no way points.
        Files.write(file.toPath(), "{\"plan\": []}".getBytes(StandardCharsets.UTF_8));

        Found found = new Found();
        assertFalse(SavedPlanParser.parseMavlinkFile(uuid, found));
        assertTrue(found.wayPoints.isEmpty());
    }

    /**
     * The index is left unset; only what the file stores is set.
     */
    private static FlightPlanWayPoint wayPoint(float latitude, float longitude, float altitude, int speed, float yaw,
                                               FlightPlanPoi poi, boolean continueMode) {
        FlightPlanWayPoint wayPoint = new FlightPlanWayPoint();
        wayPoint.setLatLng(new LatLng(latitude, longitude));
        wayPoint.setAltitude(altitude);
        wayPoint.setSpeed(speed);
        wayPoint.setYaw(yaw);
        wayPoint.setPoi(poi);
        wayPoint.setContinueMode(continueMode);
        return wayPoint;
    }

    /**
     * Positions are compared within 1e-4 degrees, altitude and yaw within 1e-3, and speed exactly.
     */
    private static void assertWayPoint(FlightPlanWayPoint expected, FlightPlanWayPoint actual) {
        assertEquals(expected.getLatLng().latitude, actual.getLatLng().latitude, 1e-4);
        assertEquals(expected.getLatLng().longitude, actual.getLatLng().longitude, 1e-4);
        assertEquals(expected.getAltitude(), actual.getAltitude(), 1e-3f);
        assertEquals(expected.getSpeed(), actual.getSpeed());
        assertEquals(expected.getYaw(), actual.getYaw(), 1e-3f);
    }

    /**
     * Collects what the parser reports; general and map info are not checked here.
     */
    private static class Found implements ISavedPlanParseCallBack {
        final List<FlightPlanPoi> pois = new ArrayList<>();
        final List<FlightPlanWayPoint> wayPoints = new ArrayList<>();
        final List<Integer> poiIndexes = new ArrayList<>();
        final List<FlightPlanAction> actions = new ArrayList<>();

        @Override
        public void onSavedPlanFound(SavedPlanGeneralInfo generalInfo) {
        }

        @Override
        public void onMapInfoFound(SavedPlanMapInfo mapInfo) {
        }

        @Override
        public void onPoiFound(FlightPlanPoi poi) {
            pois.add(poi);
        }

        @Override
        public void onWayPointFound(FlightPlanWayPoint wayPoint, int previousIndex) {
            wayPoints.add(wayPoint);
            poiIndexes.add(previousIndex);
        }

        @Override
        public void onActionFound(FlightPlanAction action) {
            actions.add(action);
        }
    }
}
