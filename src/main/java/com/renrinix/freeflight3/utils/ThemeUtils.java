package com.renrinix.freeflight3.utils;

import android.view.View;

import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARDropDownList;
import com.renrinix.arsdk.argraphics.AREditText;
import com.renrinix.arsdk.argraphics.ARImageView;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARSegmentedControl;
import com.renrinix.arsdk.argraphics.ARSlider;
import com.renrinix.arsdk.argraphics.ARSwitch;
import com.renrinix.arsdk.argraphics.ARTheme;

/**
 * Theme helpers of the settings pages.
 */
public class ThemeUtils
{
    /**
     * One instance serves every settings page; it keeps no fields, so sharing it carries no state
     * from one page to another.
     */
    private static final ARTheme.ARThemeApplicator SETTINGS_THEME_APPLICATOR = new ARTheme.ARThemeApplicator()
    {
        // Called once per view. A view of none of the listed types is left as it is, so a new
        // themable widget type needs its own branch here.
        @Override
        public void applyARTheme(View view, ARTheme theme)
        {
            // Only the themable widgets take the theme; layouts and plain views keep their look.
            if (view instanceof ARLabel)
            {
                ((ARLabel) view).setARTheme(theme);
            }
            else if (view instanceof ARButton)
            {
                ((ARButton) view).setARTheme(theme);
            }
            else if (view instanceof ARImageView)
            {
                ((ARImageView) view).setARTheme(theme);
            }
            else if (view instanceof AREditText)
            {
                ((AREditText) view).setARTheme(theme);
            }
            else if (view instanceof ARDropDownList)
            {
                ((ARDropDownList) view).setARTheme(theme);
            }
            else if (view instanceof ARSegmentedControl)
            {
                ((ARSegmentedControl) view).setARTheme(theme);
            }
            else if (view instanceof ARSlider)
            {
                ((ARSlider) view).setARTheme(theme);
            }
            else if (view instanceof ARSwitch)
            {
                ((ARSwitch) view).setARTheme(theme);
            }
        }
    };

    /**
     * Gives the same shared instance on every call.
     */
    public static ARTheme.ARThemeApplicator getSettingsThemeApplicator()
    {
        return SETTINGS_THEME_APPLICATOR;
    }
}
