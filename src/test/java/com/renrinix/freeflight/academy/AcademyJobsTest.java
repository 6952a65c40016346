/*
 * Drives the program's account screens against an AccountServer running in the same process:
 * reading the profile and its flight totals, logging out, deleting the account, then listing,
 * opening, grading and deleting an academy flight and showing its GPS track on the map. setUp
 * builds the server and the account before restarting the core, so the core's web clients are
 * built with that server's address. tearDown stops the core before the server. Each flight test
 * adds its run on the server before signing in, and each screen is followed by starting the next
 * intent the program fired. The last test only round-trips a flight video request's day through
 * JSON.
 */
package com.renrinix.freeflight.academy;

import android.app.Application;
import android.graphics.Point;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.renrinix.arsdk.aracademy.ARAcademyFlightVideo;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.academy.RunOfflineManager;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.freeflight.myparrot.personaldata.ConfirmDeleteAccountActivity;
import com.renrinix.webstubs.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's account in the program: the profile and the flights the academy
 * server holds for the user, against the account server's stand-in, and a flight's GPS track on the
 * program's own map (GoogleMapView over the Maps stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AcademyJobsTest {

    /**
     * The account's sign-in name, also the key under which the server's academy stores and returns
     * runs.
     */
    private static final String EMAIL = "pilot@example.org";
    /**
     * The hour-long test swaps this text for HOUR_RUN_UUID to make a separate run from the same
     * details.
     */
    private static final String RUN_UUID = "9A2F31C07E5D4B6A8C1D2E3F40516273";
    /** A flight as the program uploads it: the run's details, made from the drone's flight log. */
    private static final String RUN_DETAILS = "{\"version\":\"1.0\",\"software_version\":\"4.0.6\",\"hardware_version\":\"HW_02\","
            + "\"uuid\":\"" + RUN_UUID + "\",\"run_origin\":0,\"controller_model\":\"Pixel\","
            + "\"controller_application\":\"DronePilot\",\"product_style\":0,\"product_accessory\":0,"
            + "\"serial_number\":\"PI040416AA5A000001\",\"product_id\":2316,\"product_name\":\"Bebop 2\","
            + "\"date\":\"2016-05-10T101010+0200\",\"gps_available\":false,\"gps_longitude\":500.0,\"gps_latitude\":500.0,"
            + "\"crash\":1,\"run_time\":65000,\"total_run_time\":70000,"
            + "\"details_headers\":[\"time\",\"battery_level\",\"altitude\",\"speed\"],"
            + "\"details_data\":[[0,100,0,0.0],[1000,99,1500,2.5],[2000,97,3200,4.0]]}";
    /**
     * The limit for each runUntil wait. That helper sleeps and advances the main looper in 100 ms
     * steps, so this allows about 600 rounds.
     */
    private static final long WAIT_MILLIS = 60000;
    /** A flight with its GPS track (a run of its own: its files outlive the test). */
    private static final String GPS_RUN_UUID = "5B3E42D18F6E4C7B9D2E3F4051627384";
    /** An hour-long flight (a run of its own, like the GPS one). */
    private static final String HOUR_RUN_UUID = "7C4F53E2906F4D8CAE3F40516273849A";
    /**
     * Latitudes span 48.870 to 48.874 and longitudes 2.348 to 2.352, so the centre longitude is
     * 2.350, the camera target checked in the GPS test.
     */
    private static final LatLng[] TRACK = {new LatLng(48.870, 2.350), new LatLng(48.872, 2.352),
            new LatLng(48.874, 2.351), new LatLng(48.873, 2.348)};

    /**
     * The application from startHost, whose started-activity queue is cleared before each screen
     * is followed.
     */
    private Application mApp;
    private AccountServer mServer;
    private AccountServer.Account mAccount;

    @Before
    public void setUp() throws Exception {
        // Set before the host and the core start, so that the drone discovery they trigger reads
        // it.
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        // This also points the program's internet check at the server, so the core sees itself as
        // online.
        CoreTestSupport.startAccountServer(mServer);
        mApp = CoreTestSupport.startHost();
        // Must come after the server is started, because the core's web clients keep the address
        // they were built with until resetCore clears them.
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        // The core is stopped while the server still runs, and only then is the server stopped and
        // the internet check reset.
        CoreTestSupport.resetCore();
        CoreTestSupport.stopAccountServer(mServer);
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        // The run's files stay in the folders the process' first application was given
        // (RunOfflineManager's paths): the user's flights of a later test would list it.
        new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, GPS_RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
        new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, GPS_RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
        new File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, HOUR_RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
        new File(RunOfflineManager.RUN_DETAILS_FILES_PATH, HOUR_RUN_UUID + RunOfflineManager.JSON_EXTENSION).delete();
    }

    @Test
    public void theProfileShowsTheUserAndTheirFlightsThenLogsOut() throws Exception {
        // Set on the server before the profile opens, so the profile can show it only by fetching
        // it.
        mServer.getAcademy().getAcademyAccount(EMAIL).status = "Weekend pilot";
        mServer.getAcademy().addRun(mAccount, RUN_DETAILS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        // Drops the intents fired while signing in, so that startNext below gets the screen opened
        // by the header click.
        shadowOf(mApp).clearNextStartedActivities();

        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getHeaderView(0).findViewById(R.id.layout_my_parrot_user_info).performClick();
        ProfileActivity profile = CoreTestSupport.startNext(ProfileActivity.class);

        // The profile fills in from server replies, so this waits. Exactly one run was added, so
        // it must read "1 flight".
        assertTrue("the profile is shown", CoreTestSupport.runUntil(() -> {
            TextView status = profile.findViewById(R.id.text_status);
            TextView flights = profile.findViewById(R.id.text_pilotings);
            return status != null && "Weekend pilot".equals(status.getText().toString())
                    && "1 flight".equals(flights.getText().toString());
        }, WAIT_MILLIS));
        // Built from the account's first and last names given in setUp.
        assertEquals("Ann Pilot", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());
        // From "crash":1 in RUN_DETAILS.
        assertEquals("1 crash", ((TextView) profile.findViewById(R.id.text_crashes)).getText().toString());
        // From total_run_time 70000 ms: 70 s is shown as 1 min 10 s. run_time (65000) is not the
        // value used.
        assertEquals("1 min 10 s", ((TextView) profile.findViewById(R.id.text_time)).getText().toString());

        // Selecting the menu item with that title runs the same path as a user's tap.
        profile.onOptionsItemSelected(menuItem(profile, R.string.profile_logout));

        assertTrue(profile.isFinishing());
        assertFalse(CoreManager.getInstance().getAuthenticationManager().isAuthenticated());
    }

    @Test
    public void theAccountDeletedFromTheProfileLeavesTheServerAndTheHomeSignedOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        shadowOf(mApp).clearNextStartedActivities();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.layout_my_parrot_user_info).performClick();
        ProfileActivity profile = CoreTestSupport.startNext(ProfileActivity.class);

        profile.onOptionsItemSelected(menuItem(profile, R.string.profile_edit_delete_account_button));
        // The profile opens the confirmation for a result; the intent is kept so the result can be
        // fed back below.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ConfirmDeleteAccountActivity confirm = Robolectric.buildActivity(ConfirmDeleteAccountActivity.class, request.intent).setup().get();
        confirm.findViewById(R.id.myparrot_delete_account_delete_button).performClick();
        assertTrue("the account is deleted", CoreTestSupport.runUntil(
                () -> mServer.getAccount(EMAIL) == null && confirm.isFinishing(), WAIT_MILLIS));
        // Hands the confirmation's result code and data back to the profile, which is what makes
        // the profile finish.
        shadowOf(profile).receiveResult(request.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        assertTrue(profile.isFinishing());
        // Only the profile closes; the home stays, and its header shows the login button again.
        assertFalse(home.isFinishing());
        assertFalse(CoreManager.getInstance().getAuthenticationManager().isAuthenticated());
        assertEquals(View.VISIBLE, header.findViewById(R.id.button_my_parrot_login).getVisibility());
    }

    /**
     * Fills a fresh RoboMenu through the activity's own onCreateOptionsMenu and returns the first
     * item whose title equals the given string resource. It returns null when no title matches.
     */
    private static MenuItem menuItem(ProfileActivity profile, int title) {
        Menu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (profile.getString(title).equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** Signs in, then opens the flight list from the home screen's toolbar. */
    private MyFlightsActivity openMyFlights() throws Exception {
        return openMyFlights(RUN_DETAILS);
    }

    private MyFlightsActivity openMyFlights(String runDetails) throws Exception {
        // Added before sign-in, so the list fetched after authentication contains it.
        mServer.getAcademy().addRun(mAccount, runDetails);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        // Clears the sign-in's intents so that startNext gets the flight list opened by the
        // toolbar click.
        shadowOf(mApp).clearNextStartedActivities();
        home.findViewById(R.id.button_toolbar_my_flights).performClick();
        MyFlightsActivity flights = CoreTestSupport.startNext(MyFlightsActivity.class);
        ListView list = flights.findViewById(R.id.listview_my_flights);
        // Exactly one row is expected, since tearDown deletes the run files the GPS and hour-long
        // tests leave behind.
        assertTrue("the flight is listed", CoreTestSupport.runUntil(() -> list.getAdapter().getCount() == 1, WAIT_MILLIS));
        return flights;
    }

    @Test
    public void theFlightOfTheServerIsListedAndOpensItsDetails() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);
        // Builds the row fresh from the adapter, with no view to recycle.
        View row = list.getAdapter().getView(0, null, list);
        // From "crash":1, as in the profile.
        assertEquals("1", ((TextView) row.findViewById(R.id.textview_flight_crashes)).getText().toString());

        list.performItemClick(row, 0, 0);

        MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        // The result is kept and asserted afterwards so that the failure message can include the
        // text actually shown.
        boolean shown = CoreTestSupport.runUntil(() -> {
            TextView time = details.findViewById(R.id.text_my_flights_details_time);
            return time != null && "1 min 10 s".equals(time.getText().toString());
        }, WAIT_MILLIS);
        TextView time = details.findViewById(R.id.text_my_flights_details_time);
        assertTrue("the flight's summary is shown: " + (time == null ? null : time.getText()), shown);
        // The title must include the year from the run's date field.
        assertTrue(((TextView) details.findViewById(R.id.textview_my_flights_details_title)).getText().toString().contains("2016"));
    }

    @Test
    public void anHourLongFlightIsListedWithItsWholeDuration() throws Exception {
        // A separate run id keeps its files apart for tearDown. total_run_time 3725000 ms is 3725
        // s, which is 62 × 60 + 5, so the list must show "62 m 5 s", with minutes not rolled into
        // hours.
        MyFlightsActivity flights = openMyFlights(RUN_DETAILS.replace(RUN_UUID, HOUR_RUN_UUID)
                .replace("\"total_run_time\":70000", "\"total_run_time\":3725000"));
        ListView list = flights.findViewById(R.id.listview_my_flights);
        // Every row is checked, and the adapter is read again on each round while the list may
        // still be refreshing.
        assertTrue("the whole duration is listed", CoreTestSupport.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("62 m 5 s".equals(((TextView) row.findViewById(R.id.textview_flight_duration)).getText().toString())) {
                    return true;
                }
            }
            return false;
        }, WAIT_MILLIS));
    }

    @Test
    public void aFlightGradedInItsDetailsIsGradedOnTheServer() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        // The rating bar appears only once the details have loaded.
        assertTrue(CoreTestSupport.runUntil(() -> details.findViewById(R.id.ratingbar_my_flights_details_note) != null, WAIT_MILLIS));

        ((RatingBar) details.findViewById(R.id.ratingbar_my_flights_details_note)).setRating(4);

        // Only one run exists, so the first run the server returns is the one graded.
        assertTrue("the server has the grade", CoreTestSupport.runUntil(() -> {
            List<JsonObject> runs = mServer.getAcademy().getRuns(EMAIL);
            return runs.get(0).get("grade").getAsInt() == 4;
        }, WAIT_MILLIS));
    }

    @Test
    public void aFlightDeletedFromTheListLeavesTheServer() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);

        // Clicks the delete button inside the row built by the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete_flight).performClick();

        // The row leaves the list at once, without waiting. Only the server's removal is awaited
        // below.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue("the server no longer has the flight", CoreTestSupport.runUntil(() ->
                mServer.getAcademy().getRuns(EMAIL).isEmpty(), WAIT_MILLIS));
    }

    @Test
    public void theGpsTabShowsTheWholeTrackOnTheMap() throws Exception {
        // Builds rows matching the headers time, altitude, latitude and longitude. For example, i
        // = 2 gives [2000,2000,48.874,2.351].
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < TRACK.length; i++) {
            points.append(i == 0 ? "" : ",").append('[').append(i * 1000).append(',').append(1000 + i * 500).append(',')
                    .append(TRACK[i].latitude).append(',').append(TRACK[i].longitude).append(']');
        }
        MyFlightsActivity flights = openMyFlights("{\"version\":\"1.0\",\"uuid\":\"" + GPS_RUN_UUID + "\","
                + "\"run_origin\":0,\"product_id\":2316,\"product_name\":\"Bebop 2\",\"date\":\"2016-05-10T101010+0200\","
                + "\"gps_available\":true,\"gps_latitude\":48.870,\"gps_longitude\":2.350,\"crash\":0,\"run_time\":4000,"
                + "\"total_run_time\":5000,\"details_headers\":[\"time\",\"altitude\",\"product_gps_latitude\",\"product_gps_longitude\"],"
                + "\"details_data\":[" + points + "]}");
        ListView list = flights.findViewById(R.id.listview_my_flights);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        // The GPS tab is enabled only once the details, with gps_available true, have loaded.
        assertTrue("the GPS tab is offered", CoreTestSupport.runUntil(() -> {
            View gps = details.findViewById(R.id.button_my_flights_details_gps);
            return gps != null && gps.isEnabled();
        }, WAIT_MILLIS));

        details.findViewById(R.id.button_my_flights_details_gps).performClick();
        // A one-slot array, because the lambda cannot assign a local variable but can fill the
        // array for use after the wait.
        ViewGroup[] tab = new ViewGroup[1];
        assertTrue("the map is shown", CoreTestSupport.runUntil(() -> (tab[0] = details.findViewById(R.id.fragment_my_flights_details)) != null
                && tab[0].findViewById(R.id.button_my_flights_details_gps_map_type) != null, WAIT_MILLIS));
        // The map view is found through the parent of the map-type button.
        MapView mapView = MapTouches.mapViewIn((ViewGroup) tab[0].findViewById(R.id.button_my_flights_details_gps_map_type).getParent());
        GoogleMap map = MapTouches.mapOf(mapView);
        // The camera must settle on the track's centre longitude, 2.350.
        assertTrue("the camera is on the track", CoreTestSupport.runUntil(
                () -> Math.abs(map.getCameraPosition().target.longitude - 2.350) < 1e-6, WAIT_MILLIS));
        // The track fills the map inside its 100 px margin: the greatest zoom it fits at.
        Projection projection = map.getProjection();
        // These track the highest and lowest screen y among the track's points.
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (LatLng point : TRACK) {
            Point shown = projection.toScreenLocation(point);
            // A bound of 99 rather than 100 allows one pixel of rounding.
            assertTrue(point + " at " + shown, shown.x >= 99 && shown.x <= mapView.getWidth() - 99
                    && shown.y >= 99 && shown.y <= mapView.getHeight() - 99);
            top = Math.min(top, shown.y);
            bottom = Math.max(bottom, shown.y);
        }
        // The latitude span limits the zoom here: it fills the height minus two 100 px margins,
        // give or take 2 px.
        assertEquals(mapView.getHeight() - 200, bottom - top, 2);
        // The map opens in satellite mode. One tap on the map-type button switches it to hybrid.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        tab[0].findViewById(R.id.button_my_flights_details_gps_map_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void aFlightVideoRequestCarriesItsDayAsTheParserReadsIt() throws Exception {
        ARAcademyFlightVideo video = new ARAcademyFlightVideo();
        // The day is parsed in the default time zone, so the Date is midnight local time of that
        // day.
        video.setModificationDate(new SimpleDateFormat("yyyy-MM-dd").parse("2014-03-05"));

        JSONObject creation = ARAcademyFlightVideo.generateRequest(video);

        // Parsing the generated request must give back the same Date instance value.
        assertEquals(video.getModificationDate(), new ARAcademyFlightVideo(creation).getModificationDate());
        // With a blank second video, the request must still carry the modification day in
        // yyyy-MM-dd form.
        assertEquals("2014-03-05", ARAcademyFlightVideo.generateRequest(video, new ARAcademyFlightVideo()).getString("modification_date"));
    }
}
