package com.renrinix.freeflight.flightplan.mavlink.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose height follows its width by a ratio (1 by default: a square).
 */
public class SquareImageView extends AppCompatImageView {

    private float mHeightWidthRatio = 1.f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param heightWidthRatio the height as a part of the width, e.g. 0.5 for half as high as wide
     */
    public void setHeightWidthRatio(float heightWidthRatio) {
        mHeightWidthRatio = heightWidthRatio;
        // A new ratio needs a new measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first, so the width honours the spec. The height it picked is then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // The cast truncates: a 101 px width at ratio 0.5 gives 50 px.
        setMeasuredDimension(width, (int) (width * mHeightWidthRatio));
    }
}
