package com.renrinix.freeflight.util;

import android.support.annotation.ColorInt;

public class AlphaColorer
{
    /**
     * Alpha is clamped to 0..255, e.g. (0x80FF0000, 0x40) gives 0x40FF0000.
     */
    public static int setColorAlpha(@ColorInt int color, int alpha)
    {
        // first remove alpha channel
        color = 0x00FFFFFF & color;
        // set alpha channel
        color |= Limit.getLimitedValue(alpha, 0, 0xFF) << 24;
        return color;
    }
}
