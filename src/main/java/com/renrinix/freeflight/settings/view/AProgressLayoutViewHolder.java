/*
 * Binds a settings entry whose value is a double between a min and max bound to a row made of a
 * name label, a value label, an optional interpreted-value label and a Slider. update stores the
 * entry, sizes the slider as a count of steps and fills the labels. Slider progress then drives
 * the labels through onProgressChanged. The value goes to the entry when a touch drag ends, or
 * when the slider loses focus holding a value that differs from the stored one. Gamepad keys
 * select the slider and nudge it by the entry's gamepad step, and the listeners that read or send
 * a value check for a bound entry first.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.ABoundedStateSettingsEntry;
import com.renrinix.freeflight.settings.widget.Slider;
import com.renrinix.freeflight.util.DoubleBoundedState;
import com.renrinix.freeflight.util.Limit;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.MetricsServant;
import com.renrinix.freeflight.util.ui.Unit;

import java.util.Locale;

import static com.renrinix.freeflight.util.Numbers.round;

public abstract class AProgressLayoutViewHolder<M1 extends Model, M2 extends Model, D extends DoubleBoundedState, E extends ABoundedStateSettingsEntry<D, M1, M2>> extends SettingsViewHolder<E> {

    /**
     * Null until the first update and replaced on each rebind, so the listeners act on the most
     * recent entry.
     */
    @Nullable
    protected E mSettingsValue;

    protected final TextView mSettingsNameTextView;

    protected final TextView mValueTextView;

    protected final TextView mInterpretedValueTextView;

    protected final Slider mSlider;

    @NonNull
    protected final Resources mResources;

    @NonNull
    private final MetricsServant mMetricsServant;

    public AProgressLayoutViewHolder(@NonNull final View v) {
        super(v);
        mSettingsNameTextView = (TextView) v.findViewById(R.id.text_view_name);
        mValueTextView = (TextView) v.findViewById(R.id.text_value);
        mInterpretedValueTextView = (TextView) v.findViewById(R.id.text_settings_interpreted_value);
        mSlider = (Slider) v.findViewById(R.id.seekbar);
        final Context context = itemView.getContext();

        mSlider.setFocusable(true);
        mSlider.setClickable(true);
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Runs for every progress change, whether from the user, update or the gamepad
                // keys, since fromUser is ignored; this keeps the labels in step with programmatic
                // setProgress as well.
                AProgressLayoutViewHolder.this.onProgressChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // A finished drag always sends, even when the value equals the stored one, unlike
                // the focus-loss path, which checks shouldSendValue first.
                if (mSettingsValue != null) {
                    mSettingsValue.sendValue(getValueToSend());
                }
            }
        });

        mSlider.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                return handleOnKey(keyCode, event);
            }
        });

        mSlider.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus) {
                    // Clearing the selection on focus loss stops the left and right keys from
                    // moving this slider until it is selected again.
                    mSlider.setSelected(false);
                    if (mSettingsValue != null && shouldSendValue()) {
                        // Value and entry are captured now, so the posted runnable sends them even
                        // if update has rebound the holder to another entry before it runs.
                        final double valueToSend = getValueToSend();
                        final E entryToSend = mSettingsValue;
                        // Posting defers the send until the current focus-change handling has
                        // finished.
                        mSlider.post(new Runnable() {
                            @Override
                            public void run() {
                                entryToSend.sendValue(valueToSend);
                            }
                        });
                    }
                }
            }
        });

        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mInterpretedValueTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mValueTextView);
        mResources = context.getResources();
        mMetricsServant = new MetricsServant(mResources);
    }

    @Override
    public void update(@NonNull final E value) {
        mSettingsValue = value;
        final D state = value.getValue();
        final double max = state.getMaxBound();
        final double min = state.getMinBound();
        final double current = state.getCurrentValue();
        final double step = value.getStep();
        final String interpretedValue = value.getInterpretedValue();
        mSettingsNameTextView.setText(value.getName());
        if (state.isSettingEnabled()) {
            setItemEnabled(true);
            // The slider counts steps, not values: min 0, max 10, step 0.5 gives round(20.0) = 20
            // positions, and progress maps back through the entry's getValueFromSlider.
            mSlider.setMax((int) round((max - min) / step, 0));
            mSlider.setProgress(mSettingsValue.getSliderValueFromValue());
            if (interpretedValue != null) {
                mInterpretedValueTextView.setText(value.getInterpretedValue());
                mInterpretedValueTextView.setVisibility(View.VISIBLE);
            } else {
                mInterpretedValueTextView.setVisibility(View.GONE);
            }
            // isDecimal is true when step has a fractional part: a step of 0.5 shows one decimal,
            // a step of 1.0 shows none.
            setDisplayedValue(current, value.getUnit(), value.getUnitAsString(), (step != (int) step));
        } else {
            // A disabled setting shows progress 0 and the unused-value text instead of a number.
            setItemEnabled(false);
            mSlider.setProgress(0);
            mInterpretedValueTextView.setVisibility(View.GONE);
            final String unusedString = mResources.getString(R.string.piloting_settings_unused_value);
            mValueTextView.setText(unusedString);
        }
        // Runs after setItemEnabled in both branches, so the entry's editable flag decides whether
        // the slider accepts input.
        mSlider.setEnabled(value.isEditable());
    }

    protected void onProgressChanged(final int progress) {
        if (mSettingsValue != null) {
            final double step = mSettingsValue.getStep();
            // The labels follow the slider position rather than the stored value, so they preview
            // what a release would send.
            setDisplayedValue(mSettingsValue.getValueFromSlider(progress), mSettingsValue.getUnit(), mSettingsValue.getUnitAsString(), (step != (int) step));
            final String interpretedValue = mSettingsValue.getInterpretedValue(getValueToSend());
            if (interpretedValue != null) {
                mInterpretedValueTextView.setText(interpretedValue);
                mInterpretedValueTextView.setVisibility(View.VISIBLE);
            } else {
                mInterpretedValueTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a Unit, formats with the default locale and the plain unit string; with a Unit,
     * MetricsServant does the formatting. Example: 12.34 with isDecimal rounds to 12.3 and prints
     * with one decimal, then the unit string.
     */
    private void setDisplayedValue(final double value, @Nullable final Unit unit, @NonNull final String unitAsString, final boolean isDecimal) {
        final String displayedValue;
        if (unit == null) {
            if (isDecimal) {
                final double value1DecimalFormatted = round(value, 1);
                displayedValue = String.format(Locale.getDefault(), "%.1f %s", value1DecimalFormatted, unitAsString);
            } else {
                displayedValue = String.format(Locale.getDefault(), "%.0f %s", round(value, 0), unitAsString);
            }
        } else {
            displayedValue = mMetricsServant.format(value, unit, isDecimal);
        }

        // Only update the text view when the displayed text changes
        if (!displayedValue.equals(mValueTextView.getText())) {
            mValueTextView.setText(displayedValue);
        }
    }

    private boolean handleOnKey(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 23 / 96: center or A button toggles selection; 21 / 22: left / right moves the selected slider
            if (keyCode == 23 || keyCode == 96) {
                mSlider.setSelected(!mSlider.isSelected());
                return true;
            } else if (mSlider.isSelected() && mSettingsValue != null && (keyCode == 21 || keyCode == 22)) {
                if (keyCode == 21) {
                    // Progress moves by the entry's gamepad step in slider positions, with 0 and
                    // getMax as the bounds given to Limit.getLimitedValue; the resulting progress
                    // change refreshes the labels through the seek bar listener.
                    mSlider.setProgress(Limit.getLimitedValue(mSlider.getProgress() - mSettingsValue.getGamePadStep(), 0,
                            mSlider.getMax()));
                } else {
                    mSlider.setProgress(Limit.getLimitedValue(mSlider.getProgress() + mSettingsValue.getGamePadStep(), 0,
                            mSlider.getMax()));
                }
                return true;
            }
        }

        // Key-up events and all other keys return false, so the system can still handle them, for
        // example for focus navigation.
        return false;
    }

    private boolean shouldSendValue() {
        if (mSettingsValue != null) {
            // Both sides are rounded to one decimal before comparing: a slider value of 5.04
            // against a stored 5.0 gives 5.0 == 5.0, so nothing is sent.
            final double progressBarValue = round(mSettingsValue.getValueFromSlider(mSlider.getProgress()), 1);
            final double savedValue = round(mSettingsValue.getValue().getCurrentValue(), 1);
            return progressBarValue != savedValue;
        } else {
            return false;
        }
    }

    private double getValueToSend() {
        // Returns 0 when no entry is bound; the callers here check for an entry before using it.
        return (mSettingsValue != null) ? mSettingsValue.getValueFromSlider(mSlider.getProgress()) : 0;
    }

    /**
     * Greys out or restores all four views together.
     */
    private void setItemEnabled(final boolean enabled) {
        mSettingsNameTextView.setEnabled(enabled);
        mValueTextView.setEnabled(enabled);
        mInterpretedValueTextView.setEnabled(enabled);
        mSlider.setEnabled(enabled);
    }
}
