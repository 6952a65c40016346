package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionChoiceParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueString;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Jumps. Instruction "jump": long or high.
 */
public class TimelineActionRPJump extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "jump";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFFEF6C00;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueString("long")));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPJump ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_jump));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // A choice parameter with two options.
        ARTimelineActionChoiceParameter jump = new ARTimelineActionChoiceParameter();
        jump.setName(context.getString(R.string.roadplan_parameter_jump));
        // The starting value "long" is the first of these choices.
        jump.setChoiceList(new ArrayList<String>(Arrays.asList("long", "high")));
        getParameterList().add(jump);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always "long".
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPJump clone = new TimelineActionRPJump();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every jump built afterwards starts with these values, for the life of the process, since the
     * field is static.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        // Copies the list, so later adds or removes here do not reach the defaults. The value
        // objects themselves are shared.
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    /**
     * Rebuilds a parcelled jump.
     */
    public static final Creator<TimelineActionRPJump> CREATOR = new Creator<TimelineActionRPJump>()
    {
        @Override
        public TimelineActionRPJump createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPJump action = new TimelineActionRPJump();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPJump[] newArray (int size)
        {
            return new TimelineActionRPJump[size];
        }
    };
}
