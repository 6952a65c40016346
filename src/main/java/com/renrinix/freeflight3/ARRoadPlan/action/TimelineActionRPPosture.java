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
 * Takes a posture. Instruction "posture": standing, jumper or kicker.
 */
public class TimelineActionRPPosture extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "posture";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFF6A1B9A;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueString("standing")));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPPosture ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_posture));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // A choice parameter with three postures.
        ARTimelineActionChoiceParameter posture = new ARTimelineActionChoiceParameter();
        posture.setName(context.getString(R.string.roadplan_parameter_posture));
        // The starting value "standing" is the first of these choices.
        posture.setChoiceList(new ArrayList<String>(Arrays.asList("standing", "jumper", "kicker")));
        getParameterList().add(posture);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always "standing".
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPPosture clone = new TimelineActionRPPosture();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every posture action built afterwards starts with these values, for the life of the process,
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
     * Rebuilds a parcelled posture action.
     */
    public static final Creator<TimelineActionRPPosture> CREATOR = new Creator<TimelineActionRPPosture>()
    {
        @Override
        public TimelineActionRPPosture createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPPosture action = new TimelineActionRPPosture();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPPosture[] newArray (int size)
        {
            return new TimelineActionRPPosture[size];
        }
    };
}
