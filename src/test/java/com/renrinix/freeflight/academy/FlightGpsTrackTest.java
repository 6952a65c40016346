package com.renrinix.freeflight.academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.academy.RunOfflineManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.webstubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A3, a flight's GPS track: the GPS tab of a flight's details shows the drone's track on the map,
 * the camera framing the whole track inside the map's margin at the greatest zoom it fits at; the map type button turns the
 * satellite map into the hybrid one. The map is the program's own (GoogleMapView over the Maps
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FlightGpsTrackTest {

    private static final String EMAIL = "pilot@example.org";
    private static final String RUN_UUID = "5B3E42D18F6E4C7B9D2E3F4051627384";
    private static final LatLng[] TRACK = {new LatLng(48.870, 2.350), new LatLng(48.872, 2.352),
            new LatLng(48.874, 2.351), new LatLng(48.873, 2.348)};
    private static final long WAIT_MILLIS = 60000;

    private AccountServer mServer;
    private AccountServer.Account mAccount;

    @Before
    public void setUp() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        CoreTestSupport.startAccountServer(mServer);
        CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        CoreTestSupport.stopAccountServer(mServer);
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        // The run's files stay in the folders the process' first application was given
        // (RunOfflineManager's paths): the user's flights of a later test would list it.
        new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
        new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
    }

    @Test
    public void theGpsTabShowsTheWholeTrackOnTheMap() throws Exception {
        final StringBuilder points = new StringBuilder();
        for (int i = 0; i < TRACK.length; i++) {
            points.append(i == 0 ? "" : ",").append('[').append(i * 1000).append(',').append(1000 + i * 500).append(',')
                    .append(TRACK[i].latitude).append(',').append(TRACK[i].longitude).append(']');
        }
        mServer.getAcademy().addRun(mAccount, "{\"version\":\"1.0\",\"uuid\":\"" + RUN_UUID + "\","
                + "\"run_origin\":0,\"product_id\":2316,\"product_name\":\"Bebop 2\",\"date\":\"2016-05-10T101010+0200\","
                + "\"gps_available\":true,\"gps_latitude\":48.870,\"gps_longitude\":2.350,\"crash\":0,\"run_time\":4000,"
                + "\"total_run_time\":5000,\"details_headers\":[\"time\",\"altitude\",\"product_gps_latitude\",\"product_gps_longitude\"],"
                + "\"details_data\":[" + points + "]}");
        final Application app = CoreTestSupport.startHost();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.button_toolbar_my_flights).performClick();
        final MyFlightsActivity flights = CoreTestSupport.startNext(MyFlightsActivity.class);
        final ListView list = flights.findViewById(R.id.listview_my_flights);
        final int[] row = {-1};
        assertTrue("the flight is listed", CoreTestSupport.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (RUN_UUID.equals(((ARAcademyRun) list.getAdapter().getItem(i)).getUuid())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, WAIT_MILLIS));
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], 0);
        final MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        assertTrue("the GPS tab is offered", CoreTestSupport.runUntil(() -> {
            final View gps = details.findViewById(R.id.button_my_flights_details_gps);
            return gps != null && gps.isEnabled();
        }, WAIT_MILLIS));

        details.findViewById(R.id.button_my_flights_details_gps).performClick();
        final ViewGroup[] tab = new ViewGroup[1];
        assertTrue("the map is shown", CoreTestSupport.runUntil(() -> (tab[0] = details.findViewById(R.id.fragment_my_flights_details)) != null
                && tab[0].findViewById(R.id.button_my_flights_details_gps_map_type) != null, WAIT_MILLIS));
        final MapView mapView = MapTouches.mapViewIn((ViewGroup) tab[0].findViewById(R.id.button_my_flights_details_gps_map_type).getParent());
        final GoogleMap map = MapTouches.mapOf(mapView);
        assertTrue("the camera is on the track", CoreTestSupport.runUntil(
                () -> Math.abs(map.getCameraPosition().target.longitude - 2.350) < 1e-6, WAIT_MILLIS));
        // The track fills the map inside its 100 px margin: the greatest zoom it fits at.
        final Projection projection = map.getProjection();
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (LatLng point : TRACK) {
            final Point shown = projection.toScreenLocation(point);
            assertTrue(point + " at " + shown, shown.x >= 99 && shown.x <= mapView.getWidth() - 99
                    && shown.y >= 99 && shown.y <= mapView.getHeight() - 99);
            top = Math.min(top, shown.y);
            bottom = Math.max(bottom, shown.y);
        }
        assertEquals(mapView.getHeight() - 200, bottom - top, 2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        tab[0].findViewById(R.id.button_my_flights_details_gps_map_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }
}
