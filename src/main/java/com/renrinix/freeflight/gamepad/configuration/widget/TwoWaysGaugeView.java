/*
 * Draws a centred gauge whose fill grows right of the middle for positive values and left for
 * negative ones. The fill is scaled against 32767. A zero mark sits at the centre, a minus sign at
 * the left end and a plus sign at the right end. The fill reuses the background rounded rectangle,
 * clipped to the span between the centre and the value's end.
 */
package com.renrinix.freeflight.gamepad.configuration.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class TwoWaysGaugeView extends GaugeView {

    public TwoWaysGaugeView(Context context) {
        this(context, null, 0);
    }

    public TwoWaysGaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWaysGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float centreX = width / 2f;
        float centreY = height / 2f;
        float backgroundRadius = centreY - mZeroMarkPadding;
        float plusMinusSignBlock = mPlusMinusSignsSize + mPlusMinusSignsMargin;

        float startOfGauge = plusMinusSignBlock;
        // Half the width minus the sign block, so a full-scale value reaches the background's end.
        // With width 300 and block 30: centreX 150, gaugeWidth 120; 32767 gives 270 and -32767
        // gives 30.
        float gaugeWidth = centreX - plusMinusSignBlock;
        float endOfGauge = (gaugeWidth * mValue / 32767f) + centreX;

        // The background is inset by the sign block on both sides, leaving room for the minus and
        // plus signs.
        mBackgroundRect.set(startOfGauge, mZeroMarkPadding, width - startOfGauge, height - mZeroMarkPadding);
        canvas.drawRoundRect(mBackgroundRect, backgroundRadius, backgroundRadius, mBackgroundPaint);

        canvas.save();
        // min and max keep the clip rectangle ordered whether endOfGauge lies left or right of the
        // centre.
        canvas.clipRect(Math.min(endOfGauge, centreX), 0, Math.max(endOfGauge, centreX), height);
        canvas.drawRoundRect(mBackgroundRect, backgroundRadius, backgroundRadius, mForegroundPaint);
        canvas.restore();

        canvas.drawLine(centreX, 0, centreX, height, mZeroMarkPaint);

        float halfPlusMinusSignSize = mPlusMinusSignsSize / 2f;
        float top = centreY - halfPlusMinusSignSize;
        float bottom = centreY + halfPlusMinusSignSize;

        // The single horizontal stroke on the left is the minus sign; the next two strokes form
        // the plus sign on the right.
        canvas.drawLine(0, centreY, mPlusMinusSignsSize, centreY, mPlusMinusSignsPaint);
        canvas.drawLine(width - mPlusMinusSignsSize, centreY, width, centreY, mPlusMinusSignsPaint);
        canvas.drawLine(width - halfPlusMinusSignSize, top, width - halfPlusMinusSignSize, bottom, mPlusMinusSignsPaint);
    }
}
