/*
 * Settings entry holding a CirclingDirectionState. Change detection passes the new state's
 * direction to the held state's update and returns its result.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.util.CirclingDirectionState;

public abstract class CirclingDirectionToggleSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<CirclingDirectionState, Integer, V, U>
{

    public CirclingDirectionToggleSettingsEntry(@NonNull String name)
    {
        super(9, name, new CirclingDirectionState());
    }

    @Override
    protected boolean hasChanged(@NonNull CirclingDirectionState oldValue, @NonNull CirclingDirectionState newValue)
    {
        return oldValue.update(newValue.getCirclingDirection());
    }

    @NonNull
    @Override
    public CirclingDirectionState getValue()
    {
        return mValue;
    }
}
