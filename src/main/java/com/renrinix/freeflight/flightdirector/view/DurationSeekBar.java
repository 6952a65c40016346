/*
 * A seek bar whose positions are indices into an array of durations, drawing a dot and a label for
 * each entry. The base class stores the index, while the overridden setProgress turns a value into
 * the index of the largest entry not above it, and getProgress turns the index back into its
 * value. setLimit marks entries above a limit as unavailable; the internal change listener snaps
 * the thumb back to the last available index, and the duration listener is told the value when a
 * drag ends. During onRestoreInstanceState a flag lets the saved index bypass the value
 * conversion.
 */
package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class DurationSeekBar extends AppCompatSeekBar {

    @Nullable
    private DurationValueChangeListener mDurationChangeListener;

    @NonNull
    private Bitmap mDotBitmap;

    @NonNull
    private Paint mLimitPaint;

    @NonNull
    private Paint mAvailablePaint;

    @NonNull
    private Paint mTextPaint;

    @NonNull
    private Paint mSelectedTextPaint;

    @NonNull
    private Paint mLimitTextPaint;

    @NonNull
    private Rect mTextBounds;

    @NonNull
    private Context mContext;

    /**
     * Index of the first entry above the limit; entries from here on are greyed and cannot be
     * selected. It is 0 until setLimit runs, which keeps the thumb on index 0.
     */
    private int mLimitIndex;

    /**
     * Empty until setValueArray; getProgress indexes into it, so values must be set before
     * progress is read.
     */
    private int[] mValueArray = new int[0];

    private boolean mRestoringState;

    public DurationSeekBar(Context context) {
        super(context);
        init(context);
    }

    public DurationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DurationSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setDurationValueChangeListener(@NonNull DurationValueChangeListener durationValueChangeListener) {
        mDurationChangeListener = durationValueChangeListener;
    }

    public void setValueArray(@NonNull int[] values) {
        mValueArray = values;
        // The maximum is the last index, giving one thumb step per entry.
        setMax(values.length - 1);
        invalidate();
    }

    /**
     * Walks down from the end and stops at the first entry not above the limit. Example with
     * values {10,20,30,60} and limit 25: 60 and 30 set the index to 3 then 2, 20 stops the loop,
     * so 10 and 20 stay selectable. It does not move the thumb itself.
     */
    public void setLimit(int limit) {
        mLimitIndex = mValueArray.length;
        for (int i = mValueArray.length - 1; i >= 0; i--) {
            if (limit >= mValueArray[i]) {
                break;
            }

            mLimitIndex = i;
        }

        invalidate();
    }

    private void init(Context context) {
        mContext = context;
        // The array is still empty here, so the maximum is 0 until setValueArray is called.
        setMax(mValueArray.length);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the track from being split around the thumb, so the drawn dots sit on a
            // continuous track.
            setSplitTrack(false);
        }

        mDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slider_dot);
        mLimitPaint = new Paint();
        // SRC_ATOP tints the opaque pixels of the dot bitmap with the colour while keeping its
        // alpha.
        mLimitPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.medium_grey), PorterDuff.Mode.SRC_ATOP));
        mAvailablePaint = new Paint();

        ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_ATOP);
        mAvailablePaint.setColorFilter(colorFilter);

        mTextPaint = new Paint();
        mTextPaint.setTypeface(FontUtils.TYPEFACE.getFontVariant(context, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));

        // The copy keeps typeface and text size from mTextPaint; only the colour changes.
        mLimitTextPaint = new Paint(mTextPaint);
        mLimitTextPaint.setColor(ContextCompat.getColor(context, R.color.medium_grey));

        mSelectedTextPaint = new Paint(mTextPaint);
        mSelectedTextPaint.setColor(ContextCompat.getColor(context, R.color.green));

        mTextBounds = new Rect();

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps to the last available index, or 0 when none is available. Example: limit
                // index 2 gives maxIndex 1, so a drag to 3 snaps to 1. super.setProgress is used
                // because maxIndex is already an index and must skip the value conversion.
                int maxIndex = mLimitIndex == 0 ? 0 : mLimitIndex - 1;
                if (progress > maxIndex) {
                    DurationSeekBar.super.setProgress(maxIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports through the overridden getProgress, so the listener gets the duration
                // value, not the index.
                if (mDurationChangeListener != null)
                    mDurationChangeListener.onDurationChange(seekBar.getProgress());
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Saved state holds the index, so it is passed to the base class as is.
        if (mRestoringState) {
            super.setProgress(progress);
            return;
        }

        // Picks the largest index whose value is not above progress, or 0 below the first entry;
        // the early break assumes ascending values. Example with {10,20,30,60}: 45 gives index 2.
        // mValueArray can still be null if this runs during the base class constructor, before
        // field initializers.
        int progressIndex = 0;
        if (mValueArray != null) {
            for (int i = 0; i < mValueArray.length; i++) {
                if (progress < mValueArray[i]) {
                    break;
                }

                progressIndex = i;
            }
        }

        super.setProgress(progressIndex);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The finally block resets the flag even if the restore throws, so later calls convert
        // values again.
        mRestoringState = true;
        try {
            super.onRestoreInstanceState(state);
        } finally {
            mRestoringState = false;
        }
    }

    @Override
    public synchronized int getProgress() {
        return mValueArray[super.getProgress()];
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the base index, since the overridden getProgress returns a value.
        int progress = super.getProgress();
        int width = getProgressDrawable().getBounds().width();
        // Pixel distance between neighbouring indices; example width 600 with max 3 gives 200.
        float step = (float) width / getMax();
        int halfThumbWidth = getThumb().getBounds().width() / 2;
        int halfViewHeight = getMeasuredHeight() / 2;

        // Rewrites the thumb drawable's bounds on every draw, centring it on the current index
        // horizontally and on the view vertically.
        Rect thumbRect = getThumb().getBounds();
        thumbRect.set((int) (getThumbOffset() + progress * step) - halfThumbWidth, halfViewHeight - halfThumbWidth,
                (int) (getThumbOffset() + progress * step) + halfThumbWidth, halfViewHeight + halfThumbWidth);

        for (int i = 0; i < mValueArray.length; i++) {
            float dotLeftPosition = getThumbOffset() + i * step;

            String text = mContext.getString(R.string.flight_director_seconds_unit, mValueArray[i]);
            mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);

            // A null paint draws the dot untinted for indices up to the thumb; later ones get the
            // available grey and those past the limit the limit grey. Labels are green for the
            // selected index, medium grey past the limit, otherwise white.
            Paint dotColor = null;
            Paint textColor = mTextPaint;
            if (i >= mLimitIndex) {
                dotColor = mLimitPaint;
            } else if (i > progress) {
                dotColor = mAvailablePaint;
            }

            if (i == progress) {
                textColor = mSelectedTextPaint;
            } else if (i >= mLimitIndex) {
                textColor = mLimitTextPaint;
            }

            canvas.drawBitmap(mDotBitmap, dotLeftPosition, halfViewHeight - mDotBitmap.getHeight() / 2, dotColor);
            // Centres the label over the dot and lifts it above the thumb by half the thumb width.
            canvas.drawText(text, dotLeftPosition + mDotBitmap.getWidth() / 2 - mTextBounds.width() / 2, halfViewHeight - mTextBounds.height() - halfThumbWidth, textColor);
        }
    }

    public interface DurationValueChangeListener {
        void onDurationChange(int duration);
    }
}
