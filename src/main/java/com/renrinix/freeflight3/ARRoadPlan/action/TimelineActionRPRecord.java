package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionBooleanParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueBoolean;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Starts or stops recording a video. Instruction "record": true to start, false to stop.
 */
public class TimelineActionRPRecord extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "record";

    /**
     * Background of the action's block, used both normal and highlighted, so highlighting does not
     * change its colour.
     */
    private static final int COLOR = 0xFFC62828;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>(Collections.singletonList(new TimelineActionValueBoolean(true)));

    /**
     * Strings come from the application context, so ARApplication must hold it before any action
     * is built, CREATOR included.
     */
    public TimelineActionRPRecord ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_record));
        // The text is white on the coloured block in both states.
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        // A boolean parameter: true starts recording, false stops it.
        ARTimelineActionBooleanParameter record = new ARTimelineActionBooleanParameter();
        record.setName(context.getString(R.string.roadplan_parameter_record));
        getParameterList().add(record);

        // Starts from the class-wide defaults. Those are whatever saveParametersInActionAsDefault
        // last stored, so not always true, start.
        setValues(defaultValues);
    }

    @Override
    public ARTimelineAction getClone ()
    {
        // Built with the defaults, then given this action's values, so the clone matches this
        // action.
        TimelineActionRPRecord clone = new TimelineActionRPRecord();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * Every record action built afterwards starts with these values, for the life of the process,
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
     * Rebuilds a parcelled record action.
     */
    public static final Creator<TimelineActionRPRecord> CREATOR = new Creator<TimelineActionRPRecord>()
    {
        @Override
        public TimelineActionRPRecord createFromParcel (Parcel source)
        {
            // The constructor runs first, so the name, colours and parameter list exist before the
            // parcel is read.
            TimelineActionRPRecord action = new TimelineActionRPRecord();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPRecord[] newArray (int size)
        {
            return new TimelineActionRPRecord[size];
        }
    };
}
