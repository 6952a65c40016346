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
 * Turns on the spot. Instruction "turn": the angle in degrees, to the right when positive and to
 * the left when negative.
 */
public class TimelineActionRPTurn extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "turn";

    /**
     * The same background is used normally and when highlighted, so highlighting leaves the colour
     * unchanged.
     */
    private static final int COLOR = 0xFF1565C0;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueFloat(90f)));

    public TimelineActionRPTurn ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_turn));
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        ARTimelineActionNumericParameter angle = new ARTimelineActionNumericParameter();
        angle.setName(context.getString(R.string.roadplan_parameter_angle));
        // Negative angles must be accepted because they turn left. The range allows one full turn
        // either way.
        angle.setPositive(false);
        angle.setMinValue(-360);
        angle.setMaxValue(360);
        getParameterList().add(angle);

        // The default of 90 is a quarter turn to the right, well inside -360 to 360.
        setValues(defaultValues);
    }

    /**
     * The clone is built by the constructor and then given this action's values, so the saved
     * defaults do not reach it.
     */
    @Override
    public ARTimelineAction getClone ()
    {
        TimelineActionRPTurn clone = new TimelineActionRPTurn();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * The list is copied but the values in it are shared. Actions made afterwards start from them,
     * and existing actions keep theirs.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    public static final Creator<TimelineActionRPTurn> CREATOR = new Creator<TimelineActionRPTurn>()
    {
        @Override
        public TimelineActionRPTurn createFromParcel (Parcel source)
        {
            // The constructor sets name, colours and parameter, then the parcel's content is read
            // on top.
            TimelineActionRPTurn action = new TimelineActionRPTurn();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPTurn[] newArray (int size)
        {
            return new TimelineActionRPTurn[size];
        }
    };
}
