/*
 * Tests the legal mentions screen in two uses. Opened from the splash screen, the user's choice is
 * stored in shared preferences. Opened from the about screen, it is only to read. Each test starts
 * the host app through CoreTestSupport and resets the core afterwards.
 */
package com.renrinix.freeflight.about;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legal mentions and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalMentionsActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    private LegalMentionsActivity startFromSplash() {
        // The extra marks the first-launch path, where accept and refuse are offered.
        Intent intent = new Intent(mApp, LegalMentionsActivity.class).putExtra("is_from_splash_screen", true);
        return Robolectric.buildActivity(LegalMentionsActivity.class, intent).setup().get();
    }

    /**
     * Reads the acceptance flag under the key the activity writes; it is false when never written,
     * so a refusal leaves it false.
     */
    private boolean isAccepted() {
        return mApp.getSharedPreferences("legal_mentions_shared_preferences", 0)
                   .getBoolean("legal_mentions_accepted_5.2", false);
    }

    @Test
    public void acceptingTheLegalMentionsOpensHome() {
        LegalMentionsActivity activity = startFromSplash();
        WebView webView = activity.findViewById(R.id.legalMentionsWebView);
        // With the test's locale, the English page is loaded from the app's assets.
        assertEquals("file:///android_asset/legal_mentions/legals_mentions-en.html",
                     shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.text_legal_mentions_accept).performClick();

        assertTrue(isAccepted());
        // Accepting both stores the flag and starts HomeActivity, then the legal screen finishes.
        assertEquals(HomeActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheLegalMentionsOnlyCloses() {
        LegalMentionsActivity activity = startFromSplash();

        activity.findViewById(R.id.text_legal_mentions_refuse).performClick();

        assertFalse(isAccepted());
        // Refusing starts no activity and stores nothing; the screen just finishes.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLegalMentionsToRead() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.textview_about_version)).getText().toString();
        // The version text must begin with the app's display name; the failure message shows the
        // actual text.
        assertTrue(version, version.startsWith("Drone Pilot "));

        about.findViewById(R.id.button_about_legal_mentions).performClick();
        // The legal screen is built from the intent the about screen started, so it opens with
        // whatever extras that screen set.
        Intent legal = shadowOf(mApp).getNextStartedActivity();
        LegalMentionsActivity legalMentions = Robolectric.buildActivity(LegalMentionsActivity.class, legal).setup().get();

        // Read only: no accept or refuse, a back button instead.
        assertEquals(View.GONE, legalMentions.findViewById(R.id.text_legal_mentions_accept).getVisibility());
        assertEquals(View.VISIBLE, legalMentions.findViewById(R.id.image_legal_mentions_button_back).getVisibility());
    }
}
