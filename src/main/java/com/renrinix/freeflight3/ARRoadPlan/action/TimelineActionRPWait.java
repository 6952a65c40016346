package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionNumericParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueFloat;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Waits without moving. Instruction "wait": the time in seconds.
 */
public class TimelineActionRPWait extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "wait";

    /**
     * The same background is used normally and when highlighted, so highlighting leaves the colour
     * unchanged.
     */
    private static final int COLOR = 0xFF616161;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueFloat(1f)));

    public TimelineActionRPWait ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_wait));
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        ARTimelineActionNumericParameter duration = new ARTimelineActionNumericParameter();
        duration.setName(context.getString(R.string.roadplan_parameter_duration));
        duration.setMinValue(0);
        // The wait is held to 0 to 60 seconds, and the default of 1 lies inside that range.
        duration.setMaxValue(60);
        getParameterList().add(duration);

        // This passes one value for the one parameter added above, taken from the shared defaults
        // as last saved.
        setValues(defaultValues);
    }

    /**
     * The clone is built by the constructor and then given this action's values, so the saved
     * defaults do not reach it.
     */
    @Override
    public ARTimelineAction getClone ()
    {
        TimelineActionRPWait clone = new TimelineActionRPWait();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * The list is copied but the values in it are shared. Only actions made afterwards start from
     * them.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    public static final Creator<TimelineActionRPWait> CREATOR = new Creator<TimelineActionRPWait>()
    {
        @Override
        public TimelineActionRPWait createFromParcel (Parcel source)
        {
            // The constructor sets name, colours and parameter, then the parcel's content is read
            // on top.
            TimelineActionRPWait action = new TimelineActionRPWait();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPWait[] newArray (int size)
        {
            return new TimelineActionRPWait[size];
        }
    };
}
