/*
 * Records the joystick axes of one input device and serves their latest values as flight, camera
 * and battery readings. The constructor collects the axis IDs of every motion range whose source
 * has the joystick class, keeping their order. onJoystickMotion copies each of those axes from an
 * event into axisValues at the same position. The getters then read that array by position through
 * getAxisValue, which negates one axis and doubles another.
 */
package com.renrinix.freeflight3.utils;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.List;

public class SkyControllerInputDeviceState extends InputDeviceState
{
    public static final int BACK_BUTTON_CODE          = 102;
    public static final int BACK_BUTTON_CODE2           = 104;
    public static final int HOME_BUTTON_CODE          = 103;
    public static final int HOME_BUTTON_CODE2           = 105;
    public static final int RECORD_BUTTON_CODE        = 98;
    public static final int TAKEOFF_LANDING_BUTTON_CODE = 101;
    public static final int RETURN_HOME_BUTTON_CODE = 97;
    public static final int EMERGENCY_BUTTON_CODE   = 99;

    public static final int MINIJS_LEFT_CLICK_BUTTON_CODE = 96;
    public static final int MINIJS_RIGHT_CLICK_BUTTON_CODE = 100;



    public static final int LEFT_MINIJOYSTICK_LR     = 0;
    public static final int LEFT_MINIJOYSTICK_UD      = 1;
    public static final int RIGHT_JOYSTICK_LR         = 2;
    public static final int RIGHT_JOYSTICK_UD         = 3;
    public static final int LEFT_JOYSTICK_LR          = 4;
    public static final int LEFT_JOYSTICK_UD          = 5;

    public static final int RIGHT_MINIJOYSTICK_LR = 6;
    public static final int RIGHT_MINIJOYSTICK_UD = 7;

    public static final int AXIS_BATTERY = 8;
    /**
     * These aliases are positions, not Android axis IDs; for example getRoll reads axisValues[2]
     * through RIGHT_JOYSTICK_LR.
     */
    public static final int AXIS_CAMERA_X = RIGHT_MINIJOYSTICK_LR;
    public static final int AXIS_CAMERA_Y = RIGHT_MINIJOYSTICK_UD;
    public static final int AXIS_ROLL = RIGHT_JOYSTICK_LR;
    public static final int AXIS_PITCH = RIGHT_JOYSTICK_UD;
    public static final int AXIS_YAW = LEFT_JOYSTICK_LR;
    public static final int AXIS_GAZ = LEFT_JOYSTICK_UD;

    private final static boolean isInverted = false;

    /**
     * Android axis IDs in the order their joystick-class motion ranges were listed. axisValues has
     * the same length, and each slot holds the last value read for the axis at the same index.
     */
    private final int[] axes;
    private final float[] axisValues;

    public SkyControllerInputDeviceState(final InputDevice inputDevice)
    {
        super(inputDevice);
        int sourceGamePad = 0;

        // Two passes over the same list: the first counts matching ranges so both arrays can be
        // sized exactly, and the second fills axes. A device with no joystick-class ranges gets
        // zero-length arrays, and every getter then falls back to -1.
        final List<InputDevice.MotionRange> motionRanges = inputDevice.getMotionRanges();
        for (final InputDevice.MotionRange motionRange: motionRanges)
        {
            // Bitmask test. A range matches when its source includes the joystick class bits, even
            // if other class bits are also set.
            if ((motionRange.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
            {
                sourceGamePad++;
            }
        }

        this.axes = new int[sourceGamePad];
        this.axisValues = new float[sourceGamePad];

        int index = 0;
        for (final InputDevice.MotionRange motionRange: motionRanges)
        {
            if ((motionRange.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
            {
                this.axes[index++] = motionRange.getAxis();
            }
        }
    }

    /**
     * Looks up a position in axisValues, using -1 when the position is past the end. For example,
     * with four recorded axes getAxisValue(AXIS_BATTERY) returns -1, getAxisValue(6) returns -1 ×
     * 2 = -2, and getAxisValue(1) returns the negated value at position 1.
     */
    public float getAxisValue(final int axis)
    {
        float value;
        if (this.axisValues.length > axis)
        {
            value = this.axisValues[axis];
        }
        else
        {
            value = -1;
        }

        // This axis is reported with its sign flipped, so a fallback -1 comes back as 1.
        if (axis == LEFT_MINIJOYSTICK_UD)
        {
            value *= -1;
        }

        // double the range of the right mini joystick horizontal axis
        if (axis == RIGHT_MINIJOYSTICK_LR)
        {
            value *= 2;
        }

        return value;
    }

    @Override
    public float getPitch()
    {
        return getAxisValue(AXIS_PITCH);
    }

    @Override
    public float getRoll()
    {
        return getAxisValue(AXIS_ROLL);
    }

    @Override
    public float getGaz()
    {
        return getAxisValue(AXIS_GAZ);
    }

    @Override
    public float getYaw()
    {
        return getAxisValue(AXIS_YAW);
    }

    public float getBattery()
    {
        return getAxisValue(AXIS_BATTERY);
    }

    public float getCameraX()
    { return getAxisValue(AXIS_CAMERA_X); }

    public float getCameraY()
    { return getAxisValue(AXIS_CAMERA_Y); }

    /**
     * Returns the live internal array, so a caller sees later updates and any writes it makes
     * change the stored state.
     */
    public float[] getAxisValues()
    {
        return this.axisValues;
    }

    /**
     * Overwrites every slot on each event and always returns true, reporting the event as handled.
     */
    @Override
    public boolean onJoystickMotion(final MotionEvent motionEvent)
    {
        for (int i=0; i < this.axes.length; i++)
        {
            final int axis = this.axes[i];
            final float axisValue = motionEvent.getAxisValue(axis);

            this.axisValues[i] = axisValue;
        }

        return true;
    }
}
