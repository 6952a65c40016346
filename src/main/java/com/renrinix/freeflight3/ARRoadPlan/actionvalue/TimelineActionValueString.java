/*
 * Wraps a String action value with an optional unit and shows the two joined together. Both are
 * parcelled as strings, unit first, and the Parcel constructor reads them back in that order.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionvalue;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineActionValueString extends TimelineActionValue<String>
{
    /**
     * Lets Android rebuild instances from a parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<TimelineActionValueString> CREATOR = new Parcelable.Creator<TimelineActionValueString>()
                                                                              {
                                                                                  public TimelineActionValueString createFromParcel(
                                                                                          Parcel source)
                                                                                  {
                                                                                      return new TimelineActionValueString(source);
                                                                                  }

                                                                                  public TimelineActionValueString[] newArray(
                                                                                          int size)
                                                                                  {
                                                                                      return new TimelineActionValueString[size];
                                                                                  }
                                                                              };

    /**
     * Null after the no-argument constructor; getValue and the parcel code pass that null through
     * unchanged.
     */
    private String                                                    value;

    public TimelineActionValueString(String value, String unit)
    {
        setUnit(unit);
        this.value = value;
    }

    public TimelineActionValueString(String value)
    {
        this.value = value;
    }

    public TimelineActionValueString()
    {

    }

    public TimelineActionValueString(Parcel source)
    {
        setUnit(source.readString());
        // Reads in the order writeToParcel writes: unit, then value.
        value = source.readString();
    }

    @Override
    public String getValue ()
    {
        return value;
    }

    @Override
    public void setValue (String value)
    {
        this.value = value;
    }

    @Override
    public String toString ()
    {
        // Plain concatenation, so a null value prints as "null" and the unit follows with no
        // separator, e.g. "5" and "s" give "5s".
        return getValue() + getUnit();
    }

    /*
     * Parcelable
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString(getUnit());
        dest.writeString(value);
    }
}
