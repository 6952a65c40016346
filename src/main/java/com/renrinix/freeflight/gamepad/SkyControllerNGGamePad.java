/*
 * Adapts a SkyControllerModel's raw button and joystick callbacks into the generic game-pad events
 * of the grabable base class. The nested Inputs holder builds static tables once, at class load.
 * They link 24 button ids and 8 axis ids to Input descriptors, button ids to Android key codes and
 * back, and button names to drawable icons for two product variants. While the pad is selected,
 * two listeners registered on the model turn button ids into KeyEvents and scale stick values by
 * 1/100 before calling notifyKeyEvent and notifyJoystickEvent; deselecting or closing unregisters
 * them. updateModel caches the model's product variant, which then selects the mapping image, the
 * icon set and the variant given to the preferences object.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.command.SkyControllerGrabableCommand;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.gamepad.preferences.SkyControllerNGGamePadPreferences;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyControllerNGGamePad extends SkyControllerGrabableGamePad {

    /**
     * Static lookup tables shared by every instance. Button ids 0–7 are physical buttons and ids
     * 8–23 are four groups of four virtual buttons, one group per stick (J1–J4). The axis
     * descriptors reuse the same J1–J4 control names.
     */
    public static class Inputs {

        /**
         * These counts size the SparseArrays and bound the bit loop in getButtonsFromBitfield. The
         * SparseArray and HashMap arguments are only initial capacities, so going past them does
         * not fail.
         */
        private static final int BUTTONS_NUMBER = 24;
        private static final int AXIS_NUMBER = 8;

        /**
         * Each variant icon map holds six entries, one per button named "1" to "6". "L1" and "R1"
         * have no icon in either map.
         */
        private static final int RES_ID_NUMBER = 6;

        // Button Ids between 0 and 7
        private static final int BUTTON_BACK_ID = 0;
        private static final int BUTTON_HOME_ID = 1;
        private static final int BUTTON_RECORD_ID = 2;
        private static final int BUTTON_TAKEOFF_ID = 3;
        private static final int BUTTON_RETURN_HOME_ID = 4;
        private static final int BUTTON_EMERGENCY_ID = 5;
        private static final int BUTTON_SETTING_ID = 6;
        private static final int BUTTON_PHOTO_ID = 7;

        private static final int BUTTON_VIRTUAL_LEFT_L_ID = 8;
        private static final int BUTTON_VIRTUAL_LEFT_R_ID = 9;
        private static final int BUTTON_VIRTUAL_LEFT_U_ID = 10;
        private static final int BUTTON_VIRTUAL_LEFT_D_ID = 11;

        private static final int BUTTON_VIRTUAL_RIGHT_L_ID = 12;
        private static final int BUTTON_VIRTUAL_RIGHT_R_ID = 13;
        private static final int BUTTON_VIRTUAL_RIGHT_U_ID = 14;
        private static final int BUTTON_VIRTUAL_RIGHT_D_ID = 15;

        private static final int BUTTON_VIRTUAL_TOP_LEFT_L_ID = 16;
        private static final int BUTTON_VIRTUAL_TOP_LEFT_R_ID = 17;
        private static final int BUTTON_VIRTUAL_TOP_LEFT_U_ID = 18;
        private static final int BUTTON_VIRTUAL_TOP_LEFT_D_ID = 19;

        private static final int BUTTON_VIRTUAL_TOP_RIGHT_L_ID = 20;
        private static final int BUTTON_VIRTUAL_TOP_RIGHT_R_ID = 21;
        private static final int BUTTON_VIRTUAL_TOP_RIGHT_U_ID = 22;
        private static final int BUTTON_VIRTUAL_TOP_RIGHT_D_ID = 23;

        // Axis Ids from 0 to 7
        public static final int AXIS_LEFT_HORIZONTAL_ID = 0;
        public static final int AXIS_LEFT_VERTICAL_ID = 1;
        public static final int AXIS_RIGHT_HORIZONTAL_ID = 2;
        public static final int AXIS_RIGHT_VERTICAL_ID = 3;

        public static final int AXIS_TOP_LEFT_HORIZONTAL_ID = 4;
        public static final int AXIS_TOP_LEFT_VERTICAL_ID = 5;
        public static final int AXIS_TOP_RIGHT_HORIZONTAL_ID = 6;
        public static final int AXIS_TOP_RIGHT_VERTICAL_ID = 7;

        /**
         * The static initializer below reads these fields, so these declarations must stay above
         * it. Java runs static initializers in textual order, and a block placed earlier would
         * store nulls.
         */
        public static final Input BUTTON_BACK = new Input("1", 0, 7, BUTTON_BACK_ID);
        public static final Input BUTTON_HOME = new Input("2", 0, 7, BUTTON_HOME_ID);
        public static final Input BUTTON_RECORD = new Input("3", 0, 7, BUTTON_RECORD_ID);
        public static final Input BUTTON_TAKEOFF = new Input("4", 0, 7, BUTTON_TAKEOFF_ID);
        public static final Input BUTTON_RETURN_HOME = new Input("5", 0, 7, BUTTON_RETURN_HOME_ID);
        public static final Input BUTTON_EMERGENCY = new Input("6", 0, 7, BUTTON_EMERGENCY_ID);
        public static final Input BUTTON_SETTING = new Input("L1", 0, 7, BUTTON_SETTING_ID);
        public static final Input BUTTON_PHOTO = new Input("R1", 0, 7, BUTTON_PHOTO_ID);

        /**
         * The four entries of each stick group share one control name and the same second
         * argument, and differ only in the third argument and the id.
         */
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_L = new GamePad.Input("J1", 2, 1, BUTTON_VIRTUAL_LEFT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_R = new GamePad.Input("J1", 2, 2, BUTTON_VIRTUAL_LEFT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_U = new GamePad.Input("J1", 2, 0, BUTTON_VIRTUAL_LEFT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_D = new GamePad.Input("J1", 2, 3, BUTTON_VIRTUAL_LEFT_D_ID);

        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_L = new GamePad.Input("J2", 2, 1, BUTTON_VIRTUAL_RIGHT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_R = new GamePad.Input("J2", 2, 2, BUTTON_VIRTUAL_RIGHT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_U = new GamePad.Input("J2", 2, 0, BUTTON_VIRTUAL_RIGHT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_D = new GamePad.Input("J2", 2, 3, BUTTON_VIRTUAL_RIGHT_D_ID);

        public static final GamePad.Input BUTTON_VIRTUAL_TOP_LEFT_L = new GamePad.Input("J3", 2, 1, BUTTON_VIRTUAL_TOP_LEFT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_LEFT_R = new GamePad.Input("J3", 2, 2, BUTTON_VIRTUAL_TOP_LEFT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_LEFT_U = new GamePad.Input("J3", 2, 0, BUTTON_VIRTUAL_TOP_LEFT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_LEFT_D = new GamePad.Input("J3", 2, 3, BUTTON_VIRTUAL_TOP_LEFT_D_ID);

        public static final GamePad.Input BUTTON_VIRTUAL_TOP_RIGHT_L = new GamePad.Input("J4", 2, 1, BUTTON_VIRTUAL_TOP_RIGHT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_RIGHT_R = new GamePad.Input("J4", 2, 2, BUTTON_VIRTUAL_TOP_RIGHT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_RIGHT_U = new GamePad.Input("J4", 2, 0, BUTTON_VIRTUAL_TOP_RIGHT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_TOP_RIGHT_D = new GamePad.Input("J4", 2, 3, BUTTON_VIRTUAL_TOP_RIGHT_D_ID);

        /**
         * For axes the third argument is 4 or 5 within each stick. getAxisId matches on
         * controlName plus the stored direction, so each name/direction pair must stay unique
         * across the eight axes.
         */
        public static final Input AXIS_LEFT_HORIZONTAL = new Input("J1", 2, 4, AXIS_LEFT_HORIZONTAL_ID);
        public static final Input AXIS_LEFT_VERTICAL = new Input("J1", 2, 5, AXIS_LEFT_VERTICAL_ID);
        public static final Input AXIS_RIGHT_HORIZONTAL = new Input("J2", 2, 4, AXIS_RIGHT_HORIZONTAL_ID);
        public static final Input AXIS_RIGHT_VERTICAL = new Input("J2", 2, 5, AXIS_RIGHT_VERTICAL_ID);

        public static final Input AXIS_TOP_LEFT_HORIZONTAL = new Input("J3", 2, 4, AXIS_TOP_LEFT_HORIZONTAL_ID);
        public static final Input AXIS_TOP_LEFT_VERTICAL = new Input("J3", 2, 5, AXIS_TOP_LEFT_VERTICAL_ID);
        public static final Input AXIS_TOP_RIGHT_HORIZONTAL = new Input("J4", 2, 4, AXIS_TOP_RIGHT_HORIZONTAL_ID);
        public static final Input AXIS_TOP_RIGHT_VERTICAL = new Input("J4", 2, 5, AXIS_TOP_RIGHT_VERTICAL_ID);

        /**
         * Keyed by button id 0–23. getInputById, getButtonsFromBitfield and getButtonName all read
         * from here.
         */
        @NonNull
        public static final SparseArray<Input> BUTTONS = new SparseArray<>(BUTTONS_NUMBER);

        @NonNull
        public static final SparseArray<Input> AXIS = new SparseArray<>(AXIS_NUMBER);

        /**
         * Keyed by controlName rather than id. The two variants differ only for "2" (home vs
         * settings icon) and "6" (emergency vs camera-reset icon).
         */
        @NonNull
        private static final Map<String, Integer> BUTTONS_RES_ID_BEBOP_VARIANT = new HashMap<>(RES_ID_NUMBER);
        @NonNull
        private static final Map<String, Integer> BUTTONS_RES_ID_BEBOP2_VARIANT = new HashMap<>(RES_ID_NUMBER);

        /**
         * These two arrays must stay exact inverses. A key code mapped to two button ids would
         * make getButtonName and getButtonBitfield disagree with onKeyEvent. Only ids 0–11 have an
         * entry here.
         */
        @NonNull
        private static final SparseArray<Integer> BUTTONS_ID_TO_KEY_CODE = new SparseArray<>(BUTTONS_NUMBER);
        @NonNull
        private static final SparseArray<Integer> KEY_CODE_TO_BUTTON_ID = new SparseArray<>(BUTTONS_NUMBER);

        /**
         * These are the values sent back from getGrabValue. GRAB_ALL_BUTTONS is -1, which sets all
         * 32 bits and so covers every button bit.
         */
        private static final int GRAB_NOTHING = 0;
        private static final int GRAB_ALL_BUTTONS = -1;
        /**
         * 0xFF sets eight bits, one per axis id 0–7.
         */
        private static final int GRAB_ALL_AXES = 0xFF;
        /**
         * This equals 3, the bits for BACK (id 0) and HOME (id 1).
         */
        private static final int GRAB_NAVIGATION_BUTTONS = 1 << BUTTON_BACK_ID | 1 << BUTTON_HOME_ID;

        static {
            // The order of these three calls does not matter to one another, because each reads
            // only the Input constants already set above.
            createInputs();
            createResourcesMap();
            // For keyCode equivalence
            createButtonIdAndKeyCodeEquivalence();
        }

        /**
         * Every id constant is used as its own key, so BUTTONS.get(i) for i in 0–23 and
         * AXIS.get(i) for i in 0–7 never return null.
         */
        private static void createInputs() {
            BUTTONS.put(BUTTON_BACK_ID, BUTTON_BACK);
            BUTTONS.put(BUTTON_HOME_ID, BUTTON_HOME);
            BUTTONS.put(BUTTON_RECORD_ID, BUTTON_RECORD);
            BUTTONS.put(BUTTON_TAKEOFF_ID, BUTTON_TAKEOFF);
            BUTTONS.put(BUTTON_RETURN_HOME_ID, BUTTON_RETURN_HOME);
            BUTTONS.put(BUTTON_EMERGENCY_ID, BUTTON_EMERGENCY);
            BUTTONS.put(BUTTON_SETTING_ID, BUTTON_SETTING);
            BUTTONS.put(BUTTON_PHOTO_ID, BUTTON_PHOTO);

            BUTTONS.put(BUTTON_VIRTUAL_LEFT_L_ID, BUTTON_VIRTUAL_LEFT_L);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_R_ID, BUTTON_VIRTUAL_LEFT_R);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_U_ID, BUTTON_VIRTUAL_LEFT_U);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_D_ID, BUTTON_VIRTUAL_LEFT_D);

            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_L_ID, BUTTON_VIRTUAL_RIGHT_L);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_R_ID, BUTTON_VIRTUAL_RIGHT_R);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_U_ID, BUTTON_VIRTUAL_RIGHT_U);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_D_ID, BUTTON_VIRTUAL_RIGHT_D);

            BUTTONS.put(BUTTON_VIRTUAL_TOP_LEFT_L_ID, BUTTON_VIRTUAL_TOP_LEFT_L);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_LEFT_R_ID, BUTTON_VIRTUAL_TOP_LEFT_R);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_LEFT_U_ID, BUTTON_VIRTUAL_TOP_LEFT_U);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_LEFT_D_ID, BUTTON_VIRTUAL_TOP_LEFT_D);

            BUTTONS.put(BUTTON_VIRTUAL_TOP_RIGHT_L_ID, BUTTON_VIRTUAL_TOP_RIGHT_L);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_RIGHT_R_ID, BUTTON_VIRTUAL_TOP_RIGHT_R);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_RIGHT_U_ID, BUTTON_VIRTUAL_TOP_RIGHT_U);
            BUTTONS.put(BUTTON_VIRTUAL_TOP_RIGHT_D_ID, BUTTON_VIRTUAL_TOP_RIGHT_D);

            AXIS.put(AXIS_LEFT_HORIZONTAL_ID, AXIS_LEFT_HORIZONTAL);
            AXIS.put(AXIS_LEFT_VERTICAL_ID, AXIS_LEFT_VERTICAL);
            AXIS.put(AXIS_RIGHT_HORIZONTAL_ID, AXIS_RIGHT_HORIZONTAL);
            AXIS.put(AXIS_RIGHT_VERTICAL_ID, AXIS_RIGHT_VERTICAL);

            AXIS.put(AXIS_TOP_LEFT_HORIZONTAL_ID, AXIS_TOP_LEFT_HORIZONTAL);
            AXIS.put(AXIS_TOP_LEFT_VERTICAL_ID, AXIS_TOP_LEFT_VERTICAL);
            AXIS.put(AXIS_TOP_RIGHT_HORIZONTAL_ID, AXIS_TOP_RIGHT_HORIZONTAL);
            AXIS.put(AXIS_TOP_RIGHT_VERTICAL_ID, AXIS_TOP_RIGHT_VERTICAL);

        }

        /**
         * The key is the button's controlName, which is the string getResourceForButton receives.
         * For example "2" gives the home icon for BEBOP and the settings icon otherwise.
         */
        private static void createResourcesMap() {
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_BACK.controlName, R.drawable.icn_gamepad_button_back);
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_HOME.controlName, R.drawable.icn_gamepad_button_home);
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_RECORD.controlName, R.drawable.icn_gamepad_button_record);
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_TAKEOFF.controlName, R.drawable.icn_gamepad_button_takeoff);
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_RETURN_HOME.controlName, R.drawable.icn_gamepad_button_rth);
            BUTTONS_RES_ID_BEBOP_VARIANT.put(BUTTON_EMERGENCY.controlName, R.drawable.icn_gamepad_button_emergency);

            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_BACK.controlName, R.drawable.icn_gamepad_button_back);
            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_HOME.controlName, R.drawable.icn_gamepad_button_settings);
            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_RECORD.controlName, R.drawable.icn_gamepad_button_record);
            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_TAKEOFF.controlName, R.drawable.icn_gamepad_button_takeoff);
            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_RETURN_HOME.controlName, R.drawable.icn_gamepad_button_rth);
            BUTTONS_RES_ID_BEBOP2_VARIANT.put(BUTTON_EMERGENCY.controlName, R.drawable.icn_gamepad_button_camera_reset);
        }

        /**
         * Only the eight physical buttons and the four J1 virtual buttons get a key code. J2, J3
         * and J4 virtual ids return -1 from getKeyCodeFromButtonId and are never forwarded by
         * onKeyEvent.
         */
        private static void createButtonIdAndKeyCodeEquivalence() {
            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_BACK_ID, KeyEvent.KEYCODE_BUTTON_X);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_X, BUTTON_BACK_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_RECORD_ID, KeyEvent.KEYCODE_BUTTON_Z);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_Z, BUTTON_RECORD_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_HOME_ID, KeyEvent.KEYCODE_BUTTON_Y);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_Y, BUTTON_HOME_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_TAKEOFF_ID, KeyEvent.KEYCODE_B);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_B, BUTTON_TAKEOFF_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_RETURN_HOME_ID, KeyEvent.KEYCODE_A);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_A, BUTTON_RETURN_HOME_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_EMERGENCY_ID, KeyEvent.KEYCODE_C);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_C, BUTTON_EMERGENCY_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_SETTING_ID, KeyEvent.KEYCODE_BUTTON_L1);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_L1, BUTTON_SETTING_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_PHOTO_ID, KeyEvent.KEYCODE_BUTTON_R1);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_R1, BUTTON_PHOTO_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_L_ID, KeyEvent.KEYCODE_DPAD_LEFT);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_LEFT, BUTTON_VIRTUAL_LEFT_L_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_R_ID, KeyEvent.KEYCODE_DPAD_RIGHT);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_RIGHT, BUTTON_VIRTUAL_LEFT_R_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_U_ID, KeyEvent.KEYCODE_DPAD_UP);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_UP, BUTTON_VIRTUAL_LEFT_U_ID);

            BUTTONS_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_D_ID, KeyEvent.KEYCODE_DPAD_DOWN);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_DOWN, BUTTON_VIRTUAL_LEFT_D_ID);
        }

        /**
         * Picks the table by isButton. For example, id 3 with isButton false gives
         * AXIS_RIGHT_VERTICAL, and with true gives BUTTON_TAKEOFF. An id absent from the chosen
         * table returns null.
         */
        @Nullable
        public static GamePad.Input getInputById(int buttonId, boolean isButton) {
            return isButton ? BUTTONS.get(buttonId) : AXIS.get(buttonId);
        }

        /**
         * Returns -1 when the key code has no equivalent, for example any key other than the
         * twelve registered ones.
         */
        private static int getButtonIdFromKeyCode(int keyCode) {
            return KEY_CODE_TO_BUTTON_ID.get(keyCode, -1);
        }

        public static int getKeyCodeFromButtonId(int buttonId) {
            return BUTTONS_ID_TO_KEY_CODE.get(buttonId, -1);
        }

        /**
         * Tests bits 0–23 in turn and collects the matching buttons in ascending id order. For
         * example, 3 gives [BACK, HOME] and -1 gives all 24. Bits 24–31 are ignored, and 0 gives
         * an empty list.
         */
        @NonNull
        public static List<Input> getButtonsFromBitfield(int buttonBitfield) {
            final List<Input> buttons = new ArrayList<>();

            for (int i = 0; i < BUTTONS_NUMBER; i++) {
                // Shifting the field right by i puts bit i in the lowest place. For a negative
                // field the arithmetic shift still yields correct bits for i < 24.
                final int highBit = (buttonBitfield >> i) & 1;
                if (highBit == 1) {
                    buttons.add(BUTTONS.get(i));
                }
            }

            return buttons;
        }

        /**
         * Although the parameter is named keyCode, the cases are the button ids 8–23. onKeyEvent
         * passes it the raw button id from the model.
         */
        private static boolean isVirtualButton(int keyCode) {
            switch (keyCode) {
                case BUTTON_VIRTUAL_LEFT_L_ID:
                case BUTTON_VIRTUAL_LEFT_R_ID:
                case BUTTON_VIRTUAL_LEFT_U_ID:
                case BUTTON_VIRTUAL_LEFT_D_ID:

                case BUTTON_VIRTUAL_RIGHT_L_ID:
                case BUTTON_VIRTUAL_RIGHT_R_ID:
                case BUTTON_VIRTUAL_RIGHT_U_ID:
                case BUTTON_VIRTUAL_RIGHT_D_ID:

                case BUTTON_VIRTUAL_TOP_LEFT_L_ID:
                case BUTTON_VIRTUAL_TOP_LEFT_R_ID:
                case BUTTON_VIRTUAL_TOP_LEFT_U_ID:
                case BUTTON_VIRTUAL_TOP_LEFT_D_ID:

                case BUTTON_VIRTUAL_TOP_RIGHT_L_ID:
                case BUTTON_VIRTUAL_TOP_RIGHT_R_ID:
                case BUTTON_VIRTUAL_TOP_RIGHT_U_ID:
                case BUTTON_VIRTUAL_TOP_RIGHT_D_ID:
                    return true;
                default:
                    return false;
            }
        }
    }


    /**
     * Receives button ids from the model only while this pad is selected, since setSelected
     * registers it. It returns whether a downstream handler consumed the event.
     */
    @NonNull
    private final SkyControllerModel.KeyEventListener mSkyControllerKeyEventListener = new SkyControllerModel.KeyEventListener() {
        @Override
        public boolean onKeyEvent(int button, boolean pressed) {
            Log.d("FF4.GamePad", "onKeyEvent id=" + button + ", pressed=" + pressed);

            boolean handled = false;
            // Virtual buttons are not dispatched while the filter type is ANALOGIC_FILTER or the mode is MODE_NAVIGATION_SETTINGS.
            boolean isVirtualMode = mFilterType == ANALOGIC_FILTER || mMode == MODE_NAVIGATION_SETTINGS;
            // Non-virtual buttons always pass this test. A virtual id passes only when neither
            // blocking condition holds.
            if (!isVirtualMode || !Inputs.isVirtualButton(button)) {
                // Ids without a key code map to -1, and the event is reported as not handled.
                final int keyCode = Inputs.getKeyCodeFromButtonId(button);
                if (keyCode != -1) {
                    int action = pressed ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
                    final KeyEvent ev = new KeyEvent(action, keyCode);
                    handled = notifyKeyEvent(ev);
                }
            }
            return handled;
        }
    };

    /**
     * Receives all four stick states at once. The min and max arguments are only logged, and the
     * scaling below does not use them.
     */
    @NonNull
    private final SkyControllerModel.JoystickEventListener mSkyControllerJoystickEventListener = new SkyControllerModel.JoystickEventListener() {

        @Override
        public boolean onJoystickEvent(@NonNull SkyControllerModel.JoystickState leftJoystickState,
                                       @NonNull SkyControllerModel.JoystickState rightJoystickState,
                                       @NonNull SkyControllerModel.JoystickState topLeftJoystickState,
                                       @NonNull SkyControllerModel.JoystickState topRightJoystickState,
                                       int min, int max) {

            Log.d("FF4.GamePad", String.format("onJoystickEvent [%s, %s, %s, %s] in range [%d, %d])",
                    leftJoystickState, rightJoystickState,
                    topLeftJoystickState, topRightJoystickState,
                    min, max));

            boolean handled = false;

            // With LOGIC_FILTER, stick motion is left unhandled. It is also left unhandled when no
            // stick reports an update, which keeps repeated identical states from being notified
            // again.
            if (mFilterType != LOGIC_FILTER &&
                    (leftJoystickState.isUpdated() || rightJoystickState.isUpdated() ||
                            topLeftJoystickState.isUpdated() || topRightJoystickState.isUpdated())) {

                // All four sticks are marked consumed together, even the ones that did not change,
                // so the next callback counts as updated only on fresh movement.
                leftJoystickState.consumed();
                rightJoystickState.consumed();
                topLeftJoystickState.consumed();
                topRightJoystickState.consumed();

                // Each raw integer is divided by 100 in float. For example, an X value of 75
                // becomes 0.75 and -100 becomes -1.0.
                handled = notifyJoystickEvent(
                        ((float)leftJoystickState.getXAxisValue()) / 100,
                        ((float)leftJoystickState.getYAxisValue()) / 100,
                        ((float)rightJoystickState.getXAxisValue()) / 100,
                        ((float)rightJoystickState.getYAxisValue()) / 100,
                        ((float)topLeftJoystickState.getXAxisValue()) / 100,
                        ((float)topLeftJoystickState.getYAxisValue()) / 100,
                        ((float)topRightJoystickState.getXAxisValue()) / 100,
                        ((float)topRightJoystickState.getYAxisValue()) / 100);
            }

            return handled;
        }
    };

    /**
     * Starts at -1, so the first updateProductVariant call reports a change unless the model also
     * returns -1. Until then the mapping image and icon set use the non-BEBOP choice.
     */
    private int mProductVariant = -1;

    /**
     * SKYCONTROLLER_NG and -1 are passed unchanged to the grabable base class.
     */
    public SkyControllerNGGamePad(@NonNull SkyControllerModel skyControllerModel) {
        super(skyControllerModel, SKYCONTROLLER_NG, -1);
    }

    /**
     * Reports true if the base model state or the product variant changed.
     */
    @Override
    protected boolean updateModel() {
        boolean modelChanged = super.updateModel();
        // The compound |= on booleans always evaluates its right side, so the variant is refreshed
        // even when the base call already returned true.
        modelChanged |= updateProductVariant();
        return modelChanged;
    }

    /**
     * Copies the model's variant into mProductVariant and returns true only when the value differs
     * from the cached one.
     */
    private boolean updateProductVariant() {
        boolean productVariantChanged = false;
        int newProductVariant = mSkyControllerModel.getProductVariant();
        if (mProductVariant != newProductVariant) {
            mProductVariant = newProductVariant;
            productVariantChanged = true;
        }
        return productVariantChanged;
    }

    /**
     * Only SkyControllerModel.BEBOP selects the first image. Every other value, including the
     * initial -1, falls to the second.
     */
    @Override
    @DrawableRes
    public int getMappingImageId() {
        int imageId;
        switch (mProductVariant) {
            case SkyControllerModel.BEBOP:
                imageId = R.drawable.nap_bebop_mapping_image;
                break;
            default:
                imageId = R.drawable.nap_bebop2_mapping_image;
                break;
        }
        return imageId;
    }

    /**
     * The case labels are the mask constants this class inherits, not the private Inputs ones, so
     * each request is translated into this controller's own encoding. For example, the inherited
     * navigation mask becomes 3. Any unrecognized mask becomes GRAB_NOTHING (0).
     */
    @Override
    protected int getGrabValue(int grabMask) {
        int grabValue;
        switch (grabMask) {
            case GRAB_ALL_AXES:
                grabValue = Inputs.GRAB_ALL_AXES;
                break;
            case GRAB_NAVIGATION_BUTTONS:
                grabValue = Inputs.GRAB_NAVIGATION_BUTTONS;
                break;
            case GRAB_ALL_BUTTONS:
                grabValue = Inputs.GRAB_ALL_BUTTONS;
                break;
            default:
                grabValue = Inputs.GRAB_NOTHING;
                break;
        }
        return grabValue;
    }

    /**
     * The listeners are removed even if setSelected(false) already removed them, so closing a
     * selected pad also detaches it from the model.
     */
    @Override
    public void close() {
        super.close();
        mSkyControllerModel.removeKeyEventListener(mSkyControllerKeyEventListener);
        mSkyControllerModel.removeJoystickEventListener(mSkyControllerJoystickEventListener);
    }

    /**
     * Maps an Android key code back to the button's label. For example, KEYCODE_BUTTON_L1 goes to
     * id 6 and gives "L1", and KEYCODE_DPAD_LEFT goes to id 8 and gives "J1". Negative or
     * unregistered codes give "UNKNOW".
     */
    @Override
    @NonNull
    public String getButtonName(int keyCode) {
        if (keyCode < 0) {
            return "UNKNOW";
        } else {
            final int buttonId = Inputs.getButtonIdFromKeyCode(keyCode);
            if (buttonId < 0) {
                return "UNKNOW";
            } else {
                final Input input = Inputs.getInputById(buttonId, true);
                return input == null ? "UNKNOW" : input.controlName;
            }
        }
    }

    /**
     * The preferences object is cached and rebuilt only when the effective product changes. The
     * product variant and mapping lists are captured when it is built, so a later variant change
     * alone does not rebuild it.
     */
    @Override
    @Nullable
    public GamePadRemotePreferences getPreferences(@Nullable ARDISCOVERY_PRODUCT_ENUM product) {
        // A null product, or the enum's MAX sentinel, is replaced by EVINRUDE before the
        // comparison. Both of those inputs therefore share one cached instance.
        if (product == null || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX) {
            product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
        }
        if (mGamePadRemotePreferences == null || mGamePadRemotePreferences.getProduct() != product) {

            mGamePadRemotePreferences = new SkyControllerNGGamePadPreferences(this, product, mButtonMappingItems, mAxisMappingItems, mSkyControllerModel.getExpoMapItems(), mProductVariant);
        }
        return mGamePadRemotePreferences;
    }

    /**
     * Chooses the icon map from the cached variant. BEBOP uses the first map, and any other value,
     * including -1, uses the second. The lookup itself is delegated to getResourceForName.
     */
    @Override
    @DrawableRes
    public int getResourceForButton(@NonNull String buttonName) {
        @NonNull final Map<String, Integer> resourcesMap = (mProductVariant == SkyControllerModel.BEBOP ?
                Inputs.BUTTONS_RES_ID_BEBOP_VARIANT : Inputs.BUTTONS_RES_ID_BEBOP2_VARIANT);
        return getResourceForName(buttonName, resourcesMap);
    }

    /**
     * Returns 0 for every trigger name; this controller defines no trigger icons.
     */
    @Override
    @DrawableRes
    public int getResourceForTrigger(@NonNull String triggerName) {
        return 0;
    }

    /**
     * The base state is updated first. Listeners are attached only while selected, so a deselected
     * pad receives no model callbacks.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mSkyControllerModel.addKeyEventListener(mSkyControllerKeyEventListener);
            mSkyControllerModel.addJoystickEventListener(mSkyControllerJoystickEventListener);

        } else {
            mSkyControllerModel.removeJoystickEventListener(mSkyControllerJoystickEventListener);
            mSkyControllerModel.removeKeyEventListener(mSkyControllerKeyEventListener);
        }
    }

    /**
     * Searches the eight axes linearly and returns the first one whose name and stored direction
     * both match. For example, "J2" with AXIS_RIGHT_VERTICAL's direction gives id 3. No match
     * gives -1.
     */
    @Override
    protected int getAxisId(@NonNull String controlName, int direction) {
        for (int i = 0; i < Inputs.AXIS.size(); i++) {
            int key = Inputs.AXIS.keyAt(i);
            Input input = Inputs.AXIS.get(key);
            if (input.controlName.equals(controlName) && input.direction == direction) {
                return input.id;

            }
        }
        return -1;
    }

    /**
     * The input's id is treated as an Android key code, turned into a button id, then into a
     * single bit. For example, an id of KEYCODE_BUTTON_L1 gives button 6, so 1 << 6 = 64. A null
     * input or an unregistered code gives 0.
     */
    @Override
    protected int getButtonBitfield(@Nullable Input input) {
        if (input != null) {
            final int id = Inputs.getButtonIdFromKeyCode(input.id);
            if (id >= 0) {
                return 1 << id;
            }
        }
        return 0;
    }

    /**
     * Delegates the command-id translation to SkyControllerGrabableCommand, passing the
     * button/axis flag and product through unchanged.
     */
    @Override
    protected int getActionIdByCommandId(int commandId, boolean isButon, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        return SkyControllerGrabableCommand.getRemoteCommandIdByDroneCommandId(commandId, isButon, product);
    }
}
