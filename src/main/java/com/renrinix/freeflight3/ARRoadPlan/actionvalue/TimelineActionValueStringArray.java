/*
 * Holds a list of strings as one action value and exposes it to the string-typed base API as
 * comma-joined text, while also allowing direct array access. setValue splits text on commas and
 * getValue joins the array back, so a value round-trips only when no element contains a comma.
 * Parcels carry the unit and then the string array.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionvalue;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineActionValueStringArray extends TimelineActionValue<String>
    {
        public static final Parcelable.Creator<TimelineActionValueStringArray> CREATOR = new Parcelable.Creator<TimelineActionValueStringArray>()
                                                                                  {
                                                                                      public TimelineActionValueStringArray createFromParcel(
                                                                                              Parcel source)
                                                                                      {
                                                                                          return new TimelineActionValueStringArray(source);
                                                                                      }
    
                                                                                      public TimelineActionValueStringArray[] newArray(
                                                                                              int size)
                                                                                      {
                                                                                          return new TimelineActionValueStringArray[size];
                                                                                      }
                                                                                  };
    
        private String[]                                                    values;
    
        public TimelineActionValueStringArray(String[] values, String unit)
        {
            setUnit(unit);
            this.values = values;
        }
    
        public TimelineActionValueStringArray(String[] values)
        {
            this.values = values;
        }
    
        public TimelineActionValueStringArray()
        {
            // Starts with an empty array, so getValue gives an empty string.
            this.values = new String[0];
        }
    
        public TimelineActionValueStringArray(Parcel source)
        {
            setUnit(source.readString());
            // createStringArray reads the array that writeStringArray wrote, so the order unit
            // then array must match on both sides.
            values = source.createStringArray();
        }
    
        @Override
        public String getValue ()
        {
            // Joins each element followed by a comma, then drops the last comma: {"a","b"} builds
            // "a,b," and returns "a,b". A null or empty array gives "".
            String retVal = "";
            if (values != null)
            {
                for (String value : values)
                {
                    retVal += value+",";
                }
    
                // The length check keeps a lone comma: {""} builds "," of length 1, which is
                // returned as is.
                if (retVal.length() > 1)
                {
                    retVal = retVal.substring(0, retVal.length() - 1);
                }
            }
            return retVal;
        }
    
        public String[] getValues()
        {
            // Returns the stored array itself, so changes to it change this value.
            return values;
        }
    
        @Override
        public void setValue (String value)
        {
            // String.split drops trailing empty parts, so "a,b," gives {"a","b"} while "a,,b"
            // keeps the empty middle part; a null argument throws NullPointerException.
            this.values = value.split(",");
        }
        
        public void setValues(String[] value)
        {
            this.values = value;
        }
    
        @Override
        public String toString ()
        {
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
            dest.writeStringArray(values);
        }
    
    }
