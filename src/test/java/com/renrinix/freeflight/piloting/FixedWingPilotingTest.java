package com.renrinix.freeflight.piloting;

import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.gamepad.SkyController2GamePad;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        System.clearProperty(StandInDevice.DRONE_PROPERTY);
        CoreTestSupport.resetCore();
    }

    private static PilotingActivity pilot(ARDISCOVERY_PRODUCT_ENUM product) throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, product.name());
        return PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
    }

    /**
     * The fixed wing's HUD: its own controls (the loiter switch); on the ground the plane is
     * launched from its remote, so the HUD offers no take-off and asks for the remote.
     */
    @Test
    public void pilotAFixedWing() throws Exception {
        PilotingActivity piloting = pilot(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE);
        assertTrue(PilotingTestSupport.connectedDrone() instanceof FixedWingModel);
        assertTrue(piloting.findViewById(R.id.switch_button_loiter).isShown());
        assertFalse(piloting.findViewById(R.id.single_flight_state_button).isShown());
        TextView info = (TextView) piloting.findViewById(R.id.text_info);
        assertTrue(info.isShown());
        assertEquals(piloting.getString(R.string.piloting_remote_required), info.getText().toString());
    }

    /**
     * W1 with the plane's remote: the stand-in SkyController 2 with the stand-in fixed wing behind
     * it. The remote's take-off button launches the plane and, in flight, lands it; the HUD follows
     * (its flying button offers the landing in flight, and is hidden on the ground).
     */
    @Test
    public void theRemotesTakeOffButtonLaunchesAndLandsTheFixedWing() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2.name());
        System.setProperty(StandInDevice.DRONE_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE.name());
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDroneThroughRemote());
        FixedWingModel wing = (FixedWingModel) PilotingTestSupport.connectedDrone();
        ImageButton flying = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        assertFalse(piloting.findViewById(R.id.text_info).isShown());
        assertFalse(flying.isShown());

        StandInDevice remote = StandInDevice.configured().get(0);
        remote.pressButton(SkyController2GamePad.Inputs.BUTTON_C_ID);
        assertTrue(PilotingTestSupport.runUntil(() -> wing.isFlying() && flying.isShown()
                && flying.getDrawable().getLevel() == DroneFlyingButtonView.LANDING, PilotingTestSupport.ANSWER_MILLIS));

        remote.pressButton(SkyController2GamePad.Inputs.BUTTON_C_ID);
        assertTrue(PilotingTestSupport.runUntil(() -> wing.getFlyingState() == 0 && !flying.isShown(), PilotingTestSupport.ANSWER_MILLIS));
    }
}
