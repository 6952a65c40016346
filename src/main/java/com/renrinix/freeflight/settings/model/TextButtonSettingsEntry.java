/*
 * Row with a text value and a separate button label: subclasses produce the text in readValue and
 * react in onButtonClicked, hasChanged stores the text when it differs by equals, and sendValue
 * ignores input. shouldWarn is false unless a subclass overrides it.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class TextButtonSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<String, String, V, U> {

    public final String mButtonName;

    public TextButtonSettingsEntry(@NonNull final String name, @NonNull final String buttonName) {
        super(SettingsEntry.TEXT_BUTTON_VALUE, name, "");
        mButtonName = buttonName;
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

    public abstract void onButtonClicked();

    public boolean shouldWarn() {
        return false;
    }
}
