/*
 * Turns two-finger vertical drags into camera tilt commands on a DroneModel, and a two-finger
 * double tap into a camera reset. onMeasure() derives a ratio from screen pixels to a fixed
 * 640x368 video frame. A drag maps the start and current finger midpoints to angles through that
 * ratio and the camera focal length, then adds their difference to the tilt the camera had when
 * the drag began. The result is clamped by the camera and also reported to an optional
 * CameraListener. Nothing happens until update() supplies a DroneModel, and TouchController
 * callbacks reach the same handling.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.DroneCamera;

public class CameraTouchView extends FrameLayout implements TouchController.TwoFingerTouchListener, TouchController.TwoFingerDoubleTabListener {

    private static final double ARDRONE3_VIDEO_WIDTH = 640.0;
    private static final double ARDRONE3_VIDEO_HEIGHT = 368.0;
    /**
     * A double tap must finish within the system double-tap timeout plus 100 ms of the first down.
     */
    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 100;

    @Nullable
    private CameraListener mCameraListener;

    private int mWidth;
    private int mHeight;
    @Nullable
    private DroneModel mDroneModel;

    private float mSavedTouchPositionY = 0;
    private double mTouchStartTiltAngleFromCenter;
    private double mTouchStartDeltaYFromCenterOnVid;
    private double mCameraStartTiltAngle;
    private float mCurrentTouchPositionY = 0;
    private long mFirstDownTime = 0;
    private boolean mSeparateTouches = false;
    /**
     * Number of releases seen with two pointers down since the current tap sequence began.
     */
    private byte mTwoFingerTapCount = 0;

    private double mVideoToScreenRatio;

    public CameraTouchView(Context context) {
        this(context, null);
    }

    public CameraTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void update(@NonNull DroneModel droneModel) {
        mDroneModel = droneModel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getWidth();
        mHeight = getHeight();

        // Before layout both sizes are 0, so the display size is used instead, which avoids
        // dividing by zero.
        if (mWidth == 0 && mHeight == 0) {
            final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            mWidth = displayMetrics.widthPixels;
            mHeight = displayMetrics.heightPixels;
        }

        final float videoToScreenWidthRatio = (float) ARDRONE3_VIDEO_WIDTH / mWidth;
        final float videoToScreenHeightRatio = (float) ARDRONE3_VIDEO_HEIGHT / mHeight;
        // The smaller ratio wins, as for a fitted frame; e.g. a 1280x720 view gives 0.5 and 0.511,
        // so 0.5 video pixels per screen pixel.
        mVideoToScreenRatio = Math.min(videoToScreenWidthRatio, videoToScreenHeightRatio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent m) {
        boolean result = false;
        if (mDroneModel != null) {
            int pointersCount = m.getPointerCount();
            int action = m.getActionMasked();

            // Keep track of double tab.
            // Only used to reset camera position.
            if (twoFingerDoubleTapDetector(m)) {
                mDroneModel.resetCamera();
            } else if (pointersCount == 2) {
                final DroneCamera droneCamera = mDroneModel.getDroneCamera();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Register the touch position and get camera tilt angle.
                        result = true;
                        float camStartTiltAngleInDeg = droneCamera.getTilt();
                        mCameraStartTiltAngle = Math.toRadians(camStartTiltAngleInDeg);
                        // Midpoint of the two fingers, in screen pixels from the top of the view.
                        mSavedTouchPositionY = (m.getY(0) + m.getY(1)) / 2;
                        float deltaYFromCenterOnScreen = mSavedTouchPositionY - (mHeight / 2.0F);
                        mTouchStartDeltaYFromCenterOnVid = deltaYFromCenterOnScreen * mVideoToScreenRatio;
                        // Converts the start offset from screen center into video pixels, then
                        // into an angle with atan(offset / focal length); e.g. a midpoint 100 px
                        // below center, ratio 0.5 and focal length 500 give atan(0.1), about 5.7
                        // degrees.
                        mTouchStartTiltAngleFromCenter = java.lang.Math.atan(mTouchStartDeltaYFromCenterOnVid / droneCamera.getFocalLength());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentTouchPositionY = (m.getY(0) + m.getY(1)) / 2;
                        float currentTiltPositionFromTouch = mCurrentTouchPositionY - mSavedTouchPositionY;
                        float moveCurrentTiltPosition = (float) mTouchStartDeltaYFromCenterOnVid + (float) mVideoToScreenRatio * currentTiltPositionFromTouch;
                        double moveCurrentTiltAngle = Math.atan(moveCurrentTiltPosition / droneCamera.getFocalLength());
                        // Only the angle change since the drag began is added to the starting
                        // tilt; continuing the example, a further 100 px drag gives atan(0.2)
                        // minus atan(0.1), about 5.6 degrees added.
                        double newTiltAngle = mCameraStartTiltAngle + (moveCurrentTiltAngle - mTouchStartTiltAngleFromCenter);
                        float newTiltAngleDeg = (float) Math.toDegrees(newTiltAngle);
                        // Clamped by the camera before it is sent, so the listener receives the
                        // value actually commanded.
                        newTiltAngleDeg = droneCamera.ensureTiltRange(newTiltAngleDeg);
                        mDroneModel.tiltCameraAt(newTiltAngleDeg);
                        if (mCameraListener != null) {
                            mCameraListener.onCameraMove(newTiltAngleDeg, droneCamera.getPan());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mCurrentTouchPositionY = 0;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Tracks a sequence that starts with ACTION_DOWN. Each two-pointer ACTION_POINTER_UP raises
     * the tap count, the first ACTION_UP only marks the first tap as done, and a later ACTION_UP
     * returns true if exactly two two-finger releases were counted within the timeout. A release
     * with any other pointer count drops the sequence by zeroing the first down time.
     */
    private boolean twoFingerDoubleTapDetector(MotionEvent event) {
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Check tab timer
                if (mFirstDownTime == 0 ||
                        (event.getEventTime() - mFirstDownTime) > TIMEOUT) {
                    // A new sequence starts on the first down or after the previous one has timed
                    // out; a down within the timeout keeps the count running.
                    resetDoubleTab(event.getDownTime());
                }
                break;

            case MotionEvent.ACTION_UP:
                // First tap released
                if (!mSeparateTouches) {
                    mSeparateTouches = true;
                } else {
                    // Second tap released
                    if (mTwoFingerTapCount == 2 &&  // We counted two two-finger taps before
                            (event.getEventTime() - mFirstDownTime) < TIMEOUT) {
                        result = true;
                        // Zeroing the time makes the next down begin a fresh sequence.
                        mFirstDownTime = 0;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // One of two fingers released
                if (event.getPointerCount() == 2) {
                    mTwoFingerTapCount++;
                } else {
                    mFirstDownTime = 0;
                }
                break;
        }
        return result;
    }

    private void resetDoubleTab(long downTime) {
        mFirstDownTime = downTime;
        mSeparateTouches = false;
        mTwoFingerTapCount = 0;
    }

    @Override
    public void onTwoFingerTouch(View v, MotionEvent m) {
        // Routed through onTouchEvent(), so the same tilt and double-tap handling applies.
        onTouchEvent(m);
    }

    @Override
    public void onTwoFingerDoubleTap(View v, MotionEvent m) {
        // Unlike the detector path in onTouchEvent(), this path also notifies the listener of the
        // double tap.
        if (mDroneModel != null) {
            mDroneModel.resetCamera();
        }

        if (mCameraListener != null) {
            mCameraListener.onCameraDoubleTap();
        }
    }

    public void setCameraListener(@Nullable CameraListener cameraListener) {
        mCameraListener = cameraListener;
    }
}
