package com.renrinix.freeflight.tapmode;

import android.widget.Checkable;
import android.widget.ImageButton;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.map.MapTouches;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * T2: tap mode on the map of the quadcopter HUD, in map mode with the joysticks hidden. A tap
 * sends the stand-in drone to the point (move-to), a long press makes it look at one (piloted
 * POI); the HUD's flight button shows each as the drone reports it and cancels it. The finger
 * touches the HUD's map view (the Maps stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TapModeTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void aTapSendsTheDroneThereAndALongPressMakesItLookThere() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        BebopModel drone = (BebopModel) PilotingTestSupport.connectedDrone();
        ImageButton flyingButton = (ImageButton) piloting.findViewById(R.id.single_flight_state_button);
        // The first click takes off; the button at LANDING level means the drone hovers.
        flyingButton.performClick();
        // The map overlay gets its click listener only once the map is ready, so both are awaited
        // together.
        assertTrue("the drone hovers and the HUD's map is ready", PilotingTestSupport.runUntil(
                () -> flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.LANDING
                        && piloting.findViewById(R.id.hud_piloting_map_overlay).hasOnClickListeners(),
                PilotingTestSupport.ANSWER_MILLIS));
        // Clicking the overlay switches the HUD to map mode.
        piloting.findViewById(R.id.hud_piloting_map_overlay).performClick();
        piloting.findViewById(R.id.hud_piloting_show_hide_joysticks).performClick();
        // Checked means the joysticks are hidden.
        assertTrue("the joysticks are hidden", ((Checkable) piloting.findViewById(R.id.hud_piloting_show_hide_joysticks)).isChecked());

        MapView map = MapTouches.mapViewIn(piloting.findViewById(R.id.hud_piloting_maplayout));
        // The point is read before the tap through the same map, so the expected location matches
        // the touch's projection.
        LatLng tapped = MapTouches.at(map, 300, 200);
        MapTouches.tap(map, 300, 200);
        assertTrue("the drone flies to the point", PilotingTestSupport.runUntil(drone::isInMoveToMode, PilotingTestSupport.ANSWER_MILLIS));
        // Only latitude is compared, to within 1e-9 degrees.
        assertEquals(tapped.latitude, drone.getMoveToLocation().getLatitude(), 1e-9);
        assertTrue("the HUD offers to stop it", PilotingTestSupport.runUntil(
                () -> flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.STOP_TAP, PilotingTestSupport.ANSWER_MILLIS));
        // In STOP_TAP state the flying button cancels the move.
        flyingButton.performClick();
        assertTrue("the move is cancelled", PilotingTestSupport.runUntil(
                () -> !drone.isInMoveToMode() && flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.LANDING,
                PilotingTestSupport.ANSWER_MILLIS));

        // A different pixel from the tap, so a leftover move-to location cannot match.
        LatLng pressed = MapTouches.at(map, 400, 250);
        MapTouches.longPress(map, 400, 250);
        assertTrue("the drone looks at the point", PilotingTestSupport.runUntil(drone::isInPilotedPOIMode, PilotingTestSupport.ANSWER_MILLIS));
        assertEquals(pressed.longitude, drone.getPilotedPOILocation().getLongitude(), 1e-9);
        assertTrue("the HUD offers to stop it", PilotingTestSupport.runUntil(
                () -> flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.STOP_POI, PilotingTestSupport.ANSWER_MILLIS));
        flyingButton.performClick();
        assertTrue("the drone stops looking there", PilotingTestSupport.runUntil(
                () -> !drone.isInPilotedPOIMode() && flyingButton.getDrawable().getLevel() == DroneFlyingButtonView.LANDING,
                PilotingTestSupport.ANSWER_MILLIS));
    }
}
