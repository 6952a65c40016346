/*
 * Holds one displayed alert as a type code, a string resource for its text and a criticality
 * level, along with the constant sets these values come from. Instances can be changed through
 * setInfo, so a holder can reuse one object and learn whether anything shown has changed.
 */
package com.renrinix.freeflight.piloting.alert;

import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Alert
{
    public static final int NONE = 0x0;
    public static final int USER_EMERGENCY = 0x1;
    public static final int CUT_OUT = 0x2;
    public static final int CRITICAL_BATTERY = 0x3;
    public static final int LOW_BATTERY = 0x4;
    public static final int TOO_MUCH_ANGLE = 0x5;
    public static final int TOO_FAR = 0x6;
    public static final int DISCONNECTED = 0x7;
    public static final int USES_ARSTREAM_1 = 0x8;
    public static final int MOTOR_ERROR = 0x9;
    public static final int SENSOR_IMU = 0xA;
    public static final int SENSOR_BAROMETER = 0xB;
    public static final int SENSOR_ULTRASOUND = 0xC;
    public static final int SENSOR_GPS = 0xD;
    public static final int SENSOR_MAGNETOMETER = 0xE;
    public static final int MEMORY_FULL = 0xF;
    public static final int CANNOT_TAKE_PHOTO = 0x10;

    /**
     * FPV codes start at 50, apart from the 0x0 to 0x10 range used by the flight alerts.
     */
    public static final int FPV_VIDEO_NOT_RECORDING = 50;
    public static final int FPV_DRONE_DISCONNECTED = 51;
    public static final int FPV_DRONE_NOT_CALIBRATED = 52;

    /**
     * A source-only annotation that lets lint check that an int passed as a type comes from this
     * list; it has no effect at runtime.
     */
    @IntDef({NONE, USER_EMERGENCY, CUT_OUT, CRITICAL_BATTERY, LOW_BATTERY,
             TOO_MUCH_ANGLE, TOO_FAR, DISCONNECTED, USES_ARSTREAM_1, MOTOR_ERROR,
             SENSOR_IMU, SENSOR_BAROMETER, SENSOR_ULTRASOUND, SENSOR_GPS,
             SENSOR_MAGNETOMETER, MEMORY_FULL, CANNOT_TAKE_PHOTO,
             FPV_VIDEO_NOT_RECORDING, FPV_DRONE_DISCONNECTED, FPV_DRONE_NOT_CALIBRATED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {

    }

    /**
     * These video codes are not listed in Type, so they are not accepted where an int is checked
     * as a Type.
     */
    public static final int VIDEO_NOT_READY = 17;
    public static final int VIDEO_LOW_BATTERY = 18;
    public static final int VIDEO_NO_STORAGE_MEDIA = 19;
    public static final int VIDEO_LOCKED = 20;
    public static final int VIDEO_UNKNOWN_ERROR = 21;

    public static final int LOW_CRITICALITY = 0x0;
    public static final int HIGH_CRITICALITY = 0x1;

    private int    mType;
    @StringRes
    private int    mMessage;
    private int    mCriticalityLevel;

    public Alert(@Type int type, @StringRes int message, int criticalityLevel)
    {
        mType = type;
        mMessage = message;
        mCriticalityLevel = criticalityLevel;
    }

    public int getType()
    {
        return mType;
    }

    @StringRes
    public int getMessage()
    {
        return mMessage;
    }

    public int getCriticalityLevel()
    {
        return mCriticalityLevel;
    }

    /**
     * Overwrites all three fields only when at least one differs, and returns whether it did so
     * that callers can skip a redraw. Example: an alert holding (LOW_BATTERY, msg,
     * LOW_CRITICALITY) given (LOW_BATTERY, msg, HIGH_CRITICALITY) returns true, and the same call
     * again returns false.
     */
    public boolean setInfo(@Type int type, @StringRes int message, int criticalityLevel)
    {
        boolean hasChanged = (mType != type || mMessage != message ||
                              mCriticalityLevel != criticalityLevel);
        if (hasChanged)
        {
            mType = type;
            mMessage = message;
            mCriticalityLevel = criticalityLevel;
        }
        return hasChanged;
    }

    @IntDef({LOW_CRITICALITY, HIGH_CRITICALITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CriticalityLevel
    {

    }
}
