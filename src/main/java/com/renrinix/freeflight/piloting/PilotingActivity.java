/*
 * Hosts the piloting screen for one connected drone and hands almost all work to two objects built
 * by PilotingBuilder: a PilotingController for the drone model and a PilotingUIController for the
 * views and input. onCreate works out the drone and remote products from the saved state or the
 * launch intent, sets the screen orientation and builds both controllers from the CoreManager
 * model store. Each lifecycle, key, gamepad, permission and activity-result callback is then
 * forwarded to these controllers whenever they exist. Static getStartingIntent methods build the
 * intent that opens this screen, or reuse an intent already pending in the AutoLaunchManager.
 */
package com.renrinix.freeflight.piloting;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.AutoLaunchManager;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.followme.FollowMeViewController;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.model.PilotingController;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.PilotingUIController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.util.PilotingScreenOrientationProvider;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.PermissionChecker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@link FullScreenActivity} for the controls of the product.
 */
public class PilotingActivity extends FullScreenActivity implements GamePadInputListener
{
    /**
     * Used as both an intent extra key and a saved-state bundle key, so the product survives
     * recreation under the same name.
     */
    public static final String KEY_EXTRA_PRODUCT = "product";
    public static final String KEY_EXTRA_REMOTE_CTRL_PRODUCT = "remote_ctrl_product";

    /**
     * Intent extra holding one of the LAUNCH_ values below; it is only read on a fresh start, not
     * after recreation.
     */
    public static final String KEY_LAUNCH_MODE = "launch_mode";

    /**
     * Values of the LaunchMode int definition, passed through to the UI controller to pick the
     * initial screen.
     */
    public static final int LAUNCH_PILOTING = 0;
    public static final int LAUNCH_FPV = 1;
    public static final int LAUNCH_FOLLOW_ME = 2;
    public static final int LAUNCH_FLIGHTPLAN = 3;

    /**
     * Request code given to the location settings check; onActivityResult matches it to report the
     * user's answer back to the location manager.
     */
    private static final int REQUEST_LOCATION = 199;

    private SmartLocationManager mSmartLocationManager;

    /**
     * Stays null when onCreate finds no drone model, so every callback below checks it before use.
     */
    @Nullable
    private PilotingController mController;

    @Nullable
    private PilotingUIController mUIController;

    /**
     * Never null after onCreate, since a missing product falls back to ARDISCOVERY_PRODUCT_MAX;
     * onSaveInstanceState relies on this.
     */
    private ARDISCOVERY_PRODUCT_ENUM mProduct;
    /**
     * Null when no remote was given or when the saved or passed value is the unknown enum value.
     */
    private ARDISCOVERY_PRODUCT_ENUM mRemoteCtrlProduct;

    @NonNull
    private final UIController.OnBackButtonClickListener mOnBackButtonClickListener = new UIController.OnBackButtonClickListener() {
        @Override
        public void onBackButtonClick()
        {
            onBackPressed();
        }
    };

    @NonNull
    private final UIController.OnOrientationChangeNeededListener mOnOrientationChangeNeededListener = new UIController.OnOrientationChangeNeededListener() {
        @Override
        public void onOrientationChangeNeeded(boolean gyroscopeSensitive)
        {
            setRequestedOrientation(PilotingScreenOrientationProvider.getOrientation(getApplicationContext(), gyroscopeSensitive));
        }
    };

    @NonNull
    private final UIController.OnHudAccessDeniedListener mOnHudAccessDeniedListener = new UIController.OnHudAccessDeniedListener() {
        @Override
        public void onHudAccessDenied()
        {
            finish();
        }
    };

    @NonNull
    private final FollowMeViewController.FollowMeLockListener mFollowMeLockListener = new FollowMeViewController.FollowMeLockListener() {
        @Override
        public void onLockedModeEntered()
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startLockTask();
            }
        }

        @Override
        public void onLockedModeExited()
        {
            // stopLockTask is only called when the system reports that a lock task is active, so
            // exiting when no lock was entered has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityManager activityManager =
                        (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                final boolean isInLockTaskMode;
                // On M and later the state comes from getLockTaskModeState; before M only the
                // older isInLockTaskMode boolean is available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isInLockTaskMode = activityManager.getLockTaskModeState() !=
                            ActivityManager.LOCK_TASK_MODE_NONE;
                } else {
                    isInLockTaskMode = activityManager.isInLockTaskMode();
                }

                if (isInLockTaskMode) {
                    stopLockTask();
                }
            }
        }
    };

    /**
     * Closes the screen when the drone or remote model configuration changes under the controller.
     */
    private final PilotingController.OnModelConfigurationChangeListener mOnModelConfigurationChangeListener = new PilotingController.OnModelConfigurationChangeListener() {
        @Override
        public void onModelConfigurationChange()
        {
            Log.i(PilotingLog.TAG, "model configuration changed, returning on Homepage");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (PilotingLog.VERBOSE) {
            Log.v(PilotingLog.TAG_LIFE, "onCreate Piloting");
        }
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        ARDISCOVERY_PRODUCT_ENUM product = null;
        ARDISCOVERY_PRODUCT_ENUM remoteCtrlProduct = null;

        // A saved bundle takes priority over the intent, because the intent still holds the values
        // from the first launch.
        if (savedInstanceState != null) {
            // restore the products saved in the bundle (instead of in the incoming intent)
            product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(savedInstanceState.getInt(KEY_EXTRA_PRODUCT));
            remoteCtrlProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(savedInstanceState.getInt(KEY_EXTRA_REMOTE_CTRL_PRODUCT));
        }

        // The intent is only read for values the bundle did not supply; a missing extra leaves the
        // product null.
        if (product == null && intent != null && intent.hasExtra(KEY_EXTRA_PRODUCT)) {
            product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(intent.getIntExtra(KEY_EXTRA_PRODUCT, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()));
        }

        if (remoteCtrlProduct == null && intent != null && intent.hasExtra(KEY_EXTRA_REMOTE_CTRL_PRODUCT)) {
            remoteCtrlProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(intent.getIntExtra(KEY_EXTRA_REMOTE_CTRL_PRODUCT, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER.getValue()));
        }

        // With no product from either source, ARDISCOVERY_PRODUCT_MAX is used so mProduct is never
        // null when the state is saved later.
        if (product == null) {
            product = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
        }

        mProduct = product;

        // The unknown enum value is the one onSaveInstanceState writes when there is no remote, so
        // filtering it here turns it back into null after recreation.
        if (remoteCtrlProduct != null && remoteCtrlProduct != ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE) {
            mRemoteCtrlProduct = remoteCtrlProduct;
        }

        final CoreManager coreManager = CoreManager.getInstance();
        final ModelStore modelStore = coreManager.getModelStore();
        final AutoLaunchManager autoLaunchManager = coreManager.getAutoLaunchManager();

        // Only the four SkyController remotes make the orientation gyroscope sensitive; any other
        // remote, or none, gives false.
        final boolean gyroscopeSensitive = (mRemoteCtrlProduct != null &&
                (mRemoteCtrlProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER ||
                        mRemoteCtrlProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2 ||
                        mRemoteCtrlProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P ||
                        mRemoteCtrlProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG));

        setRequestedOrientation(PilotingScreenOrientationProvider.getOrientation(this, gyroscopeSensitive));

        mSmartLocationManager = coreManager.getSmartLocationManager();
        // The location settings check runs only on first creation; the result arrives in
        // onActivityResult with REQUEST_LOCATION.
        if (savedInstanceState == null) {
            mSmartLocationManager.checkGoogleLocationSettings(this, PilotingActivity.REQUEST_LOCATION);
        }

        final DroneModel droneModel = (DroneModel) modelStore.getModel();

        // With no drone model the screen finishes right away and both controllers stay null, so
        // the later lifecycle calls skip them.
        if (droneModel == null) {
            Log.e(PilotingLog.TAG, "Cannot start activity: null drone model not supported");
            finish();
        }
        else {
            // The controller is built before the layout is set, and the UI controller below reads
            // its remote model from it.
            mController = PilotingBuilder.buildPilotingController(droneModel, modelStore.getRemoteCtrlModel(),
                    mOnModelConfigurationChangeListener);

            setContentView(PilotingBuilder.getLayoutResId(droneModel));
            // The screen is kept on while piloting; onDestroy clears this flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            final GamePadManager gamePadManager = coreManager.getGamePadManager();
            final PermissionChecker permissionChecker = new PermissionChecker(this);
            final FollowMeManager followMeManager = coreManager.getFollowMeManager();

            int launchMode = LAUNCH_PILOTING;

            // After recreation the launch mode stays LAUNCH_PILOTING and the UI controller
            // restores its own state from savedInstanceState instead.
            if (savedInstanceState == null) {
                if (intent != null) {
                    launchMode = intent.getIntExtra(KEY_LAUNCH_MODE, LAUNCH_PILOTING);
                }
            }

            // The controller's remote model is cast to SkyControllerModel; a null remote passes
            // through the cast unchanged.
            mUIController = PilotingBuilder.buildUIController(this, droneModel,
                    (SkyControllerModel) mController.getRemoteCtrlModel(), getWindow(),
                    permissionChecker, mSmartLocationManager, gamePadManager,
                    coreManager.getVideoStreamingController(),
                    savedInstanceState, mOnBackButtonClickListener, mOnOrientationChangeNeededListener,
                    mOnHudAccessDeniedListener, mFollowMeLockListener,
                    autoLaunchManager.getFpvStatePreference(), launchMode, followMeManager);
        }
    }

    @Override
    protected void onStart()
    {
        if (PilotingLog.VERBOSE) {
            Log.v(PilotingLog.TAG_LIFE, "onStart Piloting");
        }

        super.onStart();

        // The model controller starts before the UI controller, so the UI starts against a running
        // controller.
        if (mController != null) {
            mController.start();
        }

        if (mUIController != null) {
            mUIController.start();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // On resume the UI controller is resumed first, then the model controller.
        if (mUIController != null) {
            mUIController.resume();
        }

        if (mController != null) {
            mController.resume();
        }
    }

    @Override
    protected void onPause()
    {
        // Pause runs in the reverse order of onResume: the model controller first, then the UI
        // controller, both before the superclass.
        if (mController != null) {
            mController.pause();
        }

        if (mUIController != null) {
            mUIController.pause();
        }

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The UI controller adds its own state to the bundle before the two product values are
        // stored.
        if (mUIController != null) {
            mUIController.onSaveInstanceState(outState);
        }
        outState.putInt(KEY_EXTRA_PRODUCT, mProduct.getValue());
        // A null remote is stored as the unknown enum value, which onCreate turns back into null.
        outState.putInt(KEY_EXTRA_REMOTE_CTRL_PRODUCT, mRemoteCtrlProduct != null ? mRemoteCtrlProduct.getValue() : ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE.getValue());
    }

    @Override
    protected void onStop()
    {
        if (PilotingLog.VERBOSE) {
            Log.v(PilotingLog.TAG_LIFE, "onStop Piloting");
        }

        // Both controllers are stopped before the superclass onStop, model controller first.
        if (mController != null) {
            mController.stop();
        }

        if (mUIController != null) {
            mUIController.stop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if (PilotingLog.VERBOSE) {
            Log.v(PilotingLog.TAG_LIFE, "onDestroy Piloting");
        }

        if (mController != null) {
            mController.destroy();
        }

        if (mUIController != null) {
            mUIController.destroy();
        }

        // Clears the keep-screen-on flag set in onCreate, after both controllers are destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        if (mUIController != null) {
            mUIController.lowMemory();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The UI controller gets the first chance to consume back, for example to close an
        // overlay; when no UI controller was built, back presses do nothing.
        if (mUIController != null && !mUIController.onBackPressed()) {
            Log.i(PilotingLog.TAG, "returning on Homepage");

            // A resumed screen takes the normal back path; otherwise it finishes through
            // supportFinishAfterTransition.
            if (ActivityLifeCycle.isResumed(this)) {
                super.onBackPressed();
            }
            else {
                supportFinishAfterTransition();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mUIController != null) {
            mUIController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
        // Key events go to the UI controller first, and the superclass only sees keys the UI
        // controller did not consume.
        boolean result = false;

        if (mUIController != null) {
            result = mUIController.onKeyUp(keyCode, event);
        }

        return result || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        boolean result = false;

        if (mUIController != null) {
            result = mUIController.onKeyDown(keyCode, event);
        }

        return result || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY,
                                   float rightJoystickX, float rightJoystickY,
                                   float topLeftJoystickX, float topLeftJoystickY,
                                   float topRightJoystickX, float topRightJoystickY)
    {
        // Gamepad joystick input is only handled by the UI controller; false is returned when
        // there is none.
        return mUIController != null && mUIController.onJoystickEvent(leftJoystickX, leftJoystickY,
                rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY,
                topRightJoystickX, topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue)
    {
        return mUIController != null && mUIController.onTriggerEvent(leftTriggerValue,
                rightTriggerValue);
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent event)
    {
        // Generic motion events follow the same order as keys: the UI controller first, then the
        // superclass.
        boolean result = false;

        if (mUIController != null) {
            result = mUIController.onGenericMotionEvent(event);
        }

        return result || super.onGenericMotionEvent(event);
    }

    /**
     * Restricts launch-mode ints to the four LAUNCH_ constants at compile time only; the
     * annotation is not kept at runtime.
     */
    @IntDef({
            LAUNCH_PILOTING,
            LAUNCH_FPV,
            LAUNCH_FOLLOW_ME,
            LAUNCH_FLIGHTPLAN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchMode {}

    /**
     * Get the starting intent for the piloting activity. This intent can be modified before being given
     * to {@link Activity#startActivity}.
     *
     * @param product The drone product to pilot.
     * @return The starting intent for the piloting activity.
     */
    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product, @Nullable ARDISCOVERY_PRODUCT_ENUM remoteCtrlProduct)
    {
        // Defaults to reusing a pending intent if there is one.
        return getStartingIntent(context, product, remoteCtrlProduct, true);
    }

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                           @Nullable ARDISCOVERY_PRODUCT_ENUM remoteCtrlProduct, boolean checkPendingIntent)
    {
        // Defaults the launch mode to LAUNCH_PILOTING.
        return getStartingIntent(context, product, remoteCtrlProduct, checkPendingIntent, LAUNCH_PILOTING);
    }

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                           @Nullable ARDISCOVERY_PRODUCT_ENUM remoteCtrlProduct, boolean checkPendingIntent, int launchMode)
    {
        // A null remote becomes -1, which the private overload treats as "no remote extra".
        return getStartingIntent(context, product.getValue(),
                remoteCtrlProduct != null ? remoteCtrlProduct.getValue() : -1,
                checkPendingIntent, launchMode);
    }

    @NonNull
    private static Intent getStartingIntent(@NonNull Context context, int product, int remoteCtrlProduct, boolean checkPendingIntent, int launchMode)
    {

        // A pending intent from the AutoLaunchManager wins over a new one, and its product extras
        // are left as they are.
        Intent intent = null;

        if (checkPendingIntent) {
            intent = CoreManager.getInstance().getAutoLaunchManager().getPendingIntent();
        }

        if (intent == null) {
            intent = new Intent(context, PilotingActivity.class);
            intent.putExtra(KEY_LAUNCH_MODE, launchMode);
            intent.putExtra(KEY_EXTRA_PRODUCT, product);
            // Negative values, such as the -1 from a null remote, leave the remote extra out, so
            // onCreate finds no remote key.
            if (remoteCtrlProduct >= 0) {
                intent.putExtra(KEY_EXTRA_REMOTE_CTRL_PRODUCT, remoteCtrlProduct);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else if (launchMode == LAUNCH_FLIGHTPLAN || launchMode == LAUNCH_FOLLOW_ME) {
            // keep the requested follow me / flight plan launch mode on the pending intent
            intent.putExtra(KEY_LAUNCH_MODE, launchMode);
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (PilotingUILog.VERBOSE) {
            Log.d("FF4.Location", "onActivityResult request=" + requestCode + ", result=" + resultCode);
        }

        // The UI controller sees every result first; the location request is then also reported to
        // the location manager.
        if (mUIController != null) {
            mUIController.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_LOCATION:
                // The location settings count as ready only when the user accepted, meaning
                // RESULT_OK.
                mSmartLocationManager.setLocationSettingsReady(resultCode == Activity.RESULT_OK);
                break;
            default:
                break;
        }
    }

    public void onThermalButtonClick(View view)
    {
        Log.e(PilotingLog.TAG, "Thermal button clicked but thermal is not available");
    }

}
