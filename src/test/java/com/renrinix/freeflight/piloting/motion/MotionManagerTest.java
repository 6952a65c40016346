package com.renrinix.freeflight.piloting.motion;

import android.app.Application;
import android.view.Surface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Piloting by tilting the phone (the fixed wing's and the ACE joystick's motion mode): what the
 * joystick handlers receive from the phone's accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionManagerTest {

    private static final float G = 9.81f;

    /**
     * The manager is a single shared instance, so setUp resets its mode and rotation and tearDown
     * stops it.
     */
    private final MotionManager mMotionManager = MotionManager.getInstance();
    /**
     * Boxed, so null means the listener was never told.
     */
    private Float mPitch;
    private Float mRoll;
    private int mShakes;

    private final MotionManager.MotionManagerListener mListener = new MotionManager.MotionManagerListener() {
        @Override
        public void onMotionManagerPitchChange(MotionManager motionManager, float pitchPercent) {
            mPitch = pitchPercent;
        }

        @Override
        public void onMotionManagerRollChange(MotionManager motionManager, float rollPercent) {
            mRoll = rollPercent;
        }

        @Override
        public void onMotionManagerHeadingChange(MotionManager motionManager, float headingInDegree) {
        }

        @Override
        public void onMotionManagerHorizonChange(MotionManager motionManager, float angleInDegree) {
        }

        @Override
        public void onMotionManagerShakeDetection(MotionManager motionManager) {
            mShakes++;
        }
    };

    @Before
    public void setUp() {
        // Disabled before start, so a mode left by another test does not apply.
        mMotionManager.setMotionMode(MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_DISABLED);
        mMotionManager.onDisplayRotationChange(Surface.ROTATION_0);
        mMotionManager.start(RuntimeEnvironment.getApplication(), mListener);
    }

    @After
    public void tearDown() {
        mMotionManager.stop();
    }

    /** Gravity as the accelerometer reads it with the phone tilted by these angles (degrees). */
    private void tilt(double rightEdgeDownDegrees, double topEdgeDownDegrees, long timeNs) {
        double roll = Math.toRadians(rightEdgeDownDegrees);
        double pitch = Math.toRadians(topEdgeDownDegrees);
        // For 10°, x = -9.81 · sin 10° ≈ -1.70.
        float x = (float) (-G * Math.sin(roll));
        float y = (float) (-G * Math.sin(pitch));
        // At -60°, -60°, x² + y² ≈ 144.3, which exceeds G² ≈ 96.2. The max keeps z at 0 instead of
        // the square root of a negative number.
        float z = (float) Math.sqrt(Math.max(0, G * G - x * x - y * y));
        // Steady readings, so the gravity filter settles on them
        for (int i = 0; i < 60; i++) {
            // Sixty readings, 10 ms apart, span 0.59 s. Each call starts 1 s after the previous
            // one, so timestamps always increase.
            mMotionManager.onAcceleration(new float[]{x, y, z}, timeNs + i * 10000000L);
        }
    }

    @Test
    public void tiltGivesPitchAndRollFromTheAttitudeAtEnabling() {
        // Disabled: the tilt pilots nothing
        tilt(10, 0, 0);
        assertNull(mRoll);
        assertNull(mPitch);

        // Enabled while tilted 10° to the right: that attitude is the neutral one
        mMotionManager.setMotionMode(MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR);
        tilt(10, 0, 1000000000L);
        // The attitude at enabling is the neutral one, so the 10° tilt reads as 0.
        assertEquals(0f, mRoll, 0.02f);
        assertEquals(0f, mPitch, 0.02f);

        // 15° more to the right: half of the full roll; then 15° forward: half of the full pitch
        tilt(25, 0, 2000000000L);
        // 15° beyond neutral gives 0.5, so this test expects a full roll at 30° from neutral.
        assertEquals(0.5f, mRoll, 0.02f);
        assertEquals(0f, mPitch, 0.02f);
        // The roll goes back to neutral and the top edge goes 15° down, giving half of the full
        // pitch.
        tilt(10, 15, 3000000000L);
        assertEquals(0.5f, mPitch, 0.02f);

        // Beyond the full tilt the values stay at 100 %
        tilt(-60, -60, 4000000000L);
        // -60° is 70° from neutral, beyond the full tilt, so the value is clamped to exactly -1;
        // hence the tighter tolerance.
        assertEquals(-1f, mRoll, 0.001f);
        assertEquals(-1f, mPitch, 0.001f);
    }

    @Test
    public void theDisplayRotationTurnsTheAxes() {
        mMotionManager.onDisplayRotationChange(Surface.ROTATION_90);
        mMotionManager.setMotionMode(MotionManager.eARMOTIONMANAGER_MOTION_MODE.ARMOTIONMANAGER_MOTION_MODE_ENABLED_REGULAR);
        // Neutral is taken flat, with the display turned 90°.
        tilt(0, 0, 0);
        // In landscape, the phone's top edge going down is the screen's left edge going down
        tilt(0, 15, 1000000000L);
        // The tilt shows as a negative roll on the turned axes.
        assertEquals(-0.5f, mRoll, 0.05f);
        assertEquals(0f, mPitch, 0.05f);
    }

    @Test
    public void aShakeIsToldOnce() {
        // The mode stays disabled from setUp, yet shakes are still expected to be told.
        tilt(0, 0, 0);
        long t = 2000000000L;
        // Two 25 m/s² swings, 100 ms apart, make one shake. A third swing, 800 ms later, makes a
        // second.
        mMotionManager.onAcceleration(new float[]{25f, 0f, G}, t);
        mMotionManager.onAcceleration(new float[]{-25f, 0f, G}, t + 100000000L);
        assertEquals(1, mShakes);
        mMotionManager.onAcceleration(new float[]{25f, 0f, G}, t + 900000000L);
        assertEquals(2, mShakes);
    }
}
