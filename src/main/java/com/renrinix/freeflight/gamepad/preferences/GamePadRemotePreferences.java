/*
 * Sends gamepad preference changes to a listener instead of storing them here. Saving a mapping,
 * saving joystick parameters and resetting each become one callback on the
 * RemotePreferencesListener given at construction. The base GamePadPreferences keeps the type code
 * and any initial mapping and joystick parameters; this class adds only the listener. If no
 * listener was given, every save and reset is dropped without effect.
 */
package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;

public class GamePadRemotePreferences extends GamePadPreferences
{
    private static final String TAG = "GamePadRemotePreferences";

    /**
     * Null when nothing should receive changes. Every override checks it before calling, and
     * subclasses reuse it for their own callbacks.
     */
    @Nullable
    protected final RemotePreferencesListener mGamePadPrefListener;

    /**
     * Implemented by preferences that keep an expo type per axis, keyed by axis id in a
     * SparseArray.
     */
    public interface AxisExpoOwner {
        @NonNull
        SparseArray<ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM> getAxisExpo();
        void updateAxisExpo(@NonNull Integer axis, @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoType);
    }

    public interface RemotePreferencesListener
    {
        void onSaveMapping(@NonNull GamePadMapping gamePadMapping);
        void onSaveJoystickParams(@NonNull GamePadJoystickParams gamePadJoystickParams);
        void onResetPreferences();
    }

    public GamePadRemotePreferences(int gamePadType, @Nullable RemotePreferencesListener gamePadPrefListener,
                                    @Nullable GamePadMapping gamePadMapping, @Nullable GamePadJoystickParams gamePadJoystickParams)
    {
        super(gamePadType, gamePadMapping, gamePadJoystickParams);
        mGamePadPrefListener = gamePadPrefListener;
    }

    /**
     *  Save the mapping in the remote.
     * @param gamePadMapping mapping to save.
     */
    @Override
    public void saveMapping(@Nullable GamePadMapping gamePadMapping)
    {
        // A null mapping is not forwarded, so the listener only ever receives non-null mappings.
        if(gamePadMapping != null && mGamePadPrefListener != null)
        {
            mGamePadPrefListener.onSaveMapping(gamePadMapping);
        }
    }

    /**
     *  Save the joystick sensibility in the remote.
     */
    @Override
    public void saveJoystickParams(@NonNull GamePadJoystickParams gamePadJoystickParams)
    {
        if(mGamePadPrefListener != null)
        {
            mGamePadPrefListener.onSaveJoystickParams(gamePadJoystickParams);
        }
    }

    @Override
    public void reset() {
        if(mGamePadPrefListener != null)
            mGamePadPrefListener.onResetPreferences();
    }
}
