/*
 * Drives the FPV eye-calibration view. Stick input from joystick callbacks or generic motion
 * events adjusts horizontal and vertical pan, IPD and view scale through an FpvController. Keys
 * either confirm and leave, switch the view mode, or go to a navigation CommandMapper built for
 * the selected pad. Off-centre input is replayed every EVENT_DELAY milliseconds by a Handler, so
 * holding a stick keeps changing the value until the stick returns to centre, a new event replaces
 * it, or pause runs. The owner calls start, resume, pause and stop in lifecycle order: start and
 * stop switch the FPV-enabled preference, and pause drops the mapper state and any queued repeats.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.InputDevice;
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
import com.renrinix.freeflight.gamepad.mapper.CommandMapper;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.piloting.ui.fpv.FpvController;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.ref.WeakReference;

public class FpvEyesCalibrationUiController {

    @NonNull
    private final ImageButton mStopFpvButton;

    @NonNull
    private final FpvController mFpvController;

    /**
     * Null until onGamePadChange runs. While it is null, keys not handled directly in onKeyUp, and
     * every key down, are reported as not handled.
     */
    @Nullable
    private CommandMapper mNavigationMapper;

    @NonNull
    private Context mContext;

    @NonNull
    private Window mActivityWindow;

    @NonNull
    private final LocalSettingsModel mLocalSettingsModel;

    /**
     * May be null. It is passed unchanged to the FpvController and to the navigation mapping
     * factory.
     */
    @Nullable
    private final DroneModel mDroneModel;

    @NonNull
    private final UIController.OnBackButtonClickListener mBackButtonClickListener;

    /**
     * Created with the controller, so repeat messages run on the thread that built the controller,
     * using that thread's Looper.
     */
    @NonNull
    private final JoystickHandler mHandler = new JoystickHandler(this);

    /**
     * The two message codes are kept apart so motion and joystick repeats can be cancelled
     * independently.
     */
    private static final int MOTION_EVENT = 0;
    private static final int JOYSTICK_EVENT = 1;

    /**
     * Delay in milliseconds between repeated applications of a held stick.
     */
    private static final long EVENT_DELAY = 15;

    /**
     * Holds only a weak reference, so queued repeats do not keep the controller reachable. Once
     * the controller is collected, arriving messages are ignored.
     */
    private static class JoystickHandler extends Handler {

        @NonNull
        private final WeakReference<FpvEyesCalibrationUiController> mWeakReference;

        public JoystickHandler(@NonNull final FpvEyesCalibrationUiController presenter) {
            mWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final FpvEyesCalibrationUiController presenter = mWeakReference.get();
            if (presenter != null) {
                switch (msg.what) {
                    case MOTION_EVENT: {
                        final MotionEvent event = (MotionEvent) msg.obj;
                        // The same MotionEvent is read again at its current sample (position -1),
                        // so a held stick keeps applying the same deflection. The chain ends once
                        // every axis reads 0.
                        final boolean isMoving = presenter.processMotionEvent(event, -1);
                        if (isMoving) {
                            sendMessageDelayed(obtainMessage(MOTION_EVENT, event), EVENT_DELAY);
                        }
                        break;
                    }
                    case JOYSTICK_EVENT: {
                        final JoystickEventMessage joystickEventMessage = (JoystickEventMessage) msg.obj;
                        final boolean isMoving = presenter.processJoystickEvent(joystickEventMessage.leftJoystickX,
                                joystickEventMessage.leftJoystickY, joystickEventMessage.rightJoystickX, joystickEventMessage.rightJoystickY);
                        if (isMoving) {
                            // The same snapshot object is reposted, so the values repeat unchanged
                            // until onJoystickEvent removes the message.
                            sendMessageDelayed(obtainMessage(JOYSTICK_EVENT, joystickEventMessage), EVENT_DELAY);
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * An immutable snapshot of the two main sticks' values for repeating. The top stick values are
     * not carried over.
     */
    private static class JoystickEventMessage {

        public final float leftJoystickX;

        public final float leftJoystickY;

        public final float rightJoystickX;

        public final float rightJoystickY;

        public JoystickEventMessage(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY) {
            this.leftJoystickX = leftJoystickX;
            this.leftJoystickY = leftJoystickY;
            this.rightJoystickX = rightJoystickX;
            this.rightJoystickY = rightJoystickY;
        }

    }

    public FpvEyesCalibrationUiController(@NonNull final Context context,
                                          @NonNull final Window activityWindow,
                                          @NonNull final PermissionChecker permissionChecker,
                                          @NonNull final VideoStreamingController videoStreamingController,
                                          @NonNull final LocalSettingsModel localSettingsModel,
                                          @Nullable final DroneModel droneModel,
                                          @NonNull final UIController.OnBackButtonClickListener backButtonClickListener) {
        mContext = context;
        mActivityWindow = activityWindow;
        mLocalSettingsModel = localSettingsModel;
        mDroneModel = droneModel;
        mBackButtonClickListener = backButtonClickListener;

        // The root layout is passed to the FpvController below.
        final ViewGroup rootLayout = (ViewGroup) activityWindow.findViewById(R.id.layout_root);
        mStopFpvButton = (ImageButton) activityWindow.findViewById(R.id.button_stop_fpv);
        mStopFpvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackButtonClickListener.onBackButtonClick();
            }
        });
        // Made non-focusable, so key focus does not move onto the button.
        mStopFpvButton.setFocusable(false);

        // A denied permission leaves the screen the same way the stop button does, through the
        // back listener.
        mFpvController = new FpvController(mContext, mLocalSettingsModel, mDroneModel, null, null, mActivityWindow, permissionChecker,
                videoStreamingController, rootLayout, null, true, new FpvController.PermissionListener() {
            @Override
            public void onPermissionDenied() {
                mBackButtonClickListener.onBackButtonClick();
            }
        });

        // Runs after mStopFpvButton is assigned, because it reads the button's drawable.
        fixPreLollipopTheme();
    }

    public void onGamePadChange(@NonNull final GamePad selectedGamePad) {
        // A new input connection on the content view is built for each pad change. The mapper
        // built below replaces any previous one.
        final BaseInputConnection baseInputConnection = new BaseInputConnection(mActivityWindow.findViewById(android.R.id.content), true);
        final GamePadMapping navigationMapping = GamePadMappingFactory.create(mContext, selectedGamePad, null,
                0, 0, 2,
                mDroneModel, null, null, baseInputConnection);
        mNavigationMapper = new CommandMapper(mContext, navigationMapping);
    }

    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY,
                                   float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        // Any queued repeat is dropped first, so only the latest stick values keep repeating. The
        // event is always reported as handled.
        mHandler.removeMessages(JOYSTICK_EVENT);
        if (processJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY)) {
            final JoystickEventMessage joystickEventMessage = new JoystickEventMessage(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(JOYSTICK_EVENT, joystickEventMessage), EVENT_DELAY);
        }
        return true;
    }

    private boolean processJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY) {
        // Each stick drives only its dominant axis. For example, left (0.3, -0.8) gives |0.3| <
        // |0.8|, so changePanV(-0.8) is called. Ties go to the vertical axis.
        if (Math.abs(leftJoystickX) > Math.abs(leftJoystickY)) {
            mFpvController.changePanH(leftJoystickX);
        } else {
            mFpvController.changePanV(leftJoystickY);
        }

        if (Math.abs(rightJoystickX) > Math.abs(rightJoystickY)) {
            mFpvController.changeIpd(rightJoystickX);
        } else {
            mFpvController.changeViewScale(rightJoystickY);
        }

        // Any non-zero component counts as moving, even one that was not applied because the other
        // axis dominated.
        return leftJoystickX != 0f || leftJoystickY != 0f || rightJoystickX != 0f || rightJoystickY != 0f;
    }

    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Just delegate the key down event to the mapper
        return mNavigationMapper != null && mNavigationMapper.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Defaults to true, so the confirm and R1 branches report the key as handled.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_Y: {
                // Calibration preferences are saved before leaving, so the adjusted values persist
                // after the activity finishes.
                mLocalSettingsModel.getFpvEyesCalibrationPreferences().saveToPreferences();
                mBackButtonClickListener.onBackButtonClick();
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R1: {
                // R1 only switches the view mode and stays on this screen.
                mLocalSettingsModel.getFpvViewModePreference().switchMode();
                break;
            }
            default: {
                // Every other key goes to the navigation mapper, or is reported as unhandled when
                // there is no mapper.
                result = mNavigationMapper != null && mNavigationMapper.onKeyUp(keyCode, event);
                break;
            }
        }
        return result;
    }

    /**
     * Returns 0 when the device has no range for the axis or the value is within the flat zone.
     * For example, with flat 0.1, a value of 0.05 gives 0 and -0.4 gives -0.4. A historyPos below
     * 0 reads the current sample, otherwise the given historical one.
     */
    private static float getCenteredAxis(@NonNull MotionEvent event, @NonNull InputDevice device, int axis, int historyPos) {
        final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float flat = range.getFlat();
            final float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    private boolean processMotionEvent(@NonNull MotionEvent event, int historyPos) {
        final InputDevice input = event.getDevice();
        if (input != null) {
            // AXIS_X and AXIS_Y feed the left-stick pan, and AXIS_Z and AXIS_RZ feed the
            // right-stick IPD and scale.
            final float LX = getCenteredAxis(event, input, MotionEvent.AXIS_X, historyPos);
            final float RX = getCenteredAxis(event, input, MotionEvent.AXIS_Z, historyPos);
            final float LY = getCenteredAxis(event, input, MotionEvent.AXIS_Y, historyPos);
            final float RY = getCenteredAxis(event, input, MotionEvent.AXIS_RZ, historyPos);

            if (Math.abs(LX) > Math.abs(LY)) {
                mFpvController.changePanH(LX);
            } else {
                // Y values are negated here before use, while processJoystickEvent passes its Y
                // values unchanged.
                mFpvController.changePanV(-LY);
            }

            if (Math.abs(RX) > Math.abs(RY)) {
                mFpvController.changeIpd(RX);
            } else {
                mFpvController.changeViewScale(-RY);
            }

            // After centring, any non-zero axis keeps the repeat chain alive. A device of null
            // reports not moving.
            return LX != 0 || LY != 0 || RX != 0 || RY != 0;
        }
        return false;
    }

    public boolean dispatchMotionEvent(@NonNull MotionEvent event) {
        // Check that the event came from a joystick since a generic
        // motion event could be almost anything.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && (event.getSource() & 16777232) == 16777232) {
            // Cancel previously handled motion events
            mHandler.removeMessages(MOTION_EVENT);
            // Process all historical movement samples in the batch
            final int historySize = event.getHistorySize();
            // Historical samples are applied one by one in order, so each intermediate deflection
            // counts. Their moving flags are ignored, and only the latest sample decides whether
            // to repeat.
            for (int i = 0; i < historySize; i++) {
                processMotionEvent(event, i);
            }
            // Process the current movement sample in the batch (position -1)
            final boolean isMoving = processMotionEvent(event, -1);
            if (isMoving) {
                // Process again in a moment
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MOTION_EVENT, event), EVENT_DELAY);
            }
            // Any qualifying move event is consumed, even when every axis is centred.
            return true;
        }
        // Non-move actions, and sources lacking any bit of the mask, fall through to the
        // activity's default handling.
        return false;
    }

    public void start() {
        // FPV is marked enabled for as long as the screen is started. stop turns it off again.
        mLocalSettingsModel.getFpvStatePreference().setFpvEnabled(true);
    }

    public void resume() {
        mFpvController.resume();
    }

    public void pause() {
        // Clearing the mapper and both message types means no held input keeps acting while the
        // screen is paused.
        if (mNavigationMapper != null) {
            mNavigationMapper.clear();
        }
        mHandler.removeMessages(MOTION_EVENT);
        mHandler.removeMessages(JOYSTICK_EVENT);
        mFpvController.pause();
    }

    public void stop() {
        mLocalSettingsModel.getFpvStatePreference().setFpvEnabled(false);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mFpvController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void fixPreLollipopTheme() {
        // Below Lollipop, the button's drawable is replaced with a theme-tinted copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mStopFpvButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mStopFpvButton.getDrawable()));
        }
    }

}
