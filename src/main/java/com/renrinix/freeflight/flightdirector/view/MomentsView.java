package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dranoto.mvdronecomposer.HighlightSegment;
import com.renrinix.freeflight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar as long as the video, showing where the selected moments (highlights) are in it.
 */
public class MomentsView extends View {

    @NonNull
    private final List<HighlightSegment> mHighlights = new ArrayList<>();
    @NonNull
    private final Paint mBackgroundPaint;
    @NonNull
    private final Paint mHighlightPaint;

    /** Duration of the video, in milliseconds. */
    private long mVideoDuration;

    public MomentsView(Context context) {
        this(context, null);
    }

    public MomentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.transparent_black));
        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(ContextCompat.getColor(context, R.color.transparent_green));
    }

    /**
     * @param videoDuration duration of the video, in milliseconds
     */
    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
        invalidate();
    }

    /**
     * @param highlights the selected moments; their times are in seconds
     */
    public void setHighlights(@Nullable List<HighlightSegment> highlights) {
        mHighlights.clear();
        if (highlights != null) {
            // The moments are copied, so later changes to the caller's list show only after the
            // list is set again.
            mHighlights.addAll(highlights);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        // With an unknown or zero duration only the background is drawn, which also avoids
        // dividing by zero.
        if (mVideoDuration <= 0) {
            return;
        }
        for (HighlightSegment highlight : mHighlights) {
            // Seconds times 1000 divided by the duration in milliseconds gives the fraction of the
            // bar. For example, a moment at 5 s in a 20000 ms video on a 400 px bar starts at 100
            // px.
            final float left = (float) (highlight.getStartTime() * 1000 / mVideoDuration * width);
            final float right = (float) (highlight.getEndTime() * 1000 / mVideoDuration * width);
            // Moments that start before 0 or end after the video are cut to the bar.
            canvas.drawRect(Math.max(0, left), 0, Math.min(width, right), height, mHighlightPaint);
        }
    }
}
