package com.renrinix.freeflight.gamepad;

import android.support.annotation.NonNull;
import android.view.KeyEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one GamePad, relays its input events to an EventSender and re-broadcasts its state changes
 * to registered listeners. Listening only runs between start() and stop().
 */
public class VirtualInputDevice {
    @NonNull
    private final GamePad mGamePad;

    @NonNull
    private final EventSender mEventSender;

    /**
     * The identity check drops state changes from any other pad this listener may have been
     * attached to.
     */
    private final GamePad.StateListener mGamePadStateListener = new GamePad.StateListener() {
        @Override
        public void onChange(@NonNull GamePad gamePad) {
            if (gamePad == mGamePad)
                notifyChange();
        }
    };
    /**
     * Each callback returns whatever the EventSender reports, so whether an event counts as
     * handled is decided there, not here.
     */
    private final GamePad.EventListener mGamePadEventListener = new GamePad.EventListener() {
        @Override
        public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
            return mEventSender.sendJoystick(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY);
        }

        @Override
        public boolean onKeyEvent(@NonNull KeyEvent keyEvent) {
            return mEventSender.sendKey(keyEvent);
        }

        @Override
        public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
            return mEventSender.sendTrigger(leftTriggerValue, rightTriggerValue);
        }
    };

    @NonNull
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    public VirtualInputDevice(@NonNull GamePad gamePad, @NonNull GamePadManager gamePadManager) {
        mGamePad = gamePad;
        // The EventSender is created per device and released in close().
        mEventSender = new EventSender(gamePadManager);
    }

    protected void start() {
        mGamePad.addStateListener(this.mGamePadStateListener);
        mGamePad.addEventListener(this.mGamePadEventListener);
    }

    protected void stop() {
        mGamePad.removeStateListener(this.mGamePadStateListener);
        mGamePad.removeEventListener(this.mGamePadEventListener);
    }

    @NonNull
    public GamePad getGamePad() {
        return mGamePad;
    }

    /**
     * Adding the same listener twice keeps one entry, but onChange still fires on every call, so a
     * new listener always gets the current state at once.
     */
    protected void addListener(@NonNull Listener listener) {
        mListeners.addIfAbsent(listener);
        listener.onChange(this);
    }

    protected void removeListener(@NonNull Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners are detached from the pad before the list is cleared and the sender closed, so no
     * pad event can reach a closed sender through this object.
     */
    protected void close() {
        stop();
        mListeners.clear();
        this.mEventSender.close();
    }

    private void notifyChange() {
        for (final Listener listener : mListeners) {
            listener.onChange(VirtualInputDevice.this);
        }
    }

    /**
     * Interface definition for a callback to be invoked when the device has changed.
     */
    public interface Listener {
        /**
         * Called when the device has changed.
         *
         * @param virtualAppDevice the device that has changed.
         */
        void onChange(@NonNull VirtualInputDevice virtualAppDevice);
    }

    /**
     * Interface definition for a callback to be invoked when a joystick event has fired.
     */
    public interface JoystickEventListener {
        /**
         * Called when a joystick event has fired.
         *
         * @param leftJoystickX       Left Joystick X value.
         * @param leftJoystickY       Left Joystick Y value.
         * @param rightJoystickX      Right Joystick X value.
         * @param rightJoystickY      Right Joystick Y value.
         * @param topLeftJoystickX    Top Left Joystick X value.
         * @param topLeftJoystickY    Top Left Joystick Y value.
         * @param topRightJoystickX   Top Right Joystick X value.
         * @param topRightJoystickY   Top Right Joystick Y value.
         * @return whether the event has been handled.
         */
        boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY);
    }

    /**
     * Interface definition for a callback to be invoked when a trigger event has fired.
     */
    public interface TriggerEventListener {
        /**
         * Called when a trigger event has fired.
         *
         * @param leftTriggerValue  Left trigger current value.
         * @param rightTriggerValue Right trigger current value.
         * @return whether the event has been handled.
         */
        boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue);
    }
}
