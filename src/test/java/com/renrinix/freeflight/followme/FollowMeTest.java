package com.renrinix.freeflight.followme;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T1: follow me, from the home screen's follow-me card, with a phone that has telephony and a GPS
 * and a stand-in Bebop 2 whose firmware follows (4.0.3). The HUD opens in look-at, its follow-me
 * button goes back to free flight. The drone itself is asked to follow only once the vision
 * tracker (LynxManager, native) has a target in the decoded video: the test ends before that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FollowMeTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty(StandInDevice.VERSION_PROPERTY, "4.0.3");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // the program checks the phone once, when its core is made
        CoreTestSupport.startHost();
        CoreTestSupport.restartCore();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.VERSION_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theFollowMeCardOpensTheHudInLookAt() throws Exception {
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        View card = home.findViewById(R.id.card_third);
        assertTrue("the drone says it can follow", PilotingTestSupport.runUntil(
                () -> card.getVisibility() == View.VISIBLE, PilotingTestSupport.ANSWER_MILLIS));

        card.performClick();
        PilotingActivity piloting = PilotingTestSupport.startNext(PilotingActivity.class);
        FollowMeManager followMe = CoreManager.getInstance().getFollowMeManager();
        View overlay = piloting.findViewById(R.id.layout_root_follow_me);
        View followMeButton = piloting.findViewById(R.id.hud_piloting_followme_mode);
        assertEquals(FollowMeManager.LOOK_AT_ME, followMe.getState());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, followMeButton.getVisibility());

        followMeButton.performClick();
        assertEquals(FollowMeManager.NONE, followMe.getState());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aRecreatedPilotingScreenLeavesOneTrackerWithFollowMe() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        List<FollowMeManager.Listener> listeners = ReflectionHelpers.getField(CoreManager.getInstance().getFollowMeManager(), "mListeners");
        piloting.recreate();
        PilotingTestSupport.runUntil(() -> false, 300);
        assertEquals(1, listeners.stream().filter(l -> l instanceof LynxController).count());
    }
}
