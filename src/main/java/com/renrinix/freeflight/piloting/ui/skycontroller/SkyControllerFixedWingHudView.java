/*
 * Piloting HUD for a fixed-wing drone flown with a SkyController. One-finger touches go to a
 * JoystickController driving a FixedWingJoystickHandler, two-finger gestures go to the camera
 * touch view, and the loiter switch reports its changes to a listener built on the fixed-wing
 * model. updateView refreshes telemetry, the remote-controller state, the camera view and the
 * loiter switch, while the flight-phase hooks decide what the flying button and info text show.
 * The constructor casts its models, so the drone model must be a FixedWingModel and the remote
 * model a SkyControllerModel, and it calls created() last to register listeners. start, pause and
 * stop are forwarded to the joystick controller.
 */
package com.renrinix.freeflight.piloting.ui.skycontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.video.VideoStreamingController;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.CameraTouchView;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.JoystickController;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.piloting.ui.TouchController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.fixedwing.FixedWingJoystickHandler;
import com.renrinix.freeflight.piloting.ui.fixedwing.LoiterSwitchButtonValueChangedListener;
import com.renrinix.freeflight.piloting.ui.settings.camera.CameraSettingsHudView;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.piloting.widget.SwitchButton;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SkyControllerFixedWingHudView extends SkyControllerHudView {
    /**
     * Last circling direction applied to the loiter switch; -1 makes the first known direction
     * update the image.
     */
    private int mCirclingDirection = -1;

    @NonNull
    private final JoystickController<FixedWingModel> mJoystickController;
    @NonNull
    private final CameraTouchView mCameraTouchView;
    @NonNull
    private final SwitchButton mLoiterSwitchButton;
    @NonNull
    private final TextView mInfoTextView;

    public SkyControllerFixedWingHudView(@NonNull Context context,
                                         @NonNull ViewGroup rootView,
                                         @NonNull DroneModel droneModel,
                                         @NonNull Model remoteCtrlModel,
                                         @NonNull IJoystickPreferences joystickPreferences,
                                         @NonNull FpvStatePreference fpvStatePreference,
                                         @NonNull RelativePositionController relativePositionController,
                                         @NonNull VideoStreamingController videoStreamingController,
                                         @Nullable Bundle savedInstanceState,
                                         @Nullable UIController.OnBackButtonClickListener backButtonClickListener,
                                         @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener,
                                         @NonNull PilotingHudView.OnSwitchFpvButtonClickListener switchFpvButtonClickListener,
                                         int viewIndex) {
        // A new LocalSettingsModel is built from the two preferences; the cast fails with
        // ClassCastException if remoteCtrlModel is not a SkyControllerModel.
        super(context, R.layout.activity_hud_piloting_sc_fixed_wing, rootView, droneModel, (SkyControllerModel) remoteCtrlModel, new LocalSettingsModel(context, joystickPreferences, fpvStatePreference), relativePositionController, videoStreamingController, savedInstanceState, backButtonClickListener, settingsButtonClickListener, switchFpvButtonClickListener, viewIndex);

        // The same handler drives the joysticks and, through setCameraListener below, the camera
        // touch view.
        FixedWingJoystickHandler joystickHandler = new FixedWingJoystickHandler(context, (FixedWingModel) droneModel);

        mJoystickController = new JoystickController<>(context, this, joystickHandler, joystickPreferences, false);

        mCameraTouchView = (CameraTouchView) findViewById(R.id.camera_controller_view);
        // mTouchController is inherited; one-finger input goes to the joysticks, while two-finger
        // drags and double taps go to the camera view.
        mTouchController = (TouchController) findViewById(R.id.touch_controller_view);
        mTouchController.setOneFingerTouchListener(mJoystickController);
        mTouchController.setTwoFingerDoubleTabListener(mCameraTouchView);
        mTouchController.setTwoFingerTouchListener(mCameraTouchView);
        mCameraTouchView.setCameraListener(joystickHandler);
        mLoiterSwitchButton = (SwitchButton) findViewById(R.id.switch_button_loiter);
        mLoiterSwitchButton.setOnSwitchValueChangedListener(new LoiterSwitchButtonValueChangedListener((FixedWingModel) mDroneModel));
        mInfoTextView = (TextView) findViewById(R.id.text_info);
        FontUtils.applyFont(context, mInfoTextView);

        initFixedWingButtonsOnClickListeners();

        // Hidden until a flight phase or a missing remote gives it a message.
        mInfoTextView.setVisibility(View.GONE);

        // The joystick switch is shown at creation only if the remote is already connected.
        if (isSkycontrollerConnected()) {
            showJoysticksSwitch();
        }

        // Called last because the remote listener it registers calls updateView, which uses the
        // views assigned above.
        created();
    }

    private void initFixedWingButtonsOnClickListeners() {
        // The CANCEL action does nothing unless the drone is currently landing.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.CANCEL, new DroneFlyingButtonView.FlyingCommand() {
            @Override
            public void execute() {
                if (mDroneModel.getFlyingState() == DroneModel.LANDING) {
                    mDroneModel.cancelLanding();
                }
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Joysticks start after the HUD, and pause and stop halt them before the HUD.
        mJoystickController.start();
    }

    @Override
    public void pause() {
        mJoystickController.pause();
        super.pause();
    }

    @Override
    public void stop() {
        mJoystickController.stop();
        super.stop();
    }

    @Override
    protected boolean isFpvSupported() {
        return true;
    }

    @Override
    protected boolean isSkyControllerMandatory() {
        return true;
    }

    @Override
    protected void updateUiWaitingUserTakeOffAction() {
        // The flying button is hidden in this phase, and the info text carries the take-off prompt
        // instead.
        mTelemetryUiController.setFlyingButtonVisibility(View.GONE);

        mInfoTextView.setText(R.string.piloting_shake_drone_start);
        mInfoTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateUiOnDroneOnTheGround() {
        mTelemetryUiController.setFlyingButtonVisibility(View.GONE);
        mInfoTextView.setVisibility(View.GONE);
    }

    @Override
    protected void updateUiOnDroneLanding() {
        // While landing, the flying button shows CANCEL, which is wired to the command set in
        // initFixedWingButtonsOnClickListeners.
        mTelemetryUiController.setFlyingButtonVisibility(View.VISIBLE);
        mTelemetryUiController.setFlyingState(DroneFlyingButtonView.CANCEL);

        int landingState = ((FixedWingModel) mDroneModel).getLandingState();
        // A landingState of 0 shows the linear_landing text, 1 shows the circular_landing text,
        // and any other value hides the info text.
        if (landingState == 0) {
            mInfoTextView.setText(R.string.linear_landing);
            mInfoTextView.setVisibility(View.VISIBLE);
        } else if (landingState == 1) {
            mInfoTextView.setText(R.string.circular_landing);
            mInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mInfoTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUiOnDroneInTheAir() {
        super.updateUiOnDroneInTheAir();
        mTelemetryUiController.setFlyingButtonVisibility(View.VISIBLE);
        mInfoTextView.setVisibility(View.GONE);
    }

    @Override
    public void updateView(@NonNull DroneModel model) {
        super.updateView(model);

        final FixedWingModel fixedWingModel = (FixedWingModel) model;

        // Checked on every update, so the error text and background are applied again each time
        // while the remote stays disconnected.
        if (!isSkycontrollerConnected()) {
            mInfoTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.piloting_fixed_wing_info_error));
            mInfoTextView.setText(R.string.piloting_remote_required);
            mInfoTextView.setVisibility(View.VISIBLE);
        }

        if (fixedWingModel.getConnectionState().isDroneConnected()) {
            mTelemetryUiController.updateAltitude(mDroneModel.getRelativeAltitude(), mDroneModel.isGpsFixed());
            // The battery is flagged when either the low or the critical battery alert is present.
            mTelemetryUiController.updateBatteryLevel(fixedWingModel.getBatteryLevel(), fixedWingModel.getAlertContainer().hasOneAlert(Alert.LOW_BATTERY, Alert.CRITICAL_BATTERY));
            mTelemetryUiController.updateGpsFixedStatus(mDroneModel.getGpsFixStatus(), false);
            mTelemetryUiController.updateRssiLevel(mDroneModel.getRssi());
        } else {
            // With no drone link, telemetry is reset through setDisconnectedValues and
            // onDroneDisconnected instead of being read from the model.
            mTelemetryUiController.setDisconnectedValues();
            mTelemetryUiController.onDroneDisconnected();
        }

        // These run whether or not the drone is connected.
        mTelemetryUiController.updateRemoteCtrl(mRemoteCtrlModel);
        updateCameraControllerView(fixedWingModel);

        updateCoPiloting();
        updateLoiter(fixedWingModel);
    }

    @Override
    protected void updateAlertMessage() {
        // Alerts
        if (mDroneModel.getConnectionState().isDroneConnected()) {
            // Alerts are refreshed only while connected; otherwise the alert view keeps what it
            // last showed.
            List<Alert> alerts = mDroneModel.getAlertContainer().getGenericAlerts(false);
            if (mAlertView.refresh(alerts)) {
                // Vibrates for 100 ms whenever refresh returns true.
                mVibrator.vibrate(100L);
            }
        }

        // The repeating sound follows the alert view: it plays while the view is visible and the
        // HUD is not paused, and stops otherwise.
        if (mAlertView.getVisibility() == View.VISIBLE && !mPause) {
            mAlertSound.startRepeatSound();
        } else {
            mAlertSound.stopRepeatSound();
        }
    }

    private void updateCameraControllerView(@NonNull FixedWingModel fixedWingModel) {
        mCameraTouchView.update(fixedWingModel);
    }

    private void updateLoiter(@NonNull FixedWingModel fixedWingModel) {
        int circlingDirection = fixedWingModel.getCirclingDirectionState().getCirclingDirection();

        // Direction 0 sets switch image 1 and direction 1 sets image 0; any other value is cached
        // but leaves the image as it was.
        if (circlingDirection != mCirclingDirection) {
            mCirclingDirection = circlingDirection;

            if (mCirclingDirection == 0) {
                mLoiterSwitchButton.changeSwitchButtonImage(1);
            } else if (mCirclingDirection == 1) {
                mLoiterSwitchButton.changeSwitchButtonImage(0);
            }
        }
    }

    @Override
    protected void updateFlyingState(int state) {
        // mFlyingState is read before super.updateFlyingState runs, so the tint is touched only
        // when the new state differs from the stored one; state 2 tints the loiter button green,
        // and any other state clears the tint.
        if (mFlyingState != state) {
            if ((state == 2)) {
                mLoiterSwitchButton.setButtonImageTint(ContextCompat.getColor(getContext(), R.color.green));
            } else {
                mLoiterSwitchButton.clearButtonImageTint();
            }
        }
        super.updateFlyingState(state);
    }

    @Override
    protected void changeJoystickVisibility(boolean visible) {
        mJoystickController.setVisible(visible);
    }

    @Override
    protected void exitCameraSettings() {
        // Only a visible loiter switch is faded, matching enterCameraSettings.
        if (mLoiterSwitchButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeIn(mLoiterSwitchButton);
        }

        super.exitCameraSettings();
    }

    @Override
    protected void hideJoysticks() {
        super.hideJoysticks();
        mJoystickController.resetJoysticks();
    }

    /**
     * These empty overrides stop the superclass behaviour for these two cases from ever running in
     * this HUD.
     */
    @Override
    protected void showJoysticksInStreamingModeWithoutGamepadConnected() {
    }

    @Override
    protected void showJoysticksInMapModeWithoutGamepadConnected() {
    }

    @Override
    protected void enterCameraSettings() {
        if (mLoiterSwitchButton.getVisibility() == View.VISIBLE) {
            CameraSettingsHudView.fadeOut(mLoiterSwitchButton);
        }

        super.enterCameraSettings();
    }

    @Override
    public void updateScreenRotation() {
        // Only the joystick controller is told about the rotation; the superclass version is not
        // called.
        mJoystickController.sendCurrentRotation();
    }
}
