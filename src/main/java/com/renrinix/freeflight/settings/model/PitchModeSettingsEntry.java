/*
 * Entry holding a PitchModeState and taking an Integer in sendValue; subclasses supply readValue
 * and sendValue. hasChanged passes only the new state's pitch mode to the held state's update, so
 * the held object is kept and only the pitch mode is carried over.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.PitchModeState;

public abstract class PitchModeSettingsEntry<V extends Model, U extends Model> extends
        SettingsEntry<PitchModeState, Integer, V, U> {

    public PitchModeSettingsEntry(@NonNull final String name) {
        super(SettingsEntry.PITCH_MODE_VALUE, name, new PitchModeState());
    }

    @Override
    protected boolean hasChanged(@NonNull final PitchModeState oldValue,
            @NonNull final PitchModeState newValue) {
        return oldValue.update(newValue.getPitchMode());
    }

    @NonNull
    @Override
    public PitchModeState getValue() {
        return mValue;
    }

}
