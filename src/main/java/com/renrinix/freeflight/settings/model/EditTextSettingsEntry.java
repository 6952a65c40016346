/*
 * Text settings entry that starts from the empty string. A change is detected with equals, and
 * only then is the new string stored.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class EditTextSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<String, String, V, U>
{
    public EditTextSettingsEntry(@NonNull String key)
    {
        // The key is passed as the entry's name.
        super(1,key, "");
    }

    @Override
    protected boolean hasChanged(@NonNull String oldValue, @NonNull String newValue)
    {
        boolean result = !oldValue.equals(newValue);
        if (result)
        {
            mValue = newValue;
        }
        return result;
    }
}
