/*
 * Hosts the FPV eye-calibration screen, forwarding Android lifecycle calls, permission results and
 * input events to an FpvEyesCalibrationUiController built in onCreate. While resumed, it also
 * watches the game-pad manager. A connected selected pad is switched to settings-navigation mode
 * and handed to the controller so it can build a key mapping. onPause returns that pad to piloting
 * mode and then unregisters. Key and generic-motion events are offered to the controller first and
 * fall back to default Activity handling only when the controller declines. Joystick events have
 * no such fallback.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.piloting.FullScreenActivity;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.preference.BebopJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.PilotingScreenOrientationProvider;
import com.renrinix.freeflight.util.PermissionChecker;

public class FpvEyesCalibrationActivity extends FullScreenActivity implements GamePadInputListener {

    /**
     * Created in onCreate; every later use checks it for null first.
     */
    @Nullable
    private FpvEyesCalibrationUiController mFpvEyesCalibrationUiController;

    /**
     * Remembers the pad that was put into navigation mode, so onPause knows which one to restore.
     * It is null when no pad is selected or the selected pad is disconnected.
     */
    @Nullable
    private GamePad mSelectedGamePad;

    /**
     * Assigned in onCreate, which runs before onResume and onPause read it.
     */
    @NonNull
    private GamePadManager mGamePadManager;

    @NonNull
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {
        @Override
        public void onGamePadChange(@Nullable GamePad selectedGamePad) {
            // A missing or disconnected pad only clears the field. The controller keeps whatever
            // mapper it built for an earlier pad.
            if (selectedGamePad == null || !selectedGamePad.isConnected()) {
                mSelectedGamePad = null;
            } else {
                mSelectedGamePad = selectedGamePad;
                // MODE_NAVIGATION_SETTINGS is set on every newly selected connected pad, and onPause puts it back to
                // MODE_PILOTING.
                mSelectedGamePad.setMode(GamePad.MODE_NAVIGATION_SETTINGS);
                // The controller may be absent, so the mapping is rebuilt only when it exists.
                if (mFpvEyesCalibrationUiController != null) {
                    mFpvEyesCalibrationUiController.onGamePadChange(selectedGamePad);
                }
            }
        }
    };

    @NonNull
    public static Intent getStartingIntent(@NonNull final Context context) {
        return new Intent(context, FpvEyesCalibrationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is requested before the layout is inflated.
        setRequestedOrientation(PilotingScreenOrientationProvider.getOrientation(this, true, false));
        setContentView(R.layout.activity_fpv_eyes_calibration);

        final CoreManager coreManager = CoreManager.getInstance();
        // The local settings model is built from Bebop joystick preferences and the FPV state
        // preference taken from the auto-launch manager.
        final IJoystickPreferences joystickPreferences = new BebopJoystickPreferences();
        final LocalSettingsModel localSettingsModel = new LocalSettingsModel(getApplicationContext(),
                joystickPreferences, coreManager.getAutoLaunchManager().getFpvStatePreference());

        // The store's current model is cast to DroneModel. The controller accepts it as nullable.
        final DroneModel droneModel = (DroneModel) coreManager.getModelStore().getModel();
        final PermissionChecker permissionChecker = new PermissionChecker(this);
        // Finishing the activity is the single exit path. The controller triggers it from the stop
        // button, on permission denial, and on the confirm keys.
        final UIController.OnBackButtonClickListener onBackButtonClickListener = new UIController.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                finish();
            }
        };

        mGamePadManager = coreManager.getGamePadManager();
        mFpvEyesCalibrationUiController = new FpvEyesCalibrationUiController(this, getWindow(), permissionChecker,
                coreManager.getVideoStreamingController(), localSettingsModel, droneModel, onBackButtonClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFpvEyesCalibrationUiController != null) {
            mFpvEyesCalibrationUiController.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFpvEyesCalibrationUiController != null) {
            mFpvEyesCalibrationUiController.resume();
        }
        // Registering here and removing in onPause limits pad-mode changes to the time the screen
        // is in the foreground.
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
    }

    @Override
    protected void onPause() {
        // The controller pauses first, which clears its mapper and queued repeats, before the pad
        // mode is restored and the listener is removed.
        if (mFpvEyesCalibrationUiController != null) {
            mFpvEyesCalibrationUiController.pause();
        }
        if (mSelectedGamePad != null) {
            // The selected pad is put back to MODE_PILOTING before the listener is removed, undoing the
            // mode set on selection.
            mSelectedGamePad.setMode(GamePad.MODE_PILOTING);
        }
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping the controller switches the FPV-enabled preference back off before the activity
        // stops.
        if (mFpvEyesCalibrationUiController != null) {
            mFpvEyesCalibrationUiController.stop();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on after the base class handles them, so the FpvController can react
        // to a grant or denial.
        if (mFpvEyesCalibrationUiController != null) {
            mFpvEyesCalibrationUiController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Short-circuit evaluation means super is never called once the controller consumes the
        // event.
        return (mFpvEyesCalibrationUiController != null && mFpvEyesCalibrationUiController.dispatchMotionEvent(ev))
                || super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return (mFpvEyesCalibrationUiController != null && mFpvEyesCalibrationUiController.onKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return (mFpvEyesCalibrationUiController != null && mFpvEyesCalibrationUiController.onKeyUp(keyCode, event))
                || super.onKeyUp(keyCode, event);
    }


    /**
     * Returns the controller's result, which is true whenever the controller exists. Unlike key
     * events, there is no fallback to the base class.
     */
    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        return mFpvEyesCalibrationUiController != null
                && mFpvEyesCalibrationUiController.onJoystickEvent(leftJoystickX, leftJoystickY,
                rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX,
                topRightJoystickY);
    }

    /**
     * Trigger values are ignored and reported as not handled.
     */
    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return false;
    }

}
