/*
 * Settings entry for an action button: a Boolean value that starts false plus the button's label,
 * with Void as its second type parameter.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class ButtonSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<Boolean, Void, V, U>
{
    @NonNull
    private final String mButtonName;

    public ButtonSettingsEntry(@NonNull String name, @NonNull String buttonName)
    {
        super(7, name, false);
        mButtonName = buttonName;
    }

    /**
     * Stores the new value only when it differs, and reports whether it did.
     */
    @Override
    protected boolean hasChanged(@NonNull Boolean oldValue, @NonNull Boolean newValue)
    {
        boolean result = false;
        if (oldValue != newValue)
        {
            result = true;
            mValue = newValue;
        }
        return result;
    }

    @NonNull
    @Override
    public Boolean getValue()
    {
        return mValue;
    }

    @NonNull
    public String getButtonName()
    {
        return mButtonName;
    }
}
