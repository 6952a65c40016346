package com.renrinix.freeflight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar drawn and dragged vertically: the minimum at the bottom, the maximum at the top.
 */
public class VerticalSlider extends AppCompatSeekBar {

    @Nullable
    private OnSeekBarChangeListener mListener;
    private boolean mTracking;

    public VerticalSlider(Context context) {
        super(context);
        init();
    }

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Progress set while the user drags is reported as coming from the user.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // Reports changes set during a drag from onTouchEvent as coming from the user,
                    // which the base class would not.
                    mListener.onProgressChanged(seekBar, progress, fromUser || mTracking);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(@Nullable OnSeekBarChangeListener listener) {
        // Keeps the caller's listener here. The base class keeps the wrapper set in init, which
        // forwards to it.
        mListener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped and then swaps the result, so the horizontal bar is laid
        // out along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class sizes its track from the width it is given, so it receives the height as
        // the width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and shifting by the height draws the bar's start at the bottom and its
        // end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled slider does not consume touches, so they go to the views behind it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set before the first progress change so that change counts as coming from the
                // user.
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromY(event.getY());
                // Cleared only after the final progress is set, so the release position is also
                // reported as coming from the user.
                mTracking = false;
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                // Other actions are consumed as well, so the gesture stays with this view.
                return true;
        }
    }

    private void setProgressFromY(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room between the paddings, there is no position to map.
        if (height <= 0) {
            return;
        }
        // Inverts y so the bottom is the minimum. For example, with no padding, a height of 200, y
        // = 50 and a max of 100, the fraction is 0.75 and the progress is 75.
        float fraction = 1f - (y - getPaddingTop()) / height;
        // Drags beyond either end stop at the minimum or maximum.
        fraction = Math.max(0f, Math.min(1f, fraction));
        setProgress(Math.round(fraction * getMax()));
        // Re-runs the size pass with the swapped dimensions so the base class lays out its
        // drawables again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
