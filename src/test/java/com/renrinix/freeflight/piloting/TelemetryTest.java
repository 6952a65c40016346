package com.renrinix.freeflight.piloting;

import android.content.Intent;
import android.os.BatteryManager;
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

/**
 * Q8: the HUD's telemetry, with the stand-in Bebop 2 and no remote: the drone's battery, and the
 * phone's in the remote's place.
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
        assertEquals("what the drone reports", "100 %", droneBattery.getText().toString());

        TextView phoneBattery = (TextView) piloting.findViewById(R.id.telemetry_remote_battery_text);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        assertTrue(PilotingTestSupport.runUntil(() -> phoneBattery.getText().toString().equals("42 %"), 2000));
    }
}
