/*
 * Starts an account server holding one account, then the host and a restarted core, before each
 * test. signInOnThePage makes the form POST a sign-in page would make and returns the redirect
 * target. The tests hand that target to the login WebView's client through
 * shouldOverrideUrlLoading, as if the page had navigated there. They check that a valid redirect
 * finishes the screen with RESULT_OK and a signed-in profile, and that an unknown token leaves the
 * page shown with nobody signed in. A third test checks that a later request whose token the
 * server rejects ends the session.
 */
package com.renrinix.freeflight.myparrot;

import android.app.Activity;
import android.webkit.WebView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.webstubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in to the user's account (the drawer's Login), against the account server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyParrotLoginActivityTest {

    private AccountServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new AccountServer(CoreTestSupport.APC_API_SECRET);
        // pilot42 and this email are what the profile is expected to carry after sign-in.
        mServer.addAccount("pilot@example.org", "secret", "pilot42", "Ann", "Pilot");
        mServer.start();
        CoreTestSupport.startHost();
        // The core is restarted only after the server is up.
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        mServer.stop();
    }

    /**
     * What the web view's page does when the user signs in: the form is posted and the server
     * answers with the address to go to.
     */
    private String signInOnThePage(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getUrl() + "/login").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, connection.getResponseCode());
        // The Location header holds a path, so the server's base URL is put in front to form a
        // full address.
        return mServer.getUrl() + connection.getHeaderField("Location");
    }

    @Test
    public void signingInOnTheAccountPageOpensTheSession() throws Exception {
        MyParrotLoginActivity login = Robolectric.buildActivity(MyParrotLoginActivity.class).setup().get();
        WebView webView = login.findViewById(R.id.webview_my_parrot_login);
        // The screen's first load must be the server's /login page.
        assertEquals(mServer.getUrl() + "/login", shadowOf(webView).getLastLoadedUrl());

        String next = signInOnThePage("pilot@example.org", "secret");
        // Passes the redirect to the client as the page would; true means the client handled the
        // address itself instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));

        // The screen finishing is the signal that the session was opened, which happens after the
        // click returns.
        assertTrue(CoreTestSupport.runUntil(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        AuthenticationManager authentication = CoreManager.getInstance().getAuthenticationManager();
        assertTrue(authentication.isAuthenticated());
        assertEquals("pilot42", authentication.getUserProfile().publicName);
        assertEquals("pilot@example.org", authentication.getUserProfile().email);
    }

    @Test
    public void aTokenTheServerDoesNotKnowOpensNoSession() throws Exception {
        MyParrotLoginActivity login = Robolectric.buildActivity(MyParrotLoginActivity.class).setup().get();
        WebView webView = login.findViewById(R.id.webview_my_parrot_login);

        // A token the server never issued; the return value is ignored because only the outcome is
        // checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                mServer.getUrl() + "/login/done?apcToken=forged");

        // The sign-in page comes back and the screen stays.
        assertTrue(CoreTestSupport.runUntil(
                () -> webView.getVisibility() == android.view.View.VISIBLE
                        && login.findViewById(R.id.progress_my_parrot_login).getVisibility() == android.view.View.GONE,
                5000));
        assertFalse(login.isFinishing());
        assertFalse(CoreManager.getInstance().getAuthenticationManager().isAuthenticated());
    }

    @Test
    public void theSessionEndsWhenTheServerRefusesItsToken() throws Exception {
        MyParrotLoginActivity login = Robolectric.buildActivity(MyParrotLoginActivity.class).setup().get();
        WebView webView = login.findViewById(R.id.webview_my_parrot_login);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signInOnThePage("pilot@example.org", "secret"));
        assertTrue(CoreTestSupport.runUntil(login::isFinishing, 5000));
        AuthenticationManager authentication = CoreManager.getInstance().getAuthenticationManager();

        // The account is deleted elsewhere: its session token is no longer valid.
        final boolean[] done = new boolean[1];
        // Deletes the account on the server so that its token stops being valid; the callback only
        // marks completion, and success isn't checked.
        authentication.requestAccountDeletion((success, data) -> done[0] = true);
        assertTrue(CoreTestSupport.runUntil(() -> done[0], 5000));
        // Reset so that the next wait observes the second request.
        done[0] = false;
        // This request now fails on the token; the wait needs both the callback to have run and
        // the session to have ended.
        authentication.requestFlightDataDownload((success, data) -> done[0] = true);

        assertTrue(CoreTestSupport.runUntil(() -> done[0] && !authentication.isAuthenticated(), 5000));
    }
}
