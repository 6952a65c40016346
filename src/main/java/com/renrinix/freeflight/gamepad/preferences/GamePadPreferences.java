package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base class for all kind of controls.
 */
@SuppressWarnings("ALL")
public abstract class GamePadPreferences {

    /**
     * Holds a gamepad's mapping and joystick params. Subclasses decide how these are saved and
     * restored.
     */
    private static final String TAG = "GamePadPreferences";

    @Nullable
    protected GamePadMapping mGamePadMapping;
    /**
     * Both fields can be null; subclasses may overwrite them after the constructor.
     */
    @Nullable
    protected GamePadJoystickParams mGamePadJoystickParams;
    protected final int mGamePadType;

    /**
     * @param gamePadType the type of the gamepad.
     * @param gamePadMapping the mapping, null for the default mapping.
     * @param gamePadJoystickParams the joystick params.
     */
    public GamePadPreferences(int gamePadType, @Nullable GamePadMapping gamePadMapping, @Nullable GamePadJoystickParams gamePadJoystickParams) {
        mGamePadType = gamePadType;
        mGamePadMapping = gamePadMapping;
        mGamePadJoystickParams = gamePadJoystickParams;
    }

    /**
     * Null means there is no custom mapping and the caller should build the default one.
     */
    @Nullable
    public GamePadMapping getMapping() {
        return mGamePadMapping;
    }

    @Nullable
    public GamePadJoystickParams getGamePadJoystickParams() {
        return mGamePadJoystickParams;
    }

    /**
     * Save the mapping into the preferences.
     *
     * @param gamePadMapping the mapping to save
     */
    public abstract void saveMapping(@Nullable GamePadMapping gamePadMapping);

    /**
     * Save the joystickParams into the preferences.
     *
     * @param gamePadJoystickParams the joystick params to save
     */
    public abstract void saveJoystickParams(@NonNull GamePadJoystickParams gamePadJoystickParams);

    /**
     * Removes mappings, then default mapping will be returned by {@link #getMapping}
     */
    public abstract void reset();
}
