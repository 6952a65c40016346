/*
 * Turns touches on two half-screen frames into placement and thumb movement for a left and a right
 * on-screen joystick, and passes the joysticks, preference changes and motion sensor events to an
 * IJoystickHandler. Touches reach the private onTouch either from each frame's own touch listener
 * or from onOneFingerTouch, which gives one pointer to each half of the view. On down the joystick
 * is moved under the finger, on move its thumb follows relative to that down point, and on up its
 * resting layout is restored. start and stop register or unregister the preference listener, start
 * or stop the handler and restart the motion manager; game pad mode skips this and ignores
 * touches. Left-handed mode swaps the joystick references and saved margins, so the "left" fields
 * always name the joystick placed on the left.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrinix.arsdk.arsal.ARSALPrint;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.motion.MotionManager;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.widget.Joystick;

/**
 * Generic over the model type T, which is only forwarded to the handler through updateModel.
 */
public class JoystickController<T>
        implements TouchController.OneFingerTouchListener,
        TouchController.OneFingerDoubleTabListener
{
    /**
     * Default ratio of the joystick range around the axes that will be considered as the neutral area.
     */
    public static final float JOYSTICK_NEUTRAL_RATIO_DEFAULT = 1.0f / 3.0f;
    private static final String TAG = "JoystickController";

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final View mHudView;

    /**
     * Swapped by swapJoysticks, so these name screen sides rather than the views found by id.
     */
    protected Joystick leftJoystick;
    protected Joystick rightJoystick;

    protected FrameLayout leftTouchFrame;
    protected FrameLayout rightTouchFrame;

    /**
     * Set at the end of setup; until then the enable setters only store their flag.
     */
    protected boolean alreadyLoaded = false;
    /**
     * Resting margins read from the inflated layout in setup and reapplied by
     * resetJoystickMargins; a left margin swaps with the right margin when handedness changes.
     */
    protected int leftJoystickBottomMargin;
    protected int rightJoystickBottomMargin;
    protected int rightJoystickRightMargin;
    protected int leftJoystickLeftMargin;
    protected boolean leftHandedMode = false;

    private boolean mVisible = true;
    private boolean leftJoystickEnabled = true;
    private boolean rightJoystickEnabled = true;
    /**
     * Pointer that owns each half in onOneFingerTouch; -1 means the half is free.
     */
    private int leftFrameCurrentTouchPointerId = -1;
    private int rightFrameCurrentTouchPointerId = -1;

    /**
     * When true, a down event still records the touch point but leaves the joystick where it is.
     */
    private boolean mIsJsFixed = false;
    /**
     * Joystick whose placement is clamped so its margin toward its own screen edge never goes
     * negative.
     */
    private Joystick mBoundedJs;
    @NonNull
    private final IJoystickPreferences mJoystickPreferences;
    private final MotionManager mMotionManager;
    /**
     * A down point of (0,0) means that side has no active touch; onTouch only places the joystick
     * while it is (0,0).
     */
    protected Point lastLeftDownTouchPoint;
    protected Point lastRightDownTouchPoint;
    protected Point mLastLeftThumbOffset;
    protected Point mLastRightThumbOffset;
    /**
     * One detector is fed by both frames.
     */
    protected GestureDetector doubleTapDetector;
    private boolean mGamePadMode;
    protected Joystick.Listener joystickListener;

    private final IJoystickHandler<T> mJoystickHandler;

    /**
     * Reacts only to the piloting type and handedness keys; it is registered only between start
     * and stop through resetListener.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    // When the piloting controller type changes
                    if (mJoystickPreferences.getPilotingTypePreferenceKey().equals(key)) {
                        mJoystickHandler.updatePilotingControllerType(sharedPreferences);
                    }
                    // When the left hand mode is updated
                    else if (mJoystickPreferences.getLeftHandnessPreferenceKey().equals(key)) {
                        updateLeftHandedMode(sharedPreferences);
                    }
                }
            };

    public JoystickController(@NonNull Context context, @NonNull View hudView,
                              @NonNull IJoystickHandler<T> joystickHandler,
                              @NonNull IJoystickPreferences joystickPreferences, boolean gamePadMode)
    {
        // The application context is kept and used for preferences, the gesture detector and the
        // motion manager.
        mContext = context.getApplicationContext();

        mHudView = hudView;
        mJoystickPreferences = joystickPreferences;

        mMotionManager = MotionManager.getInstance();
        // Taken from the passed context; used only to read the display rotation.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mGamePadMode = gamePadMode;

        leftJoystick = (Joystick) mHudView.findViewById(R.id.jc_leftjoystick);
        rightJoystick = (Joystick) mHudView.findViewById(R.id.jc_rightjoystick);
        leftTouchFrame = (FrameLayout) mHudView.findViewById(R.id.jc_lefttouchframe);
        rightTouchFrame = (FrameLayout) mHudView.findViewById(R.id.jc_righttouchframe);
        // Runs before setup, which is possible because setVisible only needs the joystick and
        // frame views found above.
        if (mGamePadMode)
        {
            setVisible(false);
        }
        // Must precede the enable calls, which only reach the views once setup has set
        // alreadyLoaded.
        setup();
        setLeftJoystickEnabled(leftJoystickEnabled);
        setRightJoystickEnabled(rightJoystickEnabled);

        // Assigned after setup, which does not use the handler.
        mJoystickHandler = joystickHandler;
        mJoystickHandler.setJoysticks(leftJoystick, rightJoystick);
        setJoysticksListener(mJoystickHandler);
    }

    public void updateModel(@Nullable T model)
    {
        mJoystickHandler.updateModel(model);
    }

    public void setOnlineMode(boolean isOnline)
    {
        mJoystickHandler.setOnlineMode(isOnline);
    }

    /**
     * Reads the default display's rotation and hands it to the motion manager.
     */
    public void sendCurrentRotation()
    {
        final Display d = mWindowManager.getDefaultDisplay();
        mMotionManager.onDisplayRotationChange(d.getRotation());
    }

    /**
     * In game pad mode no listener or sensor is started; only the rotation is sent.
     */
    public void start()
    {
        if (!mGamePadMode)
        {
            resetListener(true);
        }
        // Initialize the motion service with the current rotation
        // This can be outside the if statement as it do not depend on the piloting
        // mode.
        sendCurrentRotation();
    }

    public void pause()
    {
        mJoystickHandler.pause();
    }

    public void stop()
    {
        if (!mGamePadMode)
        {
            resetListener(false);
        }
    }

    /**
     * Acts only when the mode changes. enableUI decides whether visibility and thumb positions are
     * touched; the listener, handler and sensor are toggled in either case, and leaving game pad
     * mode resends the rotation like start.
     */
    public void setGamePadMode(boolean enable, boolean enableUI)
    {
        if (mGamePadMode != enable)
        {
            mGamePadMode = enable;
            if (mGamePadMode)
            {
                if (enableUI)
                {
                    setVisible(false);
                    leftJoystick.resetThumbPosition();
                    rightJoystick.resetThumbPosition();
                }
                resetListener(false);
            }
            else
            {
                if (enableUI)
                {
                    setVisible(true);
                }
                resetListener(true);
                sendCurrentRotation();
            }
        }
    }

    /**
     * Does for both sides what a touch-up does; clearing the down points lets the next touch place
     * the joystick again. Needs setup to have created the points.
     */
    public void resetJoysticks()
    {
        lastLeftDownTouchPoint.set(0, 0);
        resetJoystickMargins(leftJoystick);
        leftJoystick.joystickControllerDidTouchUp();
        lastRightDownTouchPoint.set(0, 0);
        resetJoystickMargins(rightJoystick);
        rightJoystick.joystickControllerDidTouchUp();
    }

    /**
     * The handler is started before the preferences are read into it. The motion manager is
     * stopped whenever it runs, so a repeated register never starts it twice, and restarted only
     * when registering.
     */
    private void resetListener(boolean register)
    {
        final SharedPreferences sharedPref = mContext.getSharedPreferences(mJoystickPreferences.getSharedPreferencesKey(), Context.MODE_PRIVATE);

        if (register)
        {
            sharedPref.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mJoystickHandler.start();
        }
        else
        {
            sharedPref.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
            mJoystickHandler.stop();
        }

        // Current values are read right after registering, since the listener only reports later
        // changes.
        if (register)
        {
            // Retrieve the piloting controller type
            mJoystickHandler.updatePilotingControllerType(sharedPref);

            // Retrieve the left hand mode
            updateLeftHandedMode(sharedPref);
        }

        // Register or unregister to the motion sensor manager
        final MotionManager motionManager = MotionManager.getInstance();

        if (motionManager.isRunning())
        {
            motionManager.stop();
        }

        if (register)
        {
            motionManager.start(mContext, mJoystickHandler);
        }
    }

    /**
     * No-op when the state is unchanged. Frames become INVISIBLE rather than GONE, so they keep
     * their layout space.
     */
    public void setVisible(boolean visible)
    {
        if (mVisible != visible)
        {
            mVisible = visible;
            setLeftJoystickVisible(visible);
            setRightJoystickVisible(visible);
            leftTouchFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            rightTouchFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Subclasses that override must call this. It creates the touch points and detector, then
     * captures the margins before resetJoysticksMargins replaces the layout params.
     */
    @CallSuper
    protected void setup()
    {
        lastLeftDownTouchPoint = new Point();
        lastRightDownTouchPoint = new Point();
        mLastLeftThumbOffset = new Point();
        mLastRightThumbOffset = new Point();
        doubleTapDetector = new GestureDetector(mContext, new DoubleTapListener());

        leftTouchFrame.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                // The joystick is updated before the double-tap check. Returning true consumes
                // every event, so the frame keeps receiving the following move and up events.
                JoystickController.this.onTouch(v, event.getAction(), event.getX(), event.getY());
                doubleTapDetector.onTouchEvent(event);
                return true;
            }

        });

        rightTouchFrame.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                JoystickController.this.onTouch(v, event.getAction(), event.getX(), event.getY());
                doubleTapDetector.onTouchEvent(event);
                return true;
            }

        });

        // Read from the inflated layout once; later changes to the params do not alter these saved
        // values.
        RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) leftJoystick.getLayoutParams();
        leftJoystickLeftMargin = leftLp.leftMargin;
        leftJoystickBottomMargin = leftLp.bottomMargin;
        RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightJoystick.getLayoutParams();
        rightJoystickRightMargin = rightLp.rightMargin;
        rightJoystickBottomMargin = rightLp.bottomMargin;
        alreadyLoaded = true;

        // Leaves each joystick with only its side and CENTER_VERTICAL rules plus the saved
        // margins.
        resetJoysticksMargins();
    }

    /**
     * Gets a proportional value when considering the neutral area to avoid small undesired values
     *
     * @param neutralRatio The size of one of the neutral area in percentage. A full neutral area will then consist of 2*neutralValue
     *                     (recommended is 0.33 i.e. 33%)
     * @param actualValue  Value to be scaled
     * @return A proportional value with neutral zone considered
     */
    protected float getValueWithNeutralRatio(float neutralRatio, float actualValue)
    {
        // Worked example with ratio 1/3: -0.5 gives abs 0.5, then (0.5 - 0.333) / 0.667 = 0.25,
        // returned as -0.25; 0.2 gives 0; 1.0 gives 1.0.
        boolean isNegative = actualValue < 0;

        // Consider absolute value for calculations and restore sign at return
        actualValue = Math.abs(actualValue);

        if (actualValue < neutralRatio) // Actual value is in neutral zone
        {
            actualValue = 0f;
        }
        else
        {
            actualValue = (actualValue - neutralRatio) / (1f - neutralRatio);
        }

        if (isNegative)
        {
            actualValue = -actualValue;
        }

        return actualValue;
    }

    /**
     * Stored and applied to whichever views the two fields hold at call time.
     */
    public void setJoysticksListener(Joystick.Listener listener)
    {
        joystickListener = listener;
        leftJoystick.setJoystickListener(listener);
        rightJoystick.setJoystickListener(listener);
    }

    public Joystick getLeftJoystick()
    {
        return leftJoystick;
    }

    public Joystick getRightJoystick()
    {
        return rightJoystick;
    }

    /**
     * The joystick and its touch frame are enabled together.
     */
    public void setLeftJoystickEnabled(boolean enable)
    {
        leftJoystickEnabled = enable;
        ARSALPrint.d(TAG, "setLeftJoystickEnabled:" + enable);
        if (alreadyLoaded)
        {
            leftJoystick.setEnabled(enable);
            leftTouchFrame.setEnabled(enable);
        }
    }

    public void setRightJoystickEnabled(boolean enable)
    {
        rightJoystickEnabled = enable;
        if (alreadyLoaded)
        {
            rightJoystick.setEnabled(enable);
            rightTouchFrame.setEnabled(enable);
        }
    }

    /**
     * Update the left-handedness mode with shared preferences value
     *
     * @param sharedPref Shared preferences to retrieve the left hand mode.
     */
    protected void updateLeftHandedMode(@NonNull SharedPreferences sharedPref)
    {
        // Falls back to the preferences object's default when the key is unset.
        boolean leftHandedMode = sharedPref.getBoolean(mJoystickPreferences.getLeftHandnessPreferenceKey(), mJoystickPreferences.getDefaultLeftHandness());
        setLeftHandedMode(leftHandedMode);
    }

    /**
     * Swaps only on a real change, so a repeated call with the same value keeps the layout.
     */
    public void setLeftHandedMode(boolean leftHandedMode)
    {
        if (this.leftHandedMode != leftHandedMode)
        {
            this.leftHandedMode = leftHandedMode;
            swapJoysticks();
        }
    }

    private void resetJoysticksMargins()
    {
        resetJoystickMargins(leftJoystick);
        resetJoystickMargins(rightJoystick);
    }

    /**
     * Builds fresh params with only width and height, which drops the ALIGN_PARENT_BOTTOM rule and
     * negative top margin added by onTouch. Null is ignored; any other view is only logged.
     */
    private void resetJoystickMargins(Joystick joystick)
    {
        if (joystick == null)
        {
            return;
        }
        if (joystick == leftJoystick)
        {
            RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) leftJoystick.getLayoutParams();
            RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(leftLp.width, leftLp.height);
            newLp.setMargins(leftJoystickLeftMargin, 0, 0, leftJoystickBottomMargin);
            newLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            newLp.addRule(RelativeLayout.CENTER_VERTICAL);
            leftJoystick.setLayoutParams(newLp);
        }
        else if (joystick == rightJoystick)
        {
            RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightJoystick.getLayoutParams();
            RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(rightLp.width, rightLp.height);
            newLp.setMargins(0, 0, rightJoystickRightMargin, rightJoystickBottomMargin);
            newLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            newLp.addRule(RelativeLayout.CENTER_VERTICAL);
            rightJoystick.setLayoutParams(newLp);
        }
        else
        {
            Log.e(TAG, "The considered joystick is not part of this joystick controller");
        }
    }

    /**
     * posX and posY are in the touched frame's coordinates. For the right frame, x is measured
     * from the HUD's middle, which is why half the HUD width is added.
     */
    private void onTouch(View view, int action, float posX, float posY)
    {
        Joystick touchedJoystick = null;
        Point lastDownTouchPoint = null;
        Point lastThumbOffset = null;

        if (view == leftTouchFrame)
        {
            touchedJoystick = leftJoystick;
            lastDownTouchPoint = lastLeftDownTouchPoint;
            lastThumbOffset = mLastLeftThumbOffset;
        }
        else if (view == rightTouchFrame)
        {
            touchedJoystick = rightJoystick;
            lastDownTouchPoint = lastRightDownTouchPoint;
            lastThumbOffset = mLastRightThumbOffset;
        }
        else
        {
            Log.e(TAG, "Invalid touch !");
        }

        if (touchedJoystick != null && !mGamePadMode)
        {
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // move the joystick where we just touched if not already placed
                    if (lastDownTouchPoint.x == 0 && lastDownTouchPoint.y == 0)
                    {
                        lastDownTouchPoint.set((int) posX, (int) posY);

                        if (touchedJoystick == rightJoystick)
                        {
                            // Converts the right frame's x into HUD coordinates.
                            lastDownTouchPoint.x += mHudView.getWidth() / 2;
                        }

                        Point thumbOffset = touchedJoystick.getThumbRelativePosition();
                        // A joystick that re-centres on release starts from offset (0,0);
                        // otherwise its current thumb offset is kept, so the thumb does not jump.
                        if (touchedJoystick.isResetOnRelease())
                        {
                            // Always set (0,0) offset to prevent jump
                            lastThumbOffset.set(0, 0);
                        }
                        else
                        {
                            // Keep last offset to prevent jump
                            lastThumbOffset.set(thumbOffset.x, thumbOffset.y);
                        }

                        // Puts the joystick centre on the touch. Example: HUD height 720, touch y
                        // 500, joystick height 200, offset 0 gives 720 - 500 - 100 = 120, so the
                        // bottom edge is at 600 and the centre at 500.
                        int newBottomMargin = mHudView.getHeight() - lastDownTouchPoint.y - touchedJoystick.getHeight() / 2 + thumbOffset.y;
                        int newTopMargin = -touchedJoystick.getHeight(); //to disable a possible rule aligning the left joystick to the top...

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) touchedJoystick.getLayoutParams();

                        if (touchedJoystick == leftJoystick)
                        {
                            // Example: touch x 60, width 200, offset 0 gives -40. If this joystick
                            // is bounded, the down point moves right by 40 to 100 and the margin
                            // becomes 0, so later moves are measured from the clamped centre.
                            int newLeftMargin = lastDownTouchPoint.x - touchedJoystick.getWidth() / 2 - thumbOffset.x;
                            if (mBoundedJs == touchedJoystick && newLeftMargin < 0)
                            {
                                lastDownTouchPoint.x -= newLeftMargin;
                                newLeftMargin = 0;
                            }

                            if (!mIsJsFixed)
                            {
                                // Place left joystick at defined position
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                lp.setMargins(newLeftMargin, newTopMargin, 0, newBottomMargin);
                            }
                        }
                        else
                        {
                            // Measured from the right edge, so the thumb offset is added. Example:
                            // HUD width 1280, down x 1250, width 200 gives -70; if bounded, the
                            // down point moves to 1180 and the margin becomes 0.
                            int newRightMargin = mHudView.getWidth() - lastDownTouchPoint.x - touchedJoystick.getWidth() / 2 + thumbOffset.x;
                            if (mBoundedJs == touchedJoystick && newRightMargin < 0)
                            {
                                lastDownTouchPoint.x += newRightMargin;
                                newRightMargin = 0;
                            }

                            if (!mIsJsFixed)
                            {
                                // Place right joystick at defined position
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                lp.setMargins(0, newTopMargin, newRightMargin, newBottomMargin);
                            }
                        }
                        // When fixed, the down point is still recorded, so moves stay relative to
                        // the touch.
                        if (!mIsJsFixed)
                        {
                            touchedJoystick.setLayoutParams(lp);
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // reset the joystick at its original position
                    lastDownTouchPoint.set(0, 0);
                    resetJoystickMargins(touchedJoystick);
                    touchedJoystick.joystickControllerDidTouchUp();
                    break;

                case MotionEvent.ACTION_MOVE:
                {
                    // update joystick thumb position
                    int relativeY = ((int) posY - lastDownTouchPoint.y + lastThumbOffset.y);
                    int relativeX = ((int) posX - lastDownTouchPoint.x + lastThumbOffset.x);
                    if (touchedJoystick == rightJoystick)
                    {
                        // The down point is in HUD coordinates but posX is frame-relative, so half
                        // the width is added to match.
                        relativeX += mHudView.getWidth() / 2;
                    }

                    touchedJoystick.updateThumb(relativeX, relativeY);
                    break;
                }
            }
        }
    }

    public void setBoundedJoystick(@Nullable Joystick js)
    {
        mBoundedJs = js;
    }

    public void fixJoystick(boolean fixedPosition)
    {
        mIsJsFixed = fixedPosition;
    }

    /**
     * v spans both halves. On a down, a pointer takes a free half on its side, provided it does
     * not already own the other half. Events from an owning pointer are forwarded, with the
     * right-half x shifted to frame coordinates. Ownership is cleared after forwarding, so onTouch
     * still sees the up.
     */
    @Override
    public void onOneFingerTouch(View v, int pointerId, MotionEvent m)
    {
        if (mVisible)
        {
            switch (m.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    int half = v.getWidth() / 2;
                    if (m.getX() < half && pointerId != rightFrameCurrentTouchPointerId && leftFrameCurrentTouchPointerId == -1)
                    {
                        leftFrameCurrentTouchPointerId = pointerId;
                    }
                    else if (m.getX() >= half && pointerId != leftFrameCurrentTouchPointerId && rightFrameCurrentTouchPointerId == -1)
                    {
                        rightFrameCurrentTouchPointerId = pointerId;
                    }
                    break;
            }

            // Pointers that own neither half are ignored, moves included.
            if (leftFrameCurrentTouchPointerId == pointerId)
            {
                onTouch(leftTouchFrame, m.getAction(), m.getX(), m.getY());
            }
            else if (rightFrameCurrentTouchPointerId == pointerId)
            {
                onTouch(rightTouchFrame, m.getAction(), m.getX() - v.getWidth() / 2, m.getY());
            }

            switch (m.getAction())
            {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pointerId == leftFrameCurrentTouchPointerId)
                    {
                        leftFrameCurrentTouchPointerId = -1;
                    }
                    if (pointerId == rightFrameCurrentTouchPointerId)
                    {
                        rightFrameCurrentTouchPointerId = -1;
                    }
                    break;
            }
        }
    }

    /**
     * Forwards a detected double tap and reports it consumed.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            JoystickController.this.onDoubleTap(e);
            return true;
        }
    }

    /**
     * Picks the side by comparing the screen-relative raw x with half the HUD width.
     */
    private void onDoubleTap(@NonNull MotionEvent e)
    {
        Joystick joystickTapped = null;
        if (e.getRawX() < mHudView.getWidth() / 2)
        {
            joystickTapped = leftJoystick;
        }
        else
        {
            joystickTapped = rightJoystick;
        }

        if (joystickTapped != null)
        {
            joystickTapped.onDoubleTap();
        }
    }

    @Override
    public void onOneFingerDoubleTap(View v, MotionEvent m)
    {
        if (mVisible)
        {
            onDoubleTap(m);
        }
    }

    /**
     * Margins cross sides so each distance travels with its joystick. Example: left 40 and right
     * 60 become left 60 and right 40. The frames stay put, so their enabled state is then resynced
     * from the joystick now on their side.
     */
    protected void swapJoysticks()
    {
        Joystick tempJoy = leftJoystick;
        leftJoystick = rightJoystick;
        rightJoystick = tempJoy;

        int tempInt = leftJoystickBottomMargin;
        leftJoystickBottomMargin = rightJoystickBottomMargin;
        rightJoystickBottomMargin = tempInt;
        tempInt = leftJoystickLeftMargin;
        leftJoystickLeftMargin = rightJoystickRightMargin;
        rightJoystickRightMargin = tempInt;

        resetJoysticksMargins();
        if (leftJoystick.isEnabled() != leftTouchFrame.isEnabled())
        {
            leftTouchFrame.setEnabled(leftJoystick.isEnabled());
        }
        if (rightJoystick.isEnabled() != rightTouchFrame.isEnabled())
        {
            rightTouchFrame.setEnabled(rightJoystick.isEnabled());
        }
    }

    /**
     * A missing view is skipped.
     */
    private void setLeftJoystickVisible(boolean visible)
    {
        if (leftJoystick != null)
        {
            leftJoystick.setVisibility(visible);
        }
    }

    private void setRightJoystickVisible(boolean visible)
    {
        if (rightJoystick != null)
        {
            rightJoystick.setVisibility(visible);
        }
    }
}
