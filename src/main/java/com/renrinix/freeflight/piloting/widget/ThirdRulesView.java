/*
 * Draws a rule-of-thirds grid over its whole area: two horizontal and two vertical lines at one
 * and two thirds of the current height and width. It uses one paint whose colour comes from a
 * resource.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.freeflight.R;

public class ThirdRulesView extends View {

    /**
     * Stroke width in pixels, so the lines stay one pixel thick at any screen density.
     */
    private static final int LINE_WIDTH = 1;
    private Paint mLinePaint;

    public ThirdRulesView(Context context) {
        super(context);
        init();
    }

    public ThirdRulesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThirdRulesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ThirdRulesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        mLinePaint = new Paint();

        // Resolved once at construction, so a later change to the colour resource needs a new
        // view.
        int lineColor = ContextCompat.getColor(getContext(), R.color.camera_third_rules_color);

        mLinePaint.setColor(lineColor);
        mLinePaint.setStrokeWidth(LINE_WIDTH);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dividing by a float keeps fractional positions; a 1000 px high view gets lines at about
        // 333.3 and 666.7 px instead of truncated integers.
        canvas.drawLine(0, getHeight() / 3.0f, getWidth(), getHeight() / 3.0f, mLinePaint);
        canvas.drawLine(0, getHeight() * 2 / 3.0f, getWidth(), getHeight() * 2 / 3.0f, mLinePaint);
        canvas.drawLine(getWidth() / 3.0f, 0, getWidth() / 3.0f, getHeight(), mLinePaint);
        canvas.drawLine(getWidth() * 2 / 3.0f, 0, getWidth() * 2 / 3.0f, getHeight(), mLinePaint);
    }
}
