/*
 * Connects a drone model, local settings and the selected gamepad to a HUD view and a settings
 * panel for a piloting screen. The host drives it through the constructor, created(), start(),
 * resume(), pause(), stop() and destroy(). Those calls add and remove the model and gamepad
 * listeners and pass on to the HUD. Each drone-model change runs updateView, which refreshes
 * either the HUD or the settings panel depending on mSettingsVisible. Opening or closing settings
 * swaps the active input mapper between a piloting mapper and a navigation mapper, and key,
 * joystick and motion events go to whichever one is active. A calibration dialog appears for a
 * connected, uncalibrated drone that is not flying, and mHudView is read at each call rather than
 * set in this class.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.CommandMapper;
import com.renrinix.freeflight.gamepad.mapper.Mapper;
import com.renrinix.freeflight.gamepad.preferences.GamePadLocalPreferences;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.FpvPilotingActivity;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.settings.SettingsAnimation;
import com.renrinix.freeflight.piloting.ui.settings.SettingsView;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.settings.CalibrationActivity;
import com.renrinix.freeflight.util.PermissionChecker;

public abstract class PilotingUIController implements UIController {
    /**
     * Bundle key for mSettingsVisible; the constructor reads it back so created() can reopen the
     * settings panel after the activity is recreated.
     */
    private static final String SAVED_STATE_SETTINGS_VISIBLE = "settings_visible";

    private static final String TAG = PilotingUIController.class.getSimpleName();
    protected static final boolean DEBUG_HUD_BUTTON = true;

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final Window mActivityWindow;
    @NonNull
    private final ARDISCOVERY_PRODUCT_ENUM mProduct;
    @NonNull
    protected final PermissionChecker mPermissionChecker;
    @Nullable
    protected OnOrientationChangeNeededListener mOrientationChangeNeededListener;
    @NonNull
    private OnHudAccessDeniedListener mOnHudAccessDeniedListener;
    /**
     * The constructor auto-starts FPV only when this equals 1 and the calibration dialog was not
     * shown.
     */
    protected final int mLaunchMode;

    /**
     * Starts at STATE_UNKNOWN, so the first state from the drone model that differs from it counts
     * as a change in updateConnectionState.
     */
    @NonNull
    private ConnectionManager.ConnectionState mConnectionState = ConnectionManager.ConnectionState.STATE_UNKNOWN;

    @NonNull
    protected final ViewGroup mRootView;
    @NonNull
    private final SettingsView<?, ?, ?> mSettingsView;
    @NonNull
    protected final ProductColor mProductColor;

    @NonNull
    protected final DroneModel mDroneModel;
    @Nullable
    protected final SkyControllerModel mRemoteCtrlModel;
    @NonNull
    protected final LocalSettingsModel mLocalSettingsModel;

    @NonNull
    private final GamePadManager mGamePadManager;
    @NonNull
    protected PilotingHudView mHudView;
    @NonNull
    protected final RelativePositionController mRelativePositionController;

    protected boolean mUiVisible;
    /**
     * Picks the active mapper, the gamepad mode and the updateView branch, and is saved across
     * recreation.
     */
    protected boolean mSettingsVisible;
    /**
     * The view that opened settings, used as the anchor of the hide animation; null when settings
     * were opened through the argument-less showSettings().
     */
    @Nullable
    protected View mSettingsButton;

    /**
     * Both mappers are rebuilt for each newly selected gamepad in onSelectedGamePadChange.
     */
    @Nullable
    private CommandMapper mPilotingMapper;
    @Nullable
    private CommandMapper mNavigationMapper;
    /**
     * Points at mPilotingMapper or mNavigationMapper and receives every input event; null while no
     * gamepad is selected.
     */
    @Nullable
    private Mapper mCurrentMapper;
    @Nullable
    protected GamePad mSelectedGamePad;

    @Nullable
    private InputMethodManager mInputMethodManager;

    @Nullable
    protected AlertDialog mCalibrationDialog;
    /**
     * Set by stop() when the dialog was showing, so start() can check again and rebuild it.
     */
    private boolean mCalibrationDialogDisplayed;

    /* HUD BUTTONS */
    @NonNull
    protected final HudView.OnSettingsButtonClickListener mSettingsButtonClickListener = new HudView.OnSettingsButtonClickListener() {
        @Override
        public void onSettingsButtonClick(@NonNull View settingsButton, int category) {
            // The button and category go to showSettings so that hiding can later animate back
            // toward that button.
            showSettings(settingsButton, category);
        }
    };

    @NonNull
    protected final PilotingHudView.OnSwitchFpvButtonClickListener mOnSwitchFpvButtonClickListener = new PilotingHudView.OnSwitchFpvButtonClickListener() {
        @Override
        public void onSwitchFpvButtonClick() {
            startFpv();
        }
    };

    public PilotingUIController(@NonNull Context context,
                                @NonNull DroneModel droneModel,
                                @Nullable SkyControllerModel remoteCtrlModel,
                                @NonNull Window activityWindow,
                                @NonNull ARDISCOVERY_PRODUCT_ENUM product,
                                @NonNull PermissionChecker permissionChecker,
                                @NonNull SmartLocationManager locationManager,
                                @NonNull GamePadManager gamePadManager,
                                @NonNull LocalSettingsModel localSettingsModel,
                                @Nullable Bundle savedInstanceState,
                                @Nullable OnOrientationChangeNeededListener orientationChangeNeededListener,
                                @NonNull OnHudAccessDeniedListener onHudAccessDeniedListener,
                                int launchMode) {
        mContext = context;
        mActivityWindow = activityWindow;
        mProduct = product;
        mPermissionChecker = permissionChecker;
        mOrientationChangeNeededListener = orientationChangeNeededListener;
        mOnHudAccessDeniedListener = onHudAccessDeniedListener;
        mLaunchMode = launchMode;

        // Both views are looked up in the activity window, so the layout holding layout_root and
        // settings_view must already be inflated.
        mRootView = (ViewGroup) activityWindow.findViewById(R.id.layout_root);
        mSettingsView = (SettingsView) mRootView.findViewById(R.id.settings_view);

        mProductColor = new ProductColor(mContext);

        // Initialize buttons listeners
        initButtonsOnClickListeners();

        //Models
        mDroneModel = droneModel;
        mRemoteCtrlModel = remoteCtrlModel;
        mLocalSettingsModel = localSettingsModel;

        mGamePadManager = gamePadManager;

        // Only the distance to the drone and the bearing reach the HUD; distanceToHome and
        // rotation updates are ignored.
        mRelativePositionController = new RelativePositionController(mContext, locationManager, new RelativePositionController.Listener() {
            @Override
            public void updatePosition(float distanceToDrone, float distanceToHome, float bearing) {
                mHudView.updatePosition(distanceToDrone, bearing);
            }

            @Override
            public void updateRotation(float rotation) {
            }
        });

        // The UI starts out visible, so that a first showUi(false) from created() takes effect.
        mUiVisible = true;

        // Only the flag is restored here; the panel itself is reopened in created().
        if (savedInstanceState != null) {
            mSettingsVisible = savedInstanceState.getBoolean(SAVED_STATE_SETTINGS_VISIBLE);
        }

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A connected, uncalibrated drone on the ground gets the calibration dialog at
        // construction, and in that case the launch-mode-1 FPV auto-start is skipped.
        if (mDroneModel.getConnectionState().isDroneConnected() &&
                !mDroneModel.getCalibrationState().isDroneCalibrated() &&
                !mDroneModel.isFlying()) {
            createCalibrationDialog();
            mCalibrationDialog.show();
        } else if (launchMode == 1) {
            autoStartFpv();
        }
    }

    @CallSuper
    protected void created() {
        // showUi(false) reaches mHudView, so the HUD must be available when created() runs.
        if (mSettingsVisible) {
            showSettingsView();
            showUi(false);
        }
        // Settings-model changes refresh the settings panel through mLocalSettingsListener.
        mLocalSettingsModel.addListener(mLocalSettingsListener);
    }

    // INIT BUTTONS LINSTENERS ///////
    private void initButtonsOnClickListeners() {
        mSettingsView.setOnBackButtonClickListener(new SettingsView.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                Log.d(TAG, "click on settings back");
                // Routing through onBackPressed also hides the soft keyboard and switches the
                // mapper back to piloting.
                onBackPressed();
            }
        });

    }

    @Override
    @CallSuper
    public void start() {
        // stop() removes these registrations, so every start() must be paired with a stop().
        mDroneModel.addListener(mDroneModelListener);

        mLocalSettingsModel.listenEvents(mContext, true);
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);

        mHudView.start();

        // Rebuilds the dialog that stop() dismissed, but only if the drone is still connected,
        // uncalibrated and not flying; the flag is cleared in either case.
        if (mCalibrationDialogDisplayed) {
            mCalibrationDialogDisplayed = false;
            if (mDroneModel.getConnectionState().isDroneConnected() &&
                    !mDroneModel.getCalibrationState().isDroneCalibrated() &&
                    !mDroneModel.isFlying()) {
                createCalibrationDialog();
                mCalibrationDialog.show();
            }
        }
    }

    @Override
    @CallSuper
    public void resume() {
        mRelativePositionController.resume();
        mHudView.resume();
        // Restores mode 2 or 0 after pause() set the gamepad to mode 1.
        updateGamePadMode();
    }

    @Override
    @CallSuper
    public void pause() {
        if (mSelectedGamePad != null) {
            // resume() sets the mode back through updateGamePadMode.
            mSelectedGamePad.setMode(1);
        }
        mHudView.pause();
        mRelativePositionController.pause();
    }

    @Override
    @CallSuper
    public void stop() {
        mHudView.stop();
        mDroneModel.removeListener(mDroneModelListener);
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
        mLocalSettingsModel.listenEvents(mContext, false);

        // The dismiss listener clears mCalibrationDialog when it runs, so this flag is what lets
        // start() know the dialog was open.
        if (mCalibrationDialog != null && mCalibrationDialog.isShowing()) {
            mCalibrationDialog.dismiss();
            mCalibrationDialogDisplayed = true;
        }

        // The active mapper is also cleared here, just as it is each time it gets replaced.
        if (mCurrentMapper != null) {
            mCurrentMapper.clear();
        }
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Only the settings flag is stored by this class; the HUD writes its own state.
        savedInstanceState.putBoolean(SAVED_STATE_SETTINGS_VISIBLE, mSettingsVisible);
        mHudView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    @CallSuper
    public void destroy() {
        mHudView.destroy();
        mLocalSettingsModel.close();
        mSettingsView.onDestroy();
    }

    @Override
    @CallSuper
    public void lowMemory() {
        mHudView.lowMemory();
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackButtonClick");

        boolean consumed;
        // While settings are shown, back always closes them and reports the event as consumed;
        // otherwise the HUD decides.
        if (mSettingsVisible) {
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
            }
            hideSettings();
            consumed = true;
        } else {
            consumed = mHudView.onBackPressed();
        }

        return consumed;
    }

    @Override
    public void onSettingsPressed() {
        // Toggles the panel: closes it through onBackPressed when open, otherwise opens it with no
        // anchor button and category -1.
        if (mSettingsVisible) {
            onBackPressed();
        } else {
            showSettings();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean eventConsumed = false;
        // Input goes only to the mapper for the current screen; with no gamepad selected, each
        // event is reported as not consumed.
        if (mCurrentMapper != null) {
            eventConsumed = mCurrentMapper.onKeyUp(keyCode, event);
        }
        return eventConsumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean eventConsumed = false;
        if (mCurrentMapper != null) {
            eventConsumed = mCurrentMapper.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY,
                                   float rightJoystickX, float rightJoystickY,
                                   float topLeftJoystickX, float topLeftJoystickY,
                                   float topRightJoystickX, float topRightJoystickY) {
        boolean eventConsumed = false;
        if (mCurrentMapper != null) {
            eventConsumed = mCurrentMapper.onJoystickEvent(leftJoystickX, leftJoystickY,
                    rightJoystickX, rightJoystickY,
                    topLeftJoystickX, topLeftJoystickY,
                    topRightJoystickX, topRightJoystickY);
        }
        return eventConsumed;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent event) {
        boolean eventConsumed = false;
        if (mCurrentMapper != null) {
            eventConsumed = mCurrentMapper.onGenericMotionEvent(event);
        }
        return eventConsumed;
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        // Trigger events are never consumed at this level.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // nothing to do
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHudView.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void showSettingsView();

    protected void onSelectedGamePadChange() {
        if (mSelectedGamePad != null) {
            // Both mappings share one input connection built on the activity's content view.
            @SuppressWarnings("ConstantConditions") BaseInputConnection baseInputConnection = new BaseInputConnection(mActivityWindow.findViewById(android.R.id.content), true);
            // init mappers
            GamePadMapping mapping = GamePadMappingFactory.create(mContext,
                    mSelectedGamePad, mProduct,
                    0, 1, 2,
                    mDroneModel,
                    this,
                    null,
                    baseInputConnection);
            mPilotingMapper = new CommandMapper(mContext,
                    mapping,
                    new GamePadLocalPreferences(mContext, mSelectedGamePad.getType(), mProduct, 0, null, null).getGamePadJoystickParams());

            mapping = GamePadMappingFactory.create(mContext,
                    mSelectedGamePad, mProduct,
                    0, 0, 2,
                    mDroneModel,
                    this,
                    null,
                    baseInputConnection);
            mNavigationMapper = new CommandMapper(mContext, mapping);
            // Chooses navigation or piloting according to mSettingsVisible.
            updateCurrentMapper();
        } else {
            // With no gamepad, the old active mapper is cleared before all three references are
            // dropped, so later events report not consumed.
            if (mCurrentMapper != null) {
                mCurrentMapper.clear();
            }
            mPilotingMapper = null;
            mNavigationMapper = null;
            mCurrentMapper = null;
        }
    }

    /**
     * Does nothing when no gamepad is selected. Otherwise it clears the outgoing mapper and picks
     * one; for example, showSettings sets mSettingsVisible to true and then this selects
     * mNavigationMapper.
     */
    protected void updateCurrentMapper() {
        if (mSelectedGamePad != null) {
            if (mCurrentMapper != null) {
                mCurrentMapper.clear();
            }
            if (mSettingsVisible) {
                mCurrentMapper = mNavigationMapper;
            } else {
                mCurrentMapper = mPilotingMapper;
            }
        }
    }

    private void updateGamePadMode() {
        if (mSelectedGamePad != null) {
            // Mode 2 while settings are visible, mode 0 otherwise.
            mSelectedGamePad.setMode(mSettingsVisible ? 2 : 0);
        }
    }

    private void showSettings() {
        showSettings(null, -1);
    }

    @CallSuper
    public void showSettings(@Nullable View settingsButton, int category) {
        showUi(false);

        mSettingsVisible = true;
        mSettingsButton = settingsButton;

        updateGamePadMode();
        updateCurrentMapper();
    }

    @CallSuper
    public void hideSettings() {
        // If the panel is visible, the HUD comes back only once the hide animation toward
        // mSettingsButton finishes; otherwise it returns at once. The flag and mapper switch below
        // happen straight away, without waiting for the animation.
        if (mSettingsView.getVisibility() == View.VISIBLE) {
            SettingsAnimation.hideSettings(mSettingsView, mSettingsButton, new Runnable() {
                @Override
                public void run() {
                    // By the time this runs, mSettingsVisible is already false, so updateView
                    // refreshes the HUD rather than the panel.
                    showUi(true); // show ui after animation finished
                }
            });
        } else {
            showUi(true);
        }

        mSettingsVisible = false;
        mSettingsButton = null;

        updateGamePadMode();
        updateCurrentMapper();
    }

    protected void showUi(boolean show) {
        // No-op when nothing changes, so a second showUi(false) does not reach the HUD. Becoming
        // visible again pulls the current model state through updateView.
        if (mUiVisible != show) {
            mUiVisible = show;
            mHudView.showUi(show);
            if (show) {
                updateView();
            }
        }
    }

    public void updateView() {
        // The connection state is always checked first, which may raise the calibration dialog
        // before either view is refreshed.
        updateConnectionState(mDroneModel.getConnectionState());

        if (!mSettingsVisible) {
            mRelativePositionController.updateDroneLocation(mDroneModel.getPosition().getLocation());
            mHudView.updateView();
        } else {
            updateSettingsView();
        }
    }

    public void updateSettingsView() {
        // The panel is refreshed only while it is visible.
        if (mSettingsView.getVisibility() == View.VISIBLE) {
            mSettingsView.update();
        }
    }

    private void updateConnectionState(@NonNull ConnectionManager.ConnectionState connectionState) {
        // Acts only on a change. The calibration prompt fires only on a move from not connected to
        // connected, for example STATE_UNKNOWN to a connected state while the drone is
        // uncalibrated and landed. A change that keeps the drone connected only updates the HUD.
        if (mConnectionState != connectionState) {
            boolean wasConnected = mConnectionState.isDroneConnected();
            mConnectionState = connectionState;
            boolean connected = mConnectionState.isDroneConnected();

            if (!wasConnected && connected) {
                if (!mDroneModel.getCalibrationState().isDroneCalibrated() &&
                        !mDroneModel.isFlying()) {
                    // An existing dialog is reused instead of being rebuilt.
                    if (mCalibrationDialog == null) {
                        createCalibrationDialog();
                    }
                    mCalibrationDialog.show();
                }
            }

            mHudView.updateConnectionState(connectionState);
        }
    }

    private void createCalibrationDialog() {
        // Any earlier dialog is dismissed and dropped first, so this field holds at most one
        // dialog.
        if (mCalibrationDialog != null) {
            mCalibrationDialog.dismiss();
            mCalibrationDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.calibration_message_dialog)
                .setTitle(R.string.calibration_title_dialog);
        // Add the buttons
        builder.setNeutralButton(R.string.calibration_calibrate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The calibration state is reset before the calibration activity starts for the
                // drone's product.
                mDroneModel.getCalibrationState().reset();
                mContext.startActivity(CalibrationActivity.getStartingIntent(mContext, mDroneModel.getProduct()));
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the current dialog clears the field, so a late dismiss from a replaced
                // dialog keeps mCalibrationDialog set.
                if (mCalibrationDialog == dialog) {
                    mCalibrationDialog = null;
                }
            }
        });

        // The field is assigned only after the dialog is created, and the dismiss listener above
        // compares against this instance.
        mCalibrationDialog = builder.create();
    }

    private void autoStartFpv() {
        // && binds tighter than ||, so the stored mode is switched when the drone is connected
        // with mode 1, or disconnected with mode 0. For example, disconnected with mode 0 calls
        // switchMode, and FPV then starts either way.
        int mFpvViewMode = mLocalSettingsModel.getFpvViewModePreference().getViewMode();
        if (mDroneModel.getConnectionState().isDroneConnected() && mFpvViewMode == 1 ||
                !mDroneModel.getConnectionState().isDroneConnected() && mFpvViewMode == 0) {
            mLocalSettingsModel.getFpvViewModePreference().switchMode();
        }
        startFpv();
    }

    private void startFpv() {
        // Used both by the HUD's switch button and by the launch-mode-1 auto-start.
        mContext.startActivity(FpvPilotingActivity.getStartingIntent(mContext));
    }

    // MODELS LISTENERS ///////

    @NonNull
    private final Model.Listener mDroneModelListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateView();
        }
    };

    @NonNull
    private final Model.Listener mLocalSettingsListener = new Model.Listener() {
        @Override
        public void onChange() {
            updateSettingsView();
        }
    };

    @NonNull
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {
        @Override
        public void onGamePadChange(@Nullable GamePad selectedGamePad) {
            // A gamepad counts only when it is non-null and connected; otherwise the selection is
            // cleared. Either way the mappers are rebuilt below.
            if (selectedGamePad != null && selectedGamePad.isConnected()) {
                Log.d(TAG, "game pad found and connected, activate navigation mode");
                mSelectedGamePad = selectedGamePad;

                if (mSelectedGamePad.isASkyController()) {
                    // call orientation change
                    if (mOrientationChangeNeededListener != null) {
                        // A SkyController makes the host request an orientation change with true,
                        // when a listener is set.
                        mOrientationChangeNeededListener.onOrientationChangeNeeded(true);
                    }
                }
                // The gamepad mode is set before the mappers are built for it.
                updateGamePadMode();
            } else {
                mSelectedGamePad = null;
            }
            onSelectedGamePadChange();
        }
    };

    public void onThermalButtonClick() {
        // The target activity is chosen by class-name string: the camera-switch screen when the
        // drone is connected, the thermal screen otherwise, started through Intent.setClassName.
        String activityClass = mDroneModel.getConnectionState().isDroneConnected() ?
                "com.renrinix.freeflight.thermal.CameraSwitchActivity" :
                "com.renrinix.freeflight.thermal.ThermalActivity";
        mContext.startActivity(new Intent().setClassName(mContext, activityClass));
    }

}
