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
 * Sets the speed of the next moves. Instruction "speed": the speed in percent of the top speed.
 */
public class TimelineActionRPSpeed extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "speed";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFF00838F;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueFloat(50f)));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPSpeed ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_speed));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // The speed is a number in percent of the top speed.
        ARTimelineActionRangedNumberParameter speed = new ARTimelineActionRangedNumberParameter();
        speed.setName(context.getString(R.string.roadplan_parameter_speed));
        // Only the upper bound is set here. The starting value of 50 is half the top speed.
        speed.setMaxValue(100);
        getParameterList().add(speed);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always 50.
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPSpeed clone = new TimelineActionRPSpeed();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every speed action built afterwards starts with these values, for the life of the process,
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
     * Rebuilds a parcelled speed action.
     */
    public static final Creator<TimelineActionRPSpeed> CREATOR = new Creator<TimelineActionRPSpeed>()
    {
        @Override
        public TimelineActionRPSpeed createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPSpeed action = new TimelineActionRPSpeed();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPSpeed[] newArray (int size)
        {
            return new TimelineActionRPSpeed[size];
        }
    };
}
