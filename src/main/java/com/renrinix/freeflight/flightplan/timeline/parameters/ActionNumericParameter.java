/*
 * Edits a float parameter in a text field, with an optional unit label and optional min and max
 * bounds. Every value stored through setValue first goes through Limit.getLimitedValue with the
 * current bounds, and tightening a bound also re-stores the value when it lies outside the new
 * bound. The view parses the typed text on the IME Done action, or when updateValue is called on
 * it, and pushes the result back through the parameter, which refreshes the field.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ActionNumericParameter extends ActionParameter<Float> {

    @Nullable
    private String mUnit;

    /**
     * Bounds start infinite, so the constructor's value, which the base class stores without
     * calling setValue, is accepted as given.
     */
    private float mMinValue = Float.NEGATIVE_INFINITY;
    private float mMaxValue = Float.POSITIVE_INFINITY;
    /**
     * Controls only the keyboard input type: when true, the field gets no sign flag.
     */
    private boolean mPositive = true;

    public ActionNumericParameter(@NonNull final String name, @NonNull Float value) {
        super(name, value);
    }

    @NonNull
    @Override
    protected ActionParameter.ParameterView createTableRow() {
        return new ParameterView(MainApplication.getAppContext());
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(final float maxValue) {
        mMaxValue = maxValue;
        if (getValue() > mMaxValue) {
            // setValue runs the value through the new bound and refreshes any view.
            setValue(mMaxValue);
        }
    }

    public boolean isPositive() {
        return mPositive;
    }

    public void setPositive(final boolean isPositive) {
        this.mPositive = isPositive;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(final float minValue) {
        mMinValue = minValue;
        if (getValue() < mMinValue) {
            setValue(mMinValue);
        }
    }

    public void setUnit(@Nullable final String unit) {
        // A space is put before the unit so it reads apart from the number. The view reads mUnit
        // only when it is built, so set the unit before the first getView call.
        this.mUnit = unit == null ? null : " " + unit;
    }

    @Override
    public void setValue(@NonNull final Float value) {
        // Overrides the base setter, so every write to the value, including those from setMinValue
        // and setMaxValue, passes through Limit.getLimitedValue with the current bounds.
        final float correctValue = Limit.getLimitedValue(value.floatValue(), mMinValue, mMaxValue);
        super.setValue(correctValue);
    }

    private class ParameterView extends ActionParameter.ParameterView {

        @NonNull
        private final EditText mValueText;

        public ParameterView(final Context context) {
            super(context);
            mValueText = new EditText(context);
            FontUtils.applyFont(context, mValueText);
            mValueText.setEllipsize(TextUtils.TruncateAt.END);
            // Selecting all on focus lets a new number replace the old one in a single entry.
            mValueText.setSelectAllOnFocus(true);
            mValueText.setTextIsSelectable(false);
            mValueText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    if (EditorInfo.IME_ACTION_DONE == actionId) {
                        updateValue();
                    }
                    // Returning false leaves the action unconsumed, so the keyboard's default Done
                    // handling still runs.
                    return false;
                }
            });
            // Sets the input type and the initial text before the field is added to the row.
            refresh();
            addView(mValueText);
            // Checked once here, so a unit set after the view exists never shows.
            if (mUnit != null) {
                final TextView unitLabel = new TextView(context);
                FontUtils.applyFont(context, unitLabel);
                unitLabel.setText(mUnit);
                addView(unitLabel);
            }
        }

        @Override
        public void updateValue() {
            // Text that does not parse, such as an empty field, leaves this at 0, and 0 is then
            // limited like any other input.
            float curValue = 0.f;
            try {
                curValue = Float.parseFloat(mValueText.getText().toString());
            } catch (final NumberFormatException e) {
                // Do nothing
            }
            final float limitValue = Limit.getLimitedValue(curValue, mMinValue, mMaxValue);
            // When the limited value differs from the typed one, the field is rewritten to show
            // the value actually kept.
            if (curValue != limitValue) {
                mValueText.setText(String.valueOf(limitValue));
            }
            // setValue also triggers refresh, which sets the field text again from the stored
            // value.
            setValue(limitValue);
        }

        @Override
        public void refresh() {
            // Without the signed flag the keyboard offers no minus key, which keeps typed input
            // non-negative.
            if(isPositive()) {
                mValueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                mValueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            mValueText.setText(String.valueOf(getValue()));
        }

        @Override
        public void applyTheme(@NonNull final ProductColor productColor) {
        }
    }
}
