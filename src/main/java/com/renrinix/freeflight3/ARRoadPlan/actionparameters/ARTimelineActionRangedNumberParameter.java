/*
 * Holds a float parameter edited with a slider in a table row beside a title label. initView must
 * run before getView, refresh or getActionValue. refresh pushes the stored value and maximum into
 * the slider. getActionValue reads the slider's integer progress back and stores it as the new
 * value.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARSlider;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueFloat;

public class ARTimelineActionRangedNumberParameter extends
        ARTimelineActionParameter
{
    private ParameterView   view;
    /**
     * Defaults to 0 until setMaxValue is called; the slider sees a new maximum only on refresh.
     */
    private float           maxValue;
    private float           value;

    @Override
    public TableRow getView ()
    {
        return view;
    }

    @Override
    public void initView ()
    {
        view = new ParameterView(ARApplication.getAppContext());
        view.init();
    }

    /*
     * Implemented methods
     */
    @Override
    public void refresh ()
    {
        view.refresh();
    }

    // Getters & Setters
    public float getMaxValue ()
    {
        return maxValue;
    }

    public void setMaxValue (float maxValue)
    {
        this.maxValue = maxValue;
    }

    // Redefining abstract methods
    public TimelineActionValue<Float> getActionValue ()
    {
        // Progress is an int, so the value read back here never has a fractional part.
        value = view.getValue();
        return new TimelineActionValueFloat(value);
    }

    @Override
    public void setActionValue (TimelineActionValue<?> value)
    {
        // Throws ClassCastException for other value types; the slider updates only on refresh.
        this.value = ((TimelineActionValueFloat) value).getValue();
    }

    /*
     * Class ParameterView
     */
    public class ParameterView extends TableRow
    {
        private ARLabel  titleLabel;
        private ARSlider valueSlider;

        public ParameterView(Context context)
        {
            super(context);
        }

        public int getValue ()
        {
            return valueSlider.getProgress();
        }

        private void init ()
        {
            valueSlider = new ARSlider(getContext());
            titleLabel = new ARLabel(getContext());

            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            valueSlider.setLayoutParams(getDefaultValueLayoutParams());

            titleLabel.setGravity(Gravity.CENTER_VERTICAL);

            refresh();

            addView(titleLabel);
            addView(valueSlider);
        }

        private void refresh ()
        {
            titleLabel.setARTheme(getARTheme());
            titleLabel.setTextAndRefresh(getName());

            valueSlider.setARTheme(getARTheme());
            // Both casts truncate toward zero, e.g. a max of 7.9 becomes 7 and a value of 2.6
            // becomes 2.
            valueSlider.setMaxProgressValue((int) maxValue);
            valueSlider.setProgress((int) value);
        }
    }
}
