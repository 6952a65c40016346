/*
 * Models a pause step in a flight plan timeline with a single duration parameter in seconds. The
 * parameter is bounded from 1 to 600 and starts from the value saved in shared preferences, or 10
 * when none is saved. getActionDuration reports the delay's magnitude, and createFlightPlanAction
 * emits a DelayAction with the same value. saveParametersInActionAsDefault stores the current
 * delay as the starting value for new wait actions.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.DelayAction;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter;
import com.renrinix.freeflight.util.Limit;

public class TimelineWaitAction extends TimelineAction
{
    private static final String FLIGHTPLAN_WAIT_DURATION_KEY = "FLIGHTPLAN_WAIT_DURATION_KEY";

    /**
     * Bounds applied both to the stored value and to the parameter's own min and max.
     */
    private static final float MIN_WAIT_DURATION = 1;
    private static final float MAX_WAIT_DURATION = 600;

    private static final float DEFAULT_DURATION = 10;

    public TimelineWaitAction()
    {
        super(R.string.flight_plan_pause, R.drawable.common_icn_wait);
    }

    @Override
    public void initDefaultValues(@NonNull ProductCharacteristics productCharacteristics)
    {
        // Builds the single parameter only once. The product characteristics are not used.
        if (getParameterSize() == 0) {
            initParameters();
        }
    }

    private void initParameters()
    {
        SharedPreferences preferences = getPreferences();
        Resources resources = MainApplication.getAppContext().getResources();

        // defaultAngle holds the wait duration in seconds, read from preferences and bounded by
        // the min and max durations.
        float defaultAngle =
                Limit.getLimitedValue(preferences.getFloat(FLIGHTPLAN_WAIT_DURATION_KEY, DEFAULT_DURATION),
                        MIN_WAIT_DURATION,
                        MAX_WAIT_DURATION);

        ActionNumericParameter waitDurationParameter =
                new ActionNumericParameter(resources.getString(R.string.duration_time_line), defaultAngle);

        waitDurationParameter.setPositive(true);
        waitDurationParameter.setMinValue(MIN_WAIT_DURATION);
        waitDurationParameter.setMaxValue(MAX_WAIT_DURATION);

        waitDurationParameter.setUnit(resources.getString(R.string.time_unit_in_second));

        // It becomes index 0, which every getParam(0) call in this class relies on.
        addParameter(waitDurationParameter);
    }

    public void setParameter(float delay)
    {
        // Does nothing when the parameter has not been created.
        ActionNumericParameter waitDurationParameter = (ActionNumericParameter) getParam(0);
        if (waitDurationParameter != null) {
            waitDurationParameter.setValue(delay);
        }
    }

    /**
     * Returns 0 when the parameter is absent, which also makes getActionDuration 0.
     */
    public float getDelay()
    {
        ActionNumericParameter waitDurationParameter = (ActionNumericParameter) getParam(0);
        if (waitDurationParameter != null) {
            return waitDurationParameter.getValue();
        }
        else {
            return 0;
        }
    }

    @NonNull
    @Override
    public String getValuesString()
    {
        // The unit string is appended directly after the number, with no separator.
        return getFloatValueString(getDelay()) + MainApplication.getAppContext().getString(R.string.second_unit);
    }

    @Override
    public void saveParametersInActionAsDefault()
    {
        // Base save first, then the delay is stored as the default for new wait actions.
        super.saveParametersInActionAsDefault();

        SharedPreferences preferences = getPreferences();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(FLIGHTPLAN_WAIT_DURATION_KEY, getDelay());
        editor.apply();
    }

    @Override
    public int getMainColor()
    {
        return ContextCompat.getColor(MainApplication.getAppContext(),  R.color.flightPlan_wait_grey);
    }

    @NonNull
    @Override
    public TimelineActionType getType()
    {
        return TimelineActionType.ACTION_WAIT;
    }

    @Override
    public TimelineWaitAction clone()
    {
        TimelineWaitAction clone = (TimelineWaitAction) super.clone();
        // Rebuilds a separate parameter list for the clone, then copies this action's delay into
        // it.
        clone.mParameterList = null;
        clone.initParameters();
        clone.setParameter(getDelay());
        return clone;
    }

    @Override
    public float getActionDuration()
    {
        // Uses the absolute value, so a negative delay still counts as a positive duration.
        return Math.abs(getDelay());
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean isStartMedia)
    {
        return new DelayAction(getDelay());
    }
}
