/*
 * Draws a strip standing for a music track, with a highlighted rectangle whose width is the
 * sample's share of the track, a play or stop button centred in it and, while playing, a playback
 * line. Callers push state through setSampleSelector, setStartOffset, setPlayingStatus and
 * setCurrentSeconds. A press near the rectangle starts a drag that keeps it inside the view and
 * reports the new position to the progress listener. A short press that barely moves counts as a
 * tap: near the button it calls the play listener with the current status, and every tap fires
 * callOnClick.
 */
package com.renrinix.freeflight.flightdirector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightdirector.util.DrawHelper;

public class SampleSelectorView extends View {

    /**
     * Extra pixels on each side of the rectangle that still start a drag.
     */
    private static final int M_THRESHOLD = 25;

    /**
     * Presses shorter than this many milliseconds can count as taps.
     */
    private static final int MAX_CLICK_DURATION = 1150;

    /**
     * Limit on DrawHelper.distance between the press point and later touch points for the gesture
     * to stay a tap.
     */
    private static final int MAX_CLICK_DISTANCE = 17;

    @Nullable
    private OnProgressChangeListener mOnProgressChangeListener;

    @Nullable
    private OnPlayButtonClickListener mOnPlayButtonClickListener;
    private long mPressStartTime;

    private float mPressedX;
    private float mPressedY;

    private boolean mStayedWithinClickDistance;

    /**
     * Width of the playback line, also used in its position formula.
     */
    private int mTimeLineStrokeWidth;

    /**
     * Set in onDraw and read in onTouchEvent for the button hit test, so the test uses the last
     * drawn position.
     */
    private float mPlayPauseButtonXPos;

    @NonNull
    private Paint mLinePaint;

    @NonNull
    private Paint mPlaybackLinePaint;

    @NonNull
    private Paint mSelectionPaint;

    @NonNull
    private Paint mSelectionWhitePaint;

    @NonNull
    private Bitmap[] mPlayPauseButton;

    // 0 = paused, 1 = playing; also indexes mPlayPauseButton
    private int mPlayingStatus;

    private int mWidth;

    private int mHeight;

    private int mSampleDuration;

    private int mMusicDuration;

    private int mSelectorWidth;

    /**
     * setCurrentSeconds does not invalidate, so the playback line moves only on the next redraw.
     */
    private int mCurrentSeconds;

    private boolean mIsRectSelected;

    private boolean mIsSeekRangeMoving;

    /**
     * Distance from the rectangle's left edge to the finger at press time, so the grabbed point
     * stays under the finger while dragging.
     */
    private float mDelta;

    /**
     * Left edge of the rectangle in pixels.
     */
    private float mOffset;

    public SampleSelectorView(Context context) {
        super(context);
        // These paints and defaults are set before init because init configures them; the other
        // constructor repeats the same setup.
        this.mLinePaint = new Paint();
        this.mPlaybackLinePaint = new Paint();
        this.mSelectionPaint = new Paint();
        this.mSelectionWhitePaint = new Paint();
        this.mPlayingStatus = 0;

        this.mTimeLineStrokeWidth = 5;
        this.mIsSeekRangeMoving = false;
        this.mOffset = 0;
        init(context);
    }

    public SampleSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mLinePaint = new Paint();
        this.mPlaybackLinePaint = new Paint();
        this.mSelectionPaint = new Paint();
        this.mSelectionWhitePaint = new Paint();
        this.mPlayingStatus = 0;

        this.mTimeLineStrokeWidth = 5;
        this.mIsSeekRangeMoving = false;
        this.mOffset = 0;
        init(context);
    }

    private void init(Context context) {
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setStrokeWidth(4);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.green));

        mSelectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectionPaint.setAntiAlias(false);
        mSelectionPaint.setColor(ContextCompat.getColor(context, R.color.transparent_green));

        mSelectionWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectionWhitePaint.setAntiAlias(false);
        mSelectionWhitePaint.setColor(ContextCompat.getColor(context, R.color.transparent_white));

        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setColor(ContextCompat.getColor(context, R.color.green));
        mPlaybackLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPlaybackLinePaint.setStrokeWidth(mTimeLineStrokeWidth);

        // Index 0 is the play image and 1 the stop image, matching mPlayingStatus.
        mPlayPauseButton = new Bitmap[2];
        mPlayPauseButton[0] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_play_media);
        mPlayPauseButton[1] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_stop_media);
    }

    public void setCurrentSeconds(int val) {
        mCurrentSeconds = val;
    }

    public void setSampleSelector(int sampleDuration, int musicDuration) {
        mMusicDuration = musicDuration;
        mSampleDuration = sampleDuration;
        invalidate();
    }

    public void setPlayingStatus(boolean status) {
        this.mPlayingStatus = status ? 1 : 0;
        invalidate();
    }

    public void setStartOffset(int val) {
        mOffset = val;
        invalidate();
    }

    /**
     * Does not invalidate; the new paint is used on the next redraw.
     */
    public void setIsRectSelected(boolean val) {
        mIsRectSelected = val;
    }

    public void setOnProgressChangeListener(@Nullable OnProgressChangeListener progressChangeListener) {
        mOnProgressChangeListener = progressChangeListener;
    }

    public void setOnPlayButtonClickListener(@Nullable OnPlayButtonClickListener onPlayButtonClickListener) {
        mOnPlayButtonClickListener = onPlayButtonClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMusicDuration > 0 && mWidth > 0) {
            // Multiplies before dividing to keep integer precision; example: sample 30, music 180,
            // width 1080 gives 180 px. With a zero duration or width the previous width is kept.
            mSelectorWidth = mSampleDuration * mWidth / mMusicDuration;
        }

        if (mSelectorWidth > 0) {

            float rightPoint = mOffset + mSelectorWidth;
            canvas.drawRect(mOffset, 0, rightPoint, mHeight, mIsRectSelected ? mSelectionPaint : mSelectionWhitePaint);
            if (mPlayingStatus == 1) {
                // Moves across the rectangle plus one stroke width in proportion to elapsed
                // seconds, shifted by half the stroke (integer) minus 1. Example: offset 100,
                // stroke 5, 15 of 30 seconds, selector 180 gives 101 + 92 = 193.
                float timelineX = (mOffset + (float) (mTimeLineStrokeWidth / 2) - 1) + (int) (((float) mCurrentSeconds / mSampleDuration) * (mSelectorWidth + mTimeLineStrokeWidth));
                canvas.drawLine(timelineX, 0, timelineX, mHeight, mPlaybackLinePaint);
            }
            // Centres the button using integer halves; offset 100 and width 180 put its centre at
            // 190.
            mPlayPauseButtonXPos = (mOffset + (float) (mSelectorWidth / 2)) - (float) (mPlayPauseButton[mPlayingStatus].getWidth() / 2);
            canvas.drawBitmap(mPlayPauseButton[mPlayingStatus], mPlayPauseButtonXPos, (float) (mHeight / 2 - mPlayPauseButton[mPlayingStatus].getHeight() / 2), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float rightPoint = mOffset + mSelectorWidth;
        int maxOffset = mWidth - mSelectorWidth;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within the rectangle plus the threshold starts a drag; time and position
                // are recorded for every press so taps can be detected.
                if (x >= mOffset - M_THRESHOLD && x <= rightPoint + M_THRESHOLD) {
                    mIsSeekRangeMoving = true;
                    mDelta = x - mOffset;
                }
                mPressStartTime = System.currentTimeMillis();
                mPressedX = event.getX();
                mPressedY = event.getY();
                mStayedWithinClickDistance = true;

                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsSeekRangeMoving) {

                    // Clamped to the range 0 to view width minus selector width; example width
                    // 1080, selector 180, finger 1000 with delta 50 gives 950, clamped to 900.
                    mOffset = x - mDelta;
                    if (mOffset < 0) {
                        mOffset = 0;
                    } else if (mOffset > maxOffset) {
                        mOffset = maxOffset;
                    }

                    if (mOnProgressChangeListener != null) {
                        mOnProgressChangeListener.onProgressChange((int) mOffset, (int) rightPoint, mWidth);
                    }

                    // Distance is checked only while dragging; once the finger goes past the limit
                    // the gesture can no longer be a tap.
                    if (mStayedWithinClickDistance && DrawHelper.distance(getResources(), mPressedX, mPressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                        mStayedWithinClickDistance = false;
                    }
                    invalidate();

                }
                break;
            case MotionEvent.ACTION_UP:
                // The button hit zone extends 50 px on each side horizontally with no vertical
                // check; the play listener gets the status from before any change, and callOnClick
                // fires for every tap, on the button or not.
                if ((System.currentTimeMillis() - mPressStartTime) < MAX_CLICK_DURATION
                        && mStayedWithinClickDistance) {

                    if (x >= (mPlayPauseButtonXPos - 50)
                            && x <= (mPlayPauseButtonXPos + (float) mPlayPauseButton[mPlayingStatus].getWidth() + 50)) {

                        if (mOnPlayButtonClickListener != null) {
                            mOnPlayButtonClickListener.onClick(mPlayingStatus);
                        }
                    }

                    callOnClick();
                }

                // With no break here, the UP case falls through into CANCEL, which clears the drag
                // flag as well.
                mIsSeekRangeMoving = false;
            case MotionEvent.ACTION_CANCEL:
                mIsSeekRangeMoving = false;
                break;
        }

        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    public interface OnProgressChangeListener {
        /**
         * start and end are pixel positions of the rectangle, given with the view width so the
         * caller can scale them.
         */
        void onProgressChange(int start, int end, int width);
    }

    public interface OnPlayButtonClickListener {
        void onClick(int playingStatus);
    }
}
