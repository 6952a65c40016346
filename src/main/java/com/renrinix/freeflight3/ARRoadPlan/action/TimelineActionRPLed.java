package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionRangedNumberParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueFloat;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sets the lights. Instruction "led": the intensity in percent, 0 for off.
 */
public class TimelineActionRPLed extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "led";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFF9E9D24;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueFloat(100f)));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPLed ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_led));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // The intensity is a number in percent, 0 meaning off.
        ARTimelineActionRangedNumberParameter intensity = new ARTimelineActionRangedNumberParameter();
        intensity.setName(context.getString(R.string.roadplan_parameter_intensity));
        // Only the upper bound is set here. The starting value of 100 sits at it, full intensity.
        intensity.setMaxValue(100);
        getParameterList().add(intensity);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always 100.
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPLed clone = new TimelineActionRPLed();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every led action built afterwards starts with these values, for the life of the process,
     * since the field is static.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        // Copies the list, so later adds or removes here do not reach the defaults. The value
        // objects themselves are shared.
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    /**
     * Rebuilds a parcelled led action.
     */
    public static final Creator<TimelineActionRPLed> CREATOR = new Creator<TimelineActionRPLed>()
    {
        @Override
        public TimelineActionRPLed createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPLed action = new TimelineActionRPLed();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPLed[] newArray (int size)
        {
            return new TimelineActionRPLed[size];
        }
    };
}
