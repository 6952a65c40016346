package com.renrinix.freeflight.academy;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.webstubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's account in the program (jobs.md A2, A3): the profile and the flights the academy
 * server holds for the user, against the account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AcademyJobsTest {

    private static final String EMAIL = "pilot@example.org";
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
    private static final long WAIT_MILLIS = 60000;

    private Application mApp;
    private AccountServer mServer;
    private AccountServer.Account mAccount;

    @Before
    public void setUp() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        CoreTestSupport.startAccountServer(mServer);
        mApp = CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        CoreTestSupport.stopAccountServer(mServer);
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
    }

    @Test
    public void theProfileShowsTheUserAndTheirFlightsThenLogsOut() throws Exception {
        mServer.getAcademy().getAcademyAccount(EMAIL).status = "Weekend pilot";
        mServer.getAcademy().addRun(mAccount, RUN_DETAILS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        shadowOf(mApp).clearNextStartedActivities();

        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getHeaderView(0).findViewById(R.id.layout_my_parrot_user_info).performClick();
        ProfileActivity profile = CoreTestSupport.startNext(ProfileActivity.class);

        assertTrue("the profile is shown", CoreTestSupport.runUntil(() -> {
            TextView status = profile.findViewById(R.id.text_status);
            TextView flights = profile.findViewById(R.id.text_pilotings);
            return status != null && "Weekend pilot".equals(status.getText().toString())
                    && "1 flight".equals(flights.getText().toString());
        }, WAIT_MILLIS));
        assertEquals("Ann Pilot", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());
        assertEquals("1 crash", ((TextView) profile.findViewById(R.id.text_crashes)).getText().toString());
        assertEquals("1 min 10 s", ((TextView) profile.findViewById(R.id.text_time)).getText().toString());

        Menu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        MenuItem logout = null;
        for (int i = 0; i < menu.size(); i++) {
            if (profile.getString(R.string.profile_logout).equals(menu.getItem(i).getTitle().toString())) {
                logout = menu.getItem(i);
            }
        }
        profile.onOptionsItemSelected(logout);

        assertTrue(profile.isFinishing());
        assertFalse(CoreManager.getInstance().getAuthenticationManager().isAuthenticated());
    }

    /** Signs in, then opens the flight list from the home screen's toolbar. */
    private MyFlightsActivity openMyFlights() throws Exception {
        mServer.getAcademy().addRun(mAccount, RUN_DETAILS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        shadowOf(mApp).clearNextStartedActivities();
        home.findViewById(R.id.button_toolbar_my_flights).performClick();
        MyFlightsActivity flights = CoreTestSupport.startNext(MyFlightsActivity.class);
        ListView list = flights.findViewById(R.id.listview_my_flights);
        assertTrue("the flight is listed", CoreTestSupport.runUntil(() -> list.getAdapter().getCount() == 1, WAIT_MILLIS));
        return flights;
    }

    @Test
    public void theFlightOfTheServerIsListedAndOpensItsDetails() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.textview_flight_crashes)).getText().toString());

        list.performItemClick(row, 0, 0);

        MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        boolean shown = CoreTestSupport.runUntil(() -> {
            TextView time = details.findViewById(R.id.text_my_flights_details_time);
            return time != null && "1 min 10 s".equals(time.getText().toString());
        }, WAIT_MILLIS);
        TextView time = details.findViewById(R.id.text_my_flights_details_time);
        assertTrue("the flight's summary is shown: " + (time == null ? null : time.getText()), shown);
        assertTrue(((TextView) details.findViewById(R.id.textview_my_flights_details_title)).getText().toString().contains("2016"));
    }

    @Test
    public void aFlightGradedInItsDetailsIsGradedOnTheServer() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyFlightsDetailsActivity details = CoreTestSupport.startNext(MyFlightsDetailsActivity.class);
        assertTrue(CoreTestSupport.runUntil(() -> details.findViewById(R.id.ratingbar_my_flights_details_note) != null, WAIT_MILLIS));

        ((RatingBar) details.findViewById(R.id.ratingbar_my_flights_details_note)).setRating(4);

        assertTrue("the server has the grade", CoreTestSupport.runUntil(() -> {
            List<JsonObject> runs = mServer.getAcademy().getRuns(EMAIL);
            return runs.get(0).get("grade").getAsInt() == 4;
        }, WAIT_MILLIS));
    }

    @Test
    public void aFlightDeletedFromTheListLeavesTheServer() throws Exception {
        MyFlightsActivity flights = openMyFlights();
        ListView list = flights.findViewById(R.id.listview_my_flights);

        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete_flight).performClick();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue("the server no longer has the flight", CoreTestSupport.runUntil(() ->
                mServer.getAcademy().getRuns(EMAIL).isEmpty(), WAIT_MILLIS));
    }
}
