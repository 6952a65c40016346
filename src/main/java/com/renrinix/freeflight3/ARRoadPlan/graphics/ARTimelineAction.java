package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionParameter;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Kept apart from the parameters. Only saveParametersInAction and setValues change them, and
     * only they are parcelled.
     */
    private final ArrayList<TimelineActionValue<?>> values = new ArrayList<TimelineActionValue<?>>();

    /** A new action of the same kind with the same values, for a list to own. */
    public abstract ARTimelineAction getClone ();

    /** Keeps the saved values as the ones the next actions of this kind start with. */
    public abstract void saveParametersInActionAsDefault ();

    /** Takes the values the user set in the parameters as the action's values. */
    public void saveParametersInAction ()
    {
        // Rebuilt as one value per parameter, in parameter order, so arguments keep their
        // positions.
        values.clear();
        for (ARTimelineActionParameter parameter : parameterList)
        {
            values.add(parameter.getActionValue());
        }
    }

    /** The saved values, one a parameter, in the order of the parameters. */
    public ArrayList<TimelineActionValue<?>> getValues ()
    {
        // The live list, not a copy. Changes made through it do not reach the parameters.
        return values;
    }

    /** Takes these values as the action's values and gives each to its parameter to show. */
    public void setValues (List<? extends TimelineActionValue<?>> newValues)
    {
        // Copied first, so passing getValues() itself is not emptied by the clear below.
        ArrayList<TimelineActionValue<?>> copy = new ArrayList<TimelineActionValue<?>>(newValues);
        values.clear();
        values.addAll(copy);
        // Values past the last parameter are kept but shown by none. Parameters past the last
        // value keep what they show.
        for (int i = 0; (i < copy.size()) && (i < parameterList.size()); i++)
        {
            parameterList.get(i).setActionValue(copy.get(i));
        }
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

    /** Name, theme, then the values; a subclass's CREATOR reads them back with readFromParcel. */
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeParcelable(theme, flags);
        // readFromParcel reads in this same order.
        dest.writeList(values);
    }

    /** Reads back into this action what writeToParcel wrote. */
    protected void readFromParcel (Parcel source)
    {
        name = source.readString();
        theme = source.readParcelable(ARTheme.class.getClassLoader());
        ArrayList<TimelineActionValue<?>> readValues = new ArrayList<TimelineActionValue<?>>();
        // This class's loader lets the parcel rebuild the value classes written by writeList.
        source.readList(readValues, ARTimelineAction.class.getClassLoader());
        setValues(readValues);
    }
}
