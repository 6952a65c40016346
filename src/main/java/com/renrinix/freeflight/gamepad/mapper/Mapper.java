/*
 * Base mapper that turns Android key and generic motion events into updates of one
 * GamePadInputState. Key events go straight to the state, while MotionEventProcessor splits motion
 * events into hat D-pad, trigger and joystick values and passes them to onDpadEvent,
 * onTriggerEvent and onJoystickEvent. These three return false for values equal to the stored
 * ones, so only changes update the state and reset its per-event flags. A subclass that overrides
 * a CallSuper method must call through, or the state stops tracking input.
 */
package com.renrinix.freeflight.gamepad.mapper;

import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renrinix.freeflight.gamepad.GamePad;

public abstract class Mapper implements GamePadInputListener {

    private static final String TAG = Mapper.class.getSimpleName();

    public static final int NEUTRAL_JOYSTICK_VALUE = 0;

    static final boolean DEBUG_MAPPER = false;


    @NonNull
    private final MotionEventProcessor mMotionEventProcessor = new MotionEventProcessor();

    /**
     * Shared by all event methods and read by subclasses in this package for presses, consumption
     * and axis values.
     */
    @NonNull
    final GamePadInputState mGamePadInputState;

    protected Mapper() {
        mGamePadInputState = new GamePadInputState();
    }

    @CallSuper
    @Override
    public boolean onKeyDown(int keyCode,@NonNull KeyEvent keyEvent) {
        // Always returns true, because GamePadInputState.onKeyDown does.
        return mGamePadInputState.onKeyDown(keyCode, keyEvent);
    }

    @CallSuper
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        return mGamePadInputState.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        // Compares against the trigger axes' stored raw values; returning false skips resetFlags,
        // so the previous event's flags and last actions stay in place.
        if (   leftTriggerValue == mGamePadInputState.leftTrigger.getAxis().getValue()
            && rightTriggerValue == mGamePadInputState.rightTrigger.getAxis().getValue()) {
            return false;
        }
        mGamePadInputState.onTriggerEvent(leftTriggerValue, rightTriggerValue);
        return true;
    }

    @CallSuper
    @Override
    public boolean onJoystickEvent(float leftJoyX, float leftJoyY, float rightJoyX
                                , float rightJoyY, float leftXAxis, float leftYAxis
                                , float rightXAxis, float rightYAxis) {

        // Uses exact float equality: any change to any of the eight values, however small, updates
        // all four sticks and resets every per-event flag.
        if (   leftJoyX == mGamePadInputState.leftJoystick.getAxisX().getValue()
            && leftJoyY == mGamePadInputState.leftJoystick.getAxisY().getValue()
            && rightJoyX== mGamePadInputState.rightJoystick.getAxisX().getValue()
            && rightJoyY== mGamePadInputState.rightJoystick.getAxisY().getValue()
            && leftXAxis== mGamePadInputState.topLeftJoystick.getAxisX().getValue()
            && leftYAxis== mGamePadInputState.topLeftJoystick.getAxisY().getValue()
            && rightXAxis== mGamePadInputState.topRightJoystick.getAxisX().getValue()
            && rightYAxis== mGamePadInputState.topRightJoystick.getAxisY().getValue()) {
            return false;
        }
        mGamePadInputState.onJoystickEvent(leftJoyX, leftJoyY, rightJoyX,
                rightJoyY, leftXAxis, leftYAxis, rightXAxis, rightYAxis);

        return true;
    }

    @CallSuper
    public boolean onDpadEvent(int direction) {
        // Repeating the stored direction, including center while nothing is held, returns false
        // without touching the state.
        if( direction == mGamePadInputState.dpad.getDirection() ) {
            return false;
        }
        mGamePadInputState.onDpadEvent(direction);
        return true;
    }

    @CallSuper
    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent) {
        return mMotionEventProcessor.onGenericMotionEvent(motionEvent);
    }

    @CallSuper
    public void clear() {
        mGamePadInputState.clear();
    }

    private class MotionEventProcessor {

        /**
         * All three steps run for every event, and the result is true if any of them is; because
         * each state update starts with resetFlags, a joystick update clears threshold marks set
         * by the trigger step of the same event.
         */
        public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent) {
            final InputDevice inputDevice = motionEvent.getDevice();
            boolean consumed = false;

            // Check if the DPAD is moved.
            if ( ( motionEvent.getSource() & InputDevice.SOURCE_DPAD ) != InputDevice.SOURCE_DPAD
                 && processDirectionPadEvent(motionEvent) ) {
                consumed = true;
            }

            // TRIGGERS
            if ( processTriggerEvent(motionEvent, inputDevice) ) {
                consumed = true;
            }

            // JOYSTICK
            if ( ( motionEvent.getSource() & InputDevice.SOURCE_JOYSTICK ) == InputDevice.SOURCE_JOYSTICK
                 && processJoystickEvent( motionEvent, inputDevice ) ) {
                consumed = true;
            }

            return consumed;
        }

        private boolean processDirectionPadEvent(@NonNull MotionEvent motionEvent) {
            // Use the hat axis value to find the D-pad direction
            final float xAxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            final float yAxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // directions: 0 = up, 1 = left, 2 = right, 3 = down, 6 = middle
            final int direction;
            // X is tested first, so a diagonal hat such as x = -1, y = 1 gives LEFT; values other
            // than exactly -1 or 1 give center.
            if (Float.compare(xAxis, -1.0f) == 0) {
                direction =  GamePad.DIRECTION_LEFT;
            } else if (Float.compare(xAxis, 1.0f) == 0) {
                direction = GamePad.DIRECTION_RIGHT;
            } else if (Float.compare(yAxis, -1.0f) == 0) {
                direction = GamePad.DIRECTION_UP;
            } else if (Float.compare(yAxis, 1.0f) == 0) {
                direction =  GamePad.DIRECTION_DOWN;
            } else {
                direction = GamePad.DIRECTION_CENTER;
            }
            return onDpadEvent(direction);
        }

        private boolean processJoystickEvent( @NonNull MotionEvent motionEvent, @Nullable InputDevice inputDevice ) {
            final float leftJoyX = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_X);
            // Android's Y axes grow downward, so they are negated to make pushing up positive,
            // matching the up direction of JoystickState's Y axis.
            final float leftJoyY = -getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_Y);
            final float rightJoyX = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_Z);
            final float rightJoyY = -getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_RZ );

            // The top-left and top-right sticks always receive zero from this path.
            final float leftXAxis = 0f;
            final float leftYAxis = 0f;
            final float rightXAxis = 0f;
            final float rightYAxis = 0f;
            return onJoystickEvent( leftJoyX, leftJoyY, rightJoyX, rightJoyY, leftXAxis, leftYAxis, rightXAxis, rightYAxis);
        }

        private boolean processTriggerEvent(@NonNull MotionEvent motionEvent, @Nullable InputDevice inputDevice) {
            final float leftTrigger;
            final float rightTrigger;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                leftTrigger = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_BRAKE);
                rightTrigger = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_GAS);
            } else {
                leftTrigger = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_LTRIGGER );
                rightTrigger = getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_RTRIGGER );
            }
            return onTriggerEvent(leftTrigger, rightTrigger);
        }

        /**
         * Returns 0 when the device or its range for this axis and source is null; otherwise
         * values within the flat region become 0, so with flat 0.1 a reading of 0.08 gives 0 and
         * -0.4 is kept.
         */
        private float getCenteredAxis(@NonNull MotionEvent event,
                                             @Nullable InputDevice device, int axis) {
            final float value;
            if( device != null ) {
                final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource() );
                if( range != null ) {
                    final float flat = range.getFlat();
                    final float rawValue = event.getAxisValue(axis);

                    // Ignore axis values that are within the 'flat' region of the
                    // joystick axis center.
                    // A joystick at rest does not always report an absolute position of
                    // (0,0). Use the getFlat() method to determine the range of values
                    // bounding the joystick axis center.
                    if( Math.abs(rawValue) > flat ) {
                        value = rawValue;
                    } else {
                        value = 0.f;
                    }
                } else {
                    value = 0.f;
                }
            } else {
                value = 0.f;
            }
            return value;
        }
    }
}
