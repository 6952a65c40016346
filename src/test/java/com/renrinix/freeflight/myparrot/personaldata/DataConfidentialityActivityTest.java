package com.renrinix.freeflight.myparrot.personaldata;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.webstubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        mAccount = mServer.addAccount(EMAIL, "secret", "pilot42", "Ann", "Pilot");
        mServer.start();
        System.setProperty("freeflight.internetcheck.url", mServer.getUrl().substring("http://".length()));
        mApp = CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        mServer.stop();
        System.clearProperty("freeflight.internetcheck.url");
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
    }

    /** Signs in on the account's page, as the user does in the login screen. */
    private void signIn() throws Exception {
        MyParrotLoginActivity login = Robolectric.buildActivity(MyParrotLoginActivity.class).setup().get();
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getUrl() + "/login").openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("email=" + EMAIL + "&password=secret").getBytes(StandardCharsets.UTF_8));
        }
        WebView webView = login.findViewById(R.id.webview_my_parrot_login);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, mServer.getUrl() + connection.getHeaderField("Location"));
        assertTrue("signed in", CoreTestSupport.runUntil(login::isFinishing, WAIT_MILLIS));
    }

    private <T> T startNext(Class<T> activityClass) {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) activityClass, next).setup().get();
    }

    @Test
    public void theConsentAndTheFlightDataRequestsReachTheAccountServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        signIn();
        shadowOf(mApp).clearNextStartedActivities();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_data_confidentiality, 0);
        DataConfidentialityActivity page = startNext(DataConfidentialityActivity.class);

        page.dataSharingView.findViewById(R.id.data_confidentiality_yes_radiobutton).performClick();
        assertTrue("the server has the consent", CoreTestSupport.runUntil(() -> mAccount.synchronizeFlightData == 1, WAIT_MILLIS));

        page.dataSharingView.findViewById(R.id.data_confidentiality_download_my_data).performClick();
        ConfirmDownloadFlightDataActivity download = startNext(ConfirmDownloadFlightDataActivity.class);
        download.findViewById(R.id.myparrot_download_data_download_button).performClick();
        assertTrue("the download is asked for", CoreTestSupport.runUntil(
                () -> mAccount.flightDataDownloadRequested && download.isFinishing(), WAIT_MILLIS));

        page.dataSharingView.findViewById(R.id.data_confidentiality_delete_my_data).performClick();
        ConfirmDeleteFlightDataActivity delete = startNext(ConfirmDeleteFlightDataActivity.class);
        delete.findViewById(R.id.myparrot_delete_data_delete_button).performClick();
        assertTrue("the flight data are deleted", CoreTestSupport.runUntil(
                () -> mAccount.flightDataDeleted && delete.isFinishing(), WAIT_MILLIS));
    }
}
