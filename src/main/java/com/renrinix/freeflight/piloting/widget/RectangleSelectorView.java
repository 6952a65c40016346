/*
 * Draws a rounded selection rectangle over the view and turns single-finger gestures into
 * selections, reported as fractions of the view size. onTouchEvent passes events to a
 * GestureDetector whose inner listener records the drag start and the current finger point, or a
 * double-tap point. mTouchPoint and mReleasePoint are the shared corners that onDraw, the corner
 * getters and the saved state all read. When the finger lifts after a drag, the ordered corners go
 * to the OnSelectionListener. setSelectMode switches the colours and which SelectAnimation runs,
 * and mCurrentAnimator holds the single current one.
 */
package com.renrinix.freeflight.piloting.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.AlphaColorer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Widget that allows user to select rectangle zone by swiping a finger
 * or point by double tapping it
 */
public class RectangleSelectorView extends View {

    /**
     * Selector may be in one of this mode.
     * Type {@link SelectMode} is used for mode control
     */
    public static final int SELECTING = 0x00000000;

    /**
     * Accept colours, with the appearance animation stopped.
     */
    public static final int ACCEPT = 0x00000001;

    /**
     * Accept colours, with a moving dashed border.
     */
    public static final int PENDING = 0x00000002;

    /**
     * This interface should be implemented by the object that uses rectangle selector view
     * to receive information about selections
     */
    public interface OnSelectionListener {
        /**
         * Called on each handled single-finger ACTION_DOWN, before any drag is known.
         */
        void onNewSelectionStarted();
        /**
         * Corners divided by view width and height, with left and top never above right and
         * bottom. On a 1000x500 view, a drag from (800,100) to (200,400) reports 0.2, 0.2, 0.8,
         * 0.8.
         */
        void onZoneSelected(float leftTopRatioX, float leftTopRatioY, float rightBottomRatioX, float rightBottomRatioY);
        /**
         * Double-tap position divided by view width and height.
         */
        void onPointSelected(float pointRatioX, float pointRatioY);
    }

    /**
     * Magic constants for configuring dash line appearance in accepted mode
     */
    private static final int INTERVAL_ON_LENGTH = 15;
    private static final int INTERVAL_OFF_LENGTH = 5;

    /**
     * Pixel width passed straight to Paint, with no density scaling.
     */
    private static final int STROKE_WIDTH = 3;
    /**
     * Magic constants used in animation
     */
    private static final int MAX_ALPHA = 255;
    private static final int MAX_MULTIPLE = 4;

    /**
     * Strings for selector reconstruction from {@link android.os.Parcelable}
     */
    private static final String PARENT_DATA_KEY = "PARENT_DATA";
    /**
     * These keys hold the raw touch and release points, not ordered corners, so LEFT may store the
     * larger x. Ordering happens on read in getTopLeftPoint and getBottomRightPoint.
     */
    private static final String LEFT_KEY = "LEFT";
    private static final String TOP_KEY = "TOP";
    private static final String RIGHT_KEY = "RIGHT";
    private static final String BOTTOM_KEY = "BOTTOM";

    /**
     * Pointer indices of the first two fingers, used in detectCameraMovementRequested.
     */
    private static final int FINGER_0_INDEX = 0;
    private static final int FINGER_1_INDEX = 1;
    /**
     * On/off lengths of the dashed outline, so there should be an even number of elements in array.
     */
    private float[] mDashIntervals = {INTERVAL_ON_LENGTH, INTERVAL_OFF_LENGTH};

    /**
     * SOURCE retention means the mode check is done by static analysis only; any int is accepted
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SELECTING, ACCEPT, PENDING})
    public @interface SelectMode {}
    /**
     * onTouchEvent skips selection handling for events with this many pointers or more.
     */
    private static final int NB_FINGERS_MOVE_CAMERA = 2;

    /**
     * SelectAnimation.stop and the animator's end listener set this back to null.
     */
    @Nullable
    private SelectAnimation mCurrentAnimator;

    @Nullable
    private OnSelectionListener mSelectionListener;

    /**
     * Proxy set through setOnTouchListener; it only observes events and its return value is
     * ignored.
     */
    @Nullable
    private View.OnTouchListener mTouchListener;

    /**
     * Receives each handled single-finger event after this view has processed it.
     */
    @Nullable
    private View mForwardTouchEventView;
    /**
     * Pixel radius from a dimension resource, used for both corner axes.
     */
    private final int mCornerRadius;
    @NonNull
    private final Paint mLinePaint;
    @NonNull
    private final Paint mFillPaint;
    /**
     * Drag start or double-tap point. It is not necessarily the top-left corner.
     */
    @NonNull
    private final Point mTouchPoint;
    /**
     * Current finger position during a drag, or the double-tap point.
     */
    @NonNull
    private final Point mReleasePoint;
    /**
     * Reused by onDraw, which rebuilds it from the ordered corners each frame.
     */
    @NonNull
    private final RectF mRectangle;
    @NonNull
    private GestureDetector mGestureDetector;

    /**
     * Divisors for every ratio computation; both are 0 until onSizeChanged first runs.
     */
    private int mWidth;
    private int mHeight;
    /**
     * -1 lies outside SelectMode, so the first setSelectMode call, from the constructor via
     * resetSelection, is never skipped by its equality check.
     */
    @SelectMode
    private int mSelectMode = -1;
    private boolean mTouchEnabled = true;
    /**
     * True from a handled ACTION_DOWN to ACTION_UP. While it is set, resetSelection and
     * setSelectedZone do nothing, so an external update cannot overwrite a drag in progress.
     */
    private boolean mEditZone = false;
    /**
     * Set by the first onScroll of a gesture; on ACTION_UP it tells a drag apart from a tap.
     */
    private boolean mScrolling;
    /**
     * When true, blocks touch handling, scroll and double-tap updates, and the start of the appear
     * animation.
     */
    private boolean mLocked;
    /**
     * Threshold in dp equal to 20% of the screen width in dp. For example, 1080 px at density 3
     * gives 360 dp, so the threshold is 72.
     */
    private final int mMaxDistanceBetweenFingers;
    private boolean mMovingCamera;

    public RectangleSelectorView(Context context) {
        this(context, null, 0);
    }

    public RectangleSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paint colours are not set here; resetSelection sets them through setSelectMode.
     */
    public RectangleSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();
        mCornerRadius = res.getDimensionPixelSize(R.dimen.selector_corner_radius);

        mLinePaint = new Paint();
        mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(STROKE_WIDTH);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);

        mTouchPoint = new Point();
        mReleasePoint = new Point();
        mRectangle = new RectF();

        // Must come after the points and rectangle are created, because it writes them. It also
        // applies the SELECTING colours and starts the appear animation.
        resetSelection();

        mGestureDetector = new GestureDetector(context, new GestureListener());

        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        mMaxDistanceBetweenFingers = (int) (displayMetrics.widthPixels / displayMetrics.density * 0.2f);
    }

    /**
     * Moves both points to the origin and returns to SELECTING, unless a finger drag is in
     * progress.
     */
    public void resetSelection() {
        if (!mEditZone) {
            setSelectMode(SELECTING);
            mTouchPoint.set(0, 0);
            mReleasePoint.set(0, 0);
            mRectangle.set(0, 0, 0, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners are reordered here, so a drag in any direction draws a valid rectangle.
        Point topLeftPoint = getTopLeftPoint();
        Point bottomRightPoint = getBottomRightPoint();

        mRectangle.set(topLeftPoint.x,
                topLeftPoint.y,
                bottomRightPoint.x,
                bottomRightPoint.y);
        // Fill is drawn first so the border stays on top.
        canvas.drawRoundRect(mRectangle, mCornerRadius, mCornerRadius, mFillPaint);

        if (mCurrentAnimator != null && mCurrentAnimator.mType == SelectAnimation.DASH_ANIMATION) {
            // The phase comes from progress, which the dash animation moves from 0 to -20. That is
            // one full 15 on plus 5 off period, so each cycle shifts the pattern by exactly one
            // dash length plus one gap.
            mLinePaint.setPathEffect(new DashPathEffect(mDashIntervals, mCurrentAnimator.mProgress));
        }

        canvas.drawRoundRect(mRectangle, mCornerRadius, mCornerRadius, mLinePaint);
        // Cleared so the dash effect does not persist into later frames once the animation stops.
        mLinePaint.setPathEffect(null);

        if (mCurrentAnimator != null && mCurrentAnimator.mType == SelectAnimation.APPEAR_ANIMATION) {
            int lineColor = mLinePaint.getColor();
            mLinePaint.setColor(AlphaColorer.setColorAlpha(lineColor, (int) (MAX_ALPHA * (1.0f - mCurrentAnimator.mProgress))));
            mLinePaint.setColor(lineColor);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the two raw points are saved; the select mode and animation are not.
        Parcelable parentData = super.onSaveInstanceState();
        // Save state.
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARENT_DATA_KEY, parentData);
        bundle.putInt(LEFT_KEY, mTouchPoint.x);
        bundle.putInt(TOP_KEY, mTouchPoint.y);
        bundle.putInt(RIGHT_KEY, mReleasePoint.x);
        bundle.putInt(BOTTOM_KEY, mReleasePoint.y);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restore state
        Bundle bundle = (Bundle) state;
        // The cast assumes the state is the Bundle built by onSaveInstanceState.
        mTouchPoint.set(bundle.getInt(LEFT_KEY), bundle.getInt(TOP_KEY));
        mReleasePoint.set(bundle.getInt(RIGHT_KEY), bundle.getInt(BOTTOM_KEY));
        super.onRestoreInstanceState(bundle.getParcelable(PARENT_DATA_KEY));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are handled only when the view is unlocked, touch is enabled and fewer than two
        // pointers are down.
        if (!mLocked && mTouchEnabled && event.getPointerCount() < NB_FINGERS_MOVE_CAMERA) {
            if (mTouchListener != null) {
                mTouchListener.onTouch(this, event);
            }
            // getAction includes the pointer index bits; with one pointer it equals the masked
            // action.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mEditZone = true;

                if (mSelectionListener != null) {
                    mSelectionListener.onNewSelectionStarted();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only a drag reports a zone; a plain tap reports nothing here.
                if (mScrolling && mSelectionListener != null) {
                    Point leftTop = getTopLeftPoint();
                    Point rightBottom = getBottomRightPoint();


                    float leftRatio = leftTop.x / (float) mWidth;
                    float topRatio = leftTop.y / (float) mHeight;
                    float rightRatio = rightBottom.x / (float) mWidth;
                    float bottomRatio = rightBottom.y / (float) mHeight;

                    mSelectionListener.onZoneSelected(leftRatio, topRatio, rightRatio, bottomRatio);
                }

                // Reset so the next gesture starts a fresh touch point in onScroll.
                mScrolling = false;
                mEditZone = false;

                invalidate();
            }

            // Runs after the ACTION_UP bookkeeping; the detector's onScroll and onDoubleTap
            // callbacks update the points.
            mGestureDetector.onTouchEvent(event);

            detectCameraMovementRequested(event);
            if (mForwardTouchEventView != null) {
                mForwardTouchEventView.onTouchEvent(event);
            }
        }

        // Returns true whenever touch is accepted, even for multi-finger events that were ignored
        // above. Returning true on ACTION_DOWN is what keeps later events of the gesture coming
        // here.
        return !mLocked && mTouchEnabled;
    }

    /**
     * Sets mMovingCamera on a two-finger down when the fingers are closer than the dp threshold,
     * and clears it once fewer than two fingers remain. For example, fingers 150 px apart at
     * density 3 are 50 dp apart, which is below 72.
     */
    private void detectCameraMovementRequested(@NonNull MotionEvent event) {
        int eventAction = event.getActionMasked();
        boolean isTwoFingerEvent = event.getPointerCount() == NB_FINGERS_MOVE_CAMERA;
        if (!mMovingCamera && (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_POINTER_DOWN) && isTwoFingerEvent) {
            int deltaX = (int) Math.abs(event.getX(FINGER_0_INDEX) - event.getX(FINGER_1_INDEX));
            int deltaY = (int) Math.abs(event.getY(FINGER_0_INDEX) - event.getY(FINGER_1_INDEX));
            float scale = getResources().getDisplayMetrics().density;
            int distanceBetweenFingers = (int) (Math.hypot(deltaX, deltaY) / scale);
            if (distanceBetweenFingers < mMaxDistanceBetweenFingers) {
                mMovingCamera = true;
            }
        } else if (mMovingCamera && event.getPointerCount() < NB_FINGERS_MOVE_CAMERA) {
            mMovingCamera = false;
        }
    }

    public void setForwardTouchEventView(@Nullable View forwardTarget) {
        mForwardTouchEventView = forwardTarget;
    }

    /**
     * Unlike {@link View#setOnTouchListener(View.OnTouchListener)} this is only a proxy.
     * Listener will only receive touch event without actual behaviour change as it is done in {@link #onTouchEvent}.
     */
    @Override
    public void setOnTouchListener(@Nullable View.OnTouchListener l) {
        mTouchListener = l;
    }

    public void setOnSelectionListener(@NonNull RectangleSelectorView.OnSelectionListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Converts ratios to truncated pixels, for example 0.25 on an 800 px width gives 200. It is
     * ignored while a drag is in progress.
     */
    public void setSelectedZone(float left, float top, float right, float bottom) {
        if (!mEditZone) {
            mTouchPoint.x = (int) (mWidth * left);
            mTouchPoint.y = (int) (mHeight * top);
            mReleasePoint.x = (int) (mWidth * right);
            mReleasePoint.y = (int) (mHeight * bottom);
            invalidate();
        }
    }

    /**
     * Computed from the raw points, so drag direction does not matter.
     */
    public int getSelectionWidth() {
        return Math.abs(mTouchPoint.x - mReleasePoint.x);
    }

    public int getSelectionHeight() {
        return Math.abs(mTouchPoint.y - mReleasePoint.y);
    }

    @NonNull
    public Point getTopLeftPoint() {
        int x = mTouchPoint.x;
        int y = mTouchPoint.y;
        if (x > mReleasePoint.x) {
            x = mReleasePoint.x;
        }
        if (y > mReleasePoint.y) {
            y = mReleasePoint.y;
        }
        return new Point(x, y);
    }

    @NonNull
    public Point getBottomRightPoint() {
        int x = mReleasePoint.x;
        int y = mReleasePoint.y;
        if (x < mTouchPoint.x) {
            x = mTouchPoint.x;
        }
        if (y < mTouchPoint.y) {
            y = mTouchPoint.y;
        }
        return new Point(x, y);
    }

    public void setSelectMode(@SelectMode int mode) {
        // Repeating the current mode does nothing, so animations are not restarted.
        if (mSelectMode == mode) {
            return;
        } else {
            mSelectMode = mode;
        }
        Context context = getContext();
        // The dash animation is stopped on every mode change; only PENDING restarts it below.
        showDashAnimation(false);
        switch (mode) {
            case ACCEPT:
                showAppearAnimation(false);
                mLinePaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_accept_border_color));
                mFillPaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_accept_fill_color));
                break;
            case PENDING:
                showDashAnimation(true);
                mLinePaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_accept_border_color));
                mFillPaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_accept_fill_color));
                break;
            case SELECTING:
            default:
                // Starts the appear animation only when the view is unlocked and that animation is
                // not already current.
                showAppearAnimation(true);
                mLinePaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_selecting_border_color));
                mFillPaint.setColor(ContextCompat.getColor(context, R.color.rectangle_selector_selecting_fill_color));
                break;
        }

        invalidate();
    }

    /**
     * mEditZone is cleared on change, so turning touch off mid-drag does not leave resetSelection
     * and setSelectedZone blocked.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        if (mTouchEnabled != touchEnabled) {
            mTouchEnabled = touchEnabled;
            mEditZone = false;
            invalidate();
        }
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Locking does not stop an animation that is already running.
     */
    public void setLockedMode(boolean locked) {
        if (mLocked != locked) {
            mLocked = locked;
            invalidate();
        }
    }

    /**
     * Starts only if the dash animation is not already current, and stops only the dash animation,
     * never the appear one.
     */
    public void showDashAnimation(boolean enable) {
        if (enable && (mCurrentAnimator == null || mCurrentAnimator.mType != SelectAnimation.DASH_ANIMATION)) {
            startAnimation(SelectAnimation.DASH_ANIMATION);
        } else if (!enable && mCurrentAnimator != null && mCurrentAnimator.mType == SelectAnimation.DASH_ANIMATION) {
            mCurrentAnimator.stop();
        }
    }

    private void showAppearAnimation(boolean enable) {
        if (enable && !mLocked && (mCurrentAnimator == null || mCurrentAnimator.mType != SelectAnimation.APPEAR_ANIMATION)) {
            startAnimation(SelectAnimation.APPEAR_ANIMATION);
        } else if (!enable && mCurrentAnimator != null && mCurrentAnimator.mType == SelectAnimation.APPEAR_ANIMATION) {
            mCurrentAnimator.stop();
        }
    }

    /**
     * The previous animation is ended first; its stop sets mCurrentAnimator to null before the new
     * one is assigned.
     */
    private void startAnimation(int type) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.stop();
        }
        mCurrentAnimator= new SelectAnimation(type);
        mCurrentAnimator.start();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mLocked) {
                if (!mScrolling) {
                    mTouchPoint.set((int) e1.getX(), (int) e1.getY());
                    mScrolling = true;
                }
                mReleasePoint.set((int) e2.getX(), (int) e2.getY());
                invalidate();
                return true;
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mLocked && mSelectionListener != null) {
                mTouchPoint.set((int) e.getX(), (int) e.getY());
                mReleasePoint.set((int) e.getX(), (int) e.getY());

                float rightRatio = mReleasePoint.x / (float) mWidth;
                float bottomRatio = mReleasePoint.y / (float) mHeight;

                mSelectionListener.onPointSelected(rightRatio, bottomRatio);

                return true;
            }

            return false;
        }
    }

    /**
     * Wraps a ValueAnimator that writes mProgress, which onDraw reads for the dash phase.
     */
    private class SelectAnimation {
        private static final int APPEAR_ANIMATION = 0;
        private static final int DASH_ANIMATION = 1;
        /**
         * Dash updates that arrive within 142 ms of the last applied frame are dropped; appear
         * updates are never throttled.
         */
        private static final long DASH_ANIMATION_FRAME_MIN_INTERVAL_MS = 142;
        private static final int APPEAR_ANIMATION_DURATION_MS = 1000;
        private static final int DASH_ANIMATION_DURATION_MS = 500;
        @NonNull
        private final ValueAnimator mAnimator;

        private final int mType;
        private long lastFrameTime = -1;
        private float mProgress;

        public SelectAnimation(int type) {
            mType = type;
            if (type == APPEAR_ANIMATION) {
                // Runs once from 0 to 1 over one second.
                mAnimator = getAnimator(0, 1, 0, APPEAR_ANIMATION_DURATION_MS);
            } else {
                // Runs from 0 to -20 over 500 ms; a repeat count of -1 is ValueAnimator.INFINITE,
                // so it only ends through stop.
                mAnimator = getAnimator(0, -20, -1, DASH_ANIMATION_DURATION_MS);
            }
        }

        public void start() {
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        }

        public void stop() {
            // end jumps to the final value and fires onAnimationEnd.
            mAnimator.end();
            mCurrentAnimator = null;
        }

        @NonNull
        private ValueAnimator getAnimator(float start, float end, int repeatCount, long duration) {
            // Initialised to the start value so a draw before the first update uses it.
            mProgress = start;

            ValueAnimator animator = ValueAnimator.ofFloat(start, end);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // lastFrameTime below 0 means no frame has been applied yet, so the first dash
                    // update always goes through.
                    if (mType == APPEAR_ANIMATION || lastFrameTime < 0 || SystemClock.elapsedRealtime() - lastFrameTime > DASH_ANIMATION_FRAME_MIN_INTERVAL_MS) {
                        mProgress = (Float) animation.getAnimatedValue();

                        invalidate();
                        lastFrameTime = SystemClock.elapsedRealtime();
                    }
                }
            });

            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The identity check keeps an older animation that ends late from clearing a
                    // newer one.
                    if (mCurrentAnimator == SelectAnimation.this) {
                        mCurrentAnimator = null;
                    }
                }
            });
            animator.setRepeatCount(repeatCount);
            return animator;
        }
    }
}
