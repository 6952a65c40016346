package com.renrinix.freeflight.settings.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * The seek bar of a settings row; the row's view holder drives its range, progress, drawable and
 * gamepad steps.
 */
public class Slider extends AppCompatSeekBar {

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every constructor only forwards to the seek bar's, so inflating from a layout, with or
     * without a style, behaves like the plain seek bar.
     */
    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
