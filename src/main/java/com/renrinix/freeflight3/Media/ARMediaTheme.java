package com.renrinix.freeflight3.Media;

import android.graphics.Color;

import com.renrinix.arsdk.argraphics.ARTheme;

/**
 * Themes of the media screens. Each call builds a new ARTheme.
 */
public class ARMediaTheme
{
    /** The rows of a media list are striped: dark text on white, then on light gray. */
    public static ARTheme ARMediaMenuCellEvenTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setTextColor(Color.BLACK);
        theme.getColorSetNormal().setBackgroundColor(Color.WHITE);
        return theme;
    }

    /**
     * The odd rows keep the black text on a light gray of 230 in each channel, so they stand apart
     * from the white even rows.
     */
    public static ARTheme ARMediaMenuCellOddTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setTextColor(Color.BLACK);
        theme.getColorSetNormal().setBackgroundColor(Color.rgb(230, 230, 230));
        return theme;
    }
}
