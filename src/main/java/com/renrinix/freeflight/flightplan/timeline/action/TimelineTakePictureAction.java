/*
 * Models a timed photo-capture step in a flight plan timeline with two parameters: the interval in
 * seconds at index 0 and the picture format name at index 1. The parameters are built once, on the
 * first initDefaultValues call, with starting values read from shared preferences. The getters
 * read them back by index, and saveParametersInActionAsDefault writes the current values to the
 * same preference keys so the next new action starts from them. createFlightPlanAction turns the
 * values into a start-capture action carrying the interval and the format's resolution, or into a
 * stop action.
 */
package com.renrinix.freeflight.flightplan.timeline.action;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.MainApplication;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction;
import com.renrinix.freeflight.flightplan.model.action.StartImageCaptureAction;
import com.renrinix.freeflight.flightplan.model.action.StopImageCaptureAction;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionMultipleChoiceParameter;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionNumericParameter;
import com.renrinix.freeflight.util.Limit;

import java.text.MessageFormat;

public class TimelineTakePictureAction extends TimelineAction
{
    /**
     * Preference keys: initParameters reads them and saveParametersInActionAsDefault writes them.
     */
    private static final String FLIGHTPLAN_TAKEPICTURE_INTERVAL_KEY = "FLIGHTPLAN_TAKEPICTURE_INTERVAL_KEY";
    private static final String FLIGHTPLAN_TAKEPICTURE_FORMAT_KEY = "FLIGHTPLAN_TAKEPICTURE_FORMAT_KEY";

    private static final float DEFAULT_INTERVAL = 10.0f;
    private static final PictureFormat DEFAULT_FORMAT = PictureFormat.FORMAT_RAW;
    /**
     * Used both to bound the stored interval and as the interval parameter's maximum.
     */
    private static final float MAX_INTERVAL = 300.0f; // 5min

    public TimelineTakePictureAction()
    {
        super(R.string.flight_plan_take_picture, R.drawable.flightplan_tl_icn_photo_button);
    }

    @Override
    public void initDefaultValues(@NonNull ProductCharacteristics productCharacteristics)
    {
        // Builds the parameters only once. The product characteristics are not used because this
        // action's bounds are constants.
        if (getParameterSize() == 0) {
            initParameters();
        }
    }

    private void initParameters()
    {
        SharedPreferences preferences = getPreferences();
        Resources resources = MainApplication.getAppContext().getResources();

        // The stored interval goes through Limit.getLimitedValue with bounds 0 and MAX_INTERVAL
        // before it becomes the starting value.
        float defaultInterval =
                Limit.getLimitedValue(preferences.getFloat(FLIGHTPLAN_TAKEPICTURE_INTERVAL_KEY, DEFAULT_INTERVAL), 0, MAX_INTERVAL);

        ActionNumericParameter intervalParameter =
                new ActionNumericParameter(resources.getString(R.string.flight_plan_interval), defaultInterval);
        // No minimum is set here. saveParametersInAction sets it later from the selected format's
        // maximum frame rate.
        intervalParameter.setMaxValue(MAX_INTERVAL);

        intervalParameter.setPositive(true);
        intervalParameter.setUnit(resources.getString(R.string.second_unit));

        // The order of addParameter calls fixes the indices: interval is 0 and format is 1, which
        // every getParam call in this class relies on.
        addParameter(intervalParameter);

        // The format is stored and chosen by its name. The fallback is the raw format's name.
        String defaultFormat = preferences.getString(FLIGHTPLAN_TAKEPICTURE_FORMAT_KEY, DEFAULT_FORMAT.getFormatName());

        ActionMultipleChoiceParameter formatParameter =
                new ActionMultipleChoiceParameter(resources.getString(R.string.flight_plan_format),
                        PictureFormat.getFormatArray(),
                        defaultFormat);

        addParameter(formatParameter);
    }

    public void setParameters(float interval, @NonNull PictureFormat format)
    {
        // Returns null before initParameters has run, so the setter then does nothing. The cast
        // assumes index 0 holds the numeric interval parameter.
        ActionNumericParameter intervalParameter = (ActionNumericParameter) getParam(0);
        if (intervalParameter != null) {
            intervalParameter.setValue(interval);
        }

        ActionMultipleChoiceParameter formatParameter = (ActionMultipleChoiceParameter) getParam(1);
        if (formatParameter != null) {
            formatParameter.setValue(format.getFormatName());
        }
    }

    public float getInterval()
    {
        ActionNumericParameter intervalParameter = (ActionNumericParameter) getParam(0);
        if (intervalParameter != null) {
            return intervalParameter.getValue();
        }
        else {
            return 0;
        }
    }

    @NonNull
    public PictureFormat getFormat()
    {
        ActionMultipleChoiceParameter formatParameter = (ActionMultipleChoiceParameter) getParam(1);
        if (formatParameter != null) {
            // Converts the stored choice name back to a PictureFormat.
            return PictureFormat.getFormat(formatParameter.getValue());
        }
        // Return the default value in case of wrong behavior
        return DEFAULT_FORMAT;
    }

    @Override
    public void saveParametersInAction()
    {
        ActionNumericParameter intervalParameter = (ActionNumericParameter) getParam(0);
        if (intervalParameter != null) {
            // The minimum interval is the reciprocal of the format's maximum frame rate, so a
            // format with max fps 2 gives a 0.5 s minimum. It is set before the base save runs.
            intervalParameter.setMinValue(1.0f / getFormat().getMaxFps());
        }
        super.saveParametersInAction();
    }

    @NonNull
    @Override
    public String getValuesString()
    {
        float interval = getInterval();
        String formatString = getFormat().getFormatName();

        // The first placeholder gets the formatted interval and the second gets the format name.
        String messageFormat =
                MessageFormat.format(MainApplication.getAppContext()
                        .getString(R.string.flight_plan_picture_parameter_values), getFloatValueString(interval), formatString);

        return messageFormat;
    }

    @Override
    public void saveParametersInActionAsDefault()
    {
        // The base class saves first, then the two values are persisted under this action's keys.
        super.saveParametersInActionAsDefault();

        SharedPreferences preferences = getPreferences();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(FLIGHTPLAN_TAKEPICTURE_INTERVAL_KEY, getInterval());
        editor.putString(FLIGHTPLAN_TAKEPICTURE_FORMAT_KEY, getFormat().getFormatName());

        editor.apply();
    }

    @Override
    public int getMainColor()
    {
        return ContextCompat.getColor(MainApplication.getAppContext(), R.color.flightPlan_picture_yellow);
    }

    @NonNull
    @Override
    public TimelineActionType getType()
    {
        return TimelineActionType.ACTION_PHOTO;
    }

    @Override
    public TimelineTakePictureAction clone()
    {
        // Clearing the copied list reference makes initParameters build a separate list for the
        // clone. That list starts from preference defaults, and setParameters then overwrites it
        // with this action's values.
        TimelineTakePictureAction clone = (TimelineTakePictureAction) super.clone();
        clone.mParameterList = null;
        clone.initParameters();
        clone.setParameters(getInterval(), getFormat());
        return clone;
    }

    @Override
    public boolean isActionEqual(@Nullable TimelineAction action)
    {
        if (action instanceof TimelineTakePictureAction) {
            TimelineTakePictureAction takePictureAction = (TimelineTakePictureAction) action;
            // The intervals are compared exactly as floats.
            return (getInterval() == takePictureAction.getInterval() && getFormat().equals(takePictureAction.getFormat()));
        }
        else {
            return false;
        }
    }

    @NonNull
    @Override
    public FlightPlanAction createFlightPlanAction(boolean isStartMedia)
    {
        // true yields a start-capture action with interval and resolution; false yields a stop
        // action with no parameters.
        if (isStartMedia) {
            return new StartImageCaptureAction(getInterval(), getFormat().getResolution());
        }
        else {
            return new StopImageCaptureAction();
        }
    }
}
