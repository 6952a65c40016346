/*
 * Drives an ArtificialHorizonView inside a HUD view from the latest drone attitude and camera
 * state. update() only stores pitch, roll and camera; a Handler redraws every 200 ms by calling
 * updateCameraRadar() and re-posting itself, so the view can lag input by up to one period. The
 * loop first starts once the HUD has been laid out, through a one-shot global layout listener, and
 * onResume()/onPause() start and stop it. The handler holds the controller weakly, so once the
 * controller is collected the loop ends.
 */
package com.renrinix.freeflight.piloting.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.DroneCamera;
import com.renrinix.freeflight.piloting.widget.ArtificialHorizonView;

import java.lang.ref.WeakReference;

public class ArtificialHorizonController {

    /**
     * Also used by UIHandler as the delay before re-posting its redraw message.
     */
    public static final int TIME_UPDATE_UI = 200;
    //define delay for UI updates in ms

    private static final int TIME_WAIT_CHANGE_HORIZON = 150;
    //define delay for horizon changes

    @NonNull
    private final Handler mUiUpdaterHandler;

    @IdRes
    private final int mArtificialHorizonRes;

    private float mPitch;

    private float mRoll;

    /**
     * Horizon position in HUD pixels: half the HUD height plus pitch times half the height;
     * updateCameraRadar() reads the old value before recomputing it.
     */
    private int mCurrentHorizonPosition;

    /**
     * elapsedRealtime() of the last accepted updateCurrentHorizon() call; it starts at 0, so the
     * first call passes the 150 ms check.
     */
    private long mLastUpdatePitchAndRoll;

    @Nullable
    private DroneCamera mDroneCamera;

    @NonNull
    private ArtificialHorizonView mArtificialHorizonView;

    @NonNull
    private View mHudView;

    public ArtificialHorizonController(@NonNull View hudView, @IdRes final int artificialHorizonView) {
        mHudView = hudView;
        mArtificialHorizonRes = artificialHorizonView;
        mArtificialHorizonView = (ArtificialHorizonView) mHudView.findViewById(artificialHorizonView);

        // Width and height are 0 until layout, so the initial horizon and the first redraw wait
        // for the first layout pass; the listener removes itself so this runs once.
        mHudView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHudView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                updateCurrentHorizon(0, 0);
                onResume();
            }
        });

        // The no-argument Handler binds to the constructing thread's Looper, so the controller
        // must be built on a thread that has one, normally the UI thread.
        mUiUpdaterHandler = new UIHandler(this);
    }

    public void onResume() {
        mUiUpdaterHandler.sendEmptyMessage(0);
    }

    public void onPause() {
        // A null token removes every pending message, which breaks the self-reposting loop until
        // onResume() is called.
        mUiUpdaterHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroyView() {

    }

    private void updateCameraRadar(@NonNull DroneCamera droneCamera) {
        final float xRatio;
        final float yRatio;
        final float hwidth = mHudView.getWidth();
        final float hheight = mHudView.getHeight();

        // Before layout the camera offset is set to zero, so nothing is divided by a zero size.
        if (hwidth == 0 || hheight == 0) {
            xRatio = 0.0f;
            yRatio = 0.0f;
        } else {
            float videoToScreenWidthRatio = (float) droneCamera.getVideoWidth() / hwidth;
            float videoToScreenHeightRatio = (float) droneCamera.getVideoHeight() / hheight;
            // Uses the smaller ratio so the video fits the HUD; e.g. a 1280x720 video on a
            // 1920x1080 HUD gives 0.667 for both, and a pan projection of 100 becomes a 150 px
            // shift.
            float videoToScreenRatio = Math.min(videoToScreenWidthRatio, videoToScreenHeightRatio);
            xRatio = droneCamera.getPanProjection() / videoToScreenRatio;
            yRatio = droneCamera.getTiltProjection() / videoToScreenRatio;
        }

        float roll = (float) Math.toDegrees(mRoll);
        // The delta uses the position from the previous tick, before the next line recomputes it;
        // e.g. view height 400 and previous position 300 give a delta of -300 + 200 = -100.
        float horizonYDelta = -mCurrentHorizonPosition + mArtificialHorizonView.getHeight() / 2;
        // Pitch is applied as a fraction of half the HUD height: height 800 and pitch 0.1 give 400
        // + 40 = 440.
        mCurrentHorizonPosition = (int) (getMiddleHeight() + mPitch * getMiddleHeight());

        mArtificialHorizonView.setCameraTranslationX(xRatio, false);
        mArtificialHorizonView.setCameraTranslationY(yRatio, false);
        mArtificialHorizonView.setRollAngle(roll, false);
        mArtificialHorizonView.setPitchTranslationY(horizonYDelta, false);
        mArtificialHorizonView.invalidate();
    }

    private int getMiddleHeight() {
        return mHudView.getHeight() / 2;
    }

    private void updateCurrentHorizon(float roll, float pitch) {
        // Ignores calls made within 150 ms of the last accepted one; only the layout callback
        // calls it, with 0 and 0, which puts the horizon at mid-height.
        if (SystemClock.elapsedRealtime() - mLastUpdatePitchAndRoll > TIME_WAIT_CHANGE_HORIZON) {
            //change pitch
            final int position = (int) (getMiddleHeight() + getMiddleHeight() * pitch);

            mCurrentHorizonPosition = position;
            mLastUpdatePitchAndRoll = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Only stores the values; nothing is drawn until the next handler tick picks them up.
     */
    public void update(@NonNull DroneModel.Position position, @NonNull DroneCamera droneCamera) {
        mPitch = (float) position.getPitch();
        mRoll = (float) position.getRoll();
        mDroneCamera = droneCamera;
    }

    /**
     * Rebinds to a new HUD without registering a new layout listener or touching the handler loop.
     */
    public void initViews(@NonNull View hudView) {
        mHudView = hudView;
        mArtificialHorizonView = (ArtificialHorizonView) hudView.findViewById(mArtificialHorizonRes);
    }

    public void setVisibility(int visibility) {
        mArtificialHorizonView.setVisibility(visibility);
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the controller alive.
     */
    private static class UIHandler extends Handler {

        private final WeakReference<ArtificialHorizonController> mArtificialHorizonControllerRef;

        UIHandler(@NonNull ArtificialHorizonController artificialHorizonController) {
            mArtificialHorizonControllerRef = new WeakReference<>(artificialHorizonController);
        }

        @Override
        public void handleMessage(Message msg) {
            final ArtificialHorizonController artificialHorizonController = mArtificialHorizonControllerRef.get();

            if (artificialHorizonController != null) {
                // With no camera yet nothing is redrawn, but the loop still re-posts, so drawing
                // begins once update() has supplied a camera.
                if (artificialHorizonController.mDroneCamera != null) {
                    artificialHorizonController.updateCameraRadar(artificialHorizonController.mDroneCamera);
                }
                sendEmptyMessageDelayed(0, TIME_UPDATE_UI);
            }
        }
    }
}
