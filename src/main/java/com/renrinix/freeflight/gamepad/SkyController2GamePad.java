/*
 * Bridges a SkyControllerModel to the generic game-pad layer. Key callbacks carry controller
 * button ids, which are translated through the Inputs tables into Android KeyEvents for
 * notifyKeyEvent. Joystick callbacks are scaled from hundredths into floats for
 * notifyJoystickEvent and notifyTriggerEvent. Both listeners are attached by setSelected(true) and
 * detached by setSelected(false) or close(). Inputs is a static registry filled once in its static
 * initializer: buttons and axes by id, icon drawables by control name, and a two-way map between
 * button ids and key codes that the button-name, bitfield and event lookups all share.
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
import com.renrinix.freeflight.gamepad.preferences.SkyController2GamePadPreferences;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance state here is only the two listeners; mFilterType, mMode, mSkyControllerModel, the
 * mapping items and the cached preferences all come from the grabable base class.
 */
public class SkyController2GamePad extends SkyControllerGrabableGamePad {

    @NonNull
    private final SkyControllerModel.KeyEventListener mSkyControllerKeyEventListener = new SkyControllerModel.KeyEventListener() {
        @Override
        public boolean onKeyEvent(final int id, final boolean state) {
            boolean result = false;
            Log.d("FF4.GamePad", "onKeyEvent id=" + id + ", pressed=" + state);
            // Virtual buttons (joystick directions and slider halves) are dropped when mFilterType
            // is ANALOGIC_FILTER or mMode is MODE_NAVIGATION_SETTINGS; physical buttons always pass through to the key-code lookup.
            if ((mFilterType != ANALOGIC_FILTER && mMode != MODE_NAVIGATION_SETTINGS) || !Inputs.isVirtualButton(id)) {
                // Right-stick virtual ids 16 to 19 pass the filter above, since isVirtualButton
                // does not list them, but they have no key-code entry, so they come back as -1 and
                // are dropped here.
                final int keyCode = Inputs.getKeyCodeFromButtonId(id);
                if (keyCode != -1) {
                    // A true state becomes ACTION_DOWN and a false one ACTION_UP, so a press and
                    // release arrive as a DOWN/UP pair; for example, id 5 pressed yields
                    // ACTION_DOWN with KEYCODE_BUTTON_L1.
                    final KeyEvent keyEvent = new KeyEvent(state ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
                    result = notifyKeyEvent(keyEvent);
                }
            }

            return result;
        }
    };

    @NonNull
    private final SkyControllerModel.JoystickEventListener mSkyControllerJoystickEventListener = new SkyControllerModel.JoystickEventListener() {
        @Override
        public boolean onJoystickEvent(@NonNull final SkyControllerModel.JoystickState leftJoystickState, @NonNull final SkyControllerModel.JoystickState rightJoystickState, @NonNull final SkyControllerModel.JoystickState topLeftJoystickState, @NonNull final SkyControllerModel.JoystickState topRightJoystickState, final int origin, final int radius) {
            boolean result = false;
            Log.d("FF4.GamePad", String.format("onJoystickEvent [%s, %s, %s, %s] in range [%d, %d])", leftJoystickState, rightJoystickState, topLeftJoystickState, topRightJoystickState, origin, radius));
            // LOGIC_FILTER suppresses every axis event; every other value lets both sticks
            // and the slider through.
            if (mFilterType != LOGIC_FILTER) {
                // A change on either main stick resends all four main-stick axes in one call,
                // because notifyJoystickEvent takes both sticks at once; both states are marked
                // consumed before the call.
                if (leftJoystickState.isUpdated() || rightJoystickState.isUpdated()) {
                    leftJoystickState.consumed();
                    rightJoystickState.consumed();
                    // Dividing by 100f turns the raw axis values into floats; for example, a raw
                    // -50 on the left X axis becomes -0.5f.
                    result = notifyJoystickEvent(leftJoystickState.getXAxisValue() / 100f, leftJoystickState.getYAxisValue() / 100f, rightJoystickState.getXAxisValue() / 100f, rightJoystickState.getYAxisValue() / 100f);
                }
                if (topLeftJoystickState.isUpdated()) {
                    // Only the X axis of the top-left state is forwarded, as the first trigger
                    // value with the second fixed at 0. The |= keeps result true if the stick
                    // notification was already handled.
                    result |= notifyTriggerEvent(topLeftJoystickState.getXAxisValue() / 100f, 0);
                }
            }

            return result;
        }
    };

    public SkyController2GamePad(@NonNull final SkyControllerModel skyControllerModel) {
        // SKYCONTROLLER_2 identifies this controller; subclasses pass their own type through the protected
        // constructor.
        this(skyControllerModel, SKYCONTROLLER_2);
    }

    /**
     * Always registers as a USB pad. The type is whatever the caller passes: SKYCONTROLLER_2 from
     * the public constructor or SKYCONTROLLER_2P from SkyController2PGamePad.
     */
    protected SkyController2GamePad(@NonNull final SkyControllerModel skyControllerModel, final int type) {
        super(skyControllerModel, type, USB);
    }

    @Override
    protected int getGrabValue(final int grabValueId) {
        final int GRAB_VALUE;

        switch (grabValueId) {
            case GRAB_ALL_BUTTONS:
                GRAB_VALUE = Inputs.GRAB_ALL_BUTTONS;
                break;
            case GRAB_NAVIGATION_BUTTONS:
                GRAB_VALUE = Inputs.GRAB_NAVIGATION_BUTTONS;
                break;
            case GRAB_ALL_AXES:
                GRAB_VALUE = Inputs.GRAB_ALL_AXES;
                break;
            default:
                GRAB_VALUE = Inputs.GRAB_NOTHING;
                break;
        }

        return GRAB_VALUE;

    }

    @Override
    public void close() {
        // Listeners are removed here as well, so closing a pad that is still selected stops its
        // callbacks without first calling setSelected(false).
        super.close();

        mSkyControllerModel.removeKeyEventListener(mSkyControllerKeyEventListener);
        mSkyControllerModel.removeJoystickEventListener(mSkyControllerJoystickEventListener);
    }

    @Override
    public int getMappingImageId() {
        return R.drawable.mpp_mapping_image;
    }

    @Override
    @NonNull
    public String getButtonName(final int keyCode) {
        String buttonName = "UNKNOW";

        if (keyCode >= 0) {
            final int buttonId = Inputs.getButtonIdFromKeyCode(keyCode);
            if (buttonId >= 0) {
                final Input input = Inputs.getInputById(buttonId, true);
                if (input != null) {
                    buttonName = input.controlName;
                }
            }
        }

        return buttonName;
    }

    @Nullable
    @Override
    public GamePadRemotePreferences getPreferences(@Nullable ARDISCOVERY_PRODUCT_ENUM product) {

        // A null product or ARDISCOVERY_PRODUCT_MAX falls back to ARDISCOVERY_PRODUCT_EVINRUDE
        // before the cache check, so both resolve to the same cached object.
        if (product == null || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX) {
            product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
        }

        // The preferences are rebuilt only when absent or built for a different product, so
        // repeated calls for one product return the same instance.
        if (mGamePadRemotePreferences == null || mGamePadRemotePreferences.getProduct() != product) {
            mGamePadRemotePreferences = new SkyController2GamePadPreferences(this, product, mButtonMappingItems, mAxisMappingItems, mSkyControllerModel.getExpoMapItems());
        }

        return mGamePadRemotePreferences;
    }

    @Override
    @DrawableRes
    public int getResourceForButton(@NonNull final String controlName) {
        // Icons are keyed by control name, so names absent from BUTTONS_RES_IDS, such as "L1" or
        // "J1", get whatever getResourceForName returns for a missing key.
        final Map<String, Integer> buttonResources = Inputs.BUTTONS_RES_IDS;
        return getResourceForName(controlName, buttonResources);
    }

    @Override
    @DrawableRes
    public int getResourceForTrigger(@NonNull final String controlName) {
        // Only "L2" has a trigger icon, which matches the control name of AXIS_SLIDER_LR.
        final Map<String, Integer> triggerResources = Inputs.TRIGGERS_RES_IDS;
        return getResourceForName(controlName, triggerResources);
    }

    @Override
    public void setSelected(final boolean selected) {
        // The base class is updated first. Listeners are then attached on selection and detached
        // otherwise, so a deselected pad stops receiving controller events.
        super.setSelected(selected);
        if (selected) {
            mSkyControllerModel.addKeyEventListener(mSkyControllerKeyEventListener);
            mSkyControllerModel.addJoystickEventListener(mSkyControllerJoystickEventListener);
        } else {
            mSkyControllerModel.removeJoystickEventListener(mSkyControllerJoystickEventListener);
            mSkyControllerModel.removeKeyEventListener(mSkyControllerKeyEventListener);
        }
    }

    @Override
    protected int getAxisId(@NonNull final String axis, final int direction) {
        int axisId = -1;
        for (int i = 0, length = Inputs.AXIS_NUMBER; i < length; i++) {
            final int key = Inputs.AXIS.keyAt(i);
            final Input input = Inputs.AXIS.get(key);
            if (input.controlName.equals(axis) && input.direction == direction) {
                axisId = input.id;
                break;
            }
        }

        return axisId;
    }

    @Override
    protected int getButtonBitfield(@Nullable final Input input) {
        int buttonBitfield = 0;

        if (input != null) {
            final int keyCode = input.id;
            final int btnId = Inputs.getButtonIdFromKeyCode(keyCode);

            if (btnId >= 0) {
                buttonBitfield = (1 << btnId);
            }
        }
        return buttonBitfield;
    }

    @Override
    protected int getActionIdByCommandId(int commandId, boolean isGrabable, @NonNull final ARDISCOVERY_PRODUCT_ENUM product) {
        // The resulting action id depends on the command id, on whether the command is grabbable,
        // and on the product.
        return SkyControllerGrabableCommand.getRemoteCommandIdByDroneCommandId(commandId, isGrabable, product);
    }

    /**
     * Button ids 0 to 21 double as bit positions in the button bitfields. Axis ids 0 to 4 index a
     * separate table, so the same number can name a button and an axis; for example, 0 is both
     * BUTTON_A and AXIS_LEFT_LR.
     */
    public static class Inputs {

        // buttons
        public final static int BUTTON_A_ID = 0;
        public final static int BUTTON_B_ID = 1;
        public final static int BUTTON_C_ID = 2;
        public final static int BUTTON_X_ID = 3;
        public final static int BUTTON_Y_ID = 4;
        public final static int BUTTON_L1_ID = 5;
        public final static int BUTTON_R1_ID = 6;
        public final static int BUTTON_START_ID = 7;
        public final static int BUTTON_LEFT_JS_ID = 8;
        public final static int BUTTON_RIGHT_JS_ID = 9;
        public final static int BUTTON_L2_ID = 10;
        public final static int BUTTON_R2_ID = 11;
        /**
         * Ids 12 to 21 reuse the control names of the sticks (J1, J2) or take J3 and J4, so
         * several entries share each name.
         */
        public final static int BUTTON_VIRTUAL_LEFT_L_ID = 12;
        public final static int BUTTON_VIRTUAL_LEFT_R_ID = 13;
        public final static int BUTTON_VIRTUAL_LEFT_U_ID = 14;
        public final static int BUTTON_VIRTUAL_LEFT_D_ID = 15;
        public final static int BUTTON_VIRTUAL_RIGHT_L_ID = 16;
        public final static int BUTTON_VIRTUAL_RIGHT_R_ID = 17;
        public final static int BUTTON_VIRTUAL_RIGHT_U_ID = 18;
        public final static int BUTTON_VIRTUAL_RIGHT_D_ID = 19;
        public final static int BUTTON_VIRTUAL_SLIDER_L_ID = 20;
        public final static int BUTTON_VIRTUAL_SLIDER_R_ID = 21;

        public final static int AXIS_LEFT_LR_ID = 0;
        public final static int AXIS_LEFT_UD_ID = 1;
        public final static int AXIS_RIGHT_LR_ID = 2;
        public final static int AXIS_RIGHT_UD_ID = 3;
        public final static int AXIS_SLIDER_LR_ID = 4;


        /**
         * Several inputs share a control name; J1 covers the left stick press, its four directions
         * and its two axes. Name-keyed lookups such as the icon maps therefore cannot tell them
         * apart, while getAxisId also compares direction.
         */
        public static final GamePad.Input BUTTON_A = new GamePad.Input("1", 0, 7, BUTTON_A_ID);
        public static final GamePad.Input BUTTON_B = new GamePad.Input("2", 0, 7, BUTTON_B_ID);
        public static final GamePad.Input BUTTON_C = new GamePad.Input("3", 0, 7, BUTTON_C_ID);
        public static final GamePad.Input BUTTON_X = new GamePad.Input("4", 0, 7, BUTTON_X_ID);
        public static final GamePad.Input BUTTON_Y = new GamePad.Input("5", 0, 7, BUTTON_Y_ID);
        public static final GamePad.Input BUTTON_L1 = new GamePad.Input("L1", 0, 7, BUTTON_L1_ID);
        public static final GamePad.Input BUTTON_R1 = new GamePad.Input("R1", 0, 7, BUTTON_R1_ID);
        public static final GamePad.Input BUTTON_START = new GamePad.Input("6", 0, 7, BUTTON_START_ID);
        public static final GamePad.Input BUTTON_LEFT_JS = new GamePad.Input("J1", 0, 7, BUTTON_LEFT_JS_ID);
        public static final GamePad.Input BUTTON_RIGHT_JS = new GamePad.Input("J2", 0, 7, BUTTON_RIGHT_JS_ID);
        public static final GamePad.Input BUTTON_L2 = new GamePad.Input("L2", 0, 7, BUTTON_L2_ID);
        public static final GamePad.Input BUTTON_R2 = new GamePad.Input("R2", 0, 7, BUTTON_R2_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_L = new GamePad.Input("J1", 2, 1, BUTTON_VIRTUAL_LEFT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_R = new GamePad.Input("J1", 2, 2, BUTTON_VIRTUAL_LEFT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_U = new GamePad.Input("J1", 2, 0, BUTTON_VIRTUAL_LEFT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_LEFT_D = new GamePad.Input("J1", 2, 3, BUTTON_VIRTUAL_LEFT_D_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_L = new GamePad.Input("J2", 2, 1, BUTTON_VIRTUAL_RIGHT_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_R = new GamePad.Input("J2", 2, 2, BUTTON_VIRTUAL_RIGHT_R_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_U = new GamePad.Input("J2", 2, 0, BUTTON_VIRTUAL_RIGHT_U_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_RIGHT_D = new GamePad.Input("J2", 2, 3, BUTTON_VIRTUAL_RIGHT_D_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_SLIDER_L = new GamePad.Input("J3", 0, 1, BUTTON_VIRTUAL_SLIDER_L_ID);
        public static final GamePad.Input BUTTON_VIRTUAL_SLIDER_R = new GamePad.Input("J4", 0, 2, BUTTON_VIRTUAL_SLIDER_R_ID);

        public static final GamePad.Input AXIS_LEFT_LR = new GamePad.Input("J1", 2, 4, AXIS_LEFT_LR_ID);
        public static final GamePad.Input AXIS_LEFT_UD = new GamePad.Input("J1", 2, 5, AXIS_LEFT_UD_ID);
        public static final GamePad.Input AXIS_RIGHT_LR = new GamePad.Input("J2", 2, 4, AXIS_RIGHT_LR_ID);
        public static final GamePad.Input AXIS_RIGHT_UD = new GamePad.Input("J2", 2, 5, AXIS_RIGHT_UD_ID);
        public static final GamePad.Input AXIS_SLIDER_LR = new GamePad.Input("L2", 3, 7, AXIS_SLIDER_LR_ID);

        /**
         * BUTTONS_NUMBER and the two resource counts are only initial capacities. AXIS_NUMBER is
         * also the loop bound in getAxisId, so it must equal the number of AXIS entries. The
         * literal 22 in getButtonsFromBitfield repeats BUTTONS_NUMBER.
         */
        private static final int BUTTONS_NUMBER = 22;
        private static final int AXIS_NUMBER = 5;
        private static final int BUTTONS_RES_ID_NUMBER = 9;
        private static final int TRIGGERS_RES_ID_NUMBER = 1;

        /**
         * Masks returned by getGrabValue. 0 grabs nothing, -1 has every bit set, and 15 sets bits
         * 0 to 3 only.
         */
        private static final int GRAB_ALL_BUTTONS = -1;
        private static final int GRAB_ALL_AXES = 15;
        private static final int GRAB_NAVIGATION_BUTTONS = 61464;
        private static final int GRAB_NOTHING = 0;


        @NonNull
        private static final SparseArray<Input> BUTTONS = new SparseArray<>(BUTTONS_NUMBER);
        @NonNull
        private static final SparseArray<Input> AXIS = new SparseArray<>(AXIS_NUMBER);
        @NonNull
        private static final Map<String, Integer> BUTTONS_RES_IDS = new HashMap<>(BUTTONS_RES_ID_NUMBER);
        @NonNull
        private static final Map<String, Integer> TRIGGERS_RES_IDS = new HashMap<>(TRIGGERS_RES_ID_NUMBER);
        @NonNull
        private static final SparseArray<Integer> BUTTON_ID_TO_KEY_CODE = new SparseArray<>(BUTTONS_NUMBER);
        @NonNull
        private static final SparseArray<Integer> KEY_CODE_TO_BUTTON_ID = new SparseArray<>(BUTTONS_NUMBER);

        static {
            // Static initializers run in textual order, so the tables declared above already exist
            // here. Moving this block above those declarations would make every put hit a null
            // table.
            createInputs();
            createResourcesMap();
            createButtonIdAndKeyCodeEquivalence();
        }

        private static void createInputs() {
            BUTTONS.put(BUTTON_A_ID, BUTTON_A);
            BUTTONS.put(BUTTON_B_ID, BUTTON_B);
            BUTTONS.put(BUTTON_C_ID, BUTTON_C);
            BUTTONS.put(BUTTON_X_ID, BUTTON_X);
            BUTTONS.put(BUTTON_Y_ID, BUTTON_Y);
            BUTTONS.put(BUTTON_L1_ID, BUTTON_L1);
            BUTTONS.put(BUTTON_R1_ID, BUTTON_R1);
            BUTTONS.put(BUTTON_START_ID, BUTTON_START);
            BUTTONS.put(BUTTON_LEFT_JS_ID, BUTTON_LEFT_JS);
            BUTTONS.put(BUTTON_RIGHT_JS_ID, BUTTON_RIGHT_JS);
            BUTTONS.put(BUTTON_L2_ID, BUTTON_L2);
            BUTTONS.put(BUTTON_R2_ID, BUTTON_R2);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_L_ID, BUTTON_VIRTUAL_LEFT_L);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_R_ID, BUTTON_VIRTUAL_LEFT_R);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_U_ID, BUTTON_VIRTUAL_LEFT_U);
            BUTTONS.put(BUTTON_VIRTUAL_LEFT_D_ID, BUTTON_VIRTUAL_LEFT_D);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_L_ID, BUTTON_VIRTUAL_RIGHT_L);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_R_ID, BUTTON_VIRTUAL_RIGHT_R);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_U_ID, BUTTON_VIRTUAL_RIGHT_U);
            BUTTONS.put(BUTTON_VIRTUAL_RIGHT_D_ID, BUTTON_VIRTUAL_RIGHT_D);
            BUTTONS.put(BUTTON_VIRTUAL_SLIDER_L_ID, BUTTON_VIRTUAL_SLIDER_L);
            BUTTONS.put(BUTTON_VIRTUAL_SLIDER_R_ID, BUTTON_VIRTUAL_SLIDER_R);

            AXIS.put(AXIS_LEFT_LR_ID, AXIS_LEFT_LR);
            AXIS.put(AXIS_LEFT_UD_ID, AXIS_LEFT_UD);
            AXIS.put(AXIS_RIGHT_LR_ID, AXIS_RIGHT_LR);
            AXIS.put(AXIS_RIGHT_UD_ID, AXIS_RIGHT_UD);
            AXIS.put(AXIS_SLIDER_LR_ID, AXIS_SLIDER_LR);
        }

        private static void createResourcesMap() {
            BUTTONS_RES_IDS.put("1", R.drawable.icn_gamepad_button_settings);
            BUTTONS_RES_IDS.put("2", R.drawable.icn_gamepad_button_rth);
            BUTTONS_RES_IDS.put("3", R.drawable.icn_gamepad_button_takeoff);
            BUTTONS_RES_IDS.put("4", R.drawable.icn_gamepad_button_b);
            BUTTONS_RES_IDS.put("5", R.drawable.icn_gamepad_button_a);
            BUTTONS_RES_IDS.put("J3", R.drawable.icn_gamepad_button_slide_left);
            BUTTONS_RES_IDS.put("J4", R.drawable.icn_gamepad_button_slide_right);
            BUTTONS_RES_IDS.put("L2", R.drawable.icn_gamepad_button_roll_left);
            BUTTONS_RES_IDS.put("R2", R.drawable.icn_gamepad_button_roll_right);

            // "L2" appears in both maps, so the same name yields a different icon depending on
            // whether it is looked up as a button or as a trigger.
            TRIGGERS_RES_IDS.put("L2", R.drawable.icn_gamepad_button_slider);
        }

        private static void createButtonIdAndKeyCodeEquivalence() {
            // Each pair of puts keeps the two maps inverse to each other. Right-stick virtual ids
            // 16 to 19 are left out of both, so they have no key code and no key code maps back to
            // them.
            BUTTON_ID_TO_KEY_CODE.put(BUTTON_A_ID, KeyEvent.KEYCODE_BUTTON_A);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_A, BUTTON_A_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_B_ID, KeyEvent.KEYCODE_BUTTON_B);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_B, BUTTON_B_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_C_ID, KeyEvent.KEYCODE_BUTTON_C);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_C, BUTTON_C_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_X_ID, KeyEvent.KEYCODE_BUTTON_X);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_X, BUTTON_X_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_Y_ID, KeyEvent.KEYCODE_BUTTON_Y);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_Y, BUTTON_Y_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_L1_ID, KeyEvent.KEYCODE_BUTTON_L1);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_L1, BUTTON_L1_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_R1_ID, KeyEvent.KEYCODE_BUTTON_R1);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_R1, BUTTON_R1_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_START_ID, KeyEvent.KEYCODE_BUTTON_START);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_START, BUTTON_START_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_LEFT_JS_ID, KeyEvent.KEYCODE_BUTTON_THUMBL);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_THUMBL, BUTTON_LEFT_JS_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_RIGHT_JS_ID, KeyEvent.KEYCODE_BUTTON_THUMBR);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_THUMBR, BUTTON_RIGHT_JS_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_L2_ID, KeyEvent.KEYCODE_BUTTON_L2);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_L2, BUTTON_L2_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_R2_ID, KeyEvent.KEYCODE_BUTTON_R2);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_R2, BUTTON_R2_ID);

            // Left-stick directions become D-pad key codes, and the slider halves below become
            // KEYCODE_BUTTON_1 and KEYCODE_BUTTON_2.
            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_L_ID, KeyEvent.KEYCODE_DPAD_LEFT);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_LEFT, BUTTON_VIRTUAL_LEFT_L_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_R_ID, KeyEvent.KEYCODE_DPAD_RIGHT);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_RIGHT, BUTTON_VIRTUAL_LEFT_R_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_U_ID, KeyEvent.KEYCODE_DPAD_UP);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_UP, BUTTON_VIRTUAL_LEFT_U_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_LEFT_D_ID, KeyEvent.KEYCODE_DPAD_DOWN);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_DPAD_DOWN, BUTTON_VIRTUAL_LEFT_D_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_SLIDER_L_ID, KeyEvent.KEYCODE_BUTTON_1);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_1, BUTTON_VIRTUAL_SLIDER_L_ID);

            BUTTON_ID_TO_KEY_CODE.put(BUTTON_VIRTUAL_SLIDER_R_ID, KeyEvent.KEYCODE_BUTTON_2);
            KEY_CODE_TO_BUTTON_ID.put(KeyEvent.KEYCODE_BUTTON_2, BUTTON_VIRTUAL_SLIDER_R_ID);
        }

        @Nullable
        public static Input getInputById(final int inputId, final boolean isButton) {
            // Button and axis ids overlap, so isButton picks the table. An unknown id gives null
            // from SparseArray.get.
            return isButton ? BUTTONS.get(inputId) : AXIS.get(inputId);
        }

        public static int getButtonIdFromKeyCode(final int keyCode) {
            // Returns -1 for key codes with no button, for example KEYCODE_BUTTON_Z; getButtonName
            // and getButtonBitfield both test for a negative result.
            return KEY_CODE_TO_BUTTON_ID.get(keyCode, -1);
        }

        public static int getKeyCodeFromButtonId(final int buttonId) {
            // Returns -1 for ids without a key code, which includes 16 to 19 and any out-of-range
            // id; onKeyEvent drops those.
            return BUTTON_ID_TO_KEY_CODE.get(buttonId, -1);
        }

        @NonNull
        public static List<Input> getButtonsFromBitfield(final int buttonsBitField) {
            final List<Input> inputs = new ArrayList<>();
            for (int i = 0; i < 22; i++) {
                if (((buttonsBitField >> i) & 1) == 1) {
                    inputs.add(BUTTONS.get(i));
                }
            }

            return inputs;
        }

        private static boolean isVirtualButton(final int buttonId) {
            // Only the left-stick directions and the slider halves count as virtual; right-stick
            // ids 16 to 19 return false.
            final boolean result;
            switch (buttonId) {
                case BUTTON_VIRTUAL_LEFT_L_ID:
                case BUTTON_VIRTUAL_LEFT_R_ID:
                case BUTTON_VIRTUAL_LEFT_U_ID:
                case BUTTON_VIRTUAL_LEFT_D_ID:
                case BUTTON_VIRTUAL_SLIDER_L_ID:
                case BUTTON_VIRTUAL_SLIDER_R_ID:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }

            return result;
        }
    }
}
