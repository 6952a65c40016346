/*
 * Holds a float parameter for a timeline action and shows it as a table row with a title label and
 * a decimal text field. initView must run before getView, refresh or getActionValue, because it
 * builds the ParameterView those calls use. Values come in through setActionValue or setValue, and
 * refresh writes them into the field. They go back out through getActionValue, which parses the
 * field, clamps it to the min and max bounds and stores the result. The isPositive flag is read
 * only while the view is built, so it must be set before initView.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.AREditText;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueFloat;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;

public class ARTimelineActionNumericParameter extends ARTimelineActionParameter
{
    /*
     * Class fields
     */
    private static final String     TAG     = ARTimelineActionNumericParameter.class.getSimpleName();
    private ParameterView           view;
    private float                   value;
    /**
     * Bounds applied each time the field is read; the infinite defaults leave values unclamped.
     */
    private float                   minValue = Float.NEGATIVE_INFINITY;
    private float                   maxValue = Float.POSITIVE_INFINITY;
    private boolean                 isPositive = true;

    /*
     * View methods
     */
    @Override
    public TableRow getView()
    {
        return view;
    }
    
    public void initView ()
    {
        // Replaces the whole theme, including the black text colour the base constructor set,
        // before the view reads it.
        setARTheme(RoadPlanTheme.actionEditTextTheme());
        
        view = new ParameterView(ARApplication.getAppContext());
        view.init();
    }
    
    /*
     * Implemented methods
     */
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
        // Reads back from the view, so typed edits replace the stored value only when this is
        // called.
        value = view.getValue();
        return new TimelineActionValueFloat(value);
    }
    
    public void setActionValue (TimelineActionValue<?> value)
    {
        // Throws ClassCastException for any other value type; the field shows the new value only
        // after refresh.
        this.value = ((TimelineActionValueFloat)value).getValue();
    }

    public float getValue ()
    {
        return value;
    }

    public void setValue (float value)
    {
        this.value = value;
    }
    
    public boolean isPositive () {
        return isPositive;
    }
    
    public void setPositive (boolean isPositive) {
        this.isPositive = isPositive;
    }
    
    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }
    
    /*
     * Class ParameterView
     */
    public class ParameterView extends TableRow
    {
        private ARLabel     titleLabel;
        private AREditText  valueText;
        private String      savedValue;
        
        public ParameterView(Context context)
        {
            super(context);
        }

        public float getValue ()
        {
            float retValue = 0;
            try
            {
                // An empty field falls back to savedValue. Example with min 0 and max 10: "15"
                // gives 10, "-3" gives 0, and "abc" throws, is logged and yields 0.
                retValue = Float.parseFloat((valueText.getText().toString().length() == 0) ? savedValue : valueText.getText().toString());
            } catch (Exception e)
            {
                Log.e(TAG, "Bad value : return 0");
            }
            
            if (retValue > maxValue) {
                retValue = maxValue;
            }
            else if (retValue < minValue) {
                retValue = minValue;
            }
            
            return retValue;
        }

        private void init ()
        {
            valueText = new AREditText(getContext());
            titleLabel = new ARLabel(getContext());
        
            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            valueText.setLayoutParams(getDefaultValueLayoutParams());
            valueText.setSelectAllOnFocus(true);

            valueText.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    AREditText et = (AREditText) v;
                    // Leaving the field with text in it remembers that text, so clearing the field
                    // later still reads the last entry.
                    if ((! hasFocus) && (et.getText().toString().length() > 0))
                    {
                        savedValue = et.getText().toString();
                    } 
                }
            });

            titleLabel.setGravity(Gravity.CENTER_VERTICAL);
            if (ARTimelineActionNumericParameter.this.isPositive()) {
                valueText.setForcePositiveDecimal(true);
            }
            else {
                valueText.setForceDecimal(true);
            }
            

            refresh();

            addView(titleLabel);
            addView(valueText);
        }

        private void refresh ()
        {
            titleLabel.setARTheme(getARTheme());
            titleLabel.setTextAndRefresh(getName());
            
            valueText.setARTheme(getARTheme());
            // Writes the outer stored value into both the fallback and the field, e.g. 2f becomes
            // "2.0".
            savedValue = String.valueOf(ARTimelineActionNumericParameter.this.getValue());
            valueText.setText(savedValue);
        }
    }

}
