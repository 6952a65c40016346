package com.renrinix.freeflight3.utils;

import android.graphics.Color;

import com.renrinix.arsdk.argraphics.ARColorSet;
import com.renrinix.arsdk.argraphics.ARTheme;

/**
 * Theme factories of the application's screens: the welcome tiles and the settings pages. Each
 * call builds a new ARTheme, so a caller may change the result freely.
 */
public class ApplicationTheme
{
    /**
     * HOME_CELL_COLOR is also the piloting tile's highlight, the settings highlight and the
     * settings label color, so changing it changes them all.
     */
    private static final int HOME_CELL_COLOR        = Color.rgb(30, 136, 229);
    private static final int MEDIA_GALLERY_COLOR    = Color.rgb(142, 36, 170);
    private static final int UPDATER_COLOR          = Color.rgb(244, 81, 30);
    private static final int BUY_COLOR              = Color.rgb(251, 140, 0);
    private static final int FLIGHT_PLAN_COLOR      = Color.rgb(0, 137, 123);
    private static final int SETTINGS_TEXT_COLOR    = Color.rgb(33, 33, 33);
    private static final int SETTINGS_INFO_COLOR    = Color.rgb(97, 97, 97);

    /** The color with its alpha replaced by the given one (0 to 255). */
    public static int applyAlphaOnColor(int color, int alpha)
    {
        // Only the alpha changes. For example, applyAlphaOnColor(HOME_CELL_COLOR, 128) keeps
        // rgb(30, 136, 229) at about half opacity.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The normal and highlighted sets swap white and the tile's color, so a pressed tile shows
     * inverted.
     */
    private static ARTheme tileTheme(int color)
    {
        ARTheme theme = new ARTheme();
        theme.setColorSetNormal(new ARColorSet(Color.WHITE, color, Color.WHITE));
        theme.setColorSetHighlighted(new ARColorSet(color, Color.WHITE, color));
        return theme;
    }

    public static ARTheme getHomeCellTheme()
    {
        return tileTheme(HOME_CELL_COLOR);
    }

    /** The piloting tile over the demo or live video: a see-through background. */
    public static ARTheme pilotingWithVideoTheme()
    {
        ARTheme theme = new ARTheme();
        theme.setColorSetNormal(new ARColorSet(Color.WHITE, Color.TRANSPARENT, Color.WHITE));
        // An alpha of 128 out of 255 lets the video show through the pressed tile.
        theme.setColorSetHighlighted(new ARColorSet(Color.WHITE, applyAlphaOnColor(HOME_CELL_COLOR, 128), Color.WHITE));
        return theme;
    }

    public static ARTheme mediaGalleryTheme()
    {
        return tileTheme(MEDIA_GALLERY_COLOR);
    }

    public static ARTheme updaterTheme()
    {
        return tileTheme(UPDATER_COLOR);
    }

    public static ARTheme buyTheme()
    {
        return tileTheme(BUY_COLOR);
    }

    public static ARTheme flightPlanTheme()
    {
        return tileTheme(FLIGHT_PLAN_COLOR);
    }

    /** The theme of a whole settings page: dark text on a light background. */
    public static ARTheme getPilotingSettingsTheme()
    {
        ARTheme theme = new ARTheme();
        theme.setColorSetNormal(new ARColorSet(SETTINGS_TEXT_COLOR, Color.TRANSPARENT, SETTINGS_TEXT_COLOR));
        theme.setColorSetHighlighted(new ARColorSet(Color.WHITE, HOME_CELL_COLOR, Color.WHITE));
        return theme;
    }

    /** The version values and their icons on the information pages. */
    public static ARTheme getPilotingSettingsInfoTheme()
    {
        ARTheme theme = new ARTheme();
        theme.setColorSetNormal(new ARColorSet(SETTINGS_INFO_COLOR, Color.TRANSPARENT, SETTINGS_INFO_COLOR));
        // Highlighted is the same as normal, so info values do not change when pressed.
        theme.setColorSetHighlighted(new ARColorSet(SETTINGS_INFO_COLOR, Color.TRANSPARENT, SETTINGS_INFO_COLOR));
        return theme;
    }

    /** Section titles of the settings pages. */
    public static ARTheme settingsLabelTheme()
    {
        ARTheme theme = new ARTheme();
        theme.setColorSetNormal(new ARColorSet(HOME_CELL_COLOR, Color.TRANSPARENT, HOME_CELL_COLOR));
        // Labels keep their color when pressed as well.
        theme.setColorSetHighlighted(new ARColorSet(HOME_CELL_COLOR, Color.TRANSPARENT, HOME_CELL_COLOR));
        return theme;
    }
}
