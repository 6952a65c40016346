package com.renrinix.freeflight3.utils;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * The piloting state of one input device: the four piloting axes, refreshed from its joystick
 * motion events.
 */
public abstract class InputDeviceState
{
    /**
     * Kept for subclasses and fixed for the state's lifetime.
     */
    protected final InputDevice inputDevice;

    public InputDeviceState(InputDevice inputDevice)
    {
        this.inputDevice = inputDevice;
    }

    public abstract float getPitch();

    public abstract float getRoll();

    public abstract float getGaz();

    public abstract float getYaw();

    /** Stores the axes of the event; true when the event was used. */
    public abstract boolean onJoystickMotion(MotionEvent motionEvent);
}
