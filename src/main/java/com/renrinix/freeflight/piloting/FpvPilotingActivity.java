/*
 * Hosts first-person-view piloting. onCreate builds an FpvPilotingUiController from CoreManager
 * services and the stored drone and remote models. Start, resume, pause, stop, destroy,
 * permission, key, motion and gamepad events are then all passed to it. Until a glasses choice has
 * once returned RESULT_OK, onCreate opens that choice screen for a result; any other result closes
 * the activity. Back presses go to the controller first and reach default handling only when it
 * does not consume them.
 */
package com.renrinix.freeflight.piloting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.BebopJoystickPreferences;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.FpvPilotingUiController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.fpv.FpvGlassesChoiceActivity;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.PermissionChecker;

/**
 * Fpv piloting activity.
 * <p>
 * It shows camera of the drone.
 */
public class FpvPilotingActivity extends FullScreenActivity implements GamePadInputListener {

    /**
     * Preference key set to true once the glasses choice screen returns RESULT_OK.
     */
    private static final String GLASSES_CHOICE_DONE_KEY = "glasses_choice_done";

    /**
     * Matched in onActivityResult to tell the glasses choice result apart from others.
     */
    private static final int GLASSES_CHOICE_REQUEST_CODE = 0;

    @NonNull
    private FpvPilotingUiController mFpvPilotingUiController;

    @NonNull
    private SharedPreferences mSharedPreferences;

    @NonNull
    public static Intent getStartingIntent(@NonNull final Context context) {
        return new Intent(context, FpvPilotingActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpv_piloting);

        final CoreManager coreManager = CoreManager.getInstance();

        final IJoystickPreferences joystickPreferences = new BebopJoystickPreferences();
        final LocalSettingsModel localSettingsModel = new LocalSettingsModel(getApplicationContext(),
                                                                             joystickPreferences,
                                                                             coreManager.getAutoLaunchManager().getFpvStatePreference());

        final ModelStore modelStore = coreManager.getModelStore();
        final PermissionChecker permissionChecker = new PermissionChecker(this);
        // The UI's own back button closes the activity directly, without going through
        // onBackPressed.
        final UIController.OnBackButtonClickListener onBackButtonClickListener = new UIController.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                finish();
            }
        };
        // The casts assume the model store currently holds a DroneModel and a SkyControllerModel;
        // any other model type makes them throw ClassCastException here.
        mFpvPilotingUiController = new FpvPilotingUiController(this,
                                                               getWindow(),
                                                               permissionChecker,
                                                               coreManager.getSmartLocationManager(),
                                                               coreManager.getVideoStreamingController(),
                                                               coreManager.getGamePadManager(),
                                                               localSettingsModel,
                                                               (DroneModel) modelStore.getModel(),
                                                               (SkyControllerModel) modelStore.getRemoteCtrlModel(),
                                                               onBackButtonClickListener);

        // getPreferences uses a file private to this activity class, so the flag is not shared
        // with other screens.
        mSharedPreferences = getPreferences(MODE_PRIVATE);
        // Missing key reads as false, so with no stored flag the choice screen is shown before
        // piloting.
        if (!mSharedPreferences.getBoolean(GLASSES_CHOICE_DONE_KEY, false)) {
            startActivityForResult(new Intent(this, FpvGlassesChoiceActivity.class), GLASSES_CHOICE_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFpvPilotingUiController.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFpvPilotingUiController.resume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks notify the controller before super, the reverse of onStart and
        // onResume which call super first.
        mFpvPilotingUiController.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFpvPilotingUiController.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFpvPilotingUiController.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only when the controller does not consume back: a resumed activity uses the default
        // handling, otherwise supportFinishAfterTransition finishes it.
        if (!mFpvPilotingUiController.onBackPressed()) {
            if (ActivityLifeCycle.isResumed(this)) {
                super.onBackPressed();
            } else {
                supportFinishAfterTransition();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == GLASSES_CHOICE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // apply writes to disk asynchronously but updates the in-memory value at once, so
                // the check in onCreate sees it on the next launch.
                mSharedPreferences.edit().putBoolean(GLASSES_CHOICE_DONE_KEY, true).apply();
            } else {
                // Backing out of the choice screen leaves piloting too, and the flag stays unset
                // so the choice is asked again next time.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches the controller whatever its request code.
        mFpvPilotingUiController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent keyEvent) {
        // The controller gets the first chance at each key; the superclass runs only when the
        // controller returns false, because || short-circuits.
        return mFpvPilotingUiController.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(final int keyCode, @NonNull final KeyEvent keyEvent) {
        return mFpvPilotingUiController.onKeyUp(keyCode, keyEvent) || super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull final MotionEvent motionEvent) {
        // Same short-circuit rule as the key handlers: unhandled motion events fall back to the
        // superclass.
        return mFpvPilotingUiController.onGenericMotionEvent(motionEvent) || super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onJoystickEvent(final float leftJoystickX, final float leftJoystickY,
                                   final float rightJoystickX, final float rightJoystickY,
                                   final float topLeftJoystickX, final float topLeftJoystickY,
                                   final float topRightJoystickX, final float topRightJoystickY) {
        // Gamepad callbacks have no superclass fallback; the controller's answer is returned as
        // is.
        return mFpvPilotingUiController.onJoystickEvent(leftJoystickX, leftJoystickY,
                                                        rightJoystickX, rightJoystickY,
                                                        topLeftJoystickX, topLeftJoystickY,
                                                        topRightJoystickX, topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(final float leftTriggerValue, final float rightTriggerValue) {
        return mFpvPilotingUiController.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }
}
