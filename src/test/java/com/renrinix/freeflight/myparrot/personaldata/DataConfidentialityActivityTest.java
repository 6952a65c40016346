package com.renrinix.freeflight.myparrot.personaldata;

import android.app.Application;
import android.support.design.widget.NavigationView;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A4, privacy: the drawer's data confidentiality page of a signed-in user sends the data-sharing
 * consent to the account server, and its two buttons ask the server for a download, then for the
 * deletion, of the user's flight data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DataConfidentialityActivityTest {

    private static final String EMAIL = "pilot@example.org";
    private static final long WAIT_MILLIS = 60000;

    private Application mApp;
    private AccountServer mServer;
    private AccountServer.Account mAccount;

    @Before
    public void setUp() throws Exception {
        // Set before the host and core start so they read it; cleared in tearDown.
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        // Registered before the host starts, so the app's account requests go to it.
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
    public void theConsentAndTheFlightDataRequestsReachTheAccountServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Signs in after the home screen is built, waiting at most the same bound.
        CoreTestSupport.signIn(mServer, EMAIL, "secret", WAIT_MILLIS);
        // Cleared so the next started activity is the page the menu opens.
        shadowOf(mApp).clearNextStartedActivities();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_data_confidentiality, 0);
        DataConfidentialityActivity page = CoreTestSupport.startNext(DataConfidentialityActivity.class);

        page.dataSharingView.findViewById(R.id.data_confidentiality_yes_radiobutton).performClick();
        // The server records the yes answer as 1.
        assertTrue("the server has the consent", CoreTestSupport.runUntil(() -> mAccount.synchronizeFlightData == 1, WAIT_MILLIS));

        page.dataSharingView.findViewById(R.id.data_confidentiality_download_my_data).performClick();
        ConfirmDownloadFlightDataActivity download = CoreTestSupport.startNext(ConfirmDownloadFlightDataActivity.class);
        download.findViewById(R.id.myparrot_download_data_download_button).performClick();
        assertTrue("the download is asked for", CoreTestSupport.runUntil(
                () -> mAccount.flightDataDownloadRequested && download.isFinishing(), WAIT_MILLIS));

        // Back on the same page; each confirmation is a screen of its own.
        page.dataSharingView.findViewById(R.id.data_confidentiality_delete_my_data).performClick();
        ConfirmDeleteFlightDataActivity delete = CoreTestSupport.startNext(ConfirmDeleteFlightDataActivity.class);
        delete.findViewById(R.id.myparrot_delete_data_delete_button).performClick();
        assertTrue("the flight data are deleted", CoreTestSupport.runUntil(
                () -> mAccount.flightDataDeleted && delete.isFinishing(), WAIT_MILLIS));
    }
}
