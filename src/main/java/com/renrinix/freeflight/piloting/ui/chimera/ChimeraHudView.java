/*
 * Builds the piloting HUD for a Chimera drone on top of the shared piloting HUD. The constructor
 * inflates the Chimera layout and wires one-finger touches to a joystick controller and two-finger
 * touches to the camera view, with one QuadcopterJoystickHandler behind both. It also attaches the
 * flying-button commands and the flight-plan panel actions. Lifecycle calls forward to the
 * joystick controller, and between resume and pause a listener on the remote-controller model
 * re-runs updateView with the drone model. updateView pushes telemetry, camera, move-to and
 * point-of-interest state into the UI, and a change in either of the last two statuses re-applies
 * the in-air layout while flying.
 */
package com.renrinix.freeflight.piloting.ui.chimera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.renrinix.freeflight.piloting.model.chimera.ChimeraModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;
import com.renrinix.freeflight.piloting.preference.IJoystickPreferences;
import com.renrinix.freeflight.piloting.ui.CameraTouchView;
import com.renrinix.freeflight.piloting.ui.HudView;
import com.renrinix.freeflight.piloting.ui.JoystickController;
import com.renrinix.freeflight.piloting.ui.PilotingHudView;
import com.renrinix.freeflight.piloting.ui.TouchController;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.quadcopter.QuadcopterJoystickHandler;
import com.renrinix.freeflight.piloting.widget.DroneFlyingButtonView;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.List;

/**
 * Silences the lint warning about a custom view without the standard constructors; this view has
 * only the long constructor below.
 */
@SuppressLint("ViewConstructor")
public class ChimeraHudView extends PilotingHudView
{
    /**
     * Last piloted POI and move-to statuses seen by updatePoiTapMode; starting at -1 means the
     * first incoming status other than -1 counts as a change.
     */
    private int mPilotedPOIStatus = -1;
    private int mMoveToStatus = -1;

    /**
     * Refreshes the whole HUD from the drone model whenever the remote-controller model changes,
     * so remote-controller state shown by updateView stays current; it is added in resume and
     * removed in pause.
     */
    private final Model.Listener mRemoteCtrlModelListener = new Model.Listener() {

        @Override
        public void onChange() {
            updateView(mDroneModel);
        }
    };

    @NonNull
    private final ViewGroup mContentView;
    @NonNull
    private View mFlightPlanOptionsView;
    @NonNull
    private View mFlightPlanClosePanel;
    @NonNull
    private final JoystickController<QuadcopterModel> mJoystickController;
    @NonNull
    private final CameraTouchView mCameraTouchView;

    public ChimeraHudView(@NonNull Context context, @NonNull ViewGroup rootView,
                          @NonNull ChimeraModel chimeraModel,
                          @Nullable SkyControllerModel remoteCtrlModel,
                          @NonNull IJoystickPreferences joystickPreferences,
                          @NonNull FpvStatePreference fpvStatePreference,
                          @NonNull RelativePositionController relativePositionController,
                          @NonNull VideoStreamingController videoStreamingController,
                          @Nullable Bundle savedInstanceState,
                          @Nullable UIController.OnBackButtonClickListener backButtonClickListener,
                          @NonNull HudView.OnSettingsButtonClickListener settingsButtonClickListener,
                          int launchMode)
    {
        // Hands the parent a new LocalSettingsModel built from the joystick and FPV preferences,
        // and null for the argument after the settings listener; the Chimera layout must contain
        // every view id looked up below, or the casts and later calls fail.
        super(context, R.layout.activity_hud_piloting_chimera, rootView, chimeraModel, remoteCtrlModel,
                new LocalSettingsModel(context, joystickPreferences, fpvStatePreference),
                relativePositionController, videoStreamingController,
                savedInstanceState, backButtonClickListener, settingsButtonClickListener,
                null, launchMode);

        mContentView = (ViewGroup) findViewById(R.id.hud_piloting_content);
        mCameraTouchView = (CameraTouchView) findViewById(R.id.camera_controller_view);
        // mTouchController is a field inherited from the parent class and is assigned here from
        // this layout.
        mTouchController = (TouchController) findViewById(R.id.touch_controller_view);

        mFlightPlanClosePanel = findViewById(R.id.hud_piloting_flightplan_close_panel);
        mFlightPlanOptionsView = findViewById(R.id.hud_piloting_flightplan_options);

        TextView infoTextView = (TextView) findViewById(R.id.text_info);

        // One handler serves both the joystick controller and the camera view's listener, so stick
        // and camera input reach the same ChimeraModel.
        QuadcopterJoystickHandler joystickHandler = new QuadcopterJoystickHandler(
                context, chimeraModel, joystickPreferences);

        mJoystickController = new JoystickController<>(context, this,
                joystickHandler, joystickPreferences, false);

        // One-finger gestures and double taps go to the joystick, two-finger ones to the camera
        // view.
        mTouchController.setOneFingerTouchListener(mJoystickController);
        mTouchController.setOneFingerDoubleTabListener(mJoystickController);
        mTouchController.setTwoFingerDoubleTabListener(mCameraTouchView);
        mTouchController.setTwoFingerTouchListener(mCameraTouchView);

        mCameraTouchView.setCameraListener(joystickHandler);

        initChimeraButtonsOnClickListeners();

        // With a SkyController connected, the joystick switch is shown; otherwise the info text is
        // made visible instead, with the app font applied.
        if (isSkycontrollerConnected()) {
            showJoysticksSwitch();
        } else {
            infoTextView.setVisibility(VISIBLE);

            FontUtils.applyFont(context, infoTextView);
        }
    }

    @Override
    public void start()
    {
        // The parent starts before the joystick controller; pause and stop undo them in the
        // reverse order.
        super.start();
        mJoystickController.start();
    }

    @Override
    public void resume()
    {
        super.resume();
        // The remote-controller model is nullable, so the listener is only added when one exists;
        // pause removes it under the same check, keeping adds and removes paired.
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.addListener(mRemoteCtrlModelListener);
        }
    }

    @Override
    public void pause()
    {
        if (mRemoteCtrlModel != null) {
            mRemoteCtrlModel.removeListener(mRemoteCtrlModelListener);
        }
        mJoystickController.pause();
        super.pause();
    }

    @Override
    public void stop()
    {
        mJoystickController.stop();
        super.stop();
    }

    /**
     * Attaches three flying-button commands to the telemetry controller, plus the open and close
     * handlers of the flight-plan options panel.
     */
    private void initChimeraButtonsOnClickListeners()
    {
        mTelemetryUiController.attachAction(DroneFlyingButtonView.CANCEL,
                new DroneFlyingButtonView.FlyingCommand() {
                    @Override
                    public void execute() {
                        // Land for unknown/airborne states, take off for grounded ones
                        switch (mDroneModel.getFlyingState()) {
                            // States -1, 1, 2, 3 and 7 call land; 0, 4 and 5 call takeOff; any
                            // other value does nothing.
                            case -1:
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                                mDroneModel.land();
                                break;
                            case 0:
                            case 4:
                            case 5:
                                mDroneModel.takeOff();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The cast throws ClassCastException unless the drone model is a QuadcopterModel; the same
        // holds for the POI stop command below.
        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_TAP,
                new DroneFlyingButtonView.FlyingCommand() {
                    @Override
                    public void execute() {
                       ((QuadcopterModel)mDroneModel).cancelMoveTo();
                    }
                });
        mTelemetryUiController.attachAction(DroneFlyingButtonView.STOP_POI,
                new DroneFlyingButtonView.FlyingCommand() {
                    @Override
                    public void execute() {
                        ((QuadcopterModel)mDroneModel).stopPilotedPOI();
                    }
                });

        // Shows the options panel and its close panel, then slides the content left by the panel
        // width over 200 ms; for example, a width of 300 px gives translationX -300.
        mFlightPlanToolbarView.setOptionsClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlightPlanClosePanel.setVisibility(VISIBLE);
                mFlightPlanOptionsView.setVisibility(VISIBLE);

                float optionsWidth = getResources().getDimension(R.dimen.piloting_flightplan_options_width);
                mContentView.animate()
                        .translationX(-optionsWidth)
                        .setDuration(200)
                        .start();
            }
        });

        // Tapping the close panel hides both views and slides the content back to translationX 0
        // in the same 200 ms.
        mFlightPlanClosePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlightPlanClosePanel.setVisibility(GONE);
                mFlightPlanOptionsView.setVisibility(GONE);

                mContentView.animate()
                        .translationX(0)
                        .setDuration(200)
                        .start();
            }
        });

    }

    @Override
    protected boolean isFpvSupported()
    {
        return false;
    }

    @Override
    protected boolean isSkyControllerMandatory()
    {
        return true;
    }

    @Override
    public void updateView(@NonNull DroneModel model)
    {
        super.updateView(model);

        // The cast assumes the model passed in is a ChimeraModel, as given to the constructor; any
        // other DroneModel type throws ClassCastException.
        ChimeraModel chimeraModel = (ChimeraModel) model;

        // Altitude, battery, GPS and signal values are only shown while the drone is connected;
        // otherwise the telemetry controller switches to its disconnected values.
        if (chimeraModel.getConnectionState().isDroneConnected()) {
            mTelemetryUiController.updateAltitude(mDroneModel.getRelativeAltitude(), mDroneModel.isGpsFixed());
            mTelemetryUiController.updateBatteryLevel(chimeraModel.getBatteryLevel(),
                    chimeraModel.getAlertContainer().hasOneAlert(Alert.LOW_BATTERY, Alert.CRITICAL_BATTERY));
            mTelemetryUiController.updateGpsFixedStatus(chimeraModel.getGpsFixStatus(), false);
            mTelemetryUiController.updateRssiLevel(chimeraModel.getRssi());
        } else {
            mTelemetryUiController.setDisconnectedValues();
            mTelemetryUiController.onDroneDisconnected();
        }

        // Remote-controller, camera and POI/move-to state are updated whether or not the drone is
        // connected; updateRemoteCtrl receives the nullable remote model as is.
        mTelemetryUiController.updateRemoteCtrl(mRemoteCtrlModel);
        updateCameraControllerView(chimeraModel);
        updatePoiTapMode(chimeraModel.getPilotedPOIStatus(), chimeraModel.getMoveToStatus());

        // The map controller can be null, so move-to and POI markers are only pushed to the map
        // when it exists.
        if (mMapUIController != null) {
            mMapUIController.updateMoveTo(chimeraModel.getMoveToStatus(),
                    chimeraModel.getMoveToLocation(), false);
            mMapUIController.updatePilotedPOI(chimeraModel.getPilotedPOIStatus(),
                    chimeraModel.getPilotedPOILocation(), false);
        }
    }

    @Override
    protected void updateUiOnDroneOnTheGround()
    {
        // Without a SkyController, the ground state only hides the flying button instead of
        // applying the parent's ground layout.
        if (isSkycontrollerConnected()) {
            super.updateUiOnDroneOnTheGround();
        } else {
            mTelemetryUiController.setFlyingButtonVisibility(GONE);
        }
    }

    @Override
    protected void updateUiOnDroneInTheAir()
    {
        super.updateUiOnDroneInTheAir();
        // Set after the parent's in-air layout so this visibility is applied last.
        if (!isSkycontrollerConnected()) {
            mTelemetryUiController.setFlyingButtonVisibility(VISIBLE);
        }
    }

    private void updateCameraControllerView(@NonNull ChimeraModel chimeraModel)
    {
        mCameraTouchView.update(chimeraModel);
    }

    /**
     * Stores the two statuses and re-applies the in-air layout only when either changed and the
     * drone is flying and connected. Example: stored (-1, -1) and incoming (2, -1) count as a
     * change; the same (2, -1) on the next update does not. A change seen on the ground is stored,
     * so it is not replayed after takeoff.
     */
    private void updatePoiTapMode(int pilotedPOIStatus, int moveToStatus)
    {
        boolean modeChanged = false;

        if (mPilotedPOIStatus != pilotedPOIStatus ||
                mMoveToStatus != moveToStatus) {

            mPilotedPOIStatus = pilotedPOIStatus;
            mMoveToStatus = moveToStatus;

            modeChanged = true;
        }

        if (modeChanged && mDroneModel.isFlying() && mConnectionState.isDroneConnected()) {
            updateUiOnDroneInTheAir();
        }
    }

    /**
     * While connected, refreshes the alert view from the generic alerts and vibrates 100 ms when
     * refresh returns true. The repeat sound then follows the view, even when disconnected: it
     * plays while the alert view is visible and the HUD is not paused, and stops otherwise.
     */
    @Override
    protected void updateAlertMessage() {

        if (mDroneModel.getConnectionState().isDroneConnected()) {

            List<Alert> alerts = mDroneModel.getAlertContainer().getGenericAlerts(false);

            if (mAlertView.refresh(alerts)) {
                mVibrator.vibrate(100);
            }
        }

        if (mAlertView.getVisibility() == VISIBLE && !mPause) {
            mAlertSound.startRepeatSound();
        } else {
            mAlertSound.stopRepeatSound();
        }
    }

    /**
     * Both overrides are empty, so without a gamepad nothing is shown here in streaming or map
     * mode in place of the parent's behaviour.
     */
    @Override
    protected void showJoysticksInStreamingModeWithoutGamepadConnected() {}

    @Override
    protected void showJoysticksInMapModeWithoutGamepadConnected() {}

}
