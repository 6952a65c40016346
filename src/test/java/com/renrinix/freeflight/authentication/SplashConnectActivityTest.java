/*
 * Opens the home screen while signed out and follows the sign-in invitation it launches. The "why
 * connect" screen opens and goes back, "connect now" opens the login and finishes the invitation,
 * and a second home screen launches no invitation. Robolectric does not really start activities,
 * so each screen is built by hand from the intent found in the application's queue of started
 * activities.
 */
package com.renrinix.freeflight.authentication;

import android.app.Application;
import android.content.Intent;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invitation to sign in that the home screen shows once to a user not signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SplashConnectActivityTest {

    /**
     * Host application whose shadow records every activity started.
     */
    private Application mApp;

    @Before
    public void setUp() {
        // Set before the host starts and cleared in tearDown, so later tests see no leftover
        // value.
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        mApp = CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
    }

    /**
     * Pops started intents until one targets the given class and returns it, or returns null when
     * the queue runs out. Intents for other activities are discarded along the way, so a later
     * search cannot find them.
     */
    private Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theHomeScreenInvitesToSignInOnceAndTheInvitationLeadsToTheLogin() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent splash = nextStarted(SplashConnectActivity.class);
        assertNotNull(splash);
        // The invitation is built from the intent the home screen queued, not started by the home
        // screen itself.
        SplashConnectActivity invitation = Robolectric.buildActivity(SplashConnectActivity.class, splash).setup().get();

        invitation.findViewById(R.id.button_why_connect).performClick();
        Intent why = nextStarted(WhyConnectActivity.class);
        assertNotNull(why);
        Robolectric.buildActivity(WhyConnectActivity.class, why).setup().get()
                .findViewById(R.id.button_back).performClick();

        invitation.findViewById(R.id.button_connect_now).performClick();
        assertNotNull(nextStarted(MyParrotLoginActivity.class));
        // Choosing to connect also finishes the invitation, so it does not stay behind the login
        // screen.
        assertTrue(invitation.isFinishing());

        // The next start of the home screen does not ask again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The whole queue is searched here, so an invitation started by the second home screen
        // would be found.
        assertNull(nextStarted(SplashConnectActivity.class));
    }
}
