/*
 * Extends the bounded double state with a recommended value that takes part in change detection.
 * Every factory and update path goes through this class's four-argument updateState. That method
 * lets the parent compare and store the current value and bounds, then compares the recommendation
 * itself, so each path returns or builds on a changed-or-not flag.
 */
package com.renrinix.freeflight.util;

import android.support.annotation.NonNull;

/**
 * DO NOT ADD NON-PRIMITIVE FIELDS WITHOUT CHANGING copyOf()
 */

public class DoubleBoundedRecommendedState extends DoubleBoundedState
{
    /**
     * Starts at a fixed sentinel so that a new instance reports a change when it is first given
     * any other recommendation.
     */
    private double mRecommendedValue = -9999f;

    @NonNull
    public static DoubleBoundedRecommendedState createFromValue(double minBound, double currentValue,
                                                                double maxBound, double recommendedValue)
    {
        DoubleBoundedRecommendedState state = new DoubleBoundedRecommendedState();
        // Arguments arrive as min, current, max, but updateState takes current, recommended, max,
        // min, so the order here must not be copied blindly.
        state.updateState(currentValue, recommendedValue, maxBound, minBound);
        return state;
    }

    @NonNull
    public static DoubleBoundedRecommendedState createFromBoundedState(@NonNull DoubleBoundedState boundedState, double recommendedValue)
    {
        DoubleBoundedRecommendedState state = new DoubleBoundedRecommendedState();
        state.updateState(boundedState.getCurrentValue(), recommendedValue, boundedState.getMaxBound(), boundedState.getMinBound());
        return state;
    }

    @NonNull
    public static DoubleBoundedRecommendedState copyOf(@NonNull DoubleBoundedRecommendedState originalState)
    {
        DoubleBoundedRecommendedState state = new DoubleBoundedRecommendedState();
        state.updateState(originalState.getCurrentValue(), originalState.mRecommendedValue,
                originalState.getMaxBound(), originalState.getMinBound());
        return state;

    }

    public boolean update(double currentValue, double recommendedValue, double maxBound,
                          double minBound, boolean settingEnabled)
    {
        boolean isStateUpdated = updateState(currentValue, recommendedValue, maxBound, minBound);
        boolean isAvaibilityUpdated = updateAvailability(settingEnabled);
        // Both updates are evaluated before the OR, so availability is applied even when the value
        // has already changed.
        return isAvaibilityUpdated || isStateUpdated;
    }

    public boolean update(@NonNull DoubleBoundedRecommendedState state)
    {
        return update(state.getCurrentValue(), state.mRecommendedValue,
                state.getMaxBound(), state.getMinBound(), state.isSettingEnabled());
    }

    public boolean updateState(double currentValue, double recommendedValue, double maxBound, double minBound)
    {
        boolean updated = super.updateState(currentValue, maxBound, minBound);
        if(mRecommendedValue != recommendedValue)
        {
            mRecommendedValue = recommendedValue;
            updated = true;
        }
        return updated;
    }

    public double getRecommendedValue()
    {
        return mRecommendedValue;
    }



    public void setRecommendedValue(double recommendedValue)
    {
        // Unlike updateState, this setter returns no flag, so callers that rely on the change
        // result will not see this change.
        mRecommendedValue = recommendedValue;
    }
}
