/*
 * Builds the home screen with a connected drone, then finds which of the phone's location
 * providers has the core's SmartLocationManager registered as a listener. It pushes one fix
 * through that provider and checks that the manager picks it up. After pausing and stopping the
 * activity, it checks that the manager is no longer registered on any provider. setUp turns on the
 * location feature before each test, and tearDown resets the core after it.
 */
package com.renrinix.freeflight.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's location: while the program is seen, with the drone on Wi-Fi, it
 * follows the phone's location; once the program goes to the background it stops listening.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsPolicyTest {

    @Before
    public void setUp() {
        // The phone has a location service (no Play services here: the program falls back on it).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void thePhonesLocationIsFollowedWhileTheProgramIsSeen() throws Exception {
        PilotingTestSupport.preparePhone();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The wait for the drone comes first, because the location is only expected to be followed
        // while the drone is connected; a false result fails the test rather than hanging it.
        assertTrue(CoreTestSupport.runUntil(() -> PilotingTestSupport.connectedDrone() != null, PilotingTestSupport.CONNECTION_MILLIS));
        LocationManager phone = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowPhone = shadowOf(phone);
        SmartLocationManager location = CoreManager.getInstance().getSmartLocationManager();
        // Every provider is scanned rather than one being assumed, because the program picks its
        // provider itself; if several hold the listener, the last one in getAllProviders order is
        // kept.
        String provider = null;
        for (String each : phone.getAllProviders()) {
            if (shadowPhone.getLocationUpdateListeners(each).contains(location)) {
                provider = each;
            }
        }
        assertNotNull("the program listens to the phone's location", provider);
        // The fix carries the provider name found above, so that simulateLocation delivers it to
        // that provider's listeners.
        Location fix = new Location(provider);
        fix.setLatitude(48.8785);
        fix.setLongitude(2.3673);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowPhone.simulateLocation(fix);
        assertTrue(CoreTestSupport.runUntil(() -> location.getUserLocation() != null, 2000));
        // The 1e-6 tolerance checks that the latitude comes through unchanged.
        assertEquals(48.8785, location.getUserLocation().getLatitude(), 1e-6);

        controller.pause().stop();
        // The condition never holds, so this waits the full 500 ms to give the deregistration that
        // follows stop time to complete before the check.
        CoreTestSupport.runUntil(() -> false, 500);
        // Without a provider argument the check covers all providers, so the listener must be gone
        // from every one, not only from the one found above.
        assertFalse(shadowPhone.getLocationUpdateListeners().contains(location));
    }
}
