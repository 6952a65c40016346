// Stand-in for the SDK widget kit's theme: the colour set of a widget at rest and when pressed,
// checked or selected; the widgets of this package apply it.
package com.renrinix.arsdk.argraphics;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class ARTheme implements Parcelable
{
    private static final int[] HIGHLIGHTED_STATES = {android.R.attr.state_pressed, android.R.attr.state_checked, android.R.attr.state_selected};

    private ARColorSet colorSetNormal;
    private ARColorSet colorSetHighlighted;

    public ARTheme()
    {
        colorSetNormal = new ARColorSet(Color.BLACK, Color.TRANSPARENT, Color.BLACK);
        colorSetHighlighted = new ARColorSet(Color.WHITE, Color.GRAY, Color.WHITE);
    }

    public ARColorSet getColorSetNormal() { return colorSetNormal; }
    public void setColorSetNormal(ARColorSet colorSet) { colorSetNormal = colorSet; }
    public ARColorSet getColorSetHighlighted() { return colorSetHighlighted; }
    public void setColorSetHighlighted(ARColorSet colorSet) { colorSetHighlighted = colorSet; }

    /** Background: the highlighted colour when pressed, checked or selected, else the normal one. */
    Drawable backgroundDrawable()
    {
        StateListDrawable drawable = new StateListDrawable();
        for (int state : HIGHLIGHTED_STATES)
        {
            drawable.addState(new int[]{state}, new ColorDrawable(colorSetHighlighted.getBackgroundColor()));
        }
        drawable.addState(new int[0], new ColorDrawable(colorSetNormal.getBackgroundColor()));
        return drawable;
    }

    ColorStateList textColors()
    {
        int highlighted = colorSetHighlighted.getTextColor();
        return new ColorStateList(new int[][]{{HIGHLIGHTED_STATES[0]}, {HIGHLIGHTED_STATES[1]}, {HIGHLIGHTED_STATES[2]}, {}},
                new int[]{highlighted, highlighted, highlighted, colorSetNormal.getTextColor()});
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(colorSetNormal, flags);
        dest.writeParcelable(colorSetHighlighted, flags);
    }

    /** Gives one view of a tree the theme that recursivelyApplyARTheme hands it. */
    public interface ARThemeApplicator
    {
        void applyARTheme(View view, ARTheme theme);
    }

    public static void recursivelyApplyARTheme(View view, ARTheme theme, ARThemeApplicator applicator)
    {
        recursivelyApplyARTheme(view, theme, applicator, null);
    }

    /** Walks the view and its descendants; a view found in customThemes gets its own theme instead. */
    public static void recursivelyApplyARTheme(View view, ARTheme theme, ARThemeApplicator applicator, Map<View, ARTheme> customThemes)
    {
        ARTheme custom = (customThemes == null) ? null : customThemes.get(view);
        applicator.applyARTheme(view, (custom == null) ? theme : custom);
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                recursivelyApplyARTheme(group.getChildAt(i), theme, applicator, customThemes);
            }
        }
    }

    public static final Creator<ARTheme> CREATOR = new Creator<ARTheme>()
    {
        @Override
        public ARTheme createFromParcel(Parcel in)
        {
            ARTheme theme = new ARTheme();
            theme.colorSetNormal = in.readParcelable(ARColorSet.class.getClassLoader());
            theme.colorSetHighlighted = in.readParcelable(ARColorSet.class.getClassLoader());
            return theme;
        }

        @Override
        public ARTheme[] newArray(int size)
        {
            return new ARTheme[size];
        }
    };
}
