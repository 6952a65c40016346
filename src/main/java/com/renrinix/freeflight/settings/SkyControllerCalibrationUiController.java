/*
 * Drives the remote-controller calibration screen: it looks up its views from the window, starts
 * calibration on the model in start() and stops it in stop(), and reacts to each model change by
 * moving a small state machine and refreshing three per-axis quality bars. The state machine picks
 * the text and starts or stops a frame animation. When a calibration that was seen running
 * completes, it leaves the screen through the activity's back handling. The current state is saved
 * in the instance bundle, so a recreated controller resumes the same display.
 */
package com.renrinix.freeflight.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SkyControllerCalibrationUiController implements UIController
{
    /**
     * Fraction of a bar's maximum below which the bar is tinted red; with a maximum of 255 the
     * threshold is 127.5.
     */
    private static final float BAD_QUALITY_RATIO = 0.5f;
    /**
     * Bundle key that holds mCurrentCalibrationState across activity recreation.
     */
    private static final String CALIBRATION_STATE_KEY = "calibration_state_key";

    @NonNull
    private final Activity mActivity;
    @NonNull
    private final ViewGroup mRootView;

    @NonNull
    private final ImageView mBackButton;
    @NonNull
    private final ProgressBar mXProgressBar;
    @NonNull
    private final ProgressBar mYProgressBar;
    @NonNull
    private final ProgressBar mZProgressBar;
    @NonNull
    private final TextView mTextView;
    /**
     * Animation currently shown in the calibration image. It is null until startAnimation first
     * loads one, and it is kept after stopping so its callbacks can be cleared on the next start.
     */
    @Nullable
    private AnimationDrawable mAnimationDrawable;
    @NonNull
    private final ImageView mCalibrationImageView;

    /**
     * Last quality values pushed to the bars. A bar is only written when the model reports a
     * different value, so a first reading equal to these initial values (50 for X, 0 for Y and Z)
     * leaves that bar and its tint untouched.
     */
    private int mQualityX = 50;
    private int mQualityY;
    private int mQualityZ;

    /**
     * When null, no listener is registered and calibration is never started, so update never runs
     * and the drawable helpers fall back to their default images.
     */
    @Nullable
    private final SkyControllerModel mModel;

    /**
     * Maximum of each progress bar; the model's per-axis quality is shown directly against it.
     */
    private static final int X_AXIS_MAX_QUALITY = 255;
    private static final int Y_AXIS_MAX_QUALITY = 255;
    private static final int Z_AXIS_MAX_QUALITY = 255;

    @IntDef({ IN_PROGRESS, ALREADY_DONE, FINISHED, UNKNOWN, ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ProcedureState {};

    /**
     * Calibration process is in progress.
     */
    private static final int IN_PROGRESS = 0;
    /**
     * There is no need to calibrate. It's already done.
     */
    private static final int ALREADY_DONE = 1;
    /**
     * Calibration process has been finished.
     */
    private static final int FINISHED = 2;
    /**
     * The state of the process is not known yet.
     */
    private static final int UNKNOWN = -2;
    /**
     * Calibration reported an error.
     */
    private static final int ERROR = -1;

    /**
     * Display state last applied by updateState. update compares against it so the animation and
     * text change only on a real transition.
     */
    @ProcedureState
    private int mCurrentCalibrationState = UNKNOWN;

    /**
     * Registered in start and removed in stop; every model change reruns update over the whole
     * state.
     */
    private final Model.Listener mSkyControllerModelListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            update();
        }
    };

    public SkyControllerCalibrationUiController(@NonNull Activity activity,
                                                @Nullable SkyControllerModel model,
                                                @NonNull Window window,
                                                @Nullable Bundle savedInstanceState,
                                                @Nullable final OnBackButtonClickListener backButtonClickListener)
    {
        mActivity = activity;
        mRootView = (ViewGroup) window.findViewById(R.id.layout_root);
        mBackButton = (ImageView) mRootView.findViewById(R.id.backbutton);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (backButtonClickListener != null)
                {
                    backButtonClickListener.onBackButtonClick();
                }
            }
        });
        mXProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_sky_calibration_x);
        mXProgressBar.setMax(X_AXIS_MAX_QUALITY);
        mYProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_sky_calibration_y);
        mYProgressBar.setMax(Y_AXIS_MAX_QUALITY);
        mZProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_sky_calibration_z);
        mZProgressBar.setMax(Z_AXIS_MAX_QUALITY);
        mTextView = (TextView) mRootView.findViewById(R.id.text);
        mCalibrationImageView = (ImageView)mRootView.findViewById(R.id.image_calibration_common_view);
        mModel = model;

        applyTheme();
        fixPreLollipopTheme();

        if (savedInstanceState != null)
        {
            // Bundle.getInt returns 0 when the key is missing, which is IN_PROGRESS. The restored
            // state reaches the views only when start calls updateState.
            mCurrentCalibrationState = savedInstanceState.getInt(CALIBRATION_STATE_KEY);
        }
    }

    private void update()
    {
        // Called only from the listener, and the listener is attached only when mModel is
        // non-null.
        final int calibrationState = mModel.getCalibrationState();
        switch (calibrationState)
        {
            // Being calibrated while this screen was IN_PROGRESS means it watched the calibration
            // complete, so it finishes. Every other prior state is shown as already done, and the
            // ALREADY_DONE guard stops the idle image from being reset on each change.
            case SkyControllerModel.CALIBRATED:
            {
                // A calibration that was running has just completed
                if (mCurrentCalibrationState == IN_PROGRESS)
                {
                    updateState(FINISHED);
                }
                else if (mCurrentCalibrationState != ALREADY_DONE)
                {
                    updateState(ALREADY_DONE);
                }
                break;
            }
            // Both assessing and unreliable count as running; the guard stops the animation from
            // being reloaded on every quality change.
            case SkyControllerModel.ASSESSING:
            case SkyControllerModel.UNRELIABLE:
            {
                if (mCurrentCalibrationState != IN_PROGRESS)
                {
                    updateState(IN_PROGRESS);
                }
                break;
            }

            // Any other model state is shown as an error, applied once.
            default:
            {
                if (mCurrentCalibrationState != ERROR)
                {
                    updateState(ERROR);
                }
            }
        }

        // Each axis is read separately from getCalibrationQuality. The bar is recolored after
        // setProgress because the color is computed from the bar's new progress.
        final int qualityX = mModel.getCalibrationQuality().mQualityX;
        if (mQualityX != qualityX)
        {
            mQualityX = qualityX;
            mXProgressBar.setProgress(mQualityX);
            setProgressBarColor(mXProgressBar);
        }

        final int qualityY = mModel.getCalibrationQuality().mQualityY;
        if (mQualityY != qualityY)
        {
            mQualityY = qualityY;
            mYProgressBar.setProgress(mQualityY);
            setProgressBarColor(mYProgressBar);
        }

        final int qualityZ = mModel.getCalibrationQuality().mQualityZ;
        if (mQualityZ != qualityZ)
        {
            mQualityZ = qualityZ;
            mZProgressBar.setProgress(mQualityZ);
            setProgressBarColor(mZProgressBar);
        }
    }

    /**
     * Applies the view side of a state, then records it. ERROR changes only the text and leaves
     * any running animation as it is. UNKNOWN changes nothing on screen but is still stored.
     */
    private void updateState(@ProcedureState int procedureState)
    {
        switch (procedureState)
        {
            case IN_PROGRESS:
            {
                startAnimation(getAnimDrawableId());
                mTextView.setText(R.string.skycontroller_calibration_explanation_text);
                break;
            }
            case ALREADY_DONE:
            {
                stopAnimation();
                mTextView.setText(R.string.the_skycontroller_is_calibrated);
                break;
            }
            case FINISHED:
            {
                mTextView.setText(R.string.calibration_success);
                stopAnimation();
                // After the success text is set, the screen is left through the activity's back
                // handling.
                mActivity.onBackPressed();
                break;
            }
            case ERROR:
            {
                mTextView.setText(R.string.calibration_error);
                break;
            }
            default:
                break;
        }
        mCurrentCalibrationState = procedureState;
    }

    @Override
    public void start()
    {
        // Re-applies the saved or initial state to the views first. For example, a restored
        // IN_PROGRESS restarts the animation before any model change arrives.
        updateState(mCurrentCalibrationState);
        if (mModel != null)
        {
            // Listening begins before calibration is requested, so any change notified from then
            // on reaches update.
            mModel.addListener(mSkyControllerModelListener);
            mModel.startCalibration();
        }
    }

    @Override
    public void resume()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void stop()
    {
        if (mModel != null)
        {
            // During a configuration change the calibration is left running, because the recreated
            // controller restores its state from the bundle and requests calibration again.
            // Otherwise it is stopped. The listener is removed in both cases.
            if (!mActivity.isChangingConfigurations())
            {
                mModel.stopCalibration();
            }
            mModel.removeListener(mSkyControllerModelListener);
        }
        // This also resets the image to the idle drawable.
        stopAnimation();
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void lowMemory()
    {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Keeps the IN_PROGRESS versus other distinction that update relies on to tell a completed
        // calibration from one already done.
        outState.putInt(CALIBRATION_STATE_KEY, mCurrentCalibrationState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {

    }

    /**
     * None of the input callbacks consume events; each returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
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
    public void onSettingsPressed()
    {
    }

    /**
     * Tints the bar's progress layer by fill level: red below half the maximum, yellow-orange
     * below the maximum, and green at or above it. With a maximum of 255, a value of 127 is red,
     * 128 to 254 is yellow-orange and 255 is green. mutate gives this bar its own drawable state,
     * so the filter does not reach other drawables loaded from the same resource.
     */
    private void setProgressBarColor(@NonNull ProgressBar progressBar)
    {
        final int progress = progressBar.getProgress();
        final int maxProgress = progressBar.getMax();
        final Context context = progressBar.getContext();
        if (progress < BAD_QUALITY_RATIO * maxProgress)
        {
            progressBar.getProgressDrawable().mutate().setColorFilter(ContextCompat.getColor(context, R.color.red),
                    PorterDuff.Mode.SRC_IN);
        }
        else if (progress < maxProgress)
        {
            progressBar.getProgressDrawable().mutate().setColorFilter(ContextCompat.getColor(context, R.color.yellow_orange),
                    PorterDuff.Mode.SRC_IN);
        }
        else
        {
            progressBar.getProgressDrawable().mutate().setColorFilter(ContextCompat.getColor(context, R.color.green),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The previous animation's callbacks are cleared before it is replaced. Its frame bitmaps are
     * not recycled, as the resource cache may share them with a later load of the same animation.
     */
    private void startAnimation(@DrawableRes int animationResourceId)
    {
        if (mAnimationDrawable != null)
        {
            mAnimationDrawable.stop();
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++)
            {
                Drawable frame = mAnimationDrawable.getFrame(i);
                frame.setCallback(null);
            }
            mAnimationDrawable.setCallback(null);
        }
        Drawable animDrawable = ContextCompat.getDrawable(mActivity, animationResourceId);
        mCalibrationImageView.setImageDrawable(animDrawable);
        // Only an AnimationDrawable is stored and started. Any other drawable is shown still, and
        // mAnimationDrawable keeps the previous, already stopped animation.
        if (animDrawable instanceof AnimationDrawable)
        {
            mAnimationDrawable = (AnimationDrawable) animDrawable;
            mAnimationDrawable.start();
        }
    }

    private void stopAnimation()
    {
        if (mAnimationDrawable != null)
        {
            mAnimationDrawable.stop();
        }
        // The idle image replaces the animation even if none was running.
        mCalibrationImageView.setImageResource(getIdleDrawableId());
    }

    @DrawableRes
    private int getAnimDrawableId()
    {
        // mpp_anim is used for a null model and for any product not listed below; the last two
        // listed products get sky_anim.
        int result = R.drawable.mpp_anim;
        if (mModel != null)
        {
            switch (mModel.getProduct())
            {
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
                {
                    result = R.drawable.mpp_anim;
                    break;
                }
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                {
                    result = R.drawable.sky_anim;
                    break;
                }
            }
        }
        return result;
    }

    @DrawableRes
    private int getIdleDrawableId()
    {
        // The same product choice as getAnimDrawableId, but for the still image shown when no
        // animation runs.
        int result = R.drawable.calibration_product_090f_0000;
        if (mModel != null)
        {
            switch (mModel.getProduct())
            {
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
                {
                    result = R.drawable.calibration_product_090f_0000;
                    break;
                }
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                {
                    result = R.drawable.calibration_product_0903_0000;
                    break;
                }
            }
        }
        return result;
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
        // Below Lollipop, the back button icon is tinted through ThemeTintDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, mBackButton.getDrawable()));
        }
    }
}
