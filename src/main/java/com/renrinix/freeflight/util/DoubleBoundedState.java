/*
 * Holds a double setting's current value, its min and max bounds and whether the setting is
 * enabled, and each mutator reports whether anything actually changed. The factories and
 * update(...) all go through updateState and updateAvailability, which compare with != before
 * assigning. Callers can therefore skip refreshes when a call returns false.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

/**
 * DO NOT ADD NON-PRIMITIVE FIELDS WITHOUT CHANGING copyOf()
 */

public class DoubleBoundedState
{
    private double mCurrentValue;
    private double mMaxBound;
    private double mMinBound;

    /**
     * Starts true; only update and updateAvailability change it.
     */
    private boolean mSettingEnabled = true;

    @NonNull
    public static DoubleBoundedState createFromValue(double minBound, double currentValue, double maxBound)
    {
        DoubleBoundedState state = new DoubleBoundedState();
        state.updateState(currentValue, maxBound, minBound);
        return state;
    }

    @NonNull
    public static DoubleBoundedState copyOf(@NonNull DoubleBoundedState originalState)
    {
        DoubleBoundedState state = new DoubleBoundedState();
        state.updateState(originalState.mCurrentValue, originalState.mMaxBound, originalState.mMinBound);
        return state;
    }

    public boolean update(double currentValue, double maxBound, double minBound, boolean settingEnabled)
    {
        boolean isStateUpdated = updateState(currentValue, maxBound, minBound);
        boolean isAvaibilityUpdated = updateAvailability(settingEnabled);
        // Both calls run before the OR, so neither is short-circuited; the result is true if
        // either part changed.
        return isAvaibilityUpdated || isStateUpdated;
    }

    public boolean update(@NonNull DoubleBoundedState state)
    {
        return update(state.mCurrentValue, state.mMaxBound, state.mMinBound, state.mSettingEnabled);
    }

    public boolean updateState(double currentValue, double maxBound, double minBound)
    {
        boolean updated = false;

        // The three fields are replaced together whenever any one differs; for example, state (5,
        // 10, 0) given (5, 12, 0) stores all three and returns true. Because != never finds NaN
        // equal to itself, a NaN value always reports a change.
        if(mCurrentValue != currentValue ||
           mMaxBound != maxBound ||
           mMinBound != minBound)
        {
            updated = true;
            mCurrentValue = currentValue;
            mMaxBound = maxBound;
            mMinBound = minBound;
        }

        return updated;
    }

    public boolean updateCurrentValue(double currentValue)
    {
        boolean updated = false;
        if(mCurrentValue != currentValue)
        {
            mCurrentValue = currentValue;
            updated = true;
        }
        return updated;
    }

    public boolean updateAvailability(boolean settingEnabled)
    {
        boolean updated = false;
        if(mSettingEnabled != settingEnabled)
        {
            mSettingEnabled = settingEnabled;
            updated = true;
        }
        return updated;
    }

    public double getCurrentValue()
    {
        return mCurrentValue;
    }

    public double getMaxBound()
    {
        return mMaxBound;
    }

    public double getMinBound()
    {
        return mMinBound;
    }

    public boolean isSettingEnabled()
    {
        return mSettingEnabled;
    }
}
