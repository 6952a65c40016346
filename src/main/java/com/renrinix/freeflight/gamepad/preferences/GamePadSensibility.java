package com.renrinix.freeflight.gamepad.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.gamepad.preferences.filters.AxisFilter;

/**
 *  Pair element to get one filter.
 */
public class GamePadSensibility implements Parcelable
{
    /**
     *  Filter value.
     */
    @NonNull
    private String mValue;

    /**
     * Constructor.
     * @param filter filter object.
     */
    public GamePadSensibility(@NonNull AxisFilter filter)
    {
        // Only the save string is kept, so the filter object itself is not retained and must be
        // rebuilt from this string.
        mValue = filter.toSaveString();
    }

    /**
     * Private constructor.
     * @param source source object.
     */
    private GamePadSensibility(Parcel source)
    {
        // Must read fields in the same order writeToParcel writes them; there is only the one
        // string.
        mValue = source.readString();
    }

    /**
     * Set a new filter value.
     * @param value filter value.
     */
    public void setValue(@NonNull String value)
    {
        mValue = value;
    }

    /**
     * Get the filter value.
     * @return filter value.
     */
    @NonNull
    public String getValue()
    {
        return mValue;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The sole field written; any new field must be added here and in the parcel constructor
        // in the same order.
        dest.writeString(mValue);
    }

    public static final Creator<GamePadSensibility> CREATOR = new Creator<GamePadSensibility>()
    {
        @Override
        public GamePadSensibility createFromParcel(Parcel source)
        {
            return new GamePadSensibility(source);
        }

        @Override
        public GamePadSensibility[] newArray(int size)
        {
            return new GamePadSensibility[size];
        }
    };
}
