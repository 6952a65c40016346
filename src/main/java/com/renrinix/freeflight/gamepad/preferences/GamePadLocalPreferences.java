/*
 * Stores a gamepad's button mapping and joystick sensitivity settings in Android SharedPreferences
 * as a single JSON string. The file is chosen by gamepad type, and the key by product and command
 * choice. The constructor reads that string once and decodes it into the mapping and joystick
 * params fields. saveMapping and saveJoystickParams both rebuild the whole string from the current
 * fields, and reset removes the key. A missing or unreadable mapping stays null, while joystick
 * params fall back to factory defaults. Decoding keeps only actions whose stored command id
 * matches a command built for the product.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.command.CommandListFactory;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilter;
import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilterFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used with no remote control.
 */
public class GamePadLocalPreferences extends GamePadPreferences {

    /**
     * Values for commandChoice; the choice becomes part of the preference key, so main and
     * alternative commands are stored separately.
     */
    public static final int MAIN_COMMANDS = 0;
    public static final int ALTERNATIVE_COMMANDS = 1;

    /**
     * This typedef is used to declare commands used in this instance of GamePadLocalPreferences.
     */
    @IntDef({
            MAIN_COMMANDS,
            ALTERNATIVE_COMMANDS,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandChoice {
    }

    private static final String TAG = "GamePadLocalPreferences";

    /**
     * Full key is this prefix + product + "_MODE_" + commandChoice, so alternative commands for a
     * product end in "_MODE_1".
     */
    private static final String SHARED_PREF_DEFAULT_MAPPING_ = "SHARED_PREF_DEFAULT_MAPPING_";
    /**
     * Prefix of the SharedPreferences file name, giving one file per gamepad type.
     */
    private static final String PREF_GAMEPAD_TYPE_ = "PREF_GAMEPAD_TYPE_";
    private static final String PREF_MODE_SEPARATOR = "_MODE_";

    /**
     * Keys of the stored JSON; renaming any of them makes previously saved strings fail to decode,
     * which then falls back to null mapping and default params.
     */
    private static final String JSON_KEY_ACTIONS = "gamePadActions";
    private static final String JSON_KEY_COMMAND_ID = "commandId";
    private static final String JSON_KEY_CONTROL_NAME1 = "controlName1";
    private static final String JSON_KEY_CONTROL_TYPE1 = "controlType1";
    private static final String JSON_KEY_DIRECTION1 = "direction1";
    private static final String JSON_KEY_ID1 = "id1";
    private static final String JSON_KEY_CONTROL_NAME2 = "controlName2";
    private static final String JSON_KEY_CONTROL_TYPE2 = "controlType2";
    private static final String JSON_KEY_DIRECTION2 = "direction2";
    private static final String JSON_KEY_ID2 = "id2";

    /**
     * Keys for the two joystick arrays and their per-entry fields.
     */
    private static final String JSON_KEY_JOYSTICK_PARAMS = "joystickParams";
    private static final String JSON_KEY_JOYSTICK_SELECTED_PARAMS = "joystickSelectedParams";
    private static final String JSON_KEY_JOYSTICK_PARAM_INDEX = "joystickParamIndex";
    private static final String JSON_KEY_JOYSTICK_PARAM_VALUE = "joystickParamValue";
    private static final String JSON_KEY_JOYSTICK_SELECTED_PARAM_VALUE = "joystickSelectedParamValue";

    private final int mCommandChoice;
    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mProduct;

    public GamePadLocalPreferences(@NonNull Context context, int gamePadType, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
            @CommandChoice int commandChoice,
            @Nullable GamePadMapping gamePadMapping,
            @Nullable GamePadJoystickParams gamePadJoystickParams) {
        // The mapping and params passed here are replaced just below by the stored values or
        // defaults.
        super(gamePadType, gamePadMapping, gamePadJoystickParams);
        mProduct = product;
        mCommandChoice = commandChoice;
        // Uses mGamePadType, which the super call has already set, so this must follow it.
        mSharedPreferences = context.getSharedPreferences(PREF_GAMEPAD_TYPE_ + mGamePadType, Context.MODE_PRIVATE);
        // Null when nothing was saved for this product and choice; both decoders accept null.
        String savedPreferences = mSharedPreferences.getString(SHARED_PREF_DEFAULT_MAPPING_ + mProduct + PREF_MODE_SEPARATOR + mCommandChoice, null);
        // Get mapping
        mGamePadMapping = getMapping(savedPreferences);
        // Get joystick params
        mGamePadJoystickParams = getJoystickParams(savedPreferences);
    }

    @Override
    public void saveMapping(@Nullable GamePadMapping gamePadMapping) {
        // The field is set before serializing because getStringFromPreferences reads the fields,
        // and the saved string also carries the current joystick params.
        mGamePadMapping = gamePadMapping;
        String newMapping = getStringFromPreferences();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SHARED_PREF_DEFAULT_MAPPING_ + mProduct + PREF_MODE_SEPARATOR + mCommandChoice, newMapping);
        // apply writes asynchronously; the in-memory fields are already updated.
        editor.apply();
    }

    @Override
    public void saveJoystickParams(@NonNull GamePadJoystickParams gamePadJoystickParams) {
        mGamePadJoystickParams = gamePadJoystickParams;
        // Rewrites the whole stored string with the new params and the unchanged current mapping.
        saveMapping(mGamePadMapping);
    }

    @Override
    public void reset() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // After removal, a fresh instance reads null and rebuilds defaults, matching the in-memory
        // state set below.
        editor.remove(SHARED_PREF_DEFAULT_MAPPING_ + mProduct + PREF_MODE_SEPARATOR + mCommandChoice);
        editor.apply();
        // Reset joystick params and mapping to default
        mGamePadJoystickParams = getJoystickParams(null);
        // A null mapping tells GamePadMappingFactory to build the default mapping.
        mGamePadMapping = null;
    }

    @NonNull
    private GamePadJoystickParams getJoystickParams(@Nullable String savedPreferences) {
        GamePadJoystickParams gamePadJoystickParams = null;
        if (savedPreferences != null) {
            gamePadJoystickParams = getGamePadJoystickParamsFromString(savedPreferences);
        }
        if (gamePadJoystickParams == null) {
            gamePadJoystickParams = GamePadJoystickParamsFactory.create(mGamePadType, mProduct);
        }
        return gamePadJoystickParams;
    }

    @Nullable
    private GamePadMapping getMapping(@Nullable String savedPreferences) {
        GamePadMapping gamePadMapping = null;
        if (savedPreferences != null) {
            gamePadMapping = getMappingFromString(savedPreferences);
        }
        return gamePadMapping;
    }

    @Nullable
    private GamePadJoystickParams getGamePadJoystickParamsFromString(@NonNull String savedMapping) {
        GamePadJoystickParams gamePadJoystickParams = null;
        // An empty string skips parsing and yields null.
        if (!savedMapping.isEmpty()) {
            try {
                JSONObject jsonPreferences = new JSONObject(savedMapping);
                JSONArray jsonJoystickParams = jsonPreferences.getJSONArray(JSON_KEY_JOYSTICK_PARAMS);
                // Eight fixed slots filled at the stored index rather than by position. Entries
                // beyond the eighth are ignored. Slots with no entry, or whose value
                // AxisFilterFactory returns null for, stay null.
                GamePadSensibility[] joystickSensibilities = new GamePadSensibility[8];
                for (int i = 0, length = jsonJoystickParams.length(); i < length && i < 8; i++) {
                    JSONObject jsonJoystickParam = (JSONObject) jsonJoystickParams.get(i);
                    int index = jsonJoystickParam.getInt(JSON_KEY_JOYSTICK_PARAM_INDEX);
                    String value = jsonJoystickParam.getString(JSON_KEY_JOYSTICK_PARAM_VALUE);
                    AxisFilter axisFilter = AxisFilterFactory.create(value);
                    if (axisFilter != null) {
                        joystickSensibilities[index] = new GamePadSensibility(axisFilter);
                    }
                }
                JSONArray jsonJoystickSelectedParams = jsonPreferences.getJSONArray(JSON_KEY_JOYSTICK_SELECTED_PARAMS);
                // Four selections read by position; a shorter array leaves the remaining entries
                // at 0.
                int[] joystickSelectedSensibilities = new int[4];
                for (int i = 0, length = jsonJoystickSelectedParams.length(); i < length && i < 4; i++) {
                    JSONObject jsonJoystickSelectedParam = (JSONObject) jsonJoystickSelectedParams.get(i);
                    int value = jsonJoystickSelectedParam.getInt(JSON_KEY_JOYSTICK_SELECTED_PARAM_VALUE);
                    joystickSelectedSensibilities[i] = value;
                }
                gamePadJoystickParams = new GamePadJoystickParams(joystickSensibilities, joystickSelectedSensibilities);

            } catch (JSONException e) {
                // Any missing key or wrong type aborts the whole decode, so the caller gets
                // factory defaults.
                e.printStackTrace();
            }
        }
        return gamePadJoystickParams;
    }

    /**
     * Convert string to GamePadMapping.
     *
     * @param savedMapping the String to convert.
     * @return the GamePadMapping.
     */
    @Nullable
    private GamePadMapping getMappingFromString(@NonNull String savedMapping) {
        GamePadMapping gamePadMapping = null;
        // Commands available for this product, choice and gamepad type; stored actions are matched
        // against this list by id.
        List<Command> commands = CommandListFactory.create(mProduct, mCommandChoice, MAIN_COMMANDS, mGamePadType);
        if (!savedMapping.isEmpty()) {
            try {
                JSONObject jsonPreferences = new JSONObject(savedMapping);
                JSONArray jsonActions = jsonPreferences.getJSONArray(JSON_KEY_ACTIONS);
                List<GamePadAction> gamePadActions = new ArrayList<>();
                for (int i = 0, length = jsonActions.length(); i < length; i++) {
                    JSONObject jsonAction = (JSONObject) jsonActions.get(i);
                    // Get the first input
                    String name1 = jsonAction.getString(JSON_KEY_CONTROL_NAME1);
                    int controlType1 = jsonAction.getInt(JSON_KEY_CONTROL_TYPE1);
                    int direction1 = jsonAction.getInt(JSON_KEY_DIRECTION1);
                    int id1 = jsonAction.getInt(JSON_KEY_ID1);
                    GamePad.Input firstInput = new GamePad.Input(name1, controlType1, direction1, id1);
                    // get the second input (in case there is one)
                    GamePad.Input secondInput = null;
                    // The second input is optional, and the presence of controlName2 decides
                    // whether the other three second-input keys are read.
                    if (jsonAction.has(JSON_KEY_CONTROL_NAME2)) {
                        String name2 = jsonAction.getString(JSON_KEY_CONTROL_NAME2);
                        int controlType2 = jsonAction.getInt(JSON_KEY_CONTROL_TYPE2);
                        int direction2 = jsonAction.getInt(JSON_KEY_DIRECTION2);
                        int id2 = jsonAction.getInt(JSON_KEY_ID2);
                        secondInput = new GamePad.Input(name2, controlType2, direction2, id2);
                    }
                    int id = jsonAction.getInt(JSON_KEY_COMMAND_ID);

                    GamePadAction gamePadAction = null;
                    // First command with the stored id wins; an action whose id matches none is
                    // silently dropped.
                    for (Command command : commands) {
                        if (command.getId() == id) {
                            // cmdParam is left null here; GamePadMappingFactory assigns it by
                            // command class after loading.
                            gamePadAction = new GamePadAction<>(command, firstInput, secondInput, null);
                            break;
                        }
                    }
                    if (gamePadAction != null) {
                        gamePadActions.add(gamePadAction);
                    }
                }
                // An empty result returns null, so a stored mapping with no recognised actions
                // behaves as if nothing were saved.
                if (gamePadActions.size() > 0) {
                    gamePadMapping = new GamePadMapping(gamePadActions);
                }
            } catch (JSONException e) {
                // A decode error discards the actions already decoded and returns null.
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getMappingFromString() returned: " + gamePadMapping);
        return gamePadMapping;
    }

    /**
     * Convert the joystick params to Json.
     *
     * @return the JSON array.
     */
    @NonNull
    private JSONArray getJsonFromJoystickParams() throws JSONException {
        JSONArray jsonJoystickParams = new JSONArray();
        // Null params produce an empty array, which later decodes to all-null slots.
        if (mGamePadJoystickParams != null) {
            GamePadSensibility[] sensibilities = mGamePadJoystickParams.getSensibilities();
            // Only non-null slots are written, each with its index. Slots 0 and 3 set gives two
            // entries with indexes 0 and 3, restored to the same slots on decode.
            for (int i = 0; i < 8; i++) {
                if (sensibilities[i] == null) {
                    continue;
                }
                JSONObject jsonJoystickParam = new JSONObject();
                jsonJoystickParam.put(JSON_KEY_JOYSTICK_PARAM_INDEX, i);
                jsonJoystickParam.put(JSON_KEY_JOYSTICK_PARAM_VALUE, sensibilities[i].getValue());
                jsonJoystickParams.put(jsonJoystickParam);
            }
        }
        return jsonJoystickParams;
    }

    @NonNull
    private JSONArray getJsonFromJoystickSelectedParams() throws JSONException {
        JSONArray jsonJoystickSelectedParams = new JSONArray();
        if (mGamePadJoystickParams != null) {
            int[] selectedParams = mGamePadJoystickParams.getSelectedParameters();
            // All four values are written in order, matching the positional read in the decoder.
            for (int i = 0; i < 4; i++) {
                JSONObject jsonJoystickSelectedParam = new JSONObject();
                jsonJoystickSelectedParam.put(JSON_KEY_JOYSTICK_SELECTED_PARAM_VALUE, selectedParams[i]);
                jsonJoystickSelectedParams.put(jsonJoystickSelectedParam);
            }
        }
        return jsonJoystickSelectedParams;
    }

    /**
     * Convert GamePadMapping to Json.
     *
     * @return the JSON array.
     */
    @NonNull
    private JSONArray getJsonFromMapping() {
        JSONArray jsonMapping = new JSONArray();
        if (mGamePadMapping != null) {
            try {
                // Field layout mirrors what getMappingFromString expects, including the optional
                // second input.
                for (GamePadAction gamePadAction : mGamePadMapping.getGamePadActions()) {
                    JSONObject jsonInput = new JSONObject();

                    // Only the command id is stored; the command object is looked up again from
                    // CommandListFactory when decoding.
                    jsonInput.put(JSON_KEY_COMMAND_ID, gamePadAction.command.getId());
                    // Save the first input
                    jsonInput.put(JSON_KEY_CONTROL_NAME1, gamePadAction.firstInput.controlName);
                    jsonInput.put(JSON_KEY_CONTROL_TYPE1, gamePadAction.firstInput.controlType);
                    jsonInput.put(JSON_KEY_DIRECTION1, gamePadAction.firstInput.direction);
                    jsonInput.put(JSON_KEY_ID1, gamePadAction.firstInput.id);
                    // Save the second input if there is one
                    if (gamePadAction.secondInput != null) {
                        jsonInput.put(JSON_KEY_CONTROL_NAME2, gamePadAction.secondInput.controlName);
                        jsonInput.put(JSON_KEY_CONTROL_TYPE2, gamePadAction.secondInput.controlType);
                        jsonInput.put(JSON_KEY_DIRECTION2, gamePadAction.secondInput.direction);
                        jsonInput.put(JSON_KEY_ID2, gamePadAction.secondInput.id);
                    }
                    jsonMapping.put(jsonInput);
                }
            } catch (JSONException e) {
                // An error stops the loop, but the actions already added stay in the returned
                // array.
                e.printStackTrace();
            }
        }
        return jsonMapping;
    }

    /**
     * Convert GamePadPreferences to String to be saved into SharedPreferences
     *
     * @return the String
     */
    @NonNull
    private String getStringFromPreferences() {
        // Combines mapping, sensitivities and selections into one object, so every save rewrites
        // all three together.
        JSONObject jsonPreferences = new JSONObject();
        try {
            jsonPreferences.put(JSON_KEY_ACTIONS, getJsonFromMapping());
            jsonPreferences.put(JSON_KEY_JOYSTICK_PARAMS, getJsonFromJoystickParams());
            jsonPreferences.put(JSON_KEY_JOYSTICK_SELECTED_PARAMS, getJsonFromJoystickSelectedParams());
        } catch (JSONException e) {
            // If a put fails, the string still holds the keys added before the failure.
            e.printStackTrace();
        }
        // Produces an object holding the gamePadActions, joystickParams and joystickSelectedParams
        // arrays, the same shape both decoders read back.
        return jsonPreferences.toString();
    }
}
