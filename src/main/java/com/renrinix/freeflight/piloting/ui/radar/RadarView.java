/*
 * Paints a radar on top of the ImageView's own content: a translucent black disc, a white
 * crosshair and half-radius ring, and a thicker outer ring with four inward ticks. When enabled,
 * it also draws a filled sector pointing up and a small outlined centre dot. Alpha, margins and
 * sizes are read from resources on every draw, and the sector width follows mAngle.
 */
package com.renrinix.freeflight.piloting.ui.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrinix.freeflight.R;

public class RadarView extends ImageView {
    /**
     * Default sector width in degrees, read through getAngle and changed by setAngle.
     */
    private static final int DEFAULT_ANGLE = 30;
    private static final int SMALL_LINE_STROKE = 1;
    /**
     * Pixel stroke for the outer ring and ticks, also taken off half the width to get the disc
     * radius.
     */
    private static final int DEFAULT_STROKE = 3;

    private int mAngle = DEFAULT_ANGLE;
    private int mStroke = DEFAULT_STROKE;

    @NonNull
    private final Paint mPaint = new Paint();
    @NonNull
    private final RectF mRectF = new RectF();

    private boolean mRadarEnabled = false;

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();

        final int centerX = width / 2;
        final int centerY = height / 2;

        // The radius comes from the width only; the height sets just centreY and the vertical line
        // ends.
        final int radius = width / 2 - mStroke;

        Resources res = getResources();

        int alpha = res.getInteger(R.integer.radar_alpha_value);
        float edgeMargin = res.getDimension(R.dimen.radar_edge_margin);
        float radarCenterCircle = res.getDimension(R.dimen.radar_center_circle_radius);
        float innerCircleLineLenght = res.getDimension(R.dimen.radar_inner_circle_line_lenght);

        // The one paint is restyled before each shape group, because earlier groups leave their
        // style, colour and stroke on it.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(SMALL_LINE_STROKE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.BLACK);
        // Alpha is set after the colour because setColor replaces the alpha as well.
        mPaint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Crosshair lines stop edgeMargin short of each view edge.
        canvas.drawLine(centerX, edgeMargin, centerX, height - edgeMargin, mPaint);
        canvas.drawLine(edgeMargin, centerY, width - edgeMargin, centerY, mPaint);
        canvas.drawCircle(centerX, centerY, radius / 2, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        canvas.drawCircle(centerX, centerY, radius - edgeMargin, mPaint);

        // Four ticks run inward by innerCircleLineLenght from edgeMargin at the top, right, bottom
        // and left.
        canvas.drawLine(centerX, edgeMargin, centerX, edgeMargin + innerCircleLineLenght, mPaint);
        canvas.drawLine(width - edgeMargin, centerY, width - edgeMargin - innerCircleLineLenght, centerY, mPaint);
        canvas.drawLine(centerX, height - edgeMargin, centerX, height - edgeMargin - innerCircleLineLenght, mPaint);
        canvas.drawLine(edgeMargin, centerY, edgeMargin + innerCircleLineLenght, centerY, mPaint);

        if (mRadarEnabled) {
            // The sector's bounding box is inset by stroke plus margin on every side.
            mRectF.set(mStroke + edgeMargin, mStroke + edgeMargin, width - mStroke - edgeMargin, height - mStroke - edgeMargin);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(R.color.radar_center_inner_color));
            mPaint.setAlpha(alpha);

            // Arc angles start at 3 o'clock, so subtracting half the width from -90 centres the
            // sector on straight up. Example: angle 30 spans -105 to -75. With useCenter true, the
            // sector closes into a pie slice.
            canvas.drawArc(mRectF, -90f - mAngle / 2, mAngle, true, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.radar_center_inner_color, null));
            // Filled dot, then the same circle outlined in white with the previous stroke width.
            canvas.drawCircle(width / 2, height / 2, radarCenterCircle, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(width / 2, height / 2, radarCenterCircle, mPaint);

        }
    }

    public int getAngle() {
        return mAngle;
    }

    /**
     * Redraws only when the angle actually changes.
     */
    public void setAngle(final int angle) {
        if (mAngle != angle) {
            mAngle = angle;
            invalidate();
        }
    }

    /**
     * Redraws only on change; onDraw shows the sector and centre dot only while this flag is true.
     */
    public void setRadarEnabled(final boolean radarEnabled) {
        if (mRadarEnabled != radarEnabled) {
            mRadarEnabled = radarEnabled;
            invalidate();
        }
    }

    public boolean isRadarEnabled() {
        return mRadarEnabled;
    }
}
