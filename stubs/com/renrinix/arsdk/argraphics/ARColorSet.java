// Stand-in for the SDK widget kit's colour set: the text, background and foreground colours of one
// state of a widget.
package com.renrinix.arsdk.argraphics;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class ARColorSet implements Parcelable
{
    private int textColor;
    private int backgroundColor;
    private int foregroundColor;

    public ARColorSet()
    {
        this(Color.BLACK, Color.TRANSPARENT, Color.BLACK);
    }

    public ARColorSet(int textColor, int backgroundColor, int foregroundColor)
    {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public int getForegroundColor() { return foregroundColor; }
    public void setForegroundColor(int foregroundColor) { this.foregroundColor = foregroundColor; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(foregroundColor);
    }

    public static final Creator<ARColorSet> CREATOR = new Creator<ARColorSet>()
    {
        @Override
        public ARColorSet createFromParcel(Parcel in)
        {
            return new ARColorSet(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public ARColorSet[] newArray(int size)
        {
            return new ARColorSet[size];
        }
    };
}
