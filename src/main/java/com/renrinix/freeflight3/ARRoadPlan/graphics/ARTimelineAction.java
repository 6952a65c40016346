package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;

import java.util.ArrayList;

/**
 * One action of a timeline: its name, its theme and the parameters the user edits, with the
 * values saved from them. Each kind of action is a subclass, which knows how to copy itself and
 * where its default values are kept.
 */
public abstract class ARTimelineAction implements Parcelable
{
    private String name;
    private ARTheme theme = new ARTheme();
    private final ArrayList<ARTimelineActionParameter> parameterList = new ArrayList<ARTimelineActionParameter>();
    private final ArrayList<TimelineActionValue<?>> values = new ArrayList<TimelineActionValue<?>>();

    /** A new action of the same kind with the same values, for a list to own. */
    public abstract ARTimelineAction getClone ();

    /** Keeps the saved values as the ones the next actions of this kind start with. */
    public abstract void saveParametersInActionAsDefault ();

    /** Takes the values the user set in the parameters as the action's values. */
    public void saveParametersInAction ()
    {
        values.clear();
        for (ARTimelineActionParameter parameter : parameterList)
        {
            values.add(parameter.getActionValue());
        }
    }

    protected ArrayList<TimelineActionValue<?>> getValues ()
    {
        return values;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public ARTheme getARTheme ()
    {
        return theme;
    }

    public void setARTheme (ARTheme theme)
    {
        this.theme = theme;
    }

    public ArrayList<ARTimelineActionParameter> getParameterList ()
    {
        return parameterList;
    }

    /*
     * Parcelable
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    /** Name, theme, then the values; a subclass's CREATOR reads them back in this order. */
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeParcelable(theme, flags);
        dest.writeList(values);
    }
}
