package com.renrinix.freeflight.piloting;


import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.chimera.ChimeraModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * H1: the Chimera's HUD, opened from the home screen with the stand-in Chimera connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ChimeraPilotingTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    private static PilotingActivity pilot(ARDISCOVERY_PRODUCT_ENUM product) throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, product.name());
        return PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
    }

    @Test
    public void pilotAChimera() throws Exception {
        PilotingActivity piloting = pilot(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_CHIMERA);
        DroneModel drone = PilotingTestSupport.connectedDrone();
        assertTrue(drone instanceof ChimeraModel);
        // The Chimera's HUD: no follow-me; without a SkyController, no take-off from the screen
        assertNotNull(piloting.findViewById(R.id.text_info));
        assertNull(piloting.findViewById(R.id.hud_piloting_followme_mode));
        assertTrue(drone.isOnTheGround());
        assertFalse(piloting.findViewById(R.id.telemetry_drone_flying_button).isShown());
        // Its settings, made by the Chimera's builder
        piloting.findViewById(R.id.button_settings).performClick();
        assertTrue(PilotingTestSupport.runUntil(() -> piloting.findViewById(R.id.settings_view).isShown(), 2000));
    }
}
