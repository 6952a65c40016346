package com.renrinix.freeflight.piloting;

import android.widget.ImageButton;

import com.renrinix.arsdk.device.StandInDevice;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.DeviceConnector;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.model.dummy.DummyModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * X1: the piloting HUD opened from the home screen with no drone, to explore it and prepare the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class OfflinePilotingTest {

    @After
    public void tearDown() throws Exception {
        System.clearProperty(StandInDevice.PRODUCT_PROPERTY);
        CoreTestSupport.resetCore();
    }

    @Test
    public void theHudOpensWithoutADroneAndShowsItsSettings() throws Exception {
        System.setProperty(StandInDevice.PRODUCT_PROPERTY, "none");
        PilotingTestSupport.preparePhone();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int[] state = new int[1];
        CoreManager.getInstance().getDeviceConnector().registerListener(
                (droneState, userDrone, remoteCtrlState, userRemoteCtrl) -> state[0] = droneState);
        assertTrue(PilotingTestSupport.runUntil(() -> state[0] == DeviceConnector.NO_DRONE, PilotingTestSupport.CONNECTION_MILLIS));

        PilotingActivity piloting = PilotingTestSupport.openPiloting(home);

        assertFalse(piloting.isFinishing());
        assertTrue(CoreManager.getInstance().getModelStore().getModel() instanceof DummyModel);
        assertTrue(piloting.findViewById(R.id.hud_piloting_telemetry).isShown());
        // Nothing to take off: the button says so
        ImageButton takeOff = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        assertEquals(DroneFlyingButtonView.NOT_CONNECTED, takeOff.getDrawable().getLevel());

        piloting.findViewById(R.id.button_settings).performClick();
        PilotingTestSupport.runUntil(() -> piloting.findViewById(R.id.settings_view).isShown(), 2000);
        assertTrue(piloting.findViewById(R.id.settings_view).isShown());
    }
}
