/*
 * Runs the three-axis calibration screen for a SkyController model. It starts calibration on a
 * fresh launch and follows the model's calibration state while resumed. It shows that state
 * through checkbox tints, instruction text and a frame animation for each axis. The model listener
 * is attached only between resume and pause; on each change the state is compared with the last
 * one shown, and when it differs, the animation, checkboxes and text, and game-pad lock are
 * refreshed in that order. The last shown state is saved in the instance state so a recreated
 * screen continues without restarting calibration, and the activity finishes as soon as the model
 * reports the remote controller disconnected.
 */
package com.renrinix.freeflight.settings;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

class SkyController2PCalibrationUiController implements UIController
{
    private static final String TAG = "Sky2PCalibrationUiCtl";

    private static final String CALIBRATION_STATE_KEY = "calibration_state_key";
    /**
     * Sentinel that is not any animation resource passed to startAnimation, so the first start
     * always loads a drawable.
     */
    private static final int NO_ANIMATION_ID = -1;

    @NonNull
    private final Activity mActivity;
    @NonNull
    private final ViewGroup mRootView;
    @NonNull
    private final ImageView mBackButton;
    @NonNull
    private final ImageView mXCheckbox;
    @NonNull
    private final ImageView mYCheckbox;
    @NonNull
    private final ImageView mZCheckbox;

    @NonNull
    private final TextView mTextView;
    @NonNull
    private final ImageView mCalibrationImageView;

    /**
     * With a null model, no calibration is started, no listener is attached, and the screen keeps
     * the restored state or the default.
     */
    @Nullable
    private final SkyControllerModel mModel;
    @NonNull
    private final GamePadManager mGamePadManager;

    /**
     * CALIBRATION_STATE_V2_NOT_CALIBRATED is the not-started state, so a fresh screen shows all checkboxes idle until the model
     * reports a state.
     */
    private int mCurrentCalibrationState = SkyControllerModel.CALIBRATION_STATE_V2_NOT_CALIBRATED;

    /**
     * Holds the animation last loaded, together with its resource id in mCurrentAnimationId, so
     * that starting the same axis again reuses it instead of reloading it.
     */
    @Nullable
    private AnimationDrawable mAnimationDrawable;
    @DrawableRes
    private int mCurrentAnimationId = NO_ANIMATION_ID;

    /**
     * True only between resume and pause; it decides whether the game pad stays locked.
     */
    private boolean mResumed = false;

    @NonNull
    private final Model.Listener mSkyControllerModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            update();
        }
    };

    SkyController2PCalibrationUiController(@NonNull Activity activity, @Nullable SkyControllerModel model, @NonNull Window window, @Nullable Bundle savedInstanceState, @Nullable final OnBackButtonClickListener backButtonClickListener)
    {
        mActivity = activity;
        mRootView = (ViewGroup) window.findViewById(R.id.layout_root);
        mBackButton = (ImageView) mRootView.findViewById(R.id.backbutton);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (backButtonClickListener != null) {
                    backButtonClickListener.onBackButtonClick();
                }
            }
        });

        mXCheckbox = (ImageView) mRootView.findViewById(R.id.icon_x_axis);
        mYCheckbox = (ImageView) mRootView.findViewById(R.id.icon_y_axis);
        mZCheckbox = (ImageView) mRootView.findViewById(R.id.icon_z_axis);
        mTextView = (TextView) mRootView.findViewById(R.id.text);
        mCalibrationImageView = (ImageView) mRootView.findViewById(R.id.image_calibration_common_view);

        mModel = model;

        applyTheme();
        fixPreLollipopTheme();

        // A restored state replaces the default without calling startCalibrationV2 again, because
        // destroy skips the abort during a configuration change. Only a first launch with a model
        // starts calibration here.
        if (savedInstanceState != null) {
            mCurrentCalibrationState = savedInstanceState.getInt(CALIBRATION_STATE_KEY);
        } else if (mModel != null) {
            mModel.startCalibrationV2();
        }
        mGamePadManager = CoreManager.getInstance().getGamePadManager();
    }

    /**
     * Runs on every model change. The screen is redrawn only when the state differs: for example,
     * X to X does nothing, while X to Y marks X done and starts the Y animation. The connection
     * check runs on every call.
     */
    private void update()
    {
        if (mModel != null) {
            int calibrationState = mModel.getCalibrationStateV2();
            if (calibrationState != mCurrentCalibrationState) {
                updateCalibrationState(calibrationState);
            }

            if (!mModel.getConnectionState().isRemoteCtrlConnected()) {
                mActivity.finish();
            }
        }
    }

    /**
     * The order is animation first, then checkboxes and text, then the game-pad lock.
     */
    private void updateCalibrationState(int calibrationState)
    {
        Log.i(TAG, "updateCalibrationState " + calibrationState);
        mCurrentCalibrationState = calibrationState;
        updateCalibrationAnimation();
        updateCheckboxAndText();
        updateGamePadLock();
    }

    @Override
    public void start() {}

    @Override
    public void resume()
    {
        mResumed = true;
        // Forces a full redraw even when the state is unchanged, because pause stopped the
        // animation and released the lock. Without a model, it redraws the restored state.
        updateCalibrationState(mModel != null ? mModel.getCalibrationStateV2() : mCurrentCalibrationState);
        if (mModel != null) {
            mModel.addListener(mSkyControllerModelListener);
        }
    }

    @Override
    public void pause()
    {
        // mResumed is cleared before updateGamePadLock, so the lock is always released while the
        // screen is paused.
        mResumed = false;
        if (mModel != null) {
            mModel.removeListener(mSkyControllerModelListener);
        }
        stopAnimation();
        updateGamePadLock();
    }

    @Override
    public void stop() {}

    @Override
    public void destroy()
    {
        // During a configuration change such as a rotation, calibration is left running so the
        // recreated screen picks it up from the saved state.
        if (mModel != null && !mActivity.isChangingConfigurations()) {
            mModel.abortCalibrationV2();
        }
    }

    @Override
    public void lowMemory() {}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // The saved state is what tells the constructor to skip startCalibrationV2 on recreation.
        outState.putInt(CALIBRATION_STATE_KEY, mCurrentCalibrationState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
        // None of the input hooks here consume events; each one returns false so the event goes on
        // to other handlers.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY)
    {
        return false;
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue)
    {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onSettingsPressed() {}

    /**
     * Each checkbox setter first loads the resource, then replaces it with a tinted copy of that
     * drawable. Idle is a white outline, current is a green outline, done is green and filled, and
     * error is an outline in the alert color.
     */
    private void setCheckboxIdle(@NonNull ImageView imageView)
    {
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.white));
    }

    private void setCheckboxCurrent(@NonNull ImageView imageView)
    {
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.green));
    }

    private void setCheckboxDone(@NonNull ImageView imageView)
    {
        imageView.setImageResource(R.drawable.calibration_checkbox_filled);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.green));
    }

    private void setCheckboxError(@NonNull ImageView imageView)
    {
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.alert_border));
    }

    private void updateCheckboxAndText()
    {
        // The X, Y and Z states mark earlier axes done, the current axis green and later axes
        // idle. Any value outside the five listed states falls to default and shows the error tint
        // on all three axes with the error text.
        switch (mCurrentCalibrationState)
        {
            // calibrated
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATED:
                setCheckboxDone(mXCheckbox);
                setCheckboxDone(mYCheckbox);
                setCheckboxDone(mZCheckbox);
                mTextView.setText(R.string.the_skycontroller2_is_calibrated);
                break;
            // x axis
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_X:
                setCheckboxCurrent(mXCheckbox);
                setCheckboxIdle(mYCheckbox);
                setCheckboxIdle(mZCheckbox);
                mTextView.setText(R.string.calibration_x_axis_procedure_mpp2);
                break;
            // y axis
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_Y:
                setCheckboxDone(mXCheckbox);
                setCheckboxCurrent(mYCheckbox);
                setCheckboxIdle(mZCheckbox);
                mTextView.setText(R.string.calibration_y_axis_procedure_mpp2);
                break;
            // z axis
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_Z:
                setCheckboxDone(mXCheckbox);
                setCheckboxDone(mYCheckbox);
                setCheckboxCurrent(mZCheckbox);
                mTextView.setText(R.string.calibration_z_axis_procedure_mpp2);
                break;
            // not started yet
            case SkyControllerModel.CALIBRATION_STATE_V2_NOT_CALIBRATED:
                setCheckboxIdle(mXCheckbox);
                setCheckboxIdle(mYCheckbox);
                setCheckboxIdle(mZCheckbox);
                mTextView.setText(R.string.common_empty);
                break;
            default:
                setCheckboxError(mXCheckbox);
                setCheckboxError(mYCheckbox);
                setCheckboxError(mZCheckbox);
                mTextView.setText(R.string.calibration_error);
                break;
        }
    }

    private void updateCalibrationAnimation()
    {
        // Only the three axis states animate. Calibrated, not calibrated and any other value stop
        // the animation and show the still image.
        switch (mCurrentCalibrationState)
        {
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_X:
                startAnimation(R.drawable.skycontroller2p_anim_x);
                break;
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_Y:
                startAnimation(R.drawable.skycontroller2p_anim_y);
                break;
            case SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATING_Z:
                startAnimation(R.drawable.skycontroller2p_anim_z);
                break;
            default:
                stopAnimation();
                break;
        }
    }

    /**
     * Runs on each state refresh and on pause, so lock or unlock can repeat with the same reason.
     * The lock is held only while resumed and not yet calibrated.
     */
    private void updateGamePadLock()
    {
        // keep the gamepad locked while calibrating in the foreground
        if (mCurrentCalibrationState != SkyControllerModel.CALIBRATION_STATE_V2_CALIBRATED && mResumed) {
            // LOCK_REASON_CALIBRATION is a lock reason passed to the manager, not a calibration state. It is
            // released once calibrated (state 0) or when paused.
            mGamePadManager.lockGamePadMode(GamePadManager.LOCK_REASON_CALIBRATION);
        } else {
            mGamePadManager.unlockGamePadMode(GamePadManager.LOCK_REASON_CALIBRATION);
        }
    }

    /**
     * When the id differs, the old drawable is released and the new one is loaded. When the id is
     * the same, the held drawable is started again; for example, resuming during X restarts the X
     * animation that pause stopped. A drawable is set and started only when it is an
     * AnimationDrawable.
     */
    private void startAnimation(@DrawableRes int resId)
    {
        Drawable started;
        if (resId != mCurrentAnimationId) {
            // The old animation is released before the new animation loads.
            releaseAnimationDrawable();
            mCurrentAnimationId = resId;
            started = ContextCompat.getDrawable(mActivity, resId);
        } else {
            started = mAnimationDrawable;
        }

        if (started instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) started;
            mCalibrationImageView.setImageDrawable(started);
            mAnimationDrawable.start();
        }
    }

    private void stopAnimation()
    {
        // stopAnimation keeps mAnimationDrawable and mCurrentAnimationId, so a later start with
        // the same id restarts that drawable rather than loading it again. The image view switches
        // to the still frame.
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        mCalibrationImageView.setImageResource(R.drawable.calibration_product_090f_0000);
    }

    private void releaseAnimationDrawable()
    {
        // Stops the old animation and clears the callback on each frame and on the container, so
        // the old drawable no longer invalidates the image view. The field itself is not cleared;
        // startAnimation overwrites it with the new drawable.
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                Drawable currentDrawable = mAnimationDrawable.getFrame(i);
                currentDrawable.setCallback(null);
            }
            mAnimationDrawable.setCallback(null);
        }
    }

    private void applyTheme()
    {
        FontUtils.applyFont(mActivity, mTextView);
        FontUtils.applyFont(mActivity, mRootView.findViewById(R.id.text_sky_calibration_x));
        FontUtils.applyFont(mActivity, mRootView.findViewById(R.id.text_sky_calibration_y));
        FontUtils.applyFont(mActivity, mRootView.findViewById(R.id.text_sky_calibration_z));
        FontUtils.applyFont(mActivity, mRootView.findViewById(R.id.text_main_title_label));
    }

    private void fixPreLollipopTheme()
    {
        // Below Lollipop (API 21) the back icon is replaced by a theme-tinted copy; from Lollipop
        // on, the drawable is left as loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, mBackButton.getDrawable()));
        }
    }
}
