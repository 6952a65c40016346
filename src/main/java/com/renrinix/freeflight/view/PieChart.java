package com.renrinix.freeflight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart: each value takes its share of the circle, drawn clockwise from the top in the colour
 * of the same index.
 */
public class PieChart extends View {

    @NonNull
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private final RectF mBounds = new RectF();
    @NonNull
    private float[] mValues = new float[0];
    @NonNull
    private int[] mColors = new int[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(@NonNull float[] values, @NonNull int[] colors) {
        // Arrays are copied, so later changes to the caller's arrays show only after another
        // setData.
        mValues = values.clone();
        mColors = colors.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (float value : mValues) {
            // Negative values count as zero here and in each sweep.
            total += Math.max(0, value);
        }
        // Empty, all-zero or all-negative data draws nothing, which also avoids dividing by zero.
        if (total <= 0) {
            return;
        }
        // The pie is the largest square that fits inside the padding, centred on the free axis.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                              getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left, top, left + size, top + size);

        // drawArc measures from 3 o'clock and goes clockwise, so -90 starts at the top.
        float startAngle = -90;
        // Values or colours beyond the shorter array are ignored.
        for (int i = 0; i < mValues.length && i < mColors.length; i++) {
            // For example, values 1 and 3 give sweeps of 90 and 270 degrees.
            float sweep = 360 * Math.max(0, mValues[i]) / total;
            mPaint.setColor(mColors[i]);
            canvas.drawArc(mBounds, startAngle, sweep, true, mPaint);
            startAngle += sweep;
        }
    }
}
