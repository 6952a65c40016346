package com.renrinix.freeflight.piloting.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

/**
 * Turns the phone's tilt into piloting values. While the motion mode is enabled, the attitude the
 * phone had when it was enabled is the neutral one, and the pitch and roll away from it are given
 * to the listener as percentages of {@link #MAX_TILT_DEGREES} (between -1 and 1). The heading,
 * the horizon angle and shakes are given whatever the mode.
 */
public class MotionManager implements SensorEventListener
{
    /**
     * Only ENABLED_REGULAR reports pitch and roll. Heading, horizon and shakes are reported in
     * both modes.
     */
    public enum eARMOTIONMANAGER_MOTION_MODE
    {
        ARMOTIONMANAGER_MOTION_MODE_DISABLED,
        ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR
    }

    public interface MotionManagerListener
    {
        void onMotionManagerPitchChange(MotionManager motionManager, float pitchPercent);

        void onMotionManagerRollChange(MotionManager motionManager, float rollPercent);

        void onMotionManagerHeadingChange(MotionManager motionManager, float headingInDegree);

        void onMotionManagerHorizonChange(MotionManager motionManager, float angleInDegree);

        void onMotionManagerShakeDetection(MotionManager motionManager);
    }

    /** Tilt, in degrees, that gives a full (100 %) pitch or roll. */
    static final float MAX_TILT_DEGREES = 30.f;

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    static final float SHAKE_THRESHOLD = 12.f;

    /** Shakes closer together than this, in nanoseconds, count once. */
    static final long SHAKE_MIN_INTERVAL_NS = 500000000L;

    /** Weight of the new sample in the gravity low-pass filter. */
    private static final float GRAVITY_FILTER = 0.2f;

    private static MotionManager sInstance;

    @Nullable
    private SensorManager mSensorManager;
    @Nullable
    private MotionManagerListener mListener;
    private boolean mRunning;

    @NonNull
    private eARMOTIONMANAGER_MOTION_MODE mMotionMode = eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED;
    private boolean mReferenceNeeded;
    private float mReferencePitch;
    private float mReferenceRoll;

    private int mDisplayRotation = Surface.ROTATION_0;

    private final float[] mGravity = new float[3];
    private boolean mGravityInitialized;
    private long mLastShakeTime;

    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientation = new float[3];

    public static synchronized MotionManager getInstance()
    {
        if (sInstance == null) {
            sInstance = new MotionManager();
        }
        return sInstance;
    }

    private MotionManager()
    {
    }

    /**
     * Restarting while running unregisters first, so this listener is never registered twice. A
     * sensor the device lacks is skipped, and its values are simply never reported.
     */
    public synchronized void start(@NonNull Context context, @NonNull MotionManagerListener listener)
    {
        if (mRunning) {
            stop();
        }
        mListener = listener;
        // The application context is used, so this singleton does not hold on to the caller's
        // activity.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // The first sample after a start seeds the gravity filter again. If motion is enabled,
        // that sample also becomes the new neutral attitude.
        mGravityInitialized = false;
        mLastShakeTime = 0;
        mReferenceNeeded = isEnabled();
        if (mSensorManager != null) {
            final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // The accelerometer drives pitch, roll and shakes, so it runs at the faster game
                // rate. The rotation vector only gives the heading, so the UI rate is enough.
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
            final Sensor rotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rotationVector != null) {
                mSensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
            }
        }
        mRunning = true;
    }

    /**
     * This can be called when not running. Clearing the listener makes samples that are still
     * queued return early at the null checks.
     */
    public synchronized void stop()
    {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
        mListener = null;
        mRunning = false;
    }

    public synchronized boolean isRunning()
    {
        return mRunning;
    }

    public synchronized void setMotionMode(@NonNull eARMOTIONMANAGER_MOTION_MODE motionMode)
    {
        if (mMotionMode != motionMode) {
            mMotionMode = motionMode;
            // The attitude at the moment the mode is enabled becomes the neutral one.
            mReferenceNeeded = isEnabled();
        }
    }

    /**
     * @param rotation one of the Surface.ROTATION_* values of the display
     */
    public synchronized void onDisplayRotationChange(int rotation)
    {
        if (mDisplayRotation != rotation) {
            mDisplayRotation = rotation;
            // The screen axes turn with the display, so the old neutral attitude no longer
            // applies. A new one is taken on the next sample if motion is enabled.
            mReferenceNeeded = isEnabled();
        }
    }

    private boolean isEnabled()
    {
        return mMotionMode == eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            onRotationVector(event.values);
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            onAcceleration(event.values, event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    private void onRotationVector(@NonNull float[] values)
    {
        final MotionManagerListener listener;
        // The listener is read under the lock but called outside it, so the lock is not held while
        // the listener works.
        synchronized (this) {
            listener = mListener;
        }
        if (listener == null) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, values);
        SensorManager.getOrientation(mRotationMatrix, mOrientation);
        // The azimuth comes in (-180, 180] degrees and is moved into [0, 360). For example, -90
        // becomes 270.
        float heading = (float) Math.toDegrees(mOrientation[0]);
        if (heading < 0) {
            heading += 360.f;
        }
        listener.onMotionManagerHeadingChange(this, heading);
    }

    /**
     * Handles one accelerometer sample (device axes, m/s²).
     */
    void onAcceleration(@NonNull float[] values, long timestampNs)
    {
        final MotionManagerListener listener;
        final int rotation;
        synchronized (this) {
            listener = mListener;
            rotation = mDisplayRotation;
        }
        if (listener == null) {
            return;
        }

        // Seeding with the first sample makes gravity start at its real value instead of ramping
        // up from zero.
        if (!mGravityInitialized) {
            System.arraycopy(values, 0, mGravity, 0, 3);
            mGravityInitialized = true;
        } else {
            for (int i = 0; i < 3; i++) {
                // This is a low-pass filter: each sample moves the estimate 20 % of the way toward
                // the reading. Starting from 0 with a reading of 10, the estimate goes 2, then
                // 3.6, then 4.88.
                mGravity[i] += GRAVITY_FILTER * (values[i] - mGravity[i]);
            }
        }

        // Shake: what is left once gravity is taken off the sample
        final float lx = values[0] - mGravity[0];
        final float ly = values[1] - mGravity[1];
        final float lz = values[2] - mGravity[2];
        final float linear = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);
        // A shake needs more than 12 m/s² left over once gravity is removed. Samples within 0.5 s
        // of the last reported shake are ignored.
        if (linear > SHAKE_THRESHOLD && timestampNs - mLastShakeTime > SHAKE_MIN_INTERVAL_NS) {
            mLastShakeTime = timestampNs;
            listener.onMotionManagerShakeDetection(this);
        }

        // Gravity in the screen's axes (x to the right of the display, y to its top)
        final float sx, sy;
        // Device axes are remapped to the screen's axes for each display rotation, so tilting the
        // screen's right edge down gives a positive roll in every orientation.
        switch (rotation) {
            case Surface.ROTATION_90:
                sx = -mGravity[1];
                sy = mGravity[0];
                break;
            case Surface.ROTATION_180:
                sx = -mGravity[0];
                sy = -mGravity[1];
                break;
            case Surface.ROTATION_270:
                sx = mGravity[1];
                sy = -mGravity[0];
                break;
            case Surface.ROTATION_0:
            default:
                sx = mGravity[0];
                sy = mGravity[1];
                break;
        }
        final float sz = mGravity[2];

        // Right edge down gives a positive roll, top edge down a positive pitch (forward).
        final float roll = (float) Math.toDegrees(Math.atan2(-sx, sz));
        final float pitch = (float) Math.toDegrees(Math.atan2(-sy, sz));

        // With the phone upright and level, sx = 0 and sy = 9.81, which gives 0°.
        listener.onMotionManagerHorizonChange(this, (float) Math.toDegrees(Math.atan2(sx, sy)));

        final boolean enabled;
        synchronized (this) {
            enabled = isEnabled();
            // Only the first sample after enabling or a rotation change sets the reference. Every
            // later value is relative to it.
            if (enabled && mReferenceNeeded) {
                mReferenceNeeded = false;
                mReferencePitch = pitch;
                mReferenceRoll = roll;
            }
        }
        if (enabled) {
            listener.onMotionManagerPitchChange(this, toPercent(pitch - mReferencePitch));
            listener.onMotionManagerRollChange(this, toPercent(roll - mReferenceRoll));
        }
    }

    /**
     * The tilt is clamped to [-1, 1]. For example, 15° gives 0.5 and 45° gives 1.
     */
    private static float toPercent(float degrees)
    {
        final float percent = degrees / MAX_TILT_DEGREES;
        return Math.max(-1.f, Math.min(1.f, percent));
    }
}
