package com.renrinix.freeflight3.ARRoadPlan.actionvalue;

import android.os.Parcelable;

/**
 * The value of one parameter of a timeline action, with the unit shown after it ("" when it has
 * none).
 */
public abstract class TimelineActionValue<T> implements Parcelable
{
    /**
     * The unit starts empty and setUnit turns null into empty, so getUnit never returns null.
     */
    private String unit = "";

    public abstract T getValue ();

    public abstract void setValue (T value);

    public String getUnit ()
    {
        return unit;
    }

    /** A null unit counts as none. */
    public void setUnit (String unit)
    {
        this.unit = (unit == null) ? "" : unit;
    }
}
