/*
 * Builds multi-touch MotionEvents by hand and dispatches them to the piloting screen's touch
 * controller view, then checks that the drone's camera tilt changes. twoFingers makes a
 * two-pointer event at a given y, with the second finger spacing px to the right of x 300.
 * dragTwoFingers chains a first-finger down, a second-finger down and ten moves. The second test
 * first sends two taps with the fingers far apart, then the same drag, so the tilt must still
 * respond after that gesture. The tilt is read from DroneModel's camera, which holds the
 * orientation the drone reports.
 */
package com.renrinix.freeflight.piloting;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.core.model.DroneModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * Q3: the camera tilts with a two-finger drag on the quadcopter HUD (stand-in Bebop 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CameraTiltTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    private static MotionEvent twoFingers(long downTime, long time, int action, float y) {
        // The default spacing of 40 px keeps the fingers close together, as in the drag.
        return twoFingers(downTime, time, action, y, 40);
    }

    private static MotionEvent twoFingers(long downTime, long time, int action, float y, float spacing) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger i sits at x 300 + spacing * i: 300 and 340 by default, 300 and 500 for the
            // taps.
            coords[i].x = 300 + spacing * i;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointer count 2, then meta state 0, button state 0, x and y precision 1, device id 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A drag of two fingers close together, down from y 180 by 100 px. */
    private static void dragTwoFingers(View touch, long down) {
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 180, 0));
        // Pointer index 1 is shifted into the action's index bits, so the second finger is the one
        // going down.
        touch.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180));
        for (int i = 1; i <= 10; i++) {
            // Move i is at time down + 200 + 20i and y 180 + 10i: from y 190 at 220 ms to y 280 at
            // 400 ms, 100 px down in total.
            touch.dispatchTouchEvent(twoFingers(down, down + 200 + 20 * i, MotionEvent.ACTION_MOVE, 180 + 10 * i));
        }
    }

    @Test
    public void aTwoFingerDragTiltsTheCamera() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        View touch = piloting.findViewById(R.id.touch_controller_view);
        // Captured before the drag, so any change the drone reports afterwards counts.
        float tiltBefore = drone.getDroneCamera().getTilt();

        dragTwoFingers(touch, SystemClock.uptimeMillis());
        // The drone reports its camera's new orientation
        assertTrue("the drone's camera tilts", PilotingTestSupport.runUntil(
                () -> drone.getDroneCamera().getTilt() != tiltBefore, PilotingTestSupport.ANSWER_MILLIS));
    }

    @Test
    public void aTwoFingerDragTiltsTheCameraAfterATwoFingerDoubleTap() throws Exception {
        PilotingActivity piloting = PilotingTestSupport.openPiloting(PilotingTestSupport.startHomeWithDrone());
        DroneModel drone = PilotingTestSupport.connectedDrone();
        View touch = piloting.findViewById(R.id.touch_controller_view);

        // two quick taps of two fingers held well apart
        long tap = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // The two taps start 100 ms apart, and each lasts 50 ms from the first finger down to
            // the last finger up.
            long down = tap + 100 * i;
            touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 180, 0));
            touch.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200));
            touch.dispatchTouchEvent(twoFingers(down, down + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 200));
            touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 300, 180, 0));
        }
        // Waits 500 ms so the double tap is fully handled before the tilt used as the baseline is
        // read.
        PilotingTestSupport.runUntil(() -> false, 500);
        float tiltBefore = drone.getDroneCamera().getTilt();

        // then the usual drag of two fingers close together
        dragTwoFingers(touch, SystemClock.uptimeMillis() + 1000);
        assertTrue("the drone's camera tilts", PilotingTestSupport.runUntil(
                () -> drone.getDroneCamera().getTilt() != tiltBefore, PilotingTestSupport.ANSWER_MILLIS));
    }
}
