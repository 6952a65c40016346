/*
 * Static factories that each build a fresh ARTheme for one kind of control: switches, edit texts,
 * multi-choice lists, drop-down lists and several timeline button styles. Each one sets colors on
 * the theme's normal color set, and for some also on the highlighted set. One more method loads
 * the condensed bold font asset. Every call returns a new object, so a caller can change the theme
 * it gets back without affecting any other caller.
 */
package com.renrinix.freeflight3.ARRoadPlan.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.utils.ApplicationTheme;

public class RoadPlanTheme
{
    /**
     * Opaque blue used as the switch's highlighted background; applyAlphaOnColor with 255 keeps it
     * fully opaque.
     */
    private static final int ACTION_SWITCH_HIGHLIGHTED_COLOR = Color.rgb(57, 150, 224);

    public static ARTheme actionSwitchTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetHighlighted().setBackgroundColor(ApplicationTheme.applyAlphaOnColor(ACTION_SWITCH_HIGHLIGHTED_COLOR, 255));
        theme.getColorSetNormal().setTextColor(Color.BLACK);

        return theme;
    }

    public static ARTheme actionEditTextTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setBackgroundColor(Color.LTGRAY);
        theme.getColorSetNormal().setTextColor(Color.BLACK);

        return theme;
    }

    public static ARTheme actionMultiChoiceTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setBackgroundColor(Color.LTGRAY);
        theme.getColorSetNormal().setTextColor(Color.WHITE);
        theme.getColorSetHighlighted().setBackgroundColor(Color.DKGRAY);
        theme.getColorSetHighlighted().setTextColor(Color.WHITE);

        return theme;
    }

    public static ARTheme actionDropDownListTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setBackgroundColor(Color.DKGRAY);
        return theme;
    }

    /**
     * Each call reads the font asset again and returns a new Typeface.
     */
    public static Typeface getTypeFace()
    {
        return  Typeface.createFromAsset(ARApplication.getAppContext().getAssets(), "fonts/helveticaneue-condensedbold.otf");
    }

    public static ARTheme timelineButtonsTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setForegroundColor(Color.WHITE);
        theme.getColorSetNormal().setBackgroundColor(Color.BLACK);

        return theme;
    }



    /**
     * Same white foreground as timelineButtonsTheme, but the background 0x00000000 has zero alpha,
     * so whatever lies behind the button shows through.
     */
    public static ARTheme timelineTransparentButtonsTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setForegroundColor(Color.WHITE);
        theme.getColorSetNormal().setBackgroundColor(0x00000000);

        return theme;
    }

    public static ARTheme timelineButtonsInvertedTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setForegroundColor(Color.BLACK);
        theme.getColorSetNormal().setBackgroundColor(Color.WHITE);

        return theme;
    }

    /**
     * Red foreground on an opaque light-red background whose alpha byte is 0xFF.
     */
    public static ARTheme timelineButtonsDeleteTheme()
    {
        ARTheme theme = new ARTheme();
        theme.getColorSetNormal().setForegroundColor(Color.RED);
        theme.getColorSetNormal().setBackgroundColor(0xFFFF8080);

        return theme;
    }
}
