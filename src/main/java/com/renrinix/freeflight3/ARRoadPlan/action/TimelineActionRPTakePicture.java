package com.renrinix.freeflight3.ARRoadPlan.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;

/**
 * Takes a picture. Instruction "takePicture", with no argument.
 */
public class TimelineActionRPTakePicture extends ARTimelineAction
{
    /** The name of its instruction in a road plan script. */
    public static final String INSTRUCTION = "takePicture";

    /**
     * The same background is used normally and when highlighted, so highlighting leaves the colour
     * unchanged.
     */
    private static final int COLOR = 0xFFF9A825;

    /** The values a new action of this kind starts with. */
    private static ArrayList<TimelineActionValue<?>> defaultValues = new ArrayList<TimelineActionValue<?>>();

    /**
     * No parameter is added, so the defaults start as an empty list.
     */
    public TimelineActionRPTakePicture ()
    {
        Context context = ARApplication.getAppContext();
        setName(context.getString(R.string.roadplan_action_take_picture));
        getARTheme().getColorSetNormal().setTextColor(Color.WHITE);
        getARTheme().getColorSetNormal().setBackgroundColor(COLOR);
        getARTheme().getColorSetHighlighted().setBackgroundColor(COLOR);

        setValues(defaultValues);
    }

    /**
     * The clone is built fresh and then takes this action's values, not the saved defaults.
     */
    @Override
    public ARTimelineAction getClone ()
    {
        TimelineActionRPTakePicture clone = new TimelineActionRPTakePicture();
        clone.setValues(getValues());
        return clone;
    }

    /**
     * This copies the list but shares the values in it. Only actions made afterwards start from
     * the copy.
     */
    @Override
    public void saveParametersInActionAsDefault ()
    {
        defaultValues = new ArrayList<TimelineActionValue<?>>(getValues());
    }

    public static final Creator<TimelineActionRPTakePicture> CREATOR = new Creator<TimelineActionRPTakePicture>()
    {
        @Override
        public TimelineActionRPTakePicture createFromParcel (Parcel source)
        {
            // The constructor sets name and colours first, then the parcel's content is read on
            // top of them.
            TimelineActionRPTakePicture action = new TimelineActionRPTakePicture();
            action.readFromParcel(source);
            return action;
        }

        @Override
        public TimelineActionRPTakePicture[] newArray (int size)
        {
            return new TimelineActionRPTakePicture[size];
        }
    };
}
