package com.renrinix.engine3d.bitmaps;

import android.support.annotation.NonNull;

/**
 * Describes a text to write on a bitmap: the text, its size and colour, the point its bounds are
 * centred on, and whether it is drawn at all.
 */
public class BitmapText
{
    @NonNull
    private String mText;

    private final int mSize;

    private final int mColor;

    private int mCenterX;

    private int mCenterY;

    private boolean mVisible;

    /**
     * Size and colour are fixed for the object's life. Text, centre and visibility can be changed
     * later through the setters.
     */
    public BitmapText(@NonNull final String text, final int size, final int color, final int centerX, final int centerY, final boolean visible)
    {
        mText = text;
        mSize = size;
        mColor = color;
        mCenterX = centerX;
        mCenterY = centerY;
        mVisible = visible;
    }

    @NonNull
    public String getText()
    {
        return mText;
    }

    public void setText(@NonNull final String text)
    {
        mText = text;
    }

    public int getSize()
    {
        return mSize;
    }

    public int getColor()
    {
        return mColor;
    }

    public int getCenterX()
    {
        return mCenterX;
    }

    public int getCenterY()
    {
        return mCenterY;
    }

    /**
     * Both coordinates are set in one call, so a caller never leaves the centre half updated.
     */
    public void setCenter(final int centerX, final int centerY)
    {
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public boolean isVisible()
    {
        return mVisible;
    }

    public void setVisibility(final boolean visible)
    {
        mVisible = visible;
    }
}
