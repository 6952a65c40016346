/*
 * Read-only text row: subclasses supply the string in readValue, hasChanged stores it when it
 * differs by equals from the held one, which starts empty, and sendValue ignores what it is given.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class TextSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<String, String, V, U> {

    public TextSettingsEntry(@NonNull final String name) {
        super(SettingsEntry.TEXT_VALUE, name, "");
    }

    @Override
    protected boolean hasChanged(@NonNull final String oldValue, @NonNull final String newValue) {
        final boolean changed = !oldValue.equals(newValue);
        if (changed) {
            mValue = newValue;
        }
        return changed;
    }

    @Override
    public void sendValue(@NonNull final String newValue) {

    }

}
