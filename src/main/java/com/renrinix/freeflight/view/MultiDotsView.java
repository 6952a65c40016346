/*
 * Draws a row of filled circles across the view's width, each as tall as the view, using one fill
 * paint configured in the constructor.
 */
package com.renrinix.freeflight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.freeflight.R;

public class MultiDotsView extends View {

    /**
     * Pixels added to the step between neighbouring dot centres.
     */
    private static final int SEPARATOR_MARGIN = 5;
    @NonNull
    private final Paint mPaint = new Paint();

    public MultiDotsView(Context context) {
        this(context, null);
    }
    public MultiDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setColor(ContextCompat.getColor(context, R.color.tranparent_product_main_color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres step by the height plus SEPARATOR_MARGIN, starting one height in from the left,
        // and each radius is half the height, so the dots touch the top and bottom edges. For
        // example, with height 10 and width 50, dots are drawn at x = 10 and 25; at 40 the test 40
        // + 10 + 5 < 50 fails and drawing stops.
        final int radius = getHeight();
        int currentPosition = radius;

        while (currentPosition + radius + SEPARATOR_MARGIN < getWidth()) {
            canvas.drawCircle(currentPosition, radius / 2, radius / 2, mPaint);
            currentPosition += (radius + SEPARATOR_MARGIN);
        }
    }
}
