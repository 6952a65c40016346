/*
 * Adapts a SkyController remote's model to the GamePad abstraction, reading identity strings,
 * connection state, battery level, mappings and joystick filters from that model. A listener
 * registered in the constructor reruns five update steps on every model change and calls
 * notifyStateChange once if any of them reports new data. User edits flow back the other way:
 * onSaveMapping and onSaveJoystickParams write commands and axis filters into the model. The last
 * received product variant chooses the mapping image and the button icon set. The model listener
 * stays attached until close is called.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.command.SkyControllerCommand;
import com.renrinix.freeflight.gamepad.preferences.GamePadAction;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.gamepad.preferences.SkyControllerGamePadPreferences;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyControllerGamePad extends GamePad implements GamePad.RemotePreferencesOwner,
        GamePad.InputsOwner, GamePad.InputResourceProvider, GamePadRemotePreferences.RemotePreferencesListener {

    /**
     * Serves both as the source of every reported value and as the target of every saved setting.
     */
    @NonNull
    private SkyControllerModel mSkyControllerModel;
    @NonNull
    private final SkyControllerGamePadPreferences mGamePadRemotePreferences;
    /**
     * Seeded from the model so that the first onChange reports a connection change only if the
     * state really moved.
     */
    @NonNull
    private ConnectionManager.ConnectionState mConnectionState;

    // -1 until the first product variant is received
    private int mProductVariant = -1;

    /**
     * The preferences object is built with this instance as its owner. The listener is added last,
     * after every field it reads has been set.
     */
    public SkyControllerGamePad(@NonNull final SkyControllerModel skyControllerModel) {
        super(SKYCONTROLLER, WIFI);
        mSkyControllerModel = skyControllerModel;
        mGamePadRemotePreferences = new SkyControllerGamePadPreferences(this, null, null);
        mConnectionState = mSkyControllerModel.getConnectionState();
        mSkyControllerModel.addListener(mSkyControllerModelListener);
    }

    @Override
    public boolean hasBatteryLevel() {
        return true;
    }

    @Override
    @NonNull
    public String getUid() {
        return mSkyControllerModel.getName();
    }

    @Override
    @NonNull
    public String getName() {
        return mSkyControllerModel.getSsidName();
    }

    @Override
    @NonNull
    public String getSerialNumber() {
        return mSkyControllerModel.getSerial();
    }

    @Override
    @NonNull
    public String getHardware() {
        return mSkyControllerModel.getHardwareVersion();
    }

    @Override
    @NonNull
    public String getSoftwareVersion() {
        return mSkyControllerModel.getSoftwareVersion();
    }

    @Override
    @Nullable
    public GamePadRemotePreferences getPreferences(@Nullable final ARDISCOVERY_PRODUCT_ENUM product) {
        return mGamePadRemotePreferences;
    }

    @Override
    public boolean isConnected() {
        return mSkyControllerModel.getConnectionState().isRemoteCtrlConnected();
    }

    @Override
    public void close() {
        // Detaching the listener stops the model from driving updates and notifications on a
        // closed pad.
        super.close();
        mSkyControllerModel.removeListener(mSkyControllerModelListener);
    }

    @NonNull
    @Override
    public String getButtonName(final int keyCode) {
        String name = null;
        try {
            name = KeyEvent.keyCodeToString(keyCode);
            if (name.startsWith("KEYCODE_")) {
                if (name.startsWith("KEYCODE_MEDIA") || name.startsWith("KEYCODE_VOLUME")) {
                    name = name.substring("KEYCODE_".length());
                } else {
                    name = name.substring(name.lastIndexOf("_") + 1);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return name == null ? "UNKNOW" : name;
    }

    @NonNull
    @Override
    public String getDpadName() {
        return "DPAD";
    }

    @NonNull
    @Override
    public String getLeftJoystickName() {
        return "J1";
    }

    @NonNull
    @Override
    public String getRightJoystickName() {
        return "J2";
    }

    @NonNull
    @Override
    public String getTopLeftJoystickName() {
        return "J3";
    }

    @NonNull
    @Override
    public String getTopRightJoystickName() {
        return "J4";
    }

    @NonNull
    @Override
    public String getLeftTriggerName() {
        return "L2";
    }

    @NonNull
    @Override
    public String getRightTriggerName() {
        return "R2";
    }

    @NonNull
    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return mSkyControllerModel.getProduct();
    }

    @NonNull
    public String getVersion() {
        return mSkyControllerModel.getSoftwareVersion();
    }

    @DrawableRes
    @Override
    public int getMappingImageId() {
        // Only variant 0 selects the Bebop image. Every other value, including -1 before any
        // variant arrives, selects the Bebop2 image.
        switch (mProductVariant) {
            case BEBOP_VARIANT:
                return R.drawable.nap_bebop_mapping_image;
            default:
                return R.drawable.nap_bebop2_mapping_image;
        }
    }

    private final Model.Listener mSkyControllerModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            // Each update step also stores the new value, so all five must run on every change.
            boolean dataUpdated;
            dataUpdated = updateConnectionState();
            // The non-short-circuit |= keeps later steps running after an earlier one returns
            // true. With || they would be skipped, and their values would go stale.
            dataUpdated |= updateBatterylevel();
            dataUpdated |= updateMapping();
            dataUpdated |= updateJoystickParams();
            dataUpdated |= updateProductVariant();
            if (dataUpdated) {
                notifyStateChange();
            }
        }
    };

    /**
     * Compared against the integer variant that the model reports.
     */
    private static final int BEBOP_VARIANT = 0;

    /**
     * Returns true on the first real variant because the field starts at -1.
     */
    private boolean updateProductVariant() {
        final int incomeProductVariant = mSkyControllerModel.getProductVariant();
        if (mProductVariant != incomeProductVariant) {
            mProductVariant = incomeProductVariant;
            return true;
        }
        return false;
    }

    private boolean updateJoystickParams() {
        final SkyControllerModel.MarkableSparseArray<String> joystickFilter = mSkyControllerModel.getJoystickFilters();
        // Filters are applied only when the model marks them updated and all 8 entries are
        // present. A partial set is ignored and does not trigger a notification.
        if (joystickFilter.isUpdated() && joystickFilter.size() == 8) {
            mGamePadRemotePreferences.updateJoystickParams(joystickFilter);
            return true;
        } else {
            return false;
        }
    }

    private boolean updateMapping() {
        final SkyControllerModel.MarkableSparseArray<String> buttonsMapping = mSkyControllerModel.getButtonsMapping();
        final SkyControllerModel.MarkableSparseArray<String> axisMapping = mSkyControllerModel.getAxisMapping();
        // If either array changed, both are passed, so the preferences always rebuild from a
        // matching pair.
        if (buttonsMapping.isUpdated() || axisMapping.isUpdated()) {
            mGamePadRemotePreferences.updateMapping(buttonsMapping, axisMapping);
            return true;
        } else {
            return false;
        }
    }

    private boolean updateConnectionState() {
        final ConnectionManager.ConnectionState connectionState = mSkyControllerModel.getConnectionState();
        // The comparison uses reference equality, which works because the connection states are
        // enum constants.
        if (mConnectionState != connectionState) {
            mConnectionState = connectionState;
            if (connectionState.isRemoteCtrlConnected()) {
                // connected
                mState = STATE_CONNECTED;
            } else if (connectionState == ConnectionManager.ConnectionState.STATE_REMOTE_CTRL_CONNECTING) {
                // connecting
                mState = STATE_CONNECTING;
            } else {
                // Every state that is neither connected nor STATE_REMOTE_CTRL_CONNECTING maps to
                // STATE_DISCONNECTED.
                mState = STATE_DISCONNECTED;
            }
            return true;
        }
        return false;
    }

    private boolean updateBatterylevel() {
        final int batteryLevel = mSkyControllerModel.getBatteryLevel();
        // mBatteryLevel is inherited and is read by the base class.
        if (mBatteryLevel != batteryLevel) {
            mBatteryLevel = batteryLevel;
            return true;
        }
        return false;
    }

    /**
     * Copies one filter string from the params, chosen by its position, onto the given axis code
     * in the model.
     */
    private void saveAxis(@NonNull final GamePadJoystickParams gamePadJoystickParams, @Inputs.AxisId final int axisCode, int correspondingIndex) {
        final String currentAxisFilter = gamePadJoystickParams.getFilterAtIndex(correspondingIndex);
        mSkyControllerModel.setAxisFilter(axisCode, currentAxisFilter);
    }

    @Override
    public void onResetPreferences() {
        mSkyControllerModel.requestResetPreferences();
    }

    @Override
    public void onSaveJoystickParams(@NonNull final GamePadJoystickParams gamePadJoystickParams) {
        // Maps parameter positions to axis codes: 0 goes to left X (4), 1 to left Y (5), 2 to
        // right X (2) and 3 to right Y (3).
        saveAxis(gamePadJoystickParams, Inputs.LEFT_JOYSTICK_AXIS_X_ID, 0);
        saveAxis(gamePadJoystickParams, Inputs.LEFT_JOYSTICK_AXIS_Y_ID, 1);
        saveAxis(gamePadJoystickParams, Inputs.RIGHT_JOYSTICK_AXIS_X_ID, 2);
        saveAxis(gamePadJoystickParams, Inputs.RIGHT_JOYSTICK_AXIS_Y_ID, 3);
    }

    @Override
    public void onSaveMapping(@NonNull GamePadMapping gamePadMapping) {
        // Every action's command must be a SkyControllerCommand, because the cast below throws
        // otherwise. Only the first input of each action is sent.
        final List<GamePadAction> gamePadActions = gamePadMapping.getGamePadActions();
        // Collects the ids already written, so that the second loop can clear the rest.
        final List<Integer> gamePadInputsSent = new ArrayList<Integer>(gamePadActions.size());
        for (final GamePadAction action : gamePadActions) {
            final SkyControllerCommand command = (SkyControllerCommand) action.command;
            final String mappingCommand = command.getStringId();
            final Input firstInput = action.firstInput;
            // Control type BUTTON goes to the buttons mapping; any other control type is sent as an
            // axis mapping.
            if (firstInput.controlType == BUTTON) {
                mSkyControllerModel.setButtonsMapping(firstInput.id, mappingCommand);
            } else {
                mSkyControllerModel.setAxisMapping(firstInput.id, mappingCommand);
            }
            gamePadInputsSent.add(firstInput.id);
        }
        // All other Inputs: set No action command
        for (Input input : Inputs.values) {
            if (!gamePadInputsSent.contains(input.id)) {
                if (input.controlType == BUTTON) {
                    mSkyControllerModel.setButtonsMapping(input.id, "No Action");
                } else {
                    mSkyControllerModel.setAxisMapping(input.id, "No Action");
                }
            }
        }
    }

    @NonNull
    @Override
    public List<Input> getInputs() {
        return Inputs.values;
    }

    @Nullable
    @Override
    public Input getInputById(int id) {
        return Inputs.getInputById(id);
    }

    @DrawableRes
    @Override
    public int getResourceForButton(@NonNull final String name) {
        // Uses the icon map for the current variant, so the same name can resolve to different
        // drawables after the variant changes.
        return getResourceForName(name, Inputs.getResourcesMap(mProductVariant));
    }

    @DrawableRes
    @Override
    public int getResourceForTrigger(@NonNull final String name) {
        // No trigger icons are provided, so 0 is always returned.
        return 0;
    }

    @NonNull
    public SkyControllerModel getSkyControllerModel() {
        return mSkyControllerModel;
    }

    /**
     * A static table of the remote's 16 inputs, made up of eight joystick axes with ids 0 to 7 and
     * eight buttons whose ids are Android key codes. The axis code constants match the Input ids
     * of J1 (4, 5) and J2 (2, 3).
     */
    public static class Inputs {
        public static final int LEFT_JOYSTICK_AXIS_X_ID = 4;
        public static final int LEFT_JOYSTICK_AXIS_Y_ID = 5;
        public static final int RIGHT_JOYSTICK_AXIS_X_ID = 2;
        public static final int RIGHT_JOYSTICK_AXIS_Y_ID = 3;

        /**
         * The J3 and J4 axis pairs are not covered by the AxisId codes, so onSaveJoystickParams
         * never writes their filters.
         */
        public final static Input JOYSTICK_SETTINGS_LEFT_RIGHT = new Input("J3", 2, 4, 0);
        public final static Input JOYSTICK_SETTINGS_UP_DOWN = new Input("J3", 2, 5, 1);

        public final static Input JOYSTICK_RIGHT_LEFT_RIGHT = new Input("J2", 2, 4, 2);
        public final static Input JOYSTICK_RIGHT_UP_DOWN = new Input("J2", 2, 5, 3);

        public final static Input JOYSTICK_LEFT_LEFT_RIGHT = new Input("J1", 2, 4, 4);
        public final static Input JOYSTICK_LEFT_UP_DOWN = new Input("J1", 2, 5, 5);

        public final static Input JOYSTICK_PHOTO_LEFT_RIGHT = new Input("J4", 2, 4, 6);
        public final static Input JOYSTICK_PHOTO_UP_DOWN = new Input("J4", 2, 5, 7);

        /**
         * The digit names "1" to "6" are the keys used in the icon maps below.
         */
        public final static Input BUTTON_SETTINGS = new Input("J3", 0, 7, KeyEvent.KEYCODE_BUTTON_A);
        public final static Input BUTTON_RETURN_HOME = new Input("5", 0, 7, KeyEvent.KEYCODE_BUTTON_B);
        public final static Input BUTTON_RECORD = new Input("3", 0, 7, KeyEvent.KEYCODE_BUTTON_C);
        public final static Input BUTTON_EMERGENCY = new Input("6", 0, 7, KeyEvent.KEYCODE_BUTTON_X);
        public final static Input BUTTON_PHOTO = new Input("J4", 0, 7, KeyEvent.KEYCODE_BUTTON_Y);
        public final static Input BUTTON_TAKEOFF = new Input("4", 0, 7, KeyEvent.KEYCODE_BUTTON_Z);
        public final static Input BUTTON_HOME = new Input("2", 0, 7, KeyEvent.KEYCODE_BUTTON_R1);
        public final static Input BUTTON_BACK = new Input("1", 0, 7, KeyEvent.KEYCODE_BUTTON_L1);

        /**
         * Arrays.asList gives a fixed-size list, and both getInputs and onSaveMapping iterate it
         * in this order.
         */
        public static final List<Input> values = Arrays.asList(
                JOYSTICK_SETTINGS_LEFT_RIGHT,
                JOYSTICK_SETTINGS_UP_DOWN,

                JOYSTICK_RIGHT_LEFT_RIGHT,
                JOYSTICK_RIGHT_UP_DOWN,

                JOYSTICK_LEFT_LEFT_RIGHT,
                JOYSTICK_LEFT_UP_DOWN,

                JOYSTICK_PHOTO_LEFT_RIGHT,
                JOYSTICK_PHOTO_UP_DOWN,

                BUTTON_SETTINGS,
                BUTTON_RETURN_HOME,
                BUTTON_RECORD,
                BUTTON_EMERGENCY,
                BUTTON_PHOTO,
                BUTTON_TAKEOFF,
                BUTTON_HOME,
                BUTTON_BACK
        );

        /**
         * Both icon maps are built once, during class initialisation.
         */
        private static final Map<String, Integer> variantBebopResIds = createResourcesMap(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM.ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP);
        private static final Map<String, Integer> variantBebop2ResIds = createResourcesMap(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM.ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP2);

        /**
         * Runs a linear scan over values and returns null for an unknown id. Button ids come from
         * key codes such as KEYCODE_BUTTON_A (96), so they do not collide with the axis ids 0 to
         * 7.
         */
        @Nullable
        public static Input getInputById(final int id) {
            for (Input input : values) {
                if (input.id == id) {
                    return input;
                }
            }
            return null;
        }

        @NonNull
        private static Map<String, Integer> createResourcesMap(@NonNull final ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM productVariant) {
            // The two variants share the icons for keys "1", "3", "4" and "5", and differ only for
            // "2" and "6".
            final Map<String, Integer> resourceIds = new HashMap<String, Integer>();
            switch (productVariant) {
                case ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP:
                    resourceIds.put("1", R.drawable.icn_gamepad_button_back);
                    resourceIds.put("2", R.drawable.icn_gamepad_button_home);
                    resourceIds.put("3", R.drawable.icn_gamepad_button_record);
                    resourceIds.put("4", R.drawable.icn_gamepad_button_takeoff);
                    resourceIds.put("5", R.drawable.icn_gamepad_button_rth);
                    resourceIds.put("6", R.drawable.icn_gamepad_button_emergency);
                    break;
                case ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_BEBOP2:
                // Any other enum value falls through to the Bebop2 icons.
                default:
                    resourceIds.put("1", R.drawable.icn_gamepad_button_back);
                    resourceIds.put("2", R.drawable.icn_gamepad_button_settings);
                    resourceIds.put("3", R.drawable.icn_gamepad_button_record);
                    resourceIds.put("4", R.drawable.icn_gamepad_button_takeoff);
                    resourceIds.put("5", R.drawable.icn_gamepad_button_rth);
                    resourceIds.put("6", R.drawable.icn_gamepad_button_camera_reset);
                    break;
            }
            // The map is returned read-only because the same instance is shared by every caller.
            return Collections.unmodifiableMap(resourceIds);
        }

        @NonNull
        private static Map<String, Integer> getResourcesMap(final int productVariant) {
            // Follows the same rule as getMappingImageId, so -1 and any unknown variant get the
            // Bebop2 map.
            switch (productVariant) {
                case BEBOP_VARIANT:
                    return variantBebopResIds;
                default:
                    return variantBebop2ResIds;
            }
        }

        /**
         * With source retention, the annotation lets lint restrict annotated ints to the four axis
         * codes without leaving anything in the compiled class.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({LEFT_JOYSTICK_AXIS_X_ID, LEFT_JOYSTICK_AXIS_Y_ID, RIGHT_JOYSTICK_AXIS_X_ID, RIGHT_JOYSTICK_AXIS_Y_ID})
        public @interface AxisId {
        }
    }

}
