/*
 * Entry wrapping the JoystickState owned by the LocalSettingsModel. hasChanged ignores the fresh
 * reading and asks the held state's own hasChanged, and mValue is never reassigned, so the entry
 * works on the same shared JoystickState instance for its whole life; sendValue does nothing.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.preference.JoystickState;

public abstract class JoystickSettingsEntry<T extends Model, U extends Model> extends SettingsEntry<JoystickState, JoystickState, T, U> {

    public JoystickSettingsEntry(@NonNull final String name, @NonNull final LocalSettingsModel localSettingsModel) {
        super(SettingsEntry.JOYSTICK_SETTINGS_VALUE, name, localSettingsModel.getJoystickState());
    }

    @Override
    protected boolean hasChanged(@NonNull final JoystickState oldValue, @NonNull final JoystickState newValue) {
        return oldValue.hasChanged();
    }

    @Override
    public void sendValue(@NonNull final JoystickState newValue) {

    }

}
