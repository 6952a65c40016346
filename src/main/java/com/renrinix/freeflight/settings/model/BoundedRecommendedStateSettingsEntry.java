/*
 * Bounded settings entry whose state is a DoubleBoundedRecommendedState. The constructors differ
 * only in how the unit and labels are given.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.util.DoubleBoundedRecommendedState;
import com.renrinix.freeflight.util.ui.Unit;

public abstract class BoundedRecommendedStateSettingsEntry<M1 extends Model, M2 extends Model> extends ABoundedStateSettingsEntry<DoubleBoundedRecommendedState, M1, M2>
{
    /**
     * Unit-object form: mUnitAsString is set to empty, and the labels and curve flag come from the
     * caller.
     */
    public BoundedRecommendedStateSettingsEntry(@NonNull String name, @NonNull Unit unit, double step, @NonNull String[] interpretedTexts, boolean exponentialValue)
    {
        super(24, name, new DoubleBoundedRecommendedState());
        mUnitAsString = "";
        mUnit = unit;
        mStep = step;
        mInterpretedTexts = interpretedTexts;
        mExponentialValue = exponentialValue;
    }

    /**
     * Shorthand for a linear slider.
     */
    public BoundedRecommendedStateSettingsEntry(@NonNull final String name, @NonNull final Unit unit, final double step, @NonNull final String[] interpretedTexts)
    {
        this(name, unit, step, interpretedTexts, false);
    }

    /**
     * String-unit form: mUnit stays unset and the label array is empty, so getInterpretedValue
     * returns null.
     */
    public BoundedRecommendedStateSettingsEntry(@NonNull final String name, @NonNull final String unit, final double step, boolean exponentialValue)
    {
        super(24, name, new DoubleBoundedRecommendedState());
        mUnitAsString = unit;
        mStep = step;
        mInterpretedTexts = new String[0];
        mExponentialValue = exponentialValue;
    }

    public BoundedRecommendedStateSettingsEntry(@NonNull final String name, @NonNull final String unit, final double step)
    {
        this(name, unit, step, false);
    }

    /**
     * Overrides the base comparison to pass the whole new state to update, instead of only its
     * current value, bounds and enabled flag.
     */
    @Override
    protected boolean hasChanged(@NonNull DoubleBoundedRecommendedState oldValue, @NonNull DoubleBoundedRecommendedState newValue)
    {
        return oldValue.update(newValue);
    }
}
