// Stand-in for the SDK widget kit's slider: a plain SeekBar that takes an ARTheme.
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ARSlider extends SeekBar
{
    public ARSlider(Context context)
    {
        super(context);
    }

    public ARSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setARTheme(ARTheme theme)
    {
        setProgressTintList(ColorStateList.valueOf(theme.getColorSetHighlighted().getBackgroundColor()));
        setThumbTintList(ColorStateList.valueOf(theme.getColorSetNormal().getForegroundColor()));
    }

    public void setMaxProgressValue(int max)
    {
        setMax(max);
    }
}
