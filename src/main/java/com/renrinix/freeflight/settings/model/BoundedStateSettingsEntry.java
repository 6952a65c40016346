/*
 * Bounded settings entry over a plain DoubleBoundedState, relying on the base class's
 * field-by-field change detection.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.ui.Unit;

public abstract class BoundedStateSettingsEntry<V extends Model, U extends Model> extends ABoundedStateSettingsEntry<DoubleBoundedState, V, U>
{
    /**
     * Unit-object form: mUnitAsString is set to empty, and the labels and curve flag come from the
     * caller.
     */
    public BoundedStateSettingsEntry(@NonNull String name, @NonNull Unit unit, double step, @NonNull String[] interpretedTexts, boolean exponentialValue)
    {
        super(0, name, new DoubleBoundedState());
        mUnitAsString = "";
        mUnit = unit;
        mStep = step;
        mInterpretedTexts = interpretedTexts;
        mExponentialValue = exponentialValue;
    }

    /**
     * Shorthand for a linear slider.
     */
    public BoundedStateSettingsEntry(@NonNull final String name, @NonNull final Unit unit, final double step, @NonNull final String[] interpretedTexts)
    {
        this(name, unit, step, interpretedTexts, false);
    }

    /**
     * String-unit form: mUnit stays unset and the label array is empty, so getInterpretedValue
     * returns null.
     */
    public BoundedStateSettingsEntry(@NonNull final String name, @NonNull final String unit, final double step, boolean exponentialValue)
    {
        super(0, name, new DoubleBoundedState());
        mUnitAsString = unit;
        mStep = step;
        mInterpretedTexts = new String[0];
        mExponentialValue = exponentialValue;
    }

    public BoundedStateSettingsEntry(@NonNull final String name, @NonNull final String unit, final double step)
    {
        this(name, unit, step, false);
    }
}
