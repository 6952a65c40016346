package com.renrinix.freeflight.settings;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.piloting.ui.fpv.FpvEyesCalibrationPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I5, the FPV eyes calibration: the right stick of the gamepad widens the space between the eyes,
 * and the pad's Y button keeps the new calibration and leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class FpvEyesCalibrationActivityTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void theRightStickMovesTheEyesApartAndYKeepsIt() throws Exception {
        Application app = CoreTestSupport.startHost();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Calibration pad");
        // Gives the pad the gamepad and joystick sources that its events are checked against.
        ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        // The Z axis ranges from -1 to 1, with a flat of 0.1, fuzz 0 and resolution 0. So 1 is the
        // stick at its end and 0 is within the flat.
        ReflectionHelpers.callInstanceMethod(pad, "addMotionRange",
                ReflectionHelpers.ClassParameter.from(int.class, MotionEvent.AXIS_Z),
                ReflectionHelpers.ClassParameter.from(int.class, InputDevice.SOURCE_JOYSTICK),
                ReflectionHelpers.ClassParameter.from(float.class, -1f),
                ReflectionHelpers.ClassParameter.from(float.class, 1f),
                ReflectionHelpers.ClassParameter.from(float.class, 0.1f),
                ReflectionHelpers.ClassParameter.from(float.class, 0f),
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // Registered so the pad can be found by its id.
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
        FpvEyesCalibrationActivity calibration = Robolectric.buildActivity(FpvEyesCalibrationActivity.class).setup().get();

        // True only if the screen handles the event as the pad's.
        assertTrue(calibration.dispatchGenericMotionEvent(stick(pad, 1f)));
        // The stick is held at its end for 300 ms before it is let go.
        CoreTestSupport.runUntil(() -> false, 300);
        calibration.dispatchGenericMotionEvent(stick(pad, 0f));
        long now = SystemClock.uptimeMillis();
        // Y is sent as a key up from the pad's id and gamepad source, directly to onKeyUp.
        calibration.onKeyUp(KeyEvent.KEYCODE_BUTTON_Y, new KeyEvent(now, now, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BUTTON_Y, 0, 0, pad.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD));

        assertTrue(calibration.isFinishing());
        FpvEyesCalibrationPreferences kept = new FpvEyesCalibrationPreferences(app);
        assertTrue("the eyes are further apart: " + kept.getIpdOffset(), kept.getIpdOffset() > 0f);
        // The view scale must stay exactly 1: the stick changes only the offset.
        assertEquals(1f, kept.getViewScale(), 0f);
    }

    /** A move of the pad's right stick, as the phone reports it. */
    private static MotionEvent stick(InputDevice pad, float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        // Unknown tool type, as for a stick rather than a finger.
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_Z, value);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(pad);
        return event;
    }
}
