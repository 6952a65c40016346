package com.renrinix.freeflight.piloting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Q8: the HUD's telemetry, with the stand-in Bebop 2 and no remote: the drone's battery, and the
 * phone's in the remote's place; in flight, the altitude and distance the drone's reports give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TelemetryTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theHudShowsTheDroneAndThePhoneBatteries() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());

        TextView droneBattery = (TextView) piloting.findViewById(R.id.telemetry_drone_battery_text);
        // The format is exact: the number, a space, then the percent sign.
        assertEquals("what the drone reports", "100 %", droneBattery.getText().toString());

        TextView phoneBattery = (TextView) piloting.findViewById(R.id.telemetry_remote_battery_text);
        // Only the level extra is sent, and the HUD is expected to show it as is, e.g. 42 gives
        // "42 %".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        assertTrue(PilotingTestSupport.runUntil(() -> phoneBattery.getText().toString().equals("42 %"), 2000));
    }

    @Test
    public void inFlightTheHudShowsTheAltitudeAndDistanceTheDroneReports() throws Exception {
        // the phone, with its user, where the stand-in drone stands (its default place)
        Application app = RuntimeEnvironment.getApplication();
        // Both location features are declared before the piloting screen starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is at the drone's place, so the distance shown comes from the flight alone.
        fix.setLatitude(48.879);
        fix.setLongitude(2.361);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both the wall time and the elapsed-realtime time are set, so the fix reads as current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView altitude = (TextView) piloting.findViewById(R.id.text_altitude_value);
        TextView distance = (TextView) piloting.findViewById(R.id.text_distance_value);

        piloting.findViewById(R.id.single_flight_state_button).performClick();
        // Any value of at least 1 counts as airborne. An empty text reads as -1, so a blank value
        // never passes.
        assertTrue("the drone has taken off", PilotingTestSupport.runUntil(() -> shown(altitude) >= 1, PilotingTestSupport.ANSWER_MILLIS));

        View sticks = piloting.findViewById(R.id.touch_controller_view);
        // A quarter of the width is over the left stick and three quarters over the right; with a
        // 640 px wide view, x is 160 and 480.
        push(sticks, sticks.getWidth() / 4f, MotionEvent.ACTION_MOVE);
        assertTrue("up the left stick, it climbs", PilotingTestSupport.runUntil(() -> shown(altitude) >= 3, PilotingTestSupport.ANSWER_MILLIS));
        // The finger is lifted before the other stick is pushed, so only one stick moves at a
        // time.
        push(sticks, sticks.getWidth() / 4f, MotionEvent.ACTION_UP);
        push(sticks, sticks.getWidth() * 3 / 4f, MotionEvent.ACTION_MOVE);
        assertTrue("forward the right stick, it flies away", PilotingTestSupport.runUntil(() -> shown(distance) >= 5, PilotingTestSupport.ANSWER_MILLIS));
        push(sticks, sticks.getWidth() * 3 / 4f, MotionEvent.ACTION_UP);
    }

    private static float shown(TextView value) {
        // An empty text gives -1 so the >= checks fail. The comma is replaced so a decimal comma
        // still parses.
        return value.length() > 0 ? Float.parseFloat(value.getText().toString().replace(',', '.')) : -1;
    }

    /**
     * The user's finger on the HUD at x: put down and pushed well up (the stick under it pushed
     * to its end), or lifted.
     */
    private static void push(View sticks, float x, int action) {
        // The finger goes down at 70 % of the height so there is room to push 200 px up; with a
        // height of 360, y goes from 252 to 52.
        float y = sticks.getHeight() * 0.7f;
        long down = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_UP) {
            // The lift is sent where a push leaves the finger, 200 px above the start.
            sticks.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y - 200, 0));
            return;
        }
        sticks.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Three moves to the same point, at 200, 400 and 600 ms after the touch down, hold the
            // stick at its end.
            sticks.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        }
    }
}
