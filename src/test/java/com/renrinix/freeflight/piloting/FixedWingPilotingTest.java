package com.renrinix.freeflight.piloting;

import android.widget.ImageButton;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * W1: the fixed wing's HUD, opened from the home screen with the stand-in fixed wing connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FixedWingPilotingTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    private static PilotingActivity pilot(ARDISCOVERY_PRODUCT_ENUM product) throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, product.name());
        return PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
    }

    private static void takeOffAndLand(PilotingActivity piloting, DroneModel drone) throws Exception {
        ImageButton takeOff = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        assertEquals(DroneFlyingButtonView.TAKE_OFF, takeOff.getDrawable().getLevel());
        takeOff.performClick();
        assertTrue("flying", PilotingTestSupport.runUntil(drone::isFlying, PilotingTestSupport.ANSWER_MILLIS));
        assertTrue(PilotingTestSupport.runUntil(
                () -> takeOff.getDrawable().getLevel() == DroneFlyingButtonView.LANDING, PilotingTestSupport.ANSWER_MILLIS));
        takeOff.performClick();
        assertTrue("landed", PilotingTestSupport.runUntil(drone::isOnTheGround, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void pilotAFixedWing() throws Exception {
        PilotingActivity piloting = pilot(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
        DroneModel drone = PilotingTestSupport.connectedDrone();
        assertTrue(drone instanceof FixedWingModel);
        assertTrue(piloting.findViewById(R.id.switch_button_loiter).isShown());
        takeOffAndLand(piloting, drone);
    }
}
