/*
 * Models a drone camera's optics and gimbal limits in degrees: a horizontal field of view and a
 * video size give a pinhole focal length in video units, and from it a vertical field of view.
 * These turn pan, tilt and pitch angles into offsets on the video image. Pan and tilt inputs are
 * bounded by the configured ranges through Limit. Setters only store values; the focal length and
 * the vertical field of view change only when updateFocalLength runs, which the five-argument
 * constructor calls and the default one does not.
 */
package com.renrinix.freeflight.piloting.model;

import android.support.annotation.IntDef;

import com.renrinix.freeflight.util.Limit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DroneCamera
{
    /**
     * Video size that both constructors start with, in the same units the focal length and the
     * projections come out in.
     */
    public static final float DEFAULT_VIDEO_WIDTH = 640;
    public static final float DEFAULT_VIDEO_HEIGHT = 368;

    @IntDef({ STABILIZATION_UNKNOWN , STABILIZATION_ROLL_PITCH , STABILIZATION_ROLL , STABILIZATION_PITCH ,  STABILIZATION_NONE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StabilizationMode {}
    public static final int STABILIZATION_UNKNOWN = -1;
    public static final int STABILIZATION_ROLL_PITCH = 0;
    public static final int STABILIZATION_PITCH = 1;
    public static final int STABILIZATION_ROLL = 2;
    public static final int STABILIZATION_NONE = 3;

    /**
     * Values used by the no-argument constructor, in degrees.
     */
    private static final float DEFAULT_HORIZONTAL_FOV_DEG = 80f;
    private static final float DEFAULT_MIN_PAN_DEG = -60;
    private static final float DEFAULT_MAX_PAN_DEG = 60;
    private static final float DEFAULT_MIN_TILT_DEG = -60;
    private static final float DEFAULT_MAX_TILT_DEG = 60;

    private float mHorizontalFov;
    private float mVerticalFov;
    private float mPanMin;
    private float mPanMax;
    private float mTiltMin;
    private float mTiltMax;
    private float mVideoWidth;
    private float mVideoHeight;
    /**
     * Current gimbal angles in whole degrees, converted to radians in the projections.
     */
    private int mPan;
    private int mTilt;
    private float mFocalLength;
    /**
     * Starts at -1, the value of STABILIZATION_UNKNOWN, until setStabilizationMode is called.
     */
    private int mCurrentStabilizationMode = -1;

    public DroneCamera(float horizontalFov,
                       float panMin,
                       float panMax,
                       float tiltMin,
                       float tiltMax)
    {
        mHorizontalFov = horizontalFov;

        mPanMin = panMin;
        mPanMax = panMax;

        mTiltMin = tiltMin;
        mTiltMax = tiltMax;

        mVideoWidth = DEFAULT_VIDEO_WIDTH;
        mVideoHeight = DEFAULT_VIDEO_HEIGHT;

        updateFocalLength();
    }

    public DroneCamera()
    {
        // mFocalLength and mVerticalFov stay at 0 until updateFocalLength is called.
        mHorizontalFov = DEFAULT_HORIZONTAL_FOV_DEG;

        mPanMin = DEFAULT_MIN_PAN_DEG;
        mPanMax = DEFAULT_MAX_PAN_DEG;

        mTiltMin = DEFAULT_MIN_TILT_DEG;
        mTiltMax = DEFAULT_MAX_TILT_DEG;

        mVideoWidth = DEFAULT_VIDEO_WIDTH;
        mVideoHeight = DEFAULT_VIDEO_HEIGHT;
    }

    public void setFov(float fov)
    {
        // Does not recompute the focal length; updateFocalLength must run after the field of view
        // or video size changes.
        mHorizontalFov = fov;
    }

    public void setPanMin(float min)
    {
        mPanMin = min;
    }

    public void setPanMax(float max)
    {
        mPanMax = max;
    }

    public void setTiltMin(float min)
    {
        mTiltMin = min;
    }

    public void setTiltMax(float max)
    {
        mTiltMax = max;
    }

    public float getVideoWidth()
    {
        return mVideoWidth;
    }

    public void setVideoWidth(float videoWidth)
    {
        mVideoWidth = videoWidth;
    }

    public float getVideoHeight()
    {
        return mVideoHeight;
    }

    public void setVideoHeight(float videoHeight)
    {
        mVideoHeight = videoHeight;
    }

    public float getFocalLength()
    {
        return mFocalLength;
    }

    public void updateFocalLength()
    {
        // Pinhole relation f = half width / tan(half fov): with the defaults 640 and 80 degrees,
        // 320 / tan(40°) = 320 / 0.839 ≈ 381.4.
        double radFoV = Math.toRadians(mHorizontalFov / 2d);
        mFocalLength = (float) (mVideoWidth / (2d * Math.tan(radFoV)));

        // tanVerticalAngle is half the height over f, which equals tan(vfov/2). With the
        // defaults, 2 atan(184 / 381.4) gives about 51.5 degrees.
        double tanVerticalAngle = mVideoHeight / 2f / mFocalLength;
        mVerticalFov = (float) Math.toDegrees(2d * Math.atan(tanVerticalAngle));
    }

    public int getPan()
    {
        return mPan;
    }

    public void setPan(int pan)
    {
        mPan = pan;
    }

    public int getTilt()
    {
        return mTilt;
    }

    public void setTilt(int tilt)
    {
        mTilt = tilt;
    }

    public float getPanProjection()
    {
        // Pan is negated, so a positive pan gives a negative offset: pan 10 with f 381.4 gives
        // -tan(10°) * 381.4 ≈ -67.
        return (float) Math.tan(-Math.toRadians(mPan)) * mFocalLength;
    }

    public float getTiltProjection()
    {
        return (float) Math.tan(Math.toRadians(mTilt)) * mFocalLength;
    }

    public double ensurePanRange(double inputPan)
    {
        // Bounded by the pan limits through Limit; pan has only a double overload, while tilt has
        // both double and float ones.
        return Limit.getLimitedValue(inputPan, mPanMin, mPanMax);
    }

    public double ensureTiltRange(double inputTilt)
    {
        return Limit.getLimitedValue(inputTilt, mTiltMin, mTiltMax);
    }

    public float ensureTiltRange(float inputTilt)
    {
        return Limit.getLimitedValue(inputTilt, mTiltMin, mTiltMax);
    }

    public float panHundredPercentInDeg()
    {
        // Largest absolute limit, 60 with the defaults, so an asymmetric range such as -30..50
        // gives 50.
        return Math.max(Math.abs(mPanMin), Math.abs(mPanMax));
    }

    public float tiltHundredPercentInDeg()
    {
        return Math.max(Math.abs(mTiltMin), Math.abs(mTiltMax));
    }

    public float getPitchProjection(float pitch)
    {
        // Takes pitch in radians, unlike pan and tilt, which are stored in degrees.
        return (float) Math.tan(pitch) * mFocalLength;
    }

    public int getStabilizationMode()
    {
        return mCurrentStabilizationMode;
    }

    public void setStabilizationMode(@StabilizationMode int stabilizationMode)
    {
        mCurrentStabilizationMode = stabilizationMode;
    }

    public float getHorizontalFov()
    {
        return mHorizontalFov;
    }

    public float getVerticalFov()
    {
        return mVerticalFov;
    }

}
