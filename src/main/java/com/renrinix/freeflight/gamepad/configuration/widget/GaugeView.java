/*
 * Draws a horizontal gauge for a signed integer value; the drawing itself is left to subclasses.
 * The constructor builds the paints, the background rectangle and the dimensions from resources
 * once. setValue stores the value and recolours the zero mark when the value enters or leaves the
 * neutral band. It then invalidates the view, so the subclass onDraw reads these protected fields
 * on the next frame.
 */
package com.renrinix.freeflight.gamepad.configuration.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.freeflight.R;

public abstract class GaugeView extends View {

    /**
     * Values whose magnitude is strictly below this count as neutral: 219 and -219 are neutral,
     * while 220 and -220 are not.
     */
    private static final int NEUTRAL_THRESHOLD = 220;

    /**
     * Raw value set through setValue and scaled against 32767 by subclasses when drawing; it
     * starts at 0.
     */
    protected int mValue;

    @NonNull
    protected final Paint mForegroundPaint;
    @NonNull
    protected final Paint mBackgroundPaint;
    @NonNull
    protected final Paint mZeroMarkPaint;
    @NonNull
    protected final Paint mPlusMinusSignsPaint;
    @NonNull
    protected final RectF mBackgroundRect;

    protected float mZeroMarkPadding;
    protected float mPlusMinusSignsSize;
    protected float mPlusMinusSignsMargin;

    /**
     * Last neutral state applied to the zero-mark paint. It starts true, which matches the initial
     * value 0 and the green colour set in the constructor.
     */
    protected boolean mValueNeutral;

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setColor(ContextCompat.getColor(context, R.color.green));
        mForegroundPaint.setStyle(Paint.Style.FILL);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.medium_grey));
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mZeroMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZeroMarkPaint.setColor(ContextCompat.getColor(context, R.color.green));
        mZeroMarkPaint.setStyle(Paint.Style.STROKE);
        mZeroMarkPaint.setStrokeWidth(resources.getDimension(R.dimen.gamepad_mapping_item_gauge_zero_mark_stroke_width));

        mPlusMinusSignsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlusMinusSignsPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPlusMinusSignsPaint.setStyle(Paint.Style.STROKE);
        mPlusMinusSignsPaint.setStrokeWidth(resources.getDimension(R.dimen.gamepad_mapping_item_gauge_plus_minus_signs_stroke_width));

        mBackgroundRect = new RectF();

        mZeroMarkPadding = resources.getDimension(R.dimen.gamepad_mapping_item_gauge_zero_mark_padding);
        mPlusMinusSignsSize = resources.getDimension(R.dimen.gamepad_mapping_item_gauge_plus_minus_signs_size);
        mPlusMinusSignsMargin = resources.getDimension(R.dimen.gamepad_mapping_item_gauge_plus_minus_signs_margin);

        mValueNeutral = true;
    }

    public void setValue(int value) {
        // An unchanged value returns early, which skips the paint update and the redraw request.
        if (mValue == value) {
            return;
        }

        mValue = value;
        boolean valueNeutral = Math.abs(value) < NEUTRAL_THRESHOLD;
        // The paint colour is reassigned only when the value crosses the threshold: green while
        // neutral, white otherwise.
        if (mValueNeutral != valueNeutral) {
            mValueNeutral = valueNeutral;

            Context context = getContext();
            int color = valueNeutral ?
                    ContextCompat.getColor(context, R.color.green) :
                    ContextCompat.getColor(context, R.color.white);
            mZeroMarkPaint.setColor(color);
        }

        // Schedules onDraw so the subclass redraws with the new value and colour.
        invalidate();
    }
}
