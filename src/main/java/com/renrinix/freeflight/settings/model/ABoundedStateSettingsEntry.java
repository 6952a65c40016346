/*
 * Base for settings entries backed by a bounded double state. It converts between the held value
 * and an integer slider position, either linearly or along an exponential curve, picks a gamepad
 * increment, and maps the current value onto one of a list of descriptive texts. Subclass
 * constructors fill mStep, the unit, the texts and the exponential flag. Every conversion reads
 * the bounds of the held value mValue.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.Numbers;
import com.renrinix.freeflight.util.ui.Unit;

public abstract class ABoundedStateSettingsEntry<D extends DoubleBoundedState, M1 extends Model, M2 extends Model> extends SettingsEntry<D, Double, M1, M2>
{
    /**
     * Value change per slider position. Several conversions divide by it, so it must be non-zero.
     */
    protected double mStep;
    @Deprecated
    @NonNull
    protected String mUnitAsString;
    /**
     * Left unset by the constructors that take a unit string.
     */
    protected Unit mUnit;
    /**
     * Labels for equal slices of the range; an empty array makes both getInterpretedValue
     * overloads return null.
     */
    @NonNull
    protected String[] mInterpretedTexts;
    protected boolean mExponentialValue;
    /**
     * Exponential entries move by range / (50 × step) positions per gamepad press.
     */
    private static final int GAMEPAD_STEP_COEFF = 50;

    protected ABoundedStateSettingsEntry(int type, @NonNull String name, @NonNull D value)
    {
        super(type, name, value);
    }

    /**
     * Delegates to update on the held state with the new state's current value, bounds and enabled
     * flag, and returns update's result as the change flag.
     */
    @Override
    protected boolean hasChanged(@NonNull D oldValue, @NonNull D newValue)
    {
        return oldValue.update(newValue.getCurrentValue(), newValue.getMaxBound(), newValue.getMinBound(), newValue.isSettingEnabled());
    }

    @NonNull
    @Override
    public D getValue()
    {
        return mValue;
    }

    @NonNull
    public String getUnitAsString()
    {
        return mUnitAsString;
    }

    public Unit getUnit()
    {
        return mUnit;
    }

    public double getStep()
    {
        return mStep;
    }

    /**
     * For example, an exponential entry from 0 to 100 with step 1 gives 100 / (50 × 1) = 2. Linear
     * entries, and any result truncated to zero or below, use 1.
     */
    public int getGamePadStep()
    {
        int step = 0;
        if (mExponentialValue)
        {
            step = (int) ((mValue.getMaxBound() - mValue.getMinBound()) / ((GAMEPAD_STEP_COEFF) * mStep));
        }
        if (step <= 0)
        {
            step = 1;
        }
        return step;
    }

    /**
     * The linear position is computed first: bounds 0 to 10, step 0.5 and slider 4 give 2.0. For
     * exponential entries, getExpValueFromSlider then bends that linear value.
     */
    public double getValueFromSlider(int sliderValue)
    {
        final double valueMin = mValue.getMinBound();
        final double valueMax = mValue.getMaxBound();
        double value = valueMin + sliderValue * mStep;
        if (mExponentialValue)
        {
            value = getExpValueFromSlider(value, valueMin, valueMax);
        }
        return value;
    }

    /**
     * Maps v to a^v + min − 1, where a = (max − min + 1)^(1/max), so v = max gives exactly max.
     * For bounds 0 to 100, v = 50 gives 101^0.5 − 1 ≈ 9.05. Inputs at or past a bound return that
     * bound, and the curve result is passed through Limit.getLimitedValue with the bounds.
     */
    private double getExpValueFromSlider(double linearSliderValue, double valueMin, double valueMax)
    {
        double exponentialSliderValue;
        if (linearSliderValue <= valueMin)
        {
            exponentialSliderValue = valueMin;
        }
        else if (linearSliderValue >= valueMax)
        {
            exponentialSliderValue = valueMax;
        }
        else
        {
            final double a = Math.pow(valueMax - valueMin + 1.0, 1.0 / valueMax);
            final double v = Math.pow(a, linearSliderValue) + valueMin - 1.0;
            exponentialSliderValue = Limit.getLimitedValue(v, valueMin, valueMax);
        }
        return exponentialSliderValue;
    }

    /**
     * Inverse of getValueFromSlider. Linear entries round (value − min) / step; for example, 2.0
     * with min 0 and step 0.5 gives 4.
     */
    public int getSliderValueFromValue()
    {
        final double value = mValue.getCurrentValue();
        final double valueMin = mValue.getMinBound();
        final double valueMax = mValue.getMaxBound();
        int sliderPosition;
        if (mExponentialValue)
        {
            sliderPosition = getSliderValueFromExpValue(value, valueMin, valueMax);
        }
        else
        {
            sliderPosition = (int) Numbers.round((value - valueMin) / mStep,0);
        }
        return sliderPosition;
    }

    /**
     * Inverts the curve with a logarithm in base a, then subtracts min and divides by the step.
     * For bounds 0 to 100 with step 1, a value of 9.05 gives x ≈ 50 and slider 50.
     */
    private int getSliderValueFromExpValue(double exponentialSliderValue, double valueMin, double valueMax)
    {
        final double a = Math.pow(valueMax - valueMin + 1.0, 1.0 / valueMax);
        final double x = Math.log(exponentialSliderValue - valueMin + 1.0) / Math.log(a);
        return (int) Numbers.round((x - valueMin) / mStep,0);
    }

    /**
     * Splits the bounds into as many equal slices as there are texts and picks the slice holding
     * the current value. With three texts over 0 to 30, a value of 25 gives index 2. A value at
     * the maximum (index 3) or below the minimum falls back to the last text.
     */
    @Nullable
    public String getInterpretedValue()
    {
        String value = null;
        if (mInterpretedTexts.length > 0)
        {
            final int interval = mInterpretedTexts.length;
            final double currentValue = mValue.getCurrentValue();
            final double valueMin = mValue.getMinBound();
            final double valueMax = mValue.getMaxBound();
            final double step = (valueMax - valueMin) / interval;
            final int displayValue = (int) ((currentValue - valueMin) / step);
            if (displayValue < interval && displayValue >= 0)
            {
                value = mInterpretedTexts[displayValue];
            }
                else
            {
                value = mInterpretedTexts[interval - 1];
            }
        }
        return value;
    }

    /**
     * Uses the same slicing for a value supplied by the caller instead of the held one. An index
     * at or past the count, such as the maximum itself, gives the last text.
     */
    @Nullable
    public String getInterpretedValue(double sliderValue)
    {
        String value = null;
        if (mInterpretedTexts.length > 0)
        {
            final int interval = mInterpretedTexts.length;
            final double valueMin = mValue.getMinBound();
            final double valueMax = mValue.getMaxBound();
            final double step = (valueMax - valueMin) / interval;
            final int displayValue = (int) ((sliderValue - valueMin) / step);
            if (displayValue < interval)
            {
                value = mInterpretedTexts[displayValue];
            }
                else
            {
                value = mInterpretedTexts[interval - 1];
            }
        }
        return value;
    }
}
