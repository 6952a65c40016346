/*
 * Drives a drone calibration screen: it turns the drone model's calibration and flight state into
 * checkbox, text, image and button changes, and it sends the start, stop and land commands. The
 * constructor binds the views and reads back any saved state. start() re-applies or restarts that
 * state, then registers the model listener. Each model change runs update(), which copies the
 * model's values through hasChanged(), redraws when they differ, and advances a procedure state
 * machine through updateState(). A second switch on flying state can override the procedure state,
 * and stop() cancels the pending exit, stops a running calibration unless the activity is only
 * changing configuration, and unregisters the listener.
 */
package com.renrinix.freeflight.settings;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.CalibrationState;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Of the UIController hooks, only start, stop and onSaveInstanceState do work here; the other
 * hooks are empty or return false, leaving their events unhandled.
 */
public class DroneCalibrationUiController implements UIController {

    /**
     * Source-retained IntDef, so lint checks the values passed to updateState and stored in
     * mCurrentCalibrationState; at runtime these are plain ints, and a value read back from a
     * Bundle is not checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLYING, LANDING, IDLE, STARTING_PITOT, STARTED_PITOT, STARTING_MAGNETO, STARTED_MAGNETO, FAILED, FINISHED})
    private @interface ProcedureState{}

    /**
     * Records which axis animation is shown, so startXAnimation, startYAnimation and
     * startZAnimation can skip reloading the drawable that is already displayed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ANIMATION_IDLE, ANIMATION_X, ANIMATION_Y, ANIMATION_Z})
    private @interface AnimationState{}

    /**
     * Bundle keys written by onSaveInstanceState; the constructor reads back the axis flags, the
     * current axis and the calibration state.
     */
    private final static String X_AXIS_STATE_KEY = "x_axis_state";
    private final static String Y_AXIS_STATE_KEY = "y_axis_state";
    private final static String Z_AXIS_STATE_KEY = "z_axis_state";
    private final static String CURRENT_AXIS_STATE_KEY = "current_axis_state";
    private final static String ANIMATION_STATE_KEY = "animation_state_key";
    private final static String CALIBRATION_STATE_KEY = "calibration_state_key";

    /**
     * The pitot background fades from alpha 0.2 to 1.0 in 500 ms and then back in reverse, so one
     * full blink takes 1000 ms.
     */
    private static final float CHECKBOX_BLINKING_ALPHA_MIN = 0.2f;
    private static final float CHECKBOX_BLINKING_ALPHA_MAX = 1.f;
    private static final int CHECKBOX_BLINKING_HALF_PERIOD_MILLIS = 500;

    /**
     * FLYING, LANDING and IDLE reflect the drone's flight condition. STARTING_* means a command
     * was sent and the screen waits for the model to confirm it, and STARTED_* means that step is
     * running. The procedure switch in update() never leaves FAILED or FINISHED; only the
     * flying-state switch moves away from them.
     */
    private static final int FLYING = 0;
    private static final int LANDING = 1;
    private static final int IDLE = 2;
    private static final int STARTING_PITOT = 3;
    private static final int STARTED_PITOT = 4;
    private static final int STARTING_MAGNETO = 5;
    private static final int STARTED_MAGNETO = 6;
    private static final int FAILED = 7;
    private static final int FINISHED = 8;

    /**
     * setIdleMode and setFinishedMode reset this to ANIMATION_IDLE, so the next axis animation is
     * reloaded even when it is for the same axis as before.
     */
    private static final int ANIMATION_IDLE = 0;
    private static final int ANIMATION_X = 1;
    private static final int ANIMATION_Y = 2;
    private static final int ANIMATION_Z = 3;

    private final ImageView mBackButton;
    private final View mBottomAxes;
    /**
     * Carries the delayed back-press posted by setFinishedMode; stop() clears it, so no exit fires
     * after the controller has stopped.
     */
    private final Handler mExitHandler;
    private final TextView mTextView;
    private final Button mCalibrateButton;
    private final Button mLandingButton;

    private final ImageView mCalibrationImageView;

    private final ImageView mPitotCheckbox;
    private final ImageView mPitotCheckboxBackground;
    private final ImageView mXCheckbox;
    private final ImageView mYCheckbox;
    private final ImageView mZCheckbox;

    private final Activity mActivity;
    private final DroneModel mModel;
    /**
     * Fixed in the constructor. It is true only when the model reports pitot calibration as
     * available and is a FixedWingModel, which is what allows the FixedWingModel casts on the
     * pitot paths.
     */
    private final boolean mPitotCalibrationAvailable;

    /**
     * Created on the first blink and then reused for every later one.
     */
    @Nullable
    private ObjectAnimator mCheckboxAnimation;
    /**
     * The last axis animation that was started, kept so its frames can be stopped and their
     * bitmaps recycled before the next animation loads.
     */
    @Nullable
    private AnimationDrawable mAnimationDrawable;

    /**
     * Cached copies of the model's per-axis results. hasChanged refreshes them, resetCalibration
     * clears them, and they survive recreation through the Bundle.
     */
    private boolean mXIsCalibrated;
    private boolean mYIsCalibrated;
    private boolean mZIsCalibrated;

    /**
     * -1 means no axis; the values 1, 2 and 3 select the X, Y and Z checkbox, text and animation.
     * Because mPitotCalibrationState starts at -1, the first model value other than -1 counts as a
     * change.
     */
    private int mCurrentAxis = -1;
    private int mPitotCalibrationState = -1;

    /**
     * Starts as IDLE, but the views only take the matching layout when start() passes the value to
     * updateState; a value restored from the Bundle replaces it first.
     */
    @ProcedureState
    private int mCurrentCalibrationState = IDLE;
    @AnimationState
    private int mAnimationState = ANIMATION_IDLE;

    /**
     * Reruns update() on every model change. It is registered in start() and removed in stop(), so
     * updates only arrive between those two calls.
     */
    private final Model.Listener mModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            update();
        }
    };

    /**
     * Looks up its views under R.id.layout_root in the given window, so that layout must already
     * be inflated. Restored values are only stored here; nothing is drawn from them until start().
     */
    public DroneCalibrationUiController(@NonNull final Activity activity, @NonNull final DroneModel model, @NonNull final Window window, @Nullable Bundle savedInstanceState, @Nullable final OnBackButtonClickListener backButtonClickListener) {
        mActivity = activity;

        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread.
        mExitHandler = new Handler();
        final ViewGroup rootView = (ViewGroup) window.findViewById(R.id.layout_root);

        mBackButton = (ImageView) rootView.findViewById(R.id.backbutton);
        mBottomAxes = rootView.findViewById(R.id.layout_bottom_axes);
        mCalibrateButton = (Button) rootView.findViewById(R.id.button_calibrate);
        mLandingButton = (Button) rootView.findViewById(R.id.button_landing);

        // Clears the axis flags and checkboxes first, so results from an earlier run don't show as
        // done. The state is set before the command is sent, so any update() the command triggers
        // already sees STARTING_PITOT or STARTING_MAGNETO. Pitot calibration goes first when it is
        // available, and magneto follows from update().
        mCalibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCalibration();

                if (mPitotCalibrationAvailable) {
                    updateState(STARTING_PITOT);
                    ((FixedWingModel) mModel).startPitotCalibration();
                } else {
                    updateState(STARTING_MAGNETO);
                    mModel.startMagnetoCalibration();
                }
            }
        });
        // Uses the constructor argument, which is the same object later stored in mModel.
        mLandingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.land();
            }
        });
        // The listener is optional; with null, a click does nothing.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButtonClickListener != null) {
                    backButtonClickListener.onBackButtonClick();
                }
            }
        });

        mPitotCheckbox = (ImageView) rootView.findViewById(R.id.icon_pitot);
        mPitotCheckboxBackground = (ImageView) rootView.findViewById(R.id.icon_pitot_background);
        mXCheckbox = (ImageView) rootView.findViewById(R.id.icon_x_axis);
        mYCheckbox = (ImageView) rootView.findViewById(R.id.icon_y_axis);
        mZCheckbox = (ImageView) rootView.findViewById(R.id.icon_z_axis);
        TextView title = (TextView) rootView.findViewById(R.id.text_main_title_label);
        mTextView = (TextView) rootView.findViewById(R.id.text);
        mCalibrationImageView = (ImageView) rootView.findViewById(R.id.image_calibration_common_view);
        mModel = model;
        // mModel must be assigned before this line. The calibrate click listener reads this flag,
        // but it can only run after the constructor has returned.
        mPitotCalibrationAvailable = (mModel.getCalibrationState().isPitotCalibrationAvailable() &&
                mModel instanceof FixedWingModel);
        // When pitot calibration is unavailable, the screen shows the magnetometer title and hides
        // the pitot row entirely.
        title.setText(mPitotCalibrationAvailable ? R.string.piloting_settings_calibration : R.string.magnetometer_calibration);
        final View pitotCalibrationView = rootView.findViewById(R.id.layout_calibration_pitot);
        pitotCalibrationView.setVisibility(mPitotCalibrationAvailable ? View.VISIBLE : View.GONE);

        // Theming runs before the saved state is read; fixPreLollipopTheme only changes the back
        // button below API 21.
        applyTheme(rootView);
        fixPreLollipopTheme();

        // Only the procedure state, axis flags and current axis are read back.
        // mPitotCalibrationState and mAnimationState keep their initial values, so the first model
        // update reports a change and reloads the axis animation.
        if (savedInstanceState != null) {
            mCurrentCalibrationState = savedInstanceState.getInt(CALIBRATION_STATE_KEY);
            mXIsCalibrated =  savedInstanceState.getBoolean(X_AXIS_STATE_KEY);
            mYIsCalibrated =  savedInstanceState.getBoolean(Y_AXIS_STATE_KEY);
            mZIsCalibrated =  savedInstanceState.getBoolean(Z_AXIS_STATE_KEY);
            mCurrentAxis = savedInstanceState.getInt(CURRENT_AXIS_STATE_KEY);
        }
    }
    /**
     * A restored STARTED_* state is restarted from its STARTING_* step with cleared axes. For
     * example, STARTED_MAGNETO leads to resetCalibration, updateState(STARTING_MAGNETO) and
     * startMagnetoCalibration(), and a later procedure value of 0 moves it to STARTED_MAGNETO
     * again.
     */
    @Override
    public void start() {
        if (mCurrentCalibrationState == STARTED_PITOT) {
            resetCalibration();
            updateState(STARTING_PITOT);
            ((FixedWingModel) mModel).startPitotCalibration();
        } else if (mCurrentCalibrationState == STARTED_MAGNETO) {
            resetCalibration();
            updateState(STARTING_MAGNETO);
            mModel.startMagnetoCalibration();
        } else {
            // Every other state is only re-applied to the views; for example, IDLE runs
            // setIdleMode and shows the calibrate button.
            updateState(mCurrentCalibrationState);
        }
        // The listener is added after the state is re-applied, so each later update() works
        // against that state.
        this.mModel.addListener(mModelListener);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        // Drops the pending exit from setFinishedMode.
        mExitHandler.removeCallbacksAndMessages(null);
        // During a configuration change the drone-side calibration keeps running, and the
        // recreated controller's start() picks up the saved state.
        if (!mActivity.isChangingConfigurations()) {
            if (mCurrentCalibrationState == STARTED_PITOT) {
                ((FixedWingModel) mModel).stopPitotCalibration();
            } else if (mCurrentCalibrationState == STARTED_MAGNETO) {
                mModel.stopMagnetoCalibration();
            }
        }
        this.mModel.removeListener(mModelListener);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void lowMemory() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Runs before the activity is recreated; the constructor reads these values back through
        // the matching keys.
        bundle.putBoolean(X_AXIS_STATE_KEY, mXIsCalibrated);
        bundle.putBoolean(Y_AXIS_STATE_KEY, mYIsCalibrated);
        bundle.putBoolean(Z_AXIS_STATE_KEY, mZIsCalibrated);
        bundle.putInt(CURRENT_AXIS_STATE_KEY, mCurrentAxis);
        bundle.putInt(ANIMATION_STATE_KEY, mAnimationState);
        bundle.putInt(CALIBRATION_STATE_KEY, mCurrentCalibrationState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /*
         UI Related Methods
     */

    @Override
    public boolean onKeyUp(final int keyCode, @NonNull final KeyEvent event) {
        // Returning false here and in the other input hooks leaves the event to the caller's
        // default handling.
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event) {
        return false;
    }

    @Override
    public boolean onJoystickEvent(final float leftJoystickX, final float leftJoystickY, final float rightJoystickX, final float rightJoystickY, final float topLeftJoystickX, final float topLeftJoystickY, final float topRightJoystickX, final float topRightJoystickY) {
        return false;
    }

    @Override
    public boolean onTriggerEvent(final float leftTriggerValue, final float rightTriggerValue) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so back presses are not consumed by this controller.
        return false;
    }

    @Override
    public void onSettingsPressed() {}

    /*
            Updates
    */

    private void update() {
        // Rechecked on every change, so the button turns off as soon as the model reports that the
        // drone is disconnected.
        mCalibrateButton.setEnabled(mModel.getConnectionState().isDroneConnected());

        final CalibrationState calibrationState = mModel.getCalibrationState();
        final int newPitotCalibrationState = calibrationState.getPitotCalibrationState();
        final int newMagnetoCalibrationProcedureState = calibrationState.getMagnetoCalibrationProcedureState();
        // Both pitot states count as pitot calibration, so the pitot failure value is only acted
        // on while the pitot step is pending or running.
        final boolean isCalibratingPitot = mCurrentCalibrationState == STARTING_PITOT || mCurrentCalibrationState == STARTED_PITOT;

        // magneto procedure state 2 and pitot state 4 are failures
        if (newMagnetoCalibrationProcedureState == 2 ||
                (isCalibratingPitot && newPitotCalibrationState == 4)) {
            // Returning early skips hasChanged, so the cached flags are not refreshed; FAILED is
            // applied again on each change for as long as the model reports the failure value.
            updateState(FAILED);
            return;
        }
        // hasChanged updates the cached fields as a side effect, and it must run before the switch
        // below, which reads mPitotCalibrationState and the axis flags.
        final boolean needsUiUpdate = hasChanged(calibrationState, newPitotCalibrationState);

        if (needsUiUpdate) {
            // The animation is refreshed before the checkboxes, and both are skipped when nothing
            // cached has changed.
            updateCalibrationAnimation();
            updateCheckboxAndText();
        }

        // The pitot path runs like this: a click sets STARTING_PITOT, pitot value 1 sets
        // STARTED_PITOT, pitot value 0 sets STARTING_MAGNETO and starts magneto, magneto procedure
        // value 0 sets STARTED_MAGNETO, and all three axes calibrated sets FINISHED.
        switch (mCurrentCalibrationState) {
            case STARTING_PITOT:
                if (mPitotCalibrationState == 1) {
                    updateState(STARTED_PITOT);
                }
                break;
            case STARTED_PITOT:
                // In the same update, updateCheckboxAndText has already drawn the pitot checkbox
                // as done before this moves on to the magnetometer step.
                if (mPitotCalibrationState == 0) {
                    updateState(STARTING_MAGNETO);
                    mModel.startMagnetoCalibration();
                }
                break;
            case STARTING_MAGNETO:
                // Reads the fresh model value directly, because the magneto procedure state is not
                // cached.
                if (newMagnetoCalibrationProcedureState == 0) {
                    updateState(STARTED_MAGNETO);
                }
                break;
            case STARTED_MAGNETO:
                if (mXIsCalibrated && mYIsCalibrated && mZIsCalibrated) {
                    updateState(FINISHED);
                }
                break;
            default:
                break;
        }

        // drone flying state codes
        switch (mModel.getFlyingState()) {
            case DroneModel.LANDED:
                // IDLE is reached from LANDED only when the previous state was LANDING; a landed
                // drone in FAILED or FINISHED keeps that state.
                if (mCurrentCalibrationState == LANDING) {
                    updateState(IDLE);
                }
                break;
            case DroneModel.TAKING_OFF:
            case DroneModel.HOVERING:
            case DroneModel.FLYING:
                // The guard keeps setFlyingMode from running on every update, since it would
                // otherwise set the text and request focus again each time.
                if (mCurrentCalibrationState != FLYING) {
                    updateState(FLYING);
                }
                break;
            case DroneModel.LANDING:
                if (mCurrentCalibrationState != LANDING) {
                    updateState(LANDING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies each model value into its cached field and returns true if any of them differed. All
     * five checks always run, so every cache is refreshed even after the first difference is
     * found.
     */
    private boolean hasChanged(final @NonNull CalibrationState calibrationState, final int pitotState) {
        boolean needsUiUpdate = false;

        if (mPitotCalibrationState != pitotState) {
            mPitotCalibrationState = pitotState;
            needsUiUpdate = true;
        }

        if (mXIsCalibrated != calibrationState.isXAxisCalibrated()) {
            mXIsCalibrated = calibrationState.isXAxisCalibrated();
            needsUiUpdate = true;
        }

        if (mYIsCalibrated != calibrationState.isYAxisCalibrated()) {
            mYIsCalibrated = calibrationState.isYAxisCalibrated();
            needsUiUpdate = true;
        }

        if (mZIsCalibrated != calibrationState.isZAxisCalibrated()) {
            mZIsCalibrated = calibrationState.isZAxisCalibrated();
            needsUiUpdate = true;
        }

        if (mCurrentAxis != calibrationState.getAxisToCalibrate()) {
            mCurrentAxis = calibrationState.getAxisToCalibrate();
            needsUiUpdate = true;
        }
        return needsUiUpdate;
    }

    /**
     * The field is set before the views change, and the helpers called below read it. The
     * STARTING_* states only stop the animation and leave the previous layout until the model
     * confirms the step.
     */
    private void updateState(@ProcedureState final int newState) {
        mCurrentCalibrationState = newState;
        switch (mCurrentCalibrationState) {
            case FLYING:
                stopAnimation();
                setFlyingMode();
                break;
            case LANDING:
                stopAnimation();
                setLandingMode();
                break;
            case IDLE:
                stopAnimation();
                setIdleMode();
                break;
            case STARTING_PITOT:
                stopAnimation();
                break;
            case STARTED_PITOT:
                stopAnimation();
                setCalibrationMode();
                // The pitot step shows a fixed image rather than an axis animation.
                mCalibrationImageView.setImageResource(R.drawable.disco_calibration);
                // setCalibrationMode clears the text just above, and this call restores the pitot
                // title when the pitot value is 1.
                updateCheckboxAndText();
                break;
            case STARTING_MAGNETO:
                stopAnimation();
                break;
            case STARTED_MAGNETO:
                // stopAnimation is not called here, because updateCalibrationAnimation replaces
                // the drawable only when the axis differs from mAnimationState.
                setCalibrationMode();
                updateCalibrationAnimation();
                updateCheckboxAndText();
                break;
            case FAILED:
                stopAnimation();
                setFailedMode();
                break;
            case FINISHED:
                stopAnimation();
                setFinishedMode();
                break;
            default:
                // An unexpected value, such as a bad int from the Bundle, is only logged; the
                // field keeps it and the views are left unchanged.
                Log.d("Calibration Controller", "state not handled " + mCurrentCalibrationState);
                break;
        }
    }

    /*
        Checkbox Animations
     */
    private void setCheckboxIdle(@NonNull final ImageView imageView) {
        // The resource is set first so that getDrawable() returns the new base image, which is
        // then replaced by its tinted copy.
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.white));
    }

    /**
     * An outlined box in green marks the axis or pitot step in progress.
     */
    private void setCheckboxCurrent(@NonNull final ImageView imageView) {
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.green));
    }

    /**
     * A filled box in green marks a finished step.
     */
    private void setCheckboxDone(@NonNull final ImageView imageView) {
        imageView.setImageResource(R.drawable.calibration_checkbox_filled);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.green));
    }

    /**
     * An outlined box in the alert color marks a failure.
     */
    private void setCheckboxError(@NonNull final ImageView imageView) {
        imageView.setImageResource(R.drawable.calibration_checkbox);
        imageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, imageView.getDrawable(), R.color.alert_border));
    }

    /**
     * Leaves the pitot checkbox and mPitotCalibrationState untouched, so the pitot row keeps
     * whatever it last showed.
     */
    private void resetCalibration() {
        mCurrentAxis = -1;
        mXIsCalibrated = false;
        mYIsCalibrated = false;
        mZIsCalibrated = false;

        setCheckboxIdle(mXCheckbox);
        setCheckboxIdle(mYCheckbox);
        setCheckboxIdle(mZCheckbox);
    }

    /**
     * Draws only in STARTED_PITOT or STARTED_MAGNETO; in every other state this call leaves the
     * views as they are.
     */
    private void updateCheckboxAndText() {
        // update pitot
        if (mCurrentCalibrationState == STARTED_PITOT) {
            switch (mPitotCalibrationState) {
                case 1:
                    stopCheckboxAnimation();
                    setCheckboxCurrent(mPitotCheckbox);
                    mTextView.setText(R.string.calibration_pitot_tube_title);
                    break;
                case 2:
                    // No setCheckbox call is made here, because startCheckboxAnimation swaps in
                    // the border image itself.
                    startCheckboxAnimation();
                    break;
                case 0:
                    stopCheckboxAnimation();
                    setCheckboxDone(mPitotCheckbox);
                    break;
                case 4:
                    stopCheckboxAnimation();
                    setCheckboxError(mPitotCheckbox);
                    break;
                default:
                    stopCheckboxAnimation();
                    setCheckboxIdle(mPitotCheckbox);
                    break;
            }
        }
        // update magnetometer axes
        else if (mCurrentCalibrationState == STARTED_MAGNETO) {
            // The pitot step comes before magneto, so its box is marked done; when pitot is
            // unavailable its row is GONE anyway.
            setCheckboxDone(mPitotCheckbox);
            final boolean xIsCurrent = mCurrentAxis == 1;
            final boolean yIsCurrent = mCurrentAxis == 2;
            final boolean zIsCurrent = mCurrentAxis == 3;

            updateAxisCheckbox(mXCheckbox, mXIsCalibrated, xIsCurrent);
            updateAxisCheckbox(mYCheckbox, mYIsCalibrated, yIsCurrent);
            updateAxisCheckbox(mZCheckbox, mZIsCalibrated, zIsCurrent);

            // procedure text
            if (xIsCurrent) {
                mTextView.setText(R.string.calibration_x_axis_procedure);
            } else if (yIsCurrent) {
                mTextView.setText(R.string.calibration_y_axis_procedure);
            } else if (zIsCurrent) {
                mTextView.setText(R.string.calibration_z_axis_procedure);
            }
        }
    }

    /**
     * A calibrated axis shows as done even when it is also the current axis.
     */
    private void updateAxisCheckbox(@NonNull final ImageView imageView, final boolean axisIsCalibrated, final boolean isCurrentAxis) {
        if (axisIsCalibrated) {
            setCheckboxDone(imageView);
        } else if (isCurrentAxis) {
            setCheckboxCurrent(imageView);
        } else {
            setCheckboxIdle(imageView);
        }
    }

    /**
     * Only acts in STARTED_MAGNETO; an axis value other than 1, 2 or 3 leaves the image unchanged.
     */
    private void updateCalibrationAnimation(){
        if (mCurrentCalibrationState == STARTED_MAGNETO) {
            if (mCurrentAxis == 1) {
                startXAnimation();
            } else if (mCurrentAxis == 2) {
                startYAnimation();
            } else if (mCurrentAxis == 3) {
                startZAnimation();
            }
        }
    }

    private void setFlyingMode() {
        mBottomAxes.setVisibility(View.GONE);
        mTextView.setText(R.string.calibration_need_landing);
        // INVISIBLE, unlike GONE, keeps the calibrate button's layout space while the landing
        // button is shown.
        mCalibrateButton.setVisibility(View.INVISIBLE);
        mLandingButton.setVisibility(View.VISIBLE);
        // Moves input focus to the landing button, the only action available while the drone is
        // airborne.
        mLandingButton.requestFocus();
    }

    private void setLandingMode() {
        mBottomAxes.setVisibility(View.GONE);
        mTextView.setText(R.string.calibration_landing_drone);
        mCalibrateButton.setVisibility(View.GONE);
        mLandingButton.setVisibility(View.GONE);
    }

    private void setIdleMode() {
        mBottomAxes.setVisibility(View.GONE);
        mTextView.setText(R.string.calibration_description);
        mCalibrateButton.setVisibility(View.VISIBLE);
        mLandingButton.setVisibility(View.GONE);
        // Shows the product's still image, and resetting mAnimationState makes the next axis
        // animation reload.
        mCalibrationImageView.setImageResource(getIdleDrawableId());
        mAnimationState = ANIMATION_IDLE;
        mCalibrateButton.requestFocus();
    }

    private void setCalibrationMode() {
        mBottomAxes.setVisibility(View.VISIBLE);
        // Cleared here; updateCheckboxAndText fills in the text for the step afterwards.
        mTextView.setText("");
        mCalibrateButton.setVisibility(View.GONE);
        mLandingButton.setVisibility(View.GONE);
    }

    private void setFinishedMode() {
        mBottomAxes.setVisibility(View.VISIBLE);

        setCheckboxDone(mPitotCheckbox);
        setCheckboxDone(mXCheckbox);
        setCheckboxDone(mYCheckbox);
        setCheckboxDone(mZCheckbox);

        mTextView.setText(R.string.calibration_success);
        mCalibrationImageView.setImageResource(getIdleDrawableId());
        mAnimationState = ANIMATION_IDLE;
        mCalibrateButton.setVisibility(View.GONE);
        mLandingButton.setVisibility(View.GONE);
        // Leaves the screen after 1000 ms through the activity's back handling; stop() removes
        // this callback if it runs first.
        mExitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        }, 1000L);
    }

    /**
     * Both buttons are hidden, so leaving FAILED depends on the flying-state switch in update() or
     * on the back button.
     */
    private void setFailedMode() {
        mBottomAxes.setVisibility(View.VISIBLE);

        setCheckboxError(mPitotCheckbox);
        setCheckboxError(mXCheckbox);
        setCheckboxError(mYCheckbox);
        setCheckboxError(mZCheckbox);

        mTextView.setText(R.string.calibration_error);
        mCalibrationImageView.setImageResource(getIdleDrawableId());
        mCalibrateButton.setVisibility(View.GONE);
        mLandingButton.setVisibility(View.GONE);
    }

    /*
        Animations
     */
    private void  startCheckboxAnimation() {
        // Built only once. With a 500 ms duration and REVERSE repeat, alpha goes from 0.2 to 1.0
        // and back every 1000 ms, indefinitely.
        if (mCheckboxAnimation == null) {
            mCheckboxAnimation = ObjectAnimator.ofFloat(mPitotCheckboxBackground, "alpha", CHECKBOX_BLINKING_ALPHA_MIN, CHECKBOX_BLINKING_ALPHA_MAX);
            mCheckboxAnimation.setDuration(CHECKBOX_BLINKING_HALF_PERIOD_MILLIS);
            mCheckboxAnimation.setRepeatCount(Animation.INFINITE);
            mCheckboxAnimation.setRepeatMode(ValueAnimator.REVERSE);
        }
        mCheckboxAnimation.start();
        // The background is shown only while it blinks; stopCheckboxAnimation hides it again.
        mPitotCheckboxBackground.setVisibility(View.VISIBLE);
        // The border image stays until the next setCheckbox call draws a full checkbox again.
        mPitotCheckbox.setImageResource(R.drawable.calibration_checkbox_border);
    }

    private void stopCheckboxAnimation() {
        if (mCheckboxAnimation != null) {
            // cancel() stops the alpha wherever it is, and hiding the view makes that leftover
            // value irrelevant.
            mCheckboxAnimation.cancel();
        }
        mPitotCheckboxBackground.setVisibility(View.GONE);
    }

    /**
     * The previous animation is stopped before its frame bitmaps are recycled and the callbacks
     * are cleared, so no further frames are scheduled. Only a drawable that is an
     * AnimationDrawable is kept and started.
     */
    private void startAnimation(@DrawableRes int drawableId) {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            // release the bitmaps of the previous animation frames
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                final Drawable frame = mAnimationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            mAnimationDrawable.setCallback(null);
        }

        // Loads a new drawable instance for the resource on every call.
        final Drawable drawable = ContextCompat.getDrawable(mActivity, drawableId);
        mCalibrationImageView.setImageDrawable(drawable);

        if (drawable instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) drawable;
            mAnimationDrawable.start();
        }
    }

    private void startXAnimation() {
        // If update() repeats while the axis stays 1, only the first call loads the X animation.
        if (mAnimationState != ANIMATION_X) {
            mAnimationState = ANIMATION_X;
            startAnimation(getAnimXDrawableId());
        }
    }

    private void startYAnimation() {
        if (mAnimationState != ANIMATION_Y) {
            mAnimationState = ANIMATION_Y;
            startAnimation(getAnimYDrawableId());
        }
    }

    private void startZAnimation() {
        if (mAnimationState != ANIMATION_Z) {
            mAnimationState = ANIMATION_Z;
            startAnimation(getAnimZDrawableId());
        }
    }

    private void stopAnimation() {
        if (mAnimationDrawable != null){
            mAnimationDrawable.stop();
        }
    }

    /**
     * Picks the X-axis animation for the product the model reports. Two products share one set,
     * and any product not listed falls back to the generic drone set; the Y, Z and idle getters
     * use the same grouping.
     */
    @DrawableRes
    private int getAnimXDrawableId() {
        final int drawableRes;
        switch (mModel.getProduct()) {
            case ARDISCOVERY_PRODUCT_CHIMERA:
                drawableRes = R.drawable.chimera_anim_x;
                break;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                drawableRes = R.drawable.milos_anim_x;
                break;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                drawableRes = R.drawable.evinrude_anim_x;
                break;
            default:
                drawableRes = R.drawable.drone_anim_x;
                break;
        }
        return drawableRes;
    }

    @DrawableRes
    private int getAnimYDrawableId() {
        final int drawableRes;
        switch (mModel.getProduct()) {
            case ARDISCOVERY_PRODUCT_CHIMERA:
                drawableRes = R.drawable.chimera_anim_y;
                break;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                drawableRes = R.drawable.milos_anim_y;
                break;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                drawableRes = R.drawable.evinrude_anim_y;
                break;
            default:
                drawableRes = R.drawable.drone_anim_y;
                break;
        }
        return drawableRes;
    }

    @DrawableRes
    private int getAnimZDrawableId() {
        final int drawableRes;
        switch (mModel.getProduct()) {
            case ARDISCOVERY_PRODUCT_CHIMERA:
                drawableRes = R.drawable.chimera_anim_z;
                break;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                drawableRes = R.drawable.milos_anim_z;
                break;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                drawableRes = R.drawable.evinrude_anim_z;
                break;
            default:
                drawableRes = R.drawable.drone_anim_z;
                break;
        }
        return drawableRes;
    }

    /**
     * The still image shown in the idle, finished and failed layouts, chosen with the same product
     * grouping as the animations.
     */
    @DrawableRes
    private int getIdleDrawableId() {
        final int drawableRes;
        switch (mModel.getProduct()) {
            case ARDISCOVERY_PRODUCT_CHIMERA:
                drawableRes = R.drawable.calibration_product_0916_0000;
                break;
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                drawableRes = R.drawable.calibration_product_090c_0000;
                break;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                drawableRes = R.drawable.calibration_product_090e_0000;
                break;
            default:
                drawableRes = R.drawable.calibration_product_0901_0000;
                break;
        }
        return drawableRes;
    }

    /*
        Theming
     */
    private void applyTheme(@NonNull final ViewGroup rootView) {
        // Applies the product color to both action buttons and the app font to every view in the
        // tree.
        final ProductColor productColor = new ProductColor(mActivity);
        productColor.apply(mCalibrateButton);
        productColor.apply(mLandingButton);
        FontUtils.applyFont(mActivity, rootView);
    }

    private void fixPreLollipopTheme() {
        // On API 21 and later the back button is left as it is; below that, its drawable is
        // replaced with a tinted copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mActivity, mBackButton.getDrawable()));
        }
    }
}
