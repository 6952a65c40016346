package com.renrinix.freeflight.infos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.map.IMarker;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * I5, the map of the drone's information page: it shows the phone where its GPS puts it, and is
 * centred on the drone where the drone says it is, or else on the phone. The map is the program's
 * own (GoogleMapView over the Maps stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DroneInfosMapTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theMapShowsThePhoneAndIsCentredOnTheDroneOrElseThePhone() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Both features are needed for the page to listen to the phone's position.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        final HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        final DroneModel drone = PilotingTestSupport.connectedDrone();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.root_drone_status_bar).performClick();
        final DroneInfosActivity infos = CoreTestSupport.startNext(DroneInfosActivity.class);
        final MapView mapView = MapTouches.mapViewIn(infos.findViewById(R.id.drone_info_map_layout));

        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.87);
        fix.setLongitude(2.35);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Private fields are read by name. Renaming mUiController, mMapManager or
        // mControllerMarker breaks this test at run time, not at compile time.
        final Object mapManager = ReflectionHelpers.getField(ReflectionHelpers.getField(infos, "mUiController"), "mMapManager");
        assertTrue("the phone is on the map", CoreTestSupport.runUntil(
                () -> ReflectionHelpers.getField(mapManager, "mControllerMarker") != null, PilotingTestSupport.ANSWER_MILLIS));
        final IMarker phone = ReflectionHelpers.getField(mapManager, "mControllerMarker");
        // The marker is placed exactly where the simulated fix puts the phone.
        assertEquals(new LatLng(48.87, 2.35), phone.getPosition());

        final Location droneFix = drone.getPosition().getLocation();
        // A latitude or longitude of exactly 0 counts as no drone position, so a drone on the
        // equator or on the prime meridian centres the map on the phone.
        final LatLng centre = droneFix.getLatitude() != 0. && droneFix.getLongitude() != 0.
                ? new LatLng(droneFix.getLatitude(), droneFix.getLongitude()) : phone.getPosition();
        final CameraPosition camera = MapTouches.mapOf(mapView).getCameraPosition();
        assertEquals(centre.latitude, camera.target.latitude, 1e-6);
        assertEquals(centre.longitude, camera.target.longitude, 1e-6);
        // Zoom has to be exactly 17; the tolerance is zero.
        assertEquals(17.f, camera.zoom, 0.f);
    }
}
