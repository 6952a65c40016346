/*
 * Drives the gamepad screens through Robolectric. plugGamePad registers an input device with the
 * shadow InputManager. The home screen's remote bar opens GamePadInfosActivity, and selectPad
 * clicks the pad's row once it appears. The tests then read the selected pad and the saved
 * joystick parameters back through CoreManager and GamePadLocalPreferences. Every test starts the
 * host with CoreTestSupport.startHost, and tearDown resets the core, so no pad selection carries
 * over to the next test.
 */
package com.renrinix.freeflight.gamepad;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.configuration.JoystickSensibilityActivity;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadLocalPreferences;
import com.renrinix.freeflight.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gamepad plugged in the phone (an Android input device).
 */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {

    /**
     * Runs after every test, even a failing one, so the next startHost always meets a reset core.
     */
    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void gamePadFoundInTheInfosScreenIsSelected() throws Exception {
        // Here the pad is plugged before the home screen is built; the second test plugs it after
        // the home screen exists.
        CoreTestSupport.startHost();
        plugGamePad("Pad one");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GamePadInfosActivity infos = selectPad(home, "Pad one");

        // The selection is checked in the manager itself. The infos screen's name field is then
        // polled for up to 3000 ms, because the view may be updated after the click.
        GamePad selected = CoreManager.getInstance().getGamePadManager().getSelectedGamePad();
        assertEquals("Pad one", selected.getName());
        assertTrue(CoreTestSupport.runUntil(
                () -> "Pad one".contentEquals(((TextView) infos.findViewById(R.id.gamepad_info_name)).getText()), 3000));
    }

    @Test
    public void exponentialCurvePickedForTheLeftStickIsKeptForThePad() throws Exception {
        CoreTestSupport.startHost();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        plugGamePad("Pad two");
        // Backing out of the infos screen still leaves the pad selected, and that selection is
        // read before the configuration screen is opened from the same status bar.
        selectPad(home, "Pad two").onBackPressed();
        GamePad pad = CoreManager.getInstance().getGamePadManager().getSelectedGamePad();
        home.findViewById(R.id.root_remote_ctrl_status_bar).performClick();
        GamePadConfigurationActivity configuration = startNext(GamePadConfigurationActivity.class);

        configuration.findViewById(R.id.image_joystick_mapping_left).performClick();
        // The left mapping image asks for the curve screen with a result. Robolectric only records
        // that request, so its intent is used here to build JoystickSensibilityActivity by hand.
        ShadowActivity.IntentForResult request = shadowOf(configuration).getNextStartedActivityForResult();
        Activity curves = Robolectric.buildActivity(JoystickSensibilityActivity.class, request.intent).setup().get();
        curves.findViewById(R.id.radio_button_left_curve_type_exponential).performClick();
        // Pressing back is what sets the curve screen's result. Its result code and intent are
        // then handed to the configuration screen, as if that screen had returned.
        curves.onBackPressed();
        shadowOf(configuration).receiveResult(request.intent, shadowOf(curves).getResultCode(), shadowOf(curves).getResultIntent());

        // kept for the pad's type and the user's drone
        ARDISCOVERY_PRODUCT_ENUM product = CoreManager.getInstance().getUserSettings().getUserDrone().getProduct();
        // Preferences are keyed by the pad type and the user's drone product. The 0 and the two
        // nulls are passed as they stand, and only the stored joystick parameters are read.
        GamePadJoystickParams saved = new GamePadLocalPreferences(configuration, pad.getType(), product, 0, null, null)
                .getGamePadJoystickParams();
        // The left stick's X slot in the selected parameters must hold the exponential index.
        assertEquals(GamePadJoystickParams.LEFT_JOYSTICK_X_EXPONENTIAL_INDEX,
                saved.getSelectedParameters()[GamePadJoystickParams.LEFT_JOYSTICK_X_SELECTED_PARAMETER]);
    }

    /**
     * Opens the gamepad infos from the home screen's remote bar and picks the pad in its list.
     */
    static GamePadInfosActivity selectPad(HomeActivity home, String name) throws Exception {
        home.findViewById(R.id.root_remote_ctrl_status_bar).performClick();
        // The click only records an intent, and startNext builds the activity from it.
        GamePadInfosActivity infos = startNext(GamePadInfosActivity.class);
        infos.findViewById(R.id.button_drop_down).performClick();
        RecyclerView list = infos.findViewById(R.id.recycler_view_discovery_list);
        // Rows may appear only after the click, so the list is polled for up to 5000 ms. The row
        // is then looked up again rather than kept from inside the lambda.
        assertTrue("the pad is listed", CoreTestSupport.runUntil(() -> rowOf(list, name) != null, 5000));
        rowOf(list, name).performClick();
        return infos;
    }

    /**
     * Starts the screen the program asked for last, which must be of the given class.
     */
    static <T extends Activity> T startNext(Class<T> activityClass) throws Exception {
        T activity = CoreTestSupport.startNext(activityClass);
        // A condition that is never true can only end by the 300 ms limit. This gives the new
        // screen's queued work time to run before callers touch its views.
        CoreTestSupport.runUntil(() -> false, 300);
        return activity;
    }

    /**
     * A gamepad the phone sees as an input device.
     */
    static InputDevice plugGamePad(String name) {
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed(name);
        // The private fields are written directly. The source bits mark the device as both a
        // gamepad and a joystick, and the descriptor is unique per name; for example, "Pad one"
        // gives "pad-Pad one".
        ReflectionHelpers.setField(device, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        ReflectionHelpers.setField(device, "mDescriptor", "pad-" + name);
        InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        // Adding the device to the shadow InputManager is what lets code that asks the input
        // service see the pad.
        shadowOf(inputManager).addInputDevice(device);
        return device;
    }

    /**
     * Only rows currently attached to the list are scanned. It returns the first row whose
     * text_remote_name equals the name, or null, which selectPad's polling reads as not yet
     * listed.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_remote_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
