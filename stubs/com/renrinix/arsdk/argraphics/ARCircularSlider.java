// Stand-in for the SDK widget kit's circular slider: a plain View drawing a ring with the value's
// arc and its text; a touch sets the value from the angle (clockwise from the top).
package com.renrinix.arsdk.argraphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ARCircularSlider extends View
{
    public interface OnValueChangeListener
    {
        void onValueChange(ARCircularSlider view, float currentValue);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float minimumValue = 0f;
    private float maximumValue = 100f;
    private float currentValue;
    private String displayValue;
    private String title;
    private OnValueChangeListener listener;

    public ARCircularSlider(Context context)
    {
        this(context, null);
    }

    public ARCircularSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8f);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8f);
        arcPaint.setColor(Color.rgb(57, 150, 224));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32f);
    }

    public void setTypeface(Typeface typeface)
    {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setMinimumValue(float minimumValue)
    {
        this.minimumValue = minimumValue;
        invalidate();
    }

    public void setMaximumValue(float maximumValue)
    {
        this.maximumValue = maximumValue;
        invalidate();
    }

    public void setValue(int value)
    {
        currentValue = Math.max(minimumValue, Math.min(maximumValue, value));
        invalidate();
    }

    public float getCurrentValue()
    {
        return currentValue;
    }

    public void setDisplayValue(String displayValue)
    {
        this.displayValue = displayValue;
        invalidate();
    }

    /** A title drawn above the value. */
    public void setTitle(String title)
    {
        this.title = title;
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        float range = maximumValue - minimumValue;
        float sweep = range <= 0 ? 0 : 360f * (currentValue - minimumValue) / range;
        canvas.drawArc(bounds, -90f, sweep, false, arcPaint);
        String text = displayValue != null ? displayValue : String.valueOf((int) currentValue);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        if (title != null)
        {
            canvas.drawText(title, getWidth() / 2f, getHeight() / 2f + textPaint.ascent(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
            if (angle < 0)
            {
                angle += 360;
            }
            currentValue = minimumValue + (float) (angle / 360.0) * (maximumValue - minimumValue);
            invalidate();
            if (listener != null)
            {
                listener.onValueChange(this, currentValue);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
