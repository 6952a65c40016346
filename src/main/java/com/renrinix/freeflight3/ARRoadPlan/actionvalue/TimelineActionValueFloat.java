/*
 * Wraps a Float action value with an optional unit and parcels it as the unit string followed by a
 * float. It formats the value for display so that whole numbers appear without a decimal part.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionvalue;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineActionValueFloat extends TimelineActionValue<Float>
{
    public static final Parcelable.Creator<TimelineActionValueFloat> CREATOR = new Parcelable.Creator<TimelineActionValueFloat>()
                                                                              {
                                                                                  public TimelineActionValueFloat createFromParcel(
                                                                                          Parcel source)
                                                                                  {
                                                                                      return new TimelineActionValueFloat(source);
                                                                                  }

                                                                                  public TimelineActionValueFloat[] newArray(
                                                                                          int size)
                                                                                  {
                                                                                      return new TimelineActionValueFloat[size];
                                                                                  }
                                                                              };

    /**
     * Null after the no-argument constructor; toString and writeToParcel unbox it and throw
     * NullPointerException until it is set.
     */
    private Float                                                     value;

    public TimelineActionValueFloat(Float value, String unit)
    {
        setUnit(unit);
        this.value = value;
    }

    public TimelineActionValueFloat(Float value)
    {
        this.value = value;
    }
    
    public TimelineActionValueFloat()
    {
        
    }
    public TimelineActionValueFloat(Parcel source)
    {
        setUnit(source.readString());
        value = source.readFloat();
    }

    @Override
    public Float getValue ()
    {
        return value;
    }

    @Override
    public void setValue (Float value)
    {
        this.value = value;
    }

    @Override
    public String toString ()
    {
        String newValue;
        // Compares the value to its rounding: 3.0 matches and prints as "3", while 2.5 does not
        // and prints as "2.5". Math.round caps at Integer.MAX_VALUE, so 1e10 fails the test and
        // prints as "1.0E10".
        if (getValue() == Math.round(getValue()))
        {
            newValue = String.format("%d", Math.round(getValue()));
        } else
        {
            // %s uses Float.toString, so the fractional form does not depend on the locale.
            newValue = String.format("%s", getValue());
        }
        
        // The unit follows the number with no separator, e.g. 3 and "m" give "3m".
        return newValue + getUnit();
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
        // Unit first, then value, the order the Parcel constructor reads.
        dest.writeFloat(value);
    }

}
