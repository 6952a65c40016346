package com.renrinix.freeflight.gamepad;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.home.HomeActivity;
import com.renrinix.freeflight.piloting.PilotingActivity;
import com.renrinix.freeflight.piloting.PilotingTestSupport;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Piloting the stand-in drone with a gamepad plugged in the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePadPilotingTest {

    @After
    public void tearDown() throws Exception {
        // the stand-in drone lives on between tests: it is left landed
        DroneModel drone = PilotingTestSupport.connectedDrone();
        // Only a QuadcopterModel has land(). Any other model is left in whatever state it is in.
        if (drone instanceof QuadcopterModel && drone.isFlying()) {
            ((QuadcopterModel) drone).land();
            PilotingTestSupport.runUntil(drone::isOnTheGround, PilotingTestSupport.ANSWER_MILLIS);
        }
        // Comes after the landing wait, so the core is still running while the drone is brought
        // down.
        CoreTestSupport.resetCore();
    }

    @Test
    public void buttonMappedToTakeOffTakesTheDroneOff() throws Exception {
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        // selectPad finds the pad by the name its row displays, so this name must match the one
        // passed there.
        InputDevice pad = GamePadTest.plugGamePad("Pad three");
        GamePadTest.selectPad(home, "Pad three").onBackPressed();

        // the configuration screen: the take-off row, then the pad's A button
        home.findViewById(R.id.root_remote_ctrl_status_bar).performClick();
        GamePadConfigurationActivity configuration = GamePadTest.startNext(GamePadConfigurationActivity.class);
        RecyclerView commands = configuration.findViewById(R.id.recycler_view_mapping);
        View takeOff = rowOf(commands, configuration.getString(R.string.gamepad_mapping_cmd_takeoff));
        takeOff.performClick();
        // on a touch screen the mapping view, focusable in touch mode, holds the focus
        configuration.findViewById(R.id.game_pad_configuration).requestFocus();
        // With the take-off row selected and the focus on the mapping view, pressing A maps A to
        // take-off.
        press(configuration, pad, KeyEvent.KEYCODE_BUTTON_A);
        configuration.onBackPressed();

        PilotingActivity piloting = PilotingTestSupport.openPiloting(home);
        DroneModel drone = PilotingTestSupport.connectedDrone();
        // X is the default take-off button (rightStickFliesTheDroneForward relies on it). After
        // the remapping it must do nothing. The one-second run gives a take-off time to start.
        press(piloting, pad, KeyEvent.KEYCODE_BUTTON_X);
        PilotingTestSupport.runUntil(() -> false, 1000);
        assertFalse("X no longer takes off", drone.isFlying());
        press(piloting, pad, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue("the stand-in drone takes off", PilotingTestSupport.runUntil(
                () -> drone.getFlyingState() == DroneModel.HOVERING, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void rightStickFliesTheDroneForward() throws Exception {
        HomeActivity home = PilotingTestSupport.startHomeWithDrone();
        InputDevice pad = GamePadTest.plugGamePad("Pad four");
        // Gives the pad a joystick range on both sticks' axes before it is selected: -1 to 1, with
        // a flat zone of 0.1.
        for (int axis : new int[] { MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ }) {
            ReflectionHelpers.callInstanceMethod(pad, "addMotionRange",
                    ReflectionHelpers.ClassParameter.from(int.class, axis),
                    ReflectionHelpers.ClassParameter.from(int.class, InputDevice.SOURCE_JOYSTICK),
                    ReflectionHelpers.ClassParameter.from(float.class, -1f),
                    ReflectionHelpers.ClassParameter.from(float.class, 1f),
                    ReflectionHelpers.ClassParameter.from(float.class, 0.1f),
                    ReflectionHelpers.ClassParameter.from(float.class, 0f),
                    ReflectionHelpers.ClassParameter.from(float.class, 0f));
        }
        GamePadTest.selectPad(home, "Pad four").onBackPressed();
        PilotingActivity piloting = PilotingTestSupport.openPiloting(home);
        DroneModel drone = PilotingTestSupport.connectedDrone();
        // the default take-off button
        press(piloting, pad, KeyEvent.KEYCODE_BUTTON_X);
        assertTrue(PilotingTestSupport.runUntil(() -> drone.getFlyingState() == DroneModel.HOVERING, PilotingTestSupport.ANSWER_MILLIS));

        // AXIS_RZ at -1 puts the right stick at one end of its range. The drone must leave
        // HOVERING for FLYING.
        piloting.dispatchGenericMotionEvent(stick(pad, MotionEvent.AXIS_RZ, -1f));
        assertTrue("the drone flies forward", PilotingTestSupport.runUntil(
                () -> drone.getFlyingState() == DroneModel.FLYING, PilotingTestSupport.ANSWER_MILLIS));
        // 0 falls inside the 0.1 flat zone, so this counts as the stick released.
        piloting.dispatchGenericMotionEvent(stick(pad, MotionEvent.AXIS_RZ, 0f));
        assertTrue("and hovers once the stick is released", PilotingTestSupport.runUntil(
                () -> drone.getFlyingState() == DroneModel.HOVERING, PilotingTestSupport.ANSWER_MILLIS));
        // Checked once more after the wait, so the drone must still be hovering and not just have
        // passed through HOVERING.
        assertEquals(DroneModel.HOVERING, drone.getFlyingState());
    }

    /**
     * Sends the key's down then up with the same timestamp, tagged with the pad's id and
     * SOURCE_GAMEPAD. Then lets the main looper run for 200 ms so the press is handled.
     */
    private static void press(android.app.Activity activity, InputDevice pad, int keyCode) throws Exception {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            activity.dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0, 0, pad.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD));
        }
        PilotingTestSupport.runUntil(() -> false, 200);
    }

    /**
     * A move of one stick of the pad, coming from the pad as the phone reports it.
     */
    private static MotionEvent stick(InputDevice pad, int axis, float value) {
        // A single pointer with id 0. Only the given axis is set, so every other axis reads 0.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(pad);
        return event;
    }

    /**
     * The row of the command, scrolled into view.
     */
    private static View rowOf(RecyclerView list, String command) throws Exception {
        // A RecyclerView only has child views for rows it has laid out. Each position is scrolled
        // to, and the layout is given 100 ms before the children are searched. Fails if no row
        // shows the command.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            PilotingTestSupport.runUntil(() -> false, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.text_command_name);
                if (text != null && command.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row for " + command);
    }
}
