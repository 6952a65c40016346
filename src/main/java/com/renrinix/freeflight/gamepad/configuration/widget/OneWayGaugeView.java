/*
 * Draws a gauge that fills rightward from a zero mark near the left edge in proportion to the
 * value over 32767. A plus sign is drawn at the right end. The fill and the background share one
 * rounded rectangle, and clipping decides which part of each is shown.
 */
package com.renrinix.freeflight.gamepad.configuration.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class OneWayGaugeView extends GaugeView {

    public OneWayGaugeView(Context context) {
        this(context, null, 0);
    }

    public OneWayGaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneWayGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float centreY = height / 2f;
        float backgroundRadius = centreY - mZeroMarkPadding;
        float plusMinusSignBlock = mPlusMinusSignsSize + mPlusMinusSignsMargin;

        float startOfGauge = plusMinusSignBlock;
        float gaugeWidth = width - startOfGauge - plusMinusSignBlock;
        // Maps the value linearly onto the track. For example, with gaugeWidth 200 and mValue
        // 16384, the end is about 100 px past startOfGauge.
        float endOfGauge = (gaugeWidth * mValue / 32767f) + startOfGauge;

        canvas.save();

        // The rectangle starts at x 0, so once clipped at startOfGauge its left rounded cap is cut
        // off, leaving a square edge at the zero mark.
        mBackgroundRect.set(0, mZeroMarkPadding, width - startOfGauge, height - mZeroMarkPadding);
        canvas.clipRect(startOfGauge, 0, width, height);
        canvas.drawRoundRect(mBackgroundRect, backgroundRadius, backgroundRadius, mBackgroundPaint);

        // This clip intersects with the previous one, so the foreground shows only between the
        // zero mark and endOfGauge.
        canvas.clipRect(startOfGauge, 0, endOfGauge, height);
        canvas.drawRoundRect(mBackgroundRect, backgroundRadius, backgroundRadius, mForegroundPaint);

        // Removes both clips so that the zero mark and the plus sign are drawn over the full view.
        canvas.restore();

        canvas.drawLine(startOfGauge, 0, startOfGauge, height, mZeroMarkPaint);

        float halfPlusMinusSignSize = mPlusMinusSignsSize / 2f;
        float top = centreY - halfPlusMinusSignSize;
        float bottom = centreY + halfPlusMinusSignSize;

        // A horizontal stroke and then a vertical stroke, both centred on the same point, form the
        // plus sign at the right edge.
        canvas.drawLine(width - mPlusMinusSignsSize, centreY, width, centreY, mPlusMinusSignsPaint);
        canvas.drawLine(width - halfPlusMinusSignSize, top, width - halfPlusMinusSignSize, bottom, mPlusMinusSignsPaint);
    }
}
