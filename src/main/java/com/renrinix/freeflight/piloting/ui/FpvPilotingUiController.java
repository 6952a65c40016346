/*
 * Runs the first-person-view piloting screen. The constructor finds the root layout and stop
 * button in the activity window and builds a radar and a relative-position tracker. It also builds
 * a settings panel chosen by drone model type, then hands all of these to an FpvController. start
 * subscribes to gamepad selection and marks FPV as enabled in local settings, and stop undoes
 * both. The mSettingsVisible flag decides the gamepad mode and whether content switching runs.
 * Key, motion, joystick and trigger input goes to the current CommandMapper when one exists, and
 * that mapper is rebuilt whenever the selected gamepad changes.
 */
package com.renrinix.freeflight.piloting.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageButton;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.gamepad.mapper.CommandMapper;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.fpv.FpvController;
import com.renrinix.freeflight.piloting.ui.fpv.FpvUiCommandController;
import com.renrinix.freeflight.piloting.ui.radar.Radar;
import com.renrinix.freeflight.piloting.ui.settings.FixedWingSettingsView;
import com.renrinix.freeflight.piloting.ui.settings.QuadcopterSettingsView;
import com.renrinix.freeflight.piloting.ui.settings.SettingsView;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class FpvPilotingUiController implements UIController, FpvUiCommandController {

    /**
     * A click closes the screen through the back-button listener, and on pre-Lollipop devices its
     * icon is re-tinted at construction.
     */
    @NonNull
    private final ImageButton mStopFpvButton;

    /**
     * Null when the drone model is neither BebopModel nor FixedWingModel; then no panel exists and
     * start skips controller setup.
     */
    @Nullable
    private final SettingsView<?, ?, ?> mSettingsView;

    /**
     * Built when a connected gamepad is selected and set to null otherwise; while null, every
     * input handler returns false.
     */
    @Nullable
    private CommandMapper mMapper;

    @Nullable
    private GamePad         mGamePad;

    @Nullable
    private final DroneModel mDroneModel;

    @Nullable
    private final SkyControllerModel mRemoteCtrlModel;

    @NonNull
    private FpvController mFpvController;

    @NonNull
    private ViewGroup mRootLayout;

    @NonNull
    private Context mContext;

    @NonNull
    private Radar mRadar;

    @NonNull
    private GamePadManager mGamePadManager;

    @NonNull
    private RelativePositionController mRelativePositionController;

    /**
     * Only the distance to the drone is used; distance to home, bearing and rotation are dropped.
     */
    @NonNull
    private final RelativePositionController.Listener mRelativePositionControllerListener = new RelativePositionController.Listener() {

        @Override
        public void updatePosition(float distanceToDrone, float distanceToHome, float bearing) {
            if(mRelativePositionController.isAvailable()) {
                // Inside this branch the availability argument is always true.
                mFpvController.updateDistance(mRelativePositionController.isAvailable(), distanceToDrone);
            }
        }

        @Override
        public void updateRotation(float rotation) {

        }
    };

    @NonNull
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener() {

        @Override
        public void onGamePadChange(@Nullable GamePad selectedGamePad) {
            // A connected pad becomes the current pad, and a new navigation mapping is built from
            // it, the drone model, this controller (passed twice) and an input connection on the
            // root layout.
            if(selectedGamePad != null && selectedGamePad.isConnected()) {
                setGamePad(selectedGamePad);
                final GamePadMapping navigationMapping = GamePadMappingFactory.create(
                        mContext, selectedGamePad, null, 0, 0, 2, mDroneModel, FpvPilotingUiController.this, FpvPilotingUiController.this, new BaseInputConnection(mRootLayout, true)
                );
                mMapper = new CommandMapper(mContext, navigationMapping);
            } else {
                // A missing or disconnected pad clears both the pad and the mapper, so input falls
                // through unhandled.
                setGamePad(null);
                mMapper = null;
            }
        }
    };

    @NonNull
    private final LocalSettingsModel mLocalSettingsModel;

    /**
     * True while the settings panel is shown; only onSettingsPressed flips it.
     */
    private boolean mSettingsVisible;

    @NonNull
    private UIController.OnBackButtonClickListener mBackButtonClickListener;

    public FpvPilotingUiController(@NonNull Context context, @NonNull Window activityWindow, @NonNull PermissionChecker permissionChecker, @NonNull SmartLocationManager locationManager, @NonNull VideoStreamingController videoStreamingController, @NonNull GamePadManager gamePadManager, @NonNull LocalSettingsModel localSettingsModel, @Nullable  DroneModel droneModel, @Nullable SkyControllerModel remoteCtrlModel, @NonNull OnBackButtonClickListener backButtonClickListener) {
        mContext = context;
        mGamePadManager = gamePadManager;
        mLocalSettingsModel = localSettingsModel;
        mDroneModel = droneModel;
        mRemoteCtrlModel = remoteCtrlModel;
        mBackButtonClickListener = backButtonClickListener;

        mRadar = new Radar(mContext, locationManager, droneModel, remoteCtrlModel);
        mRelativePositionController = new RelativePositionController(mContext, locationManager, mRelativePositionControllerListener);

        mRootLayout = (ViewGroup) activityWindow.findViewById(R.id.layout_root);
        mStopFpvButton = (ImageButton) activityWindow.findViewById(R.id.button_stop_fpv);
        mStopFpvButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBackButtonClickListener.onBackButtonClick();
            }
        });

        // The panel is created and hidden before FpvController is built because it is passed into
        // it.
        mSettingsView = createSettingsView(droneModel, remoteCtrlModel);
        if (mSettingsView != null) {
            mSettingsView.setVisibility(View.GONE);
        }

        // FpvController
        mFpvController = new FpvController(mContext, mLocalSettingsModel, droneModel, remoteCtrlModel, mRadar, activityWindow, permissionChecker, videoStreamingController, mRootLayout, mSettingsView, false, new FpvController.PermissionListener() {

            @Override
            public void onPermissionDenied() {
                mBackButtonClickListener.onBackButtonClick();
            }
        });

        fixPreLollipopTheme();
    }

    /**
     * BebopModel gets the quadcopter panel and FixedWingModel the fixed-wing panel; any other
     * model, including null, gets none.
     */
    @Nullable
    private SettingsView<?, ?, ?> createSettingsView(@Nullable DroneModel droneModel, @Nullable SkyControllerModel remoteCtrlModel) {
        if (droneModel instanceof BebopModel) {
            return new QuadcopterSettingsView(mContext);
        } else if (droneModel instanceof FixedWingModel) {
            return new FixedWingSettingsView(mContext);
        }
        return null;
    }

    @Override
    public void start() {
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);
        mLocalSettingsModel.getFpvStatePreference().setFpvEnabled(true);
        // The casts hold because createSettingsView chose the panel from the same model type, so
        // BebopModel always pairs with QuadcopterSettingsView.
        if (mSettingsView != null && mDroneModel instanceof BebopModel) {
            ((QuadcopterSettingsView) mSettingsView).initController((BebopModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRelativePositionController, -1);
        } else if (mSettingsView != null && mDroneModel instanceof FixedWingModel) {
            ((FixedWingSettingsView) mSettingsView).initController((FixedWingModel) mDroneModel, mLocalSettingsModel, mRemoteCtrlModel, mRelativePositionController, -1);
        }
    }

    @Override
    public void resume() {
        // Pause stops the same two parts in reverse order.
        mFpvController.resume();
        mRadar.resume();
    }

    @Override
    public void pause() {
        mRadar.pause();
        mFpvController.pause();
    }

    @Override
    public void stop() {
        // Clears the FPV flag that start set and detaches the gamepad listener, so no mapper is
        // rebuilt while stopped.
        mLocalSettingsModel.getFpvStatePreference().setFpvEnabled(false);
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {

    }

    @Override
    public void destroy() {
        // The gamepad listener is not touched here because stop already removed it.
        mRelativePositionController.unregisterListener(mRelativePositionControllerListener);
        if (mSettingsView != null) {
            mSettingsView.onDestroy();
        }
    }

    @Override
    public void lowMemory() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mFpvController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        // An open settings panel consumes the back press by closing itself; false lets the caller
        // handle back normally.
        if (mSettingsVisible) {
            onSettingsPressed();
            return true;
        } else {
            return false;
        }
    }

    private void updateGamePadMode() {
        if (mGamePad != null) {
            // The pad uses mode 2 while settings are visible and mode 0 otherwise; the mapper is
            // cleared on every mode change or pad change.
            mGamePad.setMode(mSettingsVisible ? 2 : 0);
        }
        if (mMapper != null) {
            mMapper.clear();
        }
    }

    public void setGamePad(@Nullable GamePad gamePad) {
        mGamePad = gamePad;
        updateGamePadMode();
    }

    @Override
    public void onSettingsPressed() {
        if (!mSettingsVisible) {
            mFpvController.showSettings();
        } else {
            mFpvController.hideSettings();
        }
        // The flag flips after the show or hide call, so the branch tests the old state;
        // updateGamePadMode then reads the new state.
        mSettingsVisible = !mSettingsVisible;
        updateGamePadMode();
    }

    @Override
    public void switchFpvContent() {
        // Content switching is ignored while the settings panel is open.
        if (!mSettingsVisible) {
            mFpvController.switchFpvContent();
        }
    }

    @Override
    public void switchFpvViewModeCommand() {
        mLocalSettingsModel.getFpvViewModePreference().switchMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        // Every key event refreshes the visible settings panel before the mapper sees it; the
        // result is true only if a mapper exists and consumes the event.
        if(mSettingsVisible) {
            mFpvController.refreshSettings();
        }
        return mMapper != null && mMapper.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        if(mSettingsVisible) {
            mFpvController.refreshSettings();
        }
        return mMapper != null && mMapper.onKeyUp(keyCode, keyEvent);
    }

    /**
     * With no mapper, motion, joystick and trigger events all return false.
     */
    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent) {
        return mMapper != null && mMapper.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        return mMapper != null && mMapper.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return mMapper != null && mMapper.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }

    private void fixPreLollipopTheme() {
        // The icon is wrapped in a theme-tinted drawable only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mStopFpvButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mStopFpvButton.getDrawable()));
        }
    }
}
