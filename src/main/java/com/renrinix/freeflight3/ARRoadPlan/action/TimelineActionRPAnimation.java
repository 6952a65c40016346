package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionListParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueString;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Plays an animation. Instruction "animation": its name.
 */
public class TimelineActionRPAnimation extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "animation";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFFAD1457;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueString("spin")));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPAnimation ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_animation));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // A list parameter whose choices are the animation names.
        ARTimelineActionListParameter animation = new ARTimelineActionListParameter();
        animation.setName(context.getString(R.string.roadplan_parameter_animation));
        // The starting value "spin" is the first of these choices.
        animation.setChoiceList(new ArrayList<String>(Arrays.asList("spin", "tap", "shake", "metronome", "wave", "spiral", "slalom")));
        getParameterList().add(animation);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always "spin".
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPAnimation clone = new TimelineActionRPAnimation();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every action of this kind built afterwards starts with these values, for the life of the
     * process, since the field is static.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        // Copies the list, so later adds or removes in this action do not reach the defaults. The
        // value objects themselves are shared.
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    /**
     * Rebuilds a parcelled action of this kind.
     */
    public static final Creator<TimelineActionRPAnimation> CREATOR = new Creator<TimelineActionRPAnimation>()
    {
        @Override
        public TimelineActionRPAnimation createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPAnimation action = new TimelineActionRPAnimation();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPAnimation[] newArray (int size)
        {
            return new TimelineActionRPAnimation[size];
        }
    };
}
