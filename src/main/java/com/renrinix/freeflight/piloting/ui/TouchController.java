/*
 * Sorts touches on a layout into one-finger, two-finger, long-press and one- and two-finger
 * double-tap gestures, and sends each to an optional listener. onTouchEvent consumes every event
 * and keeps copies of downs in savedDownMotions until a move arrives more than 150 ms after the
 * gesture began; the finger count and the two-finger spread then fix the mode, and the saved downs
 * are replayed. Long presses are timed by delayed Handler messages that share flags and an origin
 * with the touch path. One-finger double taps use an inner state machine, and two-finger ones use
 * timestamps and a counter.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class TouchController extends FrameLayout {

    /**
     * Log tag for the double-tap detector's error path.
     */
    private static final String TAG = TouchController.class.getSimpleName();

    // Long press detection values
    public static final float MAX_FINGER_MOVE_FOR_LONG_PRESS_FACTOR = 0.05f;
    /**
     * Maximum finger travel on either axis that still lets a pending long press fire. It defaults
     * to 20, but every constructor overwrites it from the screen width, and since it is static the
     * last constructed instance sets it for all. onTouchEvent compares it against raw event
     * coordinates.
     */
    private static int MAX_FINGER_MOVE_FOR_LONG_PRESS = 20;

    /**
     * Changed only through setLongPressAvailable; while false, a down never schedules a long
     * press.
     */
    private boolean mLongPressAvailable;
    /**
     * True between the handling of the start and end messages; while set, moves go to the
     * long-press listener and a last-finger up schedules the end instead of reaching the other
     * listeners.
     */
    private boolean mIsLongPressing;
    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int LONG_PRESS_DOWN = 12;
    private static final int LONG_PRESS_UP = 13;
    /**
     * Both delays are one second: a finger must rest a second to start a long press, and a long
     * press ends a second after its last finger lifts unless a new down cancels that end.
     */
    private static final int LONG_PRESS_DOWN_DETECTION_MILLIS = 1000;
    private static final int LONG_PRESS_UP_DETECTION_MILLIS = 1000;
    /**
     * Float.MIN_VALUE marks that no long-press origin is pending; while a real position is held,
     * moves are treated as a long-press candidate and are not sent to the finger listeners.
     */
    private float mLongPressOriginX = Float.MIN_VALUE;
    private float mLongPressOriginY = Float.MIN_VALUE;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the view; the end message also clears the origin so that moves flow to the finger
     * listeners again.
     */
    private Handler mLongPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS_DOWN :
                    mIsLongPressing = true;
                    if (mLongPressListener != null) {
                        mLongPressListener.onLongPressStarted();
                    }
                    break;
                case LONG_PRESS_UP :
                    mIsLongPressing = false;
                    mLongPressOriginX = Float.MIN_VALUE;
                    mLongPressOriginY = Float.MIN_VALUE;
                    if (mLongPressListener != null) {
                        mLongPressListener.onLongPressEnded();
                    }
                    break;
            }
        }
    };
    @Nullable
    private LongPressListener mLongPressListener;


    /**
     * Threshold in dp that separates a two-finger gesture from two independent fingers; each
     * constructor recomputes it as 20% of the screen width in dp, e.g. 1080 px at density 3 gives
     * 360 dp and a threshold of 72.
     */
    private static int MAX_INTERVAL_BETWEEN_TWO_FINGERS = 200;
    public static final float MAX_INTERVAL_BETWEEN_TWO_FINGERS_FACTOR = 0.2f;

    /**
     * Window for a two-finger double tap: the platform double-tap timeout plus 100 ms.
     */
    private final int TIMEOUT_DOUBLETAP = ViewConfiguration.getDoubleTapTimeout() + 100;
    /**
     * A move must come more than 150 ms after the first down before held-back downs are released,
     * which gives a second finger time to land.
     */
    private final int TIMEOUT_FINGERS = 150;
    /**
     * Pointer count of the event being handled, refreshed at the top of onTouchEvent.
     */
    private int pointerCount;
    /**
     * Spread in dp between two fingers, captured once on the first two-pointer event and kept
     * until the last finger lifts; 0 means not yet measured.
     */
    private int intervalBetween2fingers;

    /**
     * Stays UNKNOW until the first late move decides the gesture; the chosen mode then holds until
     * the last finger lifts.
     */
    public enum ENUM_TOUCH_MODE {
        TOUCH_MODE_UNKNOW,
        TOUCH_MODE_ONE_FINGER,
        TOUCH_MODE_TWO_FINGER
    }

    /**
     * Copies of downs waiting for the mode decision; emptied when they are replayed, on every up
     * outside a long press, and on a one-finger double tap.
     */
    private ArrayList<MotionEvent> savedDownMotions = new ArrayList<>();
    private ENUM_TOUCH_MODE touchMode =  ENUM_TOUCH_MODE.TOUCH_MODE_UNKNOW;
    private OneFingerTouchListener oneFingerTouchListener;
    private TwoFingerTouchListener twoFingerTouchListener;
    private OneFingerDoubleTabListener oneFingerDoubleTabListener;
    private TwoFingerDoubleTabListener twoFingerDoubleTabListener;


    public TouchController(Context context) {
        this(context, null);
    }

    public TouchController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenLength = size.x;
        MAX_INTERVAL_BETWEEN_TWO_FINGERS =(int) ((screenLength / getResources().getDisplayMetrics().density) * MAX_INTERVAL_BETWEEN_TWO_FINGERS_FACTOR);
        MAX_FINGER_MOVE_FOR_LONG_PRESS =(int) ((screenLength / getResources().getDisplayMetrics().density) * MAX_FINGER_MOVE_FOR_LONG_PRESS_FACTOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Per-finger double-tap state machine, fed from the down and up branches of onTouchEvent.
     */
    protected CustomDoubleTapDetector customDoubleTapDetector = new CustomDoubleTapDetector();
    /**
     * Start time of the current two-finger double-tap window; 0 means no window is open, so the
     * next ACTION_DOWN opens one.
     */
    private long firstDownTime = 0;
    /**
     * False until the first ACTION_UP of the window; only a later ACTION_UP may report a double
     * tap.
     */
    private boolean separateTouches = false;
    /**
     * Counts two-to-one finger lifts in the window; a double tap needs exactly 2.
     */
    private byte twoFingerTapCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent m) {
        pointerCount = m.getPointerCount();
        int actionIndex = m.getActionIndex();
        int pointerId = m.getPointerId(actionIndex);


        // The spread is measured once, when two pointers are first seen, and is converted to dp so
        // it can be compared with MAX_INTERVAL_BETWEEN_TWO_FINGERS; e.g. fingers 300 px apart at
        // density 3 give 100, above a threshold of 72, so they can be sorted as one-finger
        // touches.
        if(pointerCount == 2 && intervalBetween2fingers == 0){
            double fingerDistance = Math.hypot(Math.abs(m.getX(0) - m.getX(1)), Math.abs(m.getY(0) - m.getY(1)));
            intervalBetween2fingers = (int) (fingerDistance / getResources().getDisplayMetrics().density);
        }

        // Two-finger double-tap detection runs on every event; when it fires, the listener is
        // told and the event still goes through the normal dispatch below.
        if (twoFingerDoubleTabListener != null && twoFingerDoubleTapDetector(m)) {
            twoFingerDoubleTabListener.onTwoFingerDoubleTap(TouchController.this, m);
        }
        {

            switch (m.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // While a long press runs, a new down only cancels the scheduled end; it is
                    // neither saved nor passed to the double-tap detector.
                    if (mLongPressAvailable && mIsLongPressing) {
                        // Cancel the pending end of the current LongPress
                        mLongPressHandler.removeMessages(LONG_PRESS_UP);
                        break;
                    } else if (mLongPressAvailable && pointerCount == 1) {
                        // Enqueue LongPress
                        mLongPressHandler.sendEmptyMessageDelayed(LONG_PRESS_DOWN,
                                LONG_PRESS_DOWN_DETECTION_MILLIS);
                        // Recording the origin turns on the drift check and holds back moves until
                        // the press fires or the finger drifts.
                        mLongPressOriginX = m.getX(0);
                        mLongPressOriginY = m.getY(0);
                    } else {
                        // Cancel any pending LongPress
                        mLongPressHandler.removeMessages(LONG_PRESS_DOWN);
                        mLongPressOriginX = Float.MIN_VALUE;
                        mLongPressOriginY = Float.MIN_VALUE;
                    }
                    // A copy is saved so it can be replayed once the mode is decided, and the
                    // detector gets a separate copy.
                    savedDownMotions.add(MotionEvent.obtain(m));
                    customDoubleTapDetector.touchedDown(MotionEvent.obtain(m));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With one pointer during a long press, the end is only scheduled, so a new
                    // down within a second continues the same press; ups with more pointers during
                    // a long press are ignored.
                    if (mIsLongPressing && pointerCount == 1) {
                        // Enqueue end of LongPress
                        mLongPressHandler.sendEmptyMessageDelayed(LONG_PRESS_UP,
                                LONG_PRESS_UP_DETECTION_MILLIS);

                        if (mLongPressListener != null) {
                            mLongPressListener.onTouchUpDuringLongPress();
                        }
                       break;
                    }
                    if(!mIsLongPressing){
                        mLongPressHandler.removeMessages(LONG_PRESS_DOWN);

                        customDoubleTapDetector.touchedUp(MotionEvent.obtain(m));

                        // Both listeners get the up as a single-pointer copy at the lifting
                        // pointer's index, whatever mode was chosen.
                        if (oneFingerTouchListener != null) {
                            oneFingerTouchListener.onOneFingerTouch(TouchController.this, pointerId, MotionEvent.obtain(m.getDownTime(),
                                    m.getEventTime(), m.getActionMasked(), m.getX(actionIndex), m.getY(actionIndex), m.getMetaState()));
                        }
                        if (twoFingerTouchListener != null) {
                            twoFingerTouchListener.onTwoFingerTouch(TouchController.this, MotionEvent.obtain(m.getDownTime(),
                                    m.getEventTime(), m.getActionMasked(), m.getX(actionIndex), m.getY(actionIndex), m.getMetaState()));
                        }

                        savedDownMotions.clear();

                        // Mode and spread reset only when the last finger lifts, so lifting one of
                        // two fingers keeps the current mode for the finger that remains.
                        if(pointerCount == 1) {
                            touchMode = ENUM_TOUCH_MODE.TOUCH_MODE_UNKNOW;
                            intervalBetween2fingers = 0;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves during a long press go only to the long-press listener.
                    if (mIsLongPressing) {
                        // Sending moves to listeners during LongPress
                        if ((mLongPressListener != null) && (actionIndex == 0)) {
                            mLongPressListener.onMovedDuringLongPress(m);
                        }
                        break;
                    }

                    //  Reset LongPress if necessary
                    if ((mLongPressOriginX != Float.MIN_VALUE) && (mLongPressOriginY != Float.MIN_VALUE)) {
                        if ((Math.abs(m.getX() - mLongPressOriginX) > MAX_FINGER_MOVE_FOR_LONG_PRESS) ||
                                (Math.abs(m.getY() - mLongPressOriginY) > MAX_FINGER_MOVE_FOR_LONG_PRESS)) {
                            mLongPressHandler.removeMessages(LONG_PRESS_DOWN);
                            mLongPressOriginX = Float.MIN_VALUE;
                            mLongPressOriginY = Float.MIN_VALUE;
                        }
                        break;
                    }

                    // Nothing is dispatched until 150 ms after the first down: a move at 100 ms is
                    // dropped, while one at 160 ms goes on.
                    if (m.getEventTime() - m.getDownTime() > TIMEOUT_FINGERS) {
                        if (!(savedDownMotions.isEmpty())) {

                            // One-finger mode applies to a single finger, to two fingers farther
                            // apart than the threshold, or when one-finger mode is already set,
                            // but never once two-finger mode is set; each saved down is replayed
                            // as one single-pointer event per pointer.
                            if (oneFingerTouchListener != null
                                    && (pointerCount == 1 || (pointerCount == 2 && intervalBetween2fingers > MAX_INTERVAL_BETWEEN_TWO_FINGERS)
                                    || (pointerCount == 2 && touchMode == ENUM_TOUCH_MODE.TOUCH_MODE_ONE_FINGER)) && touchMode != ENUM_TOUCH_MODE.TOUCH_MODE_TWO_FINGER) {

                                for (int i = 0; i < savedDownMotions.size(); i++) {
                                    for (int j = 0; j < savedDownMotions.get(i).getPointerCount(); j++) {
                                        oneFingerTouchListener.onOneFingerTouch(TouchController.this,
                                                m.getPointerId(j),
                                                MotionEvent.obtain(
                                                        savedDownMotions.get(i).getDownTime(),
                                                        savedDownMotions.get(i).getEventTime(),
                                                        savedDownMotions.get(i).getActionMasked(),
                                                        savedDownMotions.get(i).getX(j),
                                                        savedDownMotions.get(i).getY(j),
                                                        savedDownMotions.get(i).getMetaState()));
                                    }
                                }
                                touchMode = ENUM_TOUCH_MODE.TOUCH_MODE_ONE_FINGER;
                            } else if (twoFingerTouchListener != null && pointerCount == 2 &&
                                    intervalBetween2fingers < MAX_INTERVAL_BETWEEN_TWO_FINGERS && touchMode != ENUM_TOUCH_MODE.TOUCH_MODE_ONE_FINGER) {

                                // Two-finger mode needs two close fingers and no earlier
                                // one-finger mode; the saved downs are replayed unchanged.
                                for (int i = 0; i < savedDownMotions.size(); i++) {
                                    twoFingerTouchListener.onTwoFingerTouch(TouchController.this,
                                            savedDownMotions.get(i));
                                }
                                touchMode = ENUM_TOUCH_MODE.TOUCH_MODE_TWO_FINGER;
                            }
                            // The move that releases the saved downs is not dispatched itself;
                            // moves are dispatched from the next one on.
                            savedDownMotions.clear();
                            break;
                        }

                        //send two finger ; if ACTION_UP not called during move event
                        if (twoFingerTouchListener != null && pointerCount == 2 && intervalBetween2fingers < MAX_INTERVAL_BETWEEN_TWO_FINGERS
                                &&  touchMode == ENUM_TOUCH_MODE.TOUCH_MODE_TWO_FINGER) {
                            twoFingerTouchListener.onTwoFingerTouch(TouchController.this, m);

                        } else if(oneFingerTouchListener != null && touchMode == ENUM_TOUCH_MODE.TOUCH_MODE_ONE_FINGER){

                            // One-finger mode splits the move into one single-pointer event for
                            // each pointer and keeps each pointer id.
                            for (int j = 0; j < pointerCount; j++) {
                                oneFingerTouchListener.onOneFingerTouch(TouchController.this, m.getPointerId(j),
                                        MotionEvent.obtain(m.getDownTime(), m.getEventTime(), m.getAction(), m.getX(j), m.getY(j),
                                                m.getMetaState()));
                            }
                        }
                    }
                    break;
            }
        }
        // Every event is consumed, so the layout keeps receiving the whole gesture, including
        // moves swallowed above.
        return true;
    }

    public OneFingerDoubleTabListener getOneFingerDoubleTabListener() {
        return oneFingerDoubleTabListener;
    }

    public void setOneFingerDoubleTabListener(OneFingerDoubleTabListener oneFingerDoubleTabListener) {
        this.oneFingerDoubleTabListener = oneFingerDoubleTabListener;
    }

    public TwoFingerDoubleTabListener getTwoFingerDoubleTabListener() {
        return twoFingerDoubleTabListener;
    }

    public void setTwoFingerDoubleTabListener(TwoFingerDoubleTabListener twoFingerDoubleTabListener) {
        this.twoFingerDoubleTabListener = twoFingerDoubleTabListener;
    }

    public void setLongPressListener( @NonNull LongPressListener listener ) {
        mLongPressListener = listener;
    }

    /**
     * Disabling cancels a pending start and, in the middle of a press, sends the end message at
     * once so the listener still gets onLongPressEnded; enabling takes effect on the next down.
     */
    public void setLongPressAvailable( boolean available ) {
        mLongPressAvailable = available;
        if (!mLongPressAvailable) {
            mLongPressHandler.removeMessages(LONG_PRESS_DOWN);
            if (mIsLongPressing) {
                // Close the loop if we're in the middle of a longpress
                mLongPressHandler.sendEmptyMessage(LONG_PRESS_UP);
            }
        }
    }

    /**
     * Returns true on the ACTION_UP that completes two two-finger taps within TIMEOUT_DOUBLETAP of
     * the first down. Trace: DOWN opens the window, the first two-pointer POINTER_UP counts 1, the
     * first UP sets separateTouches, the second tap's POINTER_UP counts 2, and its UP reports the
     * tap and closes the window. A lift with three or more pointers closes the window.
     */
    private boolean twoFingerDoubleTapDetector(MotionEvent event) {
        boolean isDoubleTap = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down inside an open window continues it; otherwise the counters restart from
                // this down's time.
                if (firstDownTime == 0 || event.getEventTime() - firstDownTime > TIMEOUT_DOUBLETAP) {
                    resetTwoFingersDoubleTab(event.getDownTime());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!separateTouches) {
                    separateTouches = true;
                } else {
                    if (twoFingerTapCount == 2 && event.getEventTime() - firstDownTime < TIMEOUT_DOUBLETAP) {
                        isDoubleTap = true;
                        firstDownTime = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    twoFingerTapCount++;
                } else {
                    firstDownTime = 0;
                }
                break;
        }
        return isDoubleTap;
    }

    private void resetTwoFingersDoubleTab(long downTime) {
        firstDownTime = downTime;
        separateTouches = false;
        twoFingerTapCount = 0;
    }


    public interface TwoFingerTouchListener {
        void onTwoFingerTouch(View view, MotionEvent event);
    }

    public interface TwoFingerDoubleTabListener {
        void onTwoFingerDoubleTap(View view, MotionEvent event);
    }

    public interface OneFingerTouchListener {
        void onOneFingerTouch(View view, int pointerId, MotionEvent event);
    }

    public interface OneFingerDoubleTabListener {
        void onOneFingerDoubleTap(View view, MotionEvent event);
    }

    public interface LongPressListener {
        void onLongPressStarted();
        void onMovedDuringLongPress( MotionEvent event );
        void onTouchUpDuringLongPress();
        void onLongPressEnded();
    }

    public OneFingerTouchListener getOneFingerTouchListener() {
        return oneFingerTouchListener;
    }

    public void setOneFingerTouchListener(OneFingerTouchListener oneFingerTouchListener) {
        this.oneFingerTouchListener = oneFingerTouchListener;
    }

    public TwoFingerTouchListener getTwoFingerTouchListener() {
        return twoFingerTouchListener;
    }

    public void setTwoFingerTouchListener(TwoFingerTouchListener twoFingerTouchListener) {
        this.twoFingerTouchListener = twoFingerTouchListener;
    }

    /**
     * Three steps, first down, first up and second down, with the second up firing the double tap;
     * each step must stay within the platform double-tap slop of the previous position and within
     * the double-tap timeout of the previous event, or the state restarts.
     */
    private class CustomDoubleTapDetector {
        private MotionEvent firstDown;
        private MotionEvent firstUp;
        private MotionEvent secondDown;

        private ViewConfiguration viewConfig = ViewConfiguration.get(
                TouchController.this.getContext().getApplicationContext());

        public void touchedDown(MotionEvent m) {
            if (firstDown == null) {
                firstDown = m;
            } else if (firstUp != null) {
                double tapDistance = Math.sqrt(Math.pow(m.getX() - firstUp.getX(), 2) + Math.pow((m.getY() - firstUp.getY()), 2));
                long tapTime = m.getEventTime() - firstUp.getEventTime();

                if(tapDistance < viewConfig.getScaledDoubleTapSlop()
                        && tapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    secondDown = m;
                }
                else {
                    reset();
                    firstDown = m;
                }
            } else {
                // A down that does not follow a matched first up, such as a second finger landing
                // before any lift, restarts the sequence from itself.
                reset();
                firstDown = m;
            }
        }

        public void touchedUp(MotionEvent m) {
            // Ups with no recorded first down are ignored.
            if (firstDown != null) {
                if (firstUp == null) {
                    double tapDistance = Math.sqrt(Math.pow(m.getX() - firstDown.getX(), 2) + Math.pow((m.getY() - firstDown.getY()), 2));
                    long tapTime = m.getEventTime() - firstDown.getEventTime();

                    if (tapDistance < viewConfig.getScaledDoubleTapSlop()
                            && tapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        firstUp = m;
                    }
                    else {
                        reset();
                    }
                } else if (secondDown != null) {
                    double tapDistance = Math.sqrt(Math.pow(m.getX() - secondDown.getX(), 2) + Math.pow((m.getY() - secondDown.getY()), 2));
                    long tapTime = m.getEventTime() - secondDown.getEventTime();

                    if (tapDistance < viewConfig.getScaledDoubleTapSlop()
                            && tapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        // Saved downs are dropped before the listener runs, so a later move cannot
                        // replay them.
                        savedDownMotions.clear();
                        if (oneFingerDoubleTabListener != null) {
                            getOneFingerDoubleTabListener().onOneFingerDoubleTap(TouchController.this, m);
                        }
                    }
                    reset();
                }
                else {
                    // Can be reached when a second up follows the first up without a matched
                    // second down, e.g. two fingers lifting in turn.
                    Log.e(TAG, "Custom double tap detector error : state unknown");
                    reset();
                }
            }
        }

        private void reset() {
            firstDown = secondDown = firstUp = null;
        }
    }
}
