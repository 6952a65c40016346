/*
 * A ListView whose rows can be dragged sideways to uncover a delete button behind them. On a down
 * event dispatchTouchEvent records the touched row and its front layout, GestureListener scrolls
 * that front view horizontally while the finger drags, and on release flyingToCorrectPosition
 * snaps it either back to zero or to the full swipe distance. The snap is animated by the shared
 * Scroller, which computeScroll advances each frame. Only one row is tracked at a time, and
 * touching a different row while one is open closes the open one first. Left swipe is on by
 * default and right swipe off; if both are enabled, snapping follows the left-swipe rule.
 */
package com.renrinix.freeflight.academy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Scroller;

import com.renrinix.freeflight.R;

public class SwipeListView extends ListView {

    private static final String TAG = SwipeListView.class.getSimpleName();

    /**
     * Horizontal speed in pixels per second (see getScrollVelocity) above which a move counts as
     * sliding even before it passes the touch slop.
     */
    private static final int SNAP_VELOCITY = 600;

    private int mScreenWidth;

    /**
     * The distance that will be slide left
     */
    private int mLeftSwipeMaxDis;

    /**
     * The distance that will be slide right
     */
    private int mRightSwipeMaxDis;

    /**
     * which item is sliding
     */
    private int mSlidePosition = -1;

    /**
     * The slide state of item
     */
    private boolean mIsSliding = false;

    /**
     * Adapter position left open by the last snap, or -1 when none; read by
     * isBackViewShownForPosition.
     */
    private int mBackViewShownPosition = -1;

    /**
     * Coordinates of the last accepted ACTION_DOWN, compared against the touch slop on each move.
     */
    private int mDownX;
    private int mDownY;

    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private int mTouchSlop;

    /**
     * The view that is actually scrolled: the row itself, or its R.id.layout_item child when the
     * row has one.
     */
    private View mItemFrontView;
    private Button mDeleteButton;

    private boolean mEnableLeftSwipe = true;
    private boolean mEnableRightSwipe = false;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Default swipe distances are a quarter of this width, so a 1080 px wide screen gives 270
        // px.
        mScreenWidth = wm.getDefaultDisplay().getWidth();

        // 1/4 of the screen width
        mLeftSwipeMaxDis = mScreenWidth / 4;
        mRightSwipeMaxDis = mScreenWidth / 4;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Gestures are fed through an OnTouchListener, which runs before the list's own
        // onTouchEvent; when onScroll returns true during a horizontal drag the list skips its own
        // handling and does not scroll vertically.
        final GestureDetector mGestureDetector = new GestureDetector(context, new GestureListener());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With both directions disabled no swipe state is touched and every event goes straight to
        // the list.
        if (isItemSwipEnabled()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    addVelocityTracker(ev);
                    // While a snap is still animating, the down is passed on without changing the
                    // tracked row, so the animation keeps its target view.
                    if (!mScroller.isFinished()) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mDownX = (int) ev.getX();
                    mDownY = (int) ev.getY();
                    int oldSlidePosition = mSlidePosition;
                    mSlidePosition = pointToPosition(mDownX, mDownY);

                    // If a row is still displaced and the new touch lands on another row, that row
                    // is closed and the slide position cleared, so the following drag moves
                    // nothing; the break still lets the down reach the list.
                    if (mItemFrontView != null && mItemFrontView.getScrollX() != 0
                            && oldSlidePosition != mSlidePosition) {
                        mSlidePosition = INVALID_POSITION;
                        flyingToCorrectPosition(true);
                        Log.d(TAG, "hide previous itemView's backView");
                        break;
                    }

                    // A touch outside any row, such as below the last item, leaves nothing to
                    // swipe.
                    if (mSlidePosition == INVALID_POSITION) {
                        return super.dispatchTouchEvent(ev);
                    }

                    // getChildAt takes an index among visible children, so the adapter position is
                    // offset by the first visible one: position 12 with first visible 10 is child
                    // 2.
                    mItemFrontView = getChildAt(mSlidePosition - getFirstVisiblePosition());
                    if (mItemFrontView.findViewById(R.id.layout_item) != null) {
                        mDeleteButton = (Button) mItemFrontView.findViewById(R.id.button_delete_flight);
                        mItemFrontView = mItemFrontView.findViewById(R.id.layout_item);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move counts as sliding when horizontal travel exceeds the slop while
                    // vertical travel stays within it, or when horizontal speed exceeds
                    // SNAP_VELOCITY.
                    mIsSliding = Math.abs(ev.getX() - mDownX) > mTouchSlop
                            && Math.abs(ev.getY() - mDownY) < mTouchSlop;
                    mIsSliding |= (Math.abs(getScrollVelocity()) > SNAP_VELOCITY);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the tracker is given back and the tracked row is snapped to
                    // whichever resting point is nearer.
                    recycleVelocityTracker();
                    if (mSlidePosition != INVALID_POSITION) {
                        flyingToCorrectPosition(false);
                    }
                    mIsSliding = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scrolls the current item either back to its origin or to the fully swiped position.
     *
     * @param resetToOriginPosition true to always scroll the item back to its origin
     */
    public void flyingToCorrectPosition(boolean resetToOriginPosition) {
        if (mItemFrontView == null) {
            return;
        }

        // Cleared first so it stays -1 unless this snap ends fully open.
        mBackViewShownPosition = -1;
        int scrollX = mItemFrontView.getScrollX();
        int delta = 0;
        if (resetToOriginPosition) {
            delta = -scrollX;
        } else if (mEnableLeftSwipe) {
            // Positive scrollX means the content has moved left. With a max of 270, a scrollX of
            // 100 is under half (135) and returns to 0, while 200 gets a delta of 70 and ends
            // fully open at 270.
            if (scrollX < mLeftSwipeMaxDis / 2) {
                delta = -scrollX;
            } else {
                delta = mLeftSwipeMaxDis - scrollX;
                mBackViewShownPosition = mSlidePosition;
            }
        } else if (mEnableRightSwipe) {
            // Mirror of the left rule with negative offsets: scrollX -200 with a max of 270 gives
            // a delta of -70 and ends at -270.
            if (-scrollX < mRightSwipeMaxDis / 2) {
                delta = -scrollX;
            } else {
                delta = -mRightSwipeMaxDis - scrollX;
                mBackViewShownPosition = mSlidePosition;
            }
        }

        if (delta != 0) {
            // Duration in milliseconds equals the distance in pixels, so a 70 px snap takes 70 ms.
            mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta));
        }

        // The sum is the final offset; the delete button is hidden only when the row ends at its
        // origin.
        if (delta + scrollX == 0)
            mDeleteButton.setVisibility(View.GONE);
        else
            mDeleteButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called while drawing; as long as the Scroller is running, the front view is moved to the
        // current animated offset and another frame is requested.
        if (mScroller.computeScrollOffset()) {
            mItemFrontView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Created lazily on the first down and reused until recycleVelocityTracker releases it.
     */
    private void addVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            // Returns a velocity tracker object back to be re-used by others.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Units of 1000 give pixels per second; positive values mean rightward motion.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    /**
     * With both flags false, dispatchTouchEvent and the gesture listener pass every event through
     * unchanged.
     */
    public void disableItemSwipe() {
        mEnableLeftSwipe = false;
        mEnableRightSwipe = false;
    }

    public boolean isItemSwipEnabled() {
        return mEnableLeftSwipe || mEnableRightSwipe;
    }

    public int getLeftSwipeMaxDis() {
        return mLeftSwipeMaxDis;
    }

    public void setLeftSwipeMaxDis(int leftSwipeMaxDis) {
        // Non-positive values fall back to a quarter of the screen width.
        mLeftSwipeMaxDis = leftSwipeMaxDis <= 0 ? (mScreenWidth / 4) : leftSwipeMaxDis;
    }

    public int getRightSwipeMaxDis() {
        return mRightSwipeMaxDis;
    }

    public void setRightSwipeMaxDis(int rightSwipeMaxDis) {
        mRightSwipeMaxDis = rightSwipeMaxDis <= 0 ? (mScreenWidth / 4) : rightSwipeMaxDis;
    }

    /**
     * True only while the front view is displaced and the last snap left this exact position open.
     */
    public boolean isBackViewShownForPosition(int position) {
        return (mItemFrontView != null) && (mItemFrontView.getScrollX() != 0) && mBackViewShownPosition == position;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A mainly vertical fling closes the tracked row so it does not stay open while the
            // list scrolls.
            if (isItemSwipEnabled() && Math.abs(velocityY) > Math.abs(velocityX)) {
                flyingToCorrectPosition(true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Mainly vertical drags, or drags with no tracked row, keep the default handling.
            // distanceX is the previous X minus the current X, so dragging left gives a positive
            // value and a positive scrollX.
            if (!isItemSwipEnabled() || Math.abs(distanceX) <= Math.abs(distanceY) || mItemFrontView == null
                    || mSlidePosition == INVALID_POSITION) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            int scrollX = mItemFrontView.getScrollX();

            // A step is applied only while it keeps the offset on the enabled side of zero. With
            // left swipe at scrollX 10, a step of -15 would give -5, so the row is snapped back to
            // 0 instead. Returning true marks the event as consumed.
            if ((mEnableLeftSwipe && (scrollX + distanceX) >= 0) || (mEnableRightSwipe && (scrollX + distanceX) <= 0)) {
                mItemFrontView.scrollBy((int) distanceX, 0);
            } else if (scrollX != 0) {
                flyingToCorrectPosition(true);
            }
            return true;
        }
    }
}
