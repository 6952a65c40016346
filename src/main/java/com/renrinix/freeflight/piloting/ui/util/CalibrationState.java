/*
 * Holds the last known calibration values of the drone so UI code can tell whether anything
 * changed. Each update method stores a new value only when it differs from the stored one, and
 * returns true exactly in that case, so callers refresh views only on a real change.
 * isDroneCalibrated and isPitotCalibrationAvailable work from the stored magneto status and pitot
 * state, where a pitot state of -1 means no pitot calibration is available.
 */
package com.renrinix.freeflight.piloting.ui.util;

public class CalibrationState {

    /**
     * Stays -1 until an axis is reported; reset puts it back to -1.
     */
    private int mAxisToCalibrate = -1;
    private int mMagnetoCalibrationProcedureState;
    private boolean mXAxisCalibrated;
    private boolean mYAxisCalibrated;
    private boolean mZAxisCalibrated;
    @SuppressWarnings("WeakerAccess")
    protected int mMagnetoCalibrationStatus = 2;
    /**
     * -1 marks pitot calibration as unavailable; see isPitotCalibrationAvailable.
     */
    private int mPitotCalibrationState = -1;

    /**
     * Each axis is compared and stored on its own, so the result is true if any one of the three
     * flags changed. For example, stored (true, false, false) updated with (true, true, false)
     * stores only y and returns true.
     */
    public boolean updateAxisCalibrated(boolean xAxis, boolean yAxis, boolean zAxis) {
        boolean result = false;
        if (mXAxisCalibrated != xAxis) {
            result = true;
            mXAxisCalibrated = xAxis;
        }
        if (mYAxisCalibrated != yAxis) {
            result = true;
            mYAxisCalibrated = yAxis;
        }
        if (mZAxisCalibrated != zAxis) {
            result = true;
            mZAxisCalibrated = zAxis;
        }
        return result;
    }

    public boolean updateMagnetoCalibrationProcedureState(int calibrationProcedureState) {
        boolean result = false;
        if (mMagnetoCalibrationProcedureState != calibrationProcedureState) {
            result = true;
            mMagnetoCalibrationProcedureState = calibrationProcedureState;
        }
        return result;
    }

    public boolean updateAxisToCalibrate(int axisToCalibrate) {
        boolean result = false;
        if (mAxisToCalibrate != axisToCalibrate) {
            result = true;
            mAxisToCalibrate = axisToCalibrate;
        }
        return result;
    }

    public boolean updateMagnetoCalibrationStatus(int magnetoCalibrationStatus) {
        boolean result = false;
        if (mMagnetoCalibrationStatus != magnetoCalibrationStatus) {
            result = true;
            mMagnetoCalibrationStatus = magnetoCalibrationStatus;
        }
        return result;
    }

    public boolean updatePitotCalibrationState(int pitotCalibrationState) {
        boolean result = false;
        if (mPitotCalibrationState != pitotCalibrationState) {
            result = true;
            mPitotCalibrationState = pitotCalibrationState;
        }
        return result;
    }

    public int getMagnetoCalibrationProcedureState() {
        return mMagnetoCalibrationProcedureState;
    }

    public boolean isXAxisCalibrated() {
        return mXAxisCalibrated;
    }

    public boolean isYAxisCalibrated() {
        return mYAxisCalibrated;
    }

    public boolean isZAxisCalibrated() {
        return mZAxisCalibrated;
    }

    public int getAxisToCalibrate() {
        return mAxisToCalibrate;
    }

    public int getMagnetoCalibrationStatus() {
        return mMagnetoCalibrationStatus;
    }

    /**
     * True only when the magneto status is 0 and the pitot state is 0 or -1, so a drone without
     * pitot calibration (-1) counts as calibrated on the magneto alone. For example, status 0 with
     * pitot state 1 gives false.
     */
    public boolean isDroneCalibrated() {
        return mMagnetoCalibrationStatus == 0 &&
               (mPitotCalibrationState == 0 || mPitotCalibrationState == -1);
    }

    public int getPitotCalibrationState() {
        return mPitotCalibrationState;
    }

    public boolean isPitotCalibrationAvailable() {
        return mPitotCalibrationState != -1;
    }

    /**
     * Clears only the axis and procedure fields; the magneto status and pitot state keep their
     * values. The procedure state goes to -1 rather than the field's initial 0, so a later update
     * with 0 reports a change.
     */
    public void reset() {
        mAxisToCalibrate = -1;
        mMagnetoCalibrationProcedureState = -1;
        mXAxisCalibrated = false;
        mYAxisCalibrated = false;
        mZAxisCalibrated = false;
    }
}
