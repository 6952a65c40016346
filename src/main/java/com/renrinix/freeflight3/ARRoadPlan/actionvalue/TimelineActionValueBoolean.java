/*
 * Wraps a Boolean action value with an optional unit, parcels it, and shows it as one of two
 * localized strings. Parcels carry the unit string first and then one byte, and the Parcel
 * constructor reads them back in that order.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionvalue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.R;

public class TimelineActionValueBoolean extends TimelineActionValue<Boolean>
{
    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<TimelineActionValueBoolean> CREATOR = new Parcelable.Creator<TimelineActionValueBoolean>()
                                                                              {
                                                                                  public TimelineActionValueBoolean createFromParcel(
                                                                                          Parcel source)
                                                                                  {
                                                                                      return new TimelineActionValueBoolean(source);
                                                                                  }

                                                                                  public TimelineActionValueBoolean[] newArray(
                                                                                          int size)
                                                                                  {
                                                                                      return new TimelineActionValueBoolean[size];
                                                                                  }
                                                                              };

    /**
     * Left null by the no-argument constructor until setValue is called; toString and
     * writeToParcel unbox it and throw NullPointerException while it is null.
     */
    private Boolean                                                    value;

    public TimelineActionValueBoolean(Boolean value, String unit)
    {
        setUnit(unit);
        this.value = value;
    }

    public TimelineActionValueBoolean(Boolean value)
    {
        this.value = value;
    }

    public TimelineActionValueBoolean()
    {

    }

    public TimelineActionValueBoolean(Parcel source)
    {
        setUnit(source.readString());
        // Only a byte of 1 reads as true; any other byte reads as false.
        value = (source.readByte() == 1);
    }

    @Override
    public Boolean getValue ()
    {
        return value;
    }

    @Override
    public void setValue (Boolean value)
    {
        this.value = value;
    }

    @Override
    public String toString ()
    {
        Context context = ARApplication.getAppContext();
        // Needs the application context to resolve the string; the unit is appended directly after
        // it with no separator.
        return context.getResources().getString((value)?R.string.RO008001:R.string.RO008002)+getUnit();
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
        // True is written as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) ((value) ? 1 : 0));
    }

}
