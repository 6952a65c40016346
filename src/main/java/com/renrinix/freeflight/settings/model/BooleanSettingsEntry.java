/*
 * Settings entry for a two-state switch. It holds a Boolean that starts false, keeps labels for
 * the left and right states, and reports a change only when a new value differs.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class BooleanSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<Boolean, Boolean, V, U>
{
    @NonNull
    private final String mLeftStateName;
    @NonNull
    private final String mRightStateName;

    public BooleanSettingsEntry(@NonNull String name, @NonNull String leftStateName, @NonNull String rightStateName)
    {
        super(5, name, false);
        mLeftStateName = leftStateName;
        mRightStateName = rightStateName;
    }

    /**
     * mValue is replaced only on a change, so getValue already returns the new value once this
     * returns true.
     */
    @Override
    protected boolean hasChanged(@NonNull Boolean oldValue, @NonNull Boolean newValue)
    {
        boolean hasChanged = false;
        if (oldValue != newValue)
        {
            hasChanged = true;
            mValue = newValue;
        }
        return hasChanged;
    }

    @NonNull
    @Override
    public Boolean getValue()
    {
        return mValue;
    }

    @NonNull
    public String getLeftStateName()
    {
        return mLeftStateName;
    }

    @NonNull
    public String getRightStateName()
    {
        return mRightStateName;
    }
}
